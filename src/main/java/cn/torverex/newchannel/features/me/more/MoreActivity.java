/*
 * Drives the account settings rows and the avatar change pipeline. A photo or album pick leads to
 * cropImage, and the crop result starts an upload on a pool thread. MorePresenter then uploads the
 * file, calls onAvatarUploaded, updates the profile and ends in onAvatarUrlUpdated.
 * pendingImageUri is shared across these steps and is reassigned by takePhoto and cropImage, so
 * each result handler reads whatever the last started step wrote. Request codes link the steps:
 * 200 photo, 201 crop, 202 album, 203 nickname.
 */
package cn.torverex.newchannel.features.me.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.UploadBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.bean.event.BindWechatEvent;
import cn.torverex.newchannel.bean.event.RefreshUserEvent;
import cn.torverex.newchannel.bean.event.UpdateUserEvent;
import cn.torverex.newchannel.features.bind.BindStudentNumberActivity;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.features.me.more.account.AccountActivity;
import cn.torverex.newchannel.features.me.more.student.StudentNumberActivity;
import cn.torverex.newchannel.utils.ActivityStackManager;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.CacheUtils2;
import cn.torverex.newchannel.utils.FileUtils;
import cn.torverex.newchannel.utils.ImageLoader;
import cn.torverex.newchannel.utils.ThreadPoolManager;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.widget.dialog.DialogFragmentSelectCamera;

import com.hjq.permissions.XXPermissions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings screen for avatar, nickname, WeChat binding, student number, cache and logout. It also
 * receives the results of requestCameraPermission through onGranted() and onDenied().
 */
public class MoreActivity extends BaseMvpActivity implements MoreView, com.hjq.permissions.OnPermissionCallback {
    private LinearLayout headIconLayout;
    private LinearLayout nicknameLayout;
    private LinearLayout bindSocialLayout;
    private LinearLayout changePhoneLayout;
    private LinearLayout cleanCacheLayout;
    private LinearLayout logoutLayout;
    private LinearLayout accountLayout;
    private LinearLayout changeStudentLayout;
    private TextView cacheSizeText;
    private TextView nicknameText;
    private TextView phoneText;
    private ImageView weixinIcon;
    private ImageView wechatNextIcon;
    private ImageView nicknameNextIcon;
    private LinearLayout extraLayout;
    private ImageView avatarImage;

    /**
     * Snapshot from UserSession taken by refreshUserInfo. The rows that read it check it for null
     * and then do nothing.
     */
    private UserBean currentUser;
    /**
     * Holds the camera output before a photo, then the crop output once cropping starts. The crop
     * result uploads from it.
     */
    private Uri pendingImageUri;
    private IWXAPI wxApi;
    /**
     * Set when a crop result starts the upload, so that the next onResume leaves the spinner on.
     * That same resume clears it.
     */
    private boolean keepLoadingOnResume;

    @Override
    protected BasePresenter createPresenter() {
        return createMorePresenter();
    }

    protected MorePresenter createMorePresenter() {
        return new MorePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_more;
    }

    @Override
    protected void initData() {
        //注册eventbus
        EventBus.getDefault().register(this);
        setTitleText(R.string.me_more);

        headIconLayout = findViewById(R.id.ll_head_icon);
        nicknameLayout = findViewById(R.id.ll_nickname);
        bindSocialLayout = findViewById(R.id.ll_bind_social_account);
        changePhoneLayout = findViewById(R.id.ll_change_phone_number);
        cleanCacheLayout = findViewById(R.id.ll_clean_cache);
        accountLayout = findViewById(R.id.ll_account);
        changeStudentLayout = findViewById(R.id.ll_change_student);
        logoutLayout = findViewById(R.id.ll_logout);

        nicknameText = findViewById(R.id.tv_nickname);
        extraLayout = findViewById(R.id.extra_info);
        phoneText = findViewById(R.id.tv_change_phone_number);
        cacheSizeText = findViewById(R.id.tv_cache_size);
        cacheSizeText.setText(CacheUtils2.getCacheSize(this));

        avatarImage = findViewById(R.id.iv_user_head);
        weixinIcon = findViewById(R.id.iv_weixin_icon);
        wechatNextIcon = findViewById(R.id.iv_wechat_next);
        nicknameNextIcon = findViewById(R.id.iv_nickname_next);

        headIconLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        bindSocialLayout.setOnClickListener(this);
        changePhoneLayout.setOnClickListener(this);
        changeStudentLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        cleanCacheLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // The same app id is given to both the factory and registerApp. The handle is later used
        // only by the binding row.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Dereferences views found in initData, so initData must have run before this.
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        currentUser = UserSession.getUser();
        // With no user the views keep their layout defaults and currentUser stays null.
        if (currentUser == null) {
            return;
        }
        ImageLoader.loadAvatar(this, avatarImage, currentUser.getAvatarUrl());
        // A bound student number hides the nickname arrow. onClick also refuses nickname edits in
        // that case, so the two rules must change together.
        if (!TextUtils.isEmpty(currentUser.getStudentNumber())) {
            nicknameNextIcon.setVisibility(View.GONE);
        } else {
            nicknameNextIcon.setVisibility(View.VISIBLE);
        }
        nicknameText.setText(currentUser.getDisplayName());
        phoneText.setText(currentUser.getPhoneNumber());

        // A bound account shows the colored icon and no arrow, matching onClick, which ignores
        // binding taps once bound.
        if (currentUser.isBindWechat()) {
            wechatNextIcon.setVisibility(View.GONE);
            weixinIcon.setImageResource(R.drawable.icon_weixin);
        } else {
            wechatNextIcon.setVisibility(View.VISIBLE);
            weixinIcon.setImageResource(R.drawable.icon_weixin_gray);
        }
    }

