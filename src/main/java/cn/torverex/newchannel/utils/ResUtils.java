/*
 * Resource shortcuts that resolve strings, dimensions and colors through the application context,
 * plus dp-to-pixel conversion and a 180-degree bitmap rotation.
 */
package cn.torverex.newchannel.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.core.content.ContextCompat;

import cn.torverex.newchannel.NCApplication;

public final class ResUtils {

    public static Resources getResources() {
        return NCApplication.getAppContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static int getDimensionPixelSize2(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(NCApplication.getAppContext(), resId);

    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static Bitmap decodeRotatedBitmap(int resId) {
        // The resource must decode to a bitmap; if BitmapFactory returns null, getWidth throws.
        Bitmap bitmap = BitmapFactory.decodeResource(NCApplication.getAppContext().getResources(), resId);
        Matrix matrix = new Matrix();
        matrix.postRotate(180);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
