// Stand-in for the WeChat SDK's IWXAPI (not served here): registers the app, sends requests, and
// reads WeChat's answer back from the Intent that started the app's callback screen.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
