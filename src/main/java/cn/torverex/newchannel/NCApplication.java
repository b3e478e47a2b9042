/*
 * Application entry point that sets process-wide defaults. A static initializer installs the
 * pull-to-refresh header factory. onCreate then stores the application context, selects the Exo2
 * video player backend, clears the cache and runs Umeng setup. Bugly crash reporting and Umeng
 * analytics start only after the privacy policy flag has been saved as accepted. Finally, onCreate
 * installs a permission-request interceptor.
 */
package cn.torverex.newchannel;

import android.app.Application;
import android.content.Context;

import cn.torverex.newchannel.umeng.UmengHelper;
import cn.torverex.newchannel.utils.CacheManager;
import cn.torverex.newchannel.utils.SharedPrefUtils;
import cn.torverex.newchannel.widget.MyRefreshHeader;

import com.hjq.permissions.XXPermissions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class NCApplication extends Application {

    /**
     * Set in onCreate, so getAppContext returns null if it is called before the application has
     * been created.
     */
    private static Context appContext;
    public static String channel = "";

    static {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            return createRefreshHeader(context, layout);
        });
    }

    private static RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
        layout.setHeaderHeight(60.0F);
        MyRefreshHeader header = new MyRefreshHeader(context);
        return header;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        CacheManager.INSTANCE.clearCache();
        UmengHelper.initSdk(this);
        initThirdParty();

        //权限请求回调监听
        XXPermissions.setInterceptor(new PermissionCallback());
    }

    private void initThirdParty() {
        // Until the privacy policy flag is stored as true, neither crash reporting nor analytics
        // is started, and this check runs only once per process start.
        if (SharedPrefUtils.getBoolean("is_agree_the_privacy_policy")) {
            //关闭友盟日志
            UMConfigure.setLogEnabled(false);
            //腾讯Bugly崩溃统计
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            //友盟统计
            UmengHelper.initUmeng(getApplicationContext());
        }
    }

    public static Context getAppContext() {
        return appContext;
    }
}
