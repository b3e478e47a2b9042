package cn.torverex.newchannel.utils

import android.view.View

abstract class DebouncedClickListener : View.OnClickListener {

    /**
     * One flag is shared by every instance, so a click on any view blocks all debounced views for
     * 500 ms.
     */
    companion object {
        // Shared by all listeners
        private var clickEnabled = true
    }

    override fun onClick(view: View) {

        // Do not execute click event if not enabled
        if (!clickEnabled) {
            return
        }

        // Disable click event and reset after 500ms
        clickEnabled = false
        // The reset runs through the clicked view's message queue.
        view.postDelayed({ clickEnabled = true }, 500)

        onDebouncedClick(view)
    }

    abstract fun onDebouncedClick(view: View)
}
