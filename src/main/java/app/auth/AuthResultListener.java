/*
 * Callback told of success with no value, or of an IAMErrorCodes failure.
 */
package app.auth;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;

public interface AuthResultListener
{
    void onSuccess();

    void onError(IAMErrorCodes error);
}
