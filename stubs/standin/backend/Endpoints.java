/*
 * Part of the stand-in backend (see Backend): the endpoints the app calls, each answer computed
 * from the request and the state.
 */
package standin.backend;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.backend.Backend.Request;
import standin.backend.Backend.Response;

/**
 * Registers on the given Backend the routes for tokens, the signed-in user, launch data, the
 * version check, questionnaires and the nearby pop-up banners. Every route except the token
 * routes, the copy and image routes and the collect route first resolves the caller with userOf,
 * and each route reads or changes the shared State only while synchronized on it. A refresh token
 * is removed from State when it is used, so it works only once, and a new pair is then issued. The
 * helpers reply, deleteOwnReply and replies work on comment maps that carry a "replies" list;
 * their callers hold the lock of the area that owns those comments.
 */
final class Endpoints {

    private Endpoints() {
    }

    static void register(Backend backend) {
        State state = backend.state;

        // ---- tokens (auth host) ----
        backend.route("baseAuth", "POST", "v2/tokens/client_credentials", request -> {
            if (!isClientAuthorized(request)) return Response.status(401, Response.error(401, "invalid client"));
            return Response.ok(tokens(state, ""));
        });
        backend.route("baseAuth", "POST", "v2/tokens/refresh", request -> {
            if (!isClientAuthorized(request)) return Response.status(401, Response.error(401, "invalid client"));
            String userId;
            synchronized (state) {
                userId = state.refreshTokens.remove(request.param("refresh_token"));
            }
            if (userId == null) return Response.status(401, Response.error(401, "refresh token expired"));
            return Response.ok(tokens(state, userId));
        });

        // ---- the signed-in user ----
        backend.route("baseUrl", "GET", "v1/feishu/user/me", request -> {
            String userId = userOf(state, request);
            synchronized (state) {
                if (userId == null || !state.users.containsKey(userId)) return unauthorized();
                return Response.ok(state.users.get(userId));
            }
        });

        // ---- launch: copy, ads, logs, analytics ----
        backend.route("baseUrlCopy", "GET", "copy.json", request -> Response.status(200, Seed.copy()));
        backend.route("baseUrlCopy", "GET", "images/{name}", request ->
                Response.raw("image/png", Seed.image(request.pathParams.get("name"))));
        backend.route("baseUrl", "GET", "v2/launch_screen_ads", request -> {
            if (userOf(state, request) == null) return unauthorized();
            synchronized (state) {
                long now = System.currentTimeMillis();
                for (Map<String, Object> ad : state.splashAds) {
                    if (Seed.within(ad, now)) return Response.ok(ad);
                }
            }
            return Response.ok(null);
        });
        backend.route("baseUrl", "POST", "v2/users/login_logs", request -> {
            if (userOf(state, request) == null) return unauthorized();
            JsonObject body = request.json();
            Map<String, Object> log = new LinkedHashMap<>();
            log.put("type", body.has("type") ? body.get("type").getAsString() : null);
            log.put("time", body.has("time") ? body.get("time").getAsString() : null);
            log.put("device_token", body.has("device_token") ? body.get("device_token").getAsString() : null);
            synchronized (state) {
                state.loginLogs.add(log);
            }
            return Response.ok(null);
        });
        backend.route("baseUrlCollect", "GET", "collect", request -> {
            synchronized (state) {
                state.collected.add(new LinkedHashMap<>(request.query));
            }
            return Response.ok(null);
        });

        // ---- home: version check, questionnaire, pop-up banner ----
        backend.route("baseUrl", "GET", "v2/apps/versions/updates", request -> {
            if (userOf(state, request) == null) return unauthorized();
            int current = request.intParam("current_version", 0);
            synchronized (state) {
                if (state.latestVersionCode <= current) return Response.ok(null);
                Map<String, Object> version = new LinkedHashMap<>();
                version.put("id", "v" + state.latestVersionCode);
                version.put("version_code", state.latestVersionCode);
                version.put("version_name", state.latestVersionName);
                version.put("link_url", backend.address("baseUrlDownload") + "xhdapp.apk");
                version.put("content", "1. 优化使用体验\n2. 修复已知问题");
                version.put("forced_update", state.forcedUpdate);
                return Response.ok(version);
            }
        });
        backend.route("baseUrl", "GET", "v2/notifications/last_unread_questionnaire", request -> {
            if (userOf(state, request) == null) return unauthorized();
            synchronized (state) {
                return Response.ok(state.questionnaires.isEmpty() ? null : state.questionnaires.get(0));
            }
        });
        backend.route("baseUrl", "GET", "v1/positions/{pid}/contents/nearby", request -> {
            if (userOf(state, request) == null) return unauthorized();
            // The home tab's servers can be made to fail as a whole (HomeEndpoints.down).
            if (backend.area(HomeEndpoints.class).down) return Response.status(503, Response.error(503, "unavailable"));
            int limit = request.intParam("limit", 10);
            List<Map<String, Object>> banners = new ArrayList<>();
            synchronized (state) {
                for (Map<String, Object> banner : state.popupBanners) {
                    if (request.param("pid").equals(String.valueOf(banner.get("position_id"))) && banners.size() < limit) {
                        banners.add(banner);
                    }
                }
            }
            return Response.ok(banners);
        });
    }

