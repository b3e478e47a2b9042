/*
 * Part of the stand-in backend (see Backend): the endpoints of the login, the SMS and image captcha
 * codes, and binding a phone or a student number, with their state.
 */
package standin.backend;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import standin.backend.Backend.Request;
import standin.backend.Backend.Response;

public final class AuthEndpoints implements Backend.Area {

    /** A second code for a phone within this time asks for the image captcha first. */
    static final long RESEND_MILLIS = 60_000;
    /** A code is good this long after it was sent. */
    static final long VALID_MILLIS = 5 * 60_000;

    /** A user who signed up through WeChat and has bound no phone yet. */
    public static final String WECHAT_USER = "wx1";
    /** A user who signed up with a phone and has bound no student number yet. */
    public static final String NEW_USER_PHONE = "13900000003";
    public static final String NEW_USER = "p" + NEW_USER_PHONE;

    private final Backend backend;
    private final State state;
    private final Random random = new Random();
    /** Phone number to the last SMS sent to it. */
    private final Map<String, Sms> sms = new LinkedHashMap<>();
    /** Captcha token to the text its image shows. */
    private final Map<String, String> captchas = new LinkedHashMap<>();
    private String lastCaptcha;

    private static final class Sms {
        final String code;
        final String type;
        long sentAt;

        Sms(String code, String type, long sentAt) {
            this.code = code;
            this.type = type;
            this.sentAt = sentAt;
        }
    }

    private AuthEndpoints(Backend backend) {
        this.backend = backend;
        this.state = backend.state;
    }

    static void register(Backend backend) {
        AuthEndpoints area = new AuthEndpoints(backend);
        backend.add(area);
        backend.route("baseUrl", "GET", "v2/captcha", request -> {
            if (Endpoints.userOf(area.state, request) == null) return Endpoints.unauthorized();
            return Response.ok(area.newCaptcha());
        });
        backend.route("baseUrl", "POST", "v2/phone/verify_code", request -> {
            if (Endpoints.userOf(area.state, request) == null) return Endpoints.unauthorized();
            return area.sendCode(request);
        });
        backend.route("baseAuth", "POST", "v2/tokens/phone", request -> {
            String auth = request.header("Authorization");
            if (auth == null || !auth.startsWith("Basic ")) return Response.status(401, Response.error(401, "invalid client"));
            String phone = request.param("phone_number");
            Response refused = area.checkCode(phone, "LOGIN", request.param("code"));
            if (refused != null) return refused;
            String userId = area.userWithPhone(phone);
            if (userId == null) {
                synchronized (area.state) {
                    userId = "p" + phone;
                    area.state.users.put(userId, area.signedUp(userId, phone));
                }
            }
            return Response.ok(area.tokens(userId));
        });
        backend.route("baseUrl", "POST", "v2/users/bind_phone", request -> {
            String userId = Endpoints.userOf(area.state, request);
            if (userId == null) return Endpoints.unauthorized();
            if (userId.isEmpty()) return Response.badRequest(4003, "请先登录");
            String phone = request.param("phone_number");
            Response refused = area.checkCode(phone, "BIND", request.param("code"));
            if (refused != null) return refused;
            String owner = area.userWithPhone(phone);
            if (owner != null && !owner.equals(userId)) return Response.badRequest(4005, "该手机号已绑定其他账号");
            synchronized (area.state) {
                Map<String, Object> user = area.state.users.get(userId);
                user.put("phone_number", phone.substring(0, 3) + "****" + phone.substring(7));
                user.put("plain_phone_number", phone);
            }
            return Response.ok(area.tokens(userId));
        });
        backend.route("baseUrl", "POST", "v1/feishu/user/student/bind", request -> {
            String userId = Endpoints.userOf(area.state, request);
            if (userId == null) return Endpoints.unauthorized();
            if (userId.isEmpty()) return Response.badRequest(4003, "请先登录");
            String number = request.param("student_number");
            String name = request.param("real_name");
            // The school's students and the ones linked to each account are the Me area's.
            MeEndpoints me = area.backend.area(MeEndpoints.class);
            synchronized (me) {
                if (number == null || !me.studentNames.containsKey(number)) return Response.badRequest(4006, "学员号不存在");
                if (!me.studentNames.get(number).equals(name)) return Response.badRequest(4007, "学员号与姓名不匹配");
                List<String> linked = me.students.computeIfAbsent(userId, k -> new ArrayList<>());
                if (!linked.contains(number)) linked.add(number);
            }
            synchronized (area.state) {
                // An added student joins the account; the first one bound becomes its current one.
                Object current = area.state.users.get(userId).get("student_number");
                if (current == null || "".equals(current)) area.state.bindStudent(userId, number);
            }
            return Response.ok(null);
        });
    }

