package com.calsalio.device.logic.detail;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;

import java.util.List;

import rx.Observable;

/**
 * MVP contract for device detail: the Model wraps server calls, the View shows tips, and the
 * Presenter drives them.
 */
public interface DeviceDetailContract {

    /**
     * Model methods return raw ApiResult wrappers, unlike DetailApi which already returns
     * unwrapped payload types.
     */
    interface Model extends BaseModel {

        /**
         * 获取设备详情
         */
        Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceId);

        /**
         * 修改设备信息
         */
        Observable<ApiResult> update(String deviceId, String deviceName, String roomId);

        /**
         * 解绑设备
         *
         * @param deviceId
         */
        Observable<ApiResult> unbind(String deviceId);

        /**
         * 解除共享设备
         *
         * @param deviceId
         * @param userId
         */
        Observable<ApiResult> unsharebind(String deviceId, String userId);

        /**
         * 检测固件升级
         *
         * @param deviceId 设备id
         */
        Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerion(String deviceId);

        /**
         * confirm
         *
         * @param deviceId
         * @param deviceVersionId
         * @param deviceVersionType 升级模块
         */
        Observable<ApiResult> confirmUpdate(String deviceId, String deviceVersionId, String deviceVersionType);

        /**
         * 查看升级进度
         *
         * @param deviceId
         * @param deviceVersionType 设备版本类型
         */
        Observable<ApiResult<FirewareUpdateProgressBean>> firewareUpdateProgress(String deviceId, String deviceVersionType);


        /**
         * 确认升级成功
         *
         * @param deviceId
         * @param deviceVersionId
         */
        Observable<ApiResult> firewareConfirmSuccess(String deviceId, String deviceVersionId);


        /**
         * 房间列表
         */
        Observable<ApiResult<List<RoomBean>>> getRoomList(String familyId, String houseId);

        /**
         * 添加房间
         *
         * @param name
         */
        Observable<ApiResult<String>> addRoom(String name, String familyId);

        /**
         * delete
         *
         * @param id
         */
        Observable<ApiResult<String>> deleteRoom(String id);
    }

    interface View extends BaseView {

        /**
         * @param text 提示文字
         */
        void tips(String text);
    }

    /**
     * Holds the upgrade helper for subclasses; onStart does nothing, so loading begins only when a
     * subclass calls these methods.
     */
    abstract class Presenter extends BasePresenter<Model, View> {

        /**
         * Not set by this class; subclasses supply it before upgrade methods use it.
         */
        protected IDeviceUpgrade deviceUpgrade;

        @Override
        public void onStart() {

        }

        /**
         * 获取设备部分信息
         *
         * @param deviceId
         */
        public abstract void getDeviceInfo(String deviceId);

        /**
         * 信息更新
         *
         * @param deviceId
         * @param name
         */
        public abstract void update(String deviceId, String name, String roomId);

        /**
         * 设备解绑
         *
         * @param deviceId
         */
        public abstract void unbind(String deviceId);

        /**
         * 删除分享设备
         *
         * @param deviceId
         * @param userId
         */
        public abstract void unsharebind(String deviceId, String userId);

        /**
         * 检测固件升级
         *
         * @param deviceId 设备id
         */
        public abstract void checkFirewareVerion(String deviceId);

        /**
         * confirm
         *
         * @param deviceId
         * @param deviceVersionType 升级模块
         */
        public abstract void confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId);

        /**
         * 查看升级进度
         *
         * @param deviceId
         * @param deviceVersionType 设备版本类型
         */
        public abstract void firewareUpdateProgress(String deviceId, String deviceVersionType);


        /**
         * 确认升级成功
         *
         * @param deviceId
         * @param deviceVersionType
         */
        public abstract void firewareConfirmSuccess(String deviceId, String deviceVersionType);


        /**
         * 房间列表
         */
        public abstract void getRoomList(String familyId, String houseId);

        /**
         * 添加房间
         *
         * @param name
         */
        public abstract void addRoom(String name, String familyId);

        /**
         * 删除房间
         *
         * @param id
         */
        public abstract void deleteRoom(String id);
    }
}
