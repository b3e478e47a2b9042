/*
 * Part of the stand-in backend (see Backend): the endpoints of the home tab: banners, menus, news, micro lessons, daily images, stories, nearby schools, with their state.
 */
package standin.backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.backend.Backend.Request;
import standin.backend.Backend.Response;

/**
 * Holds the home tab's data in public lists and serves it through routes that register wires to a
 * single instance added to the Backend. reset refills the lists with seeded content and also
 * appends two banners to State's popupBanners. Routes resolve the caller through Endpoints.userOf,
 * and the write routes refuse an empty user id. They touch the lists only while synchronized on
 * this instance. While down is set, the menu, news category, news and homepage album routes answer
 * 503. One counter, nextId, numbers new comments and replies. Nearby campuses are kept within
 * scale metres of the Geolocation header and sorted nearest first.
 */
public final class HomeEndpoints implements Backend.Area {

    /** Positions of the home banners, the home menu and the daily images, as HomeModel and ImageModel ask for them. */
    public static final long BANNER_POSITION = 624436073204051972L;
    public static final long MENU_POSITION = 624436073204051974L;
    public static final long IMAGE_POSITION = 624436073204051970L;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final Backend backend;
    /** While set, the home page's own lists (menus, news categories, news, micro lessons) answer a server error, as when the servers are down. */
    public volatile boolean down;
    /** Home menu entries: id, name, image, link_to. */
    public final List<Map<String, Object>> menus = new ArrayList<>();
    /** News categories (id, name) and news (id, category_id, title, cover_url, create_time), newest first. */
    public final List<Map<String, Object>> newsCategories = new ArrayList<>();
    public final List<Map<String, Object>> news = new ArrayList<>();
    /** Micro lesson albums (id, name, introduction, description, cover_url, has_new, display_uv, homepage, microlectures). */
    public final List<Map<String, Object>> albums = new ArrayList<>();
    /** Comments on albums: id, album_id, user_id, poster, poster_avatar, text, create_time, replies (poster, reply_to, text). */
    public final List<Map<String, Object>> comments = new ArrayList<>();
    /** Daily images, newest first: id, android_image_url. */
    public final List<Map<String, Object>> images = new ArrayList<>();
    /** Campuses: id, name, phone_number, postal_address, latitude, longitude. */
    public final List<Map<String, Object>> campuses = new ArrayList<>();
    /** The story seasons (seasonId, seasonNum, seasonName, pageUrl, quesInfoIsFill, hasFinishedSeason) and each user's word set and progress. */
    public final List<Map<String, Object>> seasons = new ArrayList<>();
    public final Map<String, Integer> wordSets = new LinkedHashMap<>();
    private int nextId;

    private HomeEndpoints(Backend backend) {
        this.backend = backend;
    }

