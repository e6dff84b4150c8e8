package com.zoho.accounts.zohoaccounts;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/*
  Base activity for handling WeChat SDK events; holds the pending request and code.
*/
public abstract class WeChatAuthActivity extends Activity implements IWXAPIEventHandler {
    /**
     * These are static so the SDK event handler can reach the request and code set elsewhere. They
     * are shared by every instance.
     */
    static BaseTokenRequest currentRequest;
    static String pendingCode;
}
