/*
 * Assigns the activity's public view fields from the layout by id when bound and sets them all
 * back to null on unbind, while the base binding covers the views of BaseMvpActivity. Fields
 * declared as plain View use findRequiredView, and the others use findRequiredViewAsType with
 * their class. The name strings label the field in the error raised when a view is missing. The
 * list header views and the popup are built by hand in the activity and are not bound here.
 */
package cn.torverex.newchannel.features.message.reply;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity_ViewBinding;
import cn.torverex.newchannel.widget.CustomLeftDrawableEditView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class MessageReplyActivity_ViewBinding extends BaseMvpActivity_ViewBinding {

    private MessageReplyActivity target;

    public MessageReplyActivity_ViewBinding(MessageReplyActivity target, View source) {
        super(target, source);

        this.target = target;

        target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'",
                FrameLayout.class);
        target.llEdit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'llEdit'",
                LinearLayout.class);
        target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
        // The include_delete view is stored as includeEmpty, the placeholder shown by
        // showDeletedState.
        target.includeEmpty = Utils.findRequiredView(source, R.id.include_delete, "field 'includeEmpty'");
        target.tvEmptyClass = Utils.findRequiredViewAsType(source, R.id.tv_empty_class, "field 'tvEmptyClass'",
                TextView.class);
        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'",
                SwipeRecyclerView.class);
        target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'",
                SmartRefreshLayout.class);
        target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'",
                CustomLeftDrawableEditView.class);
        target.viewBg = Utils.findRequiredView(source, R.id.view_bg, "field 'viewBg'");
        target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'",
                LinearLayout.class);
        target.ivUserHead = Utils.findRequiredViewAsType(source, R.id.iv_user_head, "field 'ivUserHead'",
                ImageView.class);
    }

    @Override
    public void unbind() {
        MessageReplyActivity target = this.target;
        // Clearing target before nulling the fields makes a second unbind throw instead of running
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.flContent = null;
        target.llEdit = null;
        target.viewLine = null;
        target.includeEmpty = null;
        target.tvEmptyClass = null;
        target.mRvList = null;
        target.srlRefresh = null;
        target.etComment = null;
        target.viewBg = null;
        target.llRoot = null;
        target.ivUserHead = null;

        // This class's fields are cleared before the base binding clears its own.
        super.unbind();
    }
}
