/*
 * Shows a loading indicator on the main thread while a request is in flight, and hides it when the
 * call returns or throws. The indicator appears only when the request's first path segment matches
 * a tag registered through setOkHttpTag. intercept looks the tag up and posts showLoading, which
 * stores the returned dialog keyed by the Request. The finally block then removes the tag and
 * posts hideLoading for that same Request. The two concurrent maps are shared between OkHttp's
 * calling threads and the main-thread runnables.
 */
package com.calsalio.basic.data.http.okhttp.interceptor;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.log.Logc;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp加载网络状态拦截器
 */
public class HeTNetworkLoadingInterceptor implements Interceptor {

    private NetworkLoadingListener loadingListener;
    /**
     * Keyed by a tag's path, compared with a request's first path segment. A later tag with the
     * same path replaces the earlier one. The tag is removed when one matching request finishes,
     * so each registration covers one request.
     */
    private ConcurrentHashMap<String, OkHttpTag> okHttpMap = new ConcurrentHashMap<>();
    /**
     * Holds the dialog objects returned by showLoading, keyed by the Request object that both
     * posted runnables capture.
     */
    private ConcurrentHashMap<Object, Object> dialogs = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper so that the listener's show and hide calls run on the UI thread, in
     * the order they were posted.
     */
    private Handler mDelivery;

    public HeTNetworkLoadingInterceptor() {
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public HeTNetworkLoadingInterceptor(NetworkLoadingListener progressListener) {
        this();
        this.loadingListener = progressListener;
    }

    public void setOkHttpTag(OkHttpTag okHttpTag) {
        if (okHttpTag != null) {
            okHttpMap.put(TextUtils.isEmpty(okHttpTag.getPath()) ? "" : okHttpTag.getPath(), okHttpTag);
        }
    }

    public void setLoadingListener(NetworkLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        final Request request = chain.request();
        try {

            if (request != null) {

                final String path = getPath(request);
                if (!TextUtils.isEmpty(path)) {
                    final OkHttpTag okHttpTag = okHttpMap.get(path);

                    if (loadingListener != null && okHttpTag != null && okHttpTag.canShowDialog()) {

                        // Show and hide are posted to the same main-thread queue in order, so the
                        // hide runnable runs after this one and finds the dialog already stored.
                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                Object dlg = loadingListener.showLoading(okHttpTag.getActivity(),okHttpTag.getShowMsg());
                                if (dlg != null) {
                                    dialogs.put(request, dlg);
                                }
                            }
                        });

                    }
                }
            }

            Response response = chain.proceed(request);
            return response;
        } catch (Exception e) {
            // Rethrown unchanged; the finally block still runs, so the indicator is hidden on
            // failures too.
            throw e;
        } finally {
            if (null != request && loadingListener != null) {
                final String path = getPath(request);
                if (!TextUtils.isEmpty(path)) {
                    // Removed rather than read, so the tag is used up by this request.
                    final OkHttpTag okHttpTag = okHttpMap.remove(path);

                    // Hiding is posted only when the tag has an activity, while showing depended
                    // on canShowDialog.
                    if (okHttpTag != null && okHttpTag.getActivity() != null) {

                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                if (request != null) {
                                    Object dlg = dialogs.remove(request);
                                    if (dlg!=null) {
                                        loadingListener.hideLoading(dlg);
                                    }
                                }
                            }
                        });

                    }

                }

            }


        }
    }

    private String getPath(Request request) {
        final HttpUrl httpUrl = request.url();
        String pathStr = null;
        if (httpUrl.pathSize() > 0) {
            pathStr = httpUrl.pathSegments().get(0);
            Logc.d(pathStr);
        }

        return pathStr;
    }
}
