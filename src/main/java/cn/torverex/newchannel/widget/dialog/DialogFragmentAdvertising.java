/*
 * Shows an advertisement image dialog built from a Context. The constructor inflates the layout
 * and wires the close and image taps. setAdImage stores the banner and loads its image with center
 * crop and rounded corners. show casts the Context to BaseActivity and adds the fragment through
 * the base class. A tap on the image only acts when a listener is set and the banner has a
 * non-empty link, and in that case it calls the listener and then dismisses.
 */
package cn.torverex.newchannel.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseActivity;
import cn.torverex.newchannel.bean.BannerBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import cn.torverex.newchannel.utils.DensityUtils;

/**
 * <pre>
 * 广告弹框
 *
 *
 *
 * </pre>
 */

@SuppressLint("ValidFragment")
public class DialogFragmentAdvertising extends BaseDialogFragment {

    public ImageView ivAd, ivClose;
    public RelativeLayout rlDialogRoot;
    public View mView;
    public Context context;
    public OnImageClickListener onImageClickListener;
    public BannerBean bannerBean;

    /**
     * Leaves mView null. When the system restores the fragment through this constructor,
     * onCreateDialogView returns null and the base onCreate dismisses the copy.
     */
    public DialogFragmentAdvertising() {
    }

    /**
     * 构造器
     */
    public DialogFragmentAdvertising(final Context context) {
        this.context = context;
        //创建视图
        mView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_ad, null);
        this.ivAd = mView.findViewById(R.id.iv_ad);
        ivClose = mView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket each click body for the instrumentation agent.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // All of these must hold, or the tap does nothing at all. In particular, the
                // dialog stays open when no listener is set.
                if (context != null && bannerBean != null && !TextUtils.isEmpty(bannerBean.getLinkTo())) {
                    if (onImageClickListener != null) {
                        onImageClickListener.onImageClick();
                        dismiss();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        rlDialogRoot = mView.findViewById(R.id.rl_dialog_root);
    }

    @Override
    public View onCreateDialogView() {
        return mView;
    }

    public DialogFragmentAdvertising setAdImage(BannerBean bannerBean) {
        // Returns without change when the view was never inflated or the banner is null. In that
        // case bannerBean keeps its previous value.
        if (ivAd == null || bannerBean == null) {
            return this;
        }
        this.bannerBean = bannerBean;
        RoundedCorners roundedCorners = new RoundedCorners(
                DensityUtils.dp2px(context, 11.0F));
        RequestOptions requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), roundedCorners);
        Glide.with(context)
                .load(bannerBean.getImage())
                .apply(requestOptions)
                .into(ivAd);
        return this;
    }

    public DialogFragmentAdvertising isCanceledOnTouchOutside(boolean cancel) {
        // Passing false removes any earlier listener. This needs the Context constructor, because
        // rlDialogRoot is only set there.
        rlDialogRoot.setOnClickListener(cancel ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        } : null);
        return this;
    }

    public DialogFragmentAdvertising setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
        return this;
    }

    /**
     * 显示
     */
    public DialogFragmentAdvertising show() {
        // The Context given to the constructor must be a BaseActivity, or this cast throws.
        BaseActivity activity = (BaseActivity) context;
        show(activity.getSupportFragmentManager(), "Dialog");
        return this;
    }

    /**
     * 显示
     */
    public DialogFragmentAdvertising show(String tag) {
        BaseActivity activity = (BaseActivity) context;
        show(activity.getSupportFragmentManager(), tag);
        return this;
    }

    /**
     * 取消
     */
    public DialogFragmentAdvertising close() {
        // After this, onCreateDialogView returns null, so the same instance cannot supply its view
        // again.
        dismiss();
        if (mView != null) {
            mView = null;
        }
        return this;
    }

    public interface OnImageClickListener {
        void onImageClick();
    }

    @Override
    public void onDestroy() {
        // The view reference is dropped after the base class has cleared its own customView.
        super.onDestroy();
        // Fragment 销毁时释放视图引用
        if (mView != null) {
            mView = null;
        }
    }
}
