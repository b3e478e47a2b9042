/*
 * Logs a user in with a phone number and SMS code, or through WeChat authorization. Typing a valid
 * phone number enables the login button, and tapping the countdown view requests an SMS code
 * through the presenter. showVerifyDialog opens a picture-captcha dialog, and the code entered
 * there is sent with that captcha's token to sendSmsCode. showCaptcha reveals a separate inline
 * captcha that login must then include. Public methods such as startCountdown, resetCountdown,
 * focusVerify and goBindStudent let the presenter drive the screen.
 */
package cn.torverex.newchannel.features.login;

import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.CaptchaBean;
import cn.torverex.newchannel.features.bind.BindStudentNumberActivity;
import cn.torverex.newchannel.utils.CaptchaUtils;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.CommonUtils;
import cn.torverex.newchannel.utils.DensityUtils;
import cn.torverex.newchannel.utils.InputMethodUtils;
import cn.torverex.newchannel.utils.ResUtils;
import cn.torverex.newchannel.utils.ToastUtils;
import cn.torverex.newchannel.utils.URLConfig;
import cn.torverex.newchannel.webview.WebActivity;
import cn.torverex.newchannel.widget.CountdownView;
import cn.torverex.newchannel.widget.dialog.DialogFragmentVerify;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能描述：用户登录
 */
