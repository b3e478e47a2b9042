/*
 * Shows a submitted stop-class or transfer-class application as read-only: class details, the
 * reason and explanation, attached images and files, and an approval timeline. newInstance packs
 * the detail bean, class info, from-message flag and apply type into arguments. initData reads
 * those arguments and fills the views, where type 2 takes the transfer branch and any other value
 * takes the stop-class branch. The timeline comes from mapping the state of each server log to one
 * or two display entries. A rejected application that was not opened from a message gets a
 * resubmit button, which opens ClassStopApplyActivity. A SendTypeEvent of type 4 finishes the host
 * activity.
 */
package cn.torverex.newchannel.features.service.mycalss.stop.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.FileAppTaskRecyclerAdapter;
import cn.torverex.newchannel.adapter.ImageGridAdapter;
import cn.torverex.newchannel.adapter.ProcessRecordAdapter;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BaseFragment;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.ClassApplyDetailBean;
import cn.torverex.newchannel.bean.FileBean;
import cn.torverex.newchannel.bean.ImageBean;
import cn.torverex.newchannel.bean.LogsBean;
import cn.torverex.newchannel.bean.MyClassBean;
import cn.torverex.newchannel.bean.event.SendTypeEvent;
import cn.torverex.newchannel.features.service.mycalss.stop.ClassStopApplyActivity;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.utils.display.LeaveStatusUtils;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@TypeMarker
public class ClassApplyDetailFragment extends BaseFragment implements ClassApplyDetailView {


    @BindView(R.id.tv_selected_class)
    TextView tvSelectedClass;
    @BindView(R.id.tv_apply_type)
    TextView tvApplyType;
    @BindView(R.id.tv_class_name)
    TextView tvClassName;
    @BindView(R.id.tv_class_no)
    TextView tvClassNo;
    @BindView(R.id.tv_class_time)
    TextView tvClassTime;
    @BindView(R.id.tv_change_class_no)
    TextView tvChangeClassNo;
    @BindView(R.id.tv_change_campus)
    TextView tvChangeCampus;
    @BindView(R.id.tv_change_start_time)
    TextView tvChangeStartTime;
    @BindView(R.id.tv_change_end_time)
    TextView tvChangeEndTime;
    @BindView(R.id.tv_reason_content)
    TextView tvReasonContent;
    @BindView(R.id.tv_desc_content)
    TextView tvDescContent;
    @BindView(R.id.tv_file)
    TextView tvFile;
    @BindView(R.id.rv_image)
    SwipeRecyclerView rvImage;
    @BindView(R.id.rv_file)
    SwipeRecyclerView rvFile;
    @BindView(R.id.rv_process)
    SwipeRecyclerView rvProcess;
    @BindView(R.id.rl_change_class)
    RelativeLayout rlChangeClass;
    @BindView(R.id.tv_commit_apply)
    TextView tvCommit;
    @BindView(R.id.tv_reason)
    TextView tvReason;
    @BindView(R.id.tv_desc)
    TextView tvDesc;

