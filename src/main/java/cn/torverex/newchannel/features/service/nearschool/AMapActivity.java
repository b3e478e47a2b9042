/*
 * Shows nearby campuses as markers on an AMap map, puts the selected campus's name, address and
 * phone in text views, and hands a route to an installed navigation app. If a campus arrives in
 * the intent, it is shown and centred at once and the campus list is requested. Otherwise a
 * location fix saves the position and triggers the request. NearCampusesPresenter calls back into
 * showCampuses, which redraws the markers and highlights one; marker taps swap the large and small
 * icons and update selectedCampus and selectedMarker. The navigation button opens a dialog of
 * detected map apps, whose choice comes back through onMapSelected to build a route URI for the
 * selected marker.
 */
package cn.torverex.newchannel.features.service.nearschool;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.DialogMapRecyclerAdapter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.NearCampusesBean;
import cn.torverex.newchannel.utils.ActivityStackManager;
import cn.torverex.newchannel.utils.CommonUtils;
import cn.torverex.newchannel.utils.DebugLog;
import cn.torverex.newchannel.utils.ResUtils;
import cn.torverex.newchannel.utils.ToastUtils;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.widget.dialog.DialogFragmentSelectMap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own map listener and as the dialog's selection listener, so all callbacks work on
 * the fields below.
 */
