/*
 * Records up to 60 seconds of audio in a bottom sheet with a spinning image and a seconds counter.
 * initView starts recording on a pool thread and begins the animation. A main-thread Handler then
 * ticks once per second until a stop message arrives, or until the user presses stop or cancel.
 * Every end path goes through stopRecording, which stops the recorder, gives the listener the file
 * path, and dismisses the dialog. That path is empty when the user cancelled or the start failed.
 * The screen is kept on from construction until onDestroy.
 */
package cn.torverex.newchannel.widget.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.base.dialog.DialogParams;
import cn.torverex.newchannel.utils.AudioRecorder;
import cn.torverex.newchannel.utils.FileUtils;
import cn.torverex.newchannel.utils.ThreadPoolManager;
import cn.torverex.newchannel.utils.ToastUtils;

import java.util.Calendar;
import java.util.Locale;

public class DialogFragmentRecording extends BaseDefaultDialogFragment {

    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_stop)
    ImageView ivStop;
    /**
     * This field is static, so all instances share one counter. It is reset to 0 only when a
     * recording starts successfully.
     */
    private static int currentTime;
    public static final int MSG_RECORDING = 0x01;
    public static final int MSG_STOP = 0x02;
    /**
     * The empty string means "no file". The worker thread writes it and the main thread reads it.
     */
    private String filePath = "";
    private ObjectAnimator mAnimator;
    private OnStopRecordListener onStopRecordListener;

    public DialogFragmentRecording() {

    }

    public DialogFragmentRecording(Context context, DialogParams params) {
        super(context, params);
        // The flag is added at construction and removed in onDestroy.
        if (mActivity != null) mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initView() {
        super.initView();

        btnCancel.setOnClickListener(v -> {
            // Cancel deletes the partial file and then clears the path, so the listener receives
            // "" rather than a deleted file.
            FileUtils.deleteFile(filePath);
            filePath = "";
            stopRecording();
        });

        // Stopping keeps filePath, so the listener receives the recorded file.
        ivStop.setOnClickListener(v -> stopRecording());

        startRecording();
        initAnimation();
    }

    private void initAnimation() {
        // Spins ivImage, which comes from the base class, one full turn every 3 seconds at a
        // constant rate, forever, until onDestroy cancels it.
        mAnimator = ObjectAnimator.ofFloat(ivImage, "rotation", 0, 360);
        mAnimator.setDuration(3000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.start();
    }

    private void startRecording() {

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The name is the current local time to the second, as fourteen digits followed by
                // ".amr". Two recordings started in the same second therefore get the same name.
                String fileName = DateFormat.format("yyyyMMddHHmmss", Calendar.getInstance(Locale.getDefault())).toString() + ".amr";
                filePath = FileUtils.getRecordFilePath(fileName);
                boolean isSuccess = AudioRecorder.getInstance().startRecording(filePath);
                // The field is read once into a local, because onDestroy on the main thread may
                // set it to null at any moment. If it is already null, the dialog is gone, so the
                // recorder is stopped here instead.
                Handler mainHandler = handler;

                if (isSuccess) {
                    currentTime = 0;
                    Message message = new Message();
                    message.what = MSG_RECORDING;
                    // The first tick arrives after one second, so the counter shows 00:01 when one
                    // second has been recorded.
                    if (mainHandler != null) mainHandler.sendMessageDelayed(message, 1000);
                    else AudioRecorder.getInstance().stopRecording();
                } else {
                    ToastUtils.show("开始录音失败，请检查相关配置");

                    filePath = "";
                    // Sending MSG_STOP runs stopRecording on the main thread, so the listener gets
                    // "" and the dialog closes.
                    if (mainHandler != null) mainHandler.sendEmptyMessage(MSG_STOP);
                }
            }
        });
    }

    public void stopRecording() {
        AudioRecorder.getInstance().stopRecording();
        if (onStopRecordListener != null) onStopRecordListener.stopRecording(filePath);
        dismiss();
    }

    /**
     * The Handler is created with no Looper argument, so it uses the looper of the thread that
     * constructs the dialog. All ticks and stops therefore run on that thread.
     */
    private Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case MSG_RECORDING:

                    // Trace: tick 1 shows "00:01", tick 9 shows "00:09", tick 10 shows "00:10",
                    // tick 59 shows "00:59". Tick 60 shows "01:00" and schedules a stop 500 ms
                    // later, which leaves the final time visible briefly.
                    currentTime = currentTime + 1;

                    if (currentTime == 60) {
                        //录音结束
                        if (tvTime != null) tvTime.setText("01:00");

                        Message message = new Message();
                        message.what = MSG_STOP;
                        handler.sendMessageDelayed(message, 500);
                    } else {
                        if (tvTime != null) {
                            String tempTime = currentTime < 10 ? "0" + currentTime : String.valueOf(currentTime);

                            tvTime.setText("00" + ":" + tempTime);
                        }

                        Message message = new Message();
                        message.what = MSG_RECORDING;
                        handler.sendMessageDelayed(message, 1000);
                    }
                    break;

                case MSG_STOP:
                    stopRecording();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // This relies on initView having created the animator.
        mAnimator.cancel();

        if (handler != null) {
            // Dropping the pending messages stops further ticks and any delayed stop after
            // destruction. Setting the field to null tells the worker thread not to post.
            handler.removeMessages(MSG_RECORDING);
            handler.removeMessages(MSG_STOP);
            handler = null;
        }

        if (mActivity != null) mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    public void setOnStopRecordListener(OnStopRecordListener onStopRecordListener) {
        this.onStopRecordListener = onStopRecordListener;
    }

    public interface OnStopRecordListener {
        void stopRecording(String filePath);
    }

    public static class Builder extends BaseDialogFragment.BaseBuilder<Builder, DialogFragmentRecording> {

        private OnStopRecordListener onStopRecordListener;

        public Builder(Context context) {
            super(context);
            setLayoutRes(R.layout.fragment_my_dialog_recording);
            setGravity(Gravity.BOTTOM);
        }

        public Builder setOnStopRecordListener(OnStopRecordListener onStopRecordListener) {
            this.onStopRecordListener = onStopRecordListener;
            return this;
        }

        @Override
        public DialogFragmentRecording build() {
            DialogFragmentRecording dialogFragment = new DialogFragmentRecording(context, buildParams);
            dialogFragment.setOnStopRecordListener(onStopRecordListener);
            return dialogFragment;
        }
    }
}
