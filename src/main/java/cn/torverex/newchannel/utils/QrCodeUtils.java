/*
 * Encodes text as a square QR code bitmap with ZXing. Set modules become opaque black pixels, and
 * all other pixels stay 0, which is fully transparent. Returns null for null or empty content, or
 * when ZXing fails to encode.
 */
package cn.torverex.newchannel.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码的工具类
 */
@SuppressWarnings("WeakerAccess")
public class QrCodeUtils {

    /**
     * 生成二维码
     *
     * @param content  二维码内容
     * @param widthPix 二维码宽高
     * @return 二维码图片，内容为空或生成失败时为null
     */
    public static Bitmap createQrCode(String content, int widthPix) {
        try {
            //内容为空时不生成
            if (content == null || "".equals(content)) {
                return null;
            }
            //配置参数
            Map<EncodeHintType, Object> hints = new HashMap<>(3);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //容错级别（L级别）
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            //设置空白边距的宽度
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, widthPix, widthPix, hints);
            // ZXing scales the code to the requested size but never smaller than the code's own
            // module grid, so these dimensions can exceed widthPix.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Pixels are stored row by row. With width 300, the module at x = 5, y = 2
                        // lands at index 2 * 300 + 5 = 605.
                        pixels[y * width + x] = 0xff000000;
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
