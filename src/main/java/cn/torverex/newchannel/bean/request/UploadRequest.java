/*
 * Holds a file and its type string, both fixed at construction.
 */
package cn.torverex.newchannel.bean.request;

import java.io.File;

public class UploadRequest {
    private File file;
    private String type;
    public UploadRequest(File file, String type){
        this.file=file;
        this.type=type;
    }
}
