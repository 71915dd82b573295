/*
 * Drives the device detail screen's requests: each request method subscribes to the matching
 * DeviceDetailModel Observable, hands the Subscription to mRxManage, and on a successful reply
 * posts the payload on mRxManage under a string key such as "GETDEVICEINFO" or "ADDROOM" for
 * listeners to pick up. Request errors are only printed, except in firewareConfirmSuccess, which
 * also shows the message and reports the failure. Firmware upgrades run through a separate path:
 * initUiUpgrade must come first to pick a module factory from DeviceUpgradeManager, after which
 * startDeviceUpgrade hands off to it and stopUpgrade releases it. Progress and confirm replies are
 * forwarded to the inherited deviceUpgrade callback whenever it is set.
 */
package com.calsalio.device.logic.detail;

import android.content.Context;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;

import java.util.List;

import rx.functions.Action1;

public class DeviceDetailPresent extends DeviceDetailContract.Presenter {

    /**
     * Static, so the factory chosen through one presenter is shared by every instance;
     * initUiUpgrade overwrites it, and startDeviceUpgrade and stopUpgrade read it.
     */
    private static IModuleUpgradeFactory moduleUpgradeFactory;

    @Override
    public void getDeviceInfo(String deviceId) {
        mRxManage.add(mModel.getDeviceInfo(deviceId).subscribe(new Action1<ApiResult<DeviceBean>>() {
            @Override
            public void call(ApiResult<DeviceBean> s) {
                // Success here is judged by non-null data alone; the reply code is not checked, so
                // a reply with a non-zero code but with data is still posted.
                if(s!=null&&s.getData()!=null) {
                    mRxManage.post("GETDEVICEINFO", s.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
            }
        }));
    }

    @Override
    public void unbind(String deviceId) {
        mRxManage.add(mModel.unbind(deviceId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult s) {
                // unbind and unsharebind both post under the same "unbind" key, so a listener
                // cannot tell which removal finished; the data is posted as is, even when null,
                // and the tip "解除成功" ("removal succeeded") is shown after the post.
                if (s != null && s.getCode() == 0) {
                    mRxManage.post("unbind", s.getData());

                    mView.tips("解除成功");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
            }
        }));
    }

    @Override
    public void unsharebind(String deviceId,String userId) {
        mRxManage.add(mModel.unsharebind(deviceId,userId).subscribe(new Action1<ApiResult>() {
                          @Override
                          public void call(ApiResult s) {
                              if (s != null && s.getCode() == 0) {
                                  mRxManage.post("unbind", s.getData());

                                  mView.tips("解除成功");
                              }
                          }
                      }, new Action1<Throwable>() {
                          @Override
                          public void call(Throwable e) {
                              e.printStackTrace();
                          }
                      }
        ));
    }

    @Override
    public void update(String deviceId, String deviceName, String roomId) {
        mRxManage.add(mModel.update(deviceId, deviceName, roomId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult s) {
                if(s!=null&&s.getCode()==0) {
                    // Posts the code itself, which by the check above is always 0, so listeners
                    // receive only a completion signal.
                    mRxManage.post("UPDATEDEVICE", s.getCode());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
            }
        }));
    }

