/*
 * A Robolectric test of EasRequestFactory.createSignedRequest. It checks that the request carries
 * the JSON text, the app id and a current time in seconds. It also checks that the sign is the
 * upper-case MD5 of secret, time, app, data and secret concatenated in that order.
 */
package cn.torverex.newchannel.http;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import cn.torverex.newchannel.bean.request.EASRequest;
import cn.torverex.newchannel.utils.URLConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class EasRequestFactoryTest {

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // %032X gives 32 upper-case hex digits with leading zeros kept, since BigInteger drops
        // them.
        return String.format("%032X", new BigInteger(1, digest));
    }

    @Test
    public void signsSecretTimeAppDataSecret() throws Exception {
        JSONObject json = new JSONObject().put("sno", "S2024001").put("pageNum", 1);
        EASRequest request = EasRequestFactory.createSignedRequest(json);

        assertEquals(json.toString(), request.getData());
        assertEquals(URLConfig.easApp, request.getApp());
        long now = System.currentTimeMillis() / 1000;
        // The time is in seconds, and a 2-second drift is allowed between the factory's clock read
        // and the test's.
        assertEquals(now, Long.parseLong(request.getTime()), 2);
        String secret = URLConfig.easSignKey;
        // The sign covers the same JSON text that getData returns, wrapped on both sides by the
        // secret.
        assertEquals(md5(secret + request.getTime() + URLConfig.easApp + json + secret), request.getSign());

        JSONObject other = new JSONObject().put("sno", "S2024002").put("pageNum", 1);
        // A different student number must change the sign, so the data is part of what is hashed.
        assertNotEquals(request.getSign(), EasRequestFactory.createSignedRequest(other).getSign());
    }
}
