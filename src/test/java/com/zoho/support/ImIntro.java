/*
 * Opens the IM module from the home activity. When the module starts its onboarding screen for a
 * result, the helper drives that screen to completion and hands its result code back to home. When
 * no screen is started, the helper returns at once.
 */
package com.zoho.support;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.airbnb.lottie.LottieAnimationView;
import com.zoho.support.im.view.IMOnboardingActivity;
import com.zoho.support.view.CustomViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Test set-up: the drawer's messaging item, which shows the messaging intro the first time; its start is tapped. */
final class ImIntro {

    private ImIntro() {
    }

    static void openMessaging(CustomViewActivity home, String moduleId, String displayName) throws Exception {
        home.onModuleSelected("IM", moduleId, displayName, "IM");
        ShadowActivity.IntentForResult intro = Shadows.shadowOf(home).getNextStartedActivityForResult();
        // No intro was started, so there is nothing to drive.
        if (intro == null) return;
        IMOnboardingActivity onboarding = Robolectric.buildActivity(IMOnboardingActivity.class, intro.intent).setup().get();
        // Robolectric leaves the window's app visibility off; the intro's animation plays only in a shown window.
        Object root = onboarding.getWindow().getDecorView().getParent();
        root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
        LottieAnimationView animation = onboarding.findViewById(R.id.animation_view);
        waitFor(() -> animation.getComposition() != null);
        onboarding.findViewById(R.id.start).performClick();
        waitFor(onboarding::isFinishing);
        // Home receives the onboarding's own result code with no data, as if the system had
        // returned it.
        Shadows.shadowOf(home).receiveResult(intro.intent, Shadows.shadowOf(onboarding).getResultCode(), null);
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (long deadline = System.currentTimeMillis() + 30_000; !condition.getAsBoolean() && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
            // Each round advances the looper clock by 100 ms, which lets the animation load and
            // the finish run, while the 30-second limit counts real time.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }
}
