/*
 * Runs a one-shot preview callback loop. Each frame is handed to a HandlerThread for decoding, and
 * the main thread then either finishes with the text or asks for the next frame, so at most one
 * frame is in flight. onResume creates the decode thread and opens the camera. Preview starts from
 * onResume or surfaceCreated, whichever runs when both the surface and the camera are ready.
 * onPause releases the camera and quits the thread. The finished flag stops further frame requests
 * and lets only one result through.
 */
package cn.torverex.newchannel.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.utils.ToastUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫一扫：相机预览帧逐帧交给 zxing 识别二维码。
 * 启动时可带 "scan_title" 作为标题；识别成功后以 RESULT_OK 返回，文本放在 "scan_result" 里。
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    public static final String EXTRA_TITLE = "scan_title";
    public static final String EXTRA_RESULT = "scan_result";

    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * Tracks whether the surface exists, since surfaceCreated and onResume can arrive in either
     * order and preview needs both.
     */
    private boolean surfaceReady;
    /**
     * 识别在后台线程进行，一次只处理一帧；识别失败再要下一帧。
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single reader shared by the decode runs posted from onPreviewFrame; decode() resets it
     * after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    /**
     * Set by onDecoded. requestFrame checks it, so no new frame is requested once a result exists.
     */
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

        TextView tvTitle = findViewById(R.id.tv_top_title);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        tvTitle.setText(TextUtils.isEmpty(title) ? getString(R.string.scan_title_default) : title);
        findViewById(R.id.iv_top_left).setOnClickListener(v -> finish());

        surfaceView = findViewById(R.id.sv_preview);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread is made on every resume because onPause quits the old one, and a quit
        // HandlerThread cannot be started again.
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        openCamera();
        // The surface may already exist when coming back from the background.
        if (surfaceReady) startPreview(surfaceView.getHolder());
    }

    @Override
    protected void onPause() {
        releaseCamera();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        super.onPause();
    }

    private void openCamera() {
        if (camera != null) return;
        try {
            // The first back-facing camera; null when the device has none.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            ToastUtils.showResId(R.string.scan_camera_error);
            // The activity finishes without setting a result, so the caller receives
            // RESULT_CANCELED.
            finish();
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // 竖屏显示
        camera.setDisplayOrientation(90);
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Preview is started even when setPreviewDisplay threw.
        camera.startPreview();
        requestFrame();
    }

    private void requestFrame() {
        // A one-shot callback fires for a single frame, so it has to be re-armed after every
        // decode attempt.
        if (camera != null && !finished) camera.setOneShotPreviewCallback(this);
    }

    private void releaseCamera() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // A frame can arrive after onPause cleared decodeHandler or released the camera;
        // requestFrame re-arms the callback only while a camera is still held.
        if (data == null || decodeHandler == null || camera == null) {
            requestFrame();
            return;
        }
        // The preview size is read here on the main thread, because the camera may be released
        // before the posted decode runs.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeHandler.post(() -> {
            final String text = decode(data, width, height);
            // Results are handled back on the main thread, where camera and finished are read and
            // written.
            mainHandler.post(() -> {
                if (text != null) {
                    onDecoded(text);
                } else {
                    requestFrame();
                }
            });
        });
    }

    /**
     * Decodes one NV21 preview frame. Only its Y plane, the first width*height bytes, is read. A QR
     * code is found in any rotation, so the landscape frame is used as it is. Returns null when no
     * code is found.
     */
    public String decode(byte[] data, int width, int height) {
        // Rejects a frame shorter than its Y plane; for example, a 640x480 frame needs at least
        // 307200 bytes.
        if (width <= 0 || height <= 0 || data.length < width * height) return null;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // The reset runs in finally, so the reader's state is cleared after every attempt,
            // whether it succeeded or failed.
            reader.reset();
        }
    }

    private void onDecoded(String text) {
        if (finished) return;
        // Guards against a second result arriving before finish() takes effect.
        finished = true;
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, text);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Stops only the preview; the camera stays open until onPause releases it.
        if (camera != null) camera.stopPreview();
    }
}
