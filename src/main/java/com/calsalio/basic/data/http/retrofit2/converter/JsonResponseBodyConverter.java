/*
 * Turns a response body into its raw string, or, when a wrapper type is set, into an ApiResult
 * built by hand from the "code", "data" and "msg" fields. The result is cast unchecked to T, so a
 * wrong T fails with ClassCastException at the caller rather than here. When JSON parsing fails,
 * the raw string is returned instead.
 */
package com.calsalio.basic.data.http.retrofit2.converter;

import android.text.TextUtils;

import com.calsalio.basic.model.ApiResult;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * JSON response body converter.
 */
final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {


    //是否使用ApiResult作为包装类的对象类型
    private Type apiResultObjectType;

    JsonResponseBodyConverter(){}

    /**
     * Only whether this type is null changes behaviour; its value is not otherwise read.
     */
    public JsonResponseBodyConverter(Type apiResultObjectType) {
        this.apiResultObjectType = apiResultObjectType;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        boolean isApiResultOjbect = apiResultObjectType != null ? true : false;

        if (isApiResultOjbect) {

            String json = value.string();
            if (!TextUtils.isEmpty(json)) {
                try {
                    // Unchecked cast: T must accept an ApiResult.
                    T data = (T) parseApiResult(json);
                    return data;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 响应体只能读取一次，解析失败时返回已读取的原始字符串
            return (T) json;
        }

        // No wrapper type was set, so the body text itself is the result.
        return (T) value.string();

    }

    private ApiResult parseApiResult(String json) throws JSONException {
        ApiResult apiResult = null;
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(json);
        // Fields absent from the JSON keep the ApiResult's defaults.
        apiResult = new ApiResult<>();
        if (jsonObject.has("code")) {
            // getInt throws JSONException for a non-numeric value, and the caller then falls back
            // to the raw string.
            apiResult.setCode(jsonObject.getInt("code"));
        }
        if (jsonObject.has("data")) {
            // Read with getString, so an object such as {"data":{"a":1}} is stored as its JSON
            // text {"a":1}.
            apiResult.setData(jsonObject.getString("data"));
        }
        if (jsonObject.has("msg")) {
            apiResult.setMsg(jsonObject.getString("msg"));
        }

        return apiResult;
    }


}
