package cn.torverex.newchannel.utils

/**
 * 缓存管理
 *
 * The in-memory cache it clears is [BytesCache]; this object hands on to it so the two stay one
 * cache.
 */
object CacheManager {

    fun clearCache() {
        BytesCache.clearCache()
    }

}
