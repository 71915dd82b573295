/*
 * Converter factory for Retrofit: a declared String result gets its own converter, and any other
 * type a Gson-based converter.
 */
package com.calsalio.basic.data.http.retrofit2.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads an answer with Gson; a {@code String} answer is handed on as the raw body.
 */
public final class GsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // An exact match on String.class; a generic or wrapped String type goes through Gson.
        if (type == String.class) {
            return new JsonResponseBodyConverter<String>();
        }
        // Retrofit asks the factory once per method, so the adapter for the declared type is
        // looked up then, not per response.
        return new GsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
