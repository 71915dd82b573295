/*
 * Drives the message-list requests. Each method subscribes to the matching Model call, registers
 * the subscription with mRxManage, and turns the ApiResult into a View callback. A response code
 * of 0 counts as success. Any other code sends the server's message to Failed, and a stream error
 * sends the exception message, both under that method's own fail code. getBydeviceId instead posts
 * its outcome on mRxManage under a string event key, and readMessage forwards nothing.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.log.Logc;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;

public class MsgListPresenter extends MsgListContract.Presenter {

    /**
     * Each operation has a success value and a fail value, running from 1001 to 1010. The View
     * tells callbacks apart only by these values, so they must stay distinct.
     */
    private static final int REFRESH_LIST_SUCCESS = 1001;
    private static final int REFRESH_LIST_FAIL = 1002;

    private static final int LOAD_LIST_SUCCESS = 1003;
    private static final int LOAD_LIST_FAIL = 1004;

    private static final int DELETE_MESSAGE_SUCCESS = 1005;
    private static final int DELETE_MESSAGE_FAIL = 1006;

    private static final int AgreeFriend_SUCCESS = 1007;
    private static final int AgreeFriend_FAIL = 1008;

    private static final int updateMsg_SUCCESS = 1009;
    private static final int updateMsg_FAIL = 1010;

    @Override
    public void refreshList(String messageId, String messageType, String pageRows) {
        // Refresh and load make the same getListByPage call and differ only in the request codes
        // they pass to the View.
        mRxManage.add(mModel.getListByPage(messageId, messageType, pageRows).subscribe(s -> {
            if (s.getCode() != 0) {
                Logc.e("refreshList e =" + s.getMsg());
                mView.Failed(REFRESH_LIST_FAIL, s.getMsg());
            } else {
                MessageListByPageBean listByPage = s.getData();
                // List results always report position 0, because no row index applies to them.
                mView.success(REFRESH_LIST_SUCCESS,listByPage.getList(), 0);
            }
        }, e -> {
            Logc.e("refreshList e =" + e.getMessage());
            mView.Failed(REFRESH_LIST_FAIL, e.getMessage());
        }));
    }

    @Override
    public void loadList(String messageId, String messageType, String pageRows) {
        mRxManage.add(mModel.getListByPage(messageId, messageType, pageRows).subscribe(s -> {
            if (s.getCode() != 0) {
                mView.Failed(LOAD_LIST_FAIL, s.getMsg());
            } else {
                MessageListByPageBean listByPage = s.getData();
                mView.success(LOAD_LIST_SUCCESS, listByPage.getList(), 0);
            }
        }, e -> {
            Logc.e("loadList e =" + e.getMessage());
            mView.Failed(LOAD_LIST_FAIL, e.getMessage());
        }));
    }

    @Override
    public void deleteMessage(String messageId, int postion) {
        mRxManage.add(mModel.delete(messageId).subscribe(s -> {
            if (s.getCode() != 0) {
                mView.Failed(DELETE_MESSAGE_FAIL, s.getMsg());
            } else {
                // A delete returns no rows, so null is passed as the list and the caller's postion
                // is echoed back unchanged.
                mView.success(DELETE_MESSAGE_SUCCESS, null, postion);
            }
        }, e -> {
            Logc.e("deleteMessage e =" + e.getMessage());
            mView.Failed(DELETE_MESSAGE_FAIL, e.getMessage());
        }));
    }

    @Override
    public void readMessage(String messageId) {
        mRxManage.add(mModel.msgReaded(messageId).subscribe(s -> {
            if (s.getCode() != 0) {
            }
        },e ->{}));
    }

    @Override
    public void getBydeviceId(String deviceId) {
        mRxManage.add(mModel.getBydeviceId(deviceId).subscribe(s -> {
            if (s.getCode() != 0) {
                // All three outcomes are posted under the same event key with different payload
                // types: a String message on failure or error, and a DeviceDetailBean on success.
                // Subscribers must check the payload type.
                mRxManage.post("het_event_msg_get_device_detail", s.getMsg());
            } else {
                DeviceDetailBean bean = s.getData();
                mRxManage.post("het_event_msg_get_device_detail", bean);
            }
        }, e -> {
            Logc.e("getBydeviceId e =" + e.getMessage());
            mRxManage.post("het_event_msg_get_device_detail", e.getMessage());
        }));
    }

    @Override
    public void agreeFriend(String friendId, int postion) {
        mRxManage.add(mModel.agreeFriend(friendId).subscribe(s -> {
            if (s.getCode() != 0) {
                mView.Failed(AgreeFriend_FAIL, s.getMsg());
            } else {
                mView.success(AgreeFriend_SUCCESS, null, postion);
            }
        }, e -> {
            Logc.e("agreeFriend e =" + e.getMessage());
            mView.Failed(AgreeFriend_FAIL, e.getMessage());
        }));
    }

    @Override
    public void updateMsg(String messageId, int postion) {
        mRxManage.add(mModel.updateMsg(messageId).subscribe(s -> {
            if (s.getCode() != 0) {
                mView.Failed(updateMsg_FAIL, s.getMsg());
            } else {
                mView.success(updateMsg_SUCCESS, null, postion);
            }
        }, e -> {
            Logc.e("updateMsg e =" + e.getMessage());
            mView.Failed(updateMsg_FAIL, e.getMessage());
        }));
    }
}
