/*
 * Binds a phone number to the current account: the user types a phone, asks for an SMS code,
 * enters it and submits, and BindPhonePresenter does the requests and calls back into this
 * activity. Image captchas appear in two places: an inline image with an input row, used when the
 * bind is submitted, and a DialogFragmentVerify, used before an SMS can be sent. Each place keeps
 * its own CaptchaBean, and that bean's token is sent with the answer. The presenter picks the
 * place by scene string, so "bind_phone" fills the inline row and any other scene fills the
 * dialog. The countdown view also acts as the send-code button.
 */
package cn.torverex.newchannel.features.bind;

import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.CaptchaBean;
import cn.torverex.newchannel.utils.CaptchaUtils;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.CommonUtils;
import cn.torverex.newchannel.utils.DensityUtils;
import cn.torverex.newchannel.utils.URLConfig;
import cn.torverex.newchannel.webview.WebActivity;
import cn.torverex.newchannel.widget.CountdownView;
import cn.torverex.newchannel.widget.dialog.DialogFragmentVerify;

/**
 * 描述：绑定手机号
 */
public class BindPhoneActivity extends BaseMvpActivity
        implements TextWatcher, CountdownView.OnCountdownListener {

    private CountdownView countdownView;
    private TextView tvTitle;
    private TextView tvProtocol;
    private EditText etPhone;
    private EditText etVerify;
    private EditText etCaptcha;
    private ImageView ivCaptcha;
    private View viewLine;
    private LinearLayout wechatLayout;
    private Button btnLogin;
    private ImageView ivDeletePhone;
    private ImageView ivWeixinLogin;

    /**
     * Kept so that a new captcha updates the open dialog instead of stacking a second one.
     */
    private DialogFragmentVerify verifyDialog;
    /**
     * Last captcha received for the inline image. Its token is sent with the
     * typed answer. It stays null until the first captcha loads.
     */
    private CaptchaBean captchaBean;
    /**
     * Last captcha received for the dialog. Its token is sent with the dialog's answer.
     */
    private CaptchaBean dialogCaptchaBean;


    @Override
    protected BindPhonePresenter createPresenter() {
        return new BindPhonePresenter();
    }

    @Override
    protected int getLayoutId() {
        // Reuses the login layout; initData hides its WeChat row and changes the title and button
        // texts.
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        setLeftIcon(R.drawable.icon_back_gray);
        tvTitle = findViewById(R.id.tv_title_center);
        wechatLayout = findViewById(R.id.ll_wechat);
        btnLogin = findViewById(R.id.btn_login);
        etPhone = findViewById(R.id.et_phone);
        etVerify = findViewById(R.id.et_verify);
        ivDeletePhone = findViewById(R.id.iv_delete_phone);
        countdownView = findViewById(R.id.countdown_view);
        ivWeixinLogin = findViewById(R.id.iv_weixin_login);
        tvProtocol = findViewById(R.id.tv_protocol);
        etCaptcha = findViewById(R.id.et_captcha);
        ivCaptcha = findViewById(R.id.iv_captcha);
        viewLine = findViewById(R.id.view_line);

        // The countdown starts from 60 and shows the send-code text while idle.
        countdownView.setTotalTime(60);
        countdownView.setmRecordText(getResources().getString(R.string.send_sms_code));

        wechatLayout.setVisibility(View.GONE);
        // Watching the phone field drives the submit button state and the inline captcha row; see
        // afterTextChanged.
        etPhone.addTextChangedListener(this);
        // Submit stays disabled until afterTextChanged sees a valid phone number.
        btnLogin.setClickable(false);
        btnLogin.setEnabled(false);
        tvTitle.setText(R.string.bind_student_phone);
        btnLogin.setText(R.string.bind);
        btnLogin.setBackgroundResource(R.drawable.shape_button_not_read_bg);
        setProtocolSpans();
        // Every click registered here goes to onClick, which switches on the view id.
        btnLogin.setOnClickListener(this);
        ivDeletePhone.setOnClickListener(this);
        countdownView.setOnCountdownListener(this);
        countdownView.setOnClickListener(this);
        ivCaptcha.setOnClickListener(this);
    }

    /**
     * Makes two parts of the protocol text open web pages. The span ranges are fixed character
     * offsets into the layout's text, so they only fit its current wording; a text shorter than 15
     * characters makes setSpan throw IndexOutOfBoundsException.
     */
    private void setProtocolSpans() {
        String content = tvProtocol.getText().toString();
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Both links are drawn blue and without an underline.
                ds.setColor(getResources().getColor(R.color.bg_blue));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(BindPhoneActivity.this, WebActivity.class);
                // Characters 6 to 9 (the end index 10 is exclusive) open the service page.
                intent.putExtra("url", URLConfig.baseUrlDownload + "service.html");
                startActivity(intent);
            }
        }, 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.bg_blue));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(BindPhoneActivity.this, WebActivity.class);
                // Characters 11 to 14 open the app protocol page.
                intent.putExtra("url", URLConfig.baseUrlDownload + "app-protocol.html");
                startActivity(intent);
            }
        }, 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvProtocol.setText(spannableString);
        // The transparent highlight hides the tap background, and LinkMovementMethod is what lets
        // the ClickableSpans receive clicks at all.
        tvProtocol.setHighlightColor(getResources().getColor(android.R.color.transparent));
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());

    }

    public String getPhone() {
        // Returns null only if the view was never looked up.
        return etPhone != null ? etPhone.getEditableText().toString() : null;
    }

    public String getVerifyCode() {
        return etVerify != null ? etVerify.getEditableText().toString() : null;
    }

    public void goToBindStudent() {
        // Finishing after navigating keeps this screen off the back stack.
        navigateTo(BindStudentNumberActivity.class);
        finish();
    }

    /**
     * The presenter calls this with a captcha for any scene other than "bind_phone". The bean is
     * stored first so that sendSmsCode uses this captcha's token.
     */
    public void showVerifyDialog(CaptchaBean captchaBean) {
        this.dialogCaptchaBean = captchaBean;
        // A missing or closed dialog is rebuilt; an open one only swaps its image, which is how a
        // refresh in the dialog shows the new captcha.
        if (verifyDialog == null || !verifyDialog.isShowing()) {
            verifyDialog = new DialogFragmentVerify.Builder(this)
                    .setImageCode(CaptchaUtils.decodeBitmap(this.dialogCaptchaBean.getSecret()))
                    .setOnDefineClickListener(this::sendSmsCode)
                    .setOnRefreshVerifyListener(this::refreshVerifyCode)
                    .setCancelClickListener(this::dismissVerifyDialog)
                    .build();
            verifyDialog.show();
        } else {
            verifyDialog.setImageCode(CaptchaUtils.decodeBitmap(this.dialogCaptchaBean.getSecret()));
        }
    }

    /**
     * Confirm handler of the dialog: sends the typed answer with the dialog captcha's token, and
     * does nothing until a dialog captcha exists.
     */
    private void sendSmsCode(String code) {
        if (dialogCaptchaBean != null) {
            ((BindPhonePresenter) presenter).sendSms(getPhone(), code, dialogCaptchaBean.getToken());
        }
    }

    private void refreshVerifyCode() {
        // Scene "code" routes the new captcha back into showVerifyDialog.
        loadCaptcha("code");
    }

    /**
     * Cancel handler: sendSms starts the countdown before its request, so cancelling the dialog
     * resets the countdown and the user can ask again.
     */
    private void dismissVerifyDialog(BaseDialogFragment fragment) {
        if (countdownView != null) {
            resetCountdown();
        }
        fragment.dismiss();
    }

    public void resetCountdown() {
        countdownView.resetState();
    }

    /**
     * Shows the inline captcha row after the server asked for a captcha on bind. If the row is
     * already visible, the old answer is cleared and the image replaced; on first show the row is
     * revealed and the answer field is left as it is.
     */
    public void showCaptchaImage(CaptchaBean bean) {
        this.captchaBean = bean;
        if (ivCaptcha.getVisibility() == View.VISIBLE) {
            etCaptcha.setText("");
            ivCaptcha.setImageBitmap(CaptchaUtils.decodeBitmap(bean.getSecret()));
        } else {
            ivCaptcha.setVisibility(View.VISIBLE);
            etCaptcha.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            ivCaptcha.setImageBitmap(CaptchaUtils.decodeBitmap(bean.getSecret()));
        }
    }

    /**
     * afterTextChanged calls this when the phone gets shorter than 11 characters; captchaBean is
     * kept.
     */
    private void hideCaptcha() {
        ivCaptcha.setVisibility(View.GONE);
        etCaptcha.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);
    }

    /**
     * Requests a captcha image 68dp wide and 60dp high, converted to pixels for this screen; the
     * scene only chooses where the result is shown.
     */
    public void loadCaptcha(String scene) {
        ((BindPhonePresenter) presenter).loadCaptcha(scene, DensityUtils.dp2px(this, 68.0F),
                DensityUtils.dp2px(this, 60.0F));
    }

    public void startCountdown() {
        // Called by the presenter just before the SMS request goes out.
        if (countdownView != null) countdownView.click();
    }

    public void focusVerifyInput() {
        etVerify.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs on every phone edit. A valid phone enables submit and tints the countdown text blue;
     * anything else disables submit and greys the text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (CommonUtils.isValidPhone(s.toString())) {
            btnLogin.setClickable(true);
            btnLogin.setEnabled(true);
            countdownView.setTextColor(getResources().getColor(R.color.text_blue));
            btnLogin.setBackgroundResource(R.drawable.shape_button_blue_bg);
        } else {
            btnLogin.setClickable(false);
            btnLogin.setEnabled(false);
            countdownView.setTextColor(getResources().getColor(R.color.bg_edit_login));
            btnLogin.setBackgroundResource(R.drawable.shape_button_not_read_bg);
        }

        // Example: deleting one digit from an 11-digit number leaves 10 characters, so the inline
        // captcha row disappears and the next submit sends no captcha.
        if (s.toString().length() < 11) hideCaptcha();
    }

    @Override
    public void countdownFinish() {

    }

    /**
     * Dispatches clicks for the views registered in initData.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_protocol:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", URLConfig.baseUrlDownload + "app-protocol.html");
                startActivity(intent);
                break;
            case R.id.btn_login:
                // Rapid repeat taps are dropped.
                if (ClickRateLimiter.isFastClick()) return;
                // The captcha row is only visible after the server demanded a captcha, so only
                // then are an answer and the inline captcha's token required; otherwise both are
                // sent as empty strings.
                if (etCaptcha.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(etCaptcha.getText().toString())) {
                        showToastRes(R.string.please_input_captcha);
                        return;
                    }
                    if (captchaBean == null) {
                        showToastRes(R.string.please_refresh_captcha);
                        return;
                    }
                    ((BindPhonePresenter) presenter).bindPhone(getPhone(), getVerifyCode(),
                            etCaptcha.getText().toString(), captchaBean.getToken());
                } else {
                    ((BindPhonePresenter) presenter).bindPhone(getPhone(), getVerifyCode(), "", "");
                }
                break;
            // Tapping the countdown asks for an SMS code without a captcha; sendSms validates the
            // phone first.
            case R.id.countdown_view:
                ((BindPhonePresenter) presenter).requestSmsCode(getPhone());
                break;
            case R.id.iv_captcha:
                // Tapping the image fetches a fresh inline captcha.
                loadCaptcha("bind_phone");
                break;
            case R.id.iv_delete_phone:
                etPhone.setText("");
                break;
            default:
                break;
        }
    }
}
