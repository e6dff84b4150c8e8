/*
 * Contract for account authentication: reading the account name, fetching or refreshing a token
 * through coroutine continuations, and building a request header for a URL.
 */
package app.headers;

import android.content.Context;

import kotlin.coroutines.Continuation;

public interface AuthHelper {
    String getAccountName();

    Object fetchToken(Continuation<? super String> continuation);

    Object refreshToken(Context context, Continuation<? super String> continuation);

    String buildHeader(String url, Context context);
}
