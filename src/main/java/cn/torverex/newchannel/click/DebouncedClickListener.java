/*
 * Ignores clicks for 500 ms after one is handled. The flag is static, so a click on any view using
 * a subclass blocks every other such view during that time.
 */
package cn.torverex.newchannel.click;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    /**
     * 是否可以点击
     */
    static boolean enabled = true;

    @Override
    public void onClick(View v) {
        if (enabled) {
            enabled = false;
            v.postDelayed(() -> resetClickFlag(), 500);
            onSingleClick(v);
        }
    }

    /**
     * 重置点击标志
     */
    private static void resetClickFlag() {
        enabled = true;
    }

    /**
     * 限制点击，将本该触发在onClick方法的操作放入该方法中
     */
    public abstract void onSingleClick(View v);
}
