/*
 * Drives a screen that plays a lesson's lectures one after another and shows an introduction tab
 * and a comment tab under the player. The presenter loads a lesson and hands it to
 * showLessonDetail, which builds or refreshes the two pages and prepares one lecture chosen by id,
 * by cached position or by falling back to zero. currentIndex and lectures are shared by autoplay,
 * the fragment's list, the selection popup and sharing, and every player call goes through
 * getCurrentVideo so it reaches the fullscreen copy when one exists. Lifecycle methods pause,
 * resume and release the player, and a repeating runnable shows network speed while its flag is
 * on.
 */
package cn.torverex.newchannel.features.home.lesson.detail;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.FragmentTitlePageAdapter;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BaseActivity;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.FavoritedBean;
import cn.torverex.newchannel.bean.MicroLessonBean;
import cn.torverex.newchannel.bean.MicroLessonDetailBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.bean.event.SendTypeEvent;
import cn.torverex.newchannel.features.home.lesson.detail.comment.MicroCommentFragment;
import cn.torverex.newchannel.features.home.lesson.detail.info.MicroLessonDetailFragment;
import cn.torverex.newchannel.utils.ActivityStackManager;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.DebugLog;
import cn.torverex.newchannel.utils.InputMethodUtils;
import cn.torverex.newchannel.utils.ResUtils;
import cn.torverex.newchannel.utils.SpanUtils;
import cn.torverex.newchannel.utils.ToastUtils;
import cn.torverex.newchannel.utils.URLConfig;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.widget.BelowPopupWindow;
import cn.torverex.newchannel.widget.MicroLessonVideo;
import cn.torverex.newchannel.widget.dialog.DialogFragmentShare;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives comment-count changes and lecture clicks from the two fragments, and favorite or share
 * clicks from the fullscreen player.
 */
