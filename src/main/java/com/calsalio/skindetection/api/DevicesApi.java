/*
 * Downloads the device-type catalogue. getDeviceAllData reports the dataVersion of the locally
 * held DeviceAllDataBean and calls BindService from the bind module through a Retrofit proxy. The
 * path comes from Const.StepPath rather than a literal, and getInstance shares one lazily created
 * instance.
 */
package com.calsalio.skindetection.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.logic.api.BindService;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.constant.Const;

import java.util.Map;

import retrofit2.Retrofit;
import rx.Observable;

public class DevicesApi {
    private static DevicesApi instance = null;
    private BindService apiService;

    public DevicesApi() {
        OkHttpTag okHttpTag = new OkHttpTag(getClass().getName());
        Retrofit retrofit = RetrofitManager.getRetrofit(okHttpTag);
        apiService = retrofit.create(BindService.class);
    }

    public static DevicesApi getInstance() {
        if (instance == null) {
            synchronized (DevicesApi.class) {
                if (instance == null) {
                    instance = new DevicesApi();
                }
            }
        }
        return instance;
    }

    public Observable<ApiResult<DeviceAllDataBean>> getDeviceAllData() {
        // The endpoint path is read from the bind module's constants, so it follows whatever that
        // module defines.
        String url = Const.StepPath.DEVICETYPE_V1_PATH;
        Map<String, String> params = new HetParamsMerge().add("appType", "1")
                .add("dataVersion", getDataVersion())
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return apiService.getDeviceAllData(url, params).compose(RxSchedulers.<ApiResult<DeviceAllDataBean>>io_main());
    }

    /**
     * Falls back to "0" when DeviceAllDataBean.getData() returns null; otherwise the held bean's
     * dataVersion is sent, so a stored version 12 becomes "12".
     */
    private String getDataVersion() {
        String version = "0";
        DeviceAllDataBean deviceAllData = DeviceAllDataBean.getData();
        if (deviceAllData != null) {
            version = String.valueOf(deviceAllData.getDataVersion());
        }
        return version;
    }
}
