/*
 * Shows a student's submitted homework and, when the "completed" extra is true, the teacher's
 * correction beside it. initViews reads the flags and decides which sections and buttons are
 * visible, then asks the presenter to load the detail; showHomework fills the submitted and
 * corrected lists, labels and the two audio players from the bean. The two players are linked, so
 * starting one pauses the other. Tapping a file goes through openFile, which sends MP3 files to
 * the audio player activity and document files to the presenter's preview, passing "APP" for
 * submitted files and "EAS" for corrected ones. The modify button asks for confirmation and then
 * opens CommitTaskActivity, and the task section opens TaskDeliverActivity in read-only mode.
 */
package cn.torverex.newchannel.features.service.task;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.FileAppTaskRecyclerAdapter;
import cn.torverex.newchannel.adapter.FileTaskRecyclerAdapter;
import cn.torverex.newchannel.adapter.ImageGridAdapter;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.AudioBean;
import cn.torverex.newchannel.bean.FileBean;
import cn.torverex.newchannel.bean.HomeworkDetailBean;
import cn.torverex.newchannel.bean.ImageBean;
import cn.torverex.newchannel.features.service.information.detail.AudioPlayGeneralActivity;
import cn.torverex.newchannel.features.service.task.commit.CommitTaskActivity;
import cn.torverex.newchannel.features.service.task.history.HistoryTaskActivity;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.FileUtils;
import cn.torverex.newchannel.utils.ToastUtils;
import cn.torverex.newchannel.widget.Mp3PlayerView;

import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 我的任务 的跳转页面
 */
@TypeMarker
public class TaskDetailActivity extends BaseMvpActivity<TaskDetailPresenter> implements TaskDetailView {

    //已提交作业  图片、文件、音频
    private SwipeRecyclerView submitImageRecyclerView, submitFileRecyclerView;
    private Mp3PlayerView submitAudioPlayer;
    /**
     * Filled directly with the bean's ImageBean list, unlike correctImages, which are wrapped from
     * URL strings.
     */
    private List<ImageBean> submitImages;
    /**
     * Submitted files carry their own display name and URL, so openFile gets the stored name
     * unchanged.
     */
    private List<FileBean> submitFiles;
    private ImageGridAdapter submitImageAdapter;
    private FileAppTaskRecyclerAdapter submitFileAdapter;

    //老师已批改作业  图片、文件、音频
    private SwipeRecyclerView correctImageRecyclerView, correctFileRecyclerView;
    private Mp3PlayerView correctAudioPlayer;
    /**
     * Corrected files are plain URLs; their name is taken from the last path segment when tapped.
     */
    private ArrayList<String> correctFiles;
    private List<ImageBean> correctImages;
    private ImageGridAdapter correctImageAdapter;
    private FileTaskRecyclerAdapter correctFileAdapter;

    //布局
    private LinearLayout correctLayout, deliverLayout;
    private TextView lessonTitleView, commitTimeView, submitTextView, correctTimeView, correctTextView;
    private TextView gradeView, modifyButton, statusView;
    private HomeworkDetailBean homework;
    private String homeworkType, homeworkId;

    /**
     * Both flags are read in initViews and default to true. showHomework reads completed to decide
     * whether to fill the correction section, so it must be set before the detail loads.
     */
    private boolean completed, needCorrect;

