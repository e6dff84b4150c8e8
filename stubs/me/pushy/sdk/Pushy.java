// Stand-in for the Pushy push-notification SDK (me.pushy.sdk.Pushy), which no registry here serves.
// A plain stand-in over the push service's stand-in in the server's replacement: register() asks the push service
// for this device's token (POST https://api.pushy.me/register with the app and the device's id, as the SDK does),
// keeps it in the app's preferences and gives it on every later call; once registered, listen() keeps the device's
// connection to the service (a web socket, wss://api.pushy.me/listen), and hands each push that comes over it to
// the app as the SDK does: a "pushy.me" broadcast to the app's package with the push's data as string extras.
package me.pushy.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Scanner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public final class Pushy {

    private static final String PREFS = "pushy_stand_in";
    private static final String TOKEN = "deviceToken";
    private static WebSocket connection;

    private Pushy() {
    }

    /** Keeps this device's connection to the push service, once it is registered (a no-op before). */
    public static synchronized void listen(Context context) {
        Context app = context.getApplicationContext();
        String token = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(TOKEN, null);
        if (token == null || connection != null) {
            return;
        }
        Request request = new Request.Builder().url("wss://api.pushy.me/listen?token=" + token).build();
        connection = new OkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                try {
                    JSONObject data = new JSONObject(text);
                    Intent push = new Intent("pushy.me").setPackage(app.getPackageName());
                    for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        push.putExtra(key, data.getString(key));
                    }
                    app.sendBroadcast(push);
                } catch (JSONException e) {
                    // not a push's data
                }
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                synchronized (Pushy.class) {
                    connection = null;
                }
            }
        });
    }

    /** Registers this device for push and returns its device token (the same on every call); then listens. */
    public static synchronized String register(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(TOKEN, null);
        if (token == null) {
            JSONObject body = new JSONObject().put("app", context.getPackageName()).put("platform", "android")
                    .put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            HttpURLConnection http = (HttpURLConnection) new URL("https://api.pushy.me/register").openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = http.getResponseCode();
            InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream();
            String answer = in == null ? "" : new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            http.disconnect();
            if (status != 200) {
                throw new Exception("Pushy registration failed: " + status + " " + answer);
            }
            token = new JSONObject(answer).getString("token");
            prefs.edit().putString(TOKEN, token).commit();
        }
        listen(context);
        return token;
    }
}
