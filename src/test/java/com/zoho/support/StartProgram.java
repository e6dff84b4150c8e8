package com.zoho.support;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command (not a test: surefire leaves it out unless asked for by name). Starts the program as a
 * device does: Robolectric creates the Application named in the manifest, then the activity that the launcher intent
 * resolves to; each activity that it starts in turn is started too, until one stays. Prints which activity shows and
 * the texts on its screen, and saves a PNG of the screen to target/start-screen.png. With -Dstart.signIn=email it
 * starts the help-desk server's replacement (DeskServer) and signs that agent in through the sign-in screen.
 */
@RunWith(AndroidJUnit4.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartProgram {

    @Test
    public void start() throws Exception {
        String signIn = System.getProperty("start.signIn");
        if (signIn != null && !signIn.isEmpty()) DeskServer.start();
        Activity shown = run(signIn);
        View root = shown.getWindow().getDecorView().getRootView();
        System.out.println("Showing: " + shown.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) System.out.println("  text: " + text);
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("start.png", "target/start-screen.png"));
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen saved to " + out.getAbsolutePath());
    }

    /**
     * Starts the program and follows each activity that it starts until one stays, and returns that one. With
     * signInEmail, it taps Sign in on the sign-in screen and plays the browser's part (Browser) with that email: the
     * page's redirect goes back to the app as the browser hands it, to the activity that the app registers for it.
     */
    static Activity run(String signInEmail) throws Exception {
        return run(R.id.btn_sign_in, signInEmail == null ? null : Collections.singletonMap("email", signInEmail));
    }

    /**
     * The same through another way in: the sign-in screen's button wayIn, and the fields that the browser fills on
     * the page that it opens (none: no sign-in).
     */
    static Activity run(int wayIn, Map<String, String> page) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        System.out.println("Application: " + app.getClass().getName());
        startProviders(app);
        return run(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), wayIn, page);
    }

    /** The same from the screen that intent opens (the sign-in screen that a sign-out shows, say). */
    static Activity run(Intent intent, int wayIn, Map<String, String> page) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        List<Activity> started = new ArrayList<>();
        boolean tapped = false;
        if (page != null) Browser.install(app);
        // The device is on Wi-Fi (the program syncs on Wi-Fi only unless its settings say otherwise).
        Shadows.shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (int hop = 0; intent != null && hop < 12; hop++) {
            ActivityController<? extends Activity> controller = launch(intent);
            ShadowLooper.idleMainLooper();
            Activity activity = controller.get();
            System.out.println("Started: " + activity.getClass().getName());
            if (page != null && !tapped && activity instanceof SSOLoginActivity) {
                tapped = true;
                activity.findViewById(wayIn).performClick();
            }
            Intent next = settle(activity);
            // The tapped sign-in screen and the download screen move on when their work ends; some of it runs on the
            // program's own threads, which settle does not see, and may keep them quiet for a while on a slow machine.
            for (int i = 0; i < 10 && next == null && (activity instanceof DownloadActivity || tapped && activity instanceof SSOLoginActivity)
                    && !activity.isFinishing(); i++) {
                next = settle(activity);
            }
            if (next != null && page != null && Browser.takes(next)) {
                // The browser shows the page; its redirect comes back to the app as the browser hands it on.
                next = new Intent(Intent.ACTION_VIEW, Browser.submit(next.getData().toString(), page))
                        .addCategory(Intent.CATEGORY_BROWSABLE);
                ResolveInfo handler = app.getPackageManager().resolveActivity(next, 0);
                next.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
            }
            started.add(activity);
            intent = next != null && next.getComponent() != null ? next : null;
        }
        // the screen shows the last started activity that is still there
        for (int i = started.size() - 1; i >= 0; i--) if (!started.get(i).isFinishing()) return started.get(i);
        throw new AssertionError("no activity stayed on the screen");
    }

    /**
     * Lets the program run as a device would (the main looper, the job scheduler's work, the requests under way) until
     * the activity starts another, or until nothing has happened for a while (no job running, no request under way or
     * answered); returns the started one, if any.
     */
    static Intent settle(Activity activity) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        long quietSince = System.currentTimeMillis(), deadline = quietSince + 90_000;
        int served = DeskServer.served();
        while (System.currentTimeMillis() < deadline) {
            // the device's clock goes on as the real one does: what the program posts for later runs when it is due
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            if (DeviceJobs.runPending() || DeviceJobs.busy() || DeskServer.inFlight() > 0 || DeskServer.served() != served) {
                served = DeskServer.served();
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 2_000) {
                return null;
            }
            Thread.sleep(25);
        }
        return null;
    }

    /**
     * Creates the content providers that the manifest declares, as Android does when the process starts; Robolectric
     * does not (androidx.startup's InitializationProvider, which starts WorkManager, is one of them).
     */
    @SuppressWarnings("unchecked")
    static void startProviders(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        if (info.providers == null) return;
        for (ProviderInfo provider : info.providers) {
            ContentProviderClient running = app.getContentResolver().acquireContentProviderClient(provider.authority);
            if (running != null) {
                running.close();
                continue;
            }
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
