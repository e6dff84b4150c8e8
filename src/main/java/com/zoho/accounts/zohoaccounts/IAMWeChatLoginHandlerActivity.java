/*
 * Receives the WeChat SDK's reply to an authorization request and reports it through the SDK's
 * token callback. The static API_ID and iamTokenCallback are shared state that must be set before
 * this activity launches. onCreate hands the launching intent to IWXAPI, which dispatches the
 * reply to onResp, and then finishes so the activity never lingers. A success code is exchanged
 * for tokens through loginWithFederatedSigninToken.
 */
package com.zoho.accounts.zohoaccounts;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zoho.accounts.zohoaccounts.constants.FSProviders;

public abstract class IAMWeChatLoginHandlerActivity extends Activity implements IWXAPIEventHandler {

    static String API_ID;
    static IAMTokenCallback iamTokenCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, IAMWeChatLoginHandlerActivity.API_ID, false);
        iwxapi.handleIntent(this.getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Error codes other than these three have no case, so the callback hears nothing for them.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (IAMWeChatLoginHandlerActivity.iamTokenCallback != null) {
                    IAMWeChatLoginHandlerActivity.iamTokenCallback.onTokenFetchFailed(IAMErrorCodes.access_denied);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (IAMWeChatLoginHandlerActivity.iamTokenCallback != null) {
                    IAMWeChatLoginHandlerActivity.iamTokenCallback.onTokenFetchFailed(IAMErrorCodes.user_cancelled);
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                try {
                    // Only an auth reply is expected here; if this cast fails or the exchange
                    // throws, the catch reports general_error instead.
                    String code = ((SendAuth.Resp) baseResp).code;
                    IAMOAuth2SDK instance = IAMOAuth2SDK.getInstance(this);
                    instance.loginWithFederatedSigninToken(code, FSProviders.wechat, IAMWeChatLoginHandlerActivity.iamTokenCallback);
                } catch (Exception e) {
                    if (IAMWeChatLoginHandlerActivity.iamTokenCallback != null) {
                        IAMWeChatLoginHandlerActivity.iamTokenCallback.onTokenFetchFailed(IAMErrorCodes.general_error);
                    }
                }
                break;

        }
    }

}
