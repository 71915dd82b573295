package com.calsalio.basic.data.api.utils;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * A plain GET to a host of the caller's choice (such as a gateway on the local network); the body
 * is handed on, on the io thread, unread.
 */
public class CustomHttpApi {

    public static Observable<ResponseBody> doGet(String baseUrl, String path, Map<String, String> params) {
        // baseUrl and path are joined as text, so exactly one must carry the slash; a malformed
        // URL throws here, when doGet is called.
        HttpUrl.Builder url = HttpUrl.get(baseUrl + path).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // addQueryParameter encodes keys and values.
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(url.build()).build();
        // Any HTTP status is passed on; the subscriber must close the body.
        return Observable.fromCallable(() -> OkHttpManager.getClient().newCall(request).execute().body())
                .subscribeOn(Schedulers.io());
    }
}
