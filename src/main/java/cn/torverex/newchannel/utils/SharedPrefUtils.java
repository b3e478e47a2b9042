package cn.torverex.newchannel.utils;

/**
 * SharedPreferences 读取工具类
 *
 * Reads the same "cacheFile" store as CacheUtils, so a flag written through CacheUtils is read
 * here.
 */
public final class SharedPrefUtils {

    /**
     * Returns false when the key was never written.
     */
    public static boolean getBoolean(String key) {
        return CacheUtils.getBoolean(key);
    }
}
