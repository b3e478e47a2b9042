/*
 * A dialog shows an image code and an input field, returns the typed text through a callback when
 * tvDefine is tapped, and asks for a new image when the image is tapped. The builder hands the
 * first bitmap to setBitmap, which only stores it. initView then displays the stored bitmap
 * through setImageCode. Later images are pushed through setImageCode directly while the dialog is
 * shown.
 */
package cn.torverex.newchannel.widget.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.EditText;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.base.dialog.DialogParams;

public class DialogFragmentVerify extends BaseDefaultDialogFragment {

    @BindView(R.id.et_verify)
    EditText etVerify;

    private Bitmap mBitmap;
    private OnDefineClickListener mOnDefineClickListener;
    private OnRefreshVerifyListener mOnRefreshVerifyListener;

    public DialogFragmentVerify() {
    }

    public DialogFragmentVerify(Context context, DialogParams params) {
        super(context, params);
    }

    public interface OnRefreshVerifyListener {
        void onRefresh();
    }

    public interface OnDefineClickListener {
        void onDefineClick(String content);
    }

    @Override
    protected void initView() {
        super.initView();
        setImageCode(mBitmap);
        // tvDefine and ivImage belong to the base dialog and are null-checked, so each listener is
        // attached only when its view exists.
        if (tvDefine != null) {
            tvDefine.setOnClickListener(view -> {
                // The dialog dismisses even when no listener is set.
                if (mOnDefineClickListener != null) {
                    String content = etVerify.getText().toString();
                    mOnDefineClickListener.onDefineClick(content);
                }
                dismiss();
            });
        }

        if (ivImage != null) {
            ivImage.setOnClickListener(view -> {
                // Tapping the image does not change it here; a new bitmap has to arrive through
                // setImageCode.
                if (mOnRefreshVerifyListener != null) {
                    mOnRefreshVerifyListener.onRefresh();
                }
            });
        }
    }

    public void setImageCode(Bitmap bitmap) {
        // The call is ignored when ivImage is not bound or the bitmap is null, so a null never
        // replaces the current image or the stored one.
        if (ivImage != null && bitmap != null) {
            mBitmap = bitmap;
            ivImage.setImageBitmap(bitmap);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setOnRefreshVerifyListener(OnRefreshVerifyListener listener) {
        mOnRefreshVerifyListener = listener;
    }

    public void setOnDefineClickListener(OnDefineClickListener listener) {
        mOnDefineClickListener = listener;
    }

    public static class Builder extends BaseDialogFragment.BaseBuilder<Builder, DialogFragmentVerify> {
        private Bitmap mBitmap;
        private OnDefineClickListener mOnDefineClickListener;
        private OnRefreshVerifyListener mOnRefreshVerifyListener;

        public Builder(Context context) {
            super(context);
            setLayoutRes(R.layout.fragment_my_dialog_verify);
            // Fixed start and end padding of 34, in whatever unit the base builder applies.
            setStartPadding(34);
            setEndPadding(34);
        }

        public Builder setImageCode(Bitmap bitmap) {
            mBitmap = bitmap;
            return this;
        }

        public Builder setOnRefreshVerifyListener(OnRefreshVerifyListener listener) {
            mOnRefreshVerifyListener = listener;
            return this;
        }

        public Builder setOnDefineClickListener(OnDefineClickListener listener) {
            mOnDefineClickListener = listener;
            return this;
        }

        @Override
        public DialogFragmentVerify build() {
            DialogFragmentVerify dialog = new DialogFragmentVerify(context, buildParams);
            dialog.setBitmap(mBitmap);
            dialog.setOnDefineClickListener(mOnDefineClickListener);
            dialog.setOnRefreshVerifyListener(mOnRefreshVerifyListener);
            return dialog;
        }

    }
}
