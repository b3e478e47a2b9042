/*
 * Process-wide in-memory LRU cache of byte arrays keyed by URL, with sizes counted in kilobytes
 * and a cap of one eighth of the heap limit.
 */
package cn.torverex.newchannel.utils

import android.util.LruCache

object BytesCache {

    private val cache: LruCache<String, ByteArray>

    init {
        val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        // For example, a 256 MB heap limit gives 262144 KB, so entries may total 32768 KB before
        // the least recently used ones are evicted.
        cache = object : LruCache<String, ByteArray>(maxMemory / 8) {
            override fun sizeOf(key: String, value: ByteArray): Int {
                // Rounded up, so entries under 1024 bytes count as 1.
                return (value.size - 1) / 1024 + 1
            }
        }
    }

    fun putBytes(url: String, data: ByteArray) {
        // Blank keys and empty arrays are dropped silently, so getBytes returns null for them.
        if (url.isNotBlank() && data.isNotEmpty()) {
            cache.put(url, data)
        }
    }

    fun getBytes(url: String): ByteArray? {
        return cache.get(url)
    }

    fun clearCache() {
        cache.evictAll()
    }

}
