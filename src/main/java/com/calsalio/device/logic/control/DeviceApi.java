/*
 * Wraps device-related server endpoints as Rx Observables built on the Retrofit DeviceService.
 * Each method takes its path from DeviceBizConfigPath.DeviceControl and builds the parameters with
 * HetParamsMerge, setting the https, sign, access-token and timestamp flags. It then calls the
 * matching DeviceService method and composes a transformer from RxSchedulers. getApi hands out one
 * shared instance but replaces its service on every call. Whether parameters travel as a query
 * string or as form fields is decided by DeviceService, not here.
 */
package com.calsalio.device.logic.control;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.logic.bean.DeviceShareUserBean;
import com.calsalio.device.logic.bean.DigitalBean;
import com.calsalio.device.logic.utils.DeviceBizConfigPath;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class DeviceApi {
    /**
     * Single shared instance, created lazily in getApi.
     */
    private static DeviceApi api;
    private DeviceService apiService;

    /**
     * Builds the DeviceService from RetrofitManager and tags its OkHttp requests with this class's
     * name.
     */
    private void createapi() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(DeviceService.class);
    }

    /**
     * Creates the instance once under a class lock. It then calls createapi on every call, so
     * apiService is replaced each time an instance is handed out.
     */
    public static DeviceApi getApi() {
        if (api == null) {
            synchronized (DeviceApi.class) {
                if (api == null) {
                    api = new DeviceApi();
                }
            }
        }
        api.createapi();
        return api;
    }

    /**
     * 获取绑定列表
     */
    public Observable<List<DeviceBean>> getDeviceList() {
        // Sent as GET query parameters. It composes _io_main, as getDeviceConfig does, while every
        // other call here composes io_main.
        String path = DeviceBizConfigPath.DeviceControl.GETBIND;
        // HetParamsMerge collects the keys and flags, and getParams yields the map passed to
        // Retrofit; each method below repeats this pattern with its own path and keys.
        Map<String, String> queryMap = new HetParamsMerge()
                .add("appType", "1")
                .add("version", "1.1")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Observable
                observable = apiService.getDeviceList(path, queryMap);
        return observable.compose(RxSchedulers._io_main());
    }

    /**
     * Returns the response body as a raw String, which BleControlDelegate parses itself. productId
     * and type are turned into strings and posted as form fields.
     */
    public Observable<String> getProtocolListByProductId(String productId, String protocolDate, int type) {
        String path = DeviceBizConfigPath.DeviceControl.GETPROTOCOLLISTBYPRODUCTID;
        Map<String, String> queryMap = new HetParamsMerge()
                .add("productId", productId)
                .add("protocolDate", protocolDate)
                .add("appType", "1")
                .add("type", String.valueOf(type))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Observable
                observable = apiService.getProtocolListByProductId(path, queryMap);
        return observable.compose(RxSchedulers.
                io_main());
    }

    /**
     * 设备配置
     */
    public Observable<ApiResult<String>> setConfig(String deviceId, String source, String json) {
        // One of three calls built with sign(true), along with invite and del; the settings travel
        // as a single json form field.
        String path = DeviceBizConfigPath.DeviceControl.SETCONFIG;
        Map<String, String> queryMap = new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("source", source)
                .add("json", json)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Observable
                observable = apiService.setConfig(path, queryMap);
        return observable.compose(RxSchedulers.io_main());
    }

    /**
     * 根据用户令牌、设备id获取设备信息
     */
    public Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceId) {
        // A GET with appType and deviceId only; the body is wrapped in ApiResult.
        String path = DeviceBizConfigPath.DeviceControl.GETDEVICEINFO;
        Map<String, String> queryMap = new HetParamsMerge()
                .add("appType", "1")
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Observable
                observable = apiService.getDeviceInfo(path, queryMap);
        return observable.compose(RxSchedulers.io_main());
    }

    /**
     * 获取设备配置信息
     */
    public Observable<ApiResult<Object>> getConfig(String deviceId) {
        // getConfig, getRun and getErrorData send the same parameters, just deviceId plus the
        // shared flags, as a GET query and differ only in path.
        String path = DeviceBizConfigPath.DeviceControl.GETCONFIG;
        Map<String, String> queryMap = new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Observable
                observable = apiService.getConfig(path, queryMap);
        return observable.compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<Object>> getRun(String deviceId) {
        // Same parameter set as getConfig, against the GETRUN path.
        String path = DeviceBizConfigPath.DeviceControl.GETRUN;
        Map<String, String> queryMap = new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Observable
                observable = apiService.getRun(path, queryMap);
        return observable.compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<Object>> getErrorData(String deviceId) {
        // Same parameter set as getConfig, against the GETERRORDATA path.
        String path = DeviceBizConfigPath.DeviceControl.GETERRORDATA;
        Map<String, String> queryMap = new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Observable
                observable = apiService.getErrorData(path, queryMap);
        return observable.compose(RxSchedulers.io_main());
    }


    /**
     * 上传蓝牙设备上传的数据
     */
    public Observable<ApiResult<String>> uploadBleData(String deviceId, String data) {
        // The data string is posted as a form field exactly as given.
        String path = DeviceBizConfigPath.DeviceControl.UPLOADBLEDATA;
        Map<String, String> queryMap = new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("data", data)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Observable
                observable = apiService.uploadBleData(path, queryMap);
        return observable.compose(RxSchedulers.io_main());
    }

    /************************设备用户授权************************/
    /**
     * 获取设备授权用户
     */
    public Observable<ApiResult<List<DeviceAuthUserBean>>> getDeviceAuthUser(String deviceId) {
        // Although it only reads, DeviceService declares it as a form POST, so deviceId goes in
        // the request body.
        String path = DeviceBizConfigPath.DeviceControl.GETDEVICEAUTHUSER;
        Map<String, String> queryMap = new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Observable
                observable = apiService.getDeviceAuthUser(path, queryMap);
        return observable.compose(RxSchedulers.io_main());
    }

    /**
     * 根据账号，设备信息 获取用户信息来判定是否能授权
     */
    public Observable<ApiResult<DeviceShareUserBean>> getUserByAccount(String account, String deviceId) {
        // Both account and deviceId are posted as form fields; the result carries the user found
        // for that account.
        String path = DeviceBizConfigPath.DeviceControl.GETUSERBYACCOUNT;
        Map<String, String> queryMap = new HetParamsMerge()
                .add("account", account)
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Observable
                observable = apiService.getUserByAccount(path, queryMap);
        return observable.compose(RxSchedulers.io_main());
    }

    /**
     * 邀请授权操作
     */
    public Observable<ApiResult<String>> invite(String account, String deviceId) {
        // Built with sign(true), like setConfig and del, since it changes who can use the device.
        String path = DeviceBizConfigPath.DeviceControl.INVITE;
        Map<String, String> queryMap = new HetParamsMerge()
                .add("account", account)
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Observable
                observable = apiService.invite(path, queryMap);
        return observable.compose(RxSchedulers.io_main());
    }

    /**
     * 取消授权
     */
    public Observable<ApiResult<String>> del(String userId, String deviceId) {
        // Built with sign(true); userId names the user whose access is removed from deviceId.
        String path = DeviceBizConfigPath.DeviceControl.DEL;
        Map<String, String> queryMap = new HetParamsMerge()
                .add("userId", userId)
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Observable
                observable = apiService.del(path, queryMap);
        return observable.compose(RxSchedulers.io_main());
    }

    /***************************数字化**************************/
    public Observable<DigitalBean> getDeviceConfig(String productId) {
        // The product id goes under the "name" key, and this is the only call built with
        // accessToken(false).
        String path = DeviceBizConfigPath.DeviceControl.GET_DIGITAL_PATH;
        Map<String, String> queryMap = new HetParamsMerge()
                .add("name", productId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .getParams();
        Observable
                observable = apiService.getDigitalValue(path, queryMap);
        return observable.compose(RxSchedulers._io_main());
    }


}
