/*
 * Offers a scan step and a bind step for a virtual gateway as RxJava Observables whose work runs
 * synchronously when they are subscribed. startScan checks that the bind bean, its activity, data,
 * router and router SSID are present, failing the stream with a message on the first one missing,
 * and otherwise emits data. startBind checks the device and callback, reports success to the
 * callback and then emits the device. Both streams finish inside their subscribe call, so the stop
 * methods have nothing to cancel.
 */
package com.calsalio.bind.logic.api.bind.modules.gateway;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.utils.CustomHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.bind.bean.BindBean;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.api.bind.callback.OnScanCallBack;
import com.calsalio.bind.logic.api.bind.factory.BindFactory;
import com.calsalio.bind.logic.bean.RouterBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class VirtualGateWayImpl extends BindFactory<DeviceProductBean> {

    @Override
    public Observable<DeviceProductBean> startScan(final BindBean<DeviceProductBean> bean, OnScanCallBack<DeviceProductBean> scanCallBack) {
        // Each subscription reruns the checks and emits again.
        Observable<DeviceProductBean> scanResultOb = Observable.create(new Observable.OnSubscribe<DeviceProductBean>() {
            @Override
            public void call(Subscriber<? super DeviceProductBean> subscriber) {
                {
                    // Checks run in this order and stop at the first failure, so only one error is
                    // reported per subscription.
                    if (bean == null) {
                        subscriber.onError(new Exception("BindBean is null."));
                        return;
                    }
                    if (bean.getActivity() == null) {
                        subscriber.onError(new Exception("BindBean.activity is null"));
                        return;
                    }
                    if (bean.getData() == null) {
                        subscriber.onError(new Exception("BindBean.data is null"));
                        return;
                    }
                    if (bean.getData().getRouter() == null) {
                        subscriber.onError(new Exception("indBean.data.router is null"));
                        return;
                    }

                    if (TextUtils.isEmpty(bean.getData().getRouter().getSsid())) {
                        subscriber.onError(new Exception("BindBean.data.router.ssid is null"));
                        return;
                    }

                    try {
                        // Emits data, a value this method does not set and not bean's own data, so
                        // the result depends on what the factory holds when the stream is
                        // subscribed.
                        subscriber.onNext(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    } finally {
                        subscriber.onCompleted();
                    }

                }
            }
        });

        return scanResultOb;
    }

    @Override
    public Observable<DeviceProductBean> startBind(final DeviceProductBean bean, final OnBindCallBack<DeviceProductBean> bindCallBack) {
        // Nothing happens until subscription, and each subscriber triggers the callback again.
        Observable<DeviceProductBean> scanResultOb = Observable.create(new Observable.OnSubscribe<DeviceProductBean>() {
            @Override
            public void call(Subscriber<? super DeviceProductBean> subscriber) {
                {
                    if (bean == null) {
                        subscriber.onError(new Exception("BindBean is null."));
                        return;
                    }
                    if (bindCallBack == null) {
                        subscriber.onError(new Exception("bindCallBack is null."));
                        return;
                    }
                    // The callback hears of success before subscribers receive the device, so
                    // callback code runs first.
                    bindCallBack.onSucess(bean);
                    subscriber.onNext(bean);
                    subscriber.onCompleted();

                }
            }
        });

        return scanResultOb;
    }


    @Override
    public void stopScan() {
    }

    @Override
    public void stopBind() {
    }


    /**
     * Sends a GET to port 8888 on the bind API's local server IP with flag=0 and decodes the body
     * as ApiResult<RouterBean>; only a code of 0 counts as success, and request errors are only
     * logged.
     */
    private void requestHDLInfo() {

        final ServerInfoBean server = HeTBindApi.getInstance().getBindApi().getServerBean();
        Map<String, String> params = new HashMap<>();
        params.put("flag", "0");

        Observable<ResponseBody> bodyObservable = CustomHttpApi.doGet("http://" + server.getLocalServerIp() + ":8888",
                "/v1/gateway/huawei/hdl", params);
        bodyObservable.subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody responseBody) {
                try {
                    // Reading the body can throw IOException, which is printed and otherwise
                    // ignored.
                    String result = responseBody.string();
                    final ApiResult<RouterBean> apiResult = GsonUtil.getInstance().toObject(result,
                            new TypeToken<ApiResult<RouterBean>>() {
                            }.getType());
                    if (apiResult != null && apiResult.getCode() == 0) {
                        RouterBean deviceBean = apiResult.getData();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.i(throwable.toString());
            }
        });
    }


}
