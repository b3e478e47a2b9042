/*
 * Shows the detail of one assigned homework task: lesson facts, the task's status label, its
 * images, its attached files and its first audio clip. initData binds the views, reads the
 * "checked", "homework_type" and "id" extras, and wires two lists to backing lists owned by this
 * activity. initViews then asks the presenter to load the detail, and showHomework fills those
 * lists and labels from the returned bean. Tapping a file routes by extension: MP3 files open the
 * audio player with a playlist, document files go to the presenter's preview, and anything else
 * shows a toast. The upload button opens CommitTaskActivity with the loaded bean.
 */
package cn.torverex.newchannel.features.service.task;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.FileTaskRecyclerAdapter;
import cn.torverex.newchannel.adapter.ImageGridAdapter;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BaseMvpActivity;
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

import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @describe 任务投递 任务详情
 */
@TypeMarker
public class TaskDeliverActivity extends BaseMvpActivity<TaskDeliverPresenter> implements TaskDeliverView {

    //任务图片显示
    private SwipeRecyclerView imageRecyclerView;
    private ImageGridAdapter imageAdapter;
    /**
     * Backing list handed to imageAdapter at construction; showHomework appends to this same
     * instance and then notifies the adapter, so it must not be replaced.
     */
    private ArrayList<ImageBean> images;

    //文件显示
    private FileTaskRecyclerAdapter fileAdapter;
    /**
     * Raw file URLs shared with fileAdapter; the item click listener indexes it by adapter
     * position, so its order must match what is displayed.
     */
    private ArrayList<String> files;

    //上传任务
    private TextView uploadTaskButton;

    //课程、任务信息
    private TextView lessonTitleView, lessonTypeView, lessonStatusView, expireTimeView, timeView, teacherView, contentView2;
    /**
     * Null until showHomework runs; both the upload click and the history click read it.
     */
    private HomeworkDetailBean homework;
    private String homeworkType, homeworkId;

    //音频
    private Mp3PlayerView audioPlayer;

    //多个文件显示
    private SwipeRecyclerView fileRecyclerView;


