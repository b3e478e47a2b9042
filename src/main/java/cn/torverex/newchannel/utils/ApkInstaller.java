/*
 * Launches the system package installer on the file test.apk inside the apk directory that
 * FileUtils.getApkDir resolves. On Android 8.0 and above it first asks the package manager whether
 * this app may install packages. If not, it stores an InstallCallback in the static
 * AndroidOPermissionActivity.permissionCallback and then starts that activity. The callback
 * retries the install on grant; on denial it shows a toast and, if requested, closes every
 * activity and ends the process. Below Android 8.0 no permission check is made.
 */
package cn.torverex.newchannel.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import androidx.core.content.FileProvider;

import cn.torverex.newchannel.http.AndroidOPermissionActivity;

import java.io.File;

/**
 * apk安装工具类
 */
public final class ApkInstaller {

    /**
     * The intent carries the APK location plus the package-archive MIME type, which is what routes
     * it to the system installer. The file name is fixed, so whatever produced the download must
     * have saved it as test.apk in getApkDir.
     */
    public static void installApk(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri;
        // 适配Android N
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "cn.torverex.newchannel.file_paths", new File(FileUtils.getApkDir(context), "test.apk"));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(FileUtils.getApkDir(context), "test.apk"));
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context may be a non-activity context, such as an
        // application or service, which cannot start activities otherwise.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 用于判断是否允许未知来源安装Apk
     *
     * @param context     Context
     * @param closeAppSon 授权失败时是否关闭所有页面并退出App
     */
    public static void requestInstallPermission(Context context, boolean closeAppSon) {
        // 判断应用安装权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 8.0及以上系统判断是否允许未知来源安装Apk
            if (context.getPackageManager().canRequestPackageInstalls()) {
                installApk(context);
            } else {
                // 8.0及以上系统设置允许未知来源安装Apk
                AndroidOPermissionActivity.permissionCallback = new InstallCallback() {
                    @Override
                    public void onGranted() {
                        installApk(context);
                    }

                    @Override
                    public void onDenied() {
                        if (closeAppSon) {
                            // The Handler binds to the calling thread's looper, so this method
                            // must be called on a thread that has one, such as the main thread.
                            // The 300 ms delay lets the toast below be queued before every
                            // activity is finished and System.exit(0) ends the process.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ActivityStackManager.getInstance().finishAllActivities();
                                    System.exit(0);
                                }
                            }, 300);
                        }
                        ToastUtils.show("授权失败，无法安装应用");
                    }
                };
                // The callback is assigned before this start because the permission activity reads
                // the static field to report its result.
                context.startActivity(new Intent(context, AndroidOPermissionActivity.class));
            }
        } else {
            installApk(context);
        }
    }

    /**
     * Result hook for the unknown-sources permission request: exactly one of the two methods is
     * meant to be invoked per request.
     */
    public interface InstallCallback {
        void onGranted();

        void onDenied();
    }
}
