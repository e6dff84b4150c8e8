/*
 * Picks a browser package that offers the custom tabs service, binds to it and, once connected,
 * launches the URL in a custom tab with the chosen toolbar colour. Binding starts in the
 * constructor. The connection callback calls the owner's ServiceCallback, warms the browser up,
 * hints the URL and then unbinds, which clears client, session, connection and callback.
 * WebViewActivity is used when no browser can be bound, when custom tabs are disabled or when no
 * activity can show the tab.
 */
package com.zoho.accounts.externalportal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

class ChromeTabUtil {
    private CustomTabsClient client;
    private CustomTabsServiceConnection connection;
    private String browserPackage;
    private String url;
    private Context context;
    private int toolbarColor;
    private CustomTabsSession session;
    private ServiceCallback callback;


    ChromeTabUtil(Context context, String url, int primaryColor, ServiceCallback callback) {
        this.context = context;
        this.url = url;
        // -1 is the "no colour given" value; the theme's colorPrimary is looked up instead.
        if(primaryColor != -1) {
            toolbarColor = primaryColor;
        }
        else{
            toolbarColor = ContextCompat.getColor(context,Util.getColorId("colorPrimary",context));
        }
        this.callback = callback;
        // Binding begins as part of construction; ServiceCallback is called later, through the
        // connection.
        bindService();
    }

    private CustomTabsIntent buildIntent() {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(obtainSession());
        builder.setShowTitle(true);
        builder.setToolbarColor(toolbarColor);
        return builder.build();
    }

    /**
     * Nulling callback makes any later connection event return early in
     * onCustomTabsServiceConnected.
     */
    private void clearReferences() {
        client = null;
        session = null;
        connection = null;
        callback = null;
    }

    private String pickBrowser(List<CustomTabBrowser> packages) {
        // An empty list gives null, which makes bindService take the WebView fallback.
        return packages.isEmpty() ? null : choosePackage(packages);
    }

    // Chrome wins when configured; otherwise the default browser, else the first one found
    private String choosePackage(List<CustomTabBrowser> packages) {
        String chromeBrowser = null;
        String defaultBrowser = null;
        for (CustomTabBrowser packageInfo : packages) {
            if ("com.android.chrome".equals(packageInfo.getPackageName())) {
                chromeBrowser = packageInfo.getPackageName();
            }
            if(packageInfo.getDefaultBrowser() && defaultBrowser == null) {
                defaultBrowser = packageInfo.getPackageName();
            }
        }

        // Example: for [A marked default, com.android.chrome], an initialised IAMConfig returns
        // com.android.chrome, otherwise A. For [B, C] with neither marked default, B is returned.
        if(IAMConfig.getInstance().isInitialized() && chromeBrowser != null) {
            return chromeBrowser;
        }
        else{
            if(defaultBrowser != null) return defaultBrowser;
            return packages.get(0).getPackageName();
        }
    }

    /**
     * Lists every activity that can view a sample https URL and keeps only packages that also
     * resolve the custom tabs service action. The package the system resolves as its default
     * handler is marked as the default browser.
     */
    private static ArrayList<CustomTabBrowser> findCustomTabBrowsers(Context context) {
        ArrayList<CustomTabBrowser> packageList = new ArrayList<>();
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.accounts.example"));
            List<ResolveInfo> browserList = packageManager.queryIntentActivities(webIntent, PackageManager.MATCH_ALL);
            ResolveInfo browserApp = packageManager.resolveActivity(webIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (browserList != null && !browserList.isEmpty()) {
                for (ResolveInfo browseInfo : browserList) {
                    Intent serviceIntent = new Intent();
                    serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
                    serviceIntent.setPackage(browseInfo.activityInfo.packageName);
                    if (packageManager.resolveService(serviceIntent, 0) != null) {
                        String defaultPackage = (browserApp != null && browserApp.activityInfo != null) ? browserApp.activityInfo.packageName : null;
                        if(defaultPackage != null && defaultPackage.equals(browseInfo.activityInfo.packageName)){
                            packageList.add(new CustomTabBrowser(browseInfo.activityInfo.packageName,true));
                        }
                        else{
                            packageList.add(new CustomTabBrowser(browseInfo.activityInfo.packageName));
                        }
                    }
                }
            }
        }
        return packageList;
    }

    /**
     * The session is cached for the current client. With no client it is null, and
     * CustomTabsIntent.Builder still accepts that.
     */
    private CustomTabsSession obtainSession() {
        if (client == null) {
            session = null;
        } else if (session == null) {
            session = client.newSession(new CustomTabsCallback() {
                @Override
                public void onNavigationEvent(int i, Bundle bundle) {
                }
            });
        }
        return session;
    }

    private void openWebView(Context context, String url) {
        Intent i = new Intent(context, WebViewActivity.class);
        // NEW_TASK is required because callers start it from the application context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("com.zoho.accounts.url", url);
        context.startActivity(i);
    }


    void bindService() {
        if (client == null) {
            connection = new CustomTabsServiceConnection() {
                @Override
                public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
                    // A null callback means unbindService has already cleared the references, so
                    // this late connection is ignored.
                    if (callback == null) return;
                    client = customTabsClient;
                    // The owner's callback, which launches the tab, runs before warmup and the URL
                    // hint. The unbindService below then clears client and session.
                    callback.onServiceConnected(customTabsClient);
                    customTabsClient.warmup(0L);
                    CustomTabsSession session = obtainSession();
                    if (session != null) {
                        session.mayLaunchUrl(Uri.parse(url), null, null);
                    }
                    unbindService();
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    client = null;
                    context = null;
                    if (callback != null) {
                        callback.onServiceDisconnected2();
                    }
                }
            };

            ArrayList<CustomTabBrowser> packages = findCustomTabBrowsers(context);
            browserPackage = pickBrowser(packages);
            try {
                // With no package the condition is false before any bind attempt, so the fallback
                // runs.
                boolean bindServiceResult = browserPackage != null && CustomTabsClient.bindCustomTabsService(context, browserPackage, connection);
                if (!bindServiceResult) {
                    unbindService();
                    connection = null;
                    // The hosting activity is finished with cancellation reporting turned off,
                    // since the WebView now takes over.
                    if (context instanceof Activity) {
                        ((ChromeTabActivity) context).clearUserClosing();
                        ((Activity) context).finish();
                    }
                    // The application context is read before context is set to null on the next
                    // line.
                    openWebView(context.getApplicationContext(), url);
                    context = null;
                }
            } catch (Exception e) {
            }


        }
    }

    void launch() {
        // A true result from isCustomWebView sends the URL to WebViewActivity instead of a custom
        // tab.
        launchInTab(IAMClientSDK.getInstance(context).isCustomWebView(false));
    }

    void launchInTab(boolean isDisableCustomTabs){
        try {
            if(!isDisableCustomTabs) {
                CustomTabsIntent intent = buildIntent();
                intent.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.launchUrl(context, Uri.parse(url));
            }
            else {
                openWebView(context.getApplicationContext(), url);
            }
        } catch (ActivityNotFoundException e) {
            openWebView(context.getApplicationContext(), url);
        }
    }

    void unbindService() {
        // Repeated calls do nothing, because clearReferences sets connection to null.
        if (connection == null)
            return;
        try {
            context.unbindService(connection);
        } catch (Exception exception) {
        }
        clearReferences();
    }

    interface ServiceCallback {
        void onServiceConnected(CustomTabsClient customTabsClient);

        void onServiceDisconnected2();
    }
}
