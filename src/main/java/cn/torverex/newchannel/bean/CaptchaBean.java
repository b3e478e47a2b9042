package cn.torverex.newchannel.bean;

/**
 * An image captcha: secret is the encoded image, token goes back with the typed code.
 */
public class CaptchaBean {

    private String secret;
    private String token;

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
