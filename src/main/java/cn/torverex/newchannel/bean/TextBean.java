/*
 * Wraps a single text string with a getter and a setter.
 */
package cn.torverex.newchannel.bean;

public class TextBean {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
