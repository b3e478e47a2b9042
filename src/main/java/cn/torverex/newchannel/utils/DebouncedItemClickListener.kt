package cn.torverex.newchannel.utils

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import java.util.Timer

abstract class DebouncedItemClickListener<T> : OnItemClickListener {

    /**
     * This is separate from DebouncedClickListener's flag, so item clicks and view clicks are
     * throttled independently.
     */
    companion object {
        // 类变量，标记是否允许点击
        @Volatile
        private var clickEnabled = true

        // 共享的定时器，所有点击复用同一个线程
        private val timer = Timer(true)

        // 设置点击状态的方法
        @JvmStatic
        fun setClickEnabled(enabled: Boolean) {
            clickEnabled = enabled
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // 如果允许点击
        if (clickEnabled) {
            // 设置为不允许点击
            clickEnabled = false

            // 启动定时器，500 毫秒后恢复点击
            // One shared Timer is reused for every accepted click. The reset runs on that Timer's
            // thread, not the main thread.
            timer.schedule(DebounceResetTask(), 500)

            // 执行防抖点击操作
            val item = adapter.getItem(position)
            // A null item still uses up the 500 ms window.
            if (item != null) {
                onDebouncedItemClick(adapter, item as T, position)
            }
        }
    }

    abstract fun onDebouncedItemClick(adapter: BaseQuickAdapter<*, *>, item: T, position: Int)
}
