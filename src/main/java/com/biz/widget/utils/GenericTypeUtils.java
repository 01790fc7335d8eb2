package com.biz.widget.utils;

import com.biz.utils.module_log.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the type arguments a class gives its direct superclass, e.g. the presenter of
 * {@code LoginActivity extends BaseMvpActivity<LoginPresenter>}.
 */
public class GenericTypeUtils {

    /**
     * A new instance (no-arg constructor) of type argument i of o's superclass, or null when the
     * superclass is raw, the argument is not a class, or it cannot be instantiated.
     */
    public static Object getT(Object o, int i) {
        Class<?> cls = getTypeCls(o, i);
        if (cls == null) {
            return null;
        }
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            LogUtils.e("GenericTypeUtils", e);
            return null;
        }
    }

    /**
     * The class of type argument i of o's superclass, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getTypeCls(Object o, int i) {
        Type type = o.getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        if (i < 0 || i >= args.length) {
            return null;
        }
        Type arg = args[i];
        if (arg instanceof ParameterizedType) {
            arg = ((ParameterizedType) arg).getRawType();
        }
        return arg instanceof Class ? (Class<T>) arg : null;
    }
}
