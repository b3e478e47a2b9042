/*
 * Plays a video chosen from a list passed in the launching Intent, and lets the user step to the
 * previous or next video of the same format. initViews reads the list and the chosen file, then
 * keeps only the files whose format matches the chosen one, ignoring case. It plays the chosen
 * file at its position in that filtered list, and the previous and next buttons move currentIndex
 * within the list and replay. playVideo needs player, which initData looks up and configures.
 * Pause, resume, back and destroy are forwarded to the player library, so playback follows the
 * activity and full screen is left before the activity closes.
 */
package cn.torverex.newchannel.features.service.information.detail;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseActivity;
import cn.torverex.newchannel.bean.FileListBean;
import cn.torverex.newchannel.utils.ImageLoader;
import cn.torverex.newchannel.utils.ToastUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivity extends BaseActivity implements View.OnClickListener {
    private StandardGSYVideoPlayer player;

    private OrientationUtils orientationUtils;
    private ImageView backButton;
    private TextView titleView;

    /**
     * The subset of fileList sharing currentFile's format; it stays null when either Intent extra
     * was missing.
     */
    private List<FileListBean> sameTypeFiles;
    private ImageView previousButton;
    private ImageView nextButton;
    private List<FileListBean> fileList;
    private FileListBean currentFile;
    private int currentIndex;
    /**
     * Set by onPause so that onResume only resumes a player that was actually paused.
     */
    private boolean paused;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_video_detail;
    }

    @Override
    protected void initImmersionBar() {
        // 重写以重新设置状态栏
        immersionBar = ImmersionBar.with(this)
                .statusBarDarkFont(isStatusBarDarkFont())
                .autoDarkModeEnable(false)
                .statusBarColor(R.color.white);
        immersionBar.init();
    }

    @Override
    public void initListeners() {
        RelativeLayout contentLayout = findViewById(R.id.rl_top_title);
        View topView = findViewById(R.id.include_head);

        // The back button and title view are bound only if either header view is found; showTitle
        // writes to titleView.
        if (null != contentLayout || null != topView) {
            backButton = findViewById(R.id.iv_top_left);
            titleView = findViewById(R.id.tv_top_title);
            backButton.setOnClickListener(this);
        }
    }

    private void showTitle(String title) {
        titleView.setText(title);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        fileList = (List<FileListBean>) intent.getSerializableExtra("file_list");
        currentFile = (FileListBean) intent.getSerializableExtra("information_file");
        filterSameTypeFiles();
        if (sameTypeFiles == null) {
            return;
        }

        showTitle(currentFile.getNames());

        // Found with indexOf, so it depends on how FileListBean defines equality.
        currentIndex = sameTypeFiles.indexOf(currentFile);
        playVideo(currentIndex);
    }

    private void playVideo(int index) {
        // Out-of-range indexes are ignored, including the -1 that indexOf gives when there is no
        // match.
        if (index == -1 || sameTypeFiles.size() <= index) {
            return;
        }
        FileListBean file = sameTypeFiles.get(index);
        String url = file.getUrl();
        this.currentUrl = url;
        showTitle(file.getNames());

        // The player is reset before the new URL is loaded, which matters when stepping between
        // videos on the same player.
        player.onVideoReset();

        loadThumbnail(player);

        player.setUp(currentUrl, false, "");
        player.startPlayLogic();
    }

    private void filterSameTypeFiles() {
        if (fileList == null || currentFile == null) {
            finish();
            return;
        }

        sameTypeFiles = new ArrayList<>();
        for (FileListBean file: fileList) {
            // A current file with no format matches nothing and leaves an empty list; for example,
            // MP4 matches mp4 but not mov.
            if (currentFile.getFormat() != null && currentFile.getFormat().equalsIgnoreCase(file.getFormat())) {
                sameTypeFiles.add(file);
            }
        }
    }

    /**
     * URL of the video now playing. loadThumbnail builds its image request from it, so playVideo
     * sets it first.
     */
    private String currentUrl;

    private void loadThumbnail(GSYVideoPlayer player) {
        ImageView imageView = new ImageView(this);
        // Appends a snapshot processing query to the video URL, so the thumbnail image is
        // requested from the same address as the video.
        String path = currentUrl + "?x-oss-process=video/snapshot,t_500,f_jpg,w_0,h_0,m_fast,ar_auto";
        ImageLoader.loadImage(this, imageView, path);
        player.setThumbImageView(imageView);
    }

    /**
     * Full-screen playback uses a separate player instance from getFullWindowPlayer, so it needs
     * its own thumbnail and its own drag-text setting; null means no full-window player exists.
     */
    private void setupFullWindowPlayer() {
        GSYVideoPlayer detailPlayer = player.getFullWindowPlayer();
        if (detailPlayer != null) {
            loadThumbnail(detailPlayer);
            detailPlayer.setShowDragProgressTextOnSeekBar(true);
        }
    }

    @Override
    protected void initData() {
        player = findViewById(R.id.video_player);
        previousButton = findViewById(R.id.iv_pre);
        nextButton = findViewById(R.id.iv_next);

        setupPlayer();

        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void setupPlayer() {
        // 设置播放器配置
        new com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder()
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setDismissControlTime(2000)
                .setShowDragProgressTextOnSeekBar(true)
                .build(player);

        // 开启精确快进
        com.shuyu.gsyvideoplayer.model.VideoOptionModel ijkOption = new com.shuyu.gsyvideoplayer.model.VideoOptionModel(4, "enable-accurate-seek", 1);
        List<com.shuyu.gsyvideoplayer.model.VideoOptionModel> ijkOptions = new ArrayList<>();
        ijkOptions.add(ijkOption);
        GSYVideoManager.instance().setOptionModelList(ijkOptions);

        //隐藏返回按键
        player.getBackButton().setVisibility(View.GONE);
        player.setBackFromFullScreenListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDetailActivity.this.onBackPressed();
            }
        });

        //增加旋转
        orientationUtils = new OrientationUtils(this, player);
        //设置全屏按键功能
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.startWindowFullscreen(VideoDetailActivity.this, true, true);
                // 缩略图
                setupFullWindowPlayer();
            }
        });

        player.setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {
            @Override
            public void onPlayError(String url, Object... objects) {
                // 加载失败
                ToastUtils.show("播放失败");
                super.onPlayError(url, objects);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume after creation, when nothing has been paused yet.
        if (paused) {
            player.onVideoResume();
            paused = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Returns early when this call leaves window full screen, so a back press in full screen
        // exits full screen instead of closing the activity.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }

        // With the callback removed, a play error during teardown no longer shows the failure
        // toast.
        player.setVideoAllCallBack(null);

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.onVideoPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        // Releases every video held by the shared manager, not only this player, then drops the
        // orientation listener created in setupPlayer.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) orientationUtils.releaseListener();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left:
                finish();
                break;
            case R.id.iv_pre: // 上一个
                // At index 0 a toast is shown instead of moving. The next branch likewise shows a
                // toast at the last index, for example 4 in a five-item list.
                if (currentIndex <= 0) {
                    ToastUtils.showResId(R.string.is_first_video);
                } else {
                    currentIndex--;
                    playVideo(currentIndex);
                }
                break;
            case R.id.iv_next: // 下一个
                if (currentIndex == sameTypeFiles.size() - 1) {
                    ToastUtils.showResId(R.string.is_last_video);
                } else {
                    currentIndex++;
                    playVideo(currentIndex);
                }
                break;
            default:
                break;
        }
    }
}
