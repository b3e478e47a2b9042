package cn.torverex.newchannel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

/**
 * 图形验证码工具类
 */
public final class CaptchaUtils {

    /**
     * 将服务端返回的 Base64 图片转为 Bitmap
     *
     * A data URI prefix such as "data:image/png;base64," is dropped first. Empty or undecodable
     * text gives null.
     */
    public static Bitmap decodeBitmap(String secret) {
        if (TextUtils.isEmpty(secret)) {
            return null;
        }
        String data = secret;
        int comma = secret.indexOf(',');
        if (secret.startsWith("data:") && comma >= 0) {
            data = secret.substring(comma + 1);
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as decodeBitmap.
     */
    public static Bitmap toBitmap(String secret) {
        return decodeBitmap(secret);
    }
}
