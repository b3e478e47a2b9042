/*
 * Gets permission to install packages and reports the outcome through a static callback that the
 * caller sets before starting the activity. On API 26 and later it first asks for the runtime
 * permission. If the user refuses, it opens the system unknown-sources screen, and the result of
 * that screen decides between onGranted and onDenied. Below API 26 it finishes at once without
 * calling back.
 */
package cn.torverex.newchannel.http;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import cn.torverex.newchannel.utils.ApkInstaller;

/**
 * 更新新版本安装权限处理Activity
 */

public class AndroidOPermissionActivity extends Activity {

    /**
     * Set before launching and read in both result paths. onDestroy clears it so the static field
     * does not keep the caller's callback after the activity closes.
     */
    public static ApkInstaller.InstallCallback permissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 26 is Android O, where installing from unknown sources became a per-app permission.
        if (Build.VERSION.SDK_INT >= 26) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"},
                    1
            );
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // 0 is PackageManager.PERMISSION_GRANTED. An empty result array, as from an
            // interrupted request, is treated as a refusal and leads to the settings screen.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                if (permissionCallback != null) {
                    permissionCallback.onGranted();
                    finish();
                }
            } else {
                openInstallSettings();
            }
        }
    }

    private void openInstallSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:cn.torverex.newchannel"));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The resultCode alone may not reflect the toggle, so the current
        // canRequestPackageInstalls state is also accepted as a grant. Any other outcome counts as
        // denied.
        if (requestCode == 1 && (resultCode == RESULT_OK
                || (Build.VERSION.SDK_INT >= 26 && getPackageManager().canRequestPackageInstalls()))) {
            if (permissionCallback != null) permissionCallback.onGranted();
        } else {
            if (permissionCallback != null) permissionCallback.onDenied();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        permissionCallback = null;
    }

}
