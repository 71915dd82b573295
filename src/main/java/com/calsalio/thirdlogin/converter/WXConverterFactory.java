/*
 * Converts WeChat API response bodies for Retrofit. Each body is read once as text. When it is a
 * JSON object with an "errcode" key, a ResultException carrying the code and message from
 * WXErrorResponse is thrown; otherwise Gson maps the text onto the type Retrofit requested.
 */
package com.calsalio.thirdlogin.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.thirdlogin.model.exception.ResultException;
import com.calsalio.thirdlogin.model.exception.WXErrorResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Same scheme as the Sina factory: a response counts as an error when it has WeChat's "errcode"
 * key.
 */
public class WXConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returns a converter for every type, so when placed first in a Retrofit builder it
        // handles all responses of that service.
        return new WXResponseBodey<>(type);
    }

    public static WXConverterFactory create() {
        return new WXConverterFactory();
    }


    private class WXResponseBodey<T> implements Converter<ResponseBody, T> {
        private Gson mGson;
        private Type mType;

        public WXResponseBodey(Type type) {
            if (mGson == null) {
                mGson = new GsonBuilder().excludeFieldsWithModifiers(
                        Modifier.FINAL,
                        Modifier.TRANSIENT,
                        Modifier.STATIC).serializeNulls().create();
            }
            mType = type;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            String response = value.string();
            T result = null;
            try {
                // Only the key's presence decides the branch, checked on a JSONObject built from
                // the text before Gson parses it.
                if (new JSONObject(response).has("errcode")) {
                    WXErrorResponse errModel = mGson.fromJson(response, WXErrorResponse.class);
                    throw new ResultException(errModel.getErrcode(), errModel.getErrmsg());
                } else {
                    result = mGson.fromJson(response, mType);
                    return  result;
                }
            } catch (JSONException e) {
                // Malformed or non-object JSON is printed and yields a null result rather than an
                // exception.
                e.printStackTrace();
            }

            return result;
        }

    }
}
