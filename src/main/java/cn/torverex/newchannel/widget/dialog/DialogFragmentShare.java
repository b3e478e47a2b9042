/*
 * Shows a bottom-anchored share dialog that sends either a link-style share (title, description,
 * url and thumbnail) or a single image to the platform chosen by tapping an icon. The Builder
 * copies its content into the dialog in build, and either image setter turns on image mode.
 * initView creates the share data and a callback that closes the dialog on success, error or
 * cancel, and fills the data only for link shares. onClick picks the platform and hands off to
 * UmengHelper.
 */
package cn.torverex.newchannel.widget.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import butterknife.OnClick;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.base.dialog.DialogParams;
import cn.torverex.newchannel.umeng.Platform;
import cn.torverex.newchannel.umeng.UmengHelper;
import cn.torverex.newchannel.umeng.UmengShareHelper;
import cn.torverex.newchannel.utils.FileUtils;
import cn.torverex.newchannel.utils.ToastUtils;

public class DialogFragmentShare extends BaseDefaultDialogFragment implements View.OnClickListener {
    private String mTitle;
    private String mDescription;
    private String mUrl;
    private String mLogo;
    private int mLogoRes;

    private String mImageUrl;
    private Bitmap mBitmap;
    private boolean isShareImage;

    /**
     * Filled in initView only for link shares. Image shares leave it unfilled and never pass it
     * on.
     */
    private UmengShareHelper.ShareBuilder mData;
    /**
     * Callback shared by every share path. On error it also shows the throwable's message as a
     * toast.
     */
    UmengShareHelper.ShareCallback mListener;

    public DialogFragmentShare() {
    }

    public DialogFragmentShare(Context activity, DialogParams params) {
        super(activity, params);
    }

    @Override
    protected void initView() {
        super.initView();

        mData = new UmengShareHelper.ShareBuilder(mActivity);
        mListener = new UmengShareHelper.ShareCallback() {
            @Override
            public void onSucceed(Platform platform) {
                DialogFragmentShare.this.dismiss();
            }

            @Override
            public void onError(Platform platform, Throwable e) {
                ToastUtils.show(e.getMessage());
                DialogFragmentShare.this.dismiss();
            }

            @Override
            public void onCancel(Platform platform) {
                DialogFragmentShare.this.dismiss();
            }
        };

        // Image mode skips filling mData, so any title, url or logo given to the Builder has no
        // effect.
        if (isShareImage) {
            return;
        }
        if (!TextUtils.isEmpty(mTitle)) {
            mData.setTitle(mTitle);
        }
        if (!TextUtils.isEmpty(mDescription)) {
            mData.setDescription(mDescription);
        } else {
            // A missing description is sent as a single space rather than left unset.
            mData.setDescription(" ");
        }
        if (!TextUtils.isEmpty(mUrl)) {
            mData.setUrl(mUrl);
        }
        if (!TextUtils.isEmpty(mLogo)) {
            mData.setThumbUrl(mLogo);
        }
        // When both a logo url and a logo resource are given, both reach mData, and the resource
        // is set last.
        if (mLogoRes != 0) {
            mData.setThumbResId(mLogoRes);
        }
    }

    @OnClick
    @Override
    public void onClick(View v) {
        // Ids other than the three icons leave platform null, so the method only dismisses the
        // dialog.
        Platform platform = null;
        switch (v.getId()) {
            case R.id.iv_wechat:
                platform = Platform.WEIXIN;
                break;
            case R.id.iv_wechat_moments:
                platform = Platform.CIRCLE;
                break;
            case R.id.iv_qq:
                platform = Platform.QQ;
                break;
        }
        dismiss();
        if (mListener == null || platform == null) {
            return;
        }
        // A ready bitmap is shared at once. Otherwise one is loaded from mImageUrl, or decoded
        // from the default drawable when no url is set.
        if (isShareImage) {
            if (mBitmap != null) {
                UmengHelper.shareImage(mActivity, platform, mBitmap, mListener, false);
                dismiss();
            } else {
                shareImage(platform);
            }
        } else {
            UmengHelper.share2(mActivity, platform, mData, mListener);
        }
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setLogo(String logo) {
        mLogo = logo;
    }

    public void setLogoRes(int logoRes) {
        mLogoRes = logoRes;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setShareImage(boolean shareImage) {
        isShareImage = shareImage;
    }

    private void shareImage(final Platform platform) {
        // Loading runs off the main thread. The share call and dismiss are then posted back to the
        // UI thread through runOnUiThread.
        new Thread(() -> {
            Bitmap bitmap;
            if (!TextUtils.isEmpty(mImageUrl)) {
                bitmap = FileUtils.downloadBitmap(mImageUrl);
            } else {
                bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.image_default_show);
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The final flag here is true, while the ready-bitmap path passes false.
                    UmengHelper.shareImage(mActivity, platform, bitmap, mListener, true);
                    dismiss();
                }
            });
        }).start();
    }

    /**
     * Holds the share content until build, which copies every field into a new dialog whether or
     * not it was set.
     */
    public static class Builder extends BaseDialogFragment.BaseBuilder<DialogFragmentShare.Builder, DialogFragmentShare> {
        private String mTitle;
        private String mDescription;
        private String mUrl;
        private String mLogo;
        private int mLogoRes;

        private String mImageUrl;
        private Bitmap mBitmap;
        private boolean isShareImage;

        public Builder(Context activity) {
            super(activity);
            setLayoutRes(R.layout.fragment_my_dialog_share);
            // Anchors the dialog at the bottom of the screen. Unlike the other dialogs here, it
            // sets no side padding.
            setGravity(Gravity.BOTTOM);
        }

        public Builder setShareTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setShareDescription(String description) {
            mDescription = description;
            return this;
        }

        public Builder setShareLogo(int id) {
            mLogoRes = id;
            return this;
        }

        public Builder setShareLogo(String logo) {
            mLogo = logo;
            return this;
        }


        public Builder setShareUrl(String url) {
            mUrl = url;
            return this;
        }

        /**
         * Either image setter switches the dialog to image mode. A bitmap wins over the url when
         * both are set, because onClick checks mBitmap first.
         */
        public Builder setShareImage(String imageUrl) {
            mImageUrl = imageUrl;
            isShareImage = true;
            return this;
        }

        public Builder setShareImageBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
            isShareImage = true;
            return this;
        }

        @Override
        public DialogFragmentShare build() {
            DialogFragmentShare dialog = new DialogFragmentShare(context, buildParams);
            dialog.setBitmap(mBitmap);
            dialog.setShareImage(isShareImage);
            dialog.setTitle(mTitle);
            dialog.setUrl(mUrl);
            dialog.setDescription(mDescription);
            dialog.setLogo(mLogo);
            dialog.setLogoRes(mLogoRes);
            dialog.setImageUrl(mImageUrl);
            return dialog;
        }
    }
}
