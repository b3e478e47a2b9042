/*
 * Shows a dialog asking the user to rate the teacher of a course that is about to end. The Builder
 * passes in a MessageBean, and initView reads the class type and course names from that bean's
 * additional-data JSON. It then writes them in blue into a fixed prompt and wires the confirm
 * button. The button opens WebActivity at the questionnaire page for the current student and the
 * bean's business id.
 */
package cn.torverex.newchannel.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.base.dialog.DialogParams;
import cn.torverex.newchannel.bean.MessageBean;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.webview.WebActivity;

import org.json.JSONObject;

/**
 * 问卷调查弹窗
 */
public class DialogFragmentQuestionnaire extends BaseDefaultDialogFragment {

    /**
     * Set only through the Builder, and it must be non-null before initView runs, because it is
     * read outside the try block.
     */
    private MessageBean mMessageBean = null;

    public DialogFragmentQuestionnaire() {

    }

    public DialogFragmentQuestionnaire(Context context, DialogParams params) {
        super(context, params);
    }

    @Override
    protected void initView() {
        super.initView();

        String addstionData= mMessageBean.getAdditionalData();
        try {
            // If the JSON cannot be parsed, or either key is missing, the catch below runs. The
            // message text is then left unchanged and the confirm button gets no click listener.
            JSONObject jsonObject=new JSONObject(addstionData);
            String classTypeNames=jsonObject.getString("classTypeNames");
            String curriculumNames=jsonObject.getString("curriculumNames");
            // The text is replaced, not appended to, so any message set by the base class is
            // overwritten by the prompt built below.
            if (tvMessage == null) return;
            tvMessage.setText("您购买的班型");

            SpannableString classTypeNamesSp=initBlueText(classTypeNames);
            SpannableString curriculumNamesSp=initBlueText(curriculumNames);

            tvMessage.append(classTypeNamesSp);
            tvMessage.append("中的");
            tvMessage.append(curriculumNamesSp);
            tvMessage.append("课程即将结课了，快来给这门课程的授课老师打个分吧~您的宝贵意见可以帮助我们不断提升教学水平哦~");
            // The listener is attached only after the message has been built, so a missing confirm
            // view still leaves the prompt shown.
            if(tvDefine==null)return;
            tvDefine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps within the limiter's window are ignored, so only one web page
                    // opens.
                    if (ClickRateLimiter.isFastClick()) return;
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    // The url is a relative path carrying pushtype=3, the student number, and the
                    // bean's business id as qid. The dialog closes after the activity starts.
                    intent.putExtra("url", "questionnaire-detail?pushtype=3&sno=" + UserSession.getStudentNumber()+"&qid="+mMessageBean.getBussinessId());
                    startActivity(intent);
                    dismiss();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private SpannableString initBlueText(String text){
        // Wraps the text in 【】 and colours the whole string, brackets included. For example, "A"
        // becomes "【A】", which has length 3, so the span covers 0 to 3.
        SpannableString builder=new SpannableString("【" + text + "】");
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)),0,builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private void setMessageBean(MessageBean mMessageInfo) {
        this.mMessageBean = mMessageInfo;
    }

    public static class Builder extends BaseDialogFragment.BaseBuilder<Builder, DialogFragmentQuestionnaire> {

        protected MessageBean mMessageBean;

        public Builder(Context context) {
            super(context);
            // The dialog is inset 36 on the left and right. No layout is set here, so the base
            // builder's default layout is used.
            setStartPadding(36);
            setEndPadding(36);
        }

        public Builder setMessageBean(MessageBean mMessageBean) {
            this.mMessageBean = mMessageBean;
            return this;
        }

        @Override
        public DialogFragmentQuestionnaire build() {
            DialogFragmentQuestionnaire dialogFragment = new DialogFragmentQuestionnaire(context,
                    buildParams);

            dialogFragment.setMessageBean(mMessageBean);
            return dialogFragment;
        }
    }
}
