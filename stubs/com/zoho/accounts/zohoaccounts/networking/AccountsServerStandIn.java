// Stand-in for the accounts (sign-in) server, which can't be reached here. It takes the place of the
// network under the sign-in SDK's request queue and HTTP client: every request fails as an unreachable
// host would, so sign-in, token, user-info and photo calls end in their network-error callbacks.
package com.zoho.accounts.zohoaccounts.networking;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;

import java.io.IOException;

import okhttp3.Interceptor;

public class AccountsServerStandIn implements Network, Interceptor {

    private static final String NO_SERVER = "The accounts server can't be reached here";

    @Override
    public NetworkResponse performRequest(Request<?> request) throws NoConnectionError {
        throw new NoConnectionError(new IOException(NO_SERVER));
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        throw new IOException(NO_SERVER);
    }
}
