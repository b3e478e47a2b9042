/*
 * Reports whether a tap follows the previous one too closely. Each counter keeps only its last two
 * uptime timestamps, and the click and press counters are independent.
 */
package cn.torverex.newchannel.utils

import android.os.SystemClock

object ClickRateLimiter {

    private val clickTimes = LongArray(2)
    private val pressTimes = LongArray(2)

    /**
     * 500毫秒内多次点击
     */
    @JvmStatic
    fun isFastClick(): Boolean {
        return isFastClickWithin(500)
    }

    /**
     * 多次点击
     */
    @JvmStatic
    fun isFastClickWithin(within: Long): Boolean {
        // Moves the previous time into slot 0 and records now. For example, calls at 1000 and 1300
        // ms with within 500 give 1000 >= 800, so the result is true. Every call is recorded, fast
        // ones included.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.size - 1)
        clickTimes[clickTimes.size - 1] = SystemClock.uptimeMillis()
        return clickTimes[0] >= SystemClock.uptimeMillis() - within
    }

    /**
     * 多次点击，与 isFastClickWithin 分开计时
     */
    @JvmStatic
    fun isFastPressWithin(within: Long): Boolean {
        System.arraycopy(pressTimes, 1, pressTimes, 0, pressTimes.size - 1)
        pressTimes[pressTimes.size - 1] = SystemClock.uptimeMillis()
        return pressTimes[0] >= SystemClock.uptimeMillis() - within
    }

}
