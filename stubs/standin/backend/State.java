/*
 * Part of the stand-in backend (see Backend): the server's state, kept in memory. reset() puts it
 * back to the seed a fresh server starts with (Backend.start() seeds it once it listens).
 */
package standin.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class State {

    /** Every request served, as "METHOD host /path". */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());

    /** Access token to user id; a client-credentials token maps to "". */
    public final Map<String, String> accessTokens = new LinkedHashMap<>();
    /** Refresh token to user id. */
    public final Map<String, String> refreshTokens = new LinkedHashMap<>();
    /** User id to the user's fields, as the app's UserBean reads them. */
    public final Map<String, Map<String, Object>> users = new LinkedHashMap<>();

    /** Reported launch and login records, the analytics collected, newest last. */
    public final List<Map<String, Object>> loginLogs = new ArrayList<>();
    public final List<Map<String, String>> collected = new ArrayList<>();

    /** The newest app version on offer. */
    public int latestVersionCode;
    public String latestVersionName;
    public boolean forcedUpdate;

    /** Launch-screen ads; the first one valid now is served. */
    public final List<Map<String, Object>> splashAds = new ArrayList<>();
    /** Pop-up banners of the home screen, and the questionnaire messages not yet read. */
    public final List<Map<String, Object>> popupBanners = new ArrayList<>();
    public final List<Map<String, Object>> questionnaires = new ArrayList<>();

    public synchronized void reset() {
        log.clear();
        accessTokens.clear();
        refreshTokens.clear();
        users.clear();
        loginLogs.clear();
        collected.clear();
        latestVersionCode = 270;
        latestVersionName = "2.7.0";
        forcedUpdate = false;
        splashAds.clear();
        popupBanners.clear();
        questionnaires.clear();
        Seed.load(this);
    }

    /** The seeded student, "u1", signed up with this phone number and student number. */
    public static final String SEED_USER = "u1";
    public static final String SEED_PHONE = "13800000000";
    public static final String SEED_STUDENT_NUMBER = "S2024001";

    /** A user as the app's UserBean reads it. */
    public static Map<String, Object> newUser(String id, String phone) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", id);
        user.put("display_name", "学员" + phone.substring(phone.length() - 4));
        user.put("avatar_url", Seed.imageUrl("avatar-" + id + ".png"));
        user.put("phone_number", phone.substring(0, 3) + "****" + phone.substring(7));
        user.put("plain_phone_number", phone);
        user.put("student_number", "");
        user.put("bind_wechat", false);
        user.put("feishu", false);
        user.put("enabled", false);
        return user;
    }

    /** Binds a student number (and the student's id) to a user. */
    public synchronized void bindStudent(String userId, String studentNumber) {
        Map<String, Object> user = users.get(userId);
        user.put("student_number", studentNumber);
        user.put("student_id", "stu-" + studentNumber);
    }

    public synchronized String issueAccessToken(String userId) {
        String token = "at-" + UUID.randomUUID();
        accessTokens.put(token, userId);
        return token;
    }

    public synchronized String issueRefreshToken(String userId) {
        String token = "rt-" + UUID.randomUUID();
        refreshTokens.put(token, userId);
        return token;
    }

    /** Makes an access token unknown, as when it has expired. */
    public synchronized void expire(String accessToken) {
        accessTokens.remove(accessToken);
    }
}
