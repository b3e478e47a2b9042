/*
 * Measures and clears the app's cache by walking the internal cache directory and, when external
 * storage is mounted, the external cache directory as well. Sizes are summed recursively and
 * turned into text by FileUtils.formatFileSize. Clearing deletes each directory's children before
 * the directory itself.
 */
package cn.torverex.newchannel.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class CacheUtils2 {
    public static String getCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        String state = Environment.getExternalStorageState();
        // The external cache counts only while the storage state is MEDIA_MOUNTED, so an unmounted
        // card leaves the total at the internal size alone.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return FileUtils.formatFileSize(cacheSize);
    }

    public static void clearCache(Context context) {
        deleteRecursive(context.getCacheDir());

        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursive(context.getExternalCacheDir());
        }
    }

    /**
     * Depth-first delete that stops at the first child that fails and returns false, leaving the
     * remaining siblings in place; on success the passed directory itself is removed too.
     */
    private static boolean deleteRecursive(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                File child = new File(file, children[i]);
                boolean success = deleteRecursive(child);
                if (!success) {
                    return false;
                }
            }
        }
        return file != null && file.delete();
    }

    private static long getFolderSize(File folder) {
        long size = 0;
        try {
            // Any exception during the walk is printed and the sum gathered so far is returned, so
            // a partial or zero size can come back instead of an error.
            File[] files = folder.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size += getFolderSize(files[i]);
                } else {
                    size += files[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
