// Stand-in for PictureSelector 3, written from the app's calls: one picked picture or video.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private String path;
    private long size;

    /** The content:// address of the media. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The size in bytes, 0 when the provider does not tell. */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
