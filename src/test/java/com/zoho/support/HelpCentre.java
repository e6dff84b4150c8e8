package com.zoho.support;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.desk.platform.sdk.navigation.data.NavigationTag;
import com.zoho.support.module.settings.SettingsActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Test set-up: the help centre as the settings screen's help-centre row opens it after a sign-in from the start (the
 * portal SDK signs in with the agent's session against the replacement, then opens its home), and taps on its screens.
 */
final class HelpCentre {

    private HelpCentre() {
    }

    /**
     * Runs the main looper, its clock on by 100 ms a step (the screens' animations and delayed work), until get gives
     * a value (the replacement's answers come on other threads), at most 30 s.
     */
    static <T> T await(Supplier<T> get) throws InterruptedException {
        for (long deadline = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < deadline; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            T value = get.get();
            if (value != null) return value;
            Thread.sleep(100);
        }
        return null;
    }

    /** From the home screen: the drawer's settings row, then its help-centre row; the help centre's home shown. */
    static Activity open() throws Exception {
        answersOnMainThread();
        SettingsActivity settings = SignedInHome.settings();
        settings.findViewById(R.id.settings_asap_layout).performClick();
        Intent next = await(() -> Shadows.shadowOf(settings).getNextStartedActivity());
        assertNotNull("the help centre's home opens", next);
        return show(next, "cardTitle");
    }

    /**
     * Retrofit hands its answers to the main thread on a device (its platform is chosen by the VM's name once) and to the
     * network's threads on this JVM; the help centre's binders draw the answers they are handed, so they take them as on a
     * device.
     */
    private static void answersOnMainThread() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** The activity that intent starts, once its view for key is drawn. */
    static Activity show(Intent intent, String key) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
        assertNotNull(key + " in " + activity + ": " + texts(activity), await(() -> view(activity, key)));
        return activity;
    }

    /** The first view of the activity's screen whose tag names key (the platform binder tags each item's view). */
    static View view(Activity activity, String key) {
        return activity.getWindow().getDecorView().findViewWithTag(new NavigationTag(key, null, null, null, null));
    }

    /** The last shown view of the activity's screen whose tag names key (the top screen's, where screens are stacked). */
    static View shownView(Activity activity, String key) {
        NavigationTag tag = new NavigationTag(key, null, null, null, null);
        View[] last = {null};
        find(activity.getWindow().getDecorView(), v -> {
            if (v.isShown() && tag.equals(v.getTag())) last[0] = v;
            return false;
        });
        return last[0];
    }

    /** The shown texts of the activity's screen, in order. */
    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The shown texts of the view and its children, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** Taps the shown text (its nearest clickable view), then waits for the screen that the tap opens (see next). */
    static Activity tap(Activity activity, String label, String... expected) throws Exception {
        // A shown text first; else one in a closed drawer (the side menu), which a tap reaches as well.
        View view = find(activity.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown()
                && label.contentEquals(((TextView) v).getText()));
        if (view == null) view = find(activity.getWindow().getDecorView(), v -> v instanceof TextView
                && label.contentEquals(((TextView) v).getText()));
        assertNotNull(label + " in " + texts(activity), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        return next(activity, expected);
    }

    /** Taps the shown tab titled label (the tab's view takes the click), then waits as next does. */
    static Activity tab(Activity activity, String label, String... expected) throws Exception {
        View tab = find(activity.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown() && label.contentEquals(((TextView) v).getText()));
        assertNotNull(label + " in " + texts(activity), tab);
        while (!tab.isClickable() && tab.getParent() instanceof View) tab = (View) tab.getParent();
        tab.performClick();
        return next(activity, expected);
    }

    /**
     * Waits until one of expected (a text, or the key of an item's view) shows on the screen that the activity shows or the
     * activity it starts, and returns that activity.
     */
    static Activity next(Activity activity, String... expected) throws Exception {
        Activity[] shown = {activity};
        Object found = await(() -> {
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) shown[0] = Robolectric.buildActivity(activityClass(next), next).setup().get();
            for (String one : expected) {
                View item = view(shown[0], one);
                if (texts(shown[0]).contains(one) || item != null && item.isShown()) return one;
            }
            return null;
        });
        assertNotNull(String.join(" or ", expected) + " shows: " + texts(shown[0]), found);
        return shown[0];
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
