/*
 * Extensions that wrap a lambda in the debounced click listeners, so repeat taps within 500 ms are
 * dropped.
 */
package cn.torverex.newchannel.utils

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * View.setDebouncedClickListener 点击防抖
 */
fun View.setDebouncedClickListener(block: () -> Unit) {
    // The enabled flag is shared by all such views, so one tap briefly blocks taps on the others
    // too.
    setOnClickListener(object : DebouncedClickListener() {
        override fun onDebouncedClick(view: View) {
            block()
        }
    })
}

/**
 * BaseQuickAdapter.setOnDebouncedItemClickListener 点击防抖
 */
fun <T> BaseQuickAdapter<T, *>.setOnDebouncedItemClickListener(
    block: (adapter: BaseQuickAdapter<*, *>, item: T, position: Int) -> Unit
) {
    // Items for which the adapter returns null are skipped without calling block.
    setOnItemClickListener(object : DebouncedItemClickListener<T>() {
        override fun onDebouncedItemClick(adapter: BaseQuickAdapter<*, *>, item: T, position: Int) {
            block(adapter, item, position)
        }
    })
}
