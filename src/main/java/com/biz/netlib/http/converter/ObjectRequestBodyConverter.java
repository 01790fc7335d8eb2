/*
 * Flattens an object into a URL-encoded form body by reflection. Only fields declared on the
 * object's own class are scanned, not inherited ones. A field is sent only if a no-arg method
 * named "get" plus its capitalized name exists and returns non-null. Collections go out as JSON
 * under the field name with "[]" appended, which EcdhEncryptInterceptor.encodePost later parses
 * back into an array. Any exception ends the scan, and the fields gathered so far are still sent.
 */
package com.biz.netlib.http.converter;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class ObjectRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private final Gson gson;

    ObjectRequestBodyConverter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public RequestBody convert(T object) {
        FormBody.Builder builder = new FormBody.Builder();
        try {
            Field[] fields = object.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                String fieldName = field.getName();
                // Builds the getter name from the field name, e.g. "userName" becomes "UserName",
                // which is looked up as getUserName.
                String getterSuffix = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
                // A field with no matching no-arg getter is skipped and the loop goes on.
                Method m;
                try {
                    m = object.getClass().getDeclaredMethod("get" + getterSuffix);
                } catch (NoSuchMethodException e) {
                    continue;
                }
                Object value = m.invoke(object);
                if (null != value){
                    if (value instanceof Collection) {
                        // A list field "tags" holding a and b is sent as tags[] = ["a","b"].
                        builder.add(fieldName+"[]", gson.toJson(value));
                    } else {
                        builder.add(fieldName, String.valueOf(value));
                    }
                }
            }
        } catch (Exception e) {
        }
        // After a failure part-way through, this holds only the fields added before it.
        return builder.build();
    }
}
