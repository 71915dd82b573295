package com.calsalio.thirdlogin.biz;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The place for what Weibo's sign-in requests need on the way; they need nothing more than
 * the client gives, so they pass as they are.
 */
public class SinaInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The request passes on unchanged; anything added here applies to every Weibo sign-in
        // request.
        return chain.proceed(chain.request());
    }
}
