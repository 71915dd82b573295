/*
 * Callback contract through which a bind flow reports progress, the bound DeviceBean on success,
 * or a failure message.
 */
package com.calsalio.bind.logic.sdk.callback;

import com.calsalio.basic.model.DeviceBean;

public interface OnBindListener {
    /**
     * 进度
     */
    void onBindProgress(int progress);

    /**
     * 绑定成功
     */
    void onBindSucess(DeviceBean deviceBean);

    /**
     * 绑定失败
     */
    void onBindFailed(String msg);
}
