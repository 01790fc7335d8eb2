/*
 * Writes a value into a named field of any object through reflection, including non-public fields.
 * setFieldValue looks the name up in the object's class and then in each superclass below Object,
 * makes the field found accessible if needed, then sets it. It throws when no class in that chain
 * declares the name.
 */
package com.biz.roomlogic.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class BeanUtils {

    private BeanUtils() {
    }

    public static void setFieldValue(final Object target, final String fieldName, final Object value) {
        // 根据 对象和属性名通过反射 调用下面的方法获取 Field对象
        final Field field = getDeclaredField(target, fieldName);

        // 如果没有该Field时抛出一个异常
        if (field == null) {
            // Reached when no class from the target's own up to, but not including, Object
            // declares this name.
            throw new IllegalArgumentException("Could not find field [" + fieldName + "] on target [" + target + "]");
        }

        // 将field的accessible设置为true，只有true时才能访问非public字段
        makeAccessible(field);

        // 设置该field的值
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            // An access failure is only printed, so the caller gets no signal; a value of the
            // wrong type instead raises an uncaught IllegalArgumentException from set.
            e.printStackTrace();
        }
    }


    protected static Field getDeclaredField(final Object target, final String fieldName) {
        return getDeclaredField(target.getClass(), fieldName);
    }

    /**
     * 循环向上转型,获取对象的DeclaredField
     *
     * @param clazz     class
     * @param fieldName 字段
     * @return Field
     */
    @SuppressWarnings("unchecked")
    protected static Field getDeclaredField(Class clazz, final String fieldName) {

        // The search walks upward and returns the first match, so a subclass field that hides a
        // same-named superclass field is the one found and set.
        for (; clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                return clazz.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                // Field不在当前类定义,继续向上转型
            }
        }
        return null;
    }

    /**
     * 使字段可访问, 而忽略修饰符(private, protected).
     */
    protected static void makeAccessible(final Field field) {
        // A public field in a public class can be set as is; anything else, such as a private
        // field or a public field of a non-public class, needs setAccessible(true) first.
        if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
            field.setAccessible(true);
        }
    }
}
