package cn.torverex.newchannel.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 接口签名工具类
 */
public final class SignUtils {

    /**
     * MD5 签名
     *
     * The caller passes the whole text to sign (for EAS: secret + time + app + data + secret).
     * The UTF-8 bytes are hashed and returned as 32 upper-case hex digits.
     */
    public static String sign(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
