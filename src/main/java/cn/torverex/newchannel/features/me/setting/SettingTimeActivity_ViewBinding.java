/*
 * Connects the settings activity's five view fields to views found by id, and routes clicks on
 * five views to the activity's onClick. Each listener calls onClick with the clicked view, so the
 * activity tells them apart by id. unbind clears the fields, removes every click listener and then
 * releases the base binding. Calling unbind a second time throws.
 */
package cn.torverex.newchannel.features.me.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity_ViewBinding;

public class SettingTimeActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
    /**
     * Stays non-null while bound, and unbind uses it to detect a second call.
     */
    private SettingTimeActivity target;
    /**
     * view1 to view5 keep the click targets so that unbind can remove their listeners.
     */
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private View view5;

    public SettingTimeActivity_ViewBinding(final SettingTimeActivity activity, View view) {
        super(activity, view);
        this.target = activity;
        activity.tvSetting = Utils.findRequiredViewAsType(view, R.id.tv_setting_time, "field 'tvSetting'", TextView.class);
        activity.aSwitch = Utils.findRequiredViewAsType(view, R.id.switch_countdown, "field 'aSwitch'", SwitchCompat.class);
        // The countdown description is both a field and a click target. One lookup serves both,
        // and castView checks the type.
        View view1 = Utils.findRequiredView(view, R.id.tv_setting_countdown_desc, "field 'tvSettingCountdownDesc' and method 'onClick'");
        activity.tvSettingCountdownDesc = Utils.castView(view1, R.id.tv_setting_countdown_desc, "field 'tvSettingCountdownDesc'", TextView.class);
        this.view1 = view1;
        // Each anonymous listener holds the activity and forwards the click to its onClick, which
        // switches on the view id.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });
        // The countdown arrow icon is bound the same way, as a field and as a click target.
        View view2 = Utils.findRequiredView(view, R.id.iv_countdown_next, "field 'ivCountdownNext' and method 'onClick'");
        activity.ivCountdownNext = Utils.castView(view2, R.id.iv_countdown_next, "field 'ivCountdownNext'", ImageView.class);
        this.view2 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });
        activity.aSwitchRecommend = Utils.findRequiredViewAsType(view, R.id.switch_countdown_recommend, "field 'aSwitchRecommend'", SwitchCompat.class);
        // The time row and the time description have no field and get only a click listener.
        View view3 = Utils.findRequiredView(view, R.id.ll_setting_time, "method 'onClick'");
        this.view3 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });
        View view4 = Utils.findRequiredView(view, R.id.tv_setting_time_desc, "method 'onClick'");
        this.view4 = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });
        // The countdown row also only gets a click listener that forwards to onClick.
        View view5 = Utils.findRequiredView(view, R.id.ll_setting_countdown, "method 'onClick'");
        this.view5 = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        SettingTimeActivity activity = this.target;
        // A second unbind finds the target already null and throws.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            activity.tvSetting = null;
            activity.aSwitch = null;
            activity.tvSettingCountdownDesc = null;
            activity.ivCountdownNext = null;
            activity.aSwitchRecommend = null;
            // Listeners are removed before the references are dropped, so the views no longer hold
            // the activity through the anonymous listeners.
            this.view1.setOnClickListener(null);
            this.view1 = null;
            this.view2.setOnClickListener(null);
            this.view2 = null;
            this.view3.setOnClickListener(null);
            this.view3 = null;
            this.view4.setOnClickListener(null);
            this.view4 = null;
            this.view5.setOnClickListener(null);
            this.view5 = null;
            // The base binding is released last.
            super.unbind();
        }
    }
}
