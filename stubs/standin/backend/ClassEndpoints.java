/*
 * Part of the stand-in backend (see Backend): the endpoints of the leave and lesson changes, my class and its circle, homework, with their state.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.torverex.newchannel.utils.URLConfig;
import standin.backend.Backend.Request;
import standin.backend.Backend.Response;

public final class ClassEndpoints implements Backend.Area {

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final State state;

    /** The lessons of the teaching system, as LessonBean reads them, each with the "sno" of its student. */
    public final List<Map<String, Object>> lessons = new ArrayList<>();
    /** Leave applications (with "user" and "eas_lesson_id") and lesson changes (with "user" and "lessons"), newest last. */
    public final List<Map<String, Object>> leaves = new ArrayList<>();
    public final List<Map<String, Object>> reschedules = new ArrayList<>();
    /** Changes allowed per one-to-one order. */
    public final Map<String, Integer> changeQuota = new LinkedHashMap<>();
    public String rescheduleRules;
    /** Classes as MyClassBean reads them, each with "sno" and "kind" (CLASS or ONE); campuses and the classes one may switch to. */
    public final List<Map<String, Object>> classes = new ArrayList<>();
    public final List<Map<String, Object>> campuses = new ArrayList<>();
    public final List<Map<String, Object>> openClasses = new ArrayList<>();
    /** Class circle posts and announcements (with "class" and "kind"), their comments (with "post") and replies. */
    public final List<Map<String, Object>> posts = new ArrayList<>();
    public final List<Map<String, Object>> comments = new ArrayList<>();
    /** The teaching logs and handouts (the service area's, by id) of each class id. */
    public final Map<String, List<String>> classLogs = new LinkedHashMap<>();
    public final Map<String, List<String>> classHandouts = new LinkedHashMap<>();
    /** Members of each class id. */
    public final Map<String, List<Map<String, Object>>> members = new LinkedHashMap<>();
    /** Stop and switch applications (with "kind" SUSPEND or TRANSFER and "user"), newest last. */
    public final List<Map<String, Object>> classApplications = new ArrayList<>();
    /** Homework given to a student ("sno", "class"), its brief, and "submissions", newest last. */
    public final List<Map<String, Object>> homeworks = new ArrayList<>();
    private Backend backend;
    private int nextId;

    private ClassEndpoints(State state) {
        this.state = state;
    }

    static void register(Backend backend) {
        ClassEndpoints area = new ClassEndpoints(backend.state);
        area.backend = backend;
        backend.add(area);
        area.registerShift(backend);
        area.registerClasses(backend);
        area.registerHomework(backend);
    }

    @Override
    public synchronized void reset() {
        lessons.clear();
        leaves.clear();
        reschedules.clear();
        changeQuota.clear();
        classes.clear();
        campuses.clear();
        openClasses.clear();
        posts.clear();
        comments.clear();
        members.clear();
        classLogs.clear();
        classHandouts.clear();
        classApplications.clear();
        homeworks.clear();
        nextId = 1;
        String sno = State.SEED_STUDENT_NUMBER;
        LocalDate today = LocalDate.now();
        // A group class every week, and three one-to-one lessons of one order.
        for (int week = 0; week < 20; week++) {
            lessons.add(lesson("L" + (100 + week), sno, "class", "o-9", "少儿英语 K2班", today.plusDays(1 + 7L * week),
                    "18:00:00", "19:30:00", "王老师", "李助教"));
        }
        for (int i = 1; i <= 3; i++) {
            lessons.add(lesson("P" + i, sno, "orderOneToOne", "o-1", "数学一对一", today.plusDays(i),
                    "10:00:00", "11:00:00", "赵老师", ""));
        }
        changeQuota.put("o-1", 3);
        rescheduleRules = "1. 每期一对一课程可调课3次；\n2. 请至少提前24小时申请；\n3. 班课只可请假，不可调课。";
        // Earlier applications: a change approved (one of the quota used) and an approved leave.
        Map<String, Object> shifted = lesson("P0", sno, "orderOneToOne", "o-1", "数学一对一", today.minusDays(6),
                "10:00:00", "11:00:00", "赵老师", "");
        Map<String, Object> change = newReschedule(State.SEED_USER, List.of(shifted), "出差", "改到周末",
                today.minusDays(8).atTime(9, 0));
        change.put("state", "APPROVED");
        log(change, "APPROVED", "管理员已同意", today.minusDays(7).atTime(9, 0));
        Map<String, Object> leave = newLeave(State.SEED_USER, lesson("L99", sno, "class", "o-9", "少儿英语 K2班",
                today.minusDays(7), "18:00:00", "19:30:00", "王老师", "李助教"), "感冒", today.minusDays(9).atTime(20, 0));
        leave.put("state", "APPROVED");
        log(leave, "APPROVED", "请假已通过", today.minusDays(8).atTime(8, 0));
        seedClasses(sno, today);
        seedHomeworks(sno);
    }

    private void seedHomeworks(String sno) {
        LocalDateTime now = LocalDateTime.now();
        Map<String, Object> reading = homework("hw-1", sno, "Unit 3 朗读", "朗读课文第三单元并录音，写下生词。", "ASSIGNED", now.minusDays(1), now.plusDays(3), true);
        reading.put("images", List.of(Seed.imageUrl("unit3.png")));
        reading.put("files", List.of(copyUrl("hw-1-words.pdf"), copyUrl("hw-1-listen.mp3")));
        reading.put("audios", List.of(copyUrl("hw-1-brief.mp3")));
        homework("hw-2", sno, "Unit 2 听写", "听写第二单元单词。", "OVERDUE", now.minusDays(6), now.minusDays(1), true);
        Map<String, Object> essay = homework("hw-3", sno, "Unit 1 作文", "写一篇介绍家人的短文。", "CORRECTED", now.minusDays(14), now.minusDays(10), true);
        submission(essay, "My family.", now.minusDays(13));
        submission(essay, "My family has three people.", now.minusDays(12));
        submission(essay, "My family has three people. I love them.", now.minusDays(11));
        correct(essay, "A", "写得很好，注意时态。");
        Map<String, Object> story = homework("hw-4", sno, "Unit 3 故事", "读故事并写读后感。", "COMPLETED", now.minusDays(2), now.plusDays(5), true);
        submission(story, "The story is fun.", now.minusHours(20));
        // Finished homework, earlier than these, fills more than one page.
        for (int i = 0; i < 22; i++) {
            Map<String, Object> done = homework("hw-d" + i, sno, "练习 " + (i + 1), "完成练习册。", "COMPLETED",
                    now.minusDays(40 + i), now.minusDays(35 + i), false);
            submission(done, "已完成", now.minusDays(36 + i));
        }
    }

    private String copyUrl(String name) {
        return backend.address("baseUrlCopy") + "files/" + name;
    }

    private Map<String, Object> homework(String id, String sno, String lesson, String text, String state,
                                         LocalDateTime created, LocalDateTime expires, boolean needCorrect) {
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("id", id);
        h.put("sno", sno);
        h.put("class", "C1");
        h.put("lesson_name", lesson);
        h.put("class_type", "class");
        h.put("teacher", "王老师");
        h.put("text", text);
        h.put("state", state);
        h.put("create_time", created.format(ISO));
        h.put("expire_time", expires.format(ISO));
        h.put("need_correct", needCorrect);
        h.put("images", List.of());
        h.put("audios", List.of());
        h.put("files", List.of());
        h.put("submissions", new ArrayList<Map<String, Object>>());
        homeworks.add(h);
        return h;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> submission(Map<String, Object> homework, String text, LocalDateTime at) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("submit_time", at.format(ISO));
        s.put("submit_text", text);
        s.put("submit_images", List.of());
        s.put("submit_audios", List.of());
        s.put("submit_files", List.of());
        s.put("audios_times", "0");
        s.put("correct_images", List.of());
        s.put("correct_audios", List.of());
        s.put("correct_files", List.of());
        ((List<Map<String, Object>>) homework.get("submissions")).add(s);
        return s;
    }

    /** The teacher corrects the latest submission, as the other side does. */
    @SuppressWarnings("unchecked")
    public synchronized void correct(Map<String, Object> homework, String grade, String text) {
        List<Map<String, Object>> submissions = (List<Map<String, Object>>) homework.get("submissions");
        Map<String, Object> latest = submissions.get(submissions.size() - 1);
        latest.put("grade", grade);
        latest.put("correct_text", text);
        latest.put("correct_time", LocalDateTime.now().format(ISO));
        latest.put("correct_images", List.of(Seed.imageUrl("correct-" + homework.get("id") + ".png")));
        latest.put("correct_audios", List.of());
        latest.put("correct_files", List.of());
        homework.put("state", "CORRECTED");
    }

    private void seedClasses(String sno, LocalDate today) {
        classes.add(classOf("C1", sno, "CLASS", "K2-2401", "少儿英语 K2", today.minusDays(30), today.plusDays(60), "1"));
        classes.add(classOf("C0", sno, "CLASS", "K1-2309", "少儿英语 K1", today.minusDays(200), today.minusDays(40), "0"));
        Map<String, Object> one = classOf("", sno, "ONE", "", "", today.minusDays(10), today.plusDays(80), "1");
        one.put("curriculumids", "cu-1");
        one.put("curriculumNames", "数学一对一");
        one.put("orderids", "o-1");
        classes.add(one);
        campuses.add(Map.of("eas_campus_id", "c-1", "name", "人民广场校区"));
        campuses.add(Map.of("eas_campus_id", "c-2", "name", "徐家汇校区"));
        // Classes of the same course one may switch to, starting today (within any quarter's filter).
        openClasses.add(openClass("C2", "K2-2402", today, today.plusDays(90), "c-1"));
        openClasses.add(openClass("C3", "K2-2403", today, today.plusDays(90), "c-2"));

        members.put("C1", new ArrayList<>(List.of(member("王老师", "teacher"), member("李助教", "tutorial"),
                member("林小雨", "student"), member("张小明", "student"))));
        members.put("cu-1", new ArrayList<>(List.of(member("赵老师", "teacher"), member("林小雨", "student"))));
        classLogs.put("C1", List.of("log-1", "log-3", "log-5"));
        classHandouts.put("C1", List.of("h1", "h2", "h3"));

        LocalDateTime now = LocalDateTime.now();
        Map<String, Object> notice = post("C1", "ANNOUNCEMENT", "王老师", "teacher", "stu-t1",
                "本周六上午十点家长开放日，欢迎参加。", now.minusDays(3));
        // Posts of the circle, newest last: two teachers' and two pages of classmates'.
        for (int i = 0; i < 22; i++) {
            post("C1", "POST", "张小明", "", "stu-S2024002", "今天学会了第" + (i + 1) + "个单词", now.minusHours(50 - i));
        }
        Map<String, Object> homework = post("C1", "POST", "李助教", "assistant", "stu-t2", "请大家按时完成本周作业。", now.minusHours(2));
        homework.put("images", List.of(Map.of("id", "img-1", "url", Seed.imageUrl("homework.png"))));
        Map<String, Object> question = comment(homework.get("id"), "张小明", "stu-S2024002", "老师，作业交到哪里？", now.minusHours(1));
        reply(question, "李助教", "stu-t2", "张小明", "在作业页提交就可以。", now.minusMinutes(50));
        reply(question, "张小明", "stu-S2024002", "李助教", "好的，谢谢老师。", now.minusMinutes(40));
        comment(notice.get("id"), "张小明", "stu-S2024002", "收到。", now.minusDays(2));
    }

    private static Map<String, Object> classOf(String id, String sno, String kind, String numbers, String product,
                                               LocalDate start, LocalDate end, String status) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("ids", id);
        c.put("sno", sno);
        c.put("kind", kind);
        c.put("numbers", numbers);
        c.put("productNames", product);
        c.put("productids", "pr-" + id);
        c.put("orderids", "or-" + id);
        c.put("orgids", "org-1");
        c.put("startdate", start.toString());
        c.put("enddate", end.toString());
        c.put("teacherNames", "王老师");
        c.put("assistantNames", "李助教");
        c.put("status", status);
        c.put("ismerge", "0");
        c.put("studentids", "stu-" + sno);
        return c;
    }

    private static Map<String, Object> openClass(String id, String numbers, LocalDate start, LocalDate end, String campus) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("ids", id);
        c.put("numbers", numbers);
        c.put("startDate", start.toString());
        c.put("endDate", end.toString());
        c.put("campusIds", campus);
        c.put("campusNames", campus.equals("c-1") ? "人民广场校区" : "徐家汇校区");
        c.put("productIds", "pr-C1");
        return c;
    }

    private static Map<String, Object> member(String name, String type) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("names", name);
        m.put("avatar_url", Seed.imageUrl("member-" + name.hashCode() + ".png"));
        m.put("type", type);
        return m;
    }

    private Map<String, Object> post(String classId, String kind, String poster, String role, String studentId,
                                     String text, LocalDateTime at) {
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("id", (kind.equals("POST") ? "post-" : "notice-") + nextId++);
        post.put("class", classId);
        post.put("kind", kind);
        post.put("student_id", studentId);
        post.put("poster", poster);
        post.put("poster_avatar", Seed.imageUrl("avatar-" + studentId + ".png"));
        post.put("role", role);
        post.put("text", text);
        post.put("create_time", at.format(ISO));
        post.put("images", List.of());
        post.put("videos", List.of());
        posts.add(post);
        return post;
    }

    private Map<String, Object> comment(Object postId, String poster, String studentId, String text, LocalDateTime at) {
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("id", "comment-" + nextId++);
        comment.put("object_id", postId);
        comment.put("user_id", studentId);
        comment.put("student_id", studentId);
        comment.put("poster", poster);
        comment.put("poster_avatar", Seed.imageUrl("avatar-" + studentId + ".png"));
        comment.put("role", studentId.startsWith("stu-t") ? "teacher" : "");
        comment.put("text", text);
        comment.put("create_time", at.format(ISO));
        comment.put("replies", new ArrayList<Map<String, Object>>());
        comments.add(comment);
        return comment;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> reply(Map<String, Object> comment, String poster, String studentId, String replyTo,
                                      String text, LocalDateTime at) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("id", "reply-" + nextId++);
        reply.put("user_id", studentId);
        reply.put("student_id", studentId);
        reply.put("poster", poster);
        reply.put("poster_avatar", Seed.imageUrl("avatar-" + studentId + ".png"));
        reply.put("reply_to", replyTo);
        reply.put("text", text);
        reply.put("create_time", at.format(ISO));
        ((List<Map<String, Object>>) comment.get("replies")).add(reply);
        return reply;
    }

    // ---- leave and lesson changes ----

    private void registerShift(Backend backend) {
        backend.route("baseEas", "POST", "class/schedule", request -> {
            JsonObject data = eas(request);
            if (data == null) return Response.badRequest(400, "签名错误");
            String sno = text(data, "sno");
            String date = text(data, "date");
            String order = text(data, "orderids");
            boolean oneToOne = "orderOneToOne".equals(text(data, "info"));
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (this) {
                for (Map<String, Object> lesson : lessons) {
                    if (!lesson.get("sno").equals(sno)) continue;
                    if (date != null && !date.equals(lesson.get("scheduledate"))) continue;
                    if (order != null && !order.equals(lesson.get("orderids"))) continue;
                    if (oneToOne && !"orderOneToOne".equals(lesson.get("type"))) continue;
                    // A day's schedule holds every kind asked for; the list to take leave from or
                    // change holds the lessons not yet begun.
                    if (date != null && "course".equals(text(data, "queryScheduleType"))
                            && !"course".equals(lesson.get("scheduleoftype"))) continue;
                    if (date == null && (!"course".equals(lesson.get("scheduleoftype"))
                            || (lesson.get("scheduledate") + "T" + lesson.get("starttime")).compareTo(LocalDateTime.now().format(ISO)) <= 0)) continue;
                    list.add(withStatus(lesson));
                }
            }
            list.sort((a, b) -> (a.get("scheduledate") + "" + a.get("starttime")).compareTo(b.get("scheduledate") + "" + b.get("starttime")));
            return Response.page(list, intOf(data, "pageNum", 1), intOf(data, "pageSize", 20));
        });
        backend.route("baseEas", "POST", "class/change", request -> {
            JsonObject data = eas(request);
            if (data == null) return Response.badRequest(400, "签名错误");
            synchronized (this) {
                Map<String, Object> lesson = lessonById(text(data, "ids"));
                if (lesson == null) return Response.fail(404, "课程不存在");
                String order = (String) lesson.get("orderids");
                Map<String, Object> count = new LinkedHashMap<>();
                count.put("allchangecoursetimes", changeQuota.getOrDefault(order, 0));
                count.put("changecoursetimes", changesUsed(order));
                return Response.ok(count);
            }
        });
        backend.route("baseUrl", "GET", "v1/reschedule_rules/current", request -> {
            if (Endpoints.userOf(state, request) == null) return Endpoints.unauthorized();
            Map<String, Object> text = new LinkedHashMap<>();
            text.put("text", rescheduleRules);
            return Response.ok(text);
        });
        backend.route("baseUrl", "POST", "v1/leaves", request -> {
            String user = Endpoints.userOf(state, request);
            if (user == null) return Endpoints.unauthorized();
            String reason = request.param("reason");
            if (reason == null || reason.trim().isEmpty()) return Response.badRequest(400, "请填写请假原因");
            synchronized (this) {
                Map<String, Object> lesson = ownLesson(user, request.param("eas_lesson_id"));
                if (lesson == null) return Response.badRequest(404, "课程不存在");
                if ((int) withStatus(lesson).get("leaveStatus") != 0) return Response.badRequest(409, "该课程已申请请假");
                newLeave(user, lesson, reason, LocalDateTime.now());
            }
            return Response.ok(null);
        });
        backend.route("baseUrl", "POST", "v1/leaves/{id}/cancel", request -> cancel(request, leaves, "PENDING"));
        backend.route("baseUrl", "GET", "v1/leaves/{id}", request -> {
            String user = Endpoints.userOf(state, request);
            if (user == null) return Endpoints.unauthorized();
            synchronized (this) {
                Map<String, Object> leave = find(leaves, user, request.param("id"));
                return leave == null ? Response.badRequest(404, "申请不存在") : Response.ok(leave);
            }
        });
        backend.route("baseUrl", "POST", "v1/reschedules", request -> {
            String user = Endpoints.userOf(state, request);
            if (user == null) return Endpoints.unauthorized();
            JsonObject body = request.json();
            String reason = text(body, "reason");
            String requirement = text(body, "requirement");
            if (reason == null || reason.trim().isEmpty()) return Response.badRequest(400, "请填写调课原因");
            if (requirement == null || requirement.trim().isEmpty()) return Response.badRequest(400, "请填写调课要求");
            synchronized (this) {
                List<Map<String, Object>> chosen = new ArrayList<>();
                JsonArray sent = body.has("lessons") ? body.getAsJsonArray("lessons") : new JsonArray();
                for (JsonElement element : sent) {
                    Map<String, Object> lesson = ownLesson(user, text(element.getAsJsonObject(), "eas_lesson_id"));
                    if (lesson == null || !"orderOneToOne".equals(lesson.get("type"))) {
                        return Response.badRequest(404, "只有一对一课程可以调课");
                    }
                    if ((int) withStatus(lesson).get("changestatus") != 0) return Response.badRequest(409, "该课程已申请调课");
                    chosen.add(lesson);
                }
                if (chosen.isEmpty()) return Response.badRequest(400, "请选择课程");
                String order = (String) chosen.get(0).get("orderids");
                if (changesUsed(order) >= changeQuota.getOrDefault(order, 0)) return Response.badRequest(403, "调课次数已达上限");
                newReschedule(user, chosen, reason, requirement, LocalDateTime.now());
            }
            return Response.ok(null);
        });
        backend.route("baseUrl", "POST", "v1/reschedules/{id}/cancel", request -> cancel(request, reschedules, "PENDING_BY_ASSISTANT"));
        backend.route("baseUrl", "GET", "v1/reschedules/{id}", request -> {
            String user = Endpoints.userOf(state, request);
            if (user == null) return Endpoints.unauthorized();
            synchronized (this) {
                Map<String, Object> change = find(reschedules, user, request.param("id"));
                return change == null ? Response.badRequest(404, "申请不存在") : Response.ok(change);
            }
        });
        backend.route("baseUrl", "GET", "v1/leaves_and_reschedules", request -> {
            String user = Endpoints.userOf(state, request);
            if (user == null) return Endpoints.unauthorized();
            // Newest first, those made before the cursor (an ISO local time).
            String cursor = request.param("cursor");
            int count = request.intParam("count", 20);
            List<Map<String, Object>> all = new ArrayList<>();
            synchronized (this) {
                for (Map<String, Object> leave : leaves) {
                    if (leave.get("user").equals(user)) all.add(Map.of("leave", leave));
                }
                for (Map<String, Object> change : reschedules) {
                    if (change.get("user").equals(user)) all.add(Map.of("reschedule", change));
                }
            }
            all.removeIf(item -> cursor != null && createTime(item).compareTo(cursor) >= 0);
            all.sort((a, b) -> createTime(b).compareTo(createTime(a)));
            return Response.ok(new ArrayList<>(all.subList(0, Math.min(count, all.size()))));
        });
    }

    /** An application the seeded student made earlier: a leave of a group lesson, a change of a one-to-one one. */
    public synchronized Map<String, Object> apply(String lessonId, String reason, LocalDateTime at) {
        Map<String, Object> lesson = lessonById(lessonId);
        return "orderOneToOne".equals(lesson.get("type"))
                ? newReschedule(State.SEED_USER, List.of(lesson), reason, "改到周末", at)
                : newLeave(State.SEED_USER, lesson, reason, at);
    }

    private static String createTime(Map<String, Object> item) {
        return (String) ((Map<?, ?>) item.values().iterator().next()).get("create_time");
    }

    /** Cancels one of the user's applications while it is still in its first pending state. */
    private Response cancel(Request request, List<Map<String, Object>> applications, String pending) {
        String user = Endpoints.userOf(state, request);
        if (user == null) return Endpoints.unauthorized();
        synchronized (this) {
            Map<String, Object> application = find(applications, user, request.param("id"));
            if (application == null) return Response.badRequest(404, "申请不存在");
            if (!pending.equals(application.get("state"))) return Response.badRequest(409, "申请已处理，不能取消");
            application.put("state", "CANCELED");
            log(application, "CANCELED", "学员已取消申请", LocalDateTime.now());
        }
        return Response.ok(null);
    }

    private Map<String, Object> newLeave(String user, Map<String, Object> lesson, String reason, LocalDateTime at) {
        Map<String, Object> leave = new LinkedHashMap<>();
        leave.put("id", "leave-" + nextId++);
        leave.put("user", user);
        leave.put("state", "PENDING");
        leave.put("reason", reason);
        leave.put("create_time", at.format(ISO));
        leave.put("eas_lesson_id", lesson.get("ids"));
        leave.put("lesson_name", lesson.get("names"));
        leave.put("lesson_start_time", lesson.get("scheduledate") + "T" + lesson.get("starttime"));
        leave.put("lesson_end_time", lesson.get("scheduledate") + "T" + lesson.get("endtime"));
        leave.put("lesson_address", "" + lesson.get("campusname") + lesson.get("roomname"));
        leave.put("teacher", lesson.get("teachername"));
        leave.put("assistant", lesson.get("tutorialname"));
        leave.put("leave_logs", new ArrayList<Map<String, Object>>());
        log(leave, "PENDING", "提交请假申请：" + reason, at);
        leaves.add(leave);
        return leave;
    }

    private Map<String, Object> newReschedule(String user, List<Map<String, Object>> chosen, String reason,
                                              String requirement, LocalDateTime at) {
        List<Map<String, Object>> scheduled = new ArrayList<>();
        for (Map<String, Object> lesson : chosen) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("eas_lesson_id", lesson.get("ids"));
            item.put("name", lesson.get("names"));
            item.put("address", "" + lesson.get("campusname") + lesson.get("roomname"));
            item.put("start_time", lesson.get("scheduledate") + "T" + lesson.get("starttime"));
            item.put("end_time", lesson.get("scheduledate") + "T" + lesson.get("endtime"));
            item.put("teacher", lesson.get("teachername"));
            item.put("assistant", lesson.get("tutorialname"));
            item.put("order", lesson.get("orderids"));
            scheduled.add(item);
        }
        Map<String, Object> change = new LinkedHashMap<>();
        change.put("id", "reschedule-" + nextId++);
        change.put("user", user);
        change.put("state", "PENDING_BY_ASSISTANT");
        change.put("reason", reason);
        change.put("requirement", requirement);
        change.put("create_time", at.format(ISO));
        change.put("lessons", scheduled);
        change.put("scheduled_lessons", scheduled);
        change.put("rescheduling_logs", new ArrayList<Map<String, Object>>());
        log(change, "PENDING_BY_ASSISTANT", "提交调课申请：" + reason, at);
        reschedules.add(change);
        return change;
    }

    @SuppressWarnings("unchecked")
    private static void log(Map<String, Object> application, String state, String text, LocalDateTime at) {
        boolean leave = application.containsKey("leave_logs");
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("state", state);
        entry.put(leave ? "reply_text" : "content", text);
        entry.put("create_time", at.format(ISO));
        ((List<Map<String, Object>>) application.get(leave ? "leave_logs" : "rescheduling_logs")).add(entry);
    }

    /** Changes of the order's lessons that count against its quota: all but the cancelled and refused. */
    @SuppressWarnings("unchecked")
    private int changesUsed(String order) {
        int used = 0;
        for (Map<String, Object> change : reschedules) {
            String s = (String) change.get("state");
            if (s.equals("CANCELED") || s.startsWith("REJECTED")) continue;
            Map<String, Object> first = ((List<Map<String, Object>>) change.get("lessons")).get(0);
            if (order.equals(first.get("order"))) used++;
        }
        return used;
    }

    /** A copy of the lesson with its leave and change status as the applications made so far set them. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> withStatus(Map<String, Object> lesson) {
        Map<String, Object> copy = new LinkedHashMap<>(lesson);
        int leave = 0;
        for (Map<String, Object> application : leaves) {
            if (!lesson.get("ids").equals(application.get("eas_lesson_id"))) continue;
            if (application.get("state").equals("PENDING")) leave = 1;
            if (application.get("state").equals("APPROVED")) leave = 2;
        }
        int change = 0;
        for (Map<String, Object> application : reschedules) {
            for (Map<String, Object> item : (List<Map<String, Object>>) application.get("lessons")) {
                if (!lesson.get("ids").equals(item.get("eas_lesson_id"))) continue;
                if (((String) application.get("state")).startsWith("PENDING")) change = 2;
                if (application.get("state").equals("APPROVED")) change = 1;
            }
        }
        copy.put("leaveStatus", leave);
        copy.put("changestatus", change);
        copy.remove("sno");
        return copy;
    }

    private Map<String, Object> lessonById(String id) {
        for (Map<String, Object> lesson : lessons) {
            if (lesson.get("ids").equals(id)) return lesson;
        }
        return null;
    }

    private Map<String, Object> ownLesson(String user, String id) {
        Map<String, Object> lesson = lessonById(id);
        Object sno = state.users.get(user).get("student_number");
        return lesson != null && lesson.get("sno").equals(sno) ? lesson : null;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String user, String id) {
        for (Map<String, Object> item : list) {
            if (item.get("id").equals(id) && item.get("user").equals(user)) return item;
        }
        return null;
    }

    static Map<String, Object> lesson(String id, String sno, String type, String order, String name, LocalDate date,
                                      String start, String end, String teacher, String assistant) {
        Map<String, Object> lesson = new LinkedHashMap<>();
        lesson.put("ids", id);
        lesson.put("sno", sno);
        lesson.put("scheduledate", date.toString());
        lesson.put("starttime", start);
        lesson.put("endtime", end);
        lesson.put("title", name);
        lesson.put("names", name);
        lesson.put("orgids", "org-1");
        lesson.put("type", type);
        lesson.put("orderids", order);
        lesson.put("campusname", "人民广场校区");
        lesson.put("roomname", type.equals("class") ? "301教室" : "VIP2室");
        lesson.put("teachername", teacher);
        lesson.put("tutorialname", assistant);
        lesson.put("campusids", "c-1");
        lesson.put("scheduleoftype", "course");
        return lesson;
    }


    // ---- my class: classes, circle, members, stop and switch ----

    private void registerClasses(Backend backend) {
        backend.route("baseEas", "POST", "class/getStudentClassList", request -> classList(request, "CLASS"));
        backend.route("baseEas", "POST", "class/getStudentCurriculumList", request -> classList(request, "ONE"));
        backend.route("baseEas", "POST", "class/chooseClasses", request -> {
            JsonObject data = eas(request);
            if (data == null) return Response.badRequest(400, "签名错误");
            String campus = text(data, "campusIds");
            String number = text(data, "classesNumbers");
            String from = text(data, "beginStartDate");
            String to = text(data, "endStartDate");
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (this) {
                for (Map<String, Object> c : openClasses) {
                    if (!c.get("productIds").equals(text(data, "productIds"))) continue;
                    if (campus != null && !List.of(campus.split(",")).contains(c.get("campusIds"))) continue;
                    if (number != null && !((String) c.get("numbers")).contains(number)) continue;
                    String start = (String) c.get("startDate");
                    if (from != null && !from.isEmpty() && start.compareTo(from) < 0) continue;
                    if (to != null && !to.isEmpty() && start.compareTo(to) > 0) continue;
                    list.add(c);
                }
            }
            return Response.page(list, intOf(data, "pageNum", 1), intOf(data, "pageSize", 10));
        });
        backend.route("baseUrl", "GET", "v2/regional_branches/campuses", request -> {
            if (Endpoints.userOf(state, request) == null) return Endpoints.unauthorized();
            synchronized (this) {
                return Response.ok(new ArrayList<>(campuses));
            }
        });
        backend.route("baseUrl", "GET", "v2/classes/{id}/members", request -> membersOf(request, request.param("id")));
        backend.route("baseUrl", "GET", "v2/classes/members", request -> membersOf(request, request.param("course_id")));

        // A class's teaching logs and handouts: those of the student's records the class names.
        backend.route("baseUrl", "GET", "v2/classes/{id}/teachding_logs", request -> signed(request, user -> {
            ServiceEndpoints service = backend.area(ServiceEndpoints.class);
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (service) {
                for (ServiceEndpoints.Log log : service.logs) {
                    if (log.sno.equals(state.users.get(user).get("student_number"))
                            && classLogs.getOrDefault(request.param("id"), List.of()).contains(log.id())) list.add(log.row);
                }
            }
            return Response.page(list, request.intParam("page", 1), request.intParam("per_page", 20));
        }));
        backend.route("baseEas", "POST", "resource/class", request -> {
            JsonObject data = eas(request);
            if (data == null) return Response.badRequest(400, "签名错误");
            ServiceEndpoints service = backend.area(ServiceEndpoints.class);
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (service) {
                for (Map<String, Object> handout : service.handoutsOf(text(data, "sno"), null)) {
                    if (classHandouts.getOrDefault(text(data, "classesids"), List.of()).contains(handout.get("ids"))) list.add(handout);
                }
            }
            return Response.page(list, intOf(data, "pageNum", 1), intOf(data, "pageSize", 20));
        });

        // The circle: posts and the announcement of a class, comments, replies.
        backend.route("baseUrl", "GET", "v2/classes/{id}/posts", request -> signed(request, user -> {
            String cursor = request.param("cursor");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> post : posts) {
                if (post.get("class").equals(request.param("id")) && post.get("kind").equals("POST")
                        && (cursor == null || cursor.isEmpty() || ((String) post.get("create_time")).compareTo(cursor) < 0)) {
                    list.add(0, summary(post));
                }
            }
            list.sort((a, b) -> ((String) b.get("create_time")).compareTo((String) a.get("create_time")));
            return Response.ok(new ArrayList<>(list.subList(0, Math.min(list.size(), request.intParam("count", 20)))));
        }));
        backend.route("baseUrl", "GET", "v2/classes/{id}/announcements", request -> signed(request, user -> {
            for (Map<String, Object> post : posts) {
                if (post.get("class").equals(request.param("id")) && post.get("kind").equals("ANNOUNCEMENT")) {
                    return Response.ok(detail(post));
                }
            }
            return Response.ok(null);
        }));
        backend.route("baseUrl", "GET", "v2/classes/posts/{id}", request -> signed(request, user -> {
            Map<String, Object> post = byId(posts, request.param("id"));
            return Response.ok(post == null ? null : detail(post));
        }));
        backend.route("baseUrl", "POST", "v2/classes/{id}/posts", request -> signed(request, user -> {
            JsonObject body = request.json();
            Response refused = refusePost(body);
            if (refused != null) return refused;
            Map<String, Object> me = state.users.get(user);
            Map<String, Object> post = post(request.param("id"), "POST", (String) me.get("display_name"), "",
                    (String) me.get("student_id"), text(body, "text"), LocalDateTime.now());
            post.put("poster_avatar", me.get("avatar_url"));
            media(post, body);
            return Response.ok(null);
        }));
        backend.route("baseUrl", "POST", "v2/classes/posts/{id}", request -> signed(request, user -> {
            Map<String, Object> post = own(posts, request.param("id"), user);
            if (post == null) return Response.badRequest(404, "只能修改自己发布的内容");
            JsonObject body = request.json();
            Response refused = refusePost(body);
            if (refused != null) return refused;
            post.put("text", text(body, "text"));
            media(post, body);
            return Response.ok(null);
        }));
        backend.route("baseUrl", "POST", "v2/classes/posts/{id}/delete", request -> signed(request, user -> {
            Map<String, Object> post = own(posts, request.param("id"), user);
            if (post == null) return Response.badRequest(404, "只能删除自己发布的内容");
            posts.remove(post);
            comments.removeIf(c -> c.get("object_id").equals(post.get("id")));
            return Response.ok(null);
        }));
        for (String kind : new String[]{"posts", "announcements"}) {
            backend.route("baseUrl", "POST", "v2/classes/" + kind + "/{id}/comments", request -> signed(request, user -> {
                String text = request.param("text");
                if (text == null || text.trim().isEmpty()) return Response.badRequest(400, "请输入评论内容");
                Map<String, Object> post = byId(posts, request.param("id"));
                if (post == null) return Response.badRequest(404, "内容已删除");
                Map<String, Object> me = state.users.get(user);
                comment(post.get("id"), (String) me.get("display_name"), (String) me.get("student_id"), text, LocalDateTime.now());
                return Response.ok(null);
            }));
            backend.route("baseUrl", "GET", "v2/classes/" + kind + "/comments/{id}", request -> signed(request, user -> {
                Map<String, Object> comment = byId(comments, request.param("id"));
                if (comment == null) return Response.ok(null);
                Map<String, Object> detail = new LinkedHashMap<>(comment);
                detail.put("reply_count", ((List<?>) comment.get("replies")).size());
                return Response.ok(detail);
            }));
            backend.route("baseUrl", "POST", "v2/classes/" + kind + "/comments/{id}/reply", request -> signed(request, user -> {
                String text = request.param("text");
                if (text == null || text.trim().isEmpty()) return Response.badRequest(400, "请输入回复内容");
                Map<String, Object> comment = byId(comments, request.param("id"));
                if (comment == null) return Response.badRequest(404, "评论已删除");
                // reply_id names the reply answered, "0" the comment itself.
                Map<String, Object> to = byId(replies(comment), request.param("reply_id"));
                Map<String, Object> me = state.users.get(user);
                reply(comment, (String) me.get("display_name"), (String) me.get("student_id"),
                        (String) (to != null ? to : comment).get("poster"), text, LocalDateTime.now());
                return Response.ok(null);
            }));
            backend.route("baseUrl", "POST", "v2/classes/" + kind + "/comments/{id}/delete", request -> signed(request, user -> {
                Map<String, Object> comment = own(comments, request.param("id"), user);
                if (comment == null) return Response.badRequest(404, "只能删除自己的评论");
                comments.remove(comment);
                return Response.ok(null);
            }));
            backend.route("baseUrl", "POST", "v2/classes/" + kind + "/replies/{id}/delete", request -> signed(request, user -> {
                for (Map<String, Object> comment : comments) {
                    Map<String, Object> reply = own(replies(comment), request.param("id"), user);
                    if (reply != null) {
                        replies(comment).remove(reply);
                        return Response.ok(null);
                    }
                }
                return Response.badRequest(404, "只能删除自己的回复");
            }));
        }

        // Stop and switch class applications.
        for (String kind : new String[]{"SUSPEND", "TRANSFER"}) {
            String path = kind.equals("SUSPEND") ? "v2/class_suspend" : "v2/class_transfer";
            backend.route("baseUrl", "GET", path, request -> signed(request, user -> {
                String id = request.param("id");
                Map<String, Object> found = null;
                for (Map<String, Object> application : classApplications) {
                    if (!application.get("user").equals(user) || !application.get("kind").equals(kind)) continue;
                    if (id != null && !id.isEmpty() ? application.get("id").equals(id)
                            : java.util.Objects.equals(application.get("eas_order_id"), request.param("eas_order_id"))
                            && java.util.Objects.equals(application.get("eas_class_type_id"), request.param("eas_class_type_id"))) {
                        found = application;
                    }
                }
                return Response.ok(found);
            }));
            backend.route("baseUrl", "POST", path, request -> signed(request, user -> classApply(request, user, kind)));
        }
    }

    private Response classList(Request request, String kind) {
        JsonObject data = eas(request);
        if (data == null) return Response.badRequest(400, "签名错误");
        // type "0": classes going on, "1": finished ones (paged).
        boolean finished = "1".equals(text(data, "type"));
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (this) {
            for (Map<String, Object> c : classes) {
                if (!c.get("sno").equals(text(data, "sno")) || !c.get("kind").equals(kind)) continue;
                boolean over = LocalDate.parse((String) c.get("enddate")).isBefore(LocalDate.now());
                if (over == finished) list.add(c);
            }
        }
        return finished ? Response.page(list, intOf(data, "pageNum", 1), intOf(data, "pageSize", 20)) : Response.ok(list);
    }

    private Response membersOf(Request request, String classId) {
        if (Endpoints.userOf(state, request) == null) return Endpoints.unauthorized();
        synchronized (this) {
            return Response.ok(new ArrayList<>(members.getOrDefault(classId, List.of())));
        }
    }

    private interface UserHandler {
        Response handle(String user);
    }

    /** Runs the handler for the signed-in user, under this area's lock. */
    private Response signed(Request request, UserHandler handler) {
        String user = Endpoints.userOf(state, request);
        if (user == null) return Endpoints.unauthorized();
        synchronized (this) {
            return handler.handle(user);
        }
    }

    /** A post must say something: text, pictures or a video; at most nine pictures, each one uploaded. */
    private Response refusePost(JsonObject body) {
        String text = text(body, "text");
        int images = body.has("images") ? body.getAsJsonArray("images").size() : 0;
        int videos = body.has("videos") ? body.getAsJsonArray("videos").size() : 0;
        if ((text == null || text.trim().isEmpty()) && images == 0 && videos == 0) return Response.badRequest(400, "请输入发布内容");
        if (images > 9 || videos > 1) return Response.badRequest(400, "最多9张图片或1个视频");
        for (String key : new String[]{"images", "videos"}) {
            if (!body.has(key)) continue;
            for (JsonElement id : body.getAsJsonArray(key)) {
                if (attachment(id.getAsString()) == null) return Response.badRequest(404, "附件不存在");
            }
        }
        return null;
    }

    /** The post's pictures and video, in the order sent, from the uploaded attachments. */
    private void media(Map<String, Object> post, JsonObject body) {
        for (String key : new String[]{"images", "videos"}) {
            List<Map<String, Object>> list = new ArrayList<>();
            if (body.has(key)) {
                for (JsonElement id : body.getAsJsonArray(key)) {
                    list.add(Map.of("id", id.getAsString(), "url", attachment(id.getAsString())));
                }
            }
            post.put(key, list);
        }
    }

    /** The URL of an uploaded attachment (the upload itself is the me area's), or of one a post or a submission already has. */
    @SuppressWarnings("unchecked")
    private String attachment(String id) {
        MeEndpoints me = backend.area(MeEndpoints.class);
        String[] uploaded;
        synchronized (me) {
            uploaded = me.attachments.get(id);
        }
        if (uploaded != null) return uploaded[1];
        for (Map<String, Object> post : posts) {
            for (String key : new String[]{"images", "videos"}) {
                for (Map<String, Object> item : (List<Map<String, Object>>) post.get(key)) {
                    if (item.get("id").equals(id)) return (String) item.get("url");
                }
            }
        }
        for (Map<String, Object> homework : homeworks) {
            for (Map<String, Object> submission : submissions(homework)) {
                for (String key : new String[]{"submit_images", "submit_audios", "submit_files"}) {
                    for (Map<String, Object> item : (List<Map<String, Object>>) submission.get(key)) {
                        if (item.get("id").equals(id)) return (String) item.get("url");
                    }
                }
            }
        }
        return null;
    }

    private Map<String, Object> summary(Map<String, Object> post) {
        Map<String, Object> copy = new LinkedHashMap<>(post);
        int count = 0;
        for (Map<String, Object> comment : comments) {
            if (comment.get("object_id").equals(post.get("id"))) count++;
        }
        copy.put("comment_count", count);
        return copy;
    }

    private Map<String, Object> detail(Map<String, Object> post) {
        Map<String, Object> copy = summary(post);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> comment : comments) {
            if (!comment.get("object_id").equals(post.get("id"))) continue;
            Map<String, Object> item = new LinkedHashMap<>(comment);
            List<Map<String, Object>> replies = replies(comment);
            item.remove("replies");
            item.put("reply_count", replies.size());
            if (!replies.isEmpty()) item.put("latest_reply", replies.get(replies.size() - 1));
            list.add(item);
        }
        copy.put("comments", list);
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> replies(Map<String, Object> comment) {
        return (List<Map<String, Object>>) comment.get("replies");
    }

    private static Map<String, Object> byId(List<Map<String, Object>> list, String id) {
        for (Map<String, Object> item : list) {
            if (item.get("id").equals(id)) return item;
        }
        return null;
    }

    /** The item if the signed-in user wrote it. */
    private Map<String, Object> own(List<Map<String, Object>> list, String id, String user) {
        Map<String, Object> item = byId(list, id);
        return item != null && item.get("student_id").equals(state.users.get(user).get("student_id")) ? item : null;
    }

    private Response classApply(Request request, String user, String kind) {
        JsonObject body = request.json();
        String reason = text(body, "reason_type");
        String explain = text(body, "explain");
        if (reason == null || reason.isEmpty() || explain == null || explain.trim().isEmpty()) {
            return Response.badRequest(400, "请填写申请原因和说明");
        }
        if ("OTHERS".equals(reason) && (text(body, "note") == null || text(body, "note").trim().isEmpty())) {
            return Response.badRequest(400, "请填写其他原因");
        }
        Map<String, Object> c = byKey(classes, "ids", text(body, "eas_class_id"));
        if (c == null || !c.get("sno").equals(state.users.get(user).get("student_number"))) return Response.badRequest(404, "班级不存在");
        for (Map<String, Object> application : classApplications) {
            if (application.get("eas_class_id").equals(c.get("ids")) && ((String) application.get("state")).startsWith("PENDING")) {
                return Response.badRequest(409, "已有申请在审核中");
            }
        }
        Map<String, Object> application = new LinkedHashMap<>();
        application.put("id", "apply-" + nextId++);
        application.put("user", user);
        application.put("kind", kind);
        for (String key : new String[]{"eas_order_id", "eas_class_id", "eas_class_no", "eas_class_type", "eas_class_type_id",
                "class_start_time", "class_end_time", "reason_type", "note", "explain"}) {
            application.put(key, text(body, key));
        }
        application.put("eas_org_id", c.get("orgids"));
        if (kind.equals("TRANSFER")) {
            Map<String, Object> aimed = byKey(openClasses, "ids", text(body, "aimed_class_id"));
            if (aimed == null) return Response.badRequest(400, "请选择转入的班级");
            application.put("aimed_class_id", aimed.get("ids"));
            application.put("aimed_class_no", aimed.get("numbers"));
            application.put("campus_name", aimed.get("campusNames"));
            application.put("aimed_class_start_time", text(body, "aimed_class_start_time"));
            application.put("aimed_class_end_time", text(body, "aimed_class_end_time"));
        }
        List<String> urls = new ArrayList<>();
        List<Map<String, Object>> files = new ArrayList<>();
        String images = text(body, "images");
        String sentFiles = text(body, "files");
        if (images != null && !images.isEmpty()) {
            for (String id : images.split(",")) {
                String url = attachment(id);
                if (url == null) return Response.badRequest(404, "附件不存在");
                urls.add(url);
            }
        }
        if (sentFiles != null && !sentFiles.isEmpty()) {
            for (String id : sentFiles.split(",")) {
                String url = attachment(id);
                if (url == null) return Response.badRequest(404, "附件不存在");
                files.add(Map.of("id", id, "name", url.substring(url.lastIndexOf('/') + 1), "url", url));
            }
        }
        if (urls.size() > 9 || files.size() > 2) return Response.badRequest(400, "最多9张图片和2个文件");
        application.put("images", String.join(",", urls));
        application.put("files", files);
        application.put("state", "PENDING_BY_ASSISTANT");
        List<Map<String, Object>> logs = new ArrayList<>();
        logs.add(Map.of("state", "PENDING_BY_ASSISTANT", "log_create_time", LocalDateTime.now().format(ISO)));
        application.put("logs", logs);
        classApplications.add(application);
        return Response.ok(null);
    }

    /** The assistant turns an application down, as the other side does; its log shows it first. */
    @SuppressWarnings("unchecked")
    public synchronized void reject(Map<String, Object> application, String why) {
        application.put("state", "REJECTED_BY_ASSISTANT");
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("state", "REJECTED_BY_ASSISTANT");
        entry.put("eas_operator", "李助教");
        entry.put("comment", why);
        entry.put("log_create_time", LocalDateTime.now().format(ISO));
        ((List<Map<String, Object>>) application.get("logs")).add(0, entry);
    }

    private static Map<String, Object> byKey(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> item : list) {
            if (item.get(key).equals(value)) return item;
        }
        return null;
    }


    // ---- homework ----

    @SuppressWarnings("unchecked")
    private void registerHomework(Backend backend) {
        backend.route("baseUrl", "GET", "v1/homeworks", request -> signed(request, user -> homeworkPage(request, user, null)));
        backend.route("baseUrl", "GET", "v2/classes/{id}/homeworks", request -> signed(request, user -> homeworkPage(request, user, request.param("id"))));
        backend.route("baseUrl", "GET", "v2/homeworks/{id}", request -> {
            List<String> documents = new ArrayList<>();
            Response response = signed(request, user -> {
                Map<String, Object> homework = ownHomework(user, request.param("id"));
                if (homework == null) return Response.badRequest(404, "作业不存在");
                List<Map<String, Object>> submissions = submissions(homework);
                Map<String, Object> detail = brief(homework);
                if (!submissions.isEmpty()) detail.putAll(submissions.get(submissions.size() - 1));
                detail.put("history_homework", submissions.size() > 1);
                documents.addAll((List<String>) homework.get("files"));
                documents.addAll((List<String>) homework.get("audios"));
                return Response.ok(detail);
            });
            offerForPreview(documents);
            return response;
        });
        backend.route("baseUrl", "GET", "v2/homeworks/history/{id}", request -> signed(request, user -> {
            Map<String, Object> homework = ownHomework(user, request.param("id"));
            if (homework == null) return Response.badRequest(404, "作业不存在");
            // Earlier submissions, newest first, each with the brief.
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> submissions = submissions(homework);
            for (int i = submissions.size() - 2; i >= 0; i--) {
                Map<String, Object> item = brief(homework);
                item.putAll(submissions.get(i));
                list.add(item);
            }
            return Response.page(list, request.intParam("page", 1), request.intParam("per_page", 20));
        }));
        backend.route("baseUrl", "POST", "v2/homeworks/{id}", request -> signed(request, user -> {
            Map<String, Object> homework = ownHomework(user, request.param("id"));
            if (homework == null) return Response.badRequest(404, "作业不存在");
            if (homework.get("state").equals("CORRECTED")) return Response.badRequest(409, "作业已批改，不能再修改");
            JsonObject body = request.json();
            List<Map<String, Object>> images = uploads(body, "images");
            List<Map<String, Object>> audios = uploads(body, "audios");
            List<Map<String, Object>> files = uploads(body, "files");
            if (images == null || audios == null || files == null) return Response.badRequest(404, "附件不存在");
            String text = text(body, "text");
            if ((text == null || text.trim().isEmpty()) && images.isEmpty() && audios.isEmpty() && files.isEmpty()) {
                return Response.badRequest(400, "请添加作业内容");
            }
            if (images.size() > 9 || files.size() > 4) return Response.badRequest(400, "附件过多");
            Map<String, Object> s = submission(homework, text, LocalDateTime.now());
            s.put("submit_images", images);
            s.put("submit_audios", audios);
            s.put("submit_files", files);
            s.put("audios_times", text(body, "audios_times"));
            homework.put("state", "COMPLETED");
            return Response.ok(null);
        }));
    }

    private Response homeworkPage(Request request, String user, String classId) {
        boolean completed = "true".equals(request.param("completed"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> homework : homeworks) {
            if (!homework.get("sno").equals(state.users.get(user).get("student_number"))) continue;
            if (classId != null && !classId.equals(homework.get("class"))) continue;
            String s = (String) homework.get("state");
            if ((s.equals("COMPLETED") || s.equals("CORRECTED")) != completed) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            for (String key : new String[]{"id", "lesson_name", "teacher", "state", "create_time", "expire_time", "need_correct"}) {
                item.put(key, homework.get(key));
            }
            list.add(item);
        }
        list.sort((a, b) -> ((String) b.get("create_time")).compareTo((String) a.get("create_time")));
        return Response.page(list, request.intParam("page", 1), request.intParam("per_page", 20));
    }

    private Map<String, Object> ownHomework(String user, String id) {
        Map<String, Object> homework = byId(homeworks, id);
        return homework != null && homework.get("sno").equals(state.users.get(user).get("student_number")) ? homework : null;
    }

    /** The brief as HomeworkDetailBean reads it. */
    private static Map<String, Object> brief(Map<String, Object> homework) {
        Map<String, Object> brief = new LinkedHashMap<>(homework);
        brief.remove("submissions");
        brief.remove("sno");
        return brief;
    }

    /**
     * The brief's files are served, and previewed, by the service area's file routes: they are
     * entered there (outside this area's lock, since that area takes it inside its own).
     */
    private void offerForPreview(List<String> urls) {
        ServiceEndpoints service = backend.area(ServiceEndpoints.class);
        synchronized (service) {
            for (String url : urls) {
                String name = url.substring(url.lastIndexOf('/') + 1);
                String id = name.substring(0, name.lastIndexOf('.'));
                service.files.putIfAbsent(id, new LinkedHashMap<>(Map.of("ids", id, "url", url, "names", name)));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> submissions(Map<String, Object> homework) {
        return (List<Map<String, Object>>) homework.get("submissions");
    }

    /** The uploaded attachments a submission names, as {id, url(, name)}; null if one is unknown. */
    private List<Map<String, Object>> uploads(JsonObject body, String key) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (!body.has(key) || body.get(key).isJsonNull()) return list;
        for (JsonElement id : body.getAsJsonArray(key)) {
            String url = attachment(id.getAsString());
            if (url == null) return null;
            list.add(new LinkedHashMap<>(Map.of("id", id.getAsString(), "url", url, "name", url.substring(url.lastIndexOf('/') + 1))));
        }
        return list;
    }

    // ---- the teaching system's signed requests ----

    /**
     * The data of a signed request ({app, time, sign, data}, sign the upper-case MD5 hex of
     * secret + time + app + data + secret), or null when the app or the sign is not right.
     */
    static JsonObject eas(Request request) {
        JsonObject body = request.json();
        String app = text(body, "app");
        String time = text(body, "time");
        String data = text(body, "data");
        String sign = text(body, "sign");
        if (app == null || time == null || data == null || sign == null || !app.equals(URLConfig.easApp)) return null;
        String secret = URLConfig.easSignKey;
        if (!sign.equals(md5(secret + time + app + data + secret))) return null;
        JsonElement parsed = JsonParser.parseString(data);
        return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String text(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static int intOf(JsonObject json, String key, int fallback) {
        String value = text(json, key);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }
}
