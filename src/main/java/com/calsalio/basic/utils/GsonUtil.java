/*
 * Shares one Gson instance for JSON conversion. toJson serializes an object; toObject parses
 * either into a class or, for generic shapes such as a list of beans, into a reflected Type.
 */
package com.calsalio.basic.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One Gson for the app.
 */
public class GsonUtil {
    private static final GsonUtil instance = new GsonUtil();
    private final Gson gson = new Gson();

    public static GsonUtil getInstance() {
        return instance;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T toObject(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public <T> T toObject(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