    /**
     * The detail bean is required: without it, initData fills nothing after reading the arguments.
     */
    private ClassApplyDetailBean detailBean;
    /**
     * True when the screen was opened from a message; in that case the resubmit button stays
     * hidden.
     */
    private boolean fromMessage;
    private int applyType; // 申请类型 1、停课申请 2、转班申请
    /**
     * This may be null; onClick builds one from the detail bean before resubmitting.
     */
    private MyClassBean classInfo;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_apply_detail;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * attended is stored under the "type" key and read back as applyType, so it must be 1 for
     * stop-class or 2 for transfer.
     */
    public static ClassApplyDetailFragment newInstance(ClassApplyDetailBean detailBean, MyClassBean classInfo, boolean mesInto, int attended) {
        ClassApplyDetailFragment fragment = new ClassApplyDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("object", detailBean);
        bundle.putSerializable("class_info", classInfo);
        bundle.putSerializable("message_into", mesInto);
        bundle.putInt("type", attended);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        // Images show in a 3-column grid; files and process records show in vertical lists.
        rvImage.setLayoutManager(new GridLayoutManager(getHostActivity(), 3));
        rvFile.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        rvProcess.setLayoutManager(new LinearLayoutManager(getHostActivity()));
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments, no view is filled.
        if (bundle == null) {
            return;
        }
        detailBean = (ClassApplyDetailBean) bundle.getSerializable("object");
        classInfo = (MyClassBean) bundle.getSerializable("class_info");
        // getInt returns 0 when the key is absent; that takes the stop-class branch below, and an
        // APPROVED log then adds no entry.
        applyType = bundle.getInt("type");
        fromMessage = bundle.getBoolean("message_into");
        if (detailBean == null) {
            return;
        }

        // Only a transfer shows the target class block, with its server timestamps cut down to
        // yyyy-MM-dd.
        if (2 == applyType) {
            // 转班
            rlChangeClass.setVisibility(View.VISIBLE);
            tvSelectedClass.setVisibility(View.VISIBLE);
            tvChangeClassNo.setText(detailBean.getAimedClassNo());
            tvChangeCampus.setText(detailBean.getAimedClassCampus());
            tvChangeStartTime.setText(DateUtils.convertDateFormat(detailBean.getAimedClassStartTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
            tvChangeEndTime.setText(DateUtils.convertDateFormat(detailBean.getAimedClassEndTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
            tvReason.setText("转班原因");
            tvDesc.setText("转班说明");
        } else {
            tvReason.setText("停课原因");
            tvDesc.setText("停课说明");
        }
        tvApplyType.setVisibility(View.VISIBLE);
        LeaveStatusUtils.applyApprovalStatus(tvApplyType, detailBean.getState());

        // Resubmit appears only for the three rejection states, and only when the screen was not
        // opened from a message.
        if (!fromMessage && ("REJECTED_BY_ASSISTANT".equals(detailBean.getState())
                || "REJECTED_BY_CAMPUS".equals(detailBean.getState())
                || "REJECTED_BY_ADMIN".equals(detailBean.getState()))) {
            tvCommit.setVisibility(View.VISIBLE);
            tvCommit.setText("重新发起");
        }

        tvClassName.setText(detailBean.getEasClassNo());
        tvClassNo.setText(detailBean.getEasClassType());

        // The label comes from a string resource, then the start and end dates are appended in
        // yyyy.MM.dd format, joined by a dash.
        tvClassTime.setText(getString(R.string.my_class_time));
        tvClassTime.append(DateUtils.convertDateFormat(detailBean.getClassStartTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy.MM.dd"));
        tvClassTime.append("-");
        tvClassTime.append(DateUtils.convertDateFormat(detailBean.getClassEndTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy.MM.dd"));

        String reasonType = detailBean.getReasonType();
        tvReasonContent.setText(LeaveStatusUtils.getLeaveReasonText(reasonType));

        // For the OTHERS reason, the free-text note is added after a colon.
        if ("OTHERS".equals(reasonType)) {
            tvReasonContent.append(":" + detailBean.getNote());
        }

        tvDescContent.setText(detailBean.getExplain());


        String images = detailBean.getImages();
        List<FileBean> files = detailBean.getFiles();
        // The attachment section is hidden only when there are no images and no files.
        if (TextUtils.isEmpty(images) && (files == null || files.size() == 0)) {
            tvFile.setVisibility(View.GONE);
            rvFile.setVisibility(View.GONE);
            rvImage.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(images)) {
                // Images arrive as one comma-separated string, so "a,b" becomes two ImageBeans;
                // Java's split drops trailing empty pieces.
                String[] strUrl = images.split(",");
                ArrayList<ImageBean> imageBeans = new ArrayList<>();
                for (String url : strUrl) {
                    imageBeans.add(new ImageBean(url));
                }

                ImageGridAdapter imageAdapter = new ImageGridAdapter(getHostActivity(), imageBeans);
                rvImage.setNestedScrollingEnabled(false);
                rvImage.setAdapter(imageAdapter);
            }

            // The file adapter is set whenever any attachment exists, even if there are only
            // images.
            FileAppTaskRecyclerAdapter fileAdapter = new FileAppTaskRecyclerAdapter(getHostActivity(), files);
            fileAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Fast repeat taps are dropped before the presenter opens a preview of the
                    // file's URL and name.
                    if (ClickRateLimiter.isFastClick()) {
                        return;
                    }
                    FileBean bean = (FileBean) fileAdapter.getItem(position);
                    ((ClassApplyDetailPresenter) presenter).openPreview(bean.getUrl(), bean.getName());
                }
            });
            rvFile.setNestedScrollingEnabled(false);
            rvFile.setAdapter(fileAdapter);
        }

        List<ClassApplyDetailBean.LogsBean> logs = detailBean.getLogs();
        ProcessRecordAdapter processAdapter = new ProcessRecordAdapter(getHostActivity());
        rvProcess.setNestedScrollingEnabled(false);
        rvProcess.setAdapter(processAdapter);

        // Logs are walked in list order, and only the one at index 0 is flagged as first.
        int len = logs.size();
        ArrayList<LogsBean> logItems = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            // Only the first log may add a "waiting for review" entry ahead of its own entry,
            // which shows the step that is still pending.
            boolean first = i == 0;
            addLogItems(logItems, logs.get(i), first);
        }
        processAdapter.setData(logItems);
    }

    private void addLogItems(List<LogsBean> targetLogs, ClassApplyDetailBean.LogsBean logBean, boolean first) {
        // A pending state records that the step before it is done: PENDING_BY_CAMPUS adds the
        // assistant's approval, and PENDING_BY_ADMIN adds the campus approval. Unknown states add
        // nothing.
        switch (logBean.getState()) {
            case "PENDING_BY_ASSISTANT":
                if (first) {
                    targetLogs.add(createLog("助教：等待助教审核", ""));
                }
                // The student entry uses the display name from the current session, not a field of
                // the log.
                targetLogs.add(createFormattedLog("学生：%s提出申请", UserSession.getDisplayName(), logBean.getCreateTime()));
                break;
            case "PENDING_BY_CAMPUS":
                if (first) {
                    targetLogs.add(createLog("校区：等待校区审核", ""));
                }
                targetLogs.add(createFormattedLog("助教：%s审核同意", logBean.getEasOperator(), logBean.getCreateTime()));
                break;
            case "PENDING_BY_ADMIN":
                if (first) {
                    targetLogs.add(createLog("教务：等待教务审核", ""));
                }
                targetLogs.add(createLog("校区：校区审核同意", logBean.getCreateTime()));
                break;
            case "REJECTED_BY_ASSISTANT":
                // This entry is built directly because it combines two values, the operator and
                // the comment, while createFormattedLog takes only one.
                LogsBean logItem = new LogsBean();
                logItem.setCreateTime(logBean.getCreateTime());
                logItem.setComment("助教：" + logBean.getEasOperator() + "审核拒绝" + "\n拒绝原因：" + logBean.getComment());
                targetLogs.add(logItem);
                break;
            case "REJECTED_BY_CAMPUS":
                targetLogs.add(createFormattedLog("校区：校区审核拒绝\n拒绝原因：%s", logBean.getComment(), logBean.getCreateTime()));
                break;
            case "REJECTED_BY_ADMIN":
                // The reason line is left out when the admin rejection has no comment.
                if (TextUtils.isEmpty(logBean.getComment())) {
                    targetLogs.add(createLog("教务：教务审核拒绝", logBean.getCreateTime()));
                } else {
                    targetLogs.add(createFormattedLog("教务：教务审核拒绝\n拒绝原因：%s", logBean.getComment(), logBean.getCreateTime()));
                }
                break;
            case "APPROVED":
                // An APPROVED log adds an entry only for apply types 1 and 2.
                if (applyType == 2) {
                    targetLogs.add(createLog("教务：教务已操作转班", logBean.getCreateTime()));
                } else if (applyType == 1) {
                    targetLogs.add(createLog("教务：教务已操作停课", logBean.getCreateTime()));
                }
                break;
            default:
                break;
        }
    }

    private LogsBean createLog(String comment, String createTime) {
        LogsBean logBean = new LogsBean();
        logBean.setComment(comment);
        logBean.setCreateTime(createTime);
        return logBean;
    }

    /**
     * Fills the single %s with arg using the default locale; for example, the format "X%sY" with
     * arg "A" gives the comment "XAY".
     */
    private LogsBean createFormattedLog(String format, String arg, String createTime) {
        LogsBean logBean = createLog(String.format(Locale.getDefault(), format, arg), createTime);
        return logBean;
    }

    @OnClick({
            R.id.tv_commit_apply
    })
    @Override
    public void onClick(View view) {
        // The base handler runs first, then the resubmit case is handled.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_commit_apply:
                if (ClickRateLimiter.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(getHostActivity(), ClassStopApplyActivity.class);

                // When no class info was passed in, it is rebuilt from the detail bean's fields,
                // with the dates cut to yyyy-MM-dd, so the apply screen gets the same class.
                if (classInfo == null) {
                    classInfo = new MyClassBean();
                    classInfo.setIds(detailBean.getEasClassId());
                    classInfo.setOrgIds(detailBean.getEasOrgId());
                    classInfo.setOrderIds(detailBean.getEasOrderId());
                    classInfo.setNumbers(detailBean.getEasClassNo());
                    classInfo.setProductNames(detailBean.getEasClassType());
                    classInfo.setProductIds(detailBean.getEasClassTypeId());
                    classInfo.setStartDate(DateUtils.convertDateFormat(detailBean.getClassStartTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
                    classInfo.setEndDate(DateUtils.convertDateFormat(detailBean.getClassEndTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
                }

                intent.putExtra("object", classInfo);
                intent.putExtra("type", applyType);
                // The resend flag marks the launch as a resubmission of this application.
                intent.putExtra("resend", true);
                startActivity(intent);
                break;
        }
    }

    protected ClassApplyDetailPresenter newPresenter() {
        return new ClassApplyDetailPresenter();
    }

    /**
     * This is delivered on the main thread; only event type 4 finishes the host activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(SendTypeEvent event) {
        if (4 == event.getType()) {
            activity.finish();
        }
    }
}
