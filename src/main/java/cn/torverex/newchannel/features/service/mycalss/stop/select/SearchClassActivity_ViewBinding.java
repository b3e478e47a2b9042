/*
 * Binds the search activity's five view fields from the layout, wires the clear icon, confirm
 * button and back button to its onClick, and undoes both in unbind. Each required lookup fails at
 * bind time if its id is missing or has a different type.
 */
package cn.torverex.newchannel.features.service.mycalss.stop.select;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity_ViewBinding;

import com.flyco.roundview.RoundTextView;

public class SearchClassActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
    private SearchClassActivity target;
    /**
     * The three listener views are kept here so unbind can detach their listeners; the back button
     * has no field on the activity, so this is its only reference.
     */
    private View classDeleteView;
    private View defineView;
    private View backView;

    public SearchClassActivity_ViewBinding(final SearchClassActivity target, View source) {
        super(target, source);
        this.target = target;
        target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", TextView.class);
        target.etClassNo = Utils.findRequiredViewAsType(source, R.id.et_class_no, "field 'etClassNo'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.iv_class_delete, "field 'ivDelete' and method 'onClick'");
        target.ivDelete = Utils.castView(view, R.id.iv_class_delete, "field 'ivDelete'", ImageView.class);
        this.classDeleteView = view;
        // Each listener forwards to the same onClick, which branches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.tv_define, "field 'tvDefine' and method 'onClick'");
        target.tvDefine = Utils.castView(view2, R.id.tv_define, "field 'tvDefine'", RoundTextView.class);
        this.defineView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        // Looked up only for its click handler; the string names the method alone because no field
        // receives this view.
        View view3 = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
        this.backView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SearchClassActivity target = this.target;
        // target doubles as the bound flag: the first unbind nulls it, so a second call reaches
        // the exception.
        if (target != null) {
            this.target = null;
            target.tvReason = null;
            target.etClassNo = null;
            target.ivDelete = null;
            target.tvDefine = null;
            target.rvList = null;
            // Listeners are cleared on all three views before their references are dropped, and
            // then the base binding is released.
            this.classDeleteView.setOnClickListener(null);
            this.classDeleteView = null;
            this.defineView.setOnClickListener(null);
            this.defineView = null;
            this.backView.setOnClickListener(null);
            this.backView = null;
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
