/*
 * Connects the ten view fields of BindStudentNumberActivity to the views in its layout and
 * disconnects them again. The constructor looks up each id in the source view and casts the view
 * to the field's type. unbind clears every field so the activity no longer holds its views, then
 * lets the base binding clear its own fields.
 */
package cn.torverex.newchannel.features.bind;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity_ViewBinding;

public class BindStudentNumberActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
    private BindStudentNumberActivity target;

    public BindStudentNumberActivity_ViewBinding(BindStudentNumberActivity target, View source) {
        super(target, source);

        // Kept only so that unbind can find the fields to clear.
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing or has another
        // view type, so every one of these ids must exist in the layout.
        target.tvTitleDesc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_title_desc, "field 'tvTitleDesc'", TextView.class);
        target.tvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitle'", TextView.class);
        target.etName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.etNumber = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et_number, "field 'etNumber'", EditText.class);
        target.ivDeleteName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_delete_name, "field 'ivDeleteName'", ImageView.class);
        target.tvDesc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.tvHowBind = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_how_bind, "field 'tvHowBind'", TextView.class);
        target.ivDeleteNumber = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_delete_number, "field 'ivDeleteNumber'", ImageView.class);
        target.btnBind = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btn_bind, "field 'btnBind'", Button.class);
        target.tvNotBind = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_not_bind, "field 'tvNotBind'", TextView.class);
    }

    @Override
    public void unbind() {
        BindStudentNumberActivity target = this.target;
        // A second unbind throws, because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitleDesc = null;
        target.tvTitle = null;
        target.etName = null;
        target.etNumber = null;
        target.ivDeleteName = null;
        target.tvDesc = null;
        target.tvHowBind = null;
        target.ivDeleteNumber = null;
        target.btnBind = null;
        target.tvNotBind = null;

        // The base binding is cleared after this class's fields.
        super.unbind();
    }
}
