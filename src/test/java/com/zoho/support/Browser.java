package com.zoho.support;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The browser's part in sign-in, and nothing more: its tab service, which the app binds to; and the page: it opens the sign-in page that the app hands it, fills the page's
 * form with an email address and submits it to the page's own address (the form names no other), and returns the
 * redirect that the page answers with, which the browser hands back to the app.
 */
final class Browser {

    static final String PACKAGE = "com.android.chrome";

    private Browser() {
    }

    /**
     * Installs the browser's tab service, as a device with a browser has it: the app binds to it to open its sign-in
     * page in a tab (the page itself then opens through an ACTION_VIEW intent for the browser).
     */
    static void install(Application app) {
        Intent bind = new Intent("android.support.customtabs.action.CustomTabsService").setPackage(PACKAGE);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(PACKAGE, PACKAGE + ".TabService"), new TabService());
    }

    /** Whether intent is one that the browser takes: a web page to show. */
    static boolean takes(Intent intent) {
        Uri page = intent.getData();
        return Intent.ACTION_VIEW.equals(intent.getAction()) && page != null
                && ("https".equals(page.getScheme()) || "http".equals(page.getScheme()));
    }

    /** The browser's tab service: it accepts the app's sessions; the tab shows the page that the intent names. */
    private static final class TabService extends ICustomTabsService.Stub {
        @Override public boolean warmup(long flags) { return true; }
        @Override public boolean newSession(ICustomTabsCallback callback) { return true; }
        @Override public boolean newSessionWithExtras(ICustomTabsCallback callback, Bundle extras) { return true; }
        @Override public boolean mayLaunchUrl(ICustomTabsCallback callback, Uri url, Bundle extras, List<Bundle> others) { return true; }
        @Override public Bundle extraCommand(String command, Bundle args) { return null; }
        @Override public boolean updateVisuals(ICustomTabsCallback callback, Bundle bundle) { return false; }
        @Override public boolean requestPostMessageChannel(ICustomTabsCallback callback, Uri origin) { return false; }
        @Override public boolean requestPostMessageChannelWithExtras(ICustomTabsCallback callback, Uri origin, Bundle extras) { return false; }
        @Override public int postMessage(ICustomTabsCallback callback, String message, Bundle extras) { return -1; }
        @Override public boolean validateRelationship(ICustomTabsCallback callback, int relation, Uri origin, Bundle extras) { return false; }
        @Override public boolean receiveFile(ICustomTabsCallback callback, Uri uri, int purpose, Bundle extras) { return false; }
        @Override public boolean isEngagementSignalsApiAvailable(ICustomTabsCallback callback, Bundle extras) { return false; }
        @Override public boolean setEngagementSignalsCallback(ICustomTabsCallback callback, IBinder signals, Bundle extras) { return false; }
    }

    static Uri signIn(String pageUrl, String email) throws IOException {
        return submit(pageUrl, Collections.singletonMap("email", email));
    }

    /** Opens the page, fills its form's fields by name and submits it to the page's own address; the redirect. */
    static Uri submit(String pageUrl, Map<String, String> fields) throws IOException {
        HttpURLConnection page = (HttpURLConnection) new URL(pageUrl).openConnection();
        String form = read(page);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (page.getResponseCode() != 200 || !form.contains("name=\"" + field.getKey() + "\"")) {
                throw new IOException("no field " + field.getKey() + " at " + pageUrl + ": " + page.getResponseCode() + " " + form);
            }
            if (body.length() > 0) body.append('&');
            body.append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        HttpURLConnection submit = (HttpURLConnection) new URL(pageUrl).openConnection();
        submit.setInstanceFollowRedirects(false);
        submit.setRequestMethod("POST");
        submit.setDoOutput(true);
        submit.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = submit.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String answer = read(submit);
        String location = submit.getHeaderField("Location");
        if (location == null) throw new IOException("the page did not redirect: " + submit.getResponseCode() + " " + answer);
        return Uri.parse(location);
    }

    private static String read(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            in.close();
        }
        return out.toString("UTF-8");
    }
}
