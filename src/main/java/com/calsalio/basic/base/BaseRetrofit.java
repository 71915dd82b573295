/*
 * Builds a Retrofit service of type T, for the interface class TUtil.getTT returns, through
 * RetrofitManager, and the constructor creates it right away into api. setContext supplies the
 * activity and a base OkHttpTag; the progress helpers clone that tag, set a path and options on
 * the clone and pass it to RetrofitManager.setOkHttp for the stored Retrofit. buildHttps and
 * buildHttp instead build a fresh Retrofit on a new OkHttp client for the HTTPS or HTTP host and
 * register it under the current tag.
 */
package com.calsalio.basic.base;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.basic.base.util.TUtil;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;

import retrofit2.Retrofit;

public class BaseRetrofit<T> {

    protected Activity activity; //回调是否存在，是否绑定到某个页面

    /**
     * Field initializers run before the constructor body, so clazz is already set when the
     * constructor calls api().
     */
    private Class<?> clazz = TUtil.getTT(this);
    protected T api;

    private OkHttpTag okHttpTag;

    private Retrofit retrofit;

    public  BaseRetrofit(){
        // Runs before setContext can be called, so this first lookup passes a null okHttpTag to
        // RetrofitManager.getRetrofit.
        api();
    }

    public T api(){
        api = getRetrofit(clazz);
        return api;
    }

    /**
     * Must be called before the progress and tag helpers below, because each clones okHttpTag, and
     * a null tag throws NullPointerException.
     */
    public void setContext(Activity activitiy) {
        this.activity = activitiy;
        okHttpTag = new OkHttpTag(activity.getClass().getName());
        okHttpTag.setActivity(activity);
    }

    public T getRetrofit(Class clazz) {
        retrofit = RetrofitManager.getRetrofit(okHttpTag);
        if (retrofit == null) {
            // A null from RetrofitManager fails here with a message, instead of later inside
            // create.
            throw new NullPointerException("createRetrofit method can't return null !");
        }

        return (T) retrofit.create(clazz);
    }

    /**
     * https
     */
    public T buildHttps() {
        Retrofit.Builder builder = RetrofitManager.getRetrofitBuilder(OkHttpManager.newOkHttp(), AppGlobalHost.getHttps());
        // The new instance stays local; the retrofit field that setOkTag uses still holds the one
        // from getRetrofit.
        Retrofit retrofit = builder.build();
        RetrofitManager.createRetrofit(retrofit, okHttpTag);
        return (T) retrofit.create(clazz);
    }

    /**
     * http
     */
    public T buildHttp() {
        Retrofit.Builder builder = RetrofitManager.getRetrofitBuilder(OkHttpManager.newOkHttp(), AppGlobalHost.getHttp());
        Retrofit retrofit = builder.build();
        RetrofitManager.createRetrofit(retrofit, okHttpTag);
        return (T) retrofit.create(clazz);
    }

    /**
     * 不显示 ProgressBar
     *
     * @param path
     */
    public void noProgressBar(String path) {
        noProgressBar(path, null);
    }

    public void noProgressBar(String path, String msg) {
        // Each helper works on a clone, so per-path settings leave okHttpTag itself unchanged; a
        // null or empty msg keeps the clone's own message.
        OkHttpTag tag = okHttpTag.clone();
        tag.setPath(path);
        if (!TextUtils.isEmpty(msg)) tag.setShowMsg(msg);
        tag.setNeedProgressBar(false);
        setOkTag(tag);
    }

    /**
     * 显示 ProgressBar
     *
     * @param path
     */
    public void needProgressBar(String path) {
        OkHttpTag tag = okHttpTag.clone();
        tag.setPath(path);
        tag.setNeedProgressBar(true);
        setOkTag(tag);
    }

    /**
     * 设置 Tag
     *
     * @param tags
     * @param path
     */
    public void setTag(Object tags, String path) {
        OkHttpTag tag = okHttpTag.clone();
        tag.setPath(path);
        tag.setTag(tags);
        tag.setNeedProgressBar(true);
        setOkTag(tag);
    }

    /**
     * 设置关联的 Activity 并显示 ProgressBar
     *
     * @param path
     */
    public void setActivity(Activity act, String path) {
        OkHttpTag tag = okHttpTag.clone();
        tag.setPath(path);
        okHttpTag.setActivity(act);
        tag.setNeedProgressBar(true);
        setOkTag(tag);
    }

    /**
     * 设置 ProgressBar 的提示消息
     *
     * @param msg
     * @param path
     */
    public void setProgressMessage(Activity act, String msg, String path) {
        if (act != null) {
            // setActivity runs first and updates okHttpTag, so the clone taken next already
            // carries act; setOkTag is then called twice, once with the progress bar flag and once
            // with msg.
            setActivity(act, path);
        }
        OkHttpTag tag = okHttpTag.clone();
        tag.setPath(path);
        tag.setShowMsg(msg);
        setOkTag(tag);
    }

    private void setOkTag(OkHttpTag tag) {
        // Skipped while no Retrofit has been obtained; since getRetrofit throws rather than return
        // null, the field is set once construction succeeds.
        if (retrofit != null) {
            RetrofitManager.setOkHttp(retrofit, tag);
        }
    }

}
