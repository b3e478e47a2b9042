/*
 * File-system and image helpers. Paths come from two families. Fixed folders nc/record and
 * nc/image sit under the shared external storage root. Per-app folders come from
 * getExternalFilesDir, falling back to the internal files dir when external storage isn't mounted.
 * Each path getter creates its folder on demand and ignores whether mkdirs succeeded. For images,
 * decodeBitmap reads a file at full resolution as RGB_565. compressBitmap then rotates it by its
 * EXIF angle, lowers JPEG quality in steps of 10 until it fits a KB limit, and writes it out;
 * compressImageFile chains the two with a 1024 KB limit. The rest format sizes, match extensions,
 * download bitmaps, copy streams into files and delete files.
 */
package cn.torverex.newchannel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.torverex.newchannel.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件工具类
 */
public final class FileUtils {
    /**
     * 获取外存根目录
     */
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * 获取录音文件保存路径
     *
     * @return string
     */
    public static String getRecordFilePath(String fileName) {
        // The folder is created only when absent, and the mkdirs result is ignored. The returned
        // path is built from the same root, so it is returned even if the folder could not be
        // created.
        File recordDirectory = new File(externalStoragePath + "/nc/record");
        if (!recordDirectory.exists()) {
            recordDirectory.mkdirs();
        }
        return externalStoragePath + "/nc/record/" + fileName;
    }

    /**
     * 获取图片文件保存路径
     *
     * @return string
     */
    public static String getImageFilePath(String fileName) {
        File recordDirectory = new File(externalStoragePath + "/nc/image");
        if (!recordDirectory.exists()) {
            recordDirectory.mkdirs();
        }
        return externalStoragePath + "/nc/image/" + fileName;
    }

    /**
     * 获取图片Uri
     *
     * @param context  Context
     * @param fileName 图片名称
     * @return Uri
     */
    public static Uri getImageUri(Context context, String fileName) {
        String filePath = getImageFilePath(fileName);
        Uri imageUri;
        // 24 is Android N. As in ApkInstaller, a content URI from the same FileProvider authority
        // is used there, so camera or crop apps can write to or read the file.
        if (Build.VERSION.SDK_INT >= 24) {
            // AndroidN及以上
            File file = new File(filePath);
            imageUri = FileProvider.getUriForFile(context, "cn.torverex.newchannel.file_paths", file);
        } else {
            imageUri = Uri.fromFile(new File(filePath));
        }
        return imageUri;
    }

