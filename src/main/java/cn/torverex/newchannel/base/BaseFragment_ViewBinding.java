/*
 * Fills the three top bar fields of a BaseFragment from a given root view and clears them again on
 * unbind. The lookups are optional, so a view missing from the layout leaves its field null
 * instead of failing.
 */
package cn.torverex.newchannel.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.torverex.newchannel.R;

public class BaseFragment_ViewBinding implements Unbinder {
    private BaseFragment target;

    public BaseFragment_ViewBinding(BaseFragment target, View source) {
        this.target = target;

        target.ivLeft = Utils.findOptionalViewAsType(source, R.id.iv_top_left, "field 'ivLeft'", ImageView.class);
        target.ivRight = Utils.findOptionalViewAsType(source, R.id.iv_top_right, "field 'ivRight'", ImageView.class);
        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_top_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        BaseFragment target = this.target;
        // The first unbind clears target, so a second call throws instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivLeft = null;
        target.ivRight = null;
        target.tvTitle = null;
    }
}
