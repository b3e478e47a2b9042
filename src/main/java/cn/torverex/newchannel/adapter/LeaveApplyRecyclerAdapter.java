/*
 * Lists a user's leave and lesson-change applications, one card per ApplyListBean, each carrying a
 * leave object or a reschedule object. convert takes the card's tag, status text and colour,
 * cancel-button visibility and a nested ListView of lessons from whichever object it finds. It
 * then wires two click paths: tapping a lesson row opens the matching detail activity, and the
 * cancel button asks for confirmation in a dialog before handing the id to the
 * OnApplyActionListener. The last card gets a larger bottom margin, and an empty list shows one
 * placeholder row of type 2.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.ApplyBean;
import cn.torverex.newchannel.bean.ApplyListBean;
import cn.torverex.newchannel.features.service.shift.LeaveApplyDetailActivity;
import cn.torverex.newchannel.features.service.shift.ShiftApplyDetailActivity;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * -申请记录列表适配器
 */

public class LeaveApplyRecyclerAdapter extends BaseRecyclerAdapter<ApplyListBean> {

    /**
     * Used to reach resources, build the nested lesson adapter, show the cancel dialog and start
     * detail activities.
     */
    private Context context;
    /**
     * Receives confirmed cancellations; while it is null, tapping the cancel button does nothing.
     */
    private OnApplyActionListener listener;

