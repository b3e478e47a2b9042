/*
 * Plays a list of video URLs from the intent extra "array_list" one at a time in a GSY player,
 * with previous, next and close buttons. initData binds the views and configures the player;
 * initViews then reads the list and starts the first video, so it relies on initData having run
 * first. playVideo resets the player, builds a cover image from currentUrl and starts playback,
 * and the fullscreen button opens a separate full-window player that gets its own cover. Back
 * leaves fullscreen first, and every finish skips the window transition.
 */
package cn.torverex.newchannel.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseActivity;
import cn.torverex.newchannel.utils.ImageLoader;
import cn.torverex.newchannel.utils.ToastUtils;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {


    private ImageView preButton, nextButton;
    private LinearLayout moreMenu;


    /**
     * 记录是否已暂停
     */
    private boolean paused;
    private StandardGSYVideoPlayer videoPlayer;

    //屏幕旋转工具

    private OrientationUtils orientationUtils;

    /**
     * setCoverThumbnail reads this, so playVideo sets it before building the cover.
     */
    private String currentUrl;

    private ArrayList<String> videoList;

    /**
     * Position in videoList; only the previous and next buttons change it.
     */
    private int currentIndex = 0;


    @Override
    protected int getLayoutId() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_video_play_detail;
    }

    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .fitsSystemWindows(false);
        immersionBar.init();
    }

    @Override
    protected void initViews() {
        videoList = getIntent().getStringArrayListExtra("array_list");
        // A missing or empty list leaves the player idle with nothing set up.
        if (videoList == null || videoList.size() == 0) {
            return;
        }
        if(videoList.size()==1){
            // INVISIBLE hides the previous/next menu but keeps its space in the layout.
            moreMenu.setVisibility(View.INVISIBLE);
        }
        playVideo(currentIndex);
    }


    private void playVideo(int index) {
        // Out-of-range indices are ignored; index 3 on a 3-item list does nothing.
        if (index == -1 || videoList.size() <= index) {
            return;
        }
        currentUrl = videoList.get(index);
        // Reset before setUp so the previous video's state is cleared before the new URL is
        // loaded.
        videoPlayer.onVideoReset();
        setCoverThumbnail(videoPlayer);
        videoPlayer.setUp(currentUrl, false, "");
        videoPlayer.startPlayLogic();
    }

    @Override
    protected void initData() {
        moreMenu = findViewById(R.id.ll_more_menu);
        videoPlayer = findViewById(R.id.video_player);
        preButton = findViewById(R.id.iv_pre);
        nextButton = findViewById(R.id.iv_next);
        ImageView close = findViewById(R.id.iv_close);
        // Called after videoPlayer is found, because it configures that player.
        createImmersionBar();
        close.setOnClickListener(this);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }


    private void createImmersionBar() {
        new GSYVideoOptionBuilder()
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setDismissControlTime(2000)
                .setShowDragProgressTextOnSeekBar(true)
                .build(videoPlayer);
        // Set on the shared GSYVideoManager instance, so it applies to the players that manager
        // drives, not only this one.
        VideoOptionModel gsyVideoOption = new VideoOptionModel(4, "enable-accurate-seek", 1);
        List<VideoOptionModel> list = new ArrayList<>();
        list.add(gsyVideoOption);
        GSYVideoManager.instance().setOptionModelList(list);
        //隐藏返回按钮
        videoPlayer.getBackButton().setVisibility(View.GONE);
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fullscreen runs in a separate player instance, so its cover and seek text are
                // set right after it opens.
                videoPlayer.startWindowFullscreen(VideoPlayActivity.this, false, true);
                syncFullWindowPlayer();
            }
        });
    }

    private void setCoverThumbnail(GSYVideoPlayer videoPlayer) {
        ImageView imageView = new ImageView(this);
        // The cover is built by appending a fixed query string to the video URL, so it changes
        // with every video.
        String url = currentUrl + "?x-oss-process=video/snapshot,t_500,f_jpg,w_0,h_0,m_fast,ar_auto";
        ImageLoader.loadImage(this, imageView, url);
        videoPlayer.setThumbImageView(imageView);
    }

    /**
     * 给全屏播放器设置封面和拖动进度显示
     */
    private void syncFullWindowPlayer() {
        GSYVideoPlayer fullWindowPlayer = videoPlayer.getFullWindowPlayer();
        if (fullWindowPlayer != null) {
            setCoverThumbnail(fullWindowPlayer);
            fullWindowPlayer.setShowDragProgressTextOnSeekBar(true);
        }
    }


    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        // Callbacks are cleared so the closing player reports nothing back into this activity.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
        paused = true;
    }


    @Override
    protected void onDestroy() {
        // Releases the manager's players; orientationUtils is null-checked because only
        // createImmersionBar creates it.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every close path, including the close button and back.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_pre:
                // At the first video a toast replaces the move, and next does the same at the last
                // video.
                if (currentIndex == 0) {
                    ToastUtils.showResId(R.string.is_first_video);
                } else {
                    currentIndex--;
                    playVideo(currentIndex);
                }
                break;
            case R.id.iv_next:
                // A null list counts as being at the end, so next never reads from it.
                if (videoList == null || currentIndex == videoList.size() - 1) {
                    ToastUtils.showResId(R.string.is_last_video);
                    return;
                }
                currentIndex++;
                playVideo(currentIndex);
                break;
            default:
                break;
        }
    }
}
