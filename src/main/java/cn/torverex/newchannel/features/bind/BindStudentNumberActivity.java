/*
 * Collects a student number and name and asks BindStudentPresenter to bind them to the account.
 * The "is_add_student" extra chooses between two modes: binding, which comes after phone binding,
 * and adding a further student. Add mode swaps the texts and changes what skipping does.
 * Explanatory copy is loaded from the server when the screen opens.
 */
package cn.torverex.newchannel.features.bind;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.ClickRateLimiter;

import com.umeng.analytics.MobclickAgent;

public class BindStudentNumberActivity extends BaseMvpActivity
        implements BindStudentNumberView {

    @BindView(R.id.tv_title_desc)
    TextView tvTitleDesc;
    @BindView(R.id.tv_title_center)
    TextView tvTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_number)
    EditText etNumber;
    @BindView(R.id.iv_delete_name)
    ImageView ivDeleteName;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_how_bind)
    TextView tvHowBind;
    @BindView(R.id.iv_delete_number)
    ImageView ivDeleteNumber;
    @BindView(R.id.btn_bind)
    Button btnBind;
    @BindView(R.id.tv_not_bind)
    TextView tvNotBind;

    /**
     * Read once in initData; false when the extra is absent.
     */
    private boolean isAddStudent;

    @Override
    protected BindStudentPresenter createPresenter() {
        return new BindStudentPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_student_number;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        setLeftIcon(R.drawable.icon_back_gray);
        // A missing extra means bind mode, which keeps the layout's texts.
        isAddStudent = getIntent().getBooleanExtra("is_add_student", false);
        if (isAddStudent) {
            tvTitle.setText("添加学员");
            tvTitleDesc.setText("添加学员后，可用本手机号登录该学员号");
            btnBind.setText("确认添加");
            tvNotBind.setText("暂不添加");
        }
        ivDeleteNumber.setOnClickListener(this);
        ivDeleteName.setOnClickListener(this);
        btnBind.setOnClickListener(this);
        tvNotBind.setOnClickListener(this);

        ((BindStudentPresenter) presenter).loadExplanatoryCopy();
        // Records an analytics event named "bind" each time the screen opens.
        MobclickAgent.onEvent(this,"bind");
    }

    /**
     * Called with the server's copy; an empty string leaves both views as the layout set them.
     */
    public void showDescription(String descStr) {
        if (!TextUtils.isEmpty(descStr)) {
            tvHowBind.setVisibility(View.VISIBLE);
            tvDesc.setText(descStr);
        }
    }

    public String getStudentNumber() {
        // A null value is caught by the presenter's empty check, and the presenter trims the value
        // before sending it.
        return etNumber != null ? etNumber.getText().toString() : null;
    }

    public String getStudentName() {
        return etName != null ? etName.getText().toString() : null;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_bind:
                // Rapid repeat taps are dropped; the presenter validates the fields.
                if (ClickRateLimiter.isFastClick()) return;
                ((BindStudentPresenter) presenter).bindStudent(getStudentNumber(), getStudentName(), isAddStudent);
                break;
            case R.id.iv_delete_name:
                etName.setText("");
                break;
            case R.id.iv_delete_number:
                etNumber.setText("");
                break;
            // In bind mode, skipping stores the choice under "is_not_bind_student" and opens home;
            // in add mode it just closes the screen.
            case R.id.tv_not_bind:
                if (!isAddStudent) {
                    CacheUtils.putBoolean(this, "is_not_bind_student", true);
                    navigateTo(HomeActivity.class);
                }
                finish();
                break;
            default:
                break;
        }
    }
}
