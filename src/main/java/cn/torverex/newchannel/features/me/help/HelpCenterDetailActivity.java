/*
 * Shows one help question. start packs the question and its category title into an Intent;
 * initData reads them back, configures the web view and reports the view to the presenter;
 * initViews renders the title and the HTML content. Two buttons let the user mark the answer as
 * solved or unsolved, once. showHelpList does nothing here and exists only to satisfy
 * HelpContract.HelpView.
 */
package cn.torverex.newchannel.features.me.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.HelpCenterBean;
import cn.torverex.newchannel.widget.CustomWebView;

import java.util.List;

public class HelpCenterDetailActivity extends BaseMvpActivity implements HelpContract.HelpView {

    @BindView(R.id.iv_solve)
    ImageView ivSolve;
    @BindView(R.id.iv_unsolved)
    ImageView ivUnsolved;
    @BindView(R.id.wv_view)
    CustomWebView wvView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Set by either button, and once true neither button changes an icon or reports again. For
     * example, tapping solve and then unsolved sends only reportQuestion(true, id).
     */
    private boolean solved = false;
    /**
     * Question read from the Intent; if it is null, initData finishes the activity.
     */
    private HelpCenterBean.HelpCenterChildBean childBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_center_detail;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * 跳转详情页面
     * @param context 上下文
     * @param title 帮助中心标题
     * @param childBean 帮助中心内容
     */
    public static void start(Context context, String title, HelpCenterBean.HelpCenterChildBean childBean){
        Intent intent=new Intent(context,HelpCenterDetailActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The keys "object" and "title" must match the ones initData reads, and childBean travels
        // as a Parcelable.
        intent.putExtra("object",childBean);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // 帮助中心详情
        childBean = getIntent().getParcelableExtra("object");
        // Without a question there is nothing to show or report, so the screen closes.
        if (childBean == null) {
            finish();
            return;
        }
        setTitleText(getIntent().getStringExtra("title"));
        wvView.setVerticalScrollBarEnabled(false);
        wvView.setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = wvView.getSettings();
        // Zoom, overview mode and wide viewport are turned off, so the page lays out at the view's
        // own width, which loadContent's CSS then fills.
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);

        ((HelpPresenter) presenter).reportView("question",childBean.getId());
    }

    @Override
    @OnClick({R.id.btn_solve, R.id.btn_unsolved})
    public void onClick(View view) {
        // The base class's handler runs first for any view; the switch reacts only to the two
        // report buttons.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_solve:
            // 上报 已解决
                if (!solved) {
                    ivSolve.setImageResource(R.drawable.icon_solve_color);
                    solved = true;
                ((HelpPresenter) presenter).reportQuestion(true,childBean.getId());
                }
                break;
            case R.id.btn_unsolved:
            // 上报 未解决
                if (!solved) {
                    ivUnsolved.setImageResource(R.drawable.icon_no_solve_color);
                    solved = true;
                    ((HelpPresenter) presenter).reportQuestion(false,childBean.getId());

                }

                break;
            default:
                break;
        }
    }

    protected HelpPresenter newPresenter() {
        return new HelpPresenter();
    }

    @Override
    protected void initViews() {
        // showDetail returns early on a null bean.
        showDetail(childBean);

    }

    /**
     * This screen shows no list, so the contract method is left empty.
     */
    @Override
    public void showHelpList(List<HelpCenterBean> list) {

    }




    /**
     * A null bean leaves the title and web view untouched.
     */
    public void showDetail(HelpCenterBean.HelpCenterChildBean bean) {
        if (bean == null) return;

        tvTitle.setText(bean.getTitle());
        loadContent(bean.getContent());
    }
    private void loadContent(String content) {
        // Null or empty content loads nothing and leaves the web view blank.
        if (TextUtils.isEmpty(content)) return;

        // Wraps the fragment in a full document whose CSS stretches images to the view width and
        // breaks long words, so the text wraps instead of overflowing.
        String html = "<!DOCTYPE HTML><html><head><style>img{ max-width:100%;width:100%;max-height:100%;height:100%;} " +
            "*{word-break:break-all;}" +
            "</style></head><body>" + content + "</body></html>";
        // With a null base URL the page loads as about:blank, so relative links and image paths in
        // the content do not resolve.
        wvView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }


}