    static void register(Backend backend) {
        HomeEndpoints area = new HomeEndpoints(backend);
        backend.add(area);
        State state = backend.state;

        // ---- the home page ----
        backend.route("baseUrl", "GET", "v2/positions/{pid}/contents/all", request -> {
            if (Endpoints.userOf(state, request) == null) return Endpoints.unauthorized();
            if (area.down) return serverError();
            synchronized (area) {
                return Response.ok(String.valueOf(MENU_POSITION).equals(request.param("pid"))
                        ? new ArrayList<>(area.menus) : new ArrayList<>());
            }
        });
        backend.route("baseUrl", "GET", "v2/news_categories/all", request -> {
            if (Endpoints.userOf(state, request) == null) return Endpoints.unauthorized();
            if (area.down) return serverError();
            synchronized (area) {
                return Response.ok(new ArrayList<>(area.newsCategories));
            }
        });
        backend.route("baseUrl", "GET", "v2/news", request -> {
            if (Endpoints.userOf(state, request) == null) return Endpoints.unauthorized();
            if (area.down) return serverError();
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (area) {
                for (Map<String, Object> item : area.news) {
                    if (item.get("category_id").equals(request.param("category_id"))) list.add(item);
                }
            }
            return Response.page(list, request.intParam("page", 1), request.intParam("per_page", 20));
        });

        // ---- micro lessons ----
        backend.route("baseUrl", "GET", "v2/microlecture_albums/homepage", request -> {
            if (Endpoints.userOf(state, request) == null) return Endpoints.unauthorized();
            if (area.down) return serverError();
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (area) {
                for (Map<String, Object> album : area.albums) {
                    if (Boolean.TRUE.equals(album.get("homepage"))) list.add(area.summary(album));
                }
            }
            return Response.ok(list);
        });
        backend.route("baseUrl", "GET", "v2/microlecture_albums", request -> {
            if (Endpoints.userOf(state, request) == null) return Endpoints.unauthorized();
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (area) {
                for (Map<String, Object> album : area.albums) list.add(area.summary(album));
            }
            return Response.page(list, request.intParam("page", 1), request.intParam("per_page", 20));
        });
        backend.route("baseUrl", "GET", "v2/microlecture_albums/{id}", request -> {
            String userId = Endpoints.userOf(state, request);
            if (userId == null) return Endpoints.unauthorized();
            synchronized (area) {
                Map<String, Object> album = area.album(request.param("id"));
                // An album taken off the shelf answers without data.
                if (album == null) return Response.ok(null);
                Map<String, Object> detail = new LinkedHashMap<>(album);
                detail.put("comment_count", area.commentsOf(album.get("id")).size());
                detail.put("favorite", area.favoriteOf(userId, (String) album.get("id")));
                return Response.ok(detail);
            }
        });
        backend.route("baseUrl", "GET", "v2/microlecture_albums/{id}/recommendations", request -> {
            if (Endpoints.userOf(state, request) == null) return Endpoints.unauthorized();
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (area) {
                // The other albums, up to three.
                for (Map<String, Object> album : area.albums) {
                    if (!album.get("id").equals(request.param("id")) && list.size() < 3) list.add(area.summary(album));
                }
            }
            return Response.ok(list);
        });
        backend.route("baseUrl", "GET", "v2/microlecture_albums/{id}/comments", request -> {
            if (Endpoints.userOf(state, request) == null) return Endpoints.unauthorized();
            synchronized (area) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> comment : area.commentsOf(request.param("id"))) list.add(0, area.shown(comment));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("comment_count", list.size());
                data.put("comments", list);
                return Response.ok(data);
            }
        });
        backend.route("baseUrl", "POST", "v2/microlecture_albums/{id}/comments", request -> {
            String userId = Endpoints.userOf(state, request);
            if (userId == null || userId.isEmpty()) return Endpoints.unauthorized();
            String text = request.param("text");
            if (text == null || text.trim().isEmpty()) return Response.fail(422, "评论内容不能为空");
            Map<String, Object> user;
            synchronized (state) {
                user = new LinkedHashMap<>(state.users.get(userId));
            }
            synchronized (area) {
                if (area.album(request.param("id")) == null) return Response.fail(404, "微课不存在");
                area.comments.add(comment("cm" + ++area.nextId, request.param("id"), userId,
                        (String) user.get("display_name"), (String) user.get("avatar_url"), text.trim()));
            }
            return Response.ok(null);
        });
        backend.route("baseUrl", "POST", "v2/microlecture_albums/comments/{id}/reply", request -> {
            String userId = Endpoints.userOf(state, request);
            if (userId == null || userId.isEmpty()) return Endpoints.unauthorized();
            String text = request.param("text");
            if (text == null || text.trim().isEmpty()) return Response.fail(422, "回复内容不能为空");
            String poster;
            synchronized (state) {
                poster = (String) state.users.get(userId).get("display_name");
            }
            synchronized (area) {
                return Endpoints.reply(area.comment(request.param("id")), "r" + ++area.nextId, userId, poster, request);
            }
        });
        backend.route("baseUrl", "GET", "v2/microlecture_albums/comments/{id}", request -> {
            if (Endpoints.userOf(state, request) == null) return Endpoints.unauthorized();
            synchronized (area) {
                // A deleted comment answers no data, which the app shows as deleted.
                Map<String, Object> comment = area.comment(request.param("id"));
                if (comment == null) return Response.ok(null);
                Map<String, Object> detail = new LinkedHashMap<>(comment);
                detail.put("object_id", comment.get("album_id"));
                detail.put("reply_count", Endpoints.replies(comment).size());
                return Response.ok(detail);
            }
        });
        backend.route("baseUrl", "POST", "v2/microlecture_albums/replies/{id}/delete", request -> {
            String userId = Endpoints.userOf(state, request);
            if (userId == null || userId.isEmpty()) return Endpoints.unauthorized();
            synchronized (area) {
                return Endpoints.deleteOwnReply(area.comments, request.param("id"), userId);
            }
        });
        backend.route("baseUrl", "POST", "v2/microlecture_albums/comments/{id}/delete", request -> {
            String userId = Endpoints.userOf(state, request);
            if (userId == null || userId.isEmpty()) return Endpoints.unauthorized();
            synchronized (area) {
                Map<String, Object> comment = area.comment(request.param("id"));
                if (comment == null) return Response.fail(404, "评论不存在");
                if (!userId.equals(comment.get("user_id"))) return Response.fail(403, "只能删除自己的评论");
                area.comments.remove(comment);
            }
            return Response.ok(null);
        });

        // ---- daily images ----
        backend.route("baseUrl", "GET", "v2/positions/{pid}/contents/history", request -> {
            if (Endpoints.userOf(state, request) == null) return Endpoints.unauthorized();
            synchronized (area) {
                List<Map<String, Object>> list = String.valueOf(IMAGE_POSITION).equals(request.param("pid"))
                        ? area.images : new ArrayList<>();
                return Response.page(list, request.intParam("page", 1), request.intParam("per_page", 20));
            }
        });

        // ---- nearby campuses: within scale metres of the Geolocation header, nearest first ----
        backend.route("baseUrl", "GET", "v1/campuses/nearby", request -> {
            if (Endpoints.userOf(state, request) == null) return Endpoints.unauthorized();
            String geo = request.header("Geolocation");
            if (geo == null || !geo.startsWith("geo:")) return Response.fail(400, "无法获取您的位置");
            String[] latLng = geo.substring(4).split(",");
            double lat = Double.parseDouble(latLng[0]);
            double lng = Double.parseDouble(latLng[1]);
            int scale = request.intParam("scale", 10000);
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (area) {
                for (Map<String, Object> campus : area.campuses) {
                    int distance = distance(lat, lng, (double) campus.get("latitude"), (double) campus.get("longitude"));
                    if (distance > scale) continue;
                    Map<String, Object> near = new LinkedHashMap<>(campus);
                    near.put("distance", distance);
                    list.add(near);
                }
            }
            list.sort(Comparator.comparingInt(campus -> (int) campus.get("distance")));
            return Response.page(list, request.intParam("page", 1), request.intParam("per_page", 20));
        });

        // ---- story evaluation ----
        backend.route("baseUrl", "GET", "v2/chinese_story/season_ques", request -> {
            String userId = Endpoints.userOf(state, request);
            if (userId == null || userId.isEmpty()) return Endpoints.unauthorized();
            synchronized (area) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("token", request.bearer());
                data.put("wordsSetType", area.wordSets.getOrDefault(userId, 0));
                data.put("h5Url", backend.address("baseUrlH5") + "story-evaluation");
                data.put("reportUrl", backend.address("baseUrlH5") + "story-report");
                data.put("seasonList", new ArrayList<>(area.seasons));
                return Response.ok(data);
            }
        });
        backend.route("baseUrl", "POST", "v2/chinese_story/choise_words_set", request -> {
            String userId = Endpoints.userOf(state, request);
            if (userId == null || userId.isEmpty()) return Endpoints.unauthorized();
            int type = request.intParam("type", 0);
            if (type != 1 && type != 2) return Response.fail(422, "请选择初级或高级词汇");
            synchronized (area) {
                area.wordSets.put(userId, type);
            }
            return Response.ok(null);
        });
    }

    @Override
    public synchronized void reset() {
        down = false;
        nextId = 0;
        // The home banners are served by the core's position contents (Endpoints), from State.
        backend.state.popupBanners.add(banner("hb1", "春季招生进行中", "activity/spring"));
        backend.state.popupBanners.add(banner("hb2", "暑期集训营", "activity/summer"));

        menus.clear();
        String[] names = {"课程表", "成绩查询", "请假", "调课", "作业", "学习资料", "校区活动", "常见问题", "联系我们"};
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> menu = new LinkedHashMap<>();
            menu.put("id", "m" + (i + 1));
            menu.put("name", names[i]);
            menu.put("image", Seed.imageUrl("menu-" + (i + 1) + ".png"));
            menu.put("link_to", "menu/" + (i + 1));
            menus.add(menu);
        }

        newsCategories.clear();
        newsCategories.add(category("hot", "热门资讯"));
        newsCategories.add(category("school", "学校动态"));
        news.clear();
        LocalDateTime now = LocalDateTime.now();
        for (int i = 1; i <= 23; i++) {
            news.add(news("hn" + i, "hot", "热门资讯第" + i + "条", now.minusHours(i)));
        }
        news.add(news("sn1", "school", "新校区开放日", now.minusDays(1)));
        news.add(news("sn2", "school", "期中家长会通知", now.minusDays(2)));

        albums.clear();
        for (int i = 1; i <= 22; i++) {
            Map<String, Object> album = new LinkedHashMap<>();
            album.put("id", "a" + i);
            album.put("name", "微课专辑" + i);
            album.put("introduction", "专辑" + i + "的简介");
            album.put("description", "专辑" + i + "的详细介绍");
            album.put("cover_url", Seed.imageUrl("album-" + i + ".png"));
            album.put("has_new", i == 1);
            album.put("display_uv", 1200 + i);
            album.put("homepage", i <= 4);
            // The last album has no lessons yet.
            List<Map<String, Object>> lectures = new ArrayList<>();
            for (int j = 1; i < 22 && j <= 3; j++) {
                Map<String, Object> lecture = new LinkedHashMap<>();
                lecture.put("id", "a" + i + "-" + j);
                lecture.put("title", "第" + j + "讲");
                lecture.put("video_url", backend.address("baseUrlDownload") + "videos/a" + i + "-" + j + ".mp4");
                lecture.put("video_duration", 300 + j * 15);
                lectures.add(lecture);
            }
            album.put("microlectures", lectures);
            albums.add(album);
        }
        comments.clear();
        Map<String, Object> first = comment("cm0", "a1", "u9", "王老师", Seed.imageUrl("avatar-u9.png"), "这一讲的例题很典型");
        comments.add(first);

        images.clear();
        for (int i = 1; i <= 22; i++) {
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("id", "img" + i);
            image.put("android_image_url", Seed.imageUrl("daily-" + i + ".png"));
            images.add(image);
        }

        campuses.clear();
        // Around People's Square (31.2304, 121.4737): 21 campuses within 10 km, one farther.
        for (int i = 1; i <= 22; i++) {
            Map<String, Object> campus = new LinkedHashMap<>();
            campus.put("id", "cp" + i);
            campus.put("name", "第" + i + "校区");
            campus.put("phone_number", "021-6000" + (1000 + i));
            campus.put("postal_address", "示范路" + i + "号");
            campus.put("latitude", 31.2304 + (i == 22 ? 0.5 : i * 0.004));
            campus.put("longitude", 121.4737);
            campuses.add(campus);
        }

        seasons.clear();
        seasons.add(season(1, "春天的故事", true, true, 2));
        seasons.add(season(2, "夏天的故事", true, true, 0));
        seasons.add(season(3, "秋天的故事", true, false, 0));
        seasons.add(season(4, "冬天的故事", false, false, 0));
        wordSets.clear();
    }

    /** True when an album with this id exists, for the favourites (see WebEndpoints). */
    public synchronized boolean hasAlbum(String id) {
        return album(id) != null;
    }

    private Map<String, Object> album(String id) {
        for (Map<String, Object> album : albums) {
            if (album.get("id").equals(id)) return album;
        }
        return null;
    }

    /** An album as the lists show it: without its lessons, with their count. */
    private Map<String, Object> summary(Map<String, Object> album) {
        Map<String, Object> summary = new LinkedHashMap<>(album);
        summary.put("count", ((List<?>) summary.remove("microlectures")).size());
        return summary;
    }

    private List<Map<String, Object>> commentsOf(Object albumId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> comment : comments) {
            if (comment.get("album_id").equals(albumId)) list.add(comment);
        }
        return list;
    }

    private Map<String, Object> comment(String id) {
        for (Map<String, Object> comment : comments) {
            if (comment.get("id").equals(id)) return comment;
        }
        return null;
    }

    /** A comment as the app reads it: its reply count and latest reply. */
    private Map<String, Object> shown(Map<String, Object> comment) {
        Map<String, Object> shown = new LinkedHashMap<>(comment);
        List<Map<String, Object>> replies = Endpoints.replies(shown);
        shown.remove("replies");
        shown.put("reply_count", replies.size());
        shown.put("latest_reply", replies.isEmpty() ? null : replies.get(replies.size() - 1));
        return shown;
    }

    /** The id of the user's favourite of this album ("" for none), kept with the other favourites by WebEndpoints. */
    private String favoriteOf(String userId, String albumId) {
        WebEndpoints web = backend.area(WebEndpoints.class);
        synchronized (web) {
            for (Map<String, Object> favorite : web.favorites) {
                if (userId.equals(favorite.get("user_id")) && "MICRO_LECTURE".equals(favorite.get("type"))
                        && albumId.equals(favorite.get("item_id"))) {
                    return (String) favorite.get("id");
                }
            }
        }
        return "";
    }

    private static Map<String, Object> comment(String id, String albumId, String userId, String poster, String avatar, String text) {
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("id", id);
        comment.put("album_id", albumId);
        comment.put("user_id", userId);
        comment.put("poster", poster);
        comment.put("poster_avatar", avatar);
        comment.put("text", text);
        comment.put("create_time", LocalDateTime.now().format(TIME));
        comment.put("replies", new ArrayList<Map<String, Object>>());
        return comment;
    }

    private static Map<String, Object> banner(String id, String title, String linkTo) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("id", id);
        banner.put("position_id", BANNER_POSITION);
        banner.put("title", title);
        banner.put("image", Seed.imageUrl(id + ".png"));
        banner.put("link_to", linkTo);
        return banner;
    }

    private static Map<String, Object> category(String id, String name) {
        Map<String, Object> category = new LinkedHashMap<>();
        category.put("id", id);
        category.put("name", name);
        return category;
    }

    private static Map<String, Object> news(String id, String categoryId, String title, LocalDateTime time) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", id);
        item.put("category_id", categoryId);
        item.put("title", title);
        item.put("cover_url", Seed.imageUrl("news-" + id + ".png"));
        item.put("create_time", time.format(TIME));
        return item;
    }

    private static Map<String, Object> season(int num, String name, boolean filled, boolean unlocked, int userStatus) {
        Map<String, Object> season = new LinkedHashMap<>();
        season.put("seasonId", 100 + num);
        season.put("seasonNum", num);
        season.put("seasonName", name);
        season.put("pageUrl", Seed.imageUrl("season-" + num + ".png"));
        season.put("quesInfoIsFill", filled);
        season.put("hasFinishedSeason", unlocked);
        season.put("userStatus", userStatus);
        season.put("lastAnsweredQuesId", userStatus == 1 ? 12 : 0);
        return season;
    }

    private static Response serverError() {
        return Response.status(503, Response.error(503, "服务暂不可用"));
    }

    /** Metres between two points (equirectangular, fine within a city). */
    private static int distance(double lat1, double lng1, double lat2, double lng2) {
        double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return (int) Math.round(Math.sqrt(x * x + y * y) * 6371000);
    }
}
