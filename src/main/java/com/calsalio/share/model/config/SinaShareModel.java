/*
 * Serializable bean for the Weibo record: a login switch and login position, and a share switch
 * and share position. HetShareSDKConfigUtils fills it from the SinaWeibo tag, or from defaults,
 * before saving it.
 */
package com.calsalio.share.model.config;

import java.io.Serializable;

/**
 * 解析Xml的model
 */

public class SinaShareModel implements Serializable {

    private boolean doLogin;
    /**
     * Default "1"; replaced by the tag's loginId when that attribute is non-empty.
     */
    private String sinaLoginId;


    private int _Id;
    /**
     * Default "4"; replaced by the tag's shareId when that attribute is non-empty.
     */
    private String shareId;
    private boolean doShare;

    public boolean isDoLogin() {
        return doLogin;
    }

    public void setDoLogin(boolean doLogin) {
        this.doLogin = doLogin;
    }

    public String getSinaLoginId() {
        return sinaLoginId;
    }

    public void setSinaLoginId(String sinaLoginId) {
        this.sinaLoginId = sinaLoginId;
    }

    public int get_Id() {
        return _Id;
    }

    public void set_Id(int _Id) {
        this._Id = _Id;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public boolean isDoShare() {
        return doShare;
    }

    public void setDoShare(boolean doShare) {
        this.doShare = doShare;
    }

    /**
     * Leaves out doLogin and sinaLoginId.
     */
    @Override
    public String toString() {
        return "SinaShareModel{" +
                "_Id=" + _Id +
                ", shareId='" + shareId + '\'' +
                ", doShare=" + doShare +
                '}';
    }
}
