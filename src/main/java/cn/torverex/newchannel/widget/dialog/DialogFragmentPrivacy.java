/*
 * A privacy-policy consent dialog with two modes chosen by a flag. In the normal mode it shows the
 * divider and labels the buttons agree-next and disagree. It also builds the message from string
 * resources with two clickable links, each opening WebActivity on a page under
 * URLConfig.baseUrlDownload. In the other mode only the two button labels change, to agree-use and
 * disagree-exit. The Builder defaults to the normal mode, makes the dialog non-cancelable and
 * copies the flag into the fragment in build.
 */
package cn.torverex.newchannel.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.base.dialog.DialogParams;
import cn.torverex.newchannel.utils.ResUtils;
import cn.torverex.newchannel.utils.URLConfig;
import cn.torverex.newchannel.webview.WebActivity;

/**
 * 用户使用隐私协议弹窗
 */

public class DialogFragmentPrivacy extends BaseDefaultDialogFragment {

  @BindView(R.id.view_line)
  View viewLine;

  /**
   * Defaults to false here while the Builder's copy defaults to true; build always overwrites this
   * with the Builder's value.
   */
  private boolean isNormal;

  public DialogFragmentPrivacy() {

  }

  public DialogFragmentPrivacy(Context context, DialogParams tParams) {
    super(context, tParams);
  }

  @Override
  protected void initView() {
    super.initView();
    // All three base-class views must be non-null, or neither mode is applied.
    if (tvDefine != null && btnCancel != null && tvMessage != null) {
      if (isNormal) {
        tvDefine.setText(R.string.user_privacy_policy_agree_next);
        ((TextView) btnCancel).setText(R.string.user_privacy_policy_disagree);
        SpannableString content = new SpannableString(getString(R.string.user_privacy_policy_content));
        SpannableString service = new SpannableString(getString(R.string.user_service_protocol));
        // Each span covers its whole string, from 0 to its length, so a tap anywhere on that link
        // text opens its page.
        content.setSpan(new ClickableSpan() {
          @Override
          public void onClick(View view) {
            Intent it = new Intent(mActivity, WebActivity.class);
            it.putExtra("url", URLConfig.baseUrlDownload+"app-protocol.html");
            startActivity(it);
          }

          @Override
          public void updateDrawState(TextPaint ds) {
            // Links are drawn in the app's blue without the default underline.
            ds.setColor(getResources().getColor(R.color.bg_blue));
            ds.setUnderlineText(false);
          }
        }, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        service.setSpan(new ClickableSpan() {
          @Override
          public void onClick(View view) {
            Intent it = new Intent(mActivity, WebActivity.class);
            it.putExtra("url", URLConfig.baseUrlDownload+"service.html");
            startActivity(it);
          }

          @Override
          public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.bg_blue));
            ds.setUnderlineText(false);
          }
        }, 0, service.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewLine.setVisibility(View.VISIBLE);
        // The message runs: start text, service link, joining text, policy link, end text. setText
        // resets the view before the appends.
        tvMessage.setText(ResUtils.getString(R.string.user_privacy_policy_content_start));
        tvMessage.append(service);
        tvMessage.append(ResUtils.getString(R.string.user_privacy_policy_and));
        tvMessage.append(content);
        tvMessage.append(ResUtils.getString(R.string.user_privacy_policy_content_end));
        // Without LinkMovementMethod the ClickableSpans would render but ignore taps.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
      } else {
        // In this mode the message and divider are left as the layout and base class set them.
        tvDefine.setText(R.string.user_privacy_policy_agree_use);
        ((TextView) btnCancel).setText(R.string.user_privacy_policy_disagree_exit);
      }
    }
  }

  public void setNormal(boolean normal) {
    isNormal = normal;
  }

  public static class Builder extends BaseDialogFragment.BaseBuilder<Builder, DialogFragmentPrivacy> {

    private boolean isNormal = true;

    public Builder(Context context) {
      super(context);
      setLayoutRes(R.layout.fragment_my_dialog_privacy);
      setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
      setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
      setCancelable(false);
      // Side padding of 26 and vertical padding of 100 go to the base builder, along with full
      // width and content height.
      setStartPadding(26);
      setEndPadding(26);
      setTopPadding(100);
      setBottomPadding(100);
    }

    public Builder setNormal(boolean normal) {
      isNormal = normal;
      return this;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public DialogFragmentPrivacy build() {
      DialogFragmentPrivacy dialogFragment = new DialogFragmentPrivacy(context, buildParams);
      dialogFragment.setNormal(isNormal);
      return dialogFragment;
    }
  }
}
