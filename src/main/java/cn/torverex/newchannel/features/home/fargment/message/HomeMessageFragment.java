package cn.torverex.newchannel.features.home.fargment.message;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.MessageRecyclerAdapter;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BaseFragment;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.bean.BranchActionBean;
import cn.torverex.newchannel.bean.MessageBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.bean.event.LogoutEvent;
import cn.torverex.newchannel.bean.event.UpdateUserEvent;
import cn.torverex.newchannel.features.bind.BindStudentNumberActivity;
import cn.torverex.newchannel.features.home.lesson.MicroLessonActivity;
import cn.torverex.newchannel.features.home.lesson.detail.MicroLessonDetailActivity;
import cn.torverex.newchannel.features.message.MessageListActivity;
import cn.torverex.newchannel.features.message.interactive.InteractiveListActivity;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.ToastUtils;
import cn.torverex.newchannel.utils.DensityUtils;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.webview.WebActivity;
import cn.torverex.newchannel.webview.invite.OldLeadNewWebActivity;
import cn.torverex.newchannel.webview.news.NewsWebActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@TypeMarker
public class HomeMessageFragment extends BaseFragment implements MessageRecyclerAdapter.OnItemClickListener,
        HomeMessageView {

    private SmartRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private MessageRecyclerAdapter adapter;
    private UserBean user;
    private List<MessageBean> messages;
    /**
     * 未读数量
     */
    private int unreadCount;

    @Override
    protected BasePresenter createPresenter() {
        return createMessagePresenter();
    }

    public static HomeMessageFragment newInstance() {
        return new HomeMessageFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_message;
    }

    @Override
    public void initData() {
        refresh();
    }

    @Override
    protected void initViews() {
        TextView rightTv = (TextView) findView(R.id.tv_top_title);
        rightTv.setText(R.string.home_nav_message);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_clean_message);
        rightTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        rightTv.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 2.0F));
        setLeftVisibility(View.GONE);
        refreshLayout = (SmartRefreshLayout) findView(R.id.srl_message);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        recyclerView = (SwipeRecyclerView) findView(R.id.rv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        //监听侧滑
        recyclerView.setOnItemMenuClickListener(menuItemClickListener);
        adapter = new MessageRecyclerAdapter(getContext());
        adapter.setRefreshLayout(refreshLayout);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    private OnItemMenuClickListener menuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            menuBridge.closeMenu();
            int menuPosition = menuBridge.getDirection();
            //侧滑删除
            if (menuPosition == -1) {
                MessageBean messageBean = adapter.getItem(position);
                ((HomeMessagePresenter) presenter).deleteMessage(messageBean.getId());
            }

        }
    };

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            if (1 == adapter.getItemViewType(position)) {
                return;
            }
            int count = adapter.getDataCount();
            if (count == 0) {
                return;
            }
            int height = getResources().getDimensionPixelSize(R.dimen.dp_80);
            int width = getResources().getDimensionPixelSize(R.dimen.dp_74);
            //右侧添加一个菜单。
            rightMenu.addMenuItem(new SwipeMenuItem(getContext())
                    .setBackgroundColorResource(R.color.red)
                    .setText(R.string.delete)
                    .setTextSize(14)
                    .setTextColor(Color.WHITE)
                    .setHeight(height)
                    .setWidth(width));
        }

    };

    protected HomeMessagePresenter createMessagePresenter() {
        return new HomeMessagePresenter();
    }

    private void postUnreadCount() {
        EventBus.getDefault().post(unreadCount);
    }

    public void refresh() {
        user = UserSession.getUser();
        if (user != null) {
            ((HomeMessagePresenter) presenter).loadMessages("GENERAL_NOTIFICATION", "", 20);
            if (refreshLayout != null) {
                refreshLayout.setNoMoreData(false);
            }
        } else {
            //未登录清空消息列表
            if (messages != null) {
                adapter.clearData();
            }
            setUnreadCount(0);
            finishRefresh();
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        user = UserSession.getUser();
        if (user == null) {
            finishLoadMore();
            return;
        }
        String currentTime = "";
        if (messages != null && messages.size() > 0) {
            MessageBean messageBean = messages.get(messages.size() - 1);
            if ("GENERAL_NOTIFICATION".equals(messageBean.getType())) {
                currentTime = messageBean.getCreateTime();
            }
        }
        ((HomeMessagePresenter) presenter).loadMoreMessages("GENERAL_NOTIFICATION",
                TextUtils.isEmpty(currentTime) ? DateUtils.getCurrentIsoTime() : currentTime, 20);
    }

    @Override
    protected void onTitleClick(View v) {
        MobclickAgent.onEvent(getContext(), "ClearMessageBtn");
        if (unreadCount > 0) {
            ((HomeMessagePresenter) presenter).removeMessageType("ALL", -1);
        } else {
            ToastUtils.showResId(R.string.not_have_unread_message);
        }
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        postUnreadCount();
    }

    public void showMessages(List<MessageBean> messages) {
        this.messages = messages;
        if (adapter != null) {
            adapter.setData(messages);
        }
    }

    public void appendMessages(List<MessageBean> messages) {
        if (messages == null || messages.size() <= 0 || this.messages == null) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            return;
        }
        this.messages.addAll(messages);
        adapter.notifyDataSetChanged();
    }

    public void removeMessage(String id) {
        if (messages == null) {
            return;
        }
        MessageBean deletedMessage = null;
        for (int i = 0; i < messages.size(); i++) {
            if (id.equals(messages.get(i).getId())) {
                deletedMessage = messages.get(i);
                break;
            }
        }
        if (deletedMessage != null) {
            messages.remove(deletedMessage);
            adapter.removeItem(deletedMessage);
            if (!deletedMessage.getRead() && unreadCount > 0) {
                unreadCount--;
                postUnreadCount();
            }
        }

    }

    /**
     * 阅读某项
     *
     * @param position
     */
    public void deleteMessage(int position) {
        MessageBean messageBean = adapter.getItem(position);
        if ("GENERAL_NOTIFICATION".equals(messageBean.getType())) {
            --unreadCount;
        } else {
            unreadCount -= messageBean.getUnReadCount();
        }
        postUnreadCount();
        adapter.markAsRead(position);
    }

    public void removeItem(int position) {
        if (position != -1) {
            MessageBean messageBean = adapter.getItem(position);
            unreadCount -= messageBean.getUnReadCount();
            adapter.markAsRead(position);
        } else {
            unreadCount = 0;
            markAllRead();
        }
        postUnreadCount();
    }

    public void finishRefresh() {
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
    }


    public void finishLoadMore() {
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore();
        }
    }

    public void markAllRead() {
        if (adapter.getData() == null) {
            return;
        }
        for (MessageBean message : adapter.getData()) {
            message.setUnReadCount(0);
            message.setRead(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position, MessageBean messageBean) {
        MobclickAgent.onEvent(getContext(), "messageListClickCount");
        Intent intent = new Intent(getContext(), MessageListActivity.class);
        int type = -1;
        switch (messageBean.getType()) {
            case "SYSTEM":
                type = 3;
                break;
            case "HOMEWORK":
                type = 2;
                break;
            case "CHECKIN":
                type = 1;
                break;
            case "START_LESSON":
                type = 0;
                break;
            case "INTERACTION":
                type = 4;
                break;
            case "TEACHING":
                type = 5;
        }

        switch (type) {
            case 0:
                MobclickAgent.onEvent(getContext(), "classNotice");
                if (messageBean.getUnReadCount() != 0) {
                    ((HomeMessagePresenter) presenter).removeMessageType("START_LESSON", position);
                }
                intent.putExtra("message_type", "START_LESSON");
                startActivity(intent);
                break;
            case 1:
                MobclickAgent.onEvent(getContext(), "checkInNotice");
                if (messageBean.getUnReadCount() != 0) {
                    ((HomeMessagePresenter) presenter).removeMessageType("CHECKIN", position);
                }
                intent.putExtra("message_type", "CHECKIN");
                startActivity(intent);
                break;
            case 2:
                MobclickAgent.onEvent(getContext(), "homewordNotice");
                if (messageBean.getUnReadCount() != 0) {
                    ((HomeMessagePresenter) presenter).removeMessageType("HOMEWORK", position);
                }
                intent.putExtra("message_type", "HOMEWORK");
                startActivity(intent);
                break;
            case 3:
                MobclickAgent.onEvent(getContext(), "systemMessageClickCount");
                if (messageBean.getUnReadCount() != 0) {
                    ((HomeMessagePresenter) presenter).removeMessageType("SYSTEM", position);
                }
                intent.putExtra("message_type", "SYSTEM");
                startActivity(intent);

                break;
            case 4:
                Intent interactiveIntent = new Intent(getHostActivity(), InteractiveListActivity.class);

                if (messageBean.getUnReadCount() != 0) {
                    ((HomeMessagePresenter) presenter).removeMessageType("INTERACTION", position);
                }
                startActivity(interactiveIntent);
                break;
            case 5:
                if (messageBean.getUnReadCount() != 0) {
                    ((HomeMessagePresenter) presenter).removeMessageType("TEACHING", position);
                }
                intent.putExtra("message_type", "TEACHING");
                startActivity(intent);
                break;
            default:
                if ("URL".equals(messageBean.getLinkType())) {
                    if (!TextUtils.isEmpty(messageBean.getNotificationId())) {
                        ((HomeMessagePresenter) presenter).clearByType(messageBean.getNotificationId());
                    }
                    Intent intent2 = new Intent(getContext(), WebActivity.class);
                    intent2.putExtra("url", messageBean.getLinkTo());
                    intent2.putExtra("need_share", true);
                    startActivity(intent2);
                } else if ("APP".equals(messageBean.getLinkType())) {
                    handleAppLink(messageBean);
                }
                if (!messageBean.getRead()) {
                    ((HomeMessagePresenter) presenter).markAsRead(messageBean.getId(), position);
                }
        }

    }

    private void handleAppLink(MessageBean messageBean) {
        try {
            String linkTo = messageBean.getLinkTo();
            JSONObject jsonObject = new JSONObject(linkTo);
            String type = jsonObject.optString("type");
            int code = -1;
            switch (type) {
                case "news":
                    code = 2;
                    break;
                case "microlecture_album":
                    code = 0;
                    break;
                case "referral":
                    code = 3;
                    break;
                case "microlecture_albums":
                    code = 1;
                    break;
            }
            switch (code) {
                case 0:
                    Intent intent = new Intent(getContext(), MicroLessonDetailActivity.class);
                    intent.putExtra("id", jsonObject.optString("album_id"));
                    intent.putExtra("micro_id", jsonObject.optString("microlecture_id"));
                    startActivity(intent);
                    break;
                case 1:
                    startActivity(new Intent(getContext(), MicroLessonActivity.class));
                    break;
                case 2:
                    Intent intent1 = new Intent(getContext(), NewsWebActivity.class);
                    intent1.putExtra("id",  jsonObject.optString("news_id"));
                    startActivity(intent1);
                    break;
                case 3:
                    user = UserSession.getUser();
                    if (user == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(user.getStudentNumber())) {
                        startActivity(new Intent(getContext(), BindStudentNumberActivity.class));
                        return;
                    }
                    Intent intent2 = new Intent(getContext(), OldLeadNewWebActivity.class);
                    BranchActionBean branchActionBean = new BranchActionBean();
                    branchActionBean.setLinkUrl(jsonObject.optString("referral_link_to"));
                    branchActionBean.setBranchId(jsonObject.optString("branch_id"));
                    branchActionBean.setCampaignId(jsonObject.optString("id"));
                    branchActionBean.setBranchName(jsonObject.optString("branch_name"));
                    intent2.putExtra("object", branchActionBean);
                    startActivity(intent2);
                    break;
                default:
                    ((BaseDefaultDialogFragment.Builder) new BaseDefaultDialogFragment.Builder(getHostActivity())
                            .setLayoutRes(R.layout.fragment_my_dialog_only_define)
                            .setStartPadding(50).setEndPadding(50)
                            .setTitle(getString(R.string.version_not_support))).build().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refresh();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfo(UpdateUserEvent event) {
        refresh();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        refresh();
    }
}
