/*
 * Shows a bottom sheet with two choices and reports the tapped one to an OnSelectedListener, then
 * closes. In video mode the title and divider are hidden and the choices are relabelled "图片" and
 * "视频". The listener callbacks keep the names onTakePhoto and onAlbum, so in video mode the
 * picture choice calls onTakePhoto and the video choice calls onAlbum.
 */
package cn.torverex.newchannel.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.base.dialog.DialogParams;

public class DialogFragmentSelectCamera extends BaseDefaultDialogFragment {

    @BindView(R.id.tv_take_photo)
    TextView tvTakePhoto;
    @BindView(R.id.tv_album)
    TextView tvAlbum;
    @BindView(R.id.view_line)
    View viewLine;

    protected OnSelectedListener mOnSelectedListener;
    /**
     * Read only in initView, so it must be set before the dialog's view is created. The Builder
     * does this.
     */
    protected boolean isSelectedVideo;

    public DialogFragmentSelectCamera() {

    }

    public DialogFragmentSelectCamera(Context context, DialogParams params) {
        super(context, params);
    }

    @Override
    protected void initView() {
        super.initView();

        if (isSelectedVideo) {
            // tvTitle comes from the base class and is hidden only in video mode. Otherwise it
            // keeps whatever text the base builder gave it.
            tvTitle.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);

            tvTakePhoto.setText("图片");
            tvAlbum.setText("视频");
        }

        tvTakePhoto.setOnClickListener(v -> {
            // With no listener, a tap does nothing and the dialog stays open.
            if (mOnSelectedListener != null) {
                mOnSelectedListener.onTakePhoto();
                dismiss();
            }
        });

        tvAlbum.setOnClickListener(v -> {
            if (mOnSelectedListener != null) {
                mOnSelectedListener.onAlbum();
                dismiss();
            }
        });
    }

    public void setSelectedVideo(boolean selectedVideo) {
        isSelectedVideo = selectedVideo;
    }

    public void setOnSelectedListener(OnSelectedListener mOnSelectedListener) {
        this.mOnSelectedListener = mOnSelectedListener;
    }

    public interface OnSelectedListener {
        void onTakePhoto();

        void onAlbum();
    }

    public static class Builder extends BaseDialogFragment.BaseBuilder<Builder, DialogFragmentSelectCamera> {

        private OnSelectedListener mOnSelectedListener;
        private boolean isSelectedVideo;

        public Builder(Context context) {
            super(context);
            setLayoutRes(R.layout.fragment_my_dialog_select_camera);
            setGravity(Gravity.BOTTOM);

            // The sheet sits at the bottom, inset 10 on the left, right, and bottom.
            setStartPadding(10);
            setEndPadding(10);
            setBottomPadding(10);
        }

        public Builder setSelectedListener(OnSelectedListener mOnSelectedListener) {
            this.mOnSelectedListener = mOnSelectedListener;
            return this;
        }

        public Builder setSelectedVideo(boolean selectedVideo) {
            isSelectedVideo = selectedVideo;
            return this;
        }

        @Override
        public DialogFragmentSelectCamera build() {
            DialogFragmentSelectCamera dialogFragment = new DialogFragmentSelectCamera(context,
                    buildParams);

            dialogFragment.setOnSelectedListener(mOnSelectedListener);
            dialogFragment.setSelectedVideo(isSelectedVideo);
            return dialogFragment;
        }
    }
}
