package com.calsalio.bind.logic.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.bean.BindSucessBean;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.logic.bean.RouterBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceHotProductBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.Const;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import rx.Observable;

/**
 * The bind requests to the cloud. Every answer arrives on the main thread; those that hand on the
 * data alone end in an error for a code other than 0.
 */
public class ApiBind {
    private static ApiBind instance;
    /**
     * The tag marks these requests as ApiBind's own.
     */
    private final BindService api = RetrofitManager.getRetrofit(new OkHttpTag(ApiBind.class.getName())).create(BindService.class);

    public static synchronized ApiBind getInstance() {
        if (instance == null) {
            instance = new ApiBind();
        }
        return instance;
    }

    /** The request's parameters; null values are left out, and a POST is signed. */
    private static Map<String, String> params(String path, boolean post, String... keyValues) {
        HetParamsMerge merge = new HetParamsMerge();
        // keyValues alternate key and value; an odd count fails when the missing value is read.
        for (int i = 0; i < keyValues.length; i += 2) {
            // A null value leaves its key out altogether, as with getProductByBarCode's null
            // productId.
            if (keyValues[i + 1] != null) {
                merge.add(keyValues[i], keyValues[i + 1]);
            }
        }
        return merge.setPath(path).isHttps(true).sign(post).accessToken(true).timeStamp(true).getParams();
    }

    public Observable<DeviceAllDataBean> getAllDeviceData() {
        String path = Const.StepPath.DEVICETYPE_V1_PATH;
        return api.getDeviceAllData(path, params(path, false, Const.StepParam.APPTYPE, "1", Const.StepParam.DATAVERSION, "0"))
                .compose(RxSchedulers.<DeviceAllDataBean>_io_main());
    }

    public Observable<List<DeviceHotProductBean>> getHotDeviceData() {
        String path = Const.StepPath.DEVICETYPE_HOT_V1_PATH;
        return api.getHotDeviceData(path, params(path, false, Const.StepParam.APPTYPE, "1"))
                .compose(RxSchedulers.<List<DeviceHotProductBean>>_io_main());
    }

    /** Whether this user has bound the device of this MAC. */
    public Observable<Boolean> isBind(int productId, String mac) {
        String path = Const.StepPath.IS_BIND_V1_PATH;
        return api.isBind(path, params(path, false, Const.StepParam.PRODUCTID, String.valueOf(productId), Const.StepParam.MAC, mac))
                .compose(RxSchedulers.<Boolean>_io_main());
    }

    /** A parameter of the cloud's, such as the AP password of a device family (its radio cast name). */
    public Observable<ParamValueBean> getValueForKey(String key) {
        String path = Const.StepPath.GET_BIND_HTML5_PATH;
        return api.getParamValue(path, params(path, false, "name", key)).compose(RxSchedulers.<ParamValueBean>_io_main());
    }

    /** The host of the bind help pages. */
    public Observable<ApiResult<ParamValueBean>> getParamValue() {
        String path = Const.StepPath.GET_BIND_HTML5_PATH;
        // io_main hands on the whole ApiResult, so the caller reads code and msg itself.
        return api.getParamValue(path, params(path, false)).compose(RxSchedulers.<ApiResult<ParamValueBean>>io_main());
    }

    public Observable<BindSucessBean> bind(DeviceProductBean device) {
        String path = Const.StepPath.BIND_PATH;
        return api.bind(path, params(path, true,
                Const.StepParam.MAC, device.getDeviceMacAddr(),
                Const.StepParam.PRODUCTID, String.valueOf(device.getProductId()),
                Const.StepParam.DEVICETYPEID, String.valueOf(device.getDeviceTypeId()),
                Const.StepParam.DEVICESUBTYPEID, String.valueOf(device.getDeviceSubtypeId()),
                Const.StepParam.BINDTYPE, String.valueOf(device.getBindType()),
                Const.StepParam.BINDCODE, device.getBindCode(),
                Const.StepParam.TIMEZONE, String.valueOf(TimeZone.getDefault().getRawOffset() / 3600000)))
                .compose(RxSchedulers.<BindSucessBean>_io_main());
    }

    /** The server Wi-Fi devices report to. */
    public Observable<ServerInfoBean> getBindConfig() {
        String path = Const.StepPath.GET_BIND_CONFIG_PATH;
        return api.getBindConfig(path, params(path, false)).compose(RxSchedulers.<ServerInfoBean>_io_main());
    }

    /** Code 0 with the device once it is bound, code 0 without data while the cloud waits for it. */
    public Observable<ApiResult<DeviceBean>> getBindStatus1(String deviceId) {
        String path = Const.StepPath.GET_BIND_STATE_PATH;
        // io_main is used here so a code-0 answer without data stays a waiting state instead of
        // becoming an error.
        return api.getBindState(path, params(path, false, Const.StepParam.DEVICEID, deviceId))
                .compose(RxSchedulers.<ApiResult<DeviceBean>>io_main());
    }

    /** @param type the ordinal of BleModuleTwoRomImpl.VersionType */
    public Observable<ApiResult> setBleVersion(DeviceProductBean device, String version, int type) {
        String path = Const.StepPath.SET_BLE_VERSION_PATH;
        // The "type" key is written out here; it has no constant in Const.StepParam.
        return api.setBleVersion(path, params(path, true, Const.StepParam.DEVICEID, device.getDeviceId(),
                Const.StepParam.VERSION, version, "type", String.valueOf(type))).compose(RxSchedulers.<ApiResult>io_main());
    }

    /** @return the productId of each MAC, under the MAC */
    public Observable<ApiResult<Map>> getProductIdByMac(String mac) {
        String path = Const.StepPath.GET_GETPRODUCTIDBYMAC_PATH;
        return api.getProductIdByMac(path, params(path, false, Const.StepParam.MACS, mac)).compose(RxSchedulers.<ApiResult<Map>>io_main());
    }

    public Observable<ApiResult<DeviceProductBean>> getProductByIdOrCode(String productId, String barCode) {
        String path = Const.StepPath.GET_BIND_PRODUCT_CODE_PATH;
        return api.getProduct(path, params(path, false, Const.StepParam.PRODUCTID, productId, Const.StepParam.BARCODE, barCode))
                .compose(RxSchedulers.<ApiResult<DeviceProductBean>>io_main());
    }

    public Observable<ApiResult<DeviceProductBean>> getProductByBarCode(String barCode) {
        // The productId key is left out, so the bar code alone is sent.
        return getProductByIdOrCode(null, barCode);
    }

    /** Lets this user bind the devices behind a LAN gateway. */
    public Observable<RouterBean> authDevice(String mac, String productId) {
        String path = Const.StepPath.GET_AUTHDEVICE_PATH;
        return api.authDevice(path, params(path, true, Const.StepParam.MAC, mac, Const.StepParam.PRODUCTID, productId))
                .compose(RxSchedulers.<RouterBean>_io_main());
    }
}
