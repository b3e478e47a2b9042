/*
 * A Gson body sending a width and height as JSON numbers, set at construction.
 */
package cn.torverex.newchannel.bean.request;

public class GetCaptchaRequest {
    private double width;
    private double height;

    public GetCaptchaRequest(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
