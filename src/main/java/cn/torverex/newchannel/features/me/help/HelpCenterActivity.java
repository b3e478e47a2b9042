/*
 * Shows the help center: a list of help categories loaded through HelpPresenter, plus a feedback
 * button. initData sets up the RecyclerView and HelpCenterListAdapter, and wires a tap on a
 * category title to toggle that category's expansion. initViews asks the presenter for the list,
 * which comes back through showHelpList into the adapter. The feedback button sends users without
 * a session to login and everyone else to FeedbackActivity.
 */
package cn.torverex.newchannel.features.me.help;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.HelpCenterBean;
import cn.torverex.newchannel.features.me.feedback.FeedbackActivity;
import cn.torverex.newchannel.features.me.help.adapter.HelpCenterListAdapter;
import cn.torverex.newchannel.utils.ActivityStackManager;
import cn.torverex.newchannel.utils.UserSession;

import java.util.List;

public class HelpCenterActivity extends BaseMvpActivity implements HelpContract.HelpView {

    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.tv_feedback)
    TextView tvFeedback;
    private HelpCenterListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_center;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initData() {
        setTitleText("帮助与反馈");
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HelpCenterListAdapter(this);
        // Only categories with more than two questions toggle, matching the threshold
        // HelpCenterListAdapter.convert uses to show two questions while collapsed.
        // notifyItemChanged rebinds just that row, so convert redraws its tag and question list.
        adapter.addOnChildClickListener(R.id.ll_title, (view, position) -> {
            // 帮助中心列表 可展开列表 控制展开和隐藏
            HelpCenterBean item = adapter.getItem(position);
            if (item.getQuestions().size() > 2) {
                item.expansion = !item.expansion;
                adapter.notifyItemChanged(position);
            }

        });
        mRvList.setAdapter(adapter);
        tvFeedback.setOnClickListener(view->onFeedbackClick(view));
    }



    private void onFeedbackClick(View view) {
        // Without a session the login screen opens and feedback does not.
        if (!UserSession.hasUser()) {
            ActivityStackManager.getInstance().startLoginActivity(HelpCenterActivity.this.self());
            return;
        }
        navigateTo(FeedbackActivity.class);
    }

    /**
     * createPresenter delegates here, which is why presenter can be cast to HelpPresenter
     * elsewhere in this class.
     */
    protected HelpPresenter newPresenter() {
        return new HelpPresenter();
    }

    /**
     * Starts the list request; the result arrives later in showHelpList.
     */
    @Override
    protected void initViews() {

        ((HelpPresenter) presenter).loadHelpList();
    }

    /**
     * Replaces the adapter's data, so the adapter built in initData must already exist.
     */
    @Override
    public void showHelpList(List<HelpCenterBean> list) {
        adapter.setData(list);
    }

}
