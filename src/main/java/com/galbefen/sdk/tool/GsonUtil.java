/*
 * Converts between JSON text and objects through one shared Gson instance. The envelope helpers
 * build BaseDomain<type> at run time, so Data is parsed as the requested type and not as a generic
 * map.
 */
package com.galbefen.sdk.tool;

import com.galbefen.sdk.domain.BaseDomain;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * Gson 转换工具：服务器信封 {Status, Message, TimeStamp, Data} 与对象、列表、Map 互转
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * 解析带 Data 的返回信封；type 是 Data 的类型（可为 List<X> 等泛型类型）
     */
    public static <T> BaseDomain<T> toNewDomain(String json, Type type) {
        // getParameterized is needed because generic types are erased. Passing a List<X> type
        // yields BaseDomain<List<X>>.
        return gson.fromJson(json, TypeToken.getParameterized(BaseDomain.class, type).getType());
    }

    /**
     * 同上，clazz 是 Data 的类型
     */
    public static <T> BaseDomain<T> toNewDomain(String json, Class<?> clazz) {
        // The cast selects the Type overload instead of calling this method again.
        return toNewDomain(json, (Type) clazz);
    }

    /**
     * 对象转 json；null 字段不输出
     */
    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    /** Null when the text is not JSON of that shape (callers drop such input). */
    public static <T> T toDomain(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (com.google.gson.JsonParseException e) {
            return null;
        }
    }

    public static <T> ArrayList<T> toList(String json, Class<T> clazz) {
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }

    /**
     * json 对象转 Map，键为字符串，值为 clazz 类型
     */
    public static <T> Map<String, T> toMap(String json, Class<T> clazz) {
        return gson.fromJson(json, TypeToken.getParameterized(Map.class, String.class, clazz).getType());
    }
}
