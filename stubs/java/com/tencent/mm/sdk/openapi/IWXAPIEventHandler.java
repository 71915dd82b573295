package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** Stand-in for the old WeChat SDK: receives the WeChat app's answers. */
public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
