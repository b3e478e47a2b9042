/*
 * Static facade over CacheUtils string storage for the session. It holds the tokens, the user as
 * JSON, the date the home popup ad was last shown, the location and the start and exit times.
 * getUser parses the user lazily into the in-memory cachedUser, and setUser and clearUser keep
 * memory and storage in step. clearSession removes the tokens, the user and the micro-lesson
 * cache. It leaves the location, the times and the ad date in place.
 */
package cn.torverex.newchannel.utils;

import android.text.TextUtils;

import cn.torverex.newchannel.bean.UserBean;

/**
 * 用户会话数据管理类
 * 负责 Token 和用户信息的持久化存取
 */
public final class UserSession {

    /**
     * These strings are the storage keys. Renaming one stops earlier saved values from being
     * found.
     */
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static final String KEY_REFRESH_TOKEN = "refreshToken";
    private static final String KEY_USER_INFO = "userInfo";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_EXIT_TIME = "exit_time";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_LOCATION_LAT = "location_lat";
    private static final String KEY_LOCATION_LNG = "location_lng";

    /**
     * Null means not yet loaded or not logged in. getUser then reads storage again on every call
     * until a user is found.
     */
    private static UserBean cachedUser;

    // ========== Token 管理 ==========

    public static String getAccessToken() {
        return CacheUtils.getString(KEY_ACCESS_TOKEN);
    }

    public static void setAccessToken(String token) {
        CacheUtils.putString(KEY_ACCESS_TOKEN, token);
    }

    public static void clearAccessToken() {
        CacheUtils.remove(KEY_ACCESS_TOKEN);
    }

    public static String getRefreshToken() {
        return CacheUtils.getString(KEY_REFRESH_TOKEN);
    }

    public static void setRefreshToken(String token) {
        CacheUtils.putString(KEY_REFRESH_TOKEN, token);
    }

    public static void clearRefreshToken() {
        CacheUtils.remove(KEY_REFRESH_TOKEN);
    }

    /**
     * 保存 Token，为空的不保存
     */
    public static void saveTokens(String accessToken, String refreshToken) {
        // A null or empty argument keeps the stored value. A response carrying only a new access
        // token therefore keeps the old refresh token.
        if (!TextUtils.isEmpty(accessToken)) {
            setAccessToken(accessToken);
        }
        if (!TextUtils.isEmpty(refreshToken)) {
            setRefreshToken(refreshToken);
        }
    }

    // ========== 用户信息管理 ==========

    public static UserBean getUser() {
        if (cachedUser == null) {
            String json = CacheUtils.getString(KEY_USER_INFO);
            // isEmpty is called with no null check, so this needs CacheUtils.getString to return
            // non-null for a missing key. If fromJson returns null, the next call parses again.
            if (!json.isEmpty()) {
                cachedUser = JsonUtils.fromJson(json, UserBean.class);
            }
        }
        return cachedUser;
    }

    public static void setUser(UserBean user) {
        // Memory is set first, so the next getUser returns this object without parsing it again.
        cachedUser = user;
        CacheUtils.putString(KEY_USER_INFO, JsonUtils.toJson(user));
    }

    public static void clearUser() {
        cachedUser = null;
        CacheUtils.remove(KEY_USER_INFO);
    }

    public static void setHomePopAdTime(String val) {
        // shouldShowHomePopAd compares this value with DateUtils.getTodayString. Pass that same
        // format to hide the ad for the rest of the day.
        CacheUtils.putString("HOME_POP_AD_TIME", val);
    }

    /**
     * 获取用户ID
     */
    public static String getUserId() {
        UserBean user = getUser();
        return user != null ? user.getId() : "";
    }

    /**
     * 获取学号；未登录或未绑定学员号时为 ""
     */
    public static String getStudentNumber() {
        UserBean user = getUser();
        // A user without a student number also gives "", not null.
        return user != null && user.getStudentNumber() != null ? user.getStudentNumber() : "";
    }

    /**
     * 获取用户显示名称
     */
    public static String getDisplayName() {
        UserBean user = getUser();
        return user != null ? user.getDisplayName() : "";
    }

    // ========== 会话状态 ==========

    /**
     * 是否已登录
     */
    public static boolean hasUser() {
        return getUser() != null;
    }

    /**
     * 学号是否已填写
     */
    public static boolean hasStudentNumber() {
        UserBean user = getUser();
        return user != null && !TextUtils.isEmpty(user.getStudentNumber());
    }

    /**
     * True when no date was ever saved or the saved date differs from today's string. Saving
     * today's string hides the ad until the date string changes.
     */
    public static boolean shouldShowHomePopAd() {
        String lastTime = CacheUtils.getString("HOME_POP_AD_TIME");
        String currentTime = DateUtils.getTodayString();
        if (TextUtils.isEmpty(lastTime)) {
            return true;
        }
        return !lastTime.equals(currentTime);
    }

    public static void saveLocation(double lat, double lng) {
        CacheUtils.putString(KEY_LOCATION_LAT, String.valueOf(lat));
        CacheUtils.putString(KEY_LOCATION_LNG, String.valueOf(lng));
        // The coordinates are always stored separately. The combined value is written only when
        // both are non-zero; for example, (31.2, 121.5) gives "geo:31.2,121.5". If either
        // coordinate is exactly 0.0, it is stored as "".
        if (lat != 0 && lng != 0) {
            CacheUtils.putString(KEY_LOCATION, "geo:" + lat + "," + lng);
        } else {
            CacheUtils.putString(KEY_LOCATION, "");
        }
    }

    public static String getLocation() {
        return CacheUtils.getString(KEY_LOCATION);
    }

    public static String getLocationLat() {
        return CacheUtils.getString(KEY_LOCATION_LAT);
    }

    public static String getLocationLng() {
        return CacheUtils.getString(KEY_LOCATION_LNG);
    }

    public static void setStartTime(String time) {
        CacheUtils.putString(KEY_START_TIME, time);
    }

    public static void setExitTime(String time) {
        CacheUtils.putString(KEY_EXIT_TIME, time);
    }

    public static String getStartTime() {
        return CacheUtils.getString(KEY_START_TIME);
    }

    public static String getExitTime() {
        return CacheUtils.getString(KEY_EXIT_TIME);
    }

    /**
     * 是否是飞书用户
     */
    public static boolean isFeishuUser() {
        UserBean user = getUser();
        return user != null && user.isFeishu();
    }

    /**
     * 清除所有会话数据
     */
    public static void clearSession() {
        clearAccessToken();
        clearRefreshToken();
        clearUser();
        CacheUtils.clearMicroLesson();
    }
}
