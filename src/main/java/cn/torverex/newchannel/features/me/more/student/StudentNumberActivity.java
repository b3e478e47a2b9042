/*
 * Lets the user switch between bound students. The presenter loads the student list, and
 * showStudentNumbers puts the current student in the header and the others in the list. Tapping a
 * list row asks for confirmation and then has the presenter bind that student's number, and the
 * response redraws the screen the same way. The list is reloaded on every restart, so students
 * added on the binding screen appear when the user comes back.
 */
package cn.torverex.newchannel.features.me.more.student;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.torverex.newchannel.NCApplication;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.UserStudentBean;
import cn.torverex.newchannel.click.DebouncedClickListener;
import cn.torverex.newchannel.features.bind.BindStudentNumberActivity;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.ImageLoader;

import java.util.List;

public class StudentNumberActivity extends BaseMvpActivity implements StudentNumberView {
    @BindView(R.id.iv_user_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_user_no)
    TextView tvUserNo;
    @BindView(R.id.tv_add_student)
    TextView tvAddStudent;
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    /**
     * Holds only the non-current students, and the positions passed to the row click handler index
     * into this list.
     */
    private StudentRecyclerAdapter studentAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_number;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createStudentPresenter();
    }

    @Override
    protected void initData() {
        setTitleText("切换学员");
        rvList.setLayoutManager(new LinearLayoutManager(this));
        studentAdapter = new StudentRecyclerAdapter(this);
        studentAdapter.setOnItemClickListener((view, position) -> showChangeDialog(view, position));
        rvList.setAdapter(studentAdapter);
        tvAddStudent.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(StudentNumberActivity.this, BindStudentNumberActivity.class);
                intent.putExtra("is_add_student", true);
                startActivity(intent);
            }
        });
    }

    private void showChangeDialog(View view, int position) {
        // Taps that ClickRateLimiter reports as too fast are ignored and open no dialog.
        if (ClickRateLimiter.isFastClick()) {
            return;
        }
        new BaseDefaultDialogFragment.Builder(StudentNumberActivity.this)
                .setLayoutRes(R.layout.fragment_my_dialog_selected)
                .setTitle(getString(R.string.is_define_change_student))
                .setNormalPadding()
                .setDefineClickListener(fragment -> changeStudent(position, fragment))
                .build()
                .show();
    }

    private void changeStudent(int position, BaseDialogFragment fragment) {
        // The position comes from the adapter's click callback, so this is the student in the
        // tapped row.
        UserStudentBean bean = studentAdapter.getItem(position);
        ((StudentNumberPresenter) presenter).bindStudentNumber(bean.getStudentNumber());
        fragment.dismiss();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the student list whenever the activity returns from the stopped state, for
        // example after adding a student.
        initViews();
    }

    /**
     * Asks the presenter for the student list, and the result arrives later in showStudentNumbers.
     */
    @Override
    protected void initViews() {
        ((StudentNumberPresenter) presenter).loadStudents();
    }

    protected StudentNumberPresenter createStudentPresenter() {
        return new StudentNumberPresenter();
    }

    public void showStudentNumbers(List<UserStudentBean> data) {
        // An empty list leaves the whole screen as it was.
        if (data.size() == 0) {
            return;
        }
        // The add button is hidden only when exactly three students come back. For example, three
        // students hide it and two students show it.
        tvAddStudent.setVisibility(data.size() == 3 ? View.GONE : View.VISIBLE);
        // Only the first student marked current fills the header.
        for (UserStudentBean bean : data) {
            if (!bean.isCurrent()) {
                continue;
            }
            ImageLoader.loadAvatar(this, ivHead, bean.getAvatarUrl());
            tvName.setText(bean.getName());
            tvUserNo.setText(bean.getStudentNumber());
            // Also stores the current student number in the application-wide channel field.
            NCApplication.channel = bean.getStudentNumber();
            // Removes the current student so the list shows only the others. The break that
            // follows stops the loop before the iterator is used again, which would otherwise
            // throw ConcurrentModificationException.
            data.remove(bean);
            break;
        }
        // When the current student was the only one, the adapter is not updated and keeps the rows
        // it showed before.
        if (data.size() == 0) {
            return;
        }
        studentAdapter.setData(data);
    }

}
