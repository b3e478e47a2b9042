/*
 * Part of the stand-in backend (see Backend): the web pages the app opens (under baseUrlH5, whose
 * routes follow "#/", and baseUrlDownload), and the endpoints of those pages: news favourites,
 * the comments on news with their replies, the referral campaigns of the student's branches.
 */
package standin.backend;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.backend.Backend.Response;

public final class WebEndpoints implements Backend.Area {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /** Pages with a fixed title: route (under baseUrlH5) to title. */
    private static final String[][] PAGES = {
            {"coupon", "我的优惠券"}, {"activities", "活动列表"}, {"order-list", "我的订单"},
            {"my-questionnaire", "我的问卷"}, {"questionnaire-detail", "问卷详情"}, {"feedback", "意见反馈"},
            {"auditionAppointment", "预约试听"}, {"introduce", "学校介绍"}, {"invite", "邀请好友"}};

    /** Activity pages (route activity/{name}): name to title. */
    public final Map<String, String> activities = new LinkedHashMap<>();
    /** News articles by id: id, title, content. */
    public final Map<String, Map<String, Object>> news = new LinkedHashMap<>();
    /** Comments on news: id, news_id, user_id, user_name, content, create_time, replies. */
    public final List<Map<String, Object>> comments = new ArrayList<>();
    /** Favourites: id, user_id, type, item_id. */
    public final List<Map<String, Object>> favorites = new ArrayList<>();
    /** Branches and the students who study there: branch_id, branch_name, student_number, campaign_id (or none). */
    public final List<Map<String, Object>> branches = new ArrayList<>();
    /** Referral campaigns: id to title. */
    public final Map<String, String> campaigns = new LinkedHashMap<>();
    private int nextFavorite;
    private int nextReply;

