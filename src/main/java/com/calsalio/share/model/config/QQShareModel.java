/*
 * Serializable bean for one QQ configuration record: whether QQ login, QQ sharing and QQ Zone
 * sharing are on, plus their positions held as strings. HetShareSDKConfigUtils fills it with
 * defaults, overwrites it from the QQ and QZone tags of its XML asset, and passes it to
 * HetShareDBHelper.save. The key strings in TableModel.QQ and BaseTable equal these field names.
 */
package com.calsalio.share.model.config;

import java.io.Serializable;

/**
 * 解析Xml的model
 */

public class QQShareModel implements Serializable {
    private boolean doQQLogin;//是否做第三方登录
    /**
     * Held as a String even though it is a position number; the config reader uses "2" when the
     * loginId attribute is missing or empty.
     */
    private String qqLoginId;//第三方登录在列表中的数值

    /**
     * HetShareSDKConfigUtils does not assign this, so it stays 0 unless some other caller sets it.
     */
    private int _Id;
    /**
     * Default "3"; replaced by the QQ tag's shareId when that attribute is non-empty.
     */
    private String qqOrderId;
    /**
     * Default "2"; replaced by the QZone tag's shareId when that attribute is non-empty.
     */
    private String qqZoneOrderId;
    private boolean doShare;
    private boolean doQQZoneShare;

    public boolean isDoQQLogin() {
        return doQQLogin;
    }

    public void setDoQQLogin(boolean doQQLogin) {
        this.doQQLogin = doQQLogin;
    }

    public String getQqLoginId() {
        return qqLoginId;
    }

    public void setQqLoginId(String qqLoginId) {
        this.qqLoginId = qqLoginId;
    }

    public int get_Id() {
        return _Id;
    }

    public void set_Id(int _Id) {
        this._Id = _Id;
    }

    public String getQqOrderId() {
        return qqOrderId;
    }

    public void setQqOrderId(String qqOrderId) {
        this.qqOrderId = qqOrderId;
    }

    public String getQqZoneOrderId() {
        return qqZoneOrderId;
    }

    public void setQqZoneOrderId(String qqZoneOrderId) {
        this.qqZoneOrderId = qqZoneOrderId;
    }

    public boolean isDoShare() {
        return doShare;
    }

    public void setDoShare(boolean doShare) {
        this.doShare = doShare;
    }

    public boolean isDoQQZoneShare() {
        return doQQZoneShare;
    }

    public void setDoQQZoneShare(boolean doQQZoneShare) {
        this.doQQZoneShare = doQQZoneShare;
    }

    /**
     * Leaves out doQQLogin and qqLoginId, so logged output does not show the login settings.
     */
    @Override
    public String toString() {
        return "QQShareModel{" +
                "_Id=" + _Id +
                ", qqOrderId='" + qqOrderId + '\'' +
                ", qqZoneOrderId='" + qqZoneOrderId + '\'' +
                ", doShare=" + doShare +
                ", doQQZoneShare=" + doQQZoneShare +
                '}';
    }
}
