package cn.torverex.newchannel.activity;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import java.time.Duration;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.widget.DragPhotoView;

import static cn.torverex.newchannel.features.home.HomeFlow.drag;
import static cn.torverex.newchannel.features.home.HomeFlow.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DragDialogActivityTest extends AppTestBase {

    /** The signed-in student taps the avatar on the Me tab. */
    private DragDialogActivity openAvatar() {
        signIn();
        HomeActivity home = openHome(backend);
        clickText(home.getWindow().getDecorView(), "我的");
        idle();
        home.findViewById(R.id.iv_user_head).performClick();
        return (DragDialogActivity) follow(home);
    }

    private static DragPhotoView photo(DragDialogActivity viewer) {
        ViewPager pager = viewer.findViewById(R.id.vp_image);
        assertEquals(1, pager.getAdapter().getCount());
        return (DragPhotoView) ((ViewGroup) pager).getChildAt(0);
    }

    @Test
    public void draggingThePictureDownClosesTheViewer() {
        DragDialogActivity viewer = openAvatar();
        idle();
        drag(photo(viewer), 300);
        assertFalse("a short drag springs back", viewer.isFinishing());
        drag(photo(viewer), 900);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(viewer.isFinishing());
    }
}
