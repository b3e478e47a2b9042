/*
 * Part of the stand-in backend (see Backend): the endpoints of the messages tab, with their state:
 * each user's notifications, the typed groups and the general ones. The comments and replies that
 * interaction notices point to are kept by the areas of the commented screens (ClassEndpoints for
 * the class circle, HomeEndpoints and WebEndpoints for micro lessons and news).
 */
package standin.backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.backend.Backend.Request;
import standin.backend.Backend.Response;

public final class MessageEndpoints implements Backend.Area {

    /** The typed groups, with the names the tab shows for them. */
    static final Map<String, String> GROUPS = new LinkedHashMap<>();

    static {
        GROUPS.put("START_LESSON", "上课提醒");
        GROUPS.put("CHECKIN", "签到提醒");
        GROUPS.put("HOMEWORK", "作业提醒");
        GROUPS.put("SYSTEM", "系统提醒");
        GROUPS.put("INTERACTION", "互动消息");
        GROUPS.put("TEACHING", "教学活动");
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final Backend backend;
    /** All notifications, newest first; "user_id" names whose each one is. */
    public final List<Map<String, Object>> notifications = new ArrayList<>();
    private int nextId;

    private MessageEndpoints(Backend backend) {
        this.backend = backend;
    }

    static void register(Backend backend) {
        MessageEndpoints area = new MessageEndpoints(backend);
        backend.add(area);
        State state = backend.state;

        backend.route("baseUrl", "GET", "v2/notifications/latest", request -> {
            String user = Endpoints.userOf(state, request);
            if (user == null) return Endpoints.unauthorized();
            List<Map<String, Object>> groups = new ArrayList<>();
            synchronized (area) {
                for (String type : request.param("types").split(",")) {
                    if (!GROUPS.containsKey(type)) continue;
                    List<Map<String, Object>> mine = area.of(user, type);
                    Map<String, Object> group = new LinkedHashMap<>();
                    group.put("type", type);
                    group.put("name", GROUPS.get(type));
                    group.put("latest_text", mine.isEmpty() ? "暂无消息" : mine.get(0).get("text"));
                    group.put("unread_count", mine.stream().filter(n -> !(Boolean) n.get("read")).count());
                    groups.add(group);
                }
            }
            return Response.ok(groups);
        });
        backend.route("baseUrl", "GET", "v2/notifications", request -> {
            String user = Endpoints.userOf(state, request);
            if (user == null) return Endpoints.unauthorized();
            // The cursor is the create_time of the last one shown: the page goes on after it.
            String cursor = request.param("cursor");
            int count = request.intParam("count", 20);
            List<Map<String, Object>> page = new ArrayList<>();
            synchronized (area) {
                for (Map<String, Object> n : area.of(user, request.param("type"))) {
                    if (page.size() < count && (cursor == null || cursor.isEmpty()
                            || ((String) n.get("create_time")).compareTo(cursor) < 0)) {
                        page.add(n);
                    }
                }
            }
            return Response.ok(page);
        });
        backend.route("baseUrl", "POST", "v1/notifications/{id}/read", request -> area.change(request, false));
        backend.route("baseUrl", "POST", "v1/notifications/{id}/delete", request -> area.change(request, true));
        backend.route("baseUrl", "POST", "v1/notifications/types/{type}/read", request -> {
            String user = Endpoints.userOf(state, request);
            if (user == null) return Endpoints.unauthorized();
            String type = request.param("type").toUpperCase();
            synchronized (area) {
                for (Map<String, Object> n : area.of(user, null)) {
                    if (type.equals("ALL") || type.equals(n.get("type"))) n.put("read", true);
                }
            }
            return Response.ok(null);
        });
    }

    /** Marks one of the user's notifications read, or deletes it. */
    private Response change(Request request, boolean delete) {
        String user = Endpoints.userOf(backend.state, request);
        if (user == null) return Endpoints.unauthorized();
        synchronized (this) {
            for (Map<String, Object> n : of(user, null)) {
                if (n.get("id").equals(request.param("id"))) {
                    if (delete) notifications.remove(n);
                    else n.put("read", true);
                    return Response.ok(null);
                }
            }
        }
        return Response.fail(404, "消息不存在");
    }

    /** The user's notifications of one type (all types for null), newest first. */
    synchronized List<Map<String, Object>> of(String user, String type) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> n : notifications) {
            if (user.equals(n.get("user_id")) && (type == null || type.equals(n.get("type")))) mine.add(n);
        }
        return mine;
    }

    /** How many of the user's notifications are unread, over all types (ServiceEndpoints answers it). */
    public synchronized int unreadCount(String user) {
        return (int) of(user, null).stream().filter(n -> !(Boolean) n.get("read")).count();
    }

    /**
     * Sends the user a notification, newest of all: type is a group's or "GENERAL_NOTIFICATION",
     * linkType "URL" or "APP" (or null) with linkTo the address or the JSON of the link.
     */
    public synchronized Map<String, Object> notify(String user, String type, String text, String linkType, String linkTo) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("id", "n" + ++nextId);
        n.put("user_id", user);
        n.put("type", type);
        n.put("title", GROUPS.getOrDefault(type, "通知"));
        n.put("text", text);
        n.put("link_type", linkType);
        n.put("link_to", linkTo);
        n.put("notification_id", "nid" + nextId);
        n.put("read", false);
        // Each is a second newer than the one before, so the cursor orders them.
        n.put("create_time", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS)
                .minusSeconds(1000 - nextId).format(TIME));
        notifications.add(0, n);
        return n;
    }

    @Override
    public synchronized void reset() {
        notifications.clear();
        nextId = 0;
        String me = State.SEED_USER;
        notify(me, "CHECKIN", "您已在徐汇校区签到成功", null, null).put("read", true);
        notify(me, "START_LESSON", "您的雅思阅读课将于明天 9:00 开始", "APP", "{\"type\":\"class\"}");
        notify(me, "HOMEWORK", "老师布置了新作业：阅读练习一", null, null);
        notify(me, "SYSTEM", "系统将于周日凌晨维护", null, null);
        notify(me, "TEACHING", "本周家长会安排已发布", null, null).put("read", true);

        // 王老师 commented on the student's class post, and replied to the student's comment on an
        // announcement; the comments are the class circle's (ClassEndpoints resets before this).
        ClassEndpoints circle = backend.area(ClassEndpoints.class);
        Map<String, Object> student = backend.state.users.get(me);
        synchronized (circle) {
            Map<String, Object> onPost = post("comment-m1", "王老师", "stu-t1", "teacher", "这次作业完成得很好");
            onPost.put("object_id", "post-m1");
            onPost.put("replies", new ArrayList<Map<String, Object>>());
            circle.comments.add(onPost);
            Map<String, Object> mine = post("comment-m2", (String) student.get("display_name"),
                    (String) student.get("student_id"), "", "收到，周六准时参加");
            mine.put("object_id", "notice-m1");
            List<Map<String, Object>> replies = new ArrayList<>();
            replies.add(post("reply-m1", "王老师", "stu-t1", "teacher", "好的，记得带上课本"));
            mine.put("replies", replies);
            circle.comments.add(mine);
        }
        // Earlier, and read: 王老师 also replied to the student's news comment (WebEndpoints' seed)
        // and to the student's comment on a micro lesson album, kept by HomeEndpoints (reset before).
        interaction(me, "欢迎随时来校区咨询", "已经给孩子报名了",
                "{\"type\":\"news\",\"comment_id\":\"c1\",\"reply_id\":\"nr0\"}").put("read", true);
        HomeEndpoints lessons = backend.area(HomeEndpoints.class);
        synchronized (lessons) {
            Map<String, Object> onAlbum = post("cm-m3", (String) student.get("display_name"), me, "", "第二讲的习题有答案吗");
            onAlbum.put("album_id", "a2");
            List<Map<String, Object>> replies = new ArrayList<>();
            replies.add(post("r-m1", "王老师", "u9", "teacher", "答案在讲义最后一页"));
            onAlbum.put("replies", replies);
            lessons.comments.add(onAlbum);
        }
        interaction(me, "答案在讲义最后一页", "第二讲的习题有答案吗",
                "{\"type\":\"microlecture\",\"comment_id\":\"cm-m3\",\"reply_id\":\"r-m1\"}").put("read", true);
        interaction(me, "这次作业完成得很好", "",
                "{\"type\":\"class_post\",\"comment_id\":\"comment-m1\",\"id\":\"post-m1\"}");
        interaction(me, "好的，记得带上课本", "收到，周六准时参加",
                "{\"type\":\"class_announcement\",\"comment_id\":\"comment-m2\",\"reply_id\":\"reply-m1\"}");

        notify(me, "GENERAL_NOTIFICATION", "春季课程开班啦", "URL", "activity/spring");
        notify(me, "GENERAL_NOTIFICATION", "新学期选课须知", null, null).put("read", true);
        notify(me, "GENERAL_NOTIFICATION", "推荐好友报名得奖励", "APP", "{\"type\":\"referral\",\"id\":\"camp-1\"}");
    }

    /** A comment or reply as the class circle keeps it (the fields CommentDetailBean reads). */
    private static Map<String, Object> post(String id, String poster, String studentId, String role, String text) {
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("id", id);
        post.put("user_id", studentId);
        post.put("student_id", studentId);
        post.put("poster", poster);
        post.put("poster_avatar", Seed.imageUrl("avatar-" + studentId + ".png"));
        post.put("role", role);
        post.put("text", text);
        post.put("create_time", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).minusMinutes(30).format(TIME));
        return post;
    }

    /** An interaction notice: 王老师 commented on or replied to the user's post. */
    private Map<String, Object> interaction(String user, String text, String mine, String linkTo) {
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("avatar_url", Seed.imageUrl("avatar-stu-t1.png"));
        extra.put("poster", "王老师");
        extra.put("poster_role", "teacher");
        extra.put("poster_text", text);
        extra.put("text", mine);
        Map<String, Object> n = notify(user, "INTERACTION", "王老师：" + text, "APP", linkTo);
        n.put("additional_data", new com.google.gson.Gson().toJson(extra));
        return n;
    }
}
