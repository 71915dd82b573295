package com.calsalio.skindetection.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.calsalio.share.dialog.CommonShareDialog;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.share.utils.HetShareBridge;
import com.calsalio.thirdlogin.WeiXinLogin;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat answers a request by starting this activity of the app's package; the answer is handed to
 * the code that waits for it: a share's to the share dialog's listener and to the share bridge's
 * listeners, a sign-in's to the WeChat login.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WeChat finds this activity by its name, wxapi.WXEntryActivity in the app's package, so
        // it must not be moved or renamed.
        WXAPIFactory.createWXAPI(this, ThirdPlatformKey.getInstance().getWeixinAppId(), false)
                .handleIntent(getIntent(), this);
        // The activity finishes at once; it has no screen of its own and only hands the answer on.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A share's answer goes to both the dialog and the bridge. Answers of any other kind are
        // dropped.
        if (resp instanceof SendMessageToWX.Resp) {
            CommonShareDialog.wxOnResp(resp);
            HetShareBridge.init().wxOnResp(resp);
        } else if (resp instanceof SendAuth.Resp) {
            WeiXinLogin.getInstance().onResp(this, (SendAuth.Resp) resp);
        }
    }
}
