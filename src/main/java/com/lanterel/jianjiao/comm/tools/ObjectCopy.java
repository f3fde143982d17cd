/*
 * Copies the set fields of one object onto another of the same type by reflection, walking the
 * source's class chain up to, but not including, Object. Static and final fields are never
 * touched, and a null reference never overwrites a target value. Primitives that hold 0, 0.0,
 * false or the zero char count as unset, so a partial object can be laid over a complete one
 * without wiping it.
 */
package com.lanterel.jianjiao.comm.tools;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 对象合并工具
 */
public class ObjectCopy {

    /**
     * 把 source 中有值的字段合并到 target：引用类型非 null 时覆盖，基本类型非默认值（0 / false）时覆盖。
     * 用于只返回部分字段的用户信息请求与本地完整用户信息合并。
     */
    public static <T> void combineSydwCore(T source, T target) {
        if (source == null || target == null)
            return;
        // Starting from the source's runtime class and climbing through getSuperclass means fields
        // inherited from base classes are merged too.
        for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod))
                    continue;
                try {
                    field.setAccessible(true);
                    Object value = field.get(source);
                    if (value == null)
                        continue;
                    // Only primitive fields get the zero check, through their boxed value: an int
                    // 0 or a double 0.0 gives doubleValue() 0 and is skipped, while -1 or true is
                    // copied. A boxed Integer field holding 0 is not primitive and is still
                    // copied.
                    if (field.getType().isPrimitive()) {
                        if (Boolean.FALSE.equals(value) || (value instanceof Number && ((Number) value).doubleValue() == 0)
                                || (value instanceof Character && (Character) value == 0))
                            continue;
                    }
                    field.set(target, value);
                } catch (IllegalAccessException e) {
                    // A field that cannot be accessed is only logged, and the loop goes on merging
                    // the remaining fields.
                    e.printStackTrace();
                }
            }
        }
    }
}
