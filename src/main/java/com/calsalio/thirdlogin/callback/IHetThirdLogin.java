package com.calsalio.thirdlogin.callback;

import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

/**
 * The outcome of a third-party login: the platform's user is new to the cloud or known to it, the
 * platform's id of the user when binding, or an error.
 */
public interface IHetThirdLogin {
    void isFirstLogin(HetThirdLoginInfo info);

    void notFirstLogin(HetThirdLoginInfo info);

    /**
     * QQLogin passes 0 for the platform's own error or a cancel, and -1 for a failed cloud
     * request.
     */
    void queryError(int code, String msg);

    void getThirdIdSuccess(String thirdId, String type);

    void loginSuccess(String account, String token);
}
