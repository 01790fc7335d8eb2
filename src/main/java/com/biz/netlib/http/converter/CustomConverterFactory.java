package com.biz.netlib.http.converter;

import com.biz.netlib.bean.ApiResponseNonDataWareEntity;
import com.biz.netlib.exception.ApiErrorCodePreprocessor;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson both ways. A File body is sent as a stream and any other body object as form fields. A
 * response envelope whose ec is not a success is thrown through ApiErrorCodePreprocessor, so
 * login-expired, update and other failures arrive as their HttpBaseException types.
 */
public final class CustomConverterFactory extends Converter.Factory {

    private final Gson gson;

    private CustomConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static CustomConverterFactory create() {
        return new CustomConverterFactory(new Gson());
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type == File.class) {
            return new FileRequestBodyConverter();
        }
        return new ObjectRequestBodyConverter<>(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return (Converter<ResponseBody, Object>) body -> {
            try {
                Object value = adapter.read(gson.newJsonReader(body.charStream()));
                if (value instanceof ApiResponseNonDataWareEntity) {
                    ApiResponseNonDataWareEntity entity = (ApiResponseNonDataWareEntity) value;
                    ApiErrorCodePreprocessor.process(entity.getEc(), entity.getEm());
                }
                return value;
            } finally {
                body.close();
            }
        };
    }
}
