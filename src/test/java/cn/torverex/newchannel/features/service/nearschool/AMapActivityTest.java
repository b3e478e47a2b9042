/*
 * Tests the nearby-campus map: with AMap installed and location granted, opens the campus list
 * from home, taps the 第2校区 card, and checks the map screen's name, the markers it built and the
 * navigation link. markers reads the screen's markers field by reflection.
 */
package cn.torverex.newchannel.features.service.nearschool;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.widget.dialog.DialogFragmentSelectMap;

import static cn.torverex.newchannel.features.home.HomeFlow.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AMapActivityTest extends AppTestBase {

    @Test
    public void mapShowsTheCampusMarkersAndPicksANavigationApp() {
        // The device has the AMap app.
        PackageInfo amap = new PackageInfo();
        // A package with AMap's package name makes the package manager report it installed.
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeActivity home = openHome(backend);
        home.findViewById(R.id.iv_school).performClick();
        NearSchoolListActivity list = (NearSchoolListActivity) follow(home);
        RecyclerView rows = list.findViewById(R.id.rv_near_school);
        waitUntil("the campuses", () -> findText(rows, "第2校区") != null);
        View card = findText(rows, "第2校区");
        while (card.getId() != R.id.cv_school) card = (View) card.getParent();
        card.performClick();
        AMapActivity map = (AMapActivity) follow(list);
        assertEquals("第2校区", ((android.widget.TextView) map.findViewById(R.id.tv_school_name)).getText().toString());
        // The map itself draws nothing here (no GL): the markers handed to it are what shows.
        waitUntil("the markers", () -> markers(map).size() == 21);
        // 21 markers must be built, the first 第1校区 rather than the chosen campus.
        assertEquals("第1校区", markers(map).get(0).getTitle());

        map.findViewById(R.id.tv_navigation).performClick();
        DialogFragmentSelectMap picker = waitForDialog(map, DialogFragmentSelectMap.class);
        clickText(dialogView(picker.getDialog()), "使用高德地图导航");
        // Picking AMap starts an activity whose data is an amapuri route-plan link.
        Intent navigation = shadowOf(map).getNextStartedActivity();
        assertTrue(navigation.getDataString(), navigation.getDataString()
                .matches("amapuri://route/plan/\\?.*dlat=31\\.2384&dlon=121\\.4737&dname=" + Uri.encode("第2校区") + "&.*"));
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(AMapActivity map) {
        try {
            // getDeclaredField finds only a field declared on AMapActivity itself; a missing field
            // fails the test with an AssertionError.
            Field markers = AMapActivity.class.getDeclaredField("markers");
            markers.setAccessible(true);
            return (List<Marker>) markers.get(map);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
