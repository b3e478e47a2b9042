/*
 * Shows daily images in a full-screen ViewPager with a horizontal thumbnail strip, and grows the
 * list behind both a page at a time. initViews puts the intent's image, or a null slot, at index 0
 * and asks for page 1. The next page is asked for when the pager lands on its last item or the
 * strip settles at its end, as long as the loading and hasMore flags allow it. ImagePresenter
 * answers through addImages on success or rollbackPage on failure. The download and share buttons
 * act on the image at currentPosition, which onPageSelected keeps in step with the pager.
 */
package cn.torverex.newchannel.features.home.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.HomeImagePageAdapter;
import cn.torverex.newchannel.adapter.HomeImageRecyclerAdapter;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.ServiceImagesBean;
import cn.torverex.newchannel.http.DownloadClient;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.FileUtils;
import cn.torverex.newchannel.utils.ToastUtils;
import cn.torverex.newchannel.utils.URLConfig;
import cn.torverex.newchannel.widget.ScrollExitViewPager;
import cn.torverex.newchannel.widget.dialog.DialogFragmentShare;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页 -》 每日图片
 */
public class ImageActivity extends BaseMvpActivity implements ViewPager
        .OnPageChangeListener, BaseRecyclerAdapter.OnItemClickListener, ImageContract {

    /**
     * Holds the thumbnail strip; tapping the pager switches it between visible and gone.
     */
    private FrameLayout imageListLayout;
    private ScrollExitViewPager imagePager;
    private RecyclerView imageList;
    private HomeImagePageAdapter pageAdapter;
    private HomeImageRecyclerAdapter thumbAdapter;
    private RelativeLayout firstIntoLayout;
    private ImageView downloadButton;
    private ImageView shareButton;
    /**
     * Handed to both adapters at setup. Slot 0 holds the intent's image or null, and each loaded
     * page is appended after it.
     */
    private List<ServiceImagesBean> images;

    /**
     * The image passed in the intent, kept so that a loaded page containing it again does not add
     * it a second time.
     */
    private ServiceImagesBean initialImage;

    /**
     * The last page asked for. It is increased before each follow-up request and stepped back by
     * rollbackPage when a request fails.
     */
    private int page = 1;
    /**
     * Cleared once a page comes back empty, which stops both paging triggers for the rest of the
     * screen's life.
     */
    private boolean hasMore = true;
    /**
     * Set while a page request is pending; cleared by addImages or rollbackPage.
     */
    private boolean loading;
    /**
     * Index of the page on screen; download and share read the thumbnail item at this index.
     */
    private int currentPosition = 0;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image;
    }

    @Override
    protected void initData() {
        imagePager = findViewById(R.id.vp_image);
        imageList = findViewById(R.id.rv_image);
        imageListLayout = findViewById(R.id.fl_image_list);
        firstIntoLayout = findViewById(R.id.rl_first_into);
        downloadButton = findViewById(R.id.iv_down);
        shareButton = findViewById(R.id.iv_share);
        images = new ArrayList<>();
        pageAdapter = new HomeImagePageAdapter(this, images);
        // Keeps two pages on each side of the current one alive, so neighbouring images stay
        // loaded while swiping.
        imagePager.setOffscreenPageLimit(2);
        imagePager.setAdapter(pageAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        thumbAdapter = new HomeImageRecyclerAdapter(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(linearLayoutManager);
        thumbAdapter.setOnItemClickListener(this);
        imagePager.addOnPageChangeListener(this);
        imageList.setAdapter(thumbAdapter);
        firstIntoLayout.setOnClickListener(this);
        imagePager.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        imageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                // Fetches the next page only when scrolling settles with the last thumbnail fully
                // visible, more pages are expected and no request is pending.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition ==
                        itemCount - 1 && hasMore && !loading) {
                    loading = true;
                    ((ImagePresenter) presenter).loadImages(++page);
                }
            }
        });
        // Passes the strip the same list object the pager adapter was built with; later changes
        // are announced to both adapters together.
        thumbAdapter.setData(images);
        MobclickAgent.onEvent(this, "showDailyPicture");
    }

    /**
     * Called when a page request fails. It reopens loading and undoes the increment, so the same
     * page is asked for next time. Example: at page 1 a scroll sends page 2; on failure page goes
     * back to 1, and the next trigger sends 2 again.
     */
    public void rollbackPage() {
        loading = false;
        if (page >= 1) {
            page--;
        }
    }

    @Override
    protected void initImmersionBar() {
        // Hides the status bar and lets the layout draw under system windows for a full-screen
        // view.
        immersionBar = ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).fitsSystemWindows(false);
        immersionBar.init();
    }

    @Override
    protected void initViews() {
        // Shows the first-visit hint once: the stored flag defaults to true and is set to false
        // the first time it is read as true.
        if (CacheUtils.getBoolean(this, "is_first_into_image", true)) {
            CacheUtils.putBoolean("is_first_into_image", false);
            firstIntoLayout.setVisibility(View.VISIBLE);
        }
        initialImage = (ServiceImagesBean) getIntent().getSerializableExtra("image");
        if (initialImage != null) {
            images.add(initialImage);
        } else {
            // The null slot keeps index 0 filled when no image was passed. Download then saves the
            // bundled default picture, and share uses an empty URL.
            images.add(null);
        }
        pageAdapter.notifyDataSetChanged();
        thumbAdapter.notifyDataSetChanged();
        // Set before the first request, so the scroll and page triggers cannot send another
        // request while page 1 is pending.
        loading = true;
        ((ImagePresenter) presenter).loadImages(page);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_first_into:
                if (firstIntoLayout.getVisibility() == View.VISIBLE) {
                    firstIntoLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.vp_image:
                if (imageListLayout.getVisibility() == View.GONE) {
                    imageListLayout.setVisibility(View.VISIBLE);
                } else {
                    imageListLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_down:
                downloadCurrentImage();
                MobclickAgent.onEvent(this, "downloadDailyPicture");
                break;
            case R.id.iv_share:
                if (!ClickRateLimiter.isFastClick()) {
                    ServiceImagesBean serviceImagesBean = thumbAdapter.getItem(currentPosition);
                    showShareDialog(serviceImagesBean == null ? "" : serviceImagesBean
                            .getAndroidImageUrl());
                    MobclickAgent.onEvent(this, "shareDailyPicture");
                }
                break;
        }
    }

    /**
     * Saves the image on screen. A real item is downloaded from its Android image URL; the null
     * placeholder falls back to the bundled default drawable.
     */
    private void downloadCurrentImage() {
        ServiceImagesBean serviceImagesBean = thumbAdapter.getItem(currentPosition);
        if (serviceImagesBean != null) {
            downloadImage(serviceImagesBean);
        } else {
            saveDefaultImage();
        }
    }

    private void saveDefaultImage() {
        // Decodes the bundled default picture and writes it as a quality-100 JPEG to a new file
        // named with the current time.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_default_show);
        File file = new File(FileUtils.getImageFilePath("sava_" + System.currentTimeMillis() + ".jpg"));
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // Recycled after compress and close have finished, because the bitmap is not touched
            // again; on failure the finally block recycles it.
            recycleBitmap(bitmap);
            scanSavedFile(file);
        } catch (IOException e) {
            ToastUtils.showResId(R.string.save_failure);
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            recycleBitmap(bitmap);
        }
    }

    private void recycleBitmap(Bitmap bitmap) {
        // The isRecycled check lets saveDefaultImage call this twice on the success path without
        // recycling the bitmap again.
        if (!bitmap.isRecycled()) bitmap.recycle();
    }

    private void downloadImage(ServiceImagesBean bannerBean) {
        // The download callbacks are left empty; success and failure are reported through the
        // ApiObserver passed to downloadFrom below.
        DownloadClient downloadClient = new DownloadClient(URLConfig.baseUrl, new DownloadClient
                .DownloadCallback() {
            @Override
            public void onStartDownload(long fileSize) {
            }

            @Override
            public void onProgress(long progress) {
            }

            @Override
            public void onFail(String errorInfo) {
            }
        });
        File file = new File(FileUtils.getImageFilePath("sava_" + System.currentTimeMillis() +
                ".png"));
        downloadClient.downloadFrom(file, bannerBean.getAndroidImageUrl(), new ApiObserver() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {
                // Registers the finished file with the media scanner and confirms with the success
                // toast.
                scanSavedFile(file);
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtils.showResId(R.string.save_failure);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Asks the media scanner to index the saved file so it shows up in gallery apps, then shows
     * the save-success toast; both save paths end here.
     */
    private void scanSavedFile(File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        intent.setData(Uri.fromFile(new File(file.getAbsolutePath())));

        sendBroadcast(intent);
        ToastUtils.showResId(R.string.save_success);
    }

    private void showShareDialog(String imageUrl) {
        new DialogFragmentShare.Builder(this).setShareImage(imageUrl).build().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to UMShareAPI so the share SDK receives it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish, so this pair of animations replaces the default exit
        // transition.
        self().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    protected ImagePresenter newPresenter() {
        return new ImagePresenter();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onItemClick(View view, int i) {
        // Jumps the pager straight to the tapped index without animation; when the index changes,
        // onPageSelected then updates currentPosition.
        thumbAdapter.setSelectedPosition(i);
        imagePager.setCurrentItem(i, false);
    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the strip's highlight and scroll position matched to the pager.
        this.currentPosition = i;
        thumbAdapter.setSelectedPosition(i);
        imageList.scrollToPosition(i);
        // Landing on the last page also requests the next page, unless a request is already
        // pending.
        if (images.size() - 1 == i && hasMore && !loading) {
            loading = true;
            ((ImagePresenter) presenter).loadImages(++page);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Success callback from ImagePresenter: clears loading and appends the page. A null argument
     * means the page came back empty, so hasMore goes false and no further pages are asked for.
     */
    public void addImages(List<ServiceImagesBean> imagesBeans) {
        loading = false;
        if (imagesBeans != null) {
            // Removes the intent's image from the incoming list, changing that list in place, so
            // the image is not shown twice; matching uses the bean's equals.
            if (initialImage != null && imagesBeans.contains(initialImage)) {
                imagesBeans.remove(initialImage);
            }
            images.addAll(imagesBeans);
            pageAdapter.notifyDataSetChanged();
            thumbAdapter.notifyDataSetChanged();
        } else {
            hasMore = false;
        }
    }
}
