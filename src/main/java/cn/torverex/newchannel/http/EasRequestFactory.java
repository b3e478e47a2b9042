/*
 * Builds signed EAS requests. The data field is the JSON text, and the signature covers the
 * secret, the time in whole seconds, the app id, that JSON text and the secret again.
 */
package cn.torverex.newchannel.http;

import cn.torverex.newchannel.bean.request.EASRequest;
import cn.torverex.newchannel.utils.SignUtils;
import cn.torverex.newchannel.utils.URLConfig;

import org.json.JSONObject;

public class EasRequestFactory {

    /**
     * 从JSONObject创建带签名的EASRequest
     */
    public static EASRequest createSignedRequest(JSONObject json) {
        EASRequest request = new EASRequest();
        String app = URLConfig.easApp;
        String secret = URLConfig.easSignKey;
        // Whole seconds: for example, 12345678 ms gives "12345". The same string is both sent as
        // the time and placed in the signed text.
        String now = System.currentTimeMillis() / 1000 + "";
        request.setApp(app);
        request.setTime(now);
        request.setSign(SignUtils.sign(secret + now + app + json.toString() + secret));
        request.setData(json.toString());
        return request;
    }

}
