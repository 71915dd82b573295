/*
 * Serializable bean for WeChat, where one record covers both chat and Moments. It holds two share
 * switches and two position strings, plus a login switch and login position.
 * HetShareSDKConfigUtils sets the chat and login fields from the WeChat tag and the Moments fields
 * from the WechatMoments tag. Each tag therefore updates only its own half, and a missing tag
 * leaves that half at its defaults.
 */
package com.calsalio.share.model.config;

import java.io.Serializable;

/**
 * 解析Xml的model
 */

public class WXShareModel implements Serializable {

    private boolean doLogin;
    /**
     * Default "0"; replaced by the WeChat tag's loginId when that attribute is non-empty.
     */
    private String wxLoginId;


    private int _Id;
    /**
     * Default "0"; replaced by the WechatMoments tag's shareId when that attribute is non-empty.
     */
    private String momentsOrderId;
    private boolean doMomentsShare;
    /**
     * Default "1"; replaced by the WeChat tag's shareId when that attribute is non-empty.
     */
    private String wxOrderId;
    private boolean doShare;


    public boolean isDoLogin() {
        return doLogin;
    }

    public void setDoLogin(boolean doLogin) {
        this.doLogin = doLogin;
    }

    public String getWxLoginId() {
        return wxLoginId;
    }

    public void setWxLoginId(String wxLoginId) {
        this.wxLoginId = wxLoginId;
    }

    public int get_Id() {
        return _Id;
    }

    public void set_Id(int _Id) {
        this._Id = _Id;
    }

    public String getMomentsOrderId() {
        return momentsOrderId;
    }

    public void setMomentsOrderId(String momentsOrderId) {
        this.momentsOrderId = momentsOrderId;
    }

    public String getWxOrderId() {
        return wxOrderId;
    }

    public void setWxOrderId(String wxOrderId) {
        this.wxOrderId = wxOrderId;
    }

    public boolean isDoShare() {
        return doShare;
    }

    public void setDoShare(boolean doShare) {
        this.doShare = doShare;
    }

    public boolean isDoMomentsShare() {
        return doMomentsShare;
    }

    public void setDoMomentsShare(boolean doMomentsShare) {
        this.doMomentsShare = doMomentsShare;
    }

    /**
     * Leaves out doLogin and wxLoginId.
     */
    @Override
    public String toString() {
        return "WXShareModel{" +
                "_Id=" + _Id +
                ", wxOrderId='" + wxOrderId + '\'' +
                ", momentsOrderId='" + momentsOrderId + '\'' +
                ", doShare=" + doShare +
                ", doMomentsShare=" + doMomentsShare +
                '}';
    }
}
