/*
 * Builds a share sheet whose WeChat, WeChat Moments and QQ icons share one image through
 * UmengHelper.shareImage. The Context constructor inflates the layout and wires the clicks, and
 * the chained setters store the callback and the image source before show is called. A platform
 * tap gets the bitmap on a worker thread and hands it back to the UI thread. There it is shared
 * and the dialog dismissed, provided the fragment is still added. close and onDestroy drop the
 * view and context references.
 */
package cn.torverex.newchannel.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseActivity;
import cn.torverex.newchannel.umeng.Platform;
import cn.torverex.newchannel.umeng.UmengHelper;
import cn.torverex.newchannel.umeng.UmengShareHelper;
import cn.torverex.newchannel.utils.FileUtils;

/**
 * 功能：分享图片对话框，可设置分享图片或图片地址
 */
@SuppressLint("ValidFragment")
public class DialogFragmentShareImage extends BaseDialogFragment implements View.OnClickListener {
    // 绑定根视图
    public View mView;
    public Context context;
    public RelativeLayout rlDialogRoot;

    public TextView tvCancel;
    public ImageView ivWechat, ivWechatMoments, ivQQ;

    public UmengShareHelper.ShareCallback mListener;
    public String shareUrl;
    public Bitmap shareBitmap;

    public DialogFragmentShareImage() {
    }

    /**
     * Only this constructor builds the view. After the no-argument one, mView and context stay
     * null, so onCreateDialogView returns null and show has no Activity to cast.
     */
    public DialogFragmentShareImage(Context context) {
        this.context = context;
        mView = LayoutInflater.from(context).inflate(R.layout.share_image, null);
        this.rlDialogRoot = mView.findViewById(R.id.rl_dialog_root);

        tvCancel = mView.findViewById(R.id.tv_cancel);
        ivWechatMoments = mView.findViewById(R.id.iv_wechat_moments);
        ivWechat = mView.findViewById(R.id.iv_wechat);
        ivQQ = mView.findViewById(R.id.iv_qq);

        ivWechatMoments.setOnClickListener(this);
        ivWechat.setOnClickListener(this);
        ivQQ.setOnClickListener(this);

        tvCancel.setOnClickListener(this);
    }

    /**
     * context must be a BaseActivity, since the cast supplies its support fragment manager; any
     * other Context makes the cast throw ClassCastException.
     */
    public DialogFragmentShareImage show(String tag) {
        show(((BaseActivity) context).getSupportFragmentManager(), tag);
        return this;
    }

    public DialogFragmentShareImage show() {
        show(((BaseActivity) context).getSupportFragmentManager(), "Dialog");
        return this;
    }

    /**
     * Dismisses first, then drops the view so it is not held after the dialog goes; context is
     * cleared later, in onDestroy.
     */
    public DialogFragmentShareImage close() {
        dismiss();
        if (null != mView) mView = null;
        return this;
    }

    /**
     * true makes a tap on the root layout dismiss the dialog; false removes that listener, so such
     * taps do nothing.
     */
    public DialogFragmentShareImage isCanceledOnTouchOutside(boolean isCanceled) {
        this.rlDialogRoot.setOnClickListener(isCanceled ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        } : null);

        return this;
    }

    public DialogFragmentShareImage setListener(UmengShareHelper.ShareCallback listener) {
        this.mListener = listener;
        return this;
    }

    public DialogFragmentShareImage setShareBitmap(Bitmap shareBitmap) {
        this.shareBitmap = shareBitmap;
        return this;
    }

    public DialogFragmentShareImage setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }
    /**
     * Cancel reports onCancel(null) to the listener, then falls through into default, so platform
     * is null and no share starts. Nothing here dismisses the dialog on cancel. An icon tap also
     * does nothing until setListener has supplied a callback.
     */
    @Override
    public void onClick(View v) {
        final Platform platform;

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
            case R.id.tv_cancel:
                if (null != mListener) {
                    mListener.onCancel(null);
                }
            default:
                platform = null;
                break;
        }
        if (null != mListener && null != platform) {
            // onDestroy clears context, and the dialog may go while the image downloads.
            final Activity activity = (Activity) context;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A URL is downloaded; without one, a bitmap given through setShareBitmap is
                    // shared, and else the placeholder.
                    if (!TextUtils.isEmpty(shareUrl)) {
                        // A non-empty URL wins over any bitmap from setShareBitmap, which this
                        // assignment overwrites; the download runs on this worker thread to keep
                        // network work off the UI thread.
                        shareBitmap = FileUtils.downloadBitmap(shareUrl);
                    } else if (shareBitmap == null) {
                        shareBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_share_placeholder);
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog may have been dismissed or destroyed during the download;
                            // returning here keeps getActivity and dismiss from running on a
                            // detached fragment.
                            if (!isAdded()) {
                                return;
                            }
                            UmengHelper.shareImage(getActivity(), platform, shareBitmap, mListener, true);
                            dismiss();
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public View onCreateDialogView() {
        return mView;
    }


    /**
     * Invoked from onDestroy after the superclass has run, so it is told once per destruction of
     * this fragment.
     */
    public OnDestroyListener destroyListener;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != destroyListener) {
            destroyListener.destroy();
        }

        // Clears both references so the destroyed fragment holds neither the inflated view nor the
        // Activity.
        if (null != mView) {
            mView = null;
            context = null;
        }
    }

    public interface OnDestroyListener {
        void destroy();
    }

    public DialogFragmentShareImage setOnDestroyListener(OnDestroyListener listener) {
        this.destroyListener = listener;
        return this;
    }
}
