/*
 * Single-method callback through which a URL operation reports failure as an error code.
 */
package com.zoho.accounts.externalportal.listeners;

import com.zoho.accounts.externalportal.IAMErrorCodes;

public interface IAMUrlCallback {
    void onUrlError(IAMErrorCodes errorCode);
}
