/*
 * Finds a virtual gateway by polling the local server's gateway endpoint once per second on a
 * background thread until stopConfig is called. Each answer with code 0 and data copies the type,
 * subtype, product id and MAC into the stored product bean and passes that same bean to the
 * discover callback, so the device is reported again on every successful poll. setDeviceDiscover
 * and setDeviceProductBean must be called before startConfig, because the failure path and the
 * response handler use them directly.
 */
package com.calsalio.bind.logic.api.bind.modules.gateway;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.utils.CustomHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.bean.RouterBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Action1;

/**
 * 虚拟网关
 */
public class VirtualGateWayModuleImpl implements VirtualGateWayFactory<DeviceProductBean> {

    private IDeviceDiscover<DeviceProductBean> deviceDiscover;

    private ServerInfoBean server;

    private DeviceProductBean deviceProductBean;

    private Thread thread;

    /**
     * Loop flag for the polling thread; startConfig sets it back to true so that a stopped module
     * can be started again.
     */
    private boolean running = true;


    public void setDeviceDiscover(IDeviceDiscover<DeviceProductBean> deviceDiscover) {
        this.deviceDiscover = deviceDiscover;
    }

    public void setDeviceProductBean(DeviceProductBean deviceProductBean) {
        this.deviceProductBean = deviceProductBean;
    }


    @Override
    public void startConfig() throws Exception {
        running = true;
        // The server is cached here for requestHDLInfo; without a local IP the scan fails at once
        // and no thread starts.
        server = HeTBindApi.getInstance().getBindApi().getServerBean();
        if (server == null || server.getLocalServerIp() == null) {
            deviceDiscover.onScanFailed(new Exception("server null"));
            return;
        }

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (running) {
                        requestHDLInfo();
                        // Interrupting during this sleep throws InterruptedException and ends the
                        // loop, which lets stopConfig end the thread without waiting for the next
                        // check of running.
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.setName("VirtualGateWayModuleImpl");
        thread.start();

    }

    @Override
    public void stopConfig() {
        running = false;
        if (thread != null) {
            // The flag alone would only be seen after the current sleep; the interrupt cuts that
            // wait short.
            thread.interrupt();
        }
    }


    @Override
    public int getModuleId() {
        return 74;
    }


    @Override
    public void bind(DeviceProductBean deviceProductBean, OnBindCallBack callBack) {
        // Binding needs no device exchange: the bean is tagged as a gateway and reported as bound
        // at once.
        deviceProductBean.setModuleType(ModuleType.GATEWAY);
        callBack.onSucess(deviceProductBean);
    }

    private void requestHDLInfo() {

        Map<String, String> params = new HashMap<>();
        params.put("flag", "0");

        // One request per loop pass, to port 8888 of the cached server IP with flag=0.
        Observable<ResponseBody> bodyObservable = CustomHttpApi.doGet("http://" + server.getLocalServerIp() + ":8888",
                "/v1/gateway/huawei/hdl", params);
        bodyObservable.subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody responseBody) {
                try {
                    String result = responseBody.string();
                    final ApiResult<RouterBean> apiResult = GsonUtil.getInstance().toObject(result,
                            new TypeToken<ApiResult<RouterBean>>() {
                            }.getType());
                    // A non-success answer is a miss: polling goes on until the scan times out.
                    if (apiResult == null) {
                        Logc.i("gateway: no answer");
                    } else if (apiResult.getCode() == 0 && apiResult.getData() != null) {
                        RouterBean routerBean = apiResult.getData();
                        deviceProductBean.setDeviceTypeId(routerBean.getDeviceTypeId());
                        deviceProductBean.setDeviceSubtypeId(routerBean.getDeviceSubtypeId());
                        deviceProductBean.setProductId(routerBean.getProductId());
                        deviceProductBean.setDeviceMacAddr(routerBean.getDeviceMacAddr());
                        deviceDiscover.onDiscover(new DeviceProductBean[]{deviceProductBean});
                    }else {
                        Logc.i("gateway: " + apiResult.getMsg());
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
