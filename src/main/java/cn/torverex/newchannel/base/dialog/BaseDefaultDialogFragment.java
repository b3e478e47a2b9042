/*
 * Fills a dialog's standard views from DialogParams: confirm and cancel buttons, title, message,
 * an image loaded with Glide, and an optional custom content view. Every view is optional, so each
 * step runs only when its view exists in the layout and the matching parameter is set. The nested
 * Builder collects parameters through BaseBuilder and passes them to the constructor in build().
 */
package cn.torverex.newchannel.base.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.utils.DensityUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class BaseDefaultDialogFragment extends BaseDialogFragment {

    @BindView(R.id.tv_define)
    protected TextView tvDefine;
    @BindView(R.id.btn_cancel)
    protected View btnCancel;
    @BindView(R.id.tv_title)
    protected TextView tvTitle;
    @BindView(R.id.tv_message)
    protected TextView tvMessage;
    @BindView(R.id.iv_image)
    protected ImageView ivImage;
    @BindView(R.id.ll_view)
    protected LinearLayout llView;

    public BaseDefaultDialogFragment() {
    }

    public BaseDefaultDialogFragment(Context context, DialogParams params) {
        super(context, params);
    }

    @Override
    protected void initView() {
        //初始化确认按钮
        if (tvDefine != null) {
            // Without a confirm listener the button gets no click handler here; its text is
            // replaced only when non-empty, so otherwise the layout's label stays.
            if (params.getDefineListener() != null)
                tvDefine.setOnClickListener(view -> params.getDefineListener().onClick(this));
            String defineText = params.getDefineText();
            if (!TextUtils.isEmpty(defineText)) tvDefine.setText(defineText);
        }
        //初始化取消按钮
        if (btnCancel != null) {
            // With no cancel listener, cancel just dismisses; a supplied listener replaces that
            // behaviour and does not dismiss unless it calls dismiss itself.
            if (params.getCancelListener() == null) {
                btnCancel.setOnClickListener(view -> dismiss());
            } else {
                btnCancel.setOnClickListener(view -> params.getCancelListener().onClick(this));
            }
            String cancelText = params.getCancelText();
            // btnCancel is a plain View, so its text is set only when it is actually a TextView.
            if (!TextUtils.isEmpty(cancelText) && btnCancel instanceof TextView) {
                ((TextView) btnCancel).setText(cancelText);
            }
        }
        //设置标题和内容
        if (tvTitle != null && !TextUtils.isEmpty(params.getTitle())) tvTitle.setText(params.getTitle());
        if (tvMessage != null && !TextUtils.isEmpty(params.getMessage()))
            tvMessage.setText(params.getMessage());
        //设置图片
        if (ivImage != null && (!TextUtils.isEmpty(params.getImageUrl()) || params.getImageResId() != 0)) {
            //设置圆角
            int radius = DensityUtils.dp2px(mActivity, (float) params.getImageRadius());
            //构建RequestOptions
            RequestOptions options = radius > 0
                    ? new RequestOptions().transform(new CenterInside(), new RoundedCorners(radius))
                    : new RequestOptions().transform(new CenterInside());
            // The radius is converted from dp to px, and a result of 0 or less gives CenterInside
            // without rounded corners; a non-empty URL wins over the resource id, which is used
            // only when the URL is empty.
            if (TextUtils.isEmpty(params.getImageUrl())) {
                Glide.with(mActivity)
                        .load(params.getImageResId())
                        .apply(options)
                        .into(ivImage);
            } else {
                Glide.with(mActivity)
                        .load(params.getImageUrl())
                        .apply(options)
                        .into(ivImage);
            }
            // The image listener is attached only inside the image branch, so it has no effect
            // when neither a URL nor a resource id is given.
            if (params.getImageListener() != null)
                ivImage.setOnClickListener(view -> params.getImageListener().onClick(this));
        }
        //设置内容部分
        if (llView != null && params.getContentView() != null) {
            // The container is made visible only when a content view is supplied.
            llView.setVisibility(View.VISIBLE);
            // The content view is detached from any previous parent, since addView throws
            // IllegalStateException for a view that already has one.
            View contentView = params.getContentView();
            if (contentView.getParent() instanceof ViewGroup)
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            llView.addView(contentView);
        }
    }

    public static class Builder extends BaseBuilder<Builder, BaseDefaultDialogFragment> {

        public Builder(Context context) {
            super(context);
        }

        /**
         * Presets 50 for start and end padding and 100 for top and bottom, and returns the builder
         * for chaining.
         */
        public Builder setNormalPadding() {
            setStartPadding(50);
            setEndPadding(50);
            setTopPadding(100);
            setBottomPadding(100);
            return this;
        }

        @Override
        public BaseDefaultDialogFragment build() {
            // Passes the builder's buildParams to the new dialog.
            return new BaseDefaultDialogFragment(context, buildParams);
        }

    }
}
