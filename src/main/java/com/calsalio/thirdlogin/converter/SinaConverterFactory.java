/*
 * Turns Sina API response bodies into Retrofit results. Each body is read as text and checked for
 * an "error_code" key. If the key is there, a ResultException built from SinaErrorResponse is
 * thrown; otherwise Gson parses the text into the type Retrofit asked for. The factory makes a new
 * converter for every requested type.
 */
package com.calsalio.thirdlogin.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.thirdlogin.model.exception.ResultException;
import com.calsalio.thirdlogin.model.exception.SinaErrorResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class SinaConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new SinaResponseBody<>(type);
    }

    public static SinaConverterFactory create() {
        return new SinaConverterFactory();
    }


    private class SinaResponseBody<T> implements Converter<ResponseBody, T> {
        private Gson mGson;
        private Type mType;

        public SinaResponseBody(Type type) {
            if (mGson == null) {
                // Fields marked final, transient or static are ignored when mapping JSON, so such
                // fields in a target model keep their defaults.
                mGson = new GsonBuilder().excludeFieldsWithModifiers(
                        Modifier.FINAL,
                        Modifier.TRANSIENT,
                        Modifier.STATIC).serializeNulls().create();
            }
            mType = type;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            // string() consumes the whole body, so the text is parsed twice below from this one
            // copy.
            String response = value.string();
            T result = null;
            try {
                if (new JSONObject(response).has("error_code")) {
                    SinaErrorResponse errModel = mGson.fromJson(response, SinaErrorResponse.class);
                    throw new ResultException(Integer.valueOf(errModel.getError_code()), errModel.getError());
                } else {

                    result = mGson.fromJson(response, mType);

                    return  result;
                }
            } catch (JSONException e) {
                // Text that is not a JSON object lands here: the trace is printed and null is
                // returned to the caller instead of an error.
                e.printStackTrace();
            }

            return result;
        }

    }
}
