/*
 * Parses a response body with a Gson TypeAdapter and checks the result before returning it. A null
 * result throws ApiException. An ApiResult whose code fails ApiException.isOk throws with the
 * server's code and msg. A successful ApiResult carrying an AuthModel is stored in TokenManager as
 * a side effect. The body is closed on every path.
 */
package com.calsalio.basic.data.http.retrofit2.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.data.http.retrofit2.exception.HttpErrorCode;
import com.calsalio.basic.model.ApiResult;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Converter-GSON response body converter.
 *
 */
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        boolean isApiResultOjbect = adapter!= null ? true :false;

        try {
            JsonReader jsonReader = gson.newJsonReader(value.charStream());

            T t =  adapter.read(jsonReader);
            if (t == null) {
                // Code 1000 is the same code handleException gives to unrecognised errors.
                throw new ApiException(1000,HttpErrorCode.UNKNOWN_STRING + ":" + value.string());
            }

            if (t != null && t instanceof ApiResult) {
                ApiResult result = (ApiResult) t;
                // For example, code 0 passes and the result is returned. A code outside isOk's
                // accepted set throws, carrying the server's msg.
                if (!ApiException.isOk(result.getCode())) {
                    throw new ApiException(result.getCode(), result.getMsg());
                }

                // Reached only for accepted codes, so the token is updated only from successful
                // responses.
                if (result != null && result.getData() != null && result.getData() instanceof AuthModel) {
                    TokenManager.getInstance().setAuthModel((AuthModel) result.getData());
                }
            }

            return t;
        } finally {
            // Closing in finally releases the connection, whether parsing succeeds or throws.
            value.close();
        }
    }
}
