/*
 * Callback pair that receives either a result map or an IAMErrorCodes error.
 */
package com.zoho.accounts.zohoaccounts;

import java.util.Map;

public interface ResultCallback {
    void onSuccess(Map result);
    void onError(IAMErrorCodes errorCodes);
}
