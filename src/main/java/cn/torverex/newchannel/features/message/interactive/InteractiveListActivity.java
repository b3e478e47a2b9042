/*
 * Shows the interaction messages in a RecyclerView wrapped in a SmartRefreshLayout and hands
 * loading and opening of messages to InteractiveListPresenter. initData wires the adapter,
 * listeners and footer and shows the loading indicator, then initViews asks for the first page
 * with an empty cursor. Pull-to-refresh reloads from an empty cursor, while load-more sends the
 * create time of the last loaded item. The presenter answers through showMessages, appendMessages,
 * finishRefresh or finishLoading. Tapping a row or its reply button makes the presenter fetch the
 * comment and then call openReplyPage, which starts one of two reply screens.
 */
package cn.torverex.newchannel.features.message.interactive;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.CommentDetailBean;
import cn.torverex.newchannel.bean.InteractiveReplyBean;
import cn.torverex.newchannel.bean.MessageBean;
import cn.torverex.newchannel.bean.event.SendTypeEvent;
import cn.torverex.newchannel.features.message.interactive.reply.SimpleReplyActivity;
import cn.torverex.newchannel.features.message.reply.MessageReplyActivity;
import cn.torverex.newchannel.utils.ClickRateLimiter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 互动消息列表
 * </p>
 */
@TypeMarker
public class InteractiveListActivity extends BaseMvpActivity
        implements BaseRecyclerAdapter.OnItemClickListener, InteractiveRecyclerAdapter.OnReplyListener,
        InteractiveView, OnRefreshLoadMoreListener {

    @BindView(R.id.rv_list)
    public RecyclerView mRvList;
    @BindView(R.id.srl_refresh)
    public SmartRefreshLayout mSrlRefresh;

    private InteractiveRecyclerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interactive_message_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initData() {
        setTitleText(R.string.interactive_notify);

        // The list stays hidden until the first answer arrives; finishRefresh reveals it on
        // success or failure.
        mRvList.setVisibility(View.GONE);
        mRvList.setLayoutManager(new LinearLayoutManager(this));

        adapter = new InteractiveRecyclerAdapter(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnReplyListener(this);
        adapter.setRefreshLayout(mSrlRefresh);

        mRvList.setAdapter(adapter);

        mSrlRefresh.setRefreshFooter(new ClassicsFooter(getContext()));
        mSrlRefresh.setOnRefreshLoadMoreListener(this);

        // Paired with hideLoading in finishRefresh, which runs after the first page loads or after
        // any failed request.
        showLoading();
    }

    @Override
    protected void initViews() {
        // An empty cursor means "newest first"; the presenter relies on that emptiness to replace
        // the list rather than append to it.
        loadMessages("");
    }

    /**
     * The cast requires createPresenter to have returned an InteractiveListPresenter, which
     * newPresenter does unless overridden.
     */
    private void loadMessages(String before) {
        ((InteractiveListPresenter) presenter).loadInteractions(before);
    }


    protected InteractiveListPresenter newPresenter() {
        return new InteractiveListPresenter();
    }

    /**
     * Runs after a first-page result and after any failure. After the initial load no pull gesture
     * is active, so it only hides the loading indicator and reveals the list.
     */
    public void finishRefresh() {
        hideLoading();
        if (mRvList.getVisibility() == View.GONE) {
            mRvList.setVisibility(View.VISIBLE);
        }
        if (mSrlRefresh != null && mSrlRefresh.getState() == RefreshState.Refreshing) {
            mSrlRefresh.finishRefresh();
        }
    }

    /**
     * When hasMoreData is false the footer switches to its no-more-data state. The failure path
     * also passes false, so a failed load-more ends paging the same way.
     */
    public void finishLoading(boolean hasMoreData) {
        if (mSrlRefresh != null && mSrlRefresh.getState() == RefreshState.Loading) {
            if (hasMoreData) {
                mSrlRefresh.finishLoadMore();
            } else {
                mSrlRefresh.finishLoadMoreWithNoMoreData();
            }
        }
    }


    @Override
    public void onItemClick(View v, int position) {
        // Taps that come too quickly are dropped, so one tap cannot fetch and open the comment
        // twice.
        if (ClickRateLimiter.isFastClick()) {
            return;
        }
        handleItemClick(false, position);
    }

    /**
     * isReply is false for a row tap and true for the reply button; it only matters later in
     * openReplyPage.
     */
    private void handleItemClick(boolean isReply, int position) {
        MessageBean item = adapter.getItem(position);
        ((InteractiveListPresenter) presenter).openMessage(isReply, item);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With no data the adapter shows a placeholder row, so there is no last item to take a
        // cursor from; the footer is closed at once.
        if (adapter.getDataCount() == 0) {
            refreshLayout.finishLoadMore();
            return;
        }
        // Example: with 20 messages loaded, the create time of the item at index 19 becomes the
        // cursor for the next page.
        String createTime = adapter.getItem(adapter.getDataCount() - 1).getCreateTime();
        loadMessages(createTime);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadMessages("");
    }

    public void showMessages(List<MessageBean> messages) {
        adapter.setData(messages);
        finishRefresh();
    }

    public void appendMessages(List<MessageBean> messages) {
        adapter.addData(messages);
        // An empty page means the server has nothing older, so the footer shows no more data.
        finishLoading(messages.size() > 0);
    }

    /**
     * type is the link_to "type" extracted by the presenter, and data is the fetched comment with
     * a non-empty id. A row tap opens MessageReplyActivity with that comment. The reply button
     * opens SimpleReplyActivity with an InteractiveReplyBean built from the link_to ids and the
     * poster name in the additional data.
     */
    public void openReplyPage(boolean isReply, MessageBean item, String type, CommentDetailBean data) {
        String linkTo = item.getLinkTo();
        if (!isReply) {
            // linkTo is non-empty here because the presenter returns early otherwise; malformed
            // JSON is logged and nothing starts.
            try {
                JSONObject linkToObj = new JSONObject(linkTo);
                String replyId = linkToObj.optString("reply_id");
                Intent intent = new Intent(this, MessageReplyActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("object", data);
                intent.putExtra("reply_id", replyId);
                intent.putExtra("message_into", true);

                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String additionalData = item.getAdditionalData();
            // The presenter never checks additional data, so both strings are checked here before
            // parsing.
            if (TextUtils.isEmpty(linkTo) || TextUtils.isEmpty(additionalData)) {
                return;
            }
            try {
                JSONObject linkToObj = new JSONObject(linkTo);
                JSONObject additionalDataObj = new JSONObject(additionalData);
                String replyType = linkToObj.optString("type");
                String commentId = linkToObj.optString("comment_id");
                String replyId = linkToObj.optString("reply_id");
                String id = linkToObj.optString("id");

                InteractiveReplyBean interactiveReplyBean = new InteractiveReplyBean();
                interactiveReplyBean.setCommentId(commentId);
                interactiveReplyBean.setId(id);
                interactiveReplyBean.setReplyId(replyId);
                interactiveReplyBean.setType(replyType);
                String poster_name = additionalDataObj.optString("poster");
                interactiveReplyBean.setName(poster_name);
                Intent intent = new Intent(this, SimpleReplyActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("object", interactiveReplyBean);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReplyClick(int position) {
        handleItemClick(true, position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(SendTypeEvent sendTypeEvent) {
        int type = sendTypeEvent.getType();
        // Only event type 0 reloads the first page; any other type is ignored.
        if (type == 0) {
            initViews();
        }
    }
}
