/*
 * Part of the stand-in backend (see Backend): the small seed a fresh server starts with, and the
 * plain images it serves (one solid colour each, made on request).
 */
package standin.backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Seed {

    /** Position of the home screen's pop-up banner, as HomeModel asks for it. */
    public static final long POPUP_POSITION = 624436073204051973L;

    private Seed() {
    }

    static void load(State state) {
        state.users.put(State.SEED_USER, State.newUser(State.SEED_USER, State.SEED_PHONE));
        state.bindStudent(State.SEED_USER, State.SEED_STUDENT_NUMBER);
        state.users.get(State.SEED_USER).put("display_name", "林小雨");

        Instant now = Instant.now();
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("id", "ad-1");
        ad.put("image_type", "AD");
        ad.put("image_url", imageUrl("splash.png"));
        ad.put("android_image_url", imageUrl("splash.png"));
        ad.put("link_type", "URL");
        ad.put("link_to", "activity/spring");
        ad.put("valid_from", now.minus(1, ChronoUnit.DAYS).toString());
        ad.put("valid_until", now.plus(30, ChronoUnit.DAYS).toString());
        state.splashAds.add(ad);

        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("id", "banner-1");
        banner.put("position_id", POPUP_POSITION);
        banner.put("title", "春季课程开班");
        banner.put("image", imageUrl("banner.png"));
        banner.put("link_to", "activity/spring");
        state.popupBanners.add(banner);
    }

    /** The explanatory copy the app caches at launch (copy.json, no result envelope). */
    static Map<String, Object> copy() {
        Map<String, Object> copy = new LinkedHashMap<>();
        copy.put("get_student_number", "请联系班主任获取学员号");
        copy.put("checkin_failure", "签到失败，请确认已到达校区");
        copy.put("review_note", "评价提交后不可修改");
        copy.put("share_title", "邀请好友一起学习");
        copy.put("share_desc", "好友报名成功双方均可获得奖励");
        copy.put("share_image_url", imageUrl("share.png"));
        copy.put("share_link_url", "invite");
        copy.put("customer_service_phone", "4000000000");
        copy.put("order_desc", "课程订单说明");
        return copy;
    }

    static String imageUrl(String name) {
        String base = System.getProperty("newchannel.baseUrlCopy");
        return base + "images/" + name;
    }

    /** True while now lies in the item's valid_from .. valid_until. */
    static boolean within(Map<String, Object> item, long now) {
        return Instant.parse((String) item.get("valid_from")).toEpochMilli() <= now
                && now <= Instant.parse((String) item.get("valid_until")).toEpochMilli();
    }

    /** A 64x64 PNG of one colour picked from the name, so different images look different. */
    static byte[] image(String name) {
        int rgb = 0x2F7BF5 ^ (name.hashCode() & 0x7F7F7F);
        int size = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes();
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