    @Override
    public void checkFirewareVerion(String deviceId) {
        mRxManage.add(mModel.checkFirewareVerion(deviceId).subscribe(new Action1<ApiResult<FirmwareUpdateBean>>() {
            @Override
            public void call(ApiResult<FirmwareUpdateBean> s) {
                if(s!=null&&s.getData()!=null) {
                    // A reply without data produces no event, so a listener waiting on this key
                    // hears nothing for that request.
                    mRxManage.post("CHECKFIREWAREVERION", s.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
            }
        }));
    }

    @Override
    public void confirmUpdate(String deviceId,String deviceVersionType,String deviceVersionId){
        mRxManage.add(mModel.confirmUpdate(deviceId, deviceVersionType, deviceVersionId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult s) {
                if(s!=null&&s.getData()!=null) {
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
            }
        }));
    }

    @Override
    public void firewareUpdateProgress(String deviceId,String deviceVersionType) {
        mRxManage.add(mModel.firewareUpdateProgress(deviceId, deviceVersionType).subscribe(new Action1<ApiResult<FirewareUpdateProgressBean>>() {
            @Override
            public void call(ApiResult<FirewareUpdateProgressBean> s) {
                // Each progress value is passed straight to deviceUpgrade; if no callback is set
                // yet the value is dropped, and a failed poll is only printed, so it never reaches
                // upgradeFailed.
                if(s!=null&&s.getData()!=null&&deviceUpgrade!=null) {
                    deviceUpgrade.upgradeProgress(s.getData().getProgress());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
            }
        }));
    }

    @Override
    public void firewareConfirmSuccess(String deviceId,String deviceVersionType) {
        mRxManage.add(mModel.firewareConfirmSuccess(deviceId, deviceVersionType).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult s) {
                // Success depends on the code, not on the data. A reply with code 0 but no
                // data is reported as a success.
                if(s!=null&&s.getCode()==0) {
                    if(deviceUpgrade!=null) {
                        deviceUpgrade.upgradeSuccess();
                    }
                }else{
                    // This branch covers both a null reply and any non-zero code, each reported as
                    // a generic "result error".
                    if(deviceUpgrade!=null){
                        deviceUpgrade.upgradeFailed(new Exception("result error"));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
                // Unlike every other error handler here, a request error is both shown to the user
                // and passed to the upgrade callback.
                mView.tips(e.getMessage());
                if(deviceUpgrade!=null){
                    deviceUpgrade.upgradeFailed(e);
                }
            }
        }));
    }

    @Override
    public void getRoomList(String familyId,String houseId) {
        mRxManage.add(mModel.getRoomList(familyId,houseId).subscribe(new Action1<ApiResult<List<RoomBean>>>() {
            @Override
            public void call(ApiResult<List<RoomBean>> s) {
                if(s!=null&&s.getData()!=null) {
                    // Only a null list is filtered out; an empty list still posts, so listeners
                    // must handle zero rooms.
                    mRxManage.post("GETROOMLIST", s.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
            }
        }));
    }

    @Override
    public void addRoom(String roomName,String houseId) {
        mRxManage.add(mModel.addRoom(roomName,houseId).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> s) {
                // Success follows the code alone; the String data is posted even when null.
                if(s!=null&&s.getCode()==0) {
                    mRxManage.post("ADDROOM", s.getData());
                }
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
            }
        }));
    }

    @Override
    public void deleteRoom(String roomId) {
        mRxManage.add(mModel.deleteRoom(roomId).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> s) {
                if(s!=null&&s.getCode()==0) {
                    mRxManage.post("DELETEROOM", s.getData());
                }
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
            }
        }));
    }

    public void initUiUpgrade(Context context, IDeviceUpgrade callback, int moduleId) throws Exception {

        // The callback is checked before the factory lookup, so a null callback leaves the
        // previously chosen factory in place.
        if (callback == null) {
            throw new IllegalArgumentException("callback is null.");
        }

        // The shared field is assigned before the null check, so an unknown moduleId clears any
        // factory set by an earlier call before the exception is thrown.
        moduleUpgradeFactory = DeviceUpgradeManager.getInstance().getModule(moduleId);
        if (moduleUpgradeFactory == null) {
            throw new IllegalArgumentException("moduleUpgradeFactory is null.");
        }

        // The factory receives this presenter along with the context and callback.
        moduleUpgradeFactory.initUiUpgrade(context, callback, this);
    }

    public void startDeviceUpgrade(DeviceBean deviceBean, FirmwareUpdateBean firmwareUpdateBean) throws Exception {

        if (deviceBean == null) {
            throw new IllegalArgumentException("deviceBean is null.");
        }

        // The order of checks matters: with no factory and a null bean, the message names
        // firewareUpdateBean; once a factory is set, a null firmwareUpdateBean passes through
        // unchecked and the factory is called with startDeviceUpgrade(deviceBean, null).
        if (moduleUpgradeFactory == null && firmwareUpdateBean == null) {
            throw new IllegalArgumentException("firewareUpdateBean is null.");
        }

        if (moduleUpgradeFactory == null) {
            throw new IllegalArgumentException("moduleUpgradeFactory is null.");
        }

        moduleUpgradeFactory.startDeviceUpgrade(deviceBean, firmwareUpdateBean);
    }

    public void stopUpgrade() {
        // release() is called but the static reference is kept, so a later startDeviceUpgrade
        // reaches the same factory without a new initUiUpgrade.
        if (moduleUpgradeFactory != null) {
            moduleUpgradeFactory.release();
        }
    }

}
