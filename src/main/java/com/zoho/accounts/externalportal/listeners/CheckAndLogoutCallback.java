/*
 * Callback pair reporting whether a check succeeded or failed with an error code.
 */
package com.zoho.accounts.externalportal.listeners;

import com.zoho.accounts.externalportal.IAMErrorCodes;

public interface CheckAndLogoutCallback {
    void onCheckSuccess();
    void onCheckFailure(IAMErrorCodes errorCode);
}
