/*
 * Opens a sign-in URL in a Custom Tab, and falls back to the in-app WebView when the browser
 * service can't be bound or the launch throws. The full constructor stores the URL, toolbar colour
 * and callbacks, then binds at once. The connection callback keeps the client, warms it up,
 * creates one shared session and prefetches the URL. launchChromeTab builds the tab intent from
 * that session, adding toolbar buttons that IAMConfig turns on. unBind releases the connection and
 * clears the client and session, so the next bind starts over.
 */
package com.zoho.accounts.zohoaccounts;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.accounts.externalportal.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ChromeTabUtil {
    private String url;
    private ServiceCallback callback;
    private static final String CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome";
    private CustomTabsClient tabClient;
    private CustomTabsServiceConnection connection;
    private CustomTabsSession session;
    private Context context;
    private CustomTabsCallback customTabsCallback;
    private String browserPackage;
    private int urlFor;
    private LocalBroadcastManager localBroadcastReceiver;
    private android.content.BroadcastReceiver broadcastReceiver;
/**
 * Toolbar colour for the tab; the constructor swaps the caller's -1 for the app's colorPrimary.
 */
private int color;
    ChromeTabUtil(Context context, String uri,int urlFor,int color ,ServiceCallback callback, CustomTabsCallback customTabsCallback) {
        this.context = context;
        this.url = uri;
        this.urlFor = urlFor;

        // -1 is the "no colour" marker, so opaque white (0xFFFFFFFF, which is -1 as an int) also
        // ends up as colorPrimary.
        if(color!=-1) {
this.color=color;
        }
        else {
            // The colour is looked up by name in the host app's own package, so each app gets its
            // own colorPrimary.
            this.color=ContextCompat.getColor(context, context.getResources().getIdentifier("colorPrimary", "color", context.getPackageName()));
        }
        this.callback = callback;
        this.customTabsCallback = customTabsCallback;

        // Binding starts inside the constructor, so connection callbacks can arrive before the
        // caller has done anything else.
        bind();
    }

    /**
     * Delegates with urlFor -1; like the int constructor, it neither binds nor sets context, url
     * or callbacks.
     */
    ChromeTabUtil() {
        this(-1);
    }

    ChromeTabUtil(int urlFor) {
        this.urlFor = urlFor;
    }

    /** The url extra of intent with params added; null when the intent has no url. */
    String buildUrl(Intent intent, Map<String, String> params) {
        String base = intent.getStringExtra("com.zoho.accounts.url");
        // Parses the stored URL and appends params; openFallback passes an empty map, which gives
        // back the stored URL rebuilt.
        return base == null ? null : URLUtils.appendParamMap(Uri.parse(base), params).toString();
    }

    void launch() {
        launchChromeTab();
    }

    /** Starts intent (a sign-in tab) from host. */
    void launch(Intent intent, Activity host) {
        host.startActivity(intent);
    }

    CustomTabsClient getClient() {
        return tabClient;
    }

    /** The browser package the tab was bound to; null before binding. */
    String getBrowserPackage() {
        return browserPackage;
    }

    /**
     * Opens the page of activity's intent again: in a new tab when reopen is true (the data centre
     * changed), else in the in-app WebView.
     */
    void openFallback(Activity activity, boolean reopen) {
        Intent intent = activity.getIntent();
        // Copies every extra into a new ChromeTabActivity. Starting it from the application
        // context needs FLAG_ACTIVITY_NEW_TASK.
        if (reopen) {
            Intent tab = new Intent(activity.getApplicationContext(), ChromeTabActivity.class);
            tab.putExtras(intent);
            tab.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplicationContext().startActivity(tab);
        } else {
            launchWebView(activity.getApplicationContext(), buildUrl(intent, new HashMap<String, String>()), urlFor);
        }
    }

    void disconnect() {
        unBind();
    }

    /**
     * Collects packages that handle an https VIEW intent and also resolve the Custom Tabs service
     * action, in the order the query returns them.
     */
    private static ArrayList<String> getCustomTabsPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        // Get default VIEW intent handler.
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.zoho.com"));

        // Get all apps that can handle VIEW intents.
        List<ResolveInfo> resolvedActivityList;
        // From Marshmallow on, MATCH_ALL lists every handler instead of only the default ones.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            resolvedActivityList = pm.queryIntentActivities(activityIntent,
                    PackageManager.MATCH_ALL
            );
        } else {
            resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        }

        ArrayList<String> packagesSupportingCustomTabs = new ArrayList<>();
        for (ResolveInfo info : resolvedActivityList) {

            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
            // Check if this package also resolves the Custom Tabs service.
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
            }
        }
        return packagesSupportingCustomTabs;
    }

    /**
     * Makes at most one session per client. It returns null while unbound, and in that case the
     * tab builder gets a null session.
     */
    private CustomTabsSession getSession() {
        if (tabClient == null) {
            session = null;
        } else if (session == null) {
            session = tabClient.newSession(customTabsCallback);
        }
        return session;
    }

    private void bind() {
        if (tabClient != null) return; //No need to continue if already connected.

        connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient client) {
                // The client is stored before the callback runs, so getClient already returns it
                // inside connected().
                tabClient = client;
                callback.connected(tabClient);
                tabClient.warmup(0L);
                // Warmup and the session come before mayLaunchUrl, because the prefetch hint needs
                // a session.
                CustomTabsSession session = getSession();
                if (session != null) {

                    session.mayLaunchUrl(Uri.parse(url), null, null);

                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing context as well means this instance can't launch again after a
                // disconnect.
                tabClient = null;
                context = null;
                callback.disconnected();
            }
        };

        ArrayList<String> packages = getCustomTabsPackages(context);

        // Prefer Chrome; otherwise use the first package that supports Custom Tabs.
        String packageName = (packages.size() == 0 || packages.contains(CUSTOM_TAB_PACKAGE_NAME)) ?
                CUSTOM_TAB_PACKAGE_NAME : packages.get(0);

        browserPackage = packageName;
        // A false return means no Custom Tabs service is reachable for that package, so the code
        // takes the WebView path.
        if (!CustomTabsClient.bindCustomTabsService(context, packageName, connection)) {
            // Custom Tabs service unavailable: fall back to the in-app WebView.
            try {

                // Releases the half-made connection before the field is nulled; unBind alone would
                // return early once connection is null.
                unBind();

                connection = null;
                // When the tab was hosted by an activity, that activity is finished first so it
                // doesn't stay under the WebView.
                if (context instanceof Activity) {
                    ((ChromeTabActivity) context).skipNotify();
                    ((Activity) context).finish();
                }

                // The application context is read before context is cleared; launchWebView adds
                // NEW_TASK so it can start from there.
                launchWebView(context.getApplicationContext(), url,urlFor);

                context = null;

            } catch (NullPointerException e) {
                // A null context anywhere in the fallback ends up here and is only printed.
                e.printStackTrace();
            }
        }
    }


    /**
     * Does nothing when there is no connection, so it is safe to call twice. A failed
     * unbindService is printed, and the fields are still cleared.
     */
    void unBind() {
        if (connection == null) return;
        try {
            context.unbindService(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tabClient = null;
        session = null;
        connection = null;
    }

    private CustomTabsIntent buildCustomTabsIntent() {
        // Uses getSession, so the tab joins the warmed-up session when bound.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(getSession());
        builder.setShowTitle(true);

        // Toolbar color
        builder.setToolbarColor(color);

// The feedback pending intent (request code 100, FLAG_UPDATE_CURRENT) serves both the tinted
// action button and a menu item.
if(IAMConfig.getInstance().isShouldShowFeedBackTagInToolbar()) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 100,
            intent,PendingIntent.FLAG_UPDATE_CURRENT);

    builder.setActionButton(BitmapFactory.decodeResource(context.getResources(),
            R.drawable.feedback), "Feedback", pendingIntent, true);
    builder.addMenuItem("Feedback",pendingIntent);
}

        if(IAMConfig.getInstance().isShouldShowDCTagInToolbar())
        {
// The icon is chosen by isCNSetup; it has no effect on what the button does.
int icon=IAMConfig.getInstance().isCNSetup()?R.drawable.data_center_com:R.drawable.data_center_cn;

            Intent i = new Intent(context, CustomTabReceiver.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


            // FLAG_CANCEL_CURRENT cancels any earlier pending broadcast with request code 0, so
            // the newest one goes to CustomTabReceiver.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);

            // Passing false leaves this icon untinted, unlike the feedback button.
            builder.setActionButton(BitmapFactory.decodeResource(context.getResources(),
                    icon),"DC SWITCH",pi,false);
        }


        return builder.build();
    }

    void launchChromeTab() {
        // Launches first; the LocalBroadcastManager is fetched only afterwards, from the same
        // context.
        launchChromeTab(false);
localBroadcastReceiver=LocalBroadcastManager.getInstance(context);

    }

    private void launchChromeTab(boolean forceWebView) {
        Log.networkLog(url);
        try {
            // WebView is used when it is forced, or on API 15 and lower.
            if (forceWebView || android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                launchWebView(context.getApplicationContext(), url,urlFor);
            } else {
                CustomTabsIntent customTabsIntent = buildCustomTabsIntent();
                // setFlags replaces any flags the builder set with CLEAR_TOP alone.
                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                customTabsIntent.launchUrl(context, Uri.parse(url));
            }
        } catch (Exception e) {
            try {
                Log.logNonFatalToJanalytics(e);
                launchWebView(context.getApplicationContext(), url,urlFor);
            } catch(NullPointerException npe)
            {
            }
        }
    }

    private void launchWebView(Context context, String url,int urlFor) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uses the same extra keys that buildUrl and the receivers read; urlFor is stored as an
        // int.
        intent.putExtra("com.zoho.accounts.url", url);
        intent.putExtra("com.zoho.accounts.url_for", urlFor);
        context.startActivity(intent);
    }

    /**
     * Reports bind state to the owner: connected with the live client, and disconnected after the
     * fields are cleared.
     */
    interface ServiceCallback {
        void connected(CustomTabsClient tabClient);

        void disconnected();
    }

    public void setReciver()
    {


        // Builds a receiver that reopens ChromeTabActivity with the received url, url_for and
        // color extras, all read as strings. The receiver is only stored in broadcastReceiver.
        broadcastReceiver=
        new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent receivedIntent) {

                Toast.makeText(context, ""+receivedIntent.getStringExtra("com.zoho.accounts.url"), Toast.LENGTH_SHORT).show();


                Intent intent = new Intent(context, ChromeTabActivity.class);

                intent.putExtra("com.zoho.accounts.url", receivedIntent.getStringExtra("com.zoho.accounts.url"));
                intent.putExtra("com.zoho.accounts.url_for", receivedIntent.getStringExtra("com.zoho.accounts.url_for"));
                intent.putExtra("com.zoho.accounts.color",receivedIntent.getStringExtra("com.zoho.accounts.color"));

                // CLEAR_TOP brings an existing ChromeTabActivity to the front instead of stacking
                // a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }

        };

    }

    /**
     * An inner class that reopens the tab with the outer instance's url and urlFor, not with the
     * received extras, which only feed the toast.
     */
    public class Reciever extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent receivedIntent) {

            Toast.makeText(context, ""+receivedIntent.getStringExtra("com.zoho.accounts.url"), Toast.LENGTH_SHORT).show();


            Intent intent = new Intent(context, ChromeTabActivity.class);

            intent.putExtra("com.zoho.accounts.url", url);
            intent.putExtra("com.zoho.accounts.url_for", urlFor);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }

    }
}
