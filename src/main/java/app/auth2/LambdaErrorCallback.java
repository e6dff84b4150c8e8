package app.auth2;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.t0_2;
import com.zoho.accounts.zohoaccounts.u0_2;

import kotlin.jvm.functions.Function0;

public final class LambdaErrorCallback extends u0_2 {
    /**
     * May be null; success and start callbacks never touch it.
     */
    public final Function0 callback;

    @Override
    public final void d(t0_2 authToken) {
    }

    @Override
    public final void e(IAMErrorCodes iAMErrorCodes) {
        // Read once into a local so the null check and the invoke see the same reference.
        Function0 function0 = this.callback;
        if (function0 != null) {
            function0.invoke();
        }
    }

    @Override
    public final void f() {
    }

    public LambdaErrorCallback(Function0 function0) {
        this.callback = function0;
    }
}