    public LeaveApplyRecyclerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The listener is read when the cancel button is tapped, not when a card is bound, so setting
     * it after the list is shown still takes effect.
     */
    public void setOnApplyActionListener(OnApplyActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder, ApplyListBean t, final int position) {
        if (getItemViewType(position) == 2) {
            //数据为空
            return;
        }
        if (t == null) {
            return;
        }
        LinearLayout llMain = holder.findView(R.id.ll_main);
        TextView tvLeaveType = holder.findView(R.id.tv_apply_type);
        TextView tvLeaveStatus = holder.findView(R.id.tv_apply_status);
        TextView tvCancel = holder.findView(R.id.tv_cancel);
        ListView lvLeave = holder.findView(R.id.lv_apply);
        TextView tvCreateTime = holder.findView(R.id.tv_create_time);

        //数据初始化
        final ApplyListBean.Leave leave = t.getLeave();
        // A bean is shown as a leave whenever getLeave() is non-null, even if it also has a
        // reschedule; the reschedule branch runs only when the leave is null.
        final ApplyListBean.RescheduleBean reschedule = t.getReschedule();

        //请假时
        if (leave != null) {
            // Leave cards use the leave tag text with its own background and text colours; change
            // cards below use the orange pair instead.
            tvLeaveType.setText(R.string.leave);
            tvLeaveType.setBackgroundColor(context.getResources().getColor(R.color.bg_chat_name_solid));
            tvLeaveType.setTextColor(context.getResources().getColor(R.color.text_apply_status));

            //获取申请时间
            String createTime = leave.getCreateTime();
            createTime = DateUtils.formatIsoDateTime(createTime);
            tvCreateTime.setText(createTime);

            //请假状态
            String leaveState = leave.getState();
            // Only PENDING makes the cancel button visible; every other listed state hides it. A
            // state matching no case changes neither the status text nor the button.
            switch (leaveState) {
                case "PENDING":     //待审核
                    tvLeaveStatus.setText(R.string.apply_review);
                    tvLeaveStatus.setTextColor(context.getResources().getColor(R.color.text_blue));
                    //展示取消按钮
                    tvCancel.setVisibility(View.VISIBLE);
                    break;
                case "APPROVED":    //通过
                    tvLeaveStatus.setText(R.string.apply_pass);
                    tvLeaveStatus.setTextColor(context.getResources().getColor(R.color.text_green));
                    tvCancel.setVisibility(View.GONE);
                    break;
                case "REJECTED":    //被拒绝
                    tvLeaveStatus.setText(R.string.apply_not_pass);
                    tvLeaveStatus.setTextColor(context.getResources().getColor(R.color.red));
                    tvCancel.setVisibility(View.GONE);
                    break;
                case "CANCELED":    //已取消
                    tvLeaveStatus.setText(R.string.apply_cancel);
                    tvLeaveStatus.setTextColor(context.getResources().getColor(R.color.text_green));
                    tvCancel.setVisibility(View.GONE);
            }

            //创建集合，设置适配器
            ApplyLessonAdapter lessonAdapter = new ApplyLessonAdapter(context);
            // A leave covers exactly one lesson, so a one-element list of LessonsBean is built
            // from the leave's own lesson fields to feed ApplyLessonAdapter, which takes lesson
            // beans.
            ApplyBean.LessonsBean bean = new ApplyBean.LessonsBean();
            List<ApplyBean.LessonsBean> list = new ArrayList<>();
            bean.setEasLessonId(leave.getEasLessonId());
            bean.setEndTime(leave.getLessonEndTime());
            bean.setStartTime(leave.getLessonStartTime());
            bean.setName(leave.getLessonName());
            list.add(bean);
            lessonAdapter.setLessons(list);
            // A new lesson adapter is created on every bind, so the recycled ListView only ever
            // shows this card's lessons.
            lvLeave.setAdapter(lessonAdapter);

            //换课时
        } else if (reschedule != null) {
            // Change applications get the shift tag with an orange background and orange text.
            tvLeaveType.setText(R.string.shift);
            tvLeaveType.setBackgroundColor(context.getResources().getColor(R.color.bg_orange_2));
            tvLeaveType.setTextColor(context.getResources().getColor(R.color.bg_orange));

            //获取申请时间
            String createTime = reschedule.getCreateTime();
            createTime = DateUtils.formatIsoDateTime(createTime);
            tvCreateTime.setText(createTime);

            //换课状态
            String changeState = reschedule.getState();
            // Only PENDING_BY_ASSISTANT shows the cancel button; once the change is at the admin
            // stage or in any final state the button is hidden. A state matching no case leaves
            // both views as they were.
            switch (changeState) {
                case "PENDING_BY_ASSISTANT":    //助教待审核
                    tvLeaveStatus.setText(R.string.shift_pending_by_assistant);
                    tvLeaveStatus.setTextColor(context.getResources().getColor(R.color.text_blue));
                    //展示取消按钮
                    tvCancel.setVisibility(View.VISIBLE);
                    break;
                case "PENDING_BY_ADMIN":        //管理员待审核
                    tvLeaveStatus.setText(R.string.shift_pending_by_admin);
                    tvLeaveStatus.setTextColor(context.getResources().getColor(R.color.text_blue));
                    tvCancel.setVisibility(View.GONE);
                    break;
                case "APPROVED":                //管理员已同意
                    tvLeaveStatus.setText(R.string.shift_approved);
                    tvLeaveStatus.setTextColor(context.getResources().getColor(R.color.text_green));
                    tvCancel.setVisibility(View.GONE);
                    break;
                case "REJECTED_BY_ASSISTANT":   //助教拒绝
                    tvLeaveStatus.setText(R.string.shift_rejected_by_assistant);
                    tvLeaveStatus.setTextColor(context.getResources().getColor(R.color.red));
                    tvCancel.setVisibility(View.GONE);
                    break;
                case "REJECTED_BY_ADMIN":       //管理员拒绝
                    tvLeaveStatus.setText(R.string.shift_rejected_by_admin);
                    tvLeaveStatus.setTextColor(context.getResources().getColor(R.color.red));
                    tvCancel.setVisibility(View.GONE);
                    break;
                case "CANCELED":                //已取消
                    tvLeaveStatus.setText(R.string.shift_cancel);
                    tvLeaveStatus.setTextColor(context.getResources().getColor(R.color.text_green));
                    tvCancel.setVisibility(View.GONE);
                    break;
            }

            //创建集合，设置适配器
            ApplyLessonAdapter lessonAdapter = new ApplyLessonAdapter(context);
            // At most two lessons are handed on: subList(0, 2) is a view of the first two
            // elements, so a change covering 3 lessons shows 2, while one covering 1 or 2 lessons
            // shows them all.
            List<ApplyBean.LessonsBean> lessons = reschedule.getLessons();
            //最多展示两条课程信息
            lessonAdapter.setLessons(lessons.size() > 2 ? lessons.subList(0, 2) : lessons);
            lvLeave.setAdapter(lessonAdapter);
        }

        //设置各种点击事件
        setItemClickAction(lvLeave, leave, reschedule);
        // Both click listeners are replaced on every bind so their closures hold this card's leave
        // and reschedule rather than those of the card the recycled holder showed before.
        setCancelClickAction(tvCancel, leave, reschedule);
        // 最后一条设置底部间距
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) llMain.getLayoutParams();
        // The layout's original bottom margin is kept in a view tag the first time a holder is
        // bound; without it, a holder that was once the last card would keep the 6dp margin after
        // being recycled to another position.
        Object baseMargin = llMain.getTag(R.id.ll_main);
        if (baseMargin == null) {
            baseMargin = params.bottomMargin;
            llMain.setTag(R.id.ll_main, baseMargin);
        }
        // getDataCount() - 1 is the last real item: with 4 applications only position 3 gets 6dp,
        // which DensityUtils converts to pixels.
        if (position == (getDataCount() - 1)) {
            params.bottomMargin = DensityUtils.dp2px(context, 6);
        } else {
            // Every other card gets back the margin stored in the tag.
            params.bottomMargin = (Integer) baseMargin;
        }
        llMain.setLayoutParams(params);
    }

    /**
     * -设置item点击事件
     *
     * @param lvLeave    ListView控件
     * @param leave      请假类
     * @param reschedule 换课类
     */
    private void setItemClickAction(ListView lvLeave, final ApplyListBean.Leave leave, final ApplyListBean.RescheduleBean reschedule) {
        // Every lesson row in a card opens the same detail screen, because the clicked row's
        // position and id are not used.
        lvLeave.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here the reschedule is checked before the leave, so a bean that has both opens
                // ShiftApplyDetailActivity.
                if (reschedule != null) {
                    //判断是换课
                    Intent intent = new Intent(context, ShiftApplyDetailActivity.class);
                    // Only the application id is passed to the detail screen, under the key "id".
                    intent.putExtra("id", reschedule.getId());
                    context.startActivity(intent);
                } else if (leave != null) {
                    //判断是请假
                    Intent intent = new Intent(context, LeaveApplyDetailActivity.class);
                    // Leave details get the leave's id under the same "id" key.
                    intent.putExtra("id", leave.getId());
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * -设置取消按钮点击事件
     *
     * @param tvCancel   取消按钮
     * @param leave      请假类
     * @param reschedule 换课类
     */
    private void setCancelClickAction(TextView tvCancel, final ApplyListBean.Leave leave, final ApplyListBean.RescheduleBean reschedule) {
        // The tap opens a confirmation dialog; the cancellation itself happens only when the
        // dialog's confirm click runs cancelApply.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is offered only while a listener is set, since confirming it calls
                // the listener.
                if (listener != null) {
                    //请假弹窗
                    ((BaseDefaultDialogFragment.Builder) new BaseDefaultDialogFragment.Builder(context)
                            .setLayoutRes(R.layout.fragment_my_dialog_apply)
                            .setTitle(context.getResources().getString(R.string.are_you_cancel))
                            .setStartPadding(50)
                            .setEndPadding(50)
                            .setDefineClickListener(fragment -> cancelApply(reschedule, leave, fragment)))
                            .build().show();
                }
            }

            //弹窗底部取消/是
            private void cancelApply(ApplyListBean.RescheduleBean reschedule, ApplyListBean.Leave leave, BaseDialogFragment fragment) {
                //判断是换课
                if (reschedule != null) {
                    // The reschedule id is chosen before the leave id, the same order used for
                    // item clicks; the dialog is dismissed afterwards in every case, even when
                    // neither object is present.
                    listener.cancelReschedule(reschedule.getId());
                }//判断是请假
                else if (leave != null) {
                    // A leave is cancelled by its own id through the separate cancelLeave
                    // callback.
                    listener.cancelLeave(leave.getId());
                }
                //关闭弹窗
                fragment.dismiss();
            }
        });
    }

    /**
     * Callbacks fired after the user confirms cancellation in the dialog; the adapter passes only
     * the id and leaves the cancellation itself to the implementer.
     */
    public interface OnApplyActionListener {
        /**
         * -取消换课
         * @param id 换课 id
         */
        void cancelReschedule(String id);
        /**
         * -取消请假
         * @param id 请假 id
         */
        void cancelLeave(String id);
    }


    @Override
    public int getItemCount() {
        // Reports one row when there are no applications so that the type-2 placeholder appears.
        return getDataCount() == 0 ? 1 : getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the application card and type 2 the empty placeholder; the type depends only
        // on whether the list is empty, never on the position.
        if (getDataCount() == 0) return 2;
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 gets the shared empty layout; any other type gets the application card layout.
        if (viewType == 2) {
            return new ViewHolder(parent, R.layout.empty_data_list);
        } else {
            return new ViewHolder(parent, R.layout.item_leave_course_recycler_layout);
        }
    }

}