@TypeMarker
public class MicroLessonDetailActivity extends BaseMvpActivity
        implements MicroLessonDetailView, MicroCommentFragment.CommentCountListener,
        MicroLessonDetailFragment.OnMicroClickListener, MicroLessonVideo.OnFullButtonClick
{

    @BindView(R.id.video_player) MicroLessonVideo mVideoPlayer;
    @BindView(R.id.view_pager) ViewPager mViewPager;
    @BindView(R.id.tl_tab) TabLayout mTabLayout;
    @BindView(R.id.iv_favorites) ImageView ivFavorites;
    @BindView(R.id.iv_share) ImageView ivShare;
    @BindView(R.id.emptyView) LinearLayout emptyView;
    @BindView(R.id.tvEmptyView) TextView tvEmptyView;
    @BindView(R.id.tv_video_empty) TextView tvVideoEmpty;
    @BindView(R.id.ivEmptyView) ImageView ivEmptyView;

    private FragmentTitlePageAdapter pagerAdapter;
    private MicroLessonDetailFragment detailFragment;
    private MicroCommentFragment commentFragment;

    /**
     * Last lesson passed to showLessonDetail; null until the first load, and each action that
     * needs it returns early while it is null.
     */
    private MicroLessonDetailBean lessonDetail;
    private String lessonId;
    /**
     * Lecture id from the launching intent; when set, it decides which lecture is prepared first
     * instead of the cached position.
     */
    private String microId;
    /**
     * Lectures of the current lesson, replaced on each showLessonDetail; may be null or empty,
     * which the playback paths check for.
     */
    private List<MicroLessonDetailBean.MicrolecturesBean> lectures;
    private String videoUrl;

    private OrientationUtils orientationUtils;
    /**
     * Set in onPause so that onResume resumes the player only after a pause.
     */
    private boolean needResume;

    /**
     * Index into lectures of the lecture being played; the callers that change it check it against
     * the list size first.
     */
    private int currentIndex = 0;

    private BelowPopupWindow selectPopupWindow;
    private SelectMicroAdapter selectMicroAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_micro_lesson_detail;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Uses a black status bar with light icons behind the video; showOffShelf later swaps this for
     * a white bar.
     */
    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .autoDarkModeEnable(false)
                .statusBarColor(R.color.black);
        immersionBar.init();
    }

    @Override
    protected void initData() {
        setTitleText(R.string.micro_lesson_detail);

        // Shows the selected tab's title in bold black and sets an unselected tab back to plain
        // text by wrapping the trimmed title in spans.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    if (tab.getText() != null) {
                        String text = tab.getText().toString().trim();
                        tab.setText(SpanUtils.setColor(SpanUtils.setBold(text, 0, text.length()),
                                R.color.text_black, 0, text.length()));
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null) {
                    if (tab.getText() != null) {
                        String text = tab.getText().toString().trim();
                        tab.setText(SpanUtils.setNormal(text, 0, text.length()));
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        initVideoPlayer();
        initSelectPopup();

        ivFavorites.setOnClickListener(this);
        ivShare.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        lessonId = getIntent().getStringExtra("id");
        microId = getIntent().getStringExtra("micro_id");
        ((MicroLessonDetailPresenter) presenter).loadDetailWithoutAutoPlay(lessonId);
    }

    /**
     * Sets up the inline player, its buttons and the playback callback; the fullscreen copy is
     * wired separately in bindFullWindowPlayer.
     */
    private void initVideoPlayer() {
        orientationUtils = new OrientationUtils(this, mVideoPlayer, null);
        // Sensor rotation stays off, so the screen only rotates when the fullscreen button calls
        // resolveByClick.
        orientationUtils.setEnable(false);

        new GSYVideoOptionBuilder().setShowFullAnimation(false)
                .setRotateViewAuto(false)
                .setDismissControlTime(2000)
                .setShowDragProgressTextOnSeekBar(true)
                .build(mVideoPlayer);

        // Sets the list on the shared GSYVideoManager instance, so it affects every player it
        // drives, not only this one.
        VideoOptionModel seek = new VideoOptionModel(4, "enable-accurate-seek", 1);
        List<VideoOptionModel> optionModelList = new ArrayList<>();
        optionModelList.add(seek);
        GSYVideoManager.instance().setOptionModelList(optionModelList);

        mVideoPlayer.setBackFromFullScreenListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mVideoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Turns to landscape only when the screen is not already landscape, closes the keyboard
        // and popup so they don't sit over the video, then opens fullscreen.
        mVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                if (orientationUtils != null && orientationUtils.getIsLand() != 1) {
                    orientationUtils.resolveByClick();
                }

                InputMethodUtils.hideKeyboard(MicroLessonDetailActivity.this);
                hideSelectPopup();

                mVideoPlayer.startWindowFullscreen(getContext(), true, true);
                // The fullscreen player is a separate view, so it needs its own listeners and
                // callback right after it is created.
                bindFullWindowPlayer();
            }
        });

        // Replay starts the lesson again from lecture 0; next loads a different lesson by id, and
        // the lecture to play is then chosen in showLessonDetail.
        mVideoPlayer.setOnNextButtonClick(new MicroLessonVideo.OnNextButtonClick() {
            @Override
            public void onReply() {
                InputMethodUtils.hideKeyboard(MicroLessonDetailActivity.this);
                hideSelectPopup();

                currentIndex = 0;
                playLecture(currentIndex);
            }

            @Override
            public void onNext(String id) {
                InputMethodUtils.hideKeyboard(MicroLessonDetailActivity.this);
                hideSelectPopup();

                ((MicroLessonDetailPresenter) presenter).loadDetailWithoutAutoPlay(id);
            }
        });

        mVideoPlayer.setVideoAllCallBack(videoCallback);
    }

    /**
     * Keeps speedRunnable running; clearing it stops the loop at its next run.
     */
    private boolean speedRefreshing = false;

    /**
     * Writes the current player's network speed into its text and posts itself again every 1000 ms
     * while speedRefreshing holds, stopping if there is no player.
     */
    private Runnable speedRunnable = new Runnable() {
        @Override
        public void run() {
            if (speedRefreshing) {
                MicroLessonVideo video = getCurrentVideo();
                if (video == null) {
                    return;
                }
                video.setText1(video.getNetSpeedText());
                postDelayed(speedRunnable, 1000);
            }
        }
    };

    /**
     * One callback shared by the inline and fullscreen players, so autoplay and the speed display
     * behave the same in both.
     */
    GSYSampleCallBack videoCallback = new GSYSampleCallBack() {
        @Override
        public void onAutoComplete(String url, Object... objects) {
            MicroLessonDetailActivity.this.onAutoComplete();
        }

        @Override
        public void onPlayError(String url, Object... objects) {
            ToastUtils.show("播放失败");
            super.onPlayError(url, objects);
        }

        // Removes any pending speed update from BaseActivity.mainHandler before posting again, so
        // repeated calls don't start two loops.
        @Override
        public void c(String url, Object... objects) {
            BaseActivity.mainHandler.removeCallbacks(speedRunnable);
            speedRefreshing = true;
            post(speedRunnable);

            super.c(url, objects);
        }

        // Stops the speed loop by clearing the flag and dropping any pending run.
        @Override
        public void d(String url, Object... objects) {
            speedRefreshing = false;
            BaseActivity.mainHandler.removeCallbacks(speedRunnable);
            super.d(url, objects);
        }

        // Turns the screen back to portrait after leaving fullscreen.
        @Override
        public void onQuitFullscreen(String url, Object... objects) {
            super.onQuitFullscreen(url, objects);

            if (orientationUtils != null) {
                orientationUtils.backToProtVideo();
            }
        }
    };

    private void hideSelectPopup() {
        if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
            selectPopupWindow.dismiss();
        }
    }

    /**
     * Moves to the next lecture when one ends; after the last one it shows the next-video panel
     * and clears the selected item in both lists.
     */
    private void onAutoComplete() {
        DebugLog.logDebug("onAutoComplete");

        hideSelectPopup();

        if (lectures == null) {
            return;
        }

        int size = lectures.size();
        ++currentIndex;
        if (currentIndex < size) {
            playLecture(currentIndex);
        } else {
            // With 3 lectures and currentIndex 2, the increment gives 3, which fails the size
            // check, so this returns it to 2 and it stays a valid index.
            currentIndex--;

            // 播放结束重置记录
            if (lessonDetail != null) {
                // Storing 0 makes the next visit to this lesson start from the first lecture.
                CacheUtils.putMicroLessonInt(lessonDetail.getId(), 0);
            }

            // Offers the first recommended lesson as the next video, or an empty panel when there
            // are none.
            if (detailFragment != null && detailFragment.isAdded()) {
                List<MicroLessonBean> list = detailFragment.getRecommendList();
                if (list != null && list.size() > 0) {
                    MicroLessonBean bean = list.get(0);
                    getCurrentVideo().setNextVideoShow(true, bean);
                } else {
                    getCurrentVideo().setNextVideoShow(true, null);
                }
                detailFragment.selectMicroItem(-1);
                selectMicroAdapter.setSelectedPosition(-1);
            }
        }
    }

    private void playLecture(int index) {
        startLecture(index, true);
    }

    /**
     * Prepares the lecture at index and starts it only when needPlay is set; with false the player
     * shows the cover and waits for the user.
     */
    private void startLecture(int index, boolean needPlay) {
        if (getCurrentVideo().getNextVideoShow()) {
            getCurrentVideo().setNextVideoShow(false, null);
        }

        if (lessonDetail == null || lectures == null || index >= lectures.size()) {
            return;
        }

        // Saving the index per lesson lets showLessonDetail resume at the same lecture later.
        CacheUtils.putMicroLessonInt(lessonDetail.getId(),index);

        if (detailFragment != null && detailFragment.isAdded()) {
            detailFragment.selectMicroItem(index);
        }

        MicroLessonDetailBean.MicrolecturesBean lecture = lectures.get(index);

        videoUrl = lecture.getVideoUrl();
        ((MicroLessonDetailPresenter) presenter).praiseLecture(lecture.getId());

        MicroLessonVideo video = getCurrentVideo();
        // Builds the cover from a snapshot query added to the video URL, so no separate cover URL
        // is needed.
        video.loadCoverImage(videoUrl + "?x-oss-process=video/snapshot,t_500,f_jpg,w_0,h_0,m_fast,ar_auto");
        // Releases the previous source before setUp so the old lecture does not keep playing under
        // the new one.
        video.release();
        video.setUp(videoUrl, false, lecture.getTitle());
        video.setThumbPlay(true);

        if (needPlay) {
            video.startPlayLogic();
        }
    }

    /**
     * Gives the fullscreen copy the favorite/share listener, drag-progress text and the shared
     * callback; without this, autoplay and the speed text stop in fullscreen.
     */
    private void bindFullWindowPlayer() {
        MicroLessonVideo fullWindowPlayer = (MicroLessonVideo) mVideoPlayer.getFullWindowPlayer();
        if (fullWindowPlayer != null) {
            fullWindowPlayer.setOnFullButtonClick(this);
            fullWindowPlayer.setShowDragProgressTextOnSeekBar(true);
            fullWindowPlayer.setVideoAllCallBack(videoCallback);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reloads comments on return to the screen so comments posted elsewhere appear.
        if (commentFragment != null && commentFragment.isAdded()) {
            commentFragment.loadComments();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        orientationUtils.setIsPause(false);
        // Only resumes after onPause has set the flag, and clears it so a later resume does not
        // repeat.
        if(needResume) {
            getCurrentVideo().onVideoResume();
            needResume = false;
        }
    }

    /**
     * Back first leaves fullscreen if it is open; only when there is no fullscreen to leave does
     * it detach the callback and close the screen.
     */
    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }

        // Returns true when a fullscreen player was closed, in which case the screen stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }

        // Detaching the callback first keeps autoplay from starting another lecture while the
        // screen closes.
        getCurrentVideo().setVideoAllCallBack(null);
        super.onBackPressed();
    }

    /**
     * Returns the fullscreen copy while it exists, else the inline player, so each control call
     * goes to the player on screen.
     */
    private MicroLessonVideo getCurrentVideo() {
        if (mVideoPlayer.getFullWindowPlayer() != null) {
            return (MicroLessonVideo) mVideoPlayer.getFullWindowPlayer();
        }
        return mVideoPlayer;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (orientationUtils != null) {
            orientationUtils.setIsPause(true);
        }

        getCurrentVideo().onVideoPause();

        // Marks the pause so the next onResume resumes playback.
        needResume = true;
    }

    @Override
    protected void onDestroy() {
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }

        // Stops the speed loop and drops any queued run so it does not fire after the screen is
        // gone.
        speedRefreshing = false;
        mainHandler.removeCallbacks(speedRunnable);

        GSYVideoManager.releaseAllVideos();

        super.onDestroy();
    }

    protected MicroLessonDetailPresenter newPresenter() {
        return new MicroLessonDetailPresenter();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_favorites: {
                // Fast repeated taps are dropped before favoriting or sharing.
                if (ClickRateLimiter.isFastClick()) {
                    return;
                }

                toggleFavorite();
                break;
            }
            case R.id.iv_share: {
                if (ClickRateLimiter.isFastClick()) {
                    return;
                }

                showShareDialog();
                break;
            }
        }
    }

    /**
     * Needs a loaded lesson and a signed-in user; without a user it opens login instead.
     */
    private void toggleFavorite() {
        if (lessonDetail == null) {
            return;
        }

        if (!UserSession.hasUser()) {
            ActivityStackManager.getInstance().startLoginFromCurrent();
            return;
        }

        // An empty favorite value means not favorited; any other value is the favorite's id, which
        // unfavoriting passes back to the presenter.
        if (TextUtils.isEmpty(lessonDetail.getFavorite())) {
            ((MicroLessonDetailPresenter) presenter).favoriteLecture(lessonDetail.getId());
        } else {
            ((MicroLessonDetailPresenter) presenter).unfavoriteLecture(lessonDetail.getFavorite());
        }
    }

    @Override
    public void onShare() {
        showShareDialog();
    }

    @Override
    public void onFavorites() {
        toggleFavorite();
    }

    /**
     * Applies a loaded lesson to the screen; with autoPlay true only the favorite icon changes and
     * pages and player stay as they are.
     */
    public void showLessonDetail(MicroLessonDetailBean bean, boolean autoPlay) {
        if (bean == null) {
            return;
        }

        lessonDetail = bean;
        lessonId = bean.getId();
        setFavoriteState(!TextUtils.isEmpty(bean.getFavorite()));

        // 仅刷新收藏状态
        if (autoPlay) {
            return;
        }

        ((MicroLessonDetailPresenter) presenter).favoriteAlbum(bean.getId());

        // Once the pages exist a reload only renames the comment tab (page 1) and posts a type 2
        // event carrying the lesson, instead of making new fragments.
        if (mViewPager.getAdapter() != null) {
            // 更新评论数
            String title = String.format(Locale.getDefault(),
                    getString(R.string.micro_comment), bean.getCommentCount());
            pagerAdapter.updateTitle(1, title);

            SendTypeEvent event = new SendTypeEvent(2);
            event.setId(bean.getId());
            event.setObject(bean);
            EventBus.getDefault().post(event);

        } else {
            // First load creates the introduction page at 0 and the comment page at 1;
            // onCommentCountChanged depends on that order.
            pagerAdapter = new FragmentTitlePageAdapter(getSupportFragmentManager());
            detailFragment = MicroLessonDetailFragment.newInstance(bean);
            detailFragment.setOnMicroClickListener(this);
            commentFragment = MicroCommentFragment.newInstance(bean.getId());
            commentFragment.setCountListener(this);

            pagerAdapter.addPage(getString(R.string.micro_introduction), detailFragment);
            String title = String.format(Locale.getDefault(),
                    getString(R.string.micro_comment), bean.getCommentCount());
            pagerAdapter.addPage(title, commentFragment);

            mViewPager.setAdapter(pagerAdapter);
            mTabLayout.setupWithViewPager(mViewPager);
        }

        lectures = bean.getMicrolectures();

        // With no lectures it shows the empty notice, leaves fullscreen, blacks out the cover and
        // sets an empty source so the last video cannot play.
        if (lectures == null || lectures.size() == 0) {
            tvVideoEmpty.setVisibility(View.VISIBLE);

            if (getCurrentVideo().getNextVideoShow()) {
                getCurrentVideo().setNextVideoShow(false, null);
            }
            GSYVideoManager.backFromWindowFull(this);
            getCurrentVideo().loadCoverImage(ResUtils.getColor(R.color.black));
            getCurrentVideo().setUp("", false, "");
        } else {
            tvVideoEmpty.setVisibility(View.GONE);

            // Looks for the intent's lecture id ignoring case; if none matches, currentIndex keeps
            // its previous value.
            if (!TextUtils.isEmpty(microId)) {
                for (int i = 0; i < lectures.size(); i++) {
                    MicroLessonDetailBean.MicrolecturesBean lecture = lectures.get(i);
                    if (microId.equalsIgnoreCase(lecture.getId())) {
                        currentIndex = i;
                        break;
                    }
                }

                startLecture(currentIndex, false);

            } else {
                // 从缓存的位置继续
                currentIndex = CacheUtils.getMicroLessonInt(lessonDetail.getId());
                // The cached index may be past the end if the lesson now has fewer lectures; for
                // example a saved 5 with 3 lectures fails the check and falls back to 0.
                if (lectures.size() > currentIndex) {
                    startLecture(currentIndex, false);
                } else {
                    currentIndex = 0;
                    startLecture(currentIndex, false);
                }
            }
        }
    }

    /**
     * Shows the off-shelf notice over the screen and turns the status bar white to match it; it
     * does nothing if any of the empty views is not bound.
     */
    public void showOffShelf() {
        if (emptyView != null && tvEmptyView != null && ivEmptyView != null) {
            immersionBar = ImmersionBar.with(this)
                    .statusBarDarkFont(isStatusBarDarkFont())
                    .fitsSystemWindows(true)
                    .autoDarkModeEnable(false)
                    .statusBarColor(R.color.white);
            immersionBar.init();

            emptyView.setVisibility(View.VISIBLE);
            tvEmptyView.setText(R.string.micro_lesson_off_shelf);
            ivEmptyView.setImageResource(R.drawable.bg_empty_order);
        }
    }

    private void setFavoriteState(boolean isFavorited) {
        if (isFavorited) {
            ivFavorites.setImageResource(R.drawable.icon_favorites_pressed);
        } else {
            ivFavorites.setImageResource(R.drawable.icon_favorites);
        }

        // Also updates the heart on the current player so the fullscreen copy matches the toolbar
        // icon.
        getCurrentVideo().setFavorite(isFavorited);
    }

    /**
     * Stores the returned id so the next toggle unfavorites with it.
     */
    public void onFavoritedSuccess(FavoritedBean bean) {
        lessonDetail.setFavorite(bean.getId());
        setFavoriteState(true);
    }

    public void onUnfavoritedSuccess() {
        lessonDetail.setFavorite("");
        setFavoriteState(false);
    }

    @Override
    public void onMicroCount(int position) {
        showSelectPopup(position);
    }

    @Override
    public void onMicroItem(int position) {
        // Negative positions and those at or beyond the lecture count are ignored.
        if (lectures != null && position >= 0 && lectures.size() > position) {
            currentIndex = position;
            playLecture(currentIndex);
        }
    }

    private void initSelectPopup() {
        View popupView = getLayoutInflater().inflate(R.layout.popup_micro_select, null, false);

        selectPopupWindow = new BelowPopupWindow(this, popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);

        ImageView close = popupView.findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSelectPopup();
            }
        });

        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        selectMicroAdapter = new SelectMicroAdapter(getContext());
        // Plays the tapped lecture and moves the marker to it; positions outside the list are
        // ignored.
        selectMicroAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (lectures != null && position >= 0 && lectures.size() > position) {
                    currentIndex = position;
                    playLecture(currentIndex);
                    selectMicroAdapter.setSelectedPosition(position);
                }
            }
        });
        recyclerView.setAdapter(selectMicroAdapter);
    }

    /**
     * Marks the given position, fills the list from lectures, and opens the popup under the
     * player; it needs a loaded lesson.
     */
    private void showSelectPopup(int position) {
        if (selectPopupWindow == null || selectMicroAdapter == null || lectures == null) {
            return;
        }

        selectMicroAdapter.setSelectedPosition(position);
        selectMicroAdapter.setData(lectures);
        // 显示在视频控件下方
        selectPopupWindow.showAsDropDown(mVideoPlayer);
    }

    /**
     * Page 1 is the comment tab, so its title shows the new count.
     */
    @Override
    public void onCommentCountChanged(int count) {
        if (pagerAdapter != null) {
            String title = String.format(Locale.getDefault(), getString(R.string.micro_comment), count);
            pagerAdapter.updateTitle(1, title);
        }
    }

    private void showShareDialog() {
        if (lessonDetail == null) {
            return;
        }

        ((MicroLessonDetailPresenter) presenter).unfavoriteAlbum(lessonDetail.getId());

        // Adds the current lecture's id and title only when currentIndex is inside the list;
        // otherwise the link points at the lesson and the title stays empty.
        String shareUrl = URLConfig.baseUrlH5 + "weike?id=" + lessonDetail.getId();
        String title = "";

        if (lectures != null && currentIndex < lectures.size()) {
            MicroLessonDetailBean.MicrolecturesBean lecture = lectures.get(currentIndex);
            shareUrl = shareUrl + "&wkid=" + lecture.getId();
            title = lecture.getTitle();
        }

        new DialogFragmentShare.Builder(this)
                .setShareTitle(title)
                .setShareDescription(lessonDetail.getName())
                .setShareUrl(shareUrl)
                .setShareLogo(R.drawable.umeng_nc_logo)
                .build()
                .show();
    }

    public void refreshLessonDetail() {
        ((MicroLessonDetailPresenter) presenter).loadDetail(lessonId, true);
    }

    /**
     * Only type 1 events are handled here; they load the lesson whose id the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(SendTypeEvent event) {
        if (1 == event.getType()) {
            ((MicroLessonDetailPresenter) presenter).loadDetailWithoutAutoPlay(event.getId());
        }
    }

    /**
     * Any posted UserBean reloads the lesson, which updates the favorite state for that user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUser(UserBean bean) {
        refreshLessonDetail();
    }
}
