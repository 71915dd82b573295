/*
 * Holds the app's Retrofit setup in static fields. The builder is created lazily from
 * OkHttpManager's client, the global host, a Gson converter and an RxJava call adapter. Each
 * getRetrofit(tag) call builds a fresh Retrofit and hands the tag to the first
 * HeTNetworkLoadingInterceptor among the client's application interceptors, so matching requests
 * show a loading indicator. release drops the cached builder, so the next call rebuilds it from
 * the current client and host.
 */
package com.calsalio.basic.data.http.retrofit2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTNetworkLoadingInterceptor;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.converter.GsonConverterFactory;

import java.lang.reflect.Modifier;
import java.util.List;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * 单例Retorfit管理类
 */
public class RetrofitManager {
    /**
     * Cached builder, created on first use and cleared by release.
     */
    protected static Retrofit.Builder builder;
    /**
     * The most recently built instance. Each getRetrofit(tag) call overwrites it, and it stays
     * null until the first such call.
     */
    protected static Retrofit retrofit;

    private RetrofitManager() {
    }

    private static void create() {
        builder = getRetrofitBuilder(OkHttpManager.getClient());
    }

    /**
     * The tag is registered before the Retrofit is returned, so it applies to the next request
     * that has the matching path.
     */
    public static Retrofit getRetrofit(OkHttpTag okHttpTag) {

        if (builder == null) {
            create();
        }

        retrofit = createRetrofit(builder.build(), okHttpTag);

        return retrofit;
    }

    private static Retrofit.Builder getRetrofitBuilder(OkHttpClient okHttpClient) {
        return getRetrofitBuilder(okHttpClient, AppGlobalHost.getHost());
    }

    /**
     * Retrofit requires baseurl to be a valid URL, and its path must end with "/". Otherwise
     * build() or baseUrl() throws.
     */
    public static Retrofit.Builder getRetrofitBuilder(OkHttpClient okHttpClient, String baseurl) {

        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)//序列化和解析时，排除含有final、transient、static修饰的字段
                .serializeNulls() //序列化时保留值为null的字段
                .create();

        return new Retrofit.Builder()
                .baseUrl(baseurl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

    /**
     * Uses the global host as the base URL and registers no tag.
     */
    public static Retrofit getRetrofitByOkHttp(OkHttpClient okHttpClient){

        return getRetrofitBuilder(okHttpClient).build();

    }

    /**
     * Only the interceptors() list is searched, not the network interceptors. If no loading
     * interceptor is found, the tag is silently ignored. The same Retrofit is returned.
     */
    public static Retrofit createRetrofit(Retrofit retrofit, OkHttpTag okHttpTag) {
        Call.Factory okHttpClient = retrofit.callFactory();

        if (okHttpClient instanceof OkHttpClient) {

            OkHttpClient okHttpClient1 = (OkHttpClient) okHttpClient;

            List<Interceptor> interceptors = okHttpClient1.interceptors();

            if (interceptors != null) {

                for (Interceptor in : interceptors) {

                    if (in != null && in instanceof HeTNetworkLoadingInterceptor) {

                        HeTNetworkLoadingInterceptor networkLoadingInterceptor = (HeTNetworkLoadingInterceptor) in;

                        if (networkLoadingInterceptor != null) {

                            networkLoadingInterceptor.setOkHttpTag(okHttpTag);

                            break;
                        }

                    }
                }

            }
        }

        return retrofit;

    }

    /**
     * Registers the tag in the same way as createRetrofit but returns nothing.
     */
    public static void setOkHttp(Retrofit retrofit, OkHttpTag okHttpTag) {
        Call.Factory okHttpClient = retrofit.callFactory();

        if (okHttpClient instanceof OkHttpClient) {

            OkHttpClient okHttpClient1 = (OkHttpClient) okHttpClient;


            List<Interceptor> interceptors = okHttpClient1.interceptors();

            if (interceptors != null) {

                for (Interceptor in : interceptors) {

                    if (in != null && in instanceof HeTNetworkLoadingInterceptor) {

                        HeTNetworkLoadingInterceptor networkLoadingInterceptor = (HeTNetworkLoadingInterceptor) in;

                        if (networkLoadingInterceptor != null) {

                            networkLoadingInterceptor.setOkHttpTag(okHttpTag);

                            break;
                        }

                    }
                }

            }
        }

    }


    /**
     * After this, the next getRetrofit(tag) call builds a new builder.
     */
    public static void release() {
        builder = null;
    }


    public static Retrofit.Builder getBuilder() {
        return builder;
    }

    public static Retrofit getRetrofit() {
        return retrofit;
    }

}
