/*
 * Shows a single homework submission and its correction, using the bean passed in its arguments.
 * initViews sets up the players, grids, lists and adapters. initData then fills those lists from
 * the bean, so it depends on initViews having run first. Audio sources are loaded only while the
 * page is visible to the user, and starting one player pauses the other. Tapping a file opens MP3s
 * in AudioPlayGeneralActivity, and documents in a web preview fetched through
 * HistoryHomeworkPresenter.
 */
package cn.torverex.newchannel.features.service.task.history.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.FileAppTaskRecyclerAdapter;
import cn.torverex.newchannel.adapter.FileTaskRecyclerAdapter;
import cn.torverex.newchannel.adapter.ImageGridAdapter;
import cn.torverex.newchannel.base.BaseFragment;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.AudioBean;
import cn.torverex.newchannel.bean.FileBean;
import cn.torverex.newchannel.bean.HomeworkDetailBean;
import cn.torverex.newchannel.bean.ImageBean;
import cn.torverex.newchannel.features.service.information.detail.AudioPlayGeneralActivity;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.FileUtils;
import cn.torverex.newchannel.utils.ToastUtils;
import cn.torverex.newchannel.widget.Mp3PlayerView;

import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HistoryHomeworkFragment extends BaseFragment implements HistoryHomeworkView {
    /**
     * Bean read from the "homework_detail" argument; it stays null if the argument is missing.
     */
    private HomeworkDetailBean homework;

    /**
     * Submitted files carry a name and a URL, while corrected files are kept as plain URL strings.
     */
    private List<FileBean> submitFiles;
    private ArrayList<String> correctFiles;
    private List<ImageBean> submitImages;
    private List<ImageBean> correctImages;

    private Mp3PlayerView submitAudioPlayer;
    private Mp3PlayerView correctAudioPlayer;

    /**
     * Set from setUserVisibleHint; it gates playAudio, so no audio source is loaded for pages the
     * user is not viewing.
     */
    private boolean userVisible = false;

    /**
     * Only the first audio of each side is kept; any further entries are not played here.
     */
    private String correctAudioUrl;
    private String submitAudioUrl;

    private ImageGridAdapter submitImageAdapter;
    private FileAppTaskRecyclerAdapter submitFileAdapter;
    private FileTaskRecyclerAdapter correctFileAdapter;
    private ImageGridAdapter correctImageAdapter;

    private TextView gradeView;
    private TextView commitTimeView;
    private TextView submitTextView;
    private TextView correctTimeView;
    private TextView correctTextView;

    private SwipeRecyclerView submitImageRecycler;
    private SwipeRecyclerView correctImageRecycler;
    private SwipeRecyclerView submitFileRecycler;
    private SwipeRecyclerView correctFileRecycler;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_homework;
    }

    /**
     * Takes no arguments; the caller must set the "homework_detail" bundle, or initData returns
     * without showing anything.
     */
    public static HistoryHomeworkFragment newInstance() {
        HistoryHomeworkFragment fragment = new HistoryHomeworkFragment();
        return fragment;
    }

    @Override
    protected void initViews() {
        commitTimeView = (TextView) findView(R.id.tv_commit_time);
        submitTextView = (TextView) findView(R.id.tv_add_description);
        correctTimeView = (TextView) findView(R.id.tv_correct_time);
        correctTextView = (TextView) findView(R.id.tv_add_teacher_comments);
        gradeView = (TextView) findView(R.id.tv_grade);

        submitAudioPlayer = (Mp3PlayerView) findView(R.id.mp3_view);
        correctAudioPlayer = (Mp3PlayerView) findView(R.id.mp3_teacher_comments);
        submitImageRecycler = (SwipeRecyclerView) findView(R.id.rv_image);
        correctImageRecycler = (SwipeRecyclerView) findView(R.id.rv_image_teacher_comments);
        submitFileRecycler = (SwipeRecyclerView) findView(R.id.rv_file);
        correctFileRecycler = (SwipeRecyclerView) findView(R.id.rv_file_teacher_comments);

        // Starting either player pauses the other, so at most one of the two plays at a time.
        submitAudioPlayer.setOnStatusListener(new Mp3PlayerView.OnStatusListener() {
            @Override
            public void onStartPlay() {
                if (correctAudioPlayer != null && correctAudioPlayer.isPlaying()) {
                    correctAudioPlayer.pausePlayer();
                }
            }

            @Override
            public void onPausePlayer() {
            }
        });

        correctAudioPlayer.setOnStatusListener(new Mp3PlayerView.OnStatusListener() {
            @Override
            public void onStartPlay() {
                if (submitAudioPlayer != null && submitAudioPlayer.isPlaying()) {
                    submitAudioPlayer.pausePlayer();
                }
            }

            @Override
            public void onPausePlayer() {
            }
        });

        // Both image grids use three columns.
        GridLayoutManager submitImageLayoutManager = new GridLayoutManager(getContext(), 3);
        submitImageRecycler.setLayoutManager(submitImageLayoutManager);

        GridLayoutManager correctImageLayoutManager = new GridLayoutManager(getContext(), 3);
        correctImageRecycler.setLayoutManager(correctImageLayoutManager);

        submitFileRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        correctFileRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapters hold these same list objects, so initData can add items later and then
        // notify the adapters.
        submitImages = new ArrayList();
        submitFiles = new ArrayList();
        submitImageAdapter = new ImageGridAdapter(getContext(), submitImages);
        submitImageRecycler.setNestedScrollingEnabled(false);
        submitImageRecycler.setLongPressDragEnabled(false);
        submitImageRecycler.setAdapter(submitImageAdapter);

        submitFileAdapter = new FileAppTaskRecyclerAdapter(getContext(), submitFiles);
        submitFileRecycler.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Taps arriving too quickly after the previous one are dropped, so a double tap
                // does not open the file twice.
                if (ClickRateLimiter.isFastClick()) {
                    return;
                }
                FileBean bean = submitFiles.get(position);
                openFile(bean.getName(), bean.getUrl(), "commit");
            }
        });

        submitFileRecycler.setAdapter(submitFileAdapter);

        correctImages = new ArrayList();
        correctFiles = new ArrayList<>();
        correctImageAdapter = new ImageGridAdapter(getContext(), correctImages);
        correctImageRecycler.setNestedScrollingEnabled(false);
        correctImageRecycler.setLongPressDragEnabled(false);
        correctImageRecycler.setAdapter(correctImageAdapter);

        correctFileAdapter = new FileTaskRecyclerAdapter(getContext(), correctFiles);
        correctFileRecycler.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (ClickRateLimiter.isFastClick()) {
                    return;
                }
                // The display name is the last path segment in lower case; "x/y/Report.PDF" gives
                // "report.pdf". split returns an empty array only for a path made only of slashes,
                // and that path gets the toast.
                final String path = correctFiles.get(position);
                final String[] pathArray = path.split("/");

                if (pathArray.length > 0) {
                    final String name = pathArray[pathArray.length - 1].toLowerCase();
                    openFile(name, path, "correct");
                } else {
                    ToastUtils.show("不支持查看该文件");
                }
            }
        });
        correctFileRecycler.setAdapter(correctFileAdapter);
    }

    /**
     * MP3 names open the audio player with a playlist of the same side's MP3s; document names
     * request a preview, with source "APP" for submitted files and "EAS" for corrections. Any
     * other type is ignored.
     */
    private void openFile(String name, String path, String flag) {
        if (FileUtils.isMp3File(name)) {
            Intent intent = new Intent(getContext(), AudioPlayGeneralActivity.class);
            intent.putExtra("url", path);

            // With the two flags used here, "commit" selects the submitted side and "correct" does
            // not.
            if ("commit".endsWith(flag)) {
                ArrayList<String> audios = new ArrayList();
                ArrayList<String> title = new ArrayList();
                // The MP3 test here checks each file's URL, not the tapped name, and titles are
                // added in parallel with their URLs.
                for (FileBean fileBean : submitFiles) {
                    if (FileUtils.isMp3File(fileBean.getUrl())) {
                        audios.add(fileBean.getUrl());
                        title.add(fileBean.getName());
                    }
                }

                intent.putExtra("array_list_title", title);
                intent.putExtra("array_list", audios);
            } else {
                // The correction playlist has no titles because correction files are bare URLs.
                ArrayList<String> audios = new ArrayList();
                for (String cFile : correctFiles) {
                    if (FileUtils.isMp3File(cFile))
                        audios.add(cFile);
                }
                intent.putExtra("array_list", audios);
            }

            startActivity(intent);
        } else if (FileUtils.isDocFile(name)) {
            if ("commit".endsWith(flag)) {
                ((HistoryHomeworkPresenter) presenter).previewFile(path, name, "APP");
            } else {
                ((HistoryHomeworkPresenter) presenter).previewFile(path, name, "EAS");
            }
        }
    }

    /**
     * Returns early, leaving the views in their layout defaults, when the arguments or the bean
     * are missing.
     */
    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        homework = (HomeworkDetailBean) bundle.getSerializable("homework_detail");
        if (homework == null) {
            return;
        }

        // 提交时间
        commitTimeView.setText(getString(R.string.homework_commit_time) + DateUtils.formatIsoDateTime(homework.getSubmitTime()));
        // 批改时间
        correctTimeView.setText(getString(R.string.homework_correct_time) + DateUtils.formatIsoDateTime(homework.getCorrectTime()));
        // 等级
        String grade = homework.getGrade();
        // An empty grade hides the grade line instead of showing a blank value.
        if (!TextUtils.isEmpty(grade)) {
            String text = String.format(getString(R.string.homework_grade), grade);
            gradeView.setText(text);
        } else {
            gradeView.setVisibility(View.GONE);
        }
        // 老师评语
        String correcttext = homework.getCorrectText();
        // An empty teacher comment hides its text view; the submitted text below follows the same
        // rule.
        if (TextUtils.isEmpty(correcttext)) {
            correctTextView.setVisibility(View.GONE);
        } else {
            correctTextView.setText(correcttext);
        }

        String texts = homework.getSubmitText();
        if (TextUtils.isEmpty(texts)) {
            submitTextView.setVisibility(View.GONE);
        } else {
            submitTextView.setText(texts);
        }

        List<String> correctAudios = homework.getCorrectAudios();
        List<AudioBean> submitAudios = homework.getSubmitAudios();

        // With no correction audio, the player is hidden and correctAudioUrl stays null, so
        // playAudio skips it.
        if (correctAudios != null && correctAudios.size() > 0) {
            correctAudioUrl = correctAudios.get(0);
        } else {
            correctAudioPlayer.setVisibility(View.GONE);
        }

        if (submitAudios != null && submitAudios.size() > 0) {
            submitAudioUrl = submitAudios.get(0).getUrl();
        } else {
            submitAudioPlayer.setVisibility(View.GONE);
        }

        // Loads audio now if the page is already visible; otherwise setUserVisibleHint loads it
        // when the page is shown.
        playAudio();

        // Items are appended to the lists shared with the adapters, and the adapters are notified
        // once everything is added.
        submitFiles.addAll(homework.getSubmitFiles());
        submitImages.addAll(homework.getSubmitImages());
        correctFiles.addAll(homework.getCorrectFiles());

        // Correction images arrive as plain URLs and are wrapped in ImageBean for the shared grid
        // adapter.
        for (String url : homework.getCorrectImages()) {
            correctImages.add(new ImageBean(url));
        }

        submitImageAdapter.notifyDataSetChanged();

        submitFileAdapter.notifyDataSetChanged();
        correctFileAdapter.notifyDataSetChanged();
        correctImageAdapter.notifyDataSetChanged();
    }

    protected HistoryHomeworkPresenter newPresenter() {
        return new HistoryHomeworkPresenter();
    }

    /**
     * Both players are paused before the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        if (submitAudioPlayer != null)
            submitAudioPlayer.pausePlayer();
        if (correctAudioPlayer != null)
            correctAudioPlayer.pausePlayer();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (submitAudioPlayer != null)
            submitAudioPlayer.onDestroy();

        if (correctAudioPlayer != null)
            correctAudioPlayer.onDestroy();
        super.onDestroy();
    }

    /**
     * When the page is hidden, both players are destroyed; when it is shown, their sources are set
     * again. This can run before initViews or initData, so the null and empty checks make an early
     * call a no-op, and initData's own playAudio call covers that case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            playAudio();
        } else {
            if (submitAudioPlayer != null)
                submitAudioPlayer.onDestroy();

            if (correctAudioPlayer != null)
                correctAudioPlayer.onDestroy();
        }
    }

    /**
     * Sets a player's source only while visible and only for a nonempty URL, so a side with no
     * audio is left untouched.
     */
    private void playAudio() {
        if (userVisible) {
            if (correctAudioPlayer != null && !TextUtils.isEmpty(correctAudioUrl))
                correctAudioPlayer.setPlayerResource(correctAudioUrl);
            if (submitAudioPlayer != null && !TextUtils.isEmpty(submitAudioUrl))
                submitAudioPlayer.setPlayerResource(submitAudioUrl);
        }
    }
}
