package com.calsalio.basic.data.api.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The SDK's own cloud calls (user status, device id, network strategy) and file downloads.
 */
public class Api {
    private static final Api instance = new Api();

    interface Service {
        @GET("{path}")
        Observable<ApiResult> get(@Path("path") String path, @QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST("{path}")
        Observable<ApiResult> post(@Path("path") String path, @FieldMap Map<String, String> params);
    }

    public static Api getInstance() {
        return instance;
    }

    private Service service() {
        // A new service proxy on each call; none is cached here.
        return RetrofitManager.getRetrofit(null).create(Service.class);
    }

    /** The logged-in user; code 100021006 tells that the account logged in on another device. */
    public Observable<ApiResult<?>> get() {
        String path = "/v1/user/get";
        // Carries the access token and a timestamp but no signature.
        Map params = new HetParamsMerge().setPath(path).accessToken(true).timeStamp(true).getParams();
        return service().get(path, params).compose(RxSchedulers.io_main());
    }

    /** Registers the device id; the data may carry the device's test strategy "hetTest". */
    public Observable<ApiResult<String>> addImei(String imei) {
        String path = "/v1/app/imei/add";
        // This POST is signed with sign; getStrategy, a GET, uses signget.
        Map params = new HetParamsMerge().add("imei", imei).setPath(path).timeStamp(true).sign(true).getParams();
        return service().post(path, params).compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<Object>> getStrategy(String imei) {
        String path = "/v1/app/strategy/get";
        Map params = new HetParamsMerge().add("imei", imei).setPath(path).timeStamp(true).signget(true).getParams();
        return service().get(path, params).compose(RxSchedulers.io_main());
    }

    /** Saves the file at url under its own name. */
    public void download(String url, String saveDir, DownloadProgressListener listener) {
        // The name is the text after the last '/', query included: ".../a.apk?v=2" saves as
        // "a.apk?v=2". A url without '/' is used whole.
        download(url, saveDir, url.substring(url.lastIndexOf('/') + 1), listener);
    }

    /**
     * Saves the file at url as saveDir/fileName (a relative saveDir is under the external
     * storage) and tells the listener, on the main thread, its progress and then the local path,
     * all through one handler so that they come in that order.
     */
    public void download(String url, String saveDir, String fileName, DownloadProgressListener listener) {
        // A relative saveDir is resolved against external storage, an absolute one used as given.
        File dir = new File(saveDir).isAbsolute() ? new File(saveDir) : new File(Environment.getExternalStorageDirectory(), saveDir);
        // Progress, completion and failure all go through this one handler, so they arrive in the
        // order posted.
        Handler main = new Handler(Looper.getMainLooper());
        Observable.fromCallable(() -> save(url, new File(dir, fileName), (read, total, done) -> main.post(() -> listener.update(read, total, done))))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(listener::onStart)
                .subscribe(path -> main.post(() -> listener.onComplete(path)), e -> main.post(() -> listener.onFailed(e)));
    }

    private interface Progress {
        void update(long read, long total, boolean done);
    }

    private String save(String url, File file, Progress progress) throws IOException {
        // The result is not checked; a directory that could not be made fails at FileOutputStream
        // instead.
        file.getParentFile().mkdirs();
        // try-with-resources closes the response and its body on every way out, failure included.
        try (Response response = OkHttpManager.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("download failed: " + response.code() + " " + url);
            }
            ResponseBody body = response.body();
            // -1 when the server sends no length; the listener then gets total -1.
            long total = body.contentLength();
            long read = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    read += n;
                    // One update per read of at most 8192 bytes, each posted to the main thread: a
                    // 1 MiB file gives at least 128.
                    progress.update(read, total, false);
                }
            }
            // Sent after the streams close, so done=true means the file is fully written.
            progress.update(read, total, true);
        }
        return file.getAbsolutePath();
    }
}