    @Override
    public synchronized void reset() {
        sms.clear();
        captchas.clear();
        lastCaptcha = null;
        synchronized (state) {
            Map<String, Object> wechatUser = signedUp(WECHAT_USER, "00000000000");
            wechatUser.remove("phone_number");
            wechatUser.remove("plain_phone_number");
            wechatUser.put("display_name", "微信用户");
            wechatUser.put("bind_wechat", true);
            state.users.put(WECHAT_USER, wechatUser);
            state.users.put(NEW_USER, signedUp(NEW_USER, NEW_USER_PHONE));
        }
    }

    /** A user just signed up: no student bound (the app reads "" then), no exam countdown set. */
    private Map<String, Object> signedUp(String id, String phone) {
        Map<String, Object> user = State.newUser(id, phone);
        user.put("student_number", "");
        user.put("enabled", false);
        return user;
    }

    /** The code of the last SMS sent to this phone, as its owner reads it; null if none. */
    public synchronized String sms(String phone) {
        Sms last = sms.get(phone);
        return last == null ? null : last.code;
    }

    /** The text the last captcha image shows, as the user reads it. */
    public synchronized String captchaText() {
        return lastCaptcha;
    }

    /** Makes the last code sent to this phone too old to use. */
    public synchronized void expireSms(String phone) {
        Sms last = sms.get(phone);
        if (last != null) last.sentAt -= VALID_MILLIS + 1;
    }

    private synchronized Map<String, Object> newCaptcha() {
        String token = "cap-" + UUID.randomUUID();
        lastCaptcha = String.format("%04d", random.nextInt(10000));
        captchas.put(token, lastCaptcha);
        Map<String, Object> captcha = new LinkedHashMap<>();
        captcha.put("secret", Base64.getEncoder().encodeToString(captchaImage(lastCaptcha)));
        captcha.put("token", token);
        return captcha;
    }

    /** A PNG that shows the code's characters, dark on light, as a captcha a user reads. */
    private static byte[] captchaImage(String text) {
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEF3FB));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
        g.setColor(new Color(0x1F3A93));
        FontMetrics metrics = g.getFontMetrics();
        g.drawString(text, (image.getWidth() - metrics.stringWidth(text)) / 2,
                (image.getHeight() - metrics.getHeight()) / 2 + metrics.getAscent());
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    private synchronized Response sendCode(Request request) {
        String phone = request.param("phone_number");
        String type = request.param("type");
        if (phone == null || !phone.matches("1\\d{10}")) return Response.badRequest(4000, "手机号格式不正确");
        long now = System.currentTimeMillis();
        Sms last = sms.get(phone);
        if (last != null && now - last.sentAt < RESEND_MILLIS) {
            String token = request.param("token");
            String expected = token == null ? null : captchas.remove(token);
            if (expected == null) return Response.badRequest(4001, "请输入图形验证码");
            if (!expected.equals(request.param("secret"))) return Response.badRequest(4001, "图形验证码错误");
        }
        String code;
        do {
            code = String.format("%06d", random.nextInt(1_000_000));
        } while (last != null && code.equals(last.code));
        sms.put(phone, new Sms(code, type, now));
        return Response.ok(null);
    }

    /** Null when the code is the one last sent to the phone for this use and still good. */
    private synchronized Response checkCode(String phone, String type, String code) {
        Sms last = sms.get(phone);
        if (last == null || !type.equals(last.type) || !last.code.equals(code)) return Response.badRequest(4002, "验证码错误");
        if (System.currentTimeMillis() - last.sentAt > VALID_MILLIS) return Response.badRequest(4002, "验证码已过期，请重新获取");
        sms.remove(phone);
        return null;
    }

    private String userWithPhone(String phone) {
        synchronized (state) {
            for (Map.Entry<String, Map<String, Object>> user : state.users.entrySet()) {
                if (phone.equals(user.getValue().get("plain_phone_number"))) return user.getKey();
            }
        }
        return null;
    }

    private Map<String, Object> tokens(String userId) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("access_token", state.issueAccessToken(userId));
        data.put("refresh_token", state.issueRefreshToken(userId));
        return data;
    }
}
