package com.calsalio.bind.logic.api.bind.callback;

import com.calsalio.basic.model.DeviceBean;

/**
 * The caller's end of a bind flow: the bound device (type 1 from a QR code, 2 from a bind), or why
 * the flow failed.
 */
public interface IBindCallBack {
    void onSucess(DeviceBean deviceBean, int type);

    /**
     * The alternative to onSucess; the throwable carries why the flow failed.
     */
    void onFaild(Throwable throwable);
}
