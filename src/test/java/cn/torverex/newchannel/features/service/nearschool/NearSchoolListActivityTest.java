/*
 * Drives the nearby-campus list from the home screen's school icon. It first grants location and
 * calling permissions. One test checks the first page of 20 campuses, nearest first with a
 * distance, and a further page that adds one row. It then checks that tapping a phone number
 * starts the dialler with that number. The other test clears the "standin.location" property
 * before opening and expects a failure toast instead of a list.
 */
package cn.torverex.newchannel.features.service.nearschool;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.home.HomeActivity;

import static cn.torverex.newchannel.features.home.HomeFlow.loadMore;
import static cn.torverex.newchannel.features.home.HomeFlow.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class NearSchoolListActivityTest extends AppTestBase {

    private NearSchoolListActivity open() {
        // The permissions are granted before the screen opens, so it starts with location and
        // calling already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        HomeActivity home = openHome(backend);
        home.findViewById(R.id.iv_school).performClick();
        return (NearSchoolListActivity) follow(home);
    }

    @Test
    public void listsCampusesByDistanceLoadsMoreAndDials() {
        NearSchoolListActivity list = open();
        RecyclerView rows = list.findViewById(R.id.rv_near_school);
        // The test waits on the first campus's name as well as the count, so the rows are bound
        // and not only counted.
        waitUntil("the nearest 20", () -> rows.getAdapter().getItemCount() == 20 && findText(rows, "第1校区") != null);
        assertNotNull(findText(rows, "0.4km"));
        loadMore(list.findViewById(R.id.srl_near_school), rows);
        // The campus 55 km away is not within the 10 km asked for.
        waitUntil("the last near one", () -> rows.getAdapter().getItemCount() == 21);

        // The list is scrolled back to the top after loading more, so the first campus's number is
        // laid out again and can be found.
        rows.scrollToPosition(0);
        idle();
        findText(rows, "021-60001001").performClick();
        idle();
        // The tap is expected to open the dialler rather than place a call, so the intent carries
        // ACTION_DIAL and a tel: URI with the shown number.
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-60001001", dial.getDataString());
    }

    @Test
    public void withoutAFixItSaysSo() {
        // Without this property no location is available, so the screen's locating step fails and
        // reports it in a toast.
        System.clearProperty("standin.location");
        open();
        waitUntil("the failure shown", () -> "定位失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
