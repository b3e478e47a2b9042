/*
 * Stateless static helpers. They check phone and URL formats, return the Android ID, look up
 * installed packages, decide whether a lesson's check-in window is open, compare the API level,
 * clear FragmentManager lists by reflection and turn an int into Chinese numerals. getAndroidId is
 * the only helper that keeps state, in CacheUtils under "androidId".
 */
package cn.torverex.newchannel.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.torverex.newchannel.NCApplication;
import cn.torverex.newchannel.bean.LessonBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommonUtils {

    /**
     * 正则表达式判断是否是手机号
     */
    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Matches only exactly eleven digits whose first digit is 1. Spaces, a leading plus sign
        // or ten digits all fail.
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * 判断是否为url
     */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Pattern pattern = Pattern.compile("^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://).*");
        Matcher matcher = pattern.matcher(url);
        return matcher.matches();
    }

    /**
     * 获取设备id
     */
    public static String getAndroidId() {
        String androidId = CacheUtils.getString("androidId");
        // Settings.Secure is read only when nothing is cached. Later calls return the stored
        // value.
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(NCApplication.getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            CacheUtils.putString("androidId", androidId);
        }
        return androidId;
    }

    /**
     * 手机是否安装了应用
     */
    public static boolean isPackageInstalled(Context context, String name) {
        PackageManager pm = context.getPackageManager();
        // Builds a list of every package name, then checks it with contains. A null package list
        // gives false.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                packageNames.add(packageInfo.packageName);
            }
        }
        return packageNames.contains(name);
    }

    /**
     * 是否可以签到：
     * 1、非补课的课程
     * 2、当前课程状态：未签到
     * 3、时间点：上课前1小时-下课
     */
    public static boolean isCheckInOpen(LessonBean lessonBean) {
        if (lessonBean == null) {
            return false;
        }
        // 补课无法签到
        if (lessonBean.isRemedial()) {
            return false;
        }
        // 非课程不能签到
        if (!"course".equals(lessonBean.getScheduleOfType())) {
            return false;
        }
        String date = lessonBean.getScheduleDate();
        String beginTime = lessonBean.getStartTime();
        String endTime = lessonBean.getEndTime();
        // Date and time are joined with one space before parsing, so both parts must fit the
        // pattern DateUtils expects.
        long beginTimeLong = DateUtils.parseDateTimeMillis(date + " " + beginTime);
        long endTimeLong = DateUtils.parseDateTimeMillis(date + " " + endTime);
        long currentTime = System.currentTimeMillis();
        // The window opens 3600000 ms (one hour) before the start and closes at the end, and both
        // bounds are exclusive. For a 10:00–11:30 lesson it is open from just after 09:00 until
        // just before 11:30, and only while the status is "not".
        return "not".equals(lessonBean.getAttendStatus())
                && currentTime > beginTimeLong - 3600000
                && currentTime < endTimeLong;

    }

    /**
     * 当前版本是否为 android 10(AndroidQ) 及以上
     */
    public static boolean isAndroid10OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * 通过反射清空FragmentManager中已添加和活动的Fragment
     */
    public static void clearFragmentState(FragmentManager fm) {
        Class<?> clz = fm.getClass();
        try {
            // getDeclaredField searches only the runtime class itself, not its superclasses, for
            // these private field names. Any failure is caught and printed. If the second lookup
            // fails, the added list has already been cleared.
            Field field = clz.getDeclaredField("mAdded");
            field.setAccessible(true);
            ArrayList<Fragment> mAdded = (ArrayList<Fragment>) field.get(fm);
            mAdded.clear();

            Field field2 = clz.getDeclaredField("mActive");
            field2.setAccessible(true);
            HashMap<String, Fragment> mActive = (HashMap<String, Fragment>) field2.get(fm);
            mActive.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each digit becomes a numeral, and each non-zero digit except the last also gets the unit at
     * index len-2-i. For example, 105 gives 一百零五, and 20 gives 二十零 before the trailing zero is
     * trimmed. The eleven units cover more digits than an int can have.
     */
    public static String toChineseNumber(int number) {
        String[] chineseArray = {
                "零", "一", "二", "三", "四", "五", "六", "七", "八", "九"
        };
        String[] positionArray = {
                "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"
        };
        StringBuilder sb = new StringBuilder();
        String numStr = String.valueOf(number);
        int len = numStr.length();
        for (int i = 0; i < len; ++i) {
            int num = numStr.charAt(i) - '0';
            if (i != len - 1 && num != 0) {
                sb.append(chineseArray[num])
                        .append(positionArray[len - 2 - i]);
            } else {
                sb.append(chineseArray[num]);
            }
        }

        String retStr = sb.toString();
        // Fits only 10–19: 12 gives 一十二, which becomes 十二. For 10, 一十零 becomes 十零 here and then 十
        // once the zeros are trimmed.
        if (retStr.matches("一十.?")) {
            retStr = retStr.substring(1);
        }

        // Drops the trailing run of "零" when the text ends in zeros.
        if (retStr.matches(".*零+")) {
            retStr = retStr.replaceAll("零+$", "");
        }

        return retStr;
    }
}
