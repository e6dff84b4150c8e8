package com.zoho.accounts.zohoaccounts;

import android.content.Context;

import config.ClientConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for a session-validation request that reports its result through
 * {@link #onSuccess(AuthToken)}, {@link #onFailure(IAMErrorCodes)} and {@link #onComplete()}.
 */
public abstract class BaseTokenRequest {

    private String encryptedPayload;
    private boolean done = false;
    private Boolean enabled = false;
    /**
     * 1L means no request has been made yet; setEnabled(false) resets it to this value.
     */
    private Long lastRequestTime = 1L;


    protected abstract void onSuccess(AuthToken token);
    protected abstract void onFailure(IAMErrorCodes error);
    protected abstract void onComplete();


    protected Boolean isSessionValid(Context context, String cachedPayload, UserData iamUser) {
        // With a user, the stored token for that user under "TT" is compared. Without one, the
        // last encrypted payload is compared.
        String currentPayload = iamUser != null
                ? DBHelper.getInstance(context).getToken(iamUser.getZuid(), "TT").getToken()
                : encryptedPayload;
        return AuthHelper.checkSessionValid(context, cachedPayload, currentPayload, lastRequestTime, enabled);
    }

    protected String buildPayload(Context context, int serviceId) {
        JSONObject jsonBody = new JSONObject();
        try {
            // service ids 0, 1 and 2 send their id, all others the request time
            if (serviceId == 0 || 1 == serviceId || 2 == serviceId) {
                String pkgName = ClientConfiguration.getPackageName(serviceId);
                jsonBody.put("id", pkgName);
            } else {
                jsonBody.put("redirection_time", lastRequestTime);
            }
        } catch (JSONException e) {
            ErrorHandler.logWithContext(e, context);
        }
        return jsonBody.toString();
    }

    protected String encryptPayload(Context context, int serviceId) {
        // This must run before buildPayload so that redirection_time carries this call's time.
        lastRequestTime = System.currentTimeMillis();
        String plainPayload = buildPayload(context, serviceId);
        if (0 == serviceId || 1 == serviceId || 2 == serviceId) {
            // IDs 0–2 are only Base64-encoded, with a "b64e_" prefix, and they leave
            // encryptedPayload unchanged.
            return "b64e_" + CryptoUtil.encodeBase64(plainPayload.getBytes());
        }
        // This is null if encryption failed.
        encryptedPayload = AuthHelper.encryptValue(context, plainPayload);
        return encryptedPayload;
    }

    void setDone(boolean done) {
        this.done = done;
    }

    void handleToken(AuthToken authToken){
        // done is set before the callback, so onSuccess already sees the request as finished.
        setDone(true);
        this.onSuccess(authToken);
    }

    protected void setEnabled(Boolean enabled) {
        this.enabled = enabled;
        // Disabling clears the payload and time, so the five-minute window check fails.
        if (!this.enabled) {
            this.encryptedPayload = "";
            this.lastRequestTime = 1L;
        }
    }
}
