/*
 * Thin wrappers around one shared Gson instance for converting objects to and from JSON. A
 * separate list reader parses a JSON array and converts each element to the given class.
 */
package cn.torverex.newchannel.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Json工具类
 */
public final class JsonUtils {
    private static Gson gson = new Gson();

    /**
     * 将对象生成json字符串
     *
     * @param object 对象
     * @return String
     */
    public static String toJson(Object object) {
        return gson != null ? gson.toJson(object) : null;
    }

    /**
     * 将json字符串生成对象
     *
     * @param json string
     * @return T
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson != null ? gson.fromJson(json, clazz) : null;
    }

    /**
     * Converting element by element with a Class avoids type erasure. A call such as
     * gson.fromJson(json, List.class) would produce maps instead of T objects. Any exception, such
     * as malformed JSON, non-array input or a mismatched element, yields null rather than an empty
     * list, while "[]" yields an empty list.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clz) {
        try {
            Gson gson = new Gson();
            List<T> lst = new ArrayList<>();
            for (JsonElement elem : new JsonParser().parse(json).getAsJsonArray()) {
                lst.add(gson.fromJson(elem, clz));
            }
            return lst;
        } catch (Exception e) {
            return null;
        }
    }
}
