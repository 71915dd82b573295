/*
 * Builds and holds a shared OkHttp client for third-party login calls. newClient assembles the
 * default setup: one-minute timeouts, a 100 MB disk cache, a User-Agent header, the WeChat and
 * Sina interceptors, logging and an offline-cache network interceptor. getClient builds this
 * lazily into a static field, and each setter afterward rebuilds that field from the current
 * client with one setting changed. Code that kept an earlier client from getClient keeps the
 * earlier settings.
 */
package com.calsalio.thirdlogin.manager;

import android.util.Log;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTLoggerInterceptor;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTNetworkLoadingInterceptor;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.data.http.ssl.HttpsUtils;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.thirdlogin.biz.SinaInterceptor;
import com.calsalio.thirdlogin.biz.WXInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HetThirdOkHttpManager {

    public static final String TAG = "uuok";

    private static OkHttpClient client;

    /**
     * 1 * 60 * 1000 = 60000 ms, one minute; the read and write timeouts use the same value.
     */
    private final static long connectTimeOut = 1 * 60 * 1000;

    private final static long readTimeOut = 1 * 60 * 1000;

    private final static long writeTimeOut = 1 * 60 * 1000;

    private static final String WX_HOST_NAME = "https://api.weixin.qq.com";


    /**
     * Returns a builder with nothing but the SSL socket factory from the given certificates,
     * without the timeouts, interceptors or cache from newClient; the shared client is left alone.
     */
    public static OkHttpClient.Builder creater(HeTNetworkLoadingInterceptor heTNetworkLoadingInterceptor, InputStream... certificates) {
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, null, null);
        OkHttpClient.Builder builder = new OkHttpClient.Builder().sslSocketFactory(sslSocketFactory);

        return builder;
    }

    /**
     * Unlike creater, starts from the full newClient configuration and only swaps the SSL socket
     * factory; the caller builds the result.
     */
    public static OkHttpClient.Builder create(String domain, InputStream... certificates) {
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, null, null);
        OkHttpClient.Builder builder = newClient().sslSocketFactory(sslSocketFactory);

        return builder;
    }


    public static OkHttpClient.Builder newClient() {

        // Adds a User-Agent derived from the app context and app id to every request before it
        // moves down the chain.
        Interceptor headInterceptor = chain -> chain.proceed(chain.request().newBuilder()
                .addHeader("User-Agent", SystemInfoUtils.getUserAgent(AppDelegate.getAppContext(), AppConstant.APPID))
                .build());

        Interceptor loggingInterceptor = new HeTLoggerInterceptor(TAG, true);

        // 100 * 1024 * 1024 = 104857600 bytes of disk cache in the app's cache directory.
        final int size = 100 * 1024 * 1024;
        Cache cache = new Cache(AppDelegate.getAppContext().getCacheDir(), size);

        // Application interceptors run in the order added, so logging, added last, sees the
        // request after the header, WeChat and Sina interceptors have changed it. The cache
        // interceptor sits on the network side, between the cache and the connection.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS).writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new HttpCacheInterceptor())
                .addInterceptor(headInterceptor)
                .addInterceptor(new WXInterceptor())
                .addInterceptor(new SinaInterceptor())
                .addInterceptor(loggingInterceptor)
                .cache(cache);

        return builder;

    }

    public static OkHttpClient getClient() {
        if (client == null) {
            client = newClient().build();
        }
        return client;

    }

    public static void addNetworkInterceptor(Interceptor interceptor) {
        // Rebuilds from the current client, so interceptors added earlier are kept and the new one
        // runs after them.
        client = getClient().newBuilder().addNetworkInterceptor(interceptor).build();
    }

    public static void addNetworkLoadingListener(NetworkLoadingListener networkLoadingListener) {
        // Reuses an existing loading interceptor when one is present, so repeated calls swap the
        // listener instead of stacking interceptors; only the first match is updated.
        OkHttpClient.Builder builder = getClient().newBuilder();
        List<Interceptor> interceptors = builder.interceptors();
        boolean isContain = false;
        Iterator<Interceptor> iterator = interceptors.iterator();
        while (iterator.hasNext()) {
            Interceptor temp = iterator.next();
            if (temp != null && temp instanceof HeTNetworkLoadingInterceptor) {
                isContain = true;

                HeTNetworkLoadingInterceptor networkLoadingInterceptor =
                        (HeTNetworkLoadingInterceptor) temp;
                if (networkLoadingInterceptor != null) {
                    networkLoadingInterceptor.setLoadingListener(networkLoadingListener);
                    break;
                }
            }
        }
        if (!isContain) {
            // The new loading interceptor goes to the end of the application chain, after logging.
            builder.addInterceptor(new HeTNetworkLoadingInterceptor(networkLoadingListener));
        }

        client = builder.build();
    }

    /**
     * 为所有请求设置证书
     */
    public static void setCertificates(InputStream... certificates) {
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, null, null);
        client = getClient().newBuilder().sslSocketFactory(sslSocketFactory).build();
    }

    /**
     * 设置请求超时时间
     */
    public static void setConnectTimeout(long timeout) {
        client = getClient().newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    /**
     * 设置读取超时时间
     */
    public static void setReadTimeout(long timeout) {
        client = getClient().newBuilder().readTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    /**
     * 设置写入超时时间
     */
    public static void setWriteTimeout(long timeout) {
        client = getClient().newBuilder().writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    /**
     * 为所有请求添加证书（公钥+私钥）
     */
    public static void setCertificates(InputStream[] certificates, InputStream bksFile, String password) {
        client = getClient().newBuilder().
                sslSocketFactory(HttpsUtils.getSslSocketFactory(certificates, bksFile, password)).build();

    }
    /**
     * 网络拦截器
     */
    static class HttpCacheInterceptor implements Interceptor {
        /**
         * Offline requests are forced to the cache, and responses get a Cache-Control header that
         * the cache will honour.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (!NetworkUtil.isNetworkAvailable(AppDelegate.getAppContext())) {
                // FORCE_CACHE makes OkHttp answer only from the cache; with nothing cached it
                // returns an unsatisfiable-request response instead of using the network.
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                Log.d("Okhttp", "no network");

            }
            Response originalResponse = chain.proceed(request);
            Response response;
            // Connectivity is checked again after the call, so a drop during the request picks the
            // offline header.
            if (NetworkUtil.isNetworkAvailable(AppDelegate.getAppContext())) {
                //有网络时，设置缓存超时时间
                String cacheControl = request.cacheControl().toString();
                response = originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();

            } else {
                //无网络时，设置超时时间为4周
                response = originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + 4 * 7 * 24 * 60 * 60)
                        .removeHeader("Pragma")
                        .build();
            }
            return response;
        }
    }
}
