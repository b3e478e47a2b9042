package cn.torverex.newchannel.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存工具类
 */
public final class ImageSaver {

    /**
     * 保存图片到相册
     *
     * The bitmap is written as PNG into the app's image folder, then the media scanner is asked to
     * index it so it shows up in the gallery. A toast reports the outcome.
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        File file = new File(FileUtils.getImageFilePath("save_" + System.currentTimeMillis() + ".png"));
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show("保存失败");
            return;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
        ToastUtils.show("保存成功");
    }
}
