/*
 * Lists nearby campuses page by page in a pull-to-refresh RecyclerView, driven by a one-shot AMap
 * location fix. initData sets up the list and starts locating; a successful fix records geoUri and
 * the saved location, then asks NearCampusesPagePresenter for the current page, which returns
 * through showCampuses with that page number. Refresh resets the page to 1 and load-more
 * increments it, each locating again first if no fix has succeeded yet. A failed fix or a failed
 * request rolls the page back by one. The right icon opens AMapActivity without a campus, so the
 * map finds its own location.
 */
package cn.torverex.newchannel.features.service.nearschool;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.NearSchoolRecyclerAdapter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.NearCampusesBean;
import cn.torverex.newchannel.utils.PermissionUtils;
import cn.torverex.newchannel.utils.UserSession;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.hjq.permissions.XXPermissions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NearSchoolListActivity extends BaseMvpActivity implements NearSchoolView,
        AMapLocationListener, com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener {

    private NearSchoolRecyclerAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    /**
     * Sent with every page request.
     */
    private int radius = 10000;
    private int page = 1;
    /**
     * Set only on a successful fix; refresh and load-more check whether it is empty to decide
     * whether to locate before loading.
     */
    private String geoUri;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_near_school_list;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initData() {
        setTitleText(R.string.service_near_school);
        setRightIcon(R.drawable.icon_location);
        recyclerView = findViewById(R.id.rv_near_school);
        refreshLayout = findViewById(R.id.srl_near_school);
        // The footer gives the list its load-more gesture, which triggers onLoadMore.
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        initLocation();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NearSchoolRecyclerAdapter(this);
        adapter.setRefreshLayout(refreshLayout);
        recyclerView.setAdapter(adapter);
        // The loading overlay stays until finishRefreshing hides it.
        showLoading();
        MobclickAgent.onEvent(getContext(), "nearbySchools");

    }

    private void initLocation() {
        try {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // One-shot mode gives each startLocation a single fix, so refresh and load-more call
            // startLocation again when they need a new one.
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            // The check covers only the foreground location list, even where the request below
            // asks for the background one.
            if (hasLocationPermission()) {
                locationClient.startLocation();
            } else {
                // From Android 10 (Q), the background-location permission list is requested.
                List<String> permissionList = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q ?
                        PermissionUtils.backgroundLocationPermissions :
                        PermissionUtils.locationPermissions;
                XXPermissions.with(this)
                        .permission(permissionList)
                        .request(new com.hjq.permissions.OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> granted, boolean all) {
                                // Locating starts here only when every requested permission was
                                // granted.
                                if (all) {
                                    locationClient.startLocation();
                                }
                            }

                            @Override
                            public void onDenied(List<String> denied, boolean never) {
                                // Locating still starts after a denial, and onLocationChanged
                                // reports the outcome.
                                locationClient.startLocation();
                            }
                        });
            }


        } catch (Exception e) {
            // An exception while setting up the client is only logged, and no location request is
            // made.
            e.printStackTrace();
        }
    }

    private boolean hasLocationPermission() {
        String[] permissions = new String[PermissionUtils.locationPermissions.size()];
        return XXPermissions.isGranted(this, PermissionUtils.locationPermissions.toArray(permissions));
    }

    @Override
    protected void onRightClick(View v) {
        Intent intent = new Intent(NearSchoolListActivity.this, AMapActivity.class);
        NearSchoolListActivity.this.startActivity(intent);
    }

    protected NearCampusesPagePresenter newPresenter() {
        return new NearCampusesPagePresenter();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 means a usable fix.
            if (aMapLocation.getErrorCode() == 0) {
                geoUri = "geo:" + aMapLocation.getLatitude() + "," + aMapLocation.getLongitude();
                UserSession.saveLocation(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                loadCampuses(page);
            } else {
                UserSession.saveLocation(0, 0);
                showToastRes(R.string.get_location_fail);
                // Rolls back the increment from onLoadMore: if load-more raised the page to 3 and
                // the fix fails, the page returns to 2, so the next load-more asks for 3 again.
                if (page > 1) {
                    page--;
                }
                finishRefreshing();
            }
        } else {
            UserSession.saveLocation(0, 0);
            // A null result shows a different message but is rolled back the same way.
            showToast(getString(R.string.check_failure_message));
            if (page > 1) {
                page--;
            }
            finishRefreshing();
        }
    }

    private void loadCampuses(int page) {
        ((NearCampusesPagePresenter) presenter).loadNearCampusesPage(radius, page);
    }

    @Override
    protected void onDestroy() {
        // Releases the location client before the activity finishes tearing down.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    public void showCampuses(List<NearCampusesBean> campuses, int page) {
        // Page 1 replaces the list, even with an empty result.
        if (page == 1) {
            adapter.setData(campuses);
            finishRefreshing();
        } else if (campuses == null || campuses.size() == 0) {
            if (refreshLayout != null && refreshLayout.getState() == RefreshState.Loading) {
                refreshLayout.finishLoadMore();
            }
        } else {
            adapter.addData(campuses);
            finishRefreshing();
        }
    }

    public void onLoadFailed() {
        // A failed request rolls the page back the same way a failed fix does, so the same page is
        // asked for again.
        if (page > 1) {
            page--;
        }
        finishRefreshing();
    }

    private void finishRefreshing() {
        // Shows the list if it was hidden, closes whichever of refresh or load-more is active, and
        // hides the overlay started in initData.
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }

        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore();
        }
        hideLoading();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // With nothing listed there is nothing to continue, so the footer closes and the page
        // stays the same.
        if (adapter.getDataCount() == 0) {
            finishRefreshing();
            return;
        }
        page++;
        // With no fix yet, this locates first, and onLocationChanged then loads the page just
        // incremented.
        if (TextUtils.isEmpty(geoUri)) {
            locationClient.startLocation();
        }else{
            loadCampuses(page);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A refresh always restarts from page 1, which showCampuses treats as a replacement of the
        // list.
        page = 1;
        if (TextUtils.isEmpty(geoUri)) {
            locationClient.startLocation();
        }else{
            loadCampuses(page);
        }
    }
}