    /**
     * Appends raw text to one log file per local day, named with the yyyyMMdd pattern plus .log.
     * No newline is added, so callers supply their own separators. The bytes use the platform
     * default charset.
     */
    public static void appendLog(Context ctx, String log) {
        FileOutputStream fos = null;
        try {
            // When external storage is mounted, getLogDir ignores the "/nc/log" argument and
            // returns the app's external "log" folder. Only the internal fallback uses the
            // argument, giving filesDir + "/" + "/nc/log".
            File logDirectory = new File(getLogDir(ctx, "/nc/log"));
            if (!logDirectory.exists() && !logDirectory.mkdirs()) {
                Toast.makeText(ctx, "log文件夹创建失败", Toast.LENGTH_SHORT).show();
                return;
            }
            String logPath = getLogDir(ctx, "/nc/log") + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis())) + ".log";
            File file = new File(logPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // The true flag opens in append mode, so earlier entries for the same day are kept.
            fos = new FileOutputStream(logPath, true);
            fos.write(log.getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取apk目录
     */
    public static String getApkDir(Context ctx) {
        // The directory where ApkInstaller looks for test.apk. On the mounted branch it is
        // app-specific external storage, so no storage permission is needed. Otherwise it is
        // files/apk in internal storage.
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = ctx.getExternalFilesDir("apk").getAbsolutePath();
        } else {
            path = ctx.getFilesDir() + File.separator + "apk";
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * 获取log目录
     */
    public static String getLogDir(Context ctx, String logDir) {
        // Same layout as getApkDir, but the logDir argument is used only when external storage is
        // not mounted. The mounted branch always uses the fixed "log" folder name.
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = ctx.getExternalFilesDir("log").getAbsolutePath();
        } else {
            path = ctx.getFilesDir() + File.separator + logDir;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * 获取image目录
     */
    public static String getImageDir(Context ctx) {
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = ctx.getExternalFilesDir("image").getAbsolutePath();
        } else {
            path = ctx.getFilesDir() + File.separator + "image";
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * 压缩图片
     */
    @SuppressWarnings({"ResultOfMethodCallIgnored", "WeakerAccess"})
    public static File compressImageFile(String oldFilePath, String newFilePath) {
        // Returns null when the file can't be decoded, or when compressBitmap fails to write the
        // result.
        Bitmap bitmap = decodeBitmap(oldFilePath);
        if (bitmap == null) {
            return null;
        }
        return compressBitmap(bitmap, oldFilePath, newFilePath, 1024);
    }

    /**
     * 图片解码
     */
    public static Bitmap decodeBitmap(String path) {
        // RGB_565 stores 2 bytes per pixel instead of 4, halving memory for large photos but
        // dropping alpha. inSampleSize 1 keeps full resolution, so memory grows with the photo's
        // pixel count.
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = false;// 为false的时候才去真正读取图片
        op.inPurgeable = true;
        op.inInputShareable = true;
        op.inSampleSize = 1;//设置缩放比例
        op.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, op);
    }

    /**
     * @param originalPath 原图路径(用于读取旋转角度)
     * @param newPath      压缩后图片保存路径
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static File compressBitmap(Bitmap originalBitmap, String originalPath, String newPath, int sizeCompressKb) {
        try {
            if (originalBitmap == null) {
                return null;
            }
            // The decoded bitmap carries no orientation metadata, so the angle is read from the
            // original file's EXIF and applied to the pixels. The saved JPEG is written without
            // EXIF, so it must already be upright.
            int degree = getBitmapRotation(originalPath);//旋转角度
            // 根据照片角度适当旋转
            Bitmap bitmap = rotateBitmap(degree, originalBitmap);
            // 压缩质量
            int baseQuality = 100;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, baseQuality, out);
            //循环压缩到sizeCompressKb以下,图片质量降到10以下时停止并保留上一次的结果
            while (out.toByteArray().length / 1024 > sizeCompressKb) {
                baseQuality -= 10;
                if (baseQuality <= 0) {
                    break;
                }
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, baseQuality, out);
            }
            // 保存图片
            FileOutputStream fos = new FileOutputStream(newPath);
            try {
                fos.write(out.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
            File newFile = new File(newPath);
            return newFile.exists() ? newFile : null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取照片拍摄旋转角度
     *
     * @param path 图片路径
     * @return 角度
     */
    public static int getBitmapRotation(String path) {
        // Files without readable EXIF make the constructor throw IOException, and 0 is returned.
        // Mirrored and transposed orientation values also fall to the default 0, so only plain 90,
        // 180 and 270 rotations are corrected.
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转方向
            int orientation = exifInterface.getAttributeInt(
                    "Orientation",
                    ExifInterface.ORIENTATION_NORMAL);
            int degree;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
            return degree;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 旋转照片
     *
     * @param degree    角度
     * @param originBmp 原始bitmap
     * @return 旋转后的bitmap
     */
    public static Bitmap rotateBitmap(int degree, Bitmap originBmp) {
        // A rotation of 90 or 270 swaps width and height in the result. The true flag enables
        // bilinear filtering for a smoother rotated image.
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap bmp = Bitmap.createBitmap(originBmp, 0, 0, originBmp.getWidth(), originBmp.getHeight(), matrix, true);
        return bmp;
    }

    /**
     * 将一个bitmap增加水印二维码
     */
    public static Bitmap addQrWatermark(Context context, Bitmap sourceBitmap) {
        // Copies the source into a new ARGB_8888 bitmap, leaving the source unchanged. It then
        // draws the QR drawable 50 px in from the right and bottom edges. For example, a 1080x1920
        // source with a 200x200 QR places it at (830, 1670). If the QR is larger than the source,
        // the offsets go negative and the overflow is clipped.
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        Bitmap qrBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_share_qr);
        canvas.drawBitmap(qrBitmap, width - qrBitmap.getWidth() - 50, height - qrBitmap.getHeight() - 50, null);
        return newBitmap;
    }

    /**
     * 下载网络图片
     */
    public static Bitmap downloadBitmap(String uri) {
        // Blocking network read, so it must run off the main thread, where Android throws
        // NetworkOnMainThreadException. It returns null on a malformed URL, an I/O failure, or
        // data BitmapFactory can't decode. The stream and connection are also released in finally.
        URL url = null;
        try {
            url = new URL(uri);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * True for an existing directory or one created now. False for null, or when the path already
     * exists as a regular file.
     */
    private static boolean ensureDirectory(File dir) {
        if (dir == null) {
            return false;
        }
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    /**
     * Succeeds for an existing regular file, or when parents and the file can be created. An
     * existing directory at the path yields false.
     */
    private static boolean createFileIfNeeded(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        if (!ensureDirectory(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * createFileIfNeeded runs before the null check, so a null stream still leaves an empty file
     * behind. Once copying starts, the caller's input stream is closed in finally whether the copy
     * succeeds or fails. On the early-return path it is left open. Data moves in 1 KB chunks
     * through a buffered stream, and append chooses between extending and truncating the file.
     */
    public static boolean writeStreamToFile(File targetFile, InputStream inputStream, boolean append) {
        if (!createFileIfNeeded(targetFile) || inputStream == null) {
            return false;
        }
        OutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile, append));
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer, 0, buffer.length)) != (-1)) {
                outputStream.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Divides by 1024 per unit and stops at the first unit where the value is at least 1. For
     * example, 1536 gives kb = 1.5, so the result is "1.5K". Values under 1024 bytes print the raw
     * double, so 500 gives "500.0B". Larger units are rounded half-up to one decimal through their
     * string form, e.g. 3221225472 gives "3.0GB".
     */
    public static String formatFileSize(double sizeInBytes) {
        double kb = sizeInBytes / 1024;
        if (kb < 1) {
            return sizeInBytes + "B";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(kb));
            return bd.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(mb));
            return bd.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        double tb = gb / 1024;
        if (tb < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(gb));
            return bd.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal bd = new BigDecimal(tb);
        return bd.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /**
     * Matching is case-insensitive on the trailing letters only, with no dot required. Null or
     * empty paths return false.
     */
    public static boolean isAmrFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            return path.toLowerCase().endsWith("amr");
        }
        return false;
    }

    public static boolean isMp3File(String path) {
        if (!TextUtils.isEmpty(path)) {
            return path.toLowerCase().endsWith("mp3");
        }
        return false;
    }

    /**
     * PDF paths count as documents here too, through isPdfFile.
     */
    public static boolean isDocFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            path = path.toLowerCase();
            return path.endsWith("doc") || path.endsWith("docx") || isPdfFile(path);
        }
        return false;
    }

    public static boolean isPdfFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            path = path.toLowerCase();
            return path.endsWith("pdf") || path.endsWith("pdfx");
        }
        return false;
    }

    /**
     * 删除单个文件
     */
    public static boolean deleteFile(String filePath) {
        // Returns false for a path that is missing or is a directory. Otherwise it returns the
        // result of delete.
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }
}
