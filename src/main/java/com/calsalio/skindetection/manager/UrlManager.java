/*
 * Picks and loads the H5 control page for a device into an HtmlFiveManager. Product-model devices
 * get a bundled asset page chosen by device type and subtype. Other devices get a plugin requested
 * from HetH5SdkManager, and RxManage events keyed by product id deliver its local directory, which
 * becomes a file URL plus a page name. smallScreenShowType 1 selects the button list, 3 selects
 * the menu detail page with menuId, and any other value selects the index page.
 */
package com.calsalio.skindetection.manager;

import android.content.Context;
import android.net.Uri;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.h5.sdk.manager.HtmlFiveManager;
import com.calsalio.skindetection.interf.LoadListener;

import java.io.File;

/**
 * h5插件控制
 */
public class UrlManager {
    /**
     * Static and shared across calls: each matching device overwrites it, and the value stays for
     * later calls.
     */
    private static String url = "file:///android_asset/soybean/page/appBtnList.html";

    /**
     * Example: type 65, subtype 1 with showType 1 loads healthPot/page/appBtnList.html; with
     * showType 3 it loads healthPot/page/index.html, since only 1 picks the button list here.
     */
    private static void loadVirtualUrlFromDeviceBean(int smallScreenShowType, DeviceBean item, HtmlFiveManager manager) {
        if (item != null) {
            if (item.getDeviceTypeId() == 72 && item.getDeviceSubtypeId() == 2) {
                url = smallScreenShowType == 1 ? "file:///android_asset/soybean-rsd/page/appBtnList.html" : "file:///android_asset/soybean-rsd/page/index.html";
            }

            if (item.getDeviceTypeId() == 65 && item.getDeviceSubtypeId() == 1) {
                url = smallScreenShowType == 1 ? "file:///android_asset/healthPot/page/appBtnList.html" : "file:///android_asset/healthPot/page/index.html";
            }

            if (item.getDeviceTypeId() == 17 && item.getDeviceSubtypeId() == 2) {
                url = smallScreenShowType == 1 ? "file:///android_asset/smartfan/page/appBtnList.html" : "file:///android_asset/smartfan/page/index.html";
            }
        }
        // If item is null or matches no pair, the URL left by the previous call is loaded, which
        // on the first call is the default soybean button list.
        manager.loadUrl(url);
    }

    public static void loadUrlFromDeviceBean(int smallScreenShowType, int menuId, Context context, DeviceBean deviceBean, HtmlFiveManager htmlFiveManager, LoadListener listener) {

        // The asset branch loads at once and reports success synchronously, with no download step.
        if (ProductManager.isProductModel(deviceBean)) {
            loadVirtualUrlFromDeviceBean(smallScreenShowType, deviceBean, htmlFiveManager);
            if (listener != null) listener.loadSuccess();
        } else {
            // Removes any subscriptions for this product's event names before new ones are
            // registered.
            unRegisterUrl(deviceBean);
            RxManage.getInstance().register("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS" + deviceBean.getProductId(), localPathObject -> {
                // If htmlFiveManager is null, nothing is loaded and loadSuccess is not called.
                if (null != htmlFiveManager) {
                    String localPath = (String) localPathObject;
                    String url = Uri.fromFile(new File(localPath)).toString();
                    if (smallScreenShowType != 3) {
                        url = url + (smallScreenShowType == 1 ? "/appBtnList.html" : "/index.html");//切换控制风格
                    } else {
                        // Example: showType 3 with menuId 5 appends "/menuDetail.html?menuId=5".
                        url = url + "/menuDetail.html?menuId=" + menuId;
                    }
                    htmlFiveManager.loadUrl(url);
                    if (listener != null) listener.loadSuccess();
                }
            });
            // A failure is posted as "h5_download_error" with a value of 1.
            RxManage.getInstance().register("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + deviceBean.getProductId(), error -> RxManage.getInstance().post("h5_download_error", 1));
            // Both subscriptions are registered before the request, so a result posted during
            // getH5Plug still has a handler.
            HetH5SdkManager.getInstance().getH5Plug(context, deviceBean);
        }

    }

    /**
     * Must get a device with the same product id used when registering, as the event names are
     * built from it.
     */
    public static void unRegisterUrl(DeviceBean deviceBean) {
        RxManage.getInstance().unregister("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS" + deviceBean.getProductId());
        RxManage.getInstance().unregister("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + deviceBean.getProductId());
    }
}
