/*
 * A video player built on GSYVideoPlayer's standard player with its own layout. It adds share and
 * favorites buttons, a line of network-speed text, and an end-of-playback panel offering replay
 * and a next lesson. Going fullscreen creates a separate MicroLessonVideo. startWindowFullscreen
 * copies the favorite flag, the next lesson and the next-button listener into that copy.
 * resolveNormalVideoShow copies the flag and lesson back when fullscreen closes, and shows the
 * next panel again if the fullscreen copy finished playing. Button clicks reach the host through
 * the OnFullButtonClick and OnNextButtonClick interfaces, and each click does nothing while its
 * listener is null.
 */
package cn.torverex.newchannel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.bean.MicroLessonBean;
import cn.torverex.newchannel.utils.ImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.Locale;

public class MicroLessonVideo extends StandardGSYVideoPlayer {
    private ImageView mCoverImage;
    private ImageView ivThumbPlay;
    private ImageView ivShare;
    private ImageView ivFavorites;
    private ImageView ivNextBg;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCount;
    private boolean mIsFavorite;    // 全屏状态下是否已收藏
    private boolean mIsShowNextVideo;    // 播放完成后是否显示重播&下节
    /**
     * Lesson shown in the next panel; it is set by setNextVideoShow, cleared by clickStartIcon,
     * and carried between the normal and fullscreen instances.
     */
    private MicroLessonBean mMicroLessonBean;

    // 用于显示网速
    private TextView tvProgress;

    private RelativeLayout rlCustom;
    private RelativeLayout rlCustomNext;
    private TextView tvReplay;

    /**
     * Either listener may be null; every click handler checks before calling it.
     */
    private OnFullButtonClick onFullButtonClick;
    private OnNextButtonClick onNextButtonClick;

    public MicroLessonVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public MicroLessonVideo(Context context) {
        super(context);
    }

    public MicroLessonVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        // These ids come from custom_video, the layout returned by getLayoutId.
        mCoverImage = findViewById(R.id.thumbImage);
        ivThumbPlay = findViewById(R.id.iv_thumb_play);

        // 播放前显示封面图片
        if (mThumbImageViewLayout != null
                && (mCurrentState == -1
                || mCurrentState == 0
                || mCurrentState == 7)) {
            // The cover is forced visible only when the state is -1, 0 or 7; in any other state
            // its visibility is left as it is.
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }

        // 隐藏标题
        mTitleTextView.setVisibility(GONE);

        // ivShare and ivFavorites are used below without a null check, and again in
        // setFullVisibility, so the layout must contain them; tvProgress, by contrast, is
        // null-checked in setText1.
        ivShare = findViewById(R.id.iv_video_share);
        ivFavorites = findViewById(R.id.iv_video_favorites);
        rlCustom = findViewById(R.id.rl_custom);
        rlCustomNext = findViewById(R.id.rl_custom_next);
        tvReplay = findViewById(R.id.tv_replay);
        ivNextBg = findViewById(R.id.iv_next_bg);
        tvTitle = findViewById(R.id.tv_next_title);
        tvContent = findViewById(R.id.tv_next_content);
        tvCount = findViewById(R.id.tv_next_count);
        tvProgress = findViewById(R.id.tv_progress);

