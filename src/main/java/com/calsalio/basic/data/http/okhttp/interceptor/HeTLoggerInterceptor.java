/*
 * Logs each request's method and URL before sending and, when showResponse is set, the answer's
 * status and the start of its body.
 */
package com.calsalio.basic.data.http.okhttp.interceptor;

import com.calsalio.log.Logc;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and URL and, when asked, the status and body of its answer.
 */
public class HeTLoggerInterceptor implements Interceptor {
    private final String tag;
    private final boolean showResponse;

    public HeTLoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Logc.d(tag, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        if (showResponse) {
            // peekBody copies up to 64 KiB without consuming the body, so the caller still reads
            // it whole; longer bodies are cut in the log.
            Logc.d(tag, response.code() + " " + response.peekBody(64 * 1024).string());
        }
        return response;
    }
}
