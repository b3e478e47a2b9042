/*
 * Binds CountdownActivity's frame and style list by ID and sends taps on the save and share views
 * to its onClick. Each required lookup throws when the view is missing from the layout.
 * DebouncingOnClickListener drops rapid repeat taps, and unbind undoes every binding.
 */
package cn.torverex.newchannel.features.me.setting.countdown;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity_ViewBinding;

public class CountdownActivity_ViewBinding extends BaseMvpActivity_ViewBinding {

    private CountdownActivity target;

    /**
     * Kept so unbind can detach their listeners.
     */
    private View saveView;
    private View shareView;

    public CountdownActivity_ViewBinding(CountdownActivity target, View source) {
        super(target, source);

        this.target = target;

        target.flView = Utils.findRequiredViewAsType(source, R.id.fl_view, "field 'flView'", FrameLayout.class);
        target.rvStyle = Utils.findRequiredViewAsType(source, R.id.rv_style, "field 'rvStyle'", RecyclerView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.iv_save, "method 'onClick'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_share, "method 'onClick'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because the first one clears target.
        CountdownActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.flView = null;
            target.rvStyle = null;

            saveView.setOnClickListener(null);
            saveView = null;
            shareView.setOnClickListener(null);
            shareView = null;

            // Base bindings are released last, after this class's own fields and listeners.
            super.unbind();
        }
    }
}
