// Stand-in for the Pushy push-notification SDK (me.pushy.sdk.Pushy), which no registry here serves.
// A plain stand-in: there is no push service to connect to, so listen() keeps no connection and
// register() gives this install's own device token (made once, kept in the app's preferences), which
// the app hands to its notification-registration service as it would the SDK's token.
package me.pushy.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class Pushy {

    private static final String PREFS = "pushy_stand_in";
    private static final String TOKEN = "deviceToken";

    private Pushy() {
    }

    /** Starts the push listener of the SDK; the stand-in has no push connection to start. */
    public static void listen(Context context) {
    }

    /** Registers this device for push and returns its device token (the same on every call). */
    public static synchronized String register(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(TOKEN, token).apply();
        }
        return token;
    }
}