    @Override
    protected TaskDeliverPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_task_deliver_detail;
    }

    @Override
    protected void initData() {
        setTitleText(R.string.task_detail);

        imageRecyclerView = findViewById(R.id.rv_image);
        uploadTaskButton = findViewById(R.id.tv_upload_task);
        lessonTitleView = findViewById(R.id.tv_lesson_title);
        lessonTypeView = findViewById(R.id.tv_lesson_type);
        lessonStatusView = findViewById(R.id.tv_lesson_status);
        expireTimeView = findViewById(R.id.tv_lesson_expire_time);
        timeView = findViewById(R.id.tv_lesson_time);
        teacherView = findViewById(R.id.tv_lesson_teacher);
        contentView2 = findViewById(R.id.tv_lesson_content);
        audioPlayer = findViewById(R.id.mp3_view);
        fileRecyclerView = findViewById(R.id.rv_file);

        Intent intent = getIntent();
        // A missing "checked" extra counts as false, so the button stays visible. showHomework can
        // make it visible again for ASSIGNED, OVERDUE and REWRITE.
        boolean checked = intent.getBooleanExtra("checked", false);
        homeworkType = intent.getStringExtra("homework_type");
        homeworkId = intent.getStringExtra("id");
        if (checked) {//不显示提交按钮
            uploadTaskButton.setVisibility(View.GONE);
        }
        // Task images are laid out three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(TaskDeliverActivity.this, 3);
        imageRecyclerView.setLayoutManager(layoutManager);
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        images = new ArrayList<>();
        files = new ArrayList<>();

        //任务图片
        imageAdapter = new ImageGridAdapter(TaskDeliverActivity.this, images);
        // Keeps the image grid out of nested scrolling with its parent, and drag reordering is
        // turned off because the list is display only.
        imageRecyclerView.setNestedScrollingEnabled(false);
        imageRecyclerView.setLongPressDragEnabled(false);
        imageRecyclerView.setAdapter(imageAdapter);

        //任务文件
        fileAdapter = new FileTaskRecyclerAdapter(TaskDeliverActivity.this, files);
        fileRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps that ClickRateLimiter reports as too fast are dropped, so a double tap
                // cannot open two screens.
                if (ClickRateLimiter.isFastClick()) return;

                String fileUrl = files.get(position);
                String[] split = fileUrl.split("/");
                String fileName = "";
                if (split.length > 0) {
                    fileName = split[split.length - 1];
                    fileName = fileName.toLowerCase();
                    if (FileUtils.isMp3File(fileName)) {
                        //音频浏览器
                        Intent intent = new Intent(TaskDeliverActivity.this, AudioPlayGeneralActivity.class);
                        intent.putExtra("url", fileUrl);
                        // The playlist is built from every attached URL that passes the MP3 check,
                        // in list order, and is sent along with the tapped URL.
                        ArrayList<String> audioUrls = new ArrayList<>();
                        for (String u : files) {
                            if (FileUtils.isMp3File(u)) {
                                audioUrls.add(u);
                            }
                        }
                        intent.putExtra("array_list", audioUrls);
                        startActivity(intent);

                    } else {
                        // Files that are neither MP3 nor document types cannot be opened here, and
                        // the user only gets a toast.
                        if (FileUtils.isDocFile(fileName)) {
                            presenter.previewFile(fileUrl, fileName);

                        } else {
                            ToastUtils.show("不支持查看该文件");
                        }
                    }
                }
            }
        });
        fileRecyclerView.setAdapter(fileAdapter);
        // Clicks go to onClick below, which filters by view id.
        uploadTaskButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // Uses homeworkId, which is read from the intent in initData, so this must run after
        // initData.
        presenter.loadHomeworkDetail(homeworkId);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (ClickRateLimiter.isFastClick()) return;
        if (v.getId() == R.id.tv_upload_task) {
            Intent intent = new Intent(TaskDeliverActivity.this, CommitTaskActivity.class);
            // homework is still null if the detail has not loaded yet; it is passed as is.
            intent.putExtra("homework_detail", homework);
            intent.putExtra("homework_type", homeworkType);
            startActivity(intent);
        }
    }


    protected TaskDeliverPresenter newPresenter() {
        return new TaskDeliverPresenter();
    }

    public void showHomework(HomeworkDetailBean homework) {
        this.homework = homework;
        lessonTitleView.setText(homework.getLessonName());
        // Only the exact class type "orderOneToOne" shows the one-to-one label. Any other value,
        // including null, shows the order-class label, because equals is called on the literal.
        String type = "orderOneToOne".equals(homework.getClassType()) ? getResources().getString(R.string.one_to_one) : getResources().getString(R.string.order_class);
        lessonTypeView.setText(getString(R.string.homework_type) + type);
        contentView2.setText(getString(R.string.homework_content) + homework.getText());//作业内容
        teacherView.setText(getString(R.string.homework_teacher) + homework.getTeacher());//老师名称

        expireTimeView.setText(getString(R.string.homework_expire_time) + DateUtils.formatIsoDateTime(homework.getExpireTime()));//到期时间
        timeView.setText(getString(R.string.homework_create_time) + DateUtils.formatIsoDateTime(homework.getCreateTime()));//作业创建时间

        //UI显示
        switch (homework.getState()) {
            // These three states share one branch because each shows the orange status style and a
            // visible upload button, even when the "checked" extra hid the button in initData.
            case "ASSIGNED"://等待完成
            case "OVERDUE"://逾期未提交
            case "REWRITE":
                if ("ASSIGNED".equals(homework.getState())) {//未提交，等待完成
                    lessonStatusView.setText(R.string.waiting_for_completion);
                    lessonStatusView.setTextColor(getResources().getColor(R.color.bg_orange));
                    lessonStatusView.setBackgroundResource(R.color.bg_orange_2);
                    uploadTaskButton.setText(R.string.do_task);
                    uploadTaskButton.setVisibility(View.VISIBLE);

                } else if ("OVERDUE".equals(homework.getState())) {//逾期未提交
                    lessonStatusView.setText(R.string.overdue);
                    lessonStatusView.setTextColor(getResources().getColor(R.color.bg_orange));
                    lessonStatusView.setBackgroundResource(R.color.bg_orange_2);
                    uploadTaskButton.setText(R.string.do_task);
                    uploadTaskButton.setVisibility(View.VISIBLE);

                } else {//要求重新提交作业
                    //到期时间大于当前时间时，为未提交
                    //通过到期时间和当前时间判断是否超过或未超过时间
                    Calendar calendar = DateUtils.parseIsoCalendar(homework.getExpireTime());
                    // A REWRITE task is labelled by comparing its deadline with now. For example,
                    // a deadline tomorrow makes compareTo positive, so it shows "waiting for
                    // completion"; a deadline yesterday shows "overdue". The button reads
                    // "rewrite" in both cases.
                    boolean after = calendar.compareTo(Calendar.getInstance()) > 0;
                    if (after) {//等待完成
                        lessonStatusView.setText(R.string.waiting_for_completion);
                    } else {//逾期未提交
                        lessonStatusView.setText(R.string.overdue);
                    }
                    lessonStatusView.setTextColor(getResources().getColor(R.color.bg_orange));
                    lessonStatusView.setBackgroundResource(R.color.bg_orange_2);
                    uploadTaskButton.setText(R.string.rewrite_task);
                    uploadTaskButton.setVisibility(View.VISIBLE);
                }
                break;

            // COMPLETED and CORRECTED only change the status label and leave the upload button as
            // it was.
            case "COMPLETED"://完成
                //是否需要老师批改,true:是  false:不需要老师批改
                if (this.homework.isNeedCorrect()) {
                    //需要老师批改，等待批改
                    lessonStatusView.setText(R.string.pending_correct);
                    lessonStatusView.setTextColor(getResources().getColor(R.color.text_gray));
                    lessonStatusView.setBackgroundResource(R.color.colorLine);

                } else {
                    lessonStatusView.setText(R.string.completed);
                    lessonStatusView.setTextColor(getResources().getColor(R.color.text_green));
                    lessonStatusView.setBackgroundResource(R.color.bg_green_text);
                }
                break;

            case "CORRECTED"://已批改
                lessonStatusView.setText(R.string.already_correct);
                lessonStatusView.setTextColor(getResources().getColor(R.color.text_green));
                lessonStatusView.setBackgroundResource(R.color.bg_green_text);
                break;

            // Any other state leaves the status label and the button as the layout and initData
            // left them.
            default:
                break;
        }

        //处理图片
        List<String> imagesList = homework.getImages();
        // Images are appended without clearing the list first, so each call to this method adds to
        // what earlier calls added.
        for (String imageUrl : imagesList) {
            ImageBean imageBean = new ImageBean(imageUrl);
            images.add(imageBean);
        }
        imageAdapter.notifyDataSetChanged();

        //处理文件
        List<String> filesList = homework.getFiles();
        // A null file list is tolerated and leaves the file section empty.
        if (filesList != null) {
            files.addAll(filesList);
            fileAdapter.notifyDataSetChanged();
        }

        //处理音频内容,只播放第一个音频
        List<String> audios = homework.getAudios();
        // Only the first audio URL is played; the player stays hidden when there is none.
        if (audios != null && audios.size() > 0) {
            audioPlayer.setVisibility(View.VISIBLE);
            audioPlayer.setPlayerResource(audios.get(0));
        }

        // The right-hand title action is shown only for history homework, so onRightTextClick can
        // only fire in that case.
        if (homework.isHistoryHomework()) {
            setRightText(R.string.history_homework);
        }
    }


    @Override
    protected void onRightTextClick(View v) {
        super.onRightTextClick(v);

        Intent intent = new Intent(TaskDeliverActivity.this, HistoryTaskActivity.class);
        // The id extra is left out if the detail has not loaded.
        if (homework != null) {
            intent.putExtra("id", homework.getId());
        }
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        // Playback is paused when the screen leaves the foreground.
        if (audioPlayer != null) {
            audioPlayer.pausePlayer();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player's resources are released before the activity itself is torn down.
        if (audioPlayer != null) {
            audioPlayer.onDestroy();
        }
        super.onDestroy();
    }
}
