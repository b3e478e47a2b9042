/*
 * A Gson body carrying a single int type, fixed at construction.
 */
package cn.torverex.newchannel.bean.request;

public class ChooseWordRequest {
    private int type;

    public ChooseWordRequest(int type) {
        this.type = type;
    }
}
