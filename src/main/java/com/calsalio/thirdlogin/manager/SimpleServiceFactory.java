/*
 * Creates Retrofit service proxies for the WeChat, Sina and default backends. The WeChat and Sina
 * paths derive a client from OkHttpManager's shared client with their own interceptor added. They
 * then put their error-checking converter at the front of a builder from RetrofitManager and pass
 * the built Retrofit and a request tag to RetrofitManager.createRetrofit. The default path takes a
 * ready Retrofit for the tag. The static createRetrofit here gives a tag to the first loading
 * interceptor of a Retrofit's client.
 */
package com.calsalio.thirdlogin.manager;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTNetworkLoadingInterceptor;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.thirdlogin.biz.SinaInterceptor;
import com.calsalio.thirdlogin.biz.WXInterceptor;
import com.calsalio.thirdlogin.constant.HetThirdLoginConstant;
import com.calsalio.thirdlogin.converter.SinaConverterFactory;
import com.calsalio.thirdlogin.converter.WXConverterFactory;

import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class SimpleServiceFactory {

    private static SimpleServiceFactory mInstance;


    /**
     * Double-checked lazy creation of the single instance; the factory holds no state of its own.
     */
    public static SimpleServiceFactory getInstance() {
        if (mInstance == null) {
            synchronized (SimpleServiceFactory.class) {
                if (mInstance == null) {
                    mInstance = new SimpleServiceFactory();
                }
            }
        }
        return mInstance;
    }


    public <T> T createWXService(@NonNull Class<T> createClass, String TAG, String showMsg, Activity act) {
        // The tag carries the request name, the message to show while loading, and the activity
        // when one is given.
        OkHttpTag okHttpTag = new OkHttpTag(TAG);
        okHttpTag.setShowMsg(showMsg);
        if (act != null && act instanceof Activity) {
            okHttpTag.setActivity(act);
        }
        // The first builder yields a client derived from the shared OkHttpManager client with the
        // WeChat interceptor added; the second builder is thrown away.
        OkHttpClient wxClient = OkHttpManager.getClient().newBuilder().addInterceptor(new WXInterceptor()).build();
        OkHttpManager.getClient().newBuilder().addInterceptor(new SinaInterceptor());
        // The service is bound to that derived client, not to HetThirdOkHttpManager's
        // client.
        Retrofit.Builder builder = RetrofitManager.getRetrofitBuilder(wxClient, HetThirdLoginConstant.WX_SERVER);
        // Index 0 puts the WeChat converter ahead of those RetrofitManager registered. Retrofit
        // uses the first factory that returns a converter, and this one returns one for every
        // type, so it parses all responses of the service.
        builder.converterFactories().add(0, WXConverterFactory.create());
        Retrofit retrofit = builder.build();
        // Applies the tag through RetrofitManager before the proxy is created.
        retrofit = RetrofitManager.createRetrofit(retrofit, okHttpTag);
        T t = retrofit.create(createClass);
        return t;
    }

    public <T> T createHetService(@NonNull Class<T> createClass, String TAG, String showMsg, Activity act) {
        OkHttpTag okHttpTag = new OkHttpTag(TAG);
        okHttpTag.setShowMsg(showMsg);
        if (act != null && act instanceof Activity) {
            okHttpTag.setActivity(act);
        }
        // Default backend: no extra interceptor or converter, just the Retrofit that
        // RetrofitManager provides for the tag.
        Retrofit retrofit = RetrofitManager.getRetrofit(okHttpTag);
        return retrofit.create(createClass);
    }


    public <T> T createSinaService(@NonNull Class<T> createClass, String TAG, String showMsg, Activity act) {
        OkHttpTag okHttpTag = new OkHttpTag(TAG);
        okHttpTag.setShowMsg(showMsg);
        if (act != null && act instanceof Activity) {
            okHttpTag.setActivity(act);
        }
        // As in createWXService, only the builder carrying this service's interceptor is kept.
        OkHttpManager.getClient().newBuilder().addInterceptor(new WXInterceptor());
        OkHttpClient sinaClient = OkHttpManager.getClient().newBuilder().addInterceptor(new SinaInterceptor()).build();
        Retrofit.Builder builder = RetrofitManager.getRetrofitBuilder(sinaClient, HetThirdLoginConstant.SINA_SERVER);
        // Uses the same front-of-list placement as the WeChat service, here making
        // SinaConverterFactory parse every response.
        builder.converterFactories().add(0, SinaConverterFactory.create());
        Retrofit retrofit = builder.build();
        retrofit = RetrofitManager.createRetrofit(retrofit, okHttpTag);
        T t = retrofit.create(createClass);
        return t;
    }


    /**
     * 给HeTNetworkLoadingInterceptor加上相关的信息
     */
    public static Retrofit createRetrofit(Retrofit retrofit, OkHttpTag okHttpTag) {
        Call.Factory callFactory = retrofit.callFactory();
        // Only an OkHttpClient can be searched; any other call factory leaves the Retrofit
        // untouched.
        if (callFactory instanceof OkHttpClient) {
            OkHttpClient okHttpClient = (OkHttpClient) callFactory;
            // interceptors() lists application interceptors only, so a loading interceptor added
            // on the network side is not found.
            List<Interceptor> interceptors = okHttpClient.interceptors();
            if (interceptors != null) {
                Iterator<Interceptor> iterator = interceptors.iterator();
                while (iterator.hasNext()) {
                    Interceptor temp = iterator.next();
                    if (temp != null && temp instanceof HeTNetworkLoadingInterceptor) {
                        HeTNetworkLoadingInterceptor networkLoadingInterceptor =
                                (HeTNetworkLoadingInterceptor) temp;
                        if (networkLoadingInterceptor != null) {
                            // Only the first loading interceptor gets the tag; the same Retrofit
                            // is returned with its client unchanged apart from that tag.
                            networkLoadingInterceptor.setOkHttpTag(okHttpTag);
                            break;
                        }
                    }
                }
            }
        }
        return retrofit;
    }

}