public class LoginActivity extends BaseMvpActivity implements TextWatcher,
        CountdownView.OnCountdownListener {
    private EditText phoneEdit;
    private EditText verifyEdit;
    private Button loginButton;
    private CheckBox agreeBox;
    private ImageView deletePhoneIcon;
    private CountdownView countdownView;
    private ImageView weixinIcon;
    private TextView protocolText;
    /**
     * Created and registered in initViews, then used by the WeChat button to check installation
     * and send the auth request.
     */
    private IWXAPI wxApi;
    /**
     * Kept so a newer captcha can replace the image in an already open dialog instead of opening a
     * second one.
     */
    private DialogFragmentVerify verifyDialog;
    /**
     * Set by showCaptcha. Its token goes with the login request.
     */
    private CaptchaBean captcha;
    /**
     * Set by showVerifyDialog. Its token goes with the SMS request.
     */
    private CaptchaBean dialogCaptcha;
    /**
     * captchaEdit, captchaImage and dividerLine are shown together by showCaptcha and hidden
     * together by hideCaptcha. Whether captchaEdit is visible decides which login call is made.
     */
    private EditText captchaEdit;
    private ImageView captchaImage;
    private View dividerLine;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {
        // Registered under the same id it was created with. The WeChat click handler uses this
        // object.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void initData() {
        setLeftIcon(R.drawable.icon_back_gray);
        agreeBox = findViewById(R.id.cb_agree);
        loginButton = findViewById(R.id.btn_login);
        phoneEdit = findViewById(R.id.et_phone);
        verifyEdit = findViewById(R.id.et_verify);
        deletePhoneIcon = findViewById(R.id.iv_delete_phone);
        countdownView = findViewById(R.id.countdown_view);
        weixinIcon = findViewById(R.id.iv_weixin_login);
        protocolText = findViewById(R.id.tv_protocol);
        captchaEdit = findViewById(R.id.et_captcha);
        captchaImage = findViewById(R.id.iv_captcha);
        dividerLine = findViewById(R.id.view_line);
        // 倒计时总时长
        countdownView.setTotalTime(60);
        // Text the countdown view shows when it is not counting.
        countdownView.setmRecordText(getResources().getString(R.string
                .send_sms_code));
        phoneEdit.addTextChangedListener(LoginActivity.this);
        // Login starts disabled, and afterTextChanged enables it once the phone number is valid.
        loginButton.setClickable(false);
        loginButton.setEnabled(false);
        loginButton.setBackgroundResource(R.drawable.shape_button_not_read_bg);
        setProtocolLinks();
        //注册点击监听
        loginButton.setOnClickListener(this);
        deletePhoneIcon.setOnClickListener(this);
        countdownView.setOnCountdownListener(this);
        countdownView.setOnClickListener(this);
        weixinIcon.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        // Records a login-page analytics event each time the screen is set up.
        MobclickAgent.onEvent(this, "login");
    }

    private void setProtocolLinks() {
        // The links are placed by fixed character offsets, 6 to 10 and 11 to 15, into the protocol
        // text from the layout. Changing that string's wording means moving these offsets too.
        String text = protocolText.getText().toString();
        SpannableString s = new SpannableString(text);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("url", URLConfig.baseUrlDownload + "service.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Link text is drawn in blue with no underline.
                ds.setColor(getResources().getColor(R.color.bg_blue));
                ds.setUnderlineText(false);
            }
        };
        s.setSpan(clickableSpan1, 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("url", URLConfig.baseUrlDownload + "app-protocol.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.bg_blue));
                ds.setUnderlineText(false);
            }
        };
        s.setSpan(clickableSpan2, 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //不要忘记设置textview的movement 方法或者你什么都看不到
        protocolText.setText(s);
        // A transparent highlight keeps a tapped link from showing a coloured background.
        protocolText.setHighlightColor(getResources()
                .getColor(android.R.color.transparent));
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                // Rapid repeat taps are dropped before any other check runs.
                if (ClickRateLimiter.isFastClick())
                    return;

                if (!agreeBox.isChecked()) {
                    ToastUtils.show(ResUtils.getString(R.string.please_agree));
                    InputMethodUtils.hideKeyboard(LoginActivity.this);
                    return;
                }
                // 手机登录
                if (captchaEdit.getVisibility() == View.VISIBLE) {
                    // While the inline captcha is shown, both its text and the token from
                    // showCaptcha are required. Otherwise login is sent with an empty captcha and
                    // token.
                    if (TextUtils.isEmpty(captchaEdit.getText().toString())) {
                        showToastRes(R.string.please_input_captcha);
                        return;
                    }
                    if (captcha == null) {
                        showToastRes(R.string.please_refresh_captcha);
                        return;
                    }
                    MobclickAgent.onEvent(this, "loginBtn");
                    ((LoginPresenter) presenter).loginWithSmsCode(getPhone(), getVerifyCode(),
                            captchaEdit.getText().toString(), captcha.getToken());
                } else {
                    MobclickAgent.onEvent(this, "loginBtn");
                    ((LoginPresenter) presenter).loginWithSmsCode(getPhone(), getVerifyCode(),
                            "", "");
                }

                break;
            case R.id.countdown_view:
                ((LoginPresenter) presenter).requestSmsCode(getPhone());
                break;
            case R.id.iv_delete_phone:
                phoneEdit.setText("");
                break;
            case R.id.iv_weixin_login:
                if (ClickRateLimiter.isFastClick())
                    return;

                if (!agreeBox.isChecked()) {
                    ToastUtils.show(ResUtils.getString(R.string.please_agree));
                    InputMethodUtils.hideKeyboard(LoginActivity.this);
                    return;
                }

                // If WeChat is not installed, a toast is shown instead of sending the auth
                // request.
                if (wxApi.isWXAppInstalled()) {
                    final SendAuth.Req req = new SendAuth.Req();
                    // The state value comes back with WeChat's response, so the callback can match
                    // it to this login.
                    req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
                    req.state = "login";
                    wxApi.sendReq(req);
                    // The loading indicator stays up until onResume hides it, for example on
                    // returning from WeChat.
                    showLoading();
                } else {
                    showToastRes(R.string.please_install_wechat);
                }
                break;
            case R.id.iv_captcha:
                // Reloads the inline captcha with type login. The dialog's refresh uses type code
                // instead.
                sendCode("login");
                break;
            default:
                break;
        }
    }

    /**
     * Only afterTextChanged reacts to input.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // CommonUtils.isValidPhone decides the button's state, its background and the countdown
        // text colour together.
        if (CommonUtils.isValidPhone(editable.toString())) {
            loginButton.setClickable(true);
            loginButton.setEnabled(true);
            countdownView.setTextColor(getResources().getColor(R.color.text_blue));
            loginButton.setBackgroundResource(R.drawable.shape_button_blue_bg);
        } else {
            loginButton.setClickable(false);
            loginButton.setEnabled(false);
            countdownView.setTextColor(getResources().getColor(R.color.bg_edit_login));
            loginButton.setBackgroundResource(R.drawable.shape_button_not_read_bg);
        }
        // Any length from 0 to 10 characters hides the inline captcha, for example after deleting
        // one digit from an 11-digit number.
        if (editable.toString().length() < 11) {
            hideCaptcha();
        }
    }

    @Override
    protected void onResume() {
        // Hides the loading shown when WeChat login starts.
        hideLoading();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public String getPhone() {
        // Returns null only before initData has looked up the field.
        if (phoneEdit != null) {
            return phoneEdit.getEditableText().toString();
        }
        return null;
    }

    public String getVerifyCode() {
        if (verifyEdit != null)
            return verifyEdit.getEditableText().toString();

        return null;
    }

    public void focusVerify() {
        verifyEdit.requestFocus();
    }

    /**
     * 跳转至绑定学号
     */
    public void goBindStudent() {
        // Finishing removes login from the back stack after opening the binding screen.
        navigateTo(BindStudentNumberActivity.class);
        finish();
    }

    @Override
    public void countdownFinish() {
    }

    /**
     * 显示图形验证窗
     */
    public void showVerifyDialog(CaptchaBean captcha) {
        // The newest captcha replaces dialogCaptcha first, so submitVerifyCode sends the token
        // that matches the image on screen.
        this.dialogCaptcha = captcha;
        // If the dialog is already open, as after a refresh, only its image is swapped.
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.setImageCode(CaptchaUtils.toBitmap(this.dialogCaptcha.getSecret()));
            return;
        }

        verifyDialog = new DialogFragmentVerify.Builder(this)
                .setImageCode(CaptchaUtils.toBitmap(this.dialogCaptcha.getSecret()))
                .setOnDefineClickListener(code -> submitVerifyCode(code))
                .setOnRefreshVerifyListener(this::refreshCaptcha)
                .setCancelClickListener(dialog -> onVerifyCancelled(dialog))
                .build();
        verifyDialog.show();
    }

    /**
     * 提交图形验证码
     */
    private void submitVerifyCode(String verifyCode) {
        // Without a dialog captcha, nothing is sent.
        if (dialogCaptcha != null)
            ((LoginPresenter) presenter).sendSmsCode(getPhone(), verifyCode, dialogCaptcha.getToken());
    }

    /**
     * 刷新验证码
     */
    private void refreshCaptcha() {
        // Requests a new captcha of type code.
        sendCode("code");
    }

    /**
     * 取消
     */
    private void onVerifyCancelled(BaseDialogFragment dialogFragment) {
        // Cancelling puts the countdown back into its initial state before closing the dialog.
        if (countdownView != null) {
            resetCountdown();
        }
        dialogFragment.dismiss();
    }

    /**
     * 设置初始
     */
    public void resetCountdown() {
        countdownView.resetState();
    }

    public void showCaptcha(CaptchaBean captcha) {
        this.captcha = captcha;
        // If the captcha is already visible, the old entry is cleared because it belonged to the
        // previous image. Otherwise the image, input and divider are revealed together.
        if (captchaImage.getVisibility() == View.VISIBLE) {
            captchaEdit.setText("");
            captchaImage.setImageBitmap(CaptchaUtils.toBitmap(captcha.getSecret()));
        } else {
            captchaImage.setVisibility(View.VISIBLE);
            captchaEdit.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            captchaImage.setImageBitmap(CaptchaUtils.toBitmap(captcha.getSecret()));
        }

    }

    private void hideCaptcha() {
        captchaImage.setVisibility(View.GONE);
        captchaEdit.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
    }

    /**
     * 获取图形验证码
     */
    public void sendCode(String type) {
        ((LoginPresenter) presenter).loadCaptcha(type, DensityUtils.dp2px(this, 68.0F),
                DensityUtils.dp2px(this, 60.0F));
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        // The null check covers calls made before initData has found the view.
        if (countdownView != null) {
            countdownView.click();
        }
    }

    /**
     * Overridable factory that createPresenter returns. onClick casts presenter to LoginPresenter,
     * so an override must still return one.
     */
    protected LoginPresenter newPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }
}
