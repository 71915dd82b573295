package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

/**
 * Stand-in for the old WeChat SDK (no registry serves it). The API it makes plays the WeChat app as
 * well: a request is answered as WeChat answers, by starting the app's own
 * "&lt;package&gt;.wxapi.WXEntryActivity" with the answer, which handleIntent then reads. The user
 * agrees (ERR_OK, and a sign-in gets a one-time code); a test sets userAgrees to false to have the
 * user cancel (ERR_USER_CANCEL).
 */
public class WXAPIFactory {
    public static boolean userAgrees = true;

    private static final String ERR_CODE = "wx_err_code";
    private static final String TRANSACTION = "wx_transaction";
    private static final String AUTH_CODE = "wx_auth_code";
    private static final String AUTH_STATE = "wx_auth_state";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public void unregisterApp() {
            }

            @Override
            public boolean isWXAppInstalled() {
                // This always answers true, while the real SDK checks whether the WeChat app is
                // installed.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(ERR_CODE, userAgrees ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL)
                        .putExtra(TRANSACTION, req.transaction);
                if (req instanceof SendAuth.Req) {
                    answer.putExtra(AUTH_STATE, ((SendAuth.Req) req).state)
                            .putExtra(AUTH_CODE, userAgrees ? UUID.randomUUID().toString() : null);
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                BaseResp resp;
                if (intent.hasExtra(AUTH_STATE)) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(AUTH_CODE);
                    auth.state = intent.getStringExtra(AUTH_STATE);
                    resp = auth;
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
                resp.transaction = intent.getStringExtra(TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