    static void register(Backend backend) {
        WebEndpoints area = new WebEndpoints();
        backend.add(area);
        State state = backend.state;

        // ---- pages ----
        for (String[] page : PAGES) {
            backend.route("baseUrlH5", "GET", page[0], request -> page(page[1], ""));
        }
        backend.route("baseUrlDownload", "GET", "app-protocol.html", request -> page("用户协议", ""));
        backend.route("baseUrlDownload", "GET", "service.html", request -> page("服务协议", ""));
        backend.route("baseUrlH5", "GET", "activity/{name}", request -> {
            String title;
            synchronized (area) {
                title = area.activities.get(request.param("name"));
            }
            return title == null ? notFound() : page(title, "");
        });
        backend.route("baseUrlH5", "GET", "hotNews", request -> {
            synchronized (area) {
                Map<String, Object> item = area.news.get(request.param("id"));
                if (item == null) return notFound();
                StringBuilder body = new StringBuilder("<p>" + escape(item.get("content")) + "</p>");
                for (Map<String, Object> comment : area.comments) {
                    if (item.get("id").equals(comment.get("news_id"))) {
                        body.append("<p data-comment=\"").append(escape(comment.get("id"))).append("\">")
                                .append(escape(comment.get("user_name"))).append("：")
                                .append(escape(comment.get("content"))).append("</p>");
                    }
                }
                return page((String) item.get("title"), body.toString());
            }
        });
        backend.route("baseUrlH5", "GET", "newsComment", request -> {
            synchronized (area) {
                Map<String, Object> comment = area.comment(request.param("id"));
                return comment == null ? notFound()
                        : page("评论详情", escape(comment.get("user_name")) + "：" + escape(comment.get("content")));
            }
        });
        backend.route("baseUrlH5", "GET", "old-lead-new", request -> {
            String title;
            synchronized (area) {
                title = area.campaigns.get(request.param("id"));
            }
            return title == null ? notFound() : page(title, escape(request.param("orgName")));
        });

        // ---- news favourites and comments ----
        backend.route("baseUrl", "POST", "v2/users/favorites", request -> {
            String userId = Endpoints.userOf(state, request);
            if (userId == null || userId.isEmpty()) return Endpoints.unauthorized();
            String type = request.param("type");
            String itemId = request.param("item_id");
            synchronized (area) {
                boolean exists = "NEWS".equals(type) ? area.news.containsKey(itemId)
                        : "MICRO_LECTURE".equals(type) && backend.area(HomeEndpoints.class).hasAlbum(itemId);
                if (!exists) return Response.fail(404, "收藏的内容不存在");
                Map<String, Object> favorite = null;
                for (Map<String, Object> f : area.favorites) {
                    if (userId.equals(f.get("user_id")) && type.equals(f.get("type")) && itemId.equals(f.get("item_id"))) favorite = f;
                }
                if (favorite == null) {
                    favorite = new LinkedHashMap<>();
                    favorite.put("id", "fav-" + ++area.nextFavorite);
                    favorite.put("user_id", userId);
                    favorite.put("type", type);
                    favorite.put("item_id", itemId);
                    area.favorites.add(favorite);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("id", favorite.get("id"));
                data.put("favorited", true);
                return Response.ok(data);
            }
        });
        backend.route("baseUrl", "POST", "v2/users/favorites/{id}/delete", request -> {
            String userId = Endpoints.userOf(state, request);
            if (userId == null || userId.isEmpty()) return Endpoints.unauthorized();
            synchronized (area) {
                boolean removed = area.favorites.removeIf(f ->
                        f.get("id").equals(request.param("id")) && userId.equals(f.get("user_id")));
                return removed ? Response.ok(null) : Response.fail(404, "收藏不存在");
            }
        });
        backend.route("baseUrl", "GET", "v2/news/comments/{id}", request -> {
            if (Endpoints.userOf(state, request) == null) return Endpoints.unauthorized();
            synchronized (area) {
                // A deleted comment answers no data, which the app shows as deleted.
                Map<String, Object> comment = area.comment(request.param("id"));
                if (comment == null) return Response.ok(null);
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("id", comment.get("id"));
                detail.put("object_id", comment.get("news_id"));
                detail.put("user_id", comment.get("user_id"));
                detail.put("poster", comment.get("user_name"));
                detail.put("poster_avatar", Seed.imageUrl("avatar-" + comment.get("user_id") + ".png"));
                detail.put("text", comment.get("content"));
                detail.put("create_time", comment.get("create_time"));
                detail.put("reply_count", Endpoints.replies(comment).size());
                detail.put("replies", Endpoints.replies(comment));
                return Response.ok(detail);
            }
        });
        backend.route("baseUrl", "POST", "v2/news/comments/{id}/reply", request -> {
            String userId = Endpoints.userOf(state, request);
            if (userId == null || userId.isEmpty()) return Endpoints.unauthorized();
            String text = request.param("text");
            if (text == null || text.trim().isEmpty()) return Response.fail(422, "回复内容不能为空");
            String poster;
            synchronized (state) {
                poster = (String) state.users.get(userId).get("display_name");
            }
            synchronized (area) {
                return Endpoints.reply(area.comment(request.param("id")), "nr" + ++area.nextReply, userId, poster, request);
            }
        });
        backend.route("baseUrl", "POST", "v2/news/replies/{id}/delete", request -> {
            String userId = Endpoints.userOf(state, request);
            if (userId == null || userId.isEmpty()) return Endpoints.unauthorized();
            synchronized (area) {
                return Endpoints.deleteOwnReply(area.comments, request.param("id"), userId);
            }
        });
        backend.route("baseUrl", "POST", "v2/news/comments/{id}/delete", request -> {
            String userId = Endpoints.userOf(state, request);
            if (userId == null || userId.isEmpty()) return Endpoints.unauthorized();
            synchronized (area) {
                Map<String, Object> comment = area.comment(request.param("id"));
                if (comment == null) return Response.fail(404, "评论不存在");
                if (!userId.equals(comment.get("user_id"))) return Response.fail(403, "只能删除自己的评论");
                area.comments.remove(comment);
                return Response.ok(null);
            }
        });

        // ---- referral: the campaigns of the student's branches ----
        backend.route("baseUrl", "GET", "v2/activities/referral", request -> {
            String userId = Endpoints.userOf(state, request);
            if (userId == null || userId.isEmpty()) return Endpoints.unauthorized();
            Object studentNumber;
            synchronized (state) {
                studentNumber = state.users.get(userId).get("student_number");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (area) {
                for (Map<String, Object> branch : area.branches) {
                    if (studentNumber == null || !studentNumber.equals(branch.get("student_number"))) continue;
                    Object campaign = branch.get("campaign_id");
                    Map<String, Object> entry = new LinkedHashMap<>();
                    entry.put("branch_id", branch.get("branch_id"));
                    entry.put("branch_name", branch.get("branch_name"));
                    entry.put("campaign_id", campaign);
                    entry.put("link_url", campaign == null ? "" : backend.address("baseUrlH5") + "old-lead-new");
                    list.add(entry);
                }
            }
            return Response.ok(list);
        });
    }

    @Override
    public synchronized void reset() {
        activities.clear();
        activities.put("spring", "春季课程开班");
        news.clear();
        news.put("n1", item("n1", "寒假班报名开始", "寒假班1月10日开课，欢迎报名。"));
        comments.clear();
        comments.add(comment("c1", "n1", State.SEED_USER, "林小雨", "已经给孩子报名了"));
        comments.add(comment("c2", "n1", "u2", "王老师", "欢迎咨询"));
        Endpoints.replies(comments.get(0)).add(Endpoints.reply("nr0", "u2", "王老师", null, "欢迎随时来校区咨询"));
        nextReply = 0;
        favorites.clear();
        nextFavorite = 0;
        branches.clear();
        branches.add(branch("b1", "人民广场校区", "cp1"));
        branches.add(branch("b2", "徐家汇校区", "cp2"));
        campaigns.clear();
        campaigns.put("cp1", "人民广场校区老带新");
        campaigns.put("cp2", "徐家汇校区老带新");
    }

    private Map<String, Object> comment(String id) {
        for (Map<String, Object> comment : comments) {
            if (comment.get("id").equals(id)) return comment;
        }
        return null;
    }

    private static Map<String, Object> item(String id, String title, String content) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", id);
        item.put("title", title);
        item.put("content", content);
        return item;
    }

    private static Map<String, Object> comment(String id, String newsId, String userId, String userName, String content) {
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("id", id);
        comment.put("news_id", newsId);
        comment.put("user_id", userId);
        comment.put("user_name", userName);
        comment.put("content", content);
        comment.put("create_time", LocalDateTime.now().minusHours(1).format(TIME));
        comment.put("replies", new ArrayList<Map<String, Object>>());
        return comment;
    }

    private static Map<String, Object> branch(String id, String name, String campaignId) {
        Map<String, Object> branch = new LinkedHashMap<>();
        branch.put("branch_id", id);
        branch.put("branch_name", name);
        branch.put("student_number", State.SEED_STUDENT_NUMBER);
        branch.put("campaign_id", campaignId);
        return branch;
    }

    /** A small HTML page: its title, and the title as heading over the body. */
    private static Response page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
        return Response.raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Response notFound() {
        return Response.status(404, Response.error(404, "页面不存在"));
    }

    private static String escape(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