        //分享按钮点击事件
        ivShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFullButtonClick != null) {
                    onFullButtonClick.onShare();
                }
            }
        });
        //收藏按钮点击事件
        ivFavorites.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFullButtonClick != null) {
                    onFullButtonClick.onFavorites();
                }
            }
        });

        // 默认隐藏
        setFullVisibility(GONE);
    }

    /**
     * Glide is given the application context, so the load is not tied to the hosting activity.
     * frame(1000 * 1000L) asks for the frame at 1,000,000 microseconds (one second in) when the
     * URL points at a video, and centerCrop fills the view.
     */
    public void loadCoverImage(String url) {
        Glide.with(getContext().getApplicationContext())
                .load(url)
                .apply(new RequestOptions().frame(1000 * 1000L).centerCrop())
                .into(mCoverImage);
    }

    /**
     * Same request as the URL overload, but for a local resource id.
     */
    public void loadCoverImage(int res) {
        Glide.with(getContext().getApplicationContext())
                .load(res)
                .apply(new RequestOptions().frame(1000 * 1000L).centerCrop())
                .into(mCoverImage);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // The base update runs first, then the speed text is refreshed on every buffering
        // callback.
        super.onBufferingUpdate(percent);
        setText1(getNetSpeedText());
    }

    public void setText1(String content) {
        if (tvProgress != null) {
            tvProgress.setText(content);
        }
    }

    public void setFavorite(boolean isFavorite) {
        // The flag is stored even when the icon view is missing, so startWindowFullscreen can
        // still pass it to the fullscreen copy.
        mIsFavorite = isFavorite;
        if (ivFavorites != null) {
            if (isFavorite) {
                ivFavorites.setImageResource(R.drawable.icon_favorites_pressed);
            } else {
                ivFavorites.setImageResource(R.drawable.icon_favorites_white);
            }
        }
    }

    /**
     * Private, yet resolveNormalVideoShow can call it on another instance of this class to read
     * back the fullscreen copy's flag.
     */
    private boolean getFavorite() {
        return mIsFavorite;
    }

    public boolean isFull() {
        return mIfCurrentIsFullscreen;
    }

    @Override
    protected void updateStartImage() {
        // Playing shows the pause icon, error shows the error selector, and every other state
        // shows the play icon.
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.drawable.icon_video_pause);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.video_click_error_selector);
            } else {
                imageView.setImageResource(R.drawable.icon_video_play);
            }
        }
    }

    /**
     * Title, share and favorites always change together: GONE in init and on the copy leaving
     * fullscreen, VISIBLE on the fullscreen copy.
     */
    private void setFullVisibility(int visibility) {
        mTitleTextView.setVisibility(visibility);
        ivShare.setVisibility(visibility);
        ivFavorites.setVisibility(visibility);
    }

    /**
     * There are three outcomes. With false, the bottom controls return and the panel hides. With
     * true and a null lesson, only replay is offered: the next section and the bottom controls
     * hide and the panel shows. With true and a lesson, the next section is filled in and the
     * whole panel becomes the next-lesson click target.
     */
    public void setNextVideoShow(boolean nextVideoShow, MicroLessonBean microLessonBean) {
        mIsShowNextVideo = nextVideoShow;
        mMicroLessonBean = microLessonBean;
        if (!nextVideoShow) {
            mBottomContainer.setVisibility(VISIBLE);
            rlCustom.setVisibility(GONE);
        } else {
            //重播按钮点击事件
            tvReplay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNextButtonClick != null) {
                        onNextButtonClick.onReply();
                    }
                }
            });

            // Replay is wired up in both true cases, but only a non-null lesson fills and shows
            // the next section.
            if (mMicroLessonBean == null) {
                rlCustomNext.setVisibility(GONE);
                mBottomContainer.setVisibility(GONE);
                rlCustom.setVisibility(VISIBLE);
            } else {
                //下节按钮点击事件
                rlCustom.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The lesson is read again at click time because it can change after the
                        // listener is set; for example, clickStartIcon calls
                        // setNextVideoShow(false, null), and a later click on the panel then
                        // returns here.
                        if (mMicroLessonBean == null) {
                            return;
                        }
                        String id = mMicroLessonBean.getId();
                        if (onNextButtonClick != null) {
                            onNextButtonClick.onNext(id);
                        }
                    }
                });

                // The count is inserted into the micro_lesson_count format string using the
                // default locale.
                tvCount.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.micro_lesson_count), mMicroLessonBean.getCount()));
                tvTitle.setText(mMicroLessonBean.getName());
                tvContent.setText(mMicroLessonBean.getIntroduction());
                // The next lesson's cover is loaded with rounded corners of radius 5.
                ImageLoader.loadRoundImageWithRadius(mContext,ivNextBg,mMicroLessonBean.getCoverUrl(),5);

                mBottomContainer.setVisibility(GONE);
                ivThumbPlay.setVisibility(GONE);
                rlCustomNext.setVisibility(VISIBLE);

                rlCustom.setVisibility(VISIBLE);
            }
        }
    }

    public boolean getNextVideoShow() {
        return mIsShowNextVideo;
    }

    @Override
    public void clickStartIcon() {
        // Pressing start first clears the next panel and the stored lesson, so the normal controls
        // are back before playback begins.
        setNextVideoShow(false, null);
        super.clickStartIcon();
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        // This override and the five like it call the base first, then force the start button
        // visible, so it stays on screen in these states whatever the base set.
        setViewShowState(mStartButton, VISIBLE);
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        setViewShowState(mStartButton, VISIBLE);
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        setViewShowState(mStartButton, VISIBLE);
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        setViewShowState(mStartButton, VISIBLE);
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        setViewShowState(mStartButton, VISIBLE);
    }

    @Override
    protected void changeUiToClear() {
        super.changeUiToClear();
        setViewShowState(mStartButton, VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.custom_video;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The cast expects the fullscreen player to be a MicroLessonVideo; the null check covers
        // the case where no fullscreen player is returned.
        MicroLessonVideo gsyBaseVideoPlayer = (MicroLessonVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        if (gsyBaseVideoPlayer != null) {
            gsyBaseVideoPlayer.setFullVisibility(VISIBLE);
            gsyBaseVideoPlayer.setFavorite(mIsFavorite);
            gsyBaseVideoPlayer.mMicroLessonBean = mMicroLessonBean;

            // The cover for the fullscreen copy is the source URL with a fixed query string
            // appended, loaded like any cover URL.
            gsyBaseVideoPlayer.loadCoverImage(mOriginUrl + "?x-oss-process=video/snapshot,t_500,f_jpg,w_0,h_0,m_fast,ar_auto");
            gsyBaseVideoPlayer.setOnNextButtonClick(onNextButtonClick);
        }
        return gsyBaseVideoPlayer;
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        // gsyVideoPlayer is the fullscreen copy being closed; its state is copied back here, and
        // its extra buttons are hidden.
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            MicroLessonVideo gsyVideoPlayer1 = (MicroLessonVideo) gsyVideoPlayer;
            mIsFavorite = gsyVideoPlayer1.getFavorite();
            mMicroLessonBean = gsyVideoPlayer1.mMicroLessonBean;

            gsyVideoPlayer1.setFullVisibility(GONE);
            gsyVideoPlayer1.setOnNextButtonClick(onNextButtonClick);
            // If the fullscreen copy played to the end, this player shows the next panel with the
            // lesson just copied back.
            if (gsyVideoPlayer1.getCurrentState() == CURRENT_STATE_AUTO_COMPLETE) {
                setNextVideoShow(true, mMicroLessonBean);
            }
        }
    }

    /**
     * 全屏按钮(分享、收藏)点击回调接口
     */
    public interface OnFullButtonClick {

        void onShare();

        void onFavorites();
    }

    /**
     * Only the share and favorites buttons report through this listener, and they are shown only
     * in fullscreen.
     */
    public void setOnFullButtonClick(OnFullButtonClick onFullButtonClick) {
        this.onFullButtonClick = onFullButtonClick;
    }

    public interface OnNextButtonClick {
        void onReply();

        void onNext(String id);
    }

    /**
     * startWindowFullscreen and resolveNormalVideoShow both pass this listener to the fullscreen
     * copy, so replay and next work in both modes.
     */
    public void setOnNextButtonClick(OnNextButtonClick onNextButtonClick) {
        this.onNextButtonClick = onNextButtonClick;
    }
}