    private void pickImageFromAlbum() {
        // The result arrives as request 202 with the picked image in data.getData().
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 202);
    }

    private void takePhoto() {
        // A timestamped name gives each capture its own file, e.g. camera<millis>.jpg. The result
        // arrives as request 200, and onActivityResult reads the image location from
        // pendingImageUri rather than from the returned intent.
        String name = "camera" + System.currentTimeMillis() + ".jpg";
        pendingImageUri = FileUtils.getImageUri(this, name);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingImageUri);
        startActivityForResult(intent, 200);
    }

    private void requestCameraPermission() {
        // Both permissions are requested together, so onGranted takes the photo only when all of
        // them were granted.
        XXPermissions.with((Context) this)
                .permission("android.permission.CAMERA")
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request((com.hjq.permissions.OnPermissionCallback) this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results of every request code are dropped here. No crop or upload starts, and
        // pendingImageUri keeps its last value.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 202://获取本地图片回调
                // A pick that returns no data intent is ignored.
                if (data != null) {
                    cropImage(data.getData());
                }
                break;
            case 200://拍照回调
                // The camera wrote into the file it was given, so the crop source is
                // pendingImageUri. It is read here as the argument before cropImage overwrites the
                // field.
                cropImage(pendingImageUri);
                break;
            case 201://裁剪返回
                // This spinner spans both the upload and the profile update. It is hidden by
                // updateAvatar's onFinished or by the upload's failure handler.
                showLoading();
                // onActivityResult is delivered before onResume, so this flag makes the coming
                // resume skip hideLoading.
                keepLoadingOnResume = true;
                // The upload, including turning the Uri into a File, is started from a pool thread
                // rather than the main thread.
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        ((MorePresenter) presenter).uploadAvatar(pendingImageUri);
                    }
                });
                break;
            case 203:
                if (data != null) {
                    // The extra written by ChangeNicknameActivity on success. Only the label is
                    // updated here.
                    String nickname = data.getStringExtra("nickname");
                    nicknameText.setText(nickname);
                }
                break;
        }
    }

    private void cropImage(Uri uri) {
        // A new timestamped crop file replaces pendingImageUri. The uri argument was captured
        // before this, so a camera source taken from the field is still passed intact.
        String name = "Crop_" + System.currentTimeMillis() + ".jpg";
        pendingImageUri = FileUtils.getImageUri(this, name);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The crop app needs read access to the source and write access to its output.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //授予写入权限
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(FileUtils.getImageFilePath(name))));
        intent.putExtra("crop", "true");
        //设置裁剪宽高比
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // Scaling is off, and the image is written to the output file rather than returned in the
        // intent. The 201 result then starts the upload.
        intent.putExtra("scale", false);
        //设置是否返回 data 数据
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(intent, 201);
    }

    @Override
    protected void onResume() {
        // Clears a spinner left running by a hand-off to another app, such as the WeChat auth
        // request below. The resume right after a crop result keeps the avatar upload's spinner.
        if (keepLoadingOnResume) {
            keepLoadingOnResume = false;
        } else {
            hideLoading();
        }
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // Pairs with the register call in initData. Without it the bus would keep a reference to
        // this destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Base class click handling runs before the row switch.
        super.onClick(view);
        switch (view.getId()) {
            // The camera path needs both permissions before taking a photo, otherwise the request
            // flow runs. The album path checks the storage permission it requests.
            case R.id.ll_head_icon:
                new DialogFragmentSelectCamera.Builder(this)
                        .setSelectedListener(new DialogFragmentSelectCamera.OnSelectedListener() {
                            @Override
                            public void onTakePhoto() {
                                if (XXPermissions.isGranted(MoreActivity.this,
                                        "android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                                    takePhoto();
                                } else {
                                    requestCameraPermission();
                                }
                            }

                            @Override
                            public void onAlbum() {
                                if (!XXPermissions.isGranted(MoreActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                                    XXPermissions.with((Context) MoreActivity.this)
                                            .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                                            .request(new com.hjq.permissions.OnPermissionCallback() {
                                                // The picker opens without checking allGranted,
                                                // since only one permission was asked.
                                                @Override
                                                public void onGranted(List<String> perms, boolean allGranted) {
                                                    pickImageFromAlbum();
                                                }

                                                // On denial the picker is not opened, and a toast
                                                // explains the missing file permission.
                                                @Override
                                                public void onDenied(List<String> perms, boolean allDenied) {
                                                    MoreActivity.this.showToastRes(R.string.please_open_file_permissions);
                                                }

                                            });
                                } else {
                                    pickImageFromAlbum();
                                }
                            }
                        }).build().show();
                break;
            case R.id.ll_nickname:
                // Only users without a student number may edit the nickname. The result returns as
                // request 203.
                if (currentUser != null && TextUtils.isEmpty(currentUser.getStudentNumber())) {
                    Intent intent = new Intent(this, ChangeNicknameActivity.class);
                    intent.putExtra("user_name", currentUser.getDisplayName());
                    startActivityForResult(intent, 203);
                }
                break;
            case R.id.ll_bind_social_account:
                // The analytics event is sent on every tap, even when binding is then skipped.
                MobclickAgent.onEvent(this, "blindSocilAccount");
                if (currentUser != null && !currentUser.isBindWechat()) {
                    // If the WeChat app is not installed, the tap has no visible effect beyond the
                    // analytics event.
                    if (wxApi.isWXAppInstalled()) {
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "bind";
                        wxApi.sendReq(req);
                        // onResume hides this spinner when the user comes back. A BindWechatEvent,
                        // when posted, is handled by onBindWechat.
                        showLoading();
                    }
                }
                break;
            case R.id.ll_change_student:
                // With no user the row does nothing. Otherwise the target screen depends on
                // whether a student number is bound.
                if (currentUser == null) {
                    break;
                }
                if (TextUtils.isEmpty(currentUser.getStudentNumber())) {
                    navigateTo(BindStudentNumberActivity.class);
                } else {
                    navigateTo(StudentNumberActivity.class);
                }
                break;
            case R.id.ll_account:
                Intent intent = new Intent(this, AccountActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_clean_cache:
                new BaseDefaultDialogFragment.Builder(this)
                        .setLayoutRes(R.layout.fragment_my_dialog_selected)
                        .setTitle(getString(R.string.is_define_clean_cache))
                        .setNormalPadding()
                        .setDefineClickListener(this::onCleanCacheConfirmed)
                        .build()
                        .show();
                break;
            case R.id.ll_logout:
                new BaseDefaultDialogFragment.Builder(this)
                        .setLayoutRes(R.layout.fragment_my_dialog_selected)
                        .setTitle(getString(R.string.is_define_logout))
                        .setNormalPadding()
                        .setDefineClickListener(this::onLogoutConfirmed)
                        .build()
                        .show();
                break;
        }
    }

    private void onCleanCacheConfirmed(BaseDialogFragment dialogFragment) {
        // Clears the image cache, the general cache and two named caches. The size label is
        // re-read 200 ms later, while the toast and the dismissal happen at once.
        ImageLoader.clearImageCache(getContext());
        CacheUtils2.clearCache(getContext());
        CacheUtils.clearMicroLesson();
        CacheUtils.clearHome();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                cacheSizeText.setText(CacheUtils2.getCacheSize(getContext()));
            }
        }, 200L);
        showToastRes(R.string.clean_cache_success);
        dialogFragment.dismiss();
    }

    private void onLogoutConfirmed(BaseDialogFragment dialogFragment) {
        // Dismissing right away leaves the spinner that logout shows visible until both logout
        // requests finish.
        MobclickAgent.onEvent(getContext(), "exitBtn");
        ((MorePresenter) presenter).logout();
        dialogFragment.dismiss();
    }

    public void navigateToHome() {
        ActivityStackManager.getInstance().logout();
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    public void onGranted(List<String> perms, boolean allGranted) {
        // A partial grant does nothing, so tapping the photo option again re-enters the permission
        // request.
        if (allGranted) {
            takePhoto();
        }
    }

    @Override
    public void onDenied(List<String> perms, boolean allDenied) {
        // A non-cancelable notice closed only by its single button; no photo is taken.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("没有权限")
                .setMessage("没有相机或者存储权限，请在使用前授权。")
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Called by MorePresenter after the image upload succeeds. The spinner stays on through the
     * profile update that follows, and null is passed as the token.
     */
    public void onAvatarUploaded(UploadBean uploadBean) {
        ((MorePresenter) presenter).updateAvatar(uploadBean, null);
    }

    public void onAvatarUrlUpdated(String avatarUrl) {
        // The avatar is drawn from the URL the upload returned, without re-reading UserSession.
        // This class does not handle RefreshUserEvent itself.
        EventBus.getDefault().post(new RefreshUserEvent());
        ImageLoader.loadAvatar(getContext(), avatarImage, avatarUrl);
    }

    /**
     * Marks the cached user as bound so that later binding taps are ignored, and colors the WeChat
     * icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindWechat(BindWechatEvent event) {
        if (currentUser != null) {
            currentUser.setBindWechat(true);
        }
        weixinIcon.setImageResource(R.drawable.icon_weixin);
    }

    /**
     * Each UpdateUserEvent reloads the user from UserSession and redraws every field that
     * refreshUserInfo sets.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfo(UpdateUserEvent event) {
        refreshUserInfo();
    }
}
