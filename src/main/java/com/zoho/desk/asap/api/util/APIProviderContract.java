package com.zoho.desk.asap.api.util;

import android.content.Context;

/**
 * What the portal modules register with the API layer (ZohoDeskAPIImpl) to hear of sign-in and
 * of data clearing.
 */
public interface APIProviderContract {

    /** Told when a user has signed in. */
    interface AuthenticationContract {
        void signInSuccess(Context context);
    }

    /** Told to clear the module's cached data (on logout, failed init, or a portal change). */
    interface ClearDataContract {
        void clearData(Context context);
    }
}
