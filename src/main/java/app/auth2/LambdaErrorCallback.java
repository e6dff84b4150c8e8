/*
 * Runs a no-argument function only when a token fetch fails; completion and initiation are
 * accepted and ignored.
 */
package app.auth2;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;

import kotlin.jvm.functions.Function0;

public final class LambdaErrorCallback extends IAMTokenCallback {
    public final Function0 callback;

    @Override
    public final void onTokenFetchComplete(IAMToken authToken) {
    }

    @Override
    public final void onTokenFetchFailed(IAMErrorCodes iAMErrorCodes) {
        Function0 function0 = this.callback;
        // A null function is allowed: the failure is then swallowed, nothing runs and no exception
        // is thrown.
        if (function0 != null) {
            function0.invoke();
        }
    }

    @Override
    public final void onTokenFetchInitiated() {
    }

    public LambdaErrorCallback(Function0 function0) {
        this.callback = function0;
    }
}
