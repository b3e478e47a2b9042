package cn.torverex.newchannel.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import cn.torverex.newchannel.NCApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Uri 转文件工具类
 */
public final class UriUtils {

    /**
     * Uri 转文件路径
     *
     * A file Uri gives its own path. A content Uri gives the file behind it when the provider names
     * a readable one; otherwise, as on Android 10 and above, its content is copied into the app's
     * cache and that copy's path is returned. "" means the Uri could not be mapped.
     */
    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return "";
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath() == null ? "" : uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return "";
        }
        Context context = NCApplication.getAppContext();
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex >= 0) {
                    String data = cursor.getString(dataIndex);
                    if (!TextUtils.isEmpty(data) && new File(data).canRead()) {
                        return data;
                    }
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    name = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        name = name == null ? null : new File(name).getName();
        // The copy keeps the display name, so size and extension checks on the File still work.
        File target = new File(context.getCacheDir(), "uri" + File.separator + System.currentTimeMillis() + "_" + name);
        try {
            InputStream inputStream = resolver.openInputStream(uri);
            if (FileUtils.writeStreamToFile(target, inputStream, false)) {
                return target.getAbsolutePath();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same as getPathFromUri.
     */
    public static String getRealPath(Uri uri) {
        return getPathFromUri(uri);
    }

    /**
     * Uri 转文件；无法转换时返回 null
     */
    public static File uriToFile(Uri uri) {
        String path = getPathFromUri(uri);
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    /**
     * Same as uriToFile.
     */
    public static File getFile(Uri uri) {
        return uriToFile(uri);
    }
}
