package cn.torverex.newchannel.bean;

import java.io.File;
import java.io.Serializable;

public class FileBean implements Serializable {

    private String id;
    private String name;
    private String url;
    /**
     * A file picked on the device and not yet uploaded. Transient, so Gson and serialization leave
     * it out.
     */
    private transient File file;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
