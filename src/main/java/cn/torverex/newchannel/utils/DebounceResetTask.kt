/*
 * Timer callback that re-enables clicks for every DebouncedItemClickListener.
 */
package cn.torverex.newchannel.utils

import java.util.TimerTask

class DebounceResetTask : TimerTask() {
    override fun run() {
        // 重置为允许点击
        DebouncedItemClickListener.setClickEnabled(true)
    }
}
