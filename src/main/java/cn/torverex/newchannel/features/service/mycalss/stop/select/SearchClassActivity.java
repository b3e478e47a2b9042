/*
 * Lets the user type a class number, searches for matching classes within the org and product
 * scope of a class passed in through the "object" extra, and returns the chosen match to the
 * caller. Searches go through SearchClassPresenter and come back in showSearchResult, which fills
 * the adapter and clears the selection. Tapping a row selects it and enables confirm. Confirming
 * puts the picked ClassSelectedBean in the "class_info" result extra and closes the screen.
 */
package cn.torverex.newchannel.features.service.mycalss.stop.select;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ClassSelectedBean;
import cn.torverex.newchannel.bean.MyClassBean;
import cn.torverex.newchannel.utils.InputMethodUtils;
import cn.torverex.newchannel.utils.ResUtils;

import com.flyco.roundview.RoundTextView;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

public class SearchClassActivity extends BaseMvpActivity implements TextWatcher, SearchClassView {
    @BindView(R.id.et_class_no)
    EditText etClassNo;
    @BindView(R.id.iv_class_delete)
    ImageView ivDelete;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_define)
    RoundTextView tvDefine;
    @BindView(R.id.tv_reason)
    TextView tvReason;
    /**
     * Created in initData; the confirm path checks it for null before use.
     */
    private SelectedClassRecyclerAdapter classAdapter;
    /**
     * Class whose org and product ids scope each search; it is null when the intent has no
     * "object" extra, and then searchClasses does nothing.
     */
    private MyClassBean selectedClass;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_search;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createSearchClassPresenter();
    }

    protected SearchClassPresenter createSearchClassPresenter() {
        return new SearchClassPresenter();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(isStatusBarDarkFont()).fitsSystemWindows(true).statusBarColor(R.color.bg_gray).init();
    }

    @Override
    protected void initViews() {
        this.selectedClass = (MyClassBean) getIntent().getSerializableExtra("object");
        searchClasses();
    }

    @Override
    protected void initData() {
        // Confirm starts disabled and is enabled only by a row tap, so nothing can be returned
        // before a choice is made.
        setConfirmEnabled(false);
        this.etClassNo.addTextChangedListener(this);
        this.etClassNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
                // 3 is EditorInfo.IME_ACTION_SEARCH
                if (p1 != 3) {
                    return false;
                }
                // With no source class or an empty field, the keyboard is hidden and no search is
                // made.
                if (SearchClassActivity.this.selectedClass == null || TextUtils.isEmpty(SearchClassActivity.this.etClassNo.getText())) {
                    InputMethodUtils.hideKeyboard(SearchClassActivity.this.etClassNo);
                    return false;
                }
                // Confirm is disabled before the new search, so a choice from the previous results
                // cannot be confirmed while new ones load.
                SearchClassActivity.this.setConfirmEnabled(false);
                SearchClassActivity.this.searchClasses();
                InputMethodUtils.hideKeyboard(SearchClassActivity.this.etClassNo);
                // Each branch returns false, which leaves the editor's default handling of the
                // action in place.
                return false;
            }
        });
        this.rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.classAdapter = new SelectedClassRecyclerAdapter(getContext());
        this.classAdapter.setOnItemClickListener((view, position) -> onItemClick(view, position));
        this.rvList.setAdapter(this.classAdapter);
    }

    private void onItemClick(View view, int position) {
        // The button's clickable flag doubles as its enabled state, so only the first tap after it
        // was disabled switches it on.
        if (!this.tvDefine.isClickable()) {
            setConfirmEnabled(true);
        }
        this.classAdapter.setSelectedPosition(position);
    }

    /**
     * Sets clickable and enabled together, and switches the round background through the
     * RoundTextView delegate between bg_blue and the disabled colour.
     */
    private void setConfirmEnabled(boolean isEnabled) {
        this.tvDefine.setClickable(isEnabled);
        this.tvDefine.setEnabled(isEnabled);
        if (isEnabled) {
            this.tvDefine.getDelegate().setBackgroundColor(ResUtils.getColor(R.color.bg_blue));
        } else {
            this.tvDefine.getDelegate().setBackgroundColor(ResUtils.getColor(R.color.bg_phone_no_is_not_read));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon shows only while the field has text; clearing through the icon fires this
        // callback and hides the icon again.
        if (s.length() == 0) {
            this.ivDelete.setVisibility(View.GONE);
        } else {
            this.ivDelete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Sends the source class's org ids and product ids with the typed text, and returns silently
     * if either the class or the text is missing.
     */
    private void searchClasses() {
        MyClassBean myClassBean = this.selectedClass;
        if (myClassBean == null || TextUtils.isEmpty(this.etClassNo.getText())) {
            return;
        }
        ((SearchClassPresenter) this.presenter).searchClasses(myClassBean.getOrgIds(), myClassBean.getProductIds(), this.etClassNo.getText().toString());
    }

    @Override
    @OnClick({R.id.iv_class_delete, R.id.tv_define, R.id.tv_back})
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Three ids arrive here: the clear icon empties the field, back closes the screen, and
        // confirm returns the selection.
        if (id != R.id.iv_class_delete) {
            if (id == R.id.tv_back) {
                finishOrGoHome();
            } else if (id == R.id.tv_define) {
                SelectedClassRecyclerAdapter adapter = this.classAdapter;
                if (adapter == null) {
                    return;
                }
                // With no selected row there is nothing to return, so the tap is ignored and the
                // screen stays open.
                ClassSelectedBean classSearchBean = adapter.getSelectedBean();
                if (classSearchBean == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("class_info", classSearchBean);
                // -1 is Activity.RESULT_OK, which tells the caller to read class_info.
                setResult(-1, intent);
                finishOrGoHome();
            }
        } else {
            this.etClassNo.setText("");
        }
    }

    public void showSearchResult(List<ClassSelectedBean> data) {
        // An empty result hides confirm and shows a toast saying the school has no such class.
        this.tvDefine.setVisibility(data.size() == 0 ? View.GONE : View.VISIBLE);
        if (data.size() == 0) {
            showToast("您所在的学校暂无此班级，请确认班号是否无误~");
        }
        SelectedClassRecyclerAdapter selectedClassRecyclerAdapter = this.classAdapter;
        if (selectedClassRecyclerAdapter != null) {
            selectedClassRecyclerAdapter.setData(data);
            // Selection is reset to -1 after each new list, so an index from the old results never
            // points into the new ones.
            this.classAdapter.setSelectedPosition(-1);
            // The reason label follows the row count; when rows exist, rvList is made visible
            // along with it.
            if (this.classAdapter.getDataCount() == 0) {
                this.tvReason.setVisibility(View.GONE);
            } else {
                this.tvReason.setVisibility(View.VISIBLE);
                this.rvList.setVisibility(View.VISIBLE);
            }
        }
    }
}
