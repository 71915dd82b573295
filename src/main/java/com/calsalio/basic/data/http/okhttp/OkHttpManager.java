package com.calsalio.basic.data.http.okhttp;

import com.calsalio.basic.data.http.okhttp.interceptor.HeTLoggerInterceptor;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTNetworkLoadingInterceptor;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.data.http.ssl.HttpsUtils;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Holds the app's OkHttpClient. It carries one loading interceptor as an application
 * interceptor, where RetrofitManager hands it the request tags. Each setter builds a new client.
 */
public class OkHttpManager {
    private static OkHttpClient client;
    /**
     * One instance in every client built here, so a listener set once reaches all of them.
     */
    private static final HeTNetworkLoadingInterceptor loadingInterceptor = new HeTNetworkLoadingInterceptor();

    /** A client of its own, with the shared client's settings. */
    public static OkHttpClient newOkHttp() {
        // newBuilder shares the connection pool and dispatcher; later setter calls do not reach
        // this client.
        return getClient().newBuilder().build();
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(loadingInterceptor)
                    .addInterceptor(new HeTLoggerInterceptor("uuokhttp", true))
                    .build();
        }
        return client;
    }

    public static void addNetworkLoadingListener(NetworkLoadingListener listener) {
        loadingInterceptor.setLoadingListener(listener);
    }

    /** Trusts the given certificates for every request; with none, the system's. */
    public static synchronized void setCertificates(InputStream... certificates) {
        X509TrustManager trustManager = HttpsUtils.getTrustManager(certificates);
        // Each setter rebuilds from the current client, so settings add up; clients already handed
        // out keep their old ones.
        client = getClient().newBuilder()
                .sslSocketFactory(HttpsUtils.getSslSocketFactory(trustManager, null, null), trustManager)
                .build();
    }

    public static synchronized void setConnectTimeout(long timeout) {
        // In milliseconds; 0 means no timeout in OkHttp.
        client = getClient().newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    public static synchronized void setReadTimeout(long timeout) {
        client = getClient().newBuilder().readTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    public static synchronized void setWriteTimeout(long timeout) {
        client = getClient().newBuilder().writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    /** The next getClient builds a new client with the default settings. */
    public static synchronized void release() {
        // Drops every setting made through the setters, certificates included.
        client = null;
    }
}
