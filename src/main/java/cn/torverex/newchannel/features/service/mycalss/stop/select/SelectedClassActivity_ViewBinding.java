/*
 * Connects SelectedClassActivity to its layout using Butter Knife's Utils. The constructor looks
 * up each required view in the given root, stores some in the activity's fields, and sends clicks
 * on eight views to activity.onClick through DebouncingOnClickListener. The views that have
 * listeners are also kept here, so that unbind can detach their listeners. unbind then clears the
 * activity's fields and finally lets the base binding unbind.
 */
package cn.torverex.newchannel.features.service.mycalss.stop.select;

import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity_ViewBinding;

import com.flyco.roundview.RoundTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SelectedClassActivity_ViewBinding  extends BaseMvpActivity_ViewBinding {
    /**
     * The bound activity. unbind sets it to null, and a second unbind detects that null and
     * throws.
     */
    private SelectedClassActivity target22;
    /**
     * The clickable views are kept only so that unbind can remove their listeners.
     */
    private View startTimeView;
    private View endTimeView;
    private View campusView;
    private View defineClassView;
    private View topRightView;
    private View defineView;
    private View resetView;
    private View classNoView;

    public SelectedClassActivity_ViewBinding(SelectedClassActivity activity, View view) {
        // The base binding runs first, so the fields and clicks it handles are in place before the
        // ones below.
        super(activity, view);
        target22 = activity;

        // findRequiredViewAsType throws with the quoted description if the id is missing from the
        // layout or the view has a different type.
        activity.srlRefresh = Utils.findRequiredViewAsType(view, R.id.srl_refresh, "field 'srlRefresh'", SmartRefreshLayout.class);
        activity.rvList = Utils.findRequiredViewAsType(view, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        activity.dlFilter = Utils.findRequiredViewAsType(view, R.id.dl_filter, "field 'dlFilter'", DrawerLayout.class);

        // A single lookup serves both the field and the click binding; castView checks the type
        // before the field is assigned.
        View startTimeSource = Utils.findRequiredView(view, R.id.tv_start_time, "field 'tvStartTime' and method 'onClick'");
        activity.tvStartTime = Utils.castView(startTimeSource, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
        startTimeView = startTimeSource;
        // The debouncing listener suppresses rapid repeated clicks before they reach onClick.
        startTimeSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });

        View endTimeSource = Utils.findRequiredView(view, R.id.tv_end_time, "field 'tvEndTime' and method 'onClick'");
        activity.tvEndTime = Utils.castView(endTimeSource, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
        endTimeView = endTimeSource;
        endTimeSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });

        View campusSource = Utils.findRequiredView(view, R.id.tv_campus, "field 'tvCampus' and method 'onClick'");
        activity.tvCampus = Utils.castView(campusSource, R.id.tv_campus, "field 'tvCampus'", TextView.class);
        campusView = campusSource;
        campusSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });

        View defineClassSource = Utils.findRequiredView(view, R.id.tv_define_class, "field 'tvDefineClass' and method 'onClick'");
        activity.tvDefineClass = Utils.castView(defineClassSource, R.id.tv_define_class, "field 'tvDefineClass'", RoundTextView.class);
        defineClassView = defineClassSource;
        defineClassSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });

        // These four ids have no matching activity field; they are only bound for clicks.
        topRightView = Utils.findRequiredView(view, R.id.iv_top_right, "method 'onClick'");
        topRightView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });

        defineView = Utils.findRequiredView(view, R.id.tv_define, "method 'onClick'");
        defineView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });

        resetView = Utils.findRequiredView(view, R.id.tv_reset, "method 'onClick'");
        resetView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });

        classNoView = Utils.findRequiredView(view, R.id.tv_class_no, "method 'onClick'");
        classNoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });
    }

    /**
     * Calling this twice throws IllegalStateException, because target22 is already null the second
     * time.
     */
    @Override
    public void unbind() {
        SelectedClassActivity target = target22;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
            // The target is cleared first, so any later call fails the null check.
            target22 = null;

            // Nulling the activity's view fields leaves later access to them as null rather than
            // pointing at views from this binding.
            target.srlRefresh = null;
            target.rvList = null;
            target.dlFilter = null;
            target.tvStartTime = null;
            target.tvEndTime = null;
            target.tvCampus = null;
            target.tvDefineClass = null;

            // Removing the listeners drops the anonymous click handlers, which hold a reference to
            // the activity.
            startTimeView.setOnClickListener(null);
            startTimeView = null;
            endTimeView.setOnClickListener(null);
            endTimeView = null;
            campusView.setOnClickListener(null);
            campusView = null;
            defineClassView.setOnClickListener(null);
            defineClassView = null;
            topRightView.setOnClickListener(null);
            topRightView = null;
            defineView.setOnClickListener(null);
            defineView = null;
            resetView.setOnClickListener(null);
            resetView = null;
            classNoView.setOnClickListener(null);
            classNoView = null;

            // The base binding is unbound last, after this class's own fields have been cleared.
            super.unbind();
    }
}
