/*
 * Callback that receives a token string on success or an IAMErrorCodes value on failure.
 */
package app.auth;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;

public interface AuthErrorListener
{
    void onResult(String token);

    void onError(IAMErrorCodes error);
}
