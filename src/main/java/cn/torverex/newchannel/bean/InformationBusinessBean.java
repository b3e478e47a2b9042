/*
 * Pairs an ids string with a names string; being Serializable, the whole object can be written and
 * passed on as one value.
 */
package cn.torverex.newchannel.bean;

import java.io.Serializable;

public class InformationBusinessBean implements Serializable {

    private String ids;
    private String names;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }
}
