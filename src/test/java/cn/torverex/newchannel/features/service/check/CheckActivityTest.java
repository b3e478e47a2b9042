/*
 * Robolectric tests of the check-in screen. openCheckIn signs in, grants camera and location,
 * registers an accelerometer and opens the screen from the service tab's check-in shortcut; it
 * must run first, since shake, scan and result all use the screen it stores. shake sends one
 * accelerometer event to the screen's listeners. scan drives the scanner activity by hand: the
 * menu, its surface callbacks, one preview frame built by frame, and finally the result handed
 * back. result reads and dismisses the check-in dialog, and the tests compare its text and the
 * backend's request log.
 */
package cn.torverex.newchannel.features.service.check;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import cn.torverex.newchannel.features.home.fargment.service.ServiceTabTestBase;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.widget.dialog.DialogFragmentCheckIn;
import cn.torverex.newchannel.zxing.CaptureActivity;
import standin.backend.ServiceEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckActivityTest extends ServiceTabTestBase {

    /**
     * Set by openCheckIn and read by shake, scan and result; until openCheckIn runs it is null.
     */
    private CheckActivity check;

    /** The service tab's check-in shortcut, which passes today's lesson open for check-in. */
    private void openCheckIn() {
        signIn();
        // Granted on the application before the screen is created, so the camera and location
        // permission checks already pass when the screen and the scanner start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Without this registration the shadow SensorManager has no accelerometer, and
        // getDefaultSensor in shake would return null.
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        View tab = openServiceTab();
        waitForText(tab, "三年级数学春季班");
        tap(tab, "签到");
        check = (CheckActivity) follow(home);
    }

    /** The phone shaken hard: Robolectric's sensor hands the accelerometer reading to the screen. */
    private void shake() {
        afterClickLimit();
        SensorManager sensors = (SensorManager) check.getSystemService(Context.SENSOR_SERVICE);
        // The reading is in m/s²: its magnitude is sqrt(20² + 3² + 9²) = sqrt(490), about 22.1,
        // more than twice gravity's 9.8.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{20, 3, 9}).build());
    }

    /**
     * Scans a code: the menu's scan entry opens the scanner, the device creates its preview
     * surface, and the camera (Robolectric's) hands it one preview frame that shows the code.
     */
    private void scan(String code) throws Exception {
        tap(decor(check), "更多");
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "扫码签到");
        // Robolectric only records the started intent, so the scanner is launched from it by hand
        // below; its title extra must be the menu entry's text.
        Intent scanner = shadowOf(check).getNextStartedActivityForResult().intent;
        assertEquals("扫码签到", scanner.getStringExtra("scan_title"));
        CaptureActivity capture = launch(CaptureActivity.class, scanner);
        android.view.SurfaceView preview = capture.findViewById(R.id.sv_preview);
        // Robolectric never creates a real surface, so each callback registered on the fake holder
        // is told the surface exists, as a device would after layout.
        for (android.view.SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The scanner's camera is read from its private field, so the frame can be built at the
        // preview size the scanner set on it.
        java.lang.reflect.Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        android.hardware.Camera camera = (android.hardware.Camera) field.get(capture);
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
        // The scanner finishes once it has decoded the frame, which is the signal that its result
        // is ready.
        waitUntil("the code read", capture::isFinishing);
        // The result is delivered back by hand with the scanner's intent, its result code and its
        // data, as the system would on return.
        shadowOf(check).receiveResult(scanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** An NV21 preview frame whose picture is the QR code of the text, black on white. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The QR matrix is square and sized to the shorter side, so it fits inside the frame.
        com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, Math.min(width, height), Math.min(width, height));
        // NV21 is a full-size luminance plane followed by interleaved chroma at half size: for
        // 640×480 that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luminance 255 is white, so every pixel not drawn below is the white background.
        java.util.Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                // Only the luminance plane is written, the code sitting in the top-left corner;
                // the scanner reads luminance only.
                if (qr.get(x, y)) frame[y * width + x] = 0;
            }
        }
        return frame;
    }

    /**
     * Waits for the check-in dialog and returns its visible texts joined with "|". Dismissing it
     * and idling lets a later call wait for the next dialog rather than find this one again.
     */
    private String result() {
        DialogFragmentCheckIn dialog = waitForDialog(check, DialogFragmentCheckIn.class);
        String texts = String.join("|", visibleTexts(dialogView(dialog.getDialog())));
        dialog.dismiss();
        idle();
        return texts;
    }

    @Test
    public void shakingAtTheCampusChecksIn() {
        openCheckIn();
        shake();
        String shown = result();
        assertTrue(shown, shown.contains("签到成功") && shown.contains("三年级数学春季班"));
        assertTrue(backend.state.log.contains("POST baseEas /attendance/wx"));
    }

    @Test
    public void scanningTheClassroomCodeChecksInOnce() throws Exception {
        openCheckIn();
        scan(backend.area(ServiceEndpoints.class).classroomCode("L1001"));
        assertTrue(result().contains("签到成功"));
        // The same lesson's code a second time must be refused by the server as a repeat check-in.
        scan(backend.area(ServiceEndpoints.class).classroomCode("L1001"));
        assertTrue(result().contains("本节课已签到，请勿重复签到"));
    }

    @Test
    public void scanningACodeWithAShortMiddlePartShowsInvalidCode() throws Exception {
        openCheckIn();
        // The screen rejects this code itself with a toast: it stays open and sends no attendance
        // request.
        scan("x=1234=s");
        idle();
        assertEquals("二维码无效，请重新扫码", ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());
        assertFalse(backend.state.log.contains("POST baseEas /attendance/wx"));
    }

    @Test
    public void shakingAwayFromTheCampusIsRefused() {
        // Set before the screen opens, so that the location it reports is these coordinates,
        // outside the campus range.
        System.setProperty("standin.location", "39.9042,116.4074");
        openCheckIn();
        shake();
        String shown = result();
        assertTrue(shown, shown.contains("签到失败") && shown.contains("不在校区签到范围内，请到校区后再签到"));
    }
}