public class AMapActivity extends BaseMvpActivity implements DialogMapRecyclerAdapter.OnMapSelectListener,
        AMapView, AMap.OnCameraChangeListener, AMap.OnMyLocationChangeListener {

    private MapView mapView;
    private AMap aMap;
    private UiSettings uiSettings;
    /**
     * Decoded once in initMap; the big icon marks the selected campus and the small one every
     * other marker.
     */
    private Bitmap bigMarkerIcon;
    private Bitmap smallMarkerIcon;
    /**
     * Marker currently drawn with the big icon; navigation reads its title and position, so
     * onMapSelected does nothing until one exists.
     */
    private Marker selectedMarker;

    private TextView tvNavigation;
    private TextView tvSchoolName;
    private TextView tvLocation;
    private TextView tvPhone;

    /**
     * Campus shown in the info panel. When it is non-null, location fixes no longer reload the
     * list, and showCampuses highlights the campus with the same id.
     */
    private NearCampusesBean selectedCampus;
    private DialogFragmentSelectMap mapDialog;
    /**
     * Package names of detected navigation apps, in the order initViews checks them; the dialog
     * lists them, and the chosen one must match a case in onMapSelected.
     */
    private List<String> mapApps = new ArrayList<>();
    private List<NearCampusesBean> campuses;
    private List<Marker> markers = new ArrayList<>();

    /**
     * Request arguments; nothing on this screen changes page from 1.
     */
    private int page = 1;
    private int radius = 10000;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_amap;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is used right after super.onCreate, so the view must already be looked up by
        // then.
        mapView.onCreate(savedInstanceState);
        MobclickAgent.onEvent(getContext(), "map");
    }

    private void initMap() {
        aMap = mapView.getMap();
        uiSettings = aMap.getUiSettings();
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The my-location type depends on whether a campus came in the intent; in that case
        // initViews positions the camera with moveToLocation.
        if (selectedCampus == null) {
            myLocationStyle.myLocationType(1);
        } else {
            myLocationStyle.myLocationType(0);
        }

        myLocationStyle.strokeColor(ResUtils.getColor(R.color.transparent));
        myLocationStyle.radiusFillColor(ResUtils.getColor(R.color.transparent));
        // The interval is in milliseconds, so 600000 gives ten minutes between my-location
        // updates.
        myLocationStyle.interval(600000);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        bigMarkerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_marker_big);
        smallMarkerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_marker_small);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(true);
        aMap.setOnMyLocationChangeListener(this);
        // Zoom level 12, the same level moveToLocation uses.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        aMap.setOnCameraChangeListener(this);
        // Returning true from selectMarker consumes the tap; false leaves it to the map's default
        // handling.
        aMap.setOnMarkerClickListener(marker -> {
            return selectMarker(marker);
        });
    }

    private boolean selectMarker(Marker marker) {

        // A marker with no title, such as one whose campus name is empty, is left to the default
        // handling and never becomes selected.
        if (TextUtils.isEmpty(marker.getOptions().getTitle())) {
            return false;
        }

        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bigMarkerIcon));

        // Tapping the already selected marker keeps it big; only a different earlier selection
        // shrinks back.
        if (selectedMarker != null && !selectedMarker.equals(marker)) {
            //把以前点击的marker还原
            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(smallMarkerIcon));
        }

        selectedMarker = marker;
        // showCampuses attaches the campus with setObject, so this cast holds for markers added
        // there.
        selectedCampus = (NearCampusesBean) selectedMarker.getObject();
        showCampusInfo(selectedCampus);

        return true;
    }

    @Override
    protected void initData() {
        setTitleText(R.string.service_near_school);
        setRightIcon(R.drawable.icon_menu);
        mapView = findViewById(R.id.map_view);
        tvNavigation = findViewById(R.id.tv_navigation);
        tvSchoolName = findViewById(R.id.tv_school_name);
        tvLocation = findViewById(R.id.tv_location);
        tvPhone = findViewById(R.id.tv_phone);
        tvNavigation.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // Order matters here: initMap must create aMap before moveToLocation uses it, and
        // showCampusInfo needs the text views found in initData.
        selectedCampus = (NearCampusesBean) getIntent().getSerializableExtra("near_school_info");
        initMap();
        if (selectedCampus != null) {
            showCampusInfo(selectedCampus);
            moveToLocation(selectedCampus.getLatitude(),selectedCampus.getLongitude());
            // With a campus given, the list loads immediately; without one, loading waits for
            // onMyLocationChange.
            loadCampuses(radius, page);
        }

        // Each installed app is added in this order, so the dialog lists the AMap app first, then
        // the Baidu app, then the Tencent app.
        if (CommonUtils.isPackageInstalled(this, "com.autonavi.minimap")) {
            mapApps.add("com.autonavi.minimap");
        }

        if (CommonUtils.isPackageInstalled(this, "com.baidu.BaiduMap")) {
            mapApps.add("com.baidu.BaiduMap");
        }

        if (CommonUtils.isPackageInstalled(this, "com.tencent.map")) {
            mapApps.add("com.tencent.map");
        }
    }

    private void moveToLocation(double latitude, double longitude) {
        LatLng location = new LatLng(latitude,longitude);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 12));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_navigation: // 导航
                // With no map app detected, only a toast appears and no dialog is built.
                if (mapApps.size() == 0) {
                    ToastUtils.showResId(R.string.maps_app_not_detected);
                    break;
                }

                // The dialog reports the chosen package through onMapSelected, because this
                // activity is its listener.
                mapDialog = new DialogFragmentSelectMap.Builder(this)
                        .setMapList(mapApps)
                        .setMapListListener(this)
                        .build();
                mapDialog.show();
                break;

            case R.id.tv_phone: // 电话
                MobclickAgent.onEvent(getContext(), "phoneOut");
                // Dials whatever number the info panel shows, which showCampusInfo set from the
                // selected campus.
                ActivityStackManager.getInstance().callPhone(this, tvPhone.getText().toString());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity lifecycle forwarded; onPause, onSaveInstanceState and
        // onDestroy below forward the rest.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onRightClick(View v) {
        // The right icon only closes this screen.
        finish();
    }

    protected NearCampusesPresenter newPresenter() {
        return new NearCampusesPresenter();
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (location != null) {
            // Reloads only while no campus is selected. Once showCampuses highlights the first
            // campus, selectedCampus is set, and later fixes (every ten minutes) just go unused.
            if (selectedCampus == null) {
                UserSession.saveLocation(location.getLatitude(), location.getLongitude());
                loadCampuses(radius, page);
            }
        } else {
            // A null fix stores 0,0 as the saved location and loads nothing.
            UserSession.saveLocation(0, 0);
            DebugLog.logError(getString(R.string.get_location_fail));
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    private void loadCampuses(int radius, int page) {
        ((NearCampusesPresenter) presenter).loadNearCampuses(radius, page);
    }

    @Override
    public void onMapSelected(int position, String packageName) {
        // Navigation needs a selected marker with a title to use as the destination name.
        if (selectedMarker == null) return;
        if (TextUtils.isEmpty(selectedMarker.getTitle())) return;
        MobclickAgent.onEvent(getContext(), "navigation");
        switch (packageName) {
            case "com.autonavi.minimap":
                // The title is the campus name and the position is its coordinates, both set in
                // showCampuses.
                navigateToAmap(selectedMarker.getTitle(), selectedMarker.getPosition().latitude, selectedMarker.getPosition().longitude);
                break;

            case "com.baidu.BaiduMap":
                navigateToBaiduMap(selectedMarker.getTitle(), selectedMarker.getPosition().latitude, selectedMarker.getPosition().longitude);
                break;

            case "com.tencent.map":
                navigateToQQMap(selectedMarker.getTitle(), selectedMarker.getPosition().latitude, selectedMarker.getPosition().longitude);
                break;
        }

        // The dialog is dismissed after any choice, even a package matching no case.
        if (mapDialog != null) {
            mapDialog.dismiss();
        }
    }

    // 高德
    private void navigateToAmap(String poiname, double latitude, double longitude) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // The start fields are left empty; only the destination latitude, longitude and name
            // are filled in.
            stringBuilder.append("amapuri://route/plan/?sid=BGVIS1&slat=&slon=&sname=&did=&dlat=");
            stringBuilder.append(latitude);
            stringBuilder.append("&dlon=");
            stringBuilder.append(longitude);
            stringBuilder.append("&dname=");
            // Encoding keeps characters such as & or spaces in a campus name from breaking the
            // query string.
            stringBuilder.append(Uri.encode(poiname));
            stringBuilder.append("&dev=").append(0).append("&t=").append(0);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuilder.toString()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 腾讯
    private void navigateToQQMap(String address, double latitude, double longitude) {
        // The destination name is encoded and tocoord is "latitude,longitude", e.g. 31.2 and 121.5
        // give "31.2,121.5".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=" + Uri.encode(address) + "&tocoord=" + latitude + "," + longitude + "&policy=0&referer=appName"));
        startActivity(intent);
    }

    // 百度
    private void navigateToBaiduMap(String name, double latitude, double longitude) {

        StringBuilder stringBuilder = new StringBuilder();
        // The origin is a fixed text label; the destination is "latitude,longitude|encoded name",
        // built by the appends below.
        stringBuilder.append("baidumap://map/direction?origin=我的位置&destination=");
        stringBuilder.append(latitude);
        stringBuilder.append(",");
        stringBuilder.append(longitude);
        stringBuilder.append("|");
        stringBuilder.append(Uri.encode(name));
        stringBuilder.append("&mode=driving&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuilder.toString()));
        startActivity(intent);

    }


    /**
     * Rebuilds every marker from the new list. clear(true) removes the previous markers and keeps
     * the my-location layer.
     */
    public void showCampuses(List<NearCampusesBean> list, int page) {
        campuses = list;
        aMap.clear(true);
        for (int i = 0; i < campuses.size(); i++) {
            NearCampusesBean campus = campuses.get(i);
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(new LatLng(campus.getLatitude(), campus.getLongitude()));
            markerOption.draggable(false);
            markerOption.title(campus.getName())
                    .snippet(campus.getId());
            Marker marker;
            // The campus that shouldSelectFirst picks gets the big icon, becomes selectedMarker
            // and fills the info panel.
            if (shouldSelectFirst(campus, i)) {
                selectedCampus = campus;
                showCampusInfo(selectedCampus);
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(bigMarkerIcon));
                marker = aMap.addMarker(markerOption);
                selectedMarker = marker;
            } else {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(smallMarkerIcon));
                marker = aMap.addMarker(markerOption);
            }

            // Attaching the campus lets selectMarker recover it when the marker is tapped.
            marker.setObject(campus);
            markers.add(marker);
        }
    }

    /**
     * True for index 0 when nothing is selected yet. Otherwise true for the campus with the id of
     * the current selection, such as the one passed in the intent (a copy, so compared by id).
     */
    private boolean shouldSelectFirst(NearCampusesBean campus, int i) {
        return (selectedCampus == null && selectedMarker == null && i == 0)
                || (selectedCampus != null && campus.getId().equals(selectedCampus.getId()));
    }

    /**
     * Fills the panel; the phone text set here is what onClick dials.
     */
    private void showCampusInfo(NearCampusesBean selectedCampus) {
        tvLocation.setText(selectedCampus.getPostalAddress());
        tvPhone.setText(selectedCampus.getPhoneNumber());
        tvSchoolName.setText(selectedCampus.getName());
    }

    /**
     * NearCampusesPresenter calls this after showing the failure message; the map keeps the
     * markers it already had.
     */
    public void onLoadFailed() {

    }
}
