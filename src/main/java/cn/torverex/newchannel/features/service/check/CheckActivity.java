/*
 * Runs the class check-in screen. It shows the lesson passed in the intent and lets the user check
 * in by shaking the phone, by tapping the shake icon, or by scanning a QR code from the top-right
 * menu. A shake goes straight to a one-shot AMap location fix when UserSession.isFeishuUser() is
 * true. Otherwise CheckPresenter first asks whether shake check-in is supported and calls
 * checkInWithLocation only if it is. A good fix stores the coordinates in UserSession and submits
 * a SHAKE check-in, while a scan result is split on '=' and submitted as QRCODE. Results come back
 * through onCheckInSuccess or onCheckInFailure, which show a DialogFragmentCheckIn.
 */
package cn.torverex.newchannel.features.service.check;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.bean.CheckInResultBean;
import cn.torverex.newchannel.bean.LessonBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.DebugLog;
import cn.torverex.newchannel.utils.IdParser;
import cn.torverex.newchannel.utils.PermissionUtils;
import cn.torverex.newchannel.utils.ResUtils;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.utils.display.AttendanceSpanUtils;
import cn.torverex.newchannel.widget.dialog.DialogFragmentCheckIn;
import cn.torverex.newchannel.zxing.CaptureActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CheckActivity extends BaseMvpActivity<CheckPresenter> implements SensorEventListener, CheckView,
        AMapLocationListener, OnPermissionCallback {
    private TextView topRightText, courseAssesText;
    private TextView lessonTimeText, lessonTitleText, lessonTypeText, lessonLocationText, lessonTeacherText, lessonAssistantText, lessonStatusText;
    private LinearLayout checkLayout, emptyCheckLayout;
    private ImageView shakeIcon;

    /**
     * Drop-down menu holding the student-code and scan items, anchored under the top-right text by
     * onRightTextClick.
     */
    private PopupWindow menuPopup;

    /**
     * Accelerometer source. This activity is registered as its listener in onResume and removed in
     * onPause, so shakes count only while the screen is in the foreground.
     */
    private SensorManager sensorManager = null;

    private Vibrator vibrator = null;
    /**
     * Configured in initLocation for single high-accuracy fixes and released in onDestroy. Each
     * startLocation call delivers its result to onLocationChanged.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    private UserBean user;
    /**
     * Cleared to null after a successful check-in that matches it. Null also makes the shake, tap
     * and location paths return early.
     */
    private LessonBean lesson; // 获取单个课程

    /**
     * The most recently built result dialog. While it is showing, checkInWithLocation and
     * onCheckInFailure return without doing anything, so repeated shakes do not stack dialogs.
     */
    private DialogFragmentCheckIn checkInDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_check_in;
    }

    @Override
    protected CheckPresenter createPresenter() {
        return new CheckPresenter();
    }

    /**
     * Binds the card views and builds the menu popup. The shake icon and both menu items route
     * their clicks to onClick in this activity.
     */
    @Override
    protected void initData() {
        setTitleText(R.string.service_check_in);
        setRightText(R.string.service_more_check_in);
        courseAssesText = findViewById(R.id.tv_course_asses);
        topRightText = findViewById(R.id.tv_top_right);
        courseAssesText.setVisibility(View.GONE);
        checkLayout = findViewById(R.id.ll_check);
        emptyCheckLayout = findViewById(R.id.ll_empty_check_in);
        shakeIcon = findViewById(R.id.iv_shake);
        lessonTimeText = findViewById(R.id.tv_lesson_time);
        lessonTitleText = findViewById(R.id.tv_lesson_title);
        lessonTypeText = findViewById(R.id.tv_lesson_type);
        lessonLocationText = findViewById(R.id.tv_lesson_location);
        lessonTeacherText = findViewById(R.id.tv_lesson_teacher);
        lessonAssistantText = findViewById(R.id.tv_lesson_assistant);//助教
        lessonStatusText = findViewById(R.id.tv_lesson_status);
        shakeIcon.setOnClickListener(this);


        //菜单
        View menuView = getLayoutInflater().inflate(R.layout.menu_check_layout, null, false);
        TextView studentCodeItem = menuView.findViewById(R.id.tv_student_code);
        LinearLayout itemLayout = menuView.findViewById(R.id.ll_item1);
        View dividerView = menuView.findViewById(R.id.view_line);
        TextView scanItem = menuView.findViewById(R.id.tv_scan);
        studentCodeItem.setOnClickListener(this);
        scanItem.setOnClickListener(this);
        // When isFeishuUser() is true, the student-code item and its divider are hidden and the
        // item container is shrunk to 50 dp, so scanning is the only menu entry.
        if (UserSession.isFeishuUser()) {
            studentCodeItem.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            itemLayout.getLayoutParams().height = ResUtils.dpToPx(50f);
        }

        // The last argument makes the popup focusable, which lets a back press or an outside touch
        // dismiss it.
        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        MobclickAgent.onEvent(getContext(), "classCheckIn");
    }

    /**
     * Reads the session user and the serialized lesson from the "lesson_info" extra; a missing
     * extra leaves lesson null and shows the empty layout. It also fetches the sensor and vibrator
     * services and sets up the location client.
     */
    @Override
    protected void initViews() {
        user = UserSession.getUser();
        lesson = (LessonBean) getIntent().getSerializableExtra("lesson_info");
        refreshLesson(); // 刷新课程

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        initLocation();
    }

    /**
     * Shows either the lesson card or the empty layout, depending on whether lesson is set.
     * showResultDialog calls it again after clearing lesson, which switches the screen to the
     * empty state.
     */
    public void refreshLesson() {
        if (lesson == null) {
            checkLayout.setVisibility(View.GONE);
            emptyCheckLayout.setVisibility(View.VISIBLE);
        } else {
            checkLayout.setVisibility(View.VISIBLE);
            emptyCheckLayout.setVisibility(View.GONE);

            lessonTimeText.setText(lesson.showLessonTime());

            lessonTitleText.setText(lesson.getNames());
            lessonTypeText.setText(lesson.showLessonType());
            // The campus name and room name are appended directly after the label, with no
            // separator between them.
            lessonLocationText.setText(getString(R.string.service_class_location) + lesson.getCampusName() + lesson.getRoomName());
            lessonTeacherText.setText(getString(R.string.service_teacher) + lesson.getTeacherName());

            if (lesson.hasTutorialName()) {
                lessonAssistantText.setVisibility(View.VISIBLE);
                lessonAssistantText.setText(getString(R.string.service_assistant) + lesson.getTutorialName());
            } else {
                lessonAssistantText.setVisibility(View.GONE);
            }
            // The attendance status line is a styled span built by AttendanceSpanUtils from the
            // lesson.
            SpannableString attendanceStatus = AttendanceSpanUtils.buildAttendanceStatus(lesson);
            lessonStatusText.setText(attendanceStatus);
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_shake: // 摇一摇
                // Uses the same ClickRateLimiter call with a 500 ms window as the shake handler in
                // onSensorChanged.
                if (ClickRateLimiter.isFastClickWithin(500L)) { // 点击限流
                    break;
                }
                if (lesson == null) { // 无课无法摇一摇
                    break;
                }
                // When isFeishuUser() is true, the support query is skipped and location starts at
                // once. Otherwise the presenter queries support first and calls back into
                // checkInWithLocation only on a true answer.
                if (UserSession.isFeishuUser()) {
                    checkInWithLocation();
                } else {
                    presenter.checkShakeSupport(lesson.getIds());
                }
                break;

            case R.id.tv_student_code:
                // The student code screen opens only when the user has a bound student number;
                // otherwise a toast asks the user to bind one.
                if (user == null || TextUtils.isEmpty(user.getStudentNumber())) {
                    showToastRes(R.string.please_goto_bind_student_number);
                } else {
                    navigateTo(StudentCodeActivity.class); // 学生码
                }
                // The menu is dismissed in both branches, including after the toast.
                menuPopup.dismiss();
                break;

            case R.id.tv_scan: // 扫码签到
                MobclickAgent.onEvent(getContext(), "scanCode");
                // The scanner is not started here: onGranted opens it once the camera permission
                // is granted.
                requestCameraPermission();
                menuPopup.dismiss();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses SENSOR_DELAY_NORMAL. The matching unregister in onPause stops sensor events while
        // the activity is paused.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onRightTextClick(View view) {
        // Drops the menu directly below the top-right text, with no offset.
        menuPopup.showAsDropDown(topRightText, 0, 0);
    }

    /**
     * Handles only OK results carrying the scan request code and turns the scanned text into a
     * QRCODE check-in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 101 matches the request code used when the scanner is started in onGranted().
        if (requestCode == 101) { // 扫二维码请求

            // Vibrates on every OK scan result, before the text is checked, so the vibration also
            // happens for an unreadable code.
            vibrator.vibrate(100); // 扫码震动

            if (intent != null) {
                String resultString = intent.getStringExtra("scan_result");
                DebugLog.logError("resultString:" + resultString);
                String regex = "=";
                String[] ids = resultString.split(regex);
                // When isFeishuUser() is true, only the second '='-separated part is used as the
                // id, and it is sent with an empty sign. For example, "x=42" gives id "42".
                if (UserSession.isFeishuUser()) {
                    if (ids.length < 2) {
                        showToastRes(R.string.sms_code_error);
                    } else {
                        String idStr = ids[1];
                        presenter.checkIn(idStr, "QRCODE", "");
                    }

                } else {
                    // For other users the text needs three '='-separated parts and a second part
                    // of at least 5 characters. The last 5 characters of that part are dropped to
                    // get the id, and the third part is the sign. For example, "x=123abcde=sig"
                    // gives id "123" and sign "sig".
                    if (ids.length < 3 || ids[1].length() < 5) {
                        showToastRes(R.string.sms_code_error);
                    } else {
                        String idStr = ids[1].substring(0, ids[1].length() - 5);
                        String sign = ids[2];
                        presenter.checkIn(idStr, "QRCODE", sign);
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Treats any axis reading above 14 m/s² in absolute value as a shake. Gravity alone gives
     * about 9.8 on one axis, so a phone lying still stays below the threshold. A single shake
     * fires many events, and the 500 ms limiter keeps them from sending many requests.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        int sensorType = sensorEvent.sensor.getType();

        float[] values = sensorEvent.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            //取绝对值
            if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math.abs(values[2]) > 14)) {
                //有晃动自动获取定位
                if (lesson == null) { // 无课无法摇一摇
                    return;
                }
                if (ClickRateLimiter.isFastClickWithin(500L)) { // 点击限流
                    return;
                }
                if (UserSession.isFeishuUser()) {
                    checkInWithLocation();
                } else {
                    presenter.checkShakeSupport(lesson.getIds());
                }


            }
        }
    }

    /**
     * Location step of shake check-in, called from the tap and shake handlers or by CheckPresenter
     * after the support query. It does nothing while a result dialog is showing or when there is
     * no lesson. Otherwise it vibrates and starts a one-shot fix, requesting location permission
     * first if needed.
     */
    public void checkInWithLocation() {
        if (checkInDialog != null && checkInDialog.isShowing()) {
            return;
        }

        if (lesson == null) { // 无课无法摇一摇
            return;
        }

        //摇一摇 震动
        vibrator.vibrate(100);
        // This check uses locationPermissions only, while the request on Q and above asks for
        // backgroundLocationPermissions.
        if (hasLocationPermission()) {
            locationClient.startLocation();
        } else {
            List<String> permissions;
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                permissions = PermissionUtils.backgroundLocationPermissions;
            } else {
                permissions = PermissionUtils.locationPermissions;
            }
            final List<String> requiredPermissions = permissions;
            XXPermissions.with((Context) this)
                    .permission(permissions)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // Location starts only when the granted list has as many entries as
                            // were requested. If only some permissions are granted, nothing
                            // happens.
                            if (permissions.size() == requiredPermissions.size())
                                locationClient.startLocation();


                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // On denial, 0,0 is stored as the saved location and the generic
                            // check-in failure dialog is shown.
                            UserSession.saveLocation(0, 0);
                            showFailureDialog(getString(R.string.check_failure_message));

                        }
                    });

        }
    }

    /**
     * Converts PermissionUtils.locationPermissions to an array and asks XXPermissions whether all
     * of them are granted.
     */
    private boolean hasLocationPermission() {
        String[] permissions = new String[PermissionUtils.locationPermissions.size()];
        return XXPermissions.isGranted(this, PermissionUtils.locationPermissions.toArray(permissions));
    }

    /**
     * Failure dialogs carry the given message with an empty title and empty ids.
     */
    private void showFailureDialog(String message) {
        showResultDialog(false, message, "", "");
    }

    /**
     * On success, an empty title falls back to the lesson name. If the ids equal the lesson's ids,
     * either directly or through IdParser.extractSecondSegment, lesson is cleared and the card
     * switches to the empty state. The message is then replaced by the current time from
     * DateUtils.formatMonthDayHourMinute. Each call builds a new dialog and stores it in
     * checkInDialog, so the isShowing guards always refer to the latest one.
     */
    private void showResultDialog(boolean success, String message, String ids, String titleMessage) {
        if (success) {
            if (TextUtils.isEmpty(titleMessage) && lesson != null) {
                titleMessage = lesson.getNames();
            }
            if (null != lesson && (lesson.getIds().equals(ids) || lesson.getIds().equals(IdParser.extractSecondSegment(ids)))) {
                lesson = null;
                refreshLesson();
            }
            message = DateUtils.formatMonthDayHourMinute(System.currentTimeMillis());

        }

        checkInDialog = new DialogFragmentCheckIn.Builder(this)
                .setSuccess(success)
                .setTitle(titleMessage)
                .setMessage(message)
                .build();

        checkInDialog.show();
    }

    /**
     * The title comes from the result's schedule names; the message is left empty because
     * showResultDialog replaces it with the time on success.
     */
    public void onCheckInSuccess(String ids, CheckInResultBean result) {
        showResultDialog(true, "", ids, result.getScheduleNames());
    }

    /**
     * Failures that arrive while a result dialog is showing are dropped entirely, with no
     * vibration and no second dialog.
     */
    public void onCheckInFailure(String message) {
        if (checkInDialog != null && checkInDialog.isShowing()) {
            return;
        }
        vibrator.vibrate(100);
        showFailureDialog(message);

    }


    @Override
    protected void onDestroy() {
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();

        }
        super.onDestroy();
    }


    /**
     * 初始化定位
     *
     */
    private void initLocation() {
        try {

            //初始化client
            locationClient = new AMapLocationClient(this);
            // 初始化定位参数
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * AMap reports success as error code 0. On success the latitude and longitude are saved and a
     * SHAKE check-in is sent with the lesson's ids and an empty sign. Any other result stores 0,0
     * and shows the failure dialog. The call returns early if a check-in has already cleared
     * lesson.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (lesson == null) { // 无课无法摇一摇
            return;
        }
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            UserSession.saveLocation(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            presenter.checkIn(lesson.getIds(), "SHAKE", "");
        } else {
            UserSession.saveLocation(0, 0);
            showFailureDialog(getString(R.string.check_failure_message));
        }
    }

    /**
     * The activity itself is the callback, so the result lands in its onGranted and onDenied
     * methods.
     */
    private void requestCameraPermission() {
        XXPermissions.with((Context) this)
                .permission(Manifest.permission.CAMERA)
                .request(this);
    }

    /**
     * Opens the scanner only when the flag reports that every requested permission was granted.
     * The title extra supplies the scanner's heading.
     */
    @Override
    public void onGranted(List<String> list, boolean b) {
        DebugLog.logDebug("isAll" + b);
        if (b) {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("scan_title", getString(R.string.service_scan_check_in));
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Any denial shows the explanatory dialog, whether or not it is marked permanent.
     */
    @Override
    public void onDenied(List<String> list, boolean b) {
        showPermissionDeniedDialog();

    }

    private void showPermissionDeniedDialog() {
        // The dialog cannot be cancelled, so it closes only through its single button.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("没有权限")
                .setMessage("没有相机或者存储权限，请在使用前授权。")
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }
}