    @Override
    protected TaskDetailPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_task_detail;
    }

    @Override
    protected void initData() {
        setTitleText(R.string.my_task);

        correctLayout = findViewById(R.id.ll_correct);
        deliverLayout = findViewById(R.id.ll_task_deliver);
        lessonTitleView = findViewById(R.id.tv_lesson_title);
        commitTimeView = findViewById(R.id.tv_commit_time);
        submitTextView = findViewById(R.id.tv_add_description);

        correctTimeView = findViewById(R.id.tv_correct_time);
        correctTextView = findViewById(R.id.tv_add_teacher_comments);
        gradeView = findViewById(R.id.tv_grade);
        modifyButton = findViewById(R.id.tv_modify);
        statusView = findViewById(R.id.tv_pending_correction);

        submitAudioPlayer = findViewById(R.id.mp3_view);
        correctAudioPlayer = findViewById(R.id.mp3_teacher_comments);
        submitImageRecyclerView = findViewById(R.id.rv_image);
        correctImageRecyclerView = findViewById(R.id.rv_image_teacher_comments);
        submitFileRecyclerView = findViewById(R.id.rv_file);
        correctFileRecyclerView = findViewById(R.id.rv_file_teacher_comments);
        // Both clicks are handled by onClick below, which switches on the view id.
        modifyButton.setOnClickListener(this);
        deliverLayout.setOnClickListener(this);

        //音频播放相关设置
        submitAudioPlayer.setOnStatusListener(new Mp3PlayerView.OnStatusListener() {
            @Override
            public void onStartPlay() {
                //当前的播放器开始播放时，暂停另一个播放器的播放
                if ((correctAudioPlayer != null) && correctAudioPlayer.isPlaying()) {
                    // Starting the submitted audio pauses the correction audio if it is playing,
                    // so the two never play at the same time; the listener below mirrors this.
                    correctAudioPlayer.pausePlayer();
                }
            }

            @Override
            public void onPausePlayer() {
            }
        });

        // Mirror of the listener above: starting the correction audio pauses the submitted one.
        correctAudioPlayer.setOnStatusListener(new Mp3PlayerView.OnStatusListener() {
            @Override
            public void onStartPlay() {
                if ((submitAudioPlayer != null) && submitAudioPlayer.isPlaying()) {
                    submitAudioPlayer.pausePlayer();
                }
            }

            @Override
            public void onPausePlayer() {

            }
        });


        //提交作业图片列表
        GridLayoutManager submitLayoutManager = new GridLayoutManager(getContext(), 3);
        // Both image grids show three images per row.
        submitImageRecyclerView.setLayoutManager(submitLayoutManager);
        //老师批改完成后图片列表
        GridLayoutManager correctLayoutManager = new GridLayoutManager(getContext(), 3);
        correctImageRecyclerView.setLayoutManager(correctLayoutManager);

        //文件管理
        submitFileRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        correctFileRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        submitImages = new ArrayList<>();
        submitFiles = new ArrayList<>();
        submitImageAdapter = new ImageGridAdapter(getContext(), submitImages);
        // Nested scrolling and drag reordering are turned off for the same reasons in both grids.
        submitImageRecyclerView.setNestedScrollingEnabled(false);
        submitImageRecyclerView.setLongPressDragEnabled(false);
        submitImageRecyclerView.setAdapter(submitImageAdapter);

        //提交作业文件
        submitFileAdapter = new FileAppTaskRecyclerAdapter(getContext(), submitFiles);
        // Submitted files pass their stored name, not lowercased, with the "commit" source, so
        // openFile builds the playlist from submitFiles.
        submitFileRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (ClickRateLimiter.isFastClick()) return;
                FileBean fileBean = submitFiles.get(position);
                String name = fileBean.getName();
                String fileUrl = fileBean.getUrl();
                openFile(name, fileUrl, "commit");
            }
        });
        submitFileRecyclerView.setAdapter(submitFileAdapter);

        //老师已批改作业
        correctImages = new ArrayList<>();
        correctFiles = new ArrayList<>();
        correctImageAdapter = new ImageGridAdapter(getContext(), correctImages);
        correctImageRecyclerView.setNestedScrollingEnabled(false);
        correctImageRecyclerView.setLongPressDragEnabled(false);
        correctImageRecyclerView.setAdapter(correctImageAdapter);

        //老师批改作业文件
        correctFileAdapter = new FileTaskRecyclerAdapter(getContext(), correctFiles);
        correctFileRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (ClickRateLimiter.isFastClick()) return;
                String fileUrl = correctFiles.get(position);
                String[] split = fileUrl.split("/");
                String fileName = "";
                if (split.length > 0) {
                    fileName = split[split.length - 1];
                    fileName = fileName.toLowerCase();

                    openFile(fileName, fileUrl, "correct");
                } else {
                    ToastUtils.show("不支持查看该文件");
                }
            }
        });
        correctFileRecyclerView.setAdapter(correctFileAdapter);
        //统计事件
        MobclickAgent.onEvent(getContext(), "homeworkDetail");
    }


    @Override
    protected void initViews() {
        Intent intent = getIntent();

        // If the extras are missing, the screen acts as completed and needing correction: the
        // correction section is shown and the modify button is hidden.
        completed = intent.getBooleanExtra("completed", true);
        needCorrect = intent.getBooleanExtra("need_correct", true);
        homeworkType = intent.getStringExtra("homework_type");
        homeworkId = intent.getStringExtra("id");
        // With completed false, the modify button appears only when needCorrect is true. For
        // example, completed=false and needCorrect=false hides both the correction section and the
        // button.
        if (!completed) {//未提交作业
            correctLayout.setVisibility(View.GONE);
            if (needCorrect) {
                modifyButton.setVisibility(View.VISIBLE);
            } else {
                modifyButton.setVisibility(View.GONE);
            }
        } else {
            correctLayout.setVisibility(View.VISIBLE);
            modifyButton.setVisibility(View.GONE);

        }
        // The load is requested only after the flags are set, because showHomework branches on
        // completed.
        presenter.loadHomeworkDetail(homeworkId);
    }


    protected TaskDetailPresenter newPresenter() {
        return new TaskDetailPresenter();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (ClickRateLimiter.isFastClick()) return;

        switch (v.getId()) {
            // Modifying is not done directly; it waits for confirmation in the dialog.
            case R.id.tv_modify:
                //修改任务
                showModifyDialog();
                break;

            //查看作业详情
            case R.id.ll_task_deliver:
                Intent intent = new Intent(TaskDetailActivity.this, TaskDeliverActivity.class);
                // Opens the task's own detail with "checked" set so its upload button starts
                // hidden; the id is omitted if the detail has not loaded.
                intent.putExtra("checked", true);
                if (homework != null) {
                    intent.putExtra("id", homework.getId());
                }
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 显示修改任务对话框
     */
    private void showModifyDialog() {
        // Confirming the dialog is the only path to startCommitTask.
        String msg = TaskDetailActivity.this.getResources().getString(R.string.is_define_modify_task);
        new BaseDefaultDialogFragment.Builder(TaskDetailActivity.this)
                .setLayoutRes(R.layout.fragment_my_dialog_selected)
                .setTitle(msg)
                .setNormalPadding()
                .setDefineClickListener(fragment -> startCommitTask(fragment))
                .build()
                .show();
    }

    /**
     * Passes the loaded bean and the type to the commit screen, then closes the confirming dialog;
     * homework is null if the detail has not loaded.
     */
    private void startCommitTask(BaseDialogFragment fragment) {
        Intent intent = new Intent(TaskDetailActivity.this, CommitTaskActivity.class);
        intent.putExtra("homework_detail", homework);
        intent.putExtra("homework_type", homeworkType);
        startActivity(intent);
        fragment.dismiss();
    }

    /**
     * 查看文件：
     *
     * @param fileName 文件名
     * @param fileUrl  文件下载地址
     * @param from     commit:提交作业的文件地址
     */
    private void openFile(String fileName, String fileUrl, String from) {
        // The MP3 check runs on the name, while the playlists below filter on URLs.
        if (FileUtils.isMp3File(fileName)) {//音频文件
            //音频浏览器
            Intent intent = new Intent(getContext(), AudioPlayGeneralActivity.class);
            intent.putExtra("url", fileUrl);
            // From "commit", the playlist and title list are built in parallel from submitFiles,
            // so index i of one matches index i of the other. Any other source, such as "correct",
            // builds a URL-only playlist from correctFiles.
            if ("commit".endsWith(from)) {
                ArrayList<String> urlList = new ArrayList<>();
                ArrayList<String> titleList = new ArrayList<>();
                for (FileBean fileBean : submitFiles) {
                    if (FileUtils.isMp3File(fileBean.getUrl())) {
                        urlList.add(fileBean.getUrl());
                        titleList.add(fileBean.getName());
                    }
                }
                intent.putExtra("array_list_title", titleList);
                intent.putExtra("array_list", urlList);

            } else {
                ArrayList<String> audioUrls = new ArrayList<>();
                for (String u : correctFiles) {
                    if (FileUtils.isMp3File(u)) {
                        audioUrls.add(u);
                    }
                }
                intent.putExtra("array_list", audioUrls);
            }
            startActivity(intent);

        } else {
            // Only document files are previewed; a file that is neither MP3 nor a document does
            // nothing here, and no toast is shown. The third argument tells the presenter which
            // side the file came from.
            if (FileUtils.isDocFile(fileName)) {
                if ("commit".endsWith(from)) {
                    presenter.previewFile(fileUrl, fileName, "APP");
                } else {
                    presenter.previewFile(fileUrl, fileName, "EAS");
                }

            }
        }
    }


    @Override
    protected void onRightTextClick(View v) {
        super.onRightTextClick(v);

        Intent intent = new Intent(TaskDetailActivity.this, HistoryTaskActivity.class);
        if (homework != null) {
            intent.putExtra("id", homework.getId());
        }
        startActivity(intent);
    }

    public void showHomework(HomeworkDetailBean homework) {
        this.homework = homework;
        // The history action is offered only for history homework.
        if (homework.isHistoryHomework()) {
            setRightText(R.string.history_homework);
        }
        lessonTitleView.setText(this.homework.getLessonName());
        //老师已批改
        if (completed) {
            String correctTime = DateUtils.formatIsoDateTime(this.homework.getCorrectTime());
            correctTimeView.setText(getString(R.string.homework_correct_time) + correctTime);

            //等级
            String grade = this.homework.getGrade();
            // The homework_grade string is used as a format template with the grade as its
            // argument. An empty or null grade hides the view instead.
            if (!TextUtils.isEmpty(grade)) {
                String g = String.format(getString(R.string.homework_grade), grade);
                gradeView.setText(g);
            } else {
                gradeView.setVisibility(View.GONE);
            }

            //批改内容
            if (TextUtils.isEmpty(this.homework.getCorrectText())) {
                correctTextView.setVisibility(View.GONE);
            } else {
                correctTextView.setText(this.homework.getCorrectText());
            }

            //处理音频
            List<String> correctAudioList = this.homework.getCorrectAudios();
            // Only the first correction audio is played, and the player is hidden when there is
            // none.
            if (correctAudioList != null && correctAudioList.size() > 0) {
                correctAudioPlayer.setPlayerResource(correctAudioList.get(0));
            } else {
                correctAudioPlayer.setVisibility(View.GONE);
            }

            //处理文件
            correctFiles.addAll(this.homework.getCorrectFiles());
            //处理图片
            List<String> correctImageList = this.homework.getCorrectImages();
            // Correction files and images are appended without clearing, so each call adds to what
            // is already listed.
            for (String imageUrl : correctImageList) {
                ImageBean imageBean = new ImageBean(imageUrl);
                correctImages.add(imageBean);
            }

            // Both adapters are notified only after their backing lists are filled.
            correctFileAdapter.notifyDataSetChanged();
            correctImageAdapter.notifyDataSetChanged();
        }

        //提交作业
        String commitTime = DateUtils.formatIsoDateTime(this.homework.getSubmitTime());
        // The submit time is always shown, whatever the completed flag.
        commitTimeView.setText(getString(R.string.homework_commit_time) + commitTime);

        //作业内容描述
        if (TextUtils.isEmpty(this.homework.getSubmitText())) {
            submitTextView.setVisibility(View.GONE);
        } else {
            submitTextView.setText(this.homework.getSubmitText());
        }
        //处理音频
        List<AudioBean> submitAudioList = this.homework.getSubmitAudios();
        // Only the first submitted AudioBean's URL is played; with none, the player is hidden.
        if (submitAudioList != null && submitAudioList.size() > 0) {
            submitAudioPlayer.setPlayerResource(submitAudioList.get(0).getUrl());
        } else {
            submitAudioPlayer.setVisibility(View.GONE);
        }

        //处理文件
        submitFiles.addAll(this.homework.getSubmitFiles());
        //处理图片
        submitImages.addAll(this.homework.getSubmitImages());

        // Notified after the submitted lists are appended to.
        submitImageAdapter.notifyDataSetChanged();
        submitFileAdapter.notifyDataSetChanged();

        //任务状态  (ASSIGNED：已分配 REWRITE：需重新提交、COMPLETED：已完成、CORRECTED：已批改、OVERDUE：逾期未提交)
        String state = this.homework.getState();
        // Only COMPLETED and CORRECTED set the status label; every other state leaves it as the
        // layout defines it.
        switch (state) {
            //已完成或已批改
            case "COMPLETED"://完成
                //是否需要老师批改,true:是  false:不需要老师批改
                if (this.homework.isNeedCorrect()) {
                    //需要老师批改，等待批改
                    statusView.setText(R.string.pending_correct);
                    statusView.setTextColor(getResources().getColor(R.color.text_gray));
                    statusView.setBackgroundResource(R.color.colorLine);

                } else {
                    statusView.setText(R.string.completed);
                    statusView.setTextColor(getResources().getColor(R.color.text_green));
                    statusView.setBackgroundResource(R.color.bg_green_text);
                }
                break;

            case "CORRECTED"://已批改
                statusView.setText(R.string.already_correct);
                statusView.setTextColor(getResources().getColor(R.color.text_green));
                statusView.setBackgroundResource(R.color.bg_green_text);
                break;

            default:
                break;
        }
    }

    public void onReload() {
    }

    @Override
    public void onPause() {
        // Both players are paused when the screen leaves the foreground.
        if (submitAudioPlayer != null) {
            submitAudioPlayer.pausePlayer();
        }

        if (correctAudioPlayer != null) {
            correctAudioPlayer.pausePlayer();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Both players are released before the activity is destroyed.
        if (submitAudioPlayer != null) {
            submitAudioPlayer.onDestroy();
        }

        if (correctAudioPlayer != null) {
            correctAudioPlayer.onDestroy();
        }
        super.onDestroy();
    }
}
