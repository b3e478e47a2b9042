/*
 * Checks that the student-code screen shows the signed-in student's QR code and replaces it with a
 * new one. shownCode decodes whatever bitmap the image view holds with zxing, returning null until
 * a readable code is there, so the waits can poll it. The test then waits, up to 30 seconds, for a
 * different code and compares both codes with the backend's code for student S2024001.
 */
package cn.torverex.newchannel.features.service.check;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

import java.util.Map;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.home.fargment.service.ServiceTabTestBase;
import standin.backend.ServiceEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class StudentCodeActivityTest extends ServiceTabTestBase {

    /** What a scanner reads from the code shown (zxing, as the teacher's scanner), or null. */
    private static String shownCode(ImageView image) {
        // A placeholder or empty image reads as no code yet, so the waits keep polling.
        if (!(image.getDrawable() instanceof BitmapDrawable)) return null;
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Unset modules are transparent: the scanner sees the white page behind them.
        for (int i = 0; i < pixels.length; i++) if (pixels[i] == 0) pixels[i] = 0xFFFFFFFF;
        try {
            // PURE_BARCODE tells zxing the image holds only the code, with no finder search. A
            // failed decode, for example on a half-drawn image, returns null instead of failing
            // the test.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(
                    bitmap.getWidth(), bitmap.getHeight(), pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void showsTheStudentCodeRefreshedEvery15Seconds() {
        signIn();
        openServiceTab();
        afterClickLimit();
        home.findViewById(R.id.iv_qr_code).performClick();
        StudentCodeActivity screen = (StudentCodeActivity) follow(home);
        ImageView image = screen.findViewById(R.id.iv_qr_code);
        ServiceEndpoints service = backend.area(ServiceEndpoints.class);
        waitUntil("the student code", () -> shownCode(image) != null);
        String first = shownCode(image);
        // The backend produces the expected code for this student number, so a stale or wrong code
        // fails here.
        assertEquals(service.studentCode("S2024001"), first);
        // The timer's 15 seconds are real time, and they began before the first code showed.
        waitUntil("the refreshed code", 30000, () -> shownCode(image) != null && !first.equals(shownCode(image)));
        assertEquals(service.studentCode("S2024001"), shownCode(image));
        // Equal to the backend's current code but unlike the first, which proves a refresh
        // happened and not just a redraw.
        assertNotEquals(first, shownCode(image));
    }
}
