/*
 * Adds no behaviour of its own: the permission library calls these two hooks with the outcome, and
 * each hook hands the same arguments on unchanged.
 */
package cn.torverex.newchannel;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

/**
 * 权限请求回调监听，把请求结果交给请求方的回调
 */
public class PermissionCallback implements IPermissionInterceptor {

    @Override
    public void grantedPermissions(List<String> permissions, boolean all, OnPermissionCallback callback) {
        // callback is used without a null check, so it must be non-null; all is passed through
        // exactly as received.
        callback.onGranted(permissions, all);
    }

    @Override
    public void deniedPermissions(List<String> permissions, boolean never, OnPermissionCallback callback) {
        // never is forwarded unchanged, so the requester's callback alone decides how to react to
        // it.
        callback.onDenied(permissions, never);
    }
}
