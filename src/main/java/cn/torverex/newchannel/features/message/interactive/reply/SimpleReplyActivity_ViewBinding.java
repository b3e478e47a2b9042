/*
 * Assigns the activity's input field from the et_input view when bound and clears it on unbind;
 * the base binding handles the inherited views.
 */
package cn.torverex.newchannel.features.message.interactive.reply;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity_ViewBinding;

public class SimpleReplyActivity_ViewBinding extends BaseMvpActivity_ViewBinding {

    private SimpleReplyActivity target;

    public SimpleReplyActivity_ViewBinding(SimpleReplyActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType raises an error naming the field if the layout has no such view
        // of that type.
        target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'",
                EditText.class);
    }

    @Override
    public void unbind() {
        SimpleReplyActivity target = this.target;
        // Clearing target before nulling the fields makes a second unbind throw instead of running
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.etInput = null;

        super.unbind();
    }
}
