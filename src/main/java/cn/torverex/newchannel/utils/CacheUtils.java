/*
 * Reads and writes app preferences through three private SharedPreferences files: a general one,
 * one for micro-lesson values and one for home values. The overloads that take a Context and those
 * that use the application context open the same general file, so they can be mixed. Writes use
 * apply(), which updates the in-memory copy at once and saves to disk in the background. Each
 * clear method wipes only its own file.
 */
package cn.torverex.newchannel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.torverex.newchannel.NCApplication;

/**
 * @desc: SharedPreferences 工具类
 */
public class CacheUtils {

    public static String getString(String key) {
        // A missing key returns the empty default here, 0 from the int getters and false from the
        // one-argument getBoolean, so a stored default and an absent key look the same.
        return NCApplication.getAppContext().getSharedPreferences("cacheFile", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String content) {
        SharedPreferences.Editor editor = context.getSharedPreferences("cacheFile", Context.MODE_PRIVATE).edit();
        editor.putString(key, content);
        // apply() does not report failure; a read right after it already sees the new value.
        editor.apply();
    }

    public static void putString(String key, String content) {
        SharedPreferences.Editor editor = NCApplication.getAppContext().getSharedPreferences("cacheFile", Context.MODE_PRIVATE).edit();
        editor.putString(key, content);
        editor.apply();
    }

    public static int getInt(Context context, String key) {
        return context.getSharedPreferences("cacheFile", Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static int getInt(String key) {
        return NCApplication.getAppContext().getSharedPreferences("cacheFile", Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int num) {
        SharedPreferences.Editor editor = context.getSharedPreferences("cacheFile", Context.MODE_PRIVATE).edit();
        editor.putInt(key, num);
        editor.apply();
    }

    public static void putInt(String key, int num) {
        SharedPreferences.Editor editor = NCApplication.getAppContext().getSharedPreferences("cacheFile", Context.MODE_PRIVATE).edit();
        editor.putInt(key, num);
        editor.apply();
    }

    public static boolean getBoolean(String key) {
        return NCApplication.getAppContext().getSharedPreferences("cacheFile", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * The only getter that lets the caller choose the fallback for a missing key.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences("cacheFile", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("cacheFile", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = NCApplication.getAppContext().getSharedPreferences("cacheFile", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Removes the key from the general file only; the micro-lesson and home files keep any keys
     * with the same name.
     */
    public static void remove(String key) {
        SharedPreferences.Editor editor = NCApplication.getAppContext().getSharedPreferences("cacheFile", Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
    }

    // 微课视频缓存
    public static void putMicroLessonInt(String key, int num) {
        // Micro-lesson ints live in their own file, so clearMicroLesson can drop them all without
        // touching the general cache.
        SharedPreferences.Editor editor = NCApplication.getAppContext().getSharedPreferences("cacheMicroLessonFile", Context.MODE_PRIVATE).edit();
        editor.putInt(key, num);
        editor.apply();
    }

    public static int getMicroLessonInt(String key) {
        // Returns 0 for lessons never stored.
        return NCApplication.getAppContext().getSharedPreferences("cacheMicroLessonFile", Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void clearMicroLesson() {
        SharedPreferences.Editor editor = NCApplication.getAppContext().getSharedPreferences("cacheMicroLessonFile", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }


    /**
     * Home strings use their own file, so clearHome resets only them and their keys never collide
     * with the general file.
     */
    public static void putHomeString(String key, String content) {
        SharedPreferences.Editor editor = NCApplication.getAppContext().getSharedPreferences("cacheHomeFile", Context.MODE_PRIVATE).edit();
        editor.putString(key, content);
        editor.apply();
    }

    public static String getHomeString(String key) {
        return NCApplication.getAppContext().getSharedPreferences("cacheHomeFile", Context.MODE_PRIVATE).getString(key, "");

    }

    public static void clearHome() {
        SharedPreferences.Editor editor = NCApplication.getAppContext().getSharedPreferences("cacheHomeFile", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }
}
