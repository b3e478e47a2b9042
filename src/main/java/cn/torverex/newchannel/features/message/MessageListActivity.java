/*
 * Shows one category of messages as a paged, pull-to-refresh list and turns a tapped message into
 * navigation to the matching screen. The list is filled through MessagePresenter: loadMessages
 * asks it for a page of 20, and it calls back showMessages for a first page or appendMessages for
 * a later one. Paging uses the createTime of the last loaded message as the cursor, and an empty
 * cursor means the first page. A tap reports the notification, then routes on the message's link
 * type and, for in-app links, on the "type" field of the JSON in linkTo. Homework links go through
 * a second round trip: the presenter fetches the homework detail and calls openHomework.
 */
package cn.torverex.newchannel.features.message;

import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.MessageDetailRecyclerAdapter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.bean.BranchActionBean;
import cn.torverex.newchannel.bean.ClassCircleBean;
import cn.torverex.newchannel.bean.HomeworkDetailBean;
import cn.torverex.newchannel.bean.MessageBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.features.bind.BindStudentNumberActivity;
import cn.torverex.newchannel.features.home.lesson.MicroLessonActivity;
import cn.torverex.newchannel.features.home.lesson.detail.MicroLessonDetailActivity;
import cn.torverex.newchannel.features.me.feedback.FeedbackActivity;
import cn.torverex.newchannel.features.me.grade.detail.GradeDetailActivity;
import cn.torverex.newchannel.features.service.course.CourseActivity;
import cn.torverex.newchannel.features.service.information.InformationActivity;
import cn.torverex.newchannel.features.service.mycalss.detail.circle.detail.ClassCircleDetailActivity;
import cn.torverex.newchannel.features.service.mycalss.stop.ClassStopApplyActivity;
import cn.torverex.newchannel.features.service.shift.LeaveApplyDetailActivity;
import cn.torverex.newchannel.features.service.shift.ShiftApplyDetailActivity;
import cn.torverex.newchannel.features.service.task.TaskDeliverActivity;
import cn.torverex.newchannel.features.service.task.TaskDetailActivity;
import cn.torverex.newchannel.features.service.teachinglog.feedbackdetail.TeachingFeedbackDetailActivity;
import cn.torverex.newchannel.features.service.teachinglog.logdetail.TeachingLogDetailActivity;
import cn.torverex.newchannel.features.service.teachinglog.meeting.MeetingDetailActivity;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.webview.WebActivity;
import cn.torverex.newchannel.webview.invite.OldLeadNewWebActivity;
import cn.torverex.newchannel.webview.news.NewsWebActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends BaseMvpActivity implements MessageDetailRecyclerAdapter.OnMessageClickListener, MessageView {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MessageDetailRecyclerAdapter adapter;
    private String messageType;
    /**
     * Current page set as last passed to showMessages and extended by appendMessages; its last
     * element supplies the load-more cursor.
     */
    private List<MessageBean> messages;
    /**
     * Re-read from UserSession in the cases that need a logged-in user; a null user makes those
     * taps do nothing.
     */
    private UserBean currentUser;

    @Override
    protected BasePresenter createPresenter() {
        // Every presenter call in this activity casts to MessagePresenter, so an override of
        // newPresenter must still return one.
        return newPresenter();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return from the stopped state re-reads the message type, resets the title, shows
        // loading and reloads the first page.
        initViews();
    }

    @Override
    protected void initData() {
        refreshLayout = findViewById(R.id.srl_message);
        recyclerView = findViewById(R.id.rv_message_list);

        // Also installs the refresh footer and a listener whose two gestures both end in
        // loadMessages, differing only in the cursor passed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MessageDetailRecyclerAdapter(this);
        adapter.setOnMessageClickListener(this);
        adapter.setRefreshLayout(refreshLayout);

        recyclerView.setAdapter(adapter);

        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With nothing loaded there is no cursor, so load-more falls back to fetching the
                // first page.
                if (messages == null || messages.size() == 0) {
                    loadMessages("");
                } else {
                    // Cursor is the createTime of the current last message, so the next page
                    // continues after it.
                    loadMessages(messages.get(messages.size() - 1).getCreateTime());
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadMessages("");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initViews() {
        // The "message_type" extra selects the title and is also sent to the server as the
        // category filter.
        messageType = getIntent().getStringExtra("message_type");

        switch (messageType) {
            case "START_LESSON": // 上课提醒
                setTitleText(R.string.course_notify);
                break;
            case "CHECKIN": // 签到提醒
                setTitleText(R.string.check_in_notify);
                break;
            case "HOMEWORK": // 作业提醒
                setTitleText(R.string.task_notify);
                break;
            case "SYSTEM": // 系统提醒
                setTitleText(R.string.system_notify);
                break;
            case "TEACHING": // 教学活动
                setTitleText(R.string.teaching_notify);
                break;
        }
        showLoading();
        loadMessages("");
    }

    protected MessagePresenter newPresenter() {
        return new MessagePresenter();
    }

    @Override
    public void onMessageClick(int position, MessageBean message) {
        // A malformed linkTo, or a required "id" key missing, throws JSONException; it is only
        // logged here, so the tap does nothing visible.
        try {
            openMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openMessage(MessageBean message) throws JSONException {
        // The notification is reported before any routing, so it is reported even if linkTo later
        // turns out empty or unparseable.
        if (!TextUtils.isEmpty(message.getNotificationId())) {
            ((MessagePresenter) presenter).fetchNotification(message.getNotificationId());
        }
        String linkType = message.getLinkType();
        if ("URL".equals(linkType)) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", message.getLinkTo());
            // URL links open the web screen with sharing enabled; any other linkType that is not
            // "APP" opens nothing.
            intent.putExtra("need_share", true);
            startActivity(intent);
        } else if ("APP".equals(linkType)) {
            String linkTo = message.getLinkTo();
            if (TextUtils.isEmpty(linkTo)) {
                // An APP link with no target ends silently after the notification report.
                return;
            }
            JSONObject jsonObject = new JSONObject(linkTo);
            // optString yields "" for absent keys, so a payload without "type" reaches the default
            // branch and its unsupported-version dialog.
            String type = jsonObject.optString("type");
            String id = jsonObject.optString("id");
            switch (type) {
                case "class": {
                    Intent intent = new Intent(this, CourseActivity.class);
                    // The date is optional; without it the course screen receives no "time" extra.
                    JSONObject object = new JSONObject(message.getLinkTo());
                    String date = object.optString("date");
                    if (!TextUtils.isEmpty(date)) {
                        intent.putExtra("time", date);
                    }
                    startActivity(intent);
                    break;
                }
                case "homework":
                case "homeworkHistory":
                    ((MessagePresenter) presenter).fetchHomeworkDetail(id);
                    break;
                case "questionnaire": {
                    currentUser = UserSession.getUser();
                    if (currentUser == null) {
                        return;
                    }
                    Intent intent = new Intent(this, WebActivity.class);
                    // With no business id the user's questionnaire list opens; otherwise the
                    // detail page opens, with pushtype 3 when subType is 1 and 1 otherwise, e.g.
                    // subType 1, qid Q gives "questionnaire-detail?pushtype=3&sno=…&qid=Q".
                    if (TextUtils.isEmpty(message.getBussinessId())) {
                        intent.putExtra("url", "my-questionnaire?sno=" + currentUser.getStudentNumber());
                    } else {
                        intent.putExtra("url", "questionnaire-detail?pushtype=" + (message.getSubType() == 1 ? 3 : 1) + "&sno=" + UserSession.getStudentNumber() + "&qid=" + message.getBussinessId());
                    }
                    startActivity(intent);
                    break;
                }
                case "resource": {
                    currentUser = UserSession.getUser();
                    if (currentUser == null) {
                        return;
                    }
                    startActivity(new Intent(MessageListActivity.this, InformationActivity.class));
                    break;
                }
                case "teachingLog": {
                    // getString, unlike optString, throws when "id" is absent, which ends the tap
                    // in onMessageClick's catch.
                    String logId = jsonObject.getString("id");
                    Intent intent = new Intent(this, TeachingLogDetailActivity.class);
                    intent.putExtra("id", logId);
                    startActivity(intent);
                    break;
                }
                case "teachingFeedback": {
                    String avtiveIdId = jsonObject.getString("id");
                    Intent intent = new Intent(this, TeachingFeedbackDetailActivity.class);
                    intent.putExtra("id", avtiveIdId);
                    startActivity(intent);
                    break;
                }
                case "reschedule": {
                    String rescheduleId = jsonObject.getString("id");
                    Intent intent = new Intent(this, ShiftApplyDetailActivity.class);
                    intent.putExtra("id", rescheduleId);
                    startActivity(intent);
                    break;
                }
                case "leave": {
                    String leaveId = jsonObject.getString("id");
                    Intent intent = new Intent(this, LeaveApplyDetailActivity.class);
                    intent.putExtra("id", leaveId);
                    startActivity(intent);
                    break;
                }
                case "feedback": {
                    startActivity(new Intent(this, FeedbackActivity.class));
                    break;
                }
                case "suspend": {
                    Intent intent = new Intent(MessageListActivity.this, ClassStopApplyActivity.class);
                    intent.putExtra("id", jsonObject.optString("id"));
                    intent.putExtra("message_into", true);
                    // Suspend and transfer share ClassStopApplyActivity; the "type" extra (1 here,
                    // 2 for transfer) tells them apart.
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
                case "transfer": {
                    Intent intent = new Intent(MessageListActivity.this, ClassStopApplyActivity.class);
                    intent.putExtra("id", jsonObject.optString("id"));
                    intent.putExtra("message_into", true);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
                break;
                case "parentsMeeting": {
                    Intent intent = new Intent(MessageListActivity.this, MeetingDetailActivity.class);
                    intent.putExtra("id", jsonObject.optString("id"));
                    startActivity(intent);
                }
                break;
                case "examScore": {//考试成绩
                    Intent intent = new Intent(MessageListActivity.this, GradeDetailActivity.class);
                    intent.putExtra("id", jsonObject.optString("id"));
                    startActivity(intent);
                }
                break;
                case "coupon":
                    currentUser = UserSession.getUser();
                    if (currentUser == null) {
                        return;
                    }
                    // A coupon link needs a bound student number; without one the user is sent to
                    // the binding screen instead.
                    if (TextUtils.isEmpty(currentUser.getStudentNumber())) {
                        startActivity(new Intent(getContext(), BindStudentNumberActivity.class));
                    } else {
                        Intent intent = new Intent(this, WebActivity.class);
                        intent.putExtra("url", "coupon");
                        startActivity(intent);
                    }
                    break;
                case "class_announcement": {
                    String annId = jsonObject.getString("id");
                    Intent intent = new Intent(getContext(), ClassCircleDetailActivity.class);
                    // Only a stub bean is built from the id, with zero comments and the
                    // announcement flag set, for the detail screen to load from.
                    ClassCircleBean info = new ClassCircleBean();
                    info.setNo(annId);
                    info.setCommentCount(0);
                    info.setAnnouncements(true);
                    intent.putExtra("class_circle_info", info);
                    startActivity(intent);
                    break;
                }
                case "microlecture_album": {
                    Intent intent = new Intent(getContext(), MicroLessonDetailActivity.class);
                    // Album links carry their own keys, "album_id" and "microlecture_id", instead
                    // of the shared "id".
                    intent.putExtra("id", jsonObject.optString("album_id"));
                    intent.putExtra("micro_id", jsonObject.optString("microlecture_id"));
                    startActivity(intent);
                    break;
                }
                case "microlecture_albums":
                    startActivity(new Intent(getContext(), MicroLessonActivity.class));
                    break;
                case "news": {
                    Intent intent = new Intent(getContext(), NewsWebActivity.class);
                    intent.putExtra("id", jsonObject.optString("news_id"));
                    startActivity(intent);
                    break;
                }
                case "referral": {
                    currentUser = UserSession.getUser();
                    if (currentUser == null) {
                        return;
                    }
                    // Like coupons, referrals need a bound student number and stop after opening
                    // the binding screen.
                    if (TextUtils.isEmpty(currentUser.getStudentNumber())) {
                        startActivity(new Intent(getContext(), BindStudentNumberActivity.class));
                        return;
                    }
                    Intent intent = new Intent(getContext(), OldLeadNewWebActivity.class);
                    // Maps payload keys onto the bean: "referral_link_to" to link URL, "branch_id"
                    // and "branch_name" to the branch, "id" to campaign id.
                    BranchActionBean object = new BranchActionBean();
                    object.setLinkUrl(jsonObject.optString("referral_link_to"));
                    object.setBranchId(jsonObject.optString("branch_id"));
                    object.setCampaignId(jsonObject.optString("id"));
                    object.setBranchName(jsonObject.optString("branch_name"));
                    intent.putExtra("object", object);
                    startActivity(intent);
                }
                break;
                // Any in-app type not listed above shows the unsupported-version dialog.
                default:
                    ((BaseDefaultDialogFragment.Builder) new BaseDefaultDialogFragment.Builder(MessageListActivity.this)
                            .setLayoutRes(R.layout.fragment_my_dialog_only_define)
                            .setStartPadding(50)
                            .setEndPadding(50)
                            .setTitle(getString(R.string.version_not_support)))
                            .build().show();
                    break;
            }
        }
    }

    public void openHomework(HomeworkDetailBean homework) {
        // Pending states (ASSIGNED, OVERDUE, REWRITE) open the submission screen; COMPLETED and
        // CORRECTED open the detail screen with "completed" false or true; any other state opens
        // nothing.
        switch (homework.getState()) {
            case "ASSIGNED":
            case "OVERDUE":
            case "REWRITE": {
                Intent intent = new Intent(this, TaskDeliverActivity.class);
                intent.putExtra("id", homework.getId());
                intent.putExtra("homework_type", "message");
                startActivity(intent);
                break;
            }
            case "COMPLETED": {
                Intent intent = new Intent(this, TaskDetailActivity.class);
                intent.putExtra("completed", false);
                // Only the COMPLETED route passes need_correct.
                intent.putExtra("need_correct", homework.isNeedCorrect());
                intent.putExtra("homework_type", "message");
                intent.putExtra("id", homework.getId());
                startActivity(intent);
                break;
            }
            case "CORRECTED": {
                Intent intent = new Intent(this, TaskDetailActivity.class);
                intent.putExtra("completed", true);
                intent.putExtra("homework_type", "message");
                intent.putExtra("id", homework.getId());
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * An empty fromId asks for the first page, and the presenter uses that same emptiness to
     * choose replace or append; page size is fixed at 20.
     */
    public void loadMessages(String fromId) {
        ((MessagePresenter) presenter).fetchMessages(messageType, fromId, 20);
    }

    public void showMessages(List<MessageBean> messages) {
        // Replaces the whole list, dropping earlier pages, as a pull-to-refresh should.
        this.messages = messages;
        adapter.setData(messages);
    }

    public void appendMessages(List<MessageBean> messages) {
        // A null or empty page marks the end: with 20 items loaded and an empty reply, the footer
        // switches to no-more-data and the list is unchanged.
        if (messages != null && messages.size() > 0) {
            this.messages.addAll(messages);
            adapter.notifyDataSetChanged();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    public void finishRefresh() {
        if (refreshLayout != null) {
            // The state check means only an active refresh is ended, so the presenter can call
            // both finish methods after every page request.
            if (refreshLayout.getState() == RefreshState.Refreshing) {
                refreshLayout.finishRefresh();
            }
        }
    }

    public void finishLoadMore() {
        if (refreshLayout != null) {
            // Ends load-more only when a load-more is actually running.
            if (refreshLayout.getState() == RefreshState.Loading) {
                refreshLayout.finishLoadMore();
            }
        }
    }
}
