package com.calsalio.hetbleotasdk.manager;

import android.content.Context;

import com.calsalio.hetbleotasdk.callback.IOtaProcedure;
import com.calsalio.hetbleotasdk.model.OtaConfig;

/**
 * <p>蓝牙与Mcu统一管理协议，由具体的蓝牙或者MCU具体继承</p>
 * <p>  1、此接口的子类们顾名思义，就是用来进行某个步骤的OTA</p>
 *
 */
public interface IOtaManager {
    /**
     * Type codes returned by getType(); OtaManager queues every MCU manager before every BLE
     * manager.
     */
    int TYPE_BLE = 1;
    int TYPE_MCU = 2;

    /**
     * 返回该Manager的类型
     * 一般是蓝牙Ota或者Mcu Ota
     * @return 类型
     */
    int getType();

    /**
     * Ota 准备
     * @param mConfig
     */
    public void prepare(OtaConfig mConfig);

    /**
     * 开始操作该Ota 流程
     * @param uiProcedure
     */
    public void startOta(IOtaProcedure uiProcedure);


    /**
     * 初始化
     * @param context
     */
    public void init(Context context);

    /**
     * 销毁操作
     */
    public void destroy();

    /**
     * 取消Ota
     */
    public void cancel();

}