    /** The auth host asks for the app's client credentials as HTTP Basic. */
    private static boolean isClientAuthorized(Request request) {
        String auth = request.header("Authorization");
        return auth != null && auth.startsWith("Basic ");
    }

    private static Map<String, Object> tokens(State state, String userId) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("access_token", state.issueAccessToken(userId));
        if (!userId.isEmpty()) data.put("refresh_token", state.issueRefreshToken(userId));
        return data;
    }

    /**
     * The user id of a known access token ("" for a client token), or null when the token is
     * missing, unknown or expired.
     */
    static String userOf(State state, Request request) {
        String token = request.bearer();
        synchronized (state) {
            return token == null ? null : state.accessTokens.get(token);
        }
    }

    /**
     * Adds the user's reply to a comment kept with a "replies" list (micro lessons, news): to the
     * reply that reply_id names, or ("0") to the comment itself. Called holding the comment's area.
     */
    static Response reply(Map<String, Object> comment, String id, String userId, String poster, Request request) {
        if (comment == null) return Response.fail(404, "评论不存在");
        Object replyTo = null;
        for (Map<String, Object> other : replies(comment)) {
            if (other.get("id").equals(request.param("reply_id"))) replyTo = other.get("poster");
        }
        replies(comment).add(reply(id, userId, poster, replyTo, request.param("text").trim()));
        return Response.ok(null);
    }

    /** A reply as the app's RepliesBean reads it. */
    static Map<String, Object> reply(String id, String userId, String poster, Object replyTo, String text) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("id", id);
        reply.put("user_id", userId);
        reply.put("poster", poster);
        reply.put("poster_avatar", Seed.imageUrl("avatar-" + userId + ".png"));
        reply.put("reply_to", replyTo);
        reply.put("text", text);
        reply.put("create_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        return reply;
    }

    /** Removes the user's own reply of this id from these comments. Called holding their area. */
    static Response deleteOwnReply(List<Map<String, Object>> comments, String id, String userId) {
        for (Map<String, Object> comment : comments) {
            for (Map<String, Object> reply : replies(comment)) {
                if (!reply.get("id").equals(id)) continue;
                if (!userId.equals(reply.get("user_id"))) return Response.fail(403, "只能删除自己的回复");
                replies(comment).remove(reply);
                return Response.ok(null);
            }
        }
        return Response.fail(404, "回复不存在");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> replies(Map<String, Object> comment) {
        return (List<Map<String, Object>>) comment.get("replies");
    }

    static Response unauthorized() {
        return Response.status(401, Response.error(401, "token expired"));
    }
}
