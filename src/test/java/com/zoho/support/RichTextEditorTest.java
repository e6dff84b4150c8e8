/*
 * Starts the rich-text editor with an intent shaped like the one the new ticket form sends, taps
 * its submit menu item and checks that the OK result carries the same HTML back. The show helper
 * builds the screen through Robolectric, keeps its controller for teardown and drains the main
 * looper so posted work has run before the test touches the screen.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import androidx.test.core.app.ApplicationProvider;

import com.zoho.support.component.rich_text_editor.RichTextActivity;

import java.util.concurrent.TimeUnit;

/** The rich-text editor (as the new ticket form starts it for the description) hands the description back. */
@RunWith(AndroidJUnit4.class)
public class RichTextEditorTest {

    /**
     * Holds the last screen that show built; it stays null when a test opens none, which the
     * teardown checks.
     */
    private ActivityController<?> controller;

    @After
    public void signOut() {
        // The activity is taken through pause, stop and destroy before the signed-in state is
        // cleared.
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    private <T extends Activity> T show(Class<T> screen, Intent intent) {
        // Fails at once if the intent names another activity than the class about to be built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        controller = opened;
        ShadowLooper.idleMainLooper();
        return opened.get();
    }

    @Test
    public void theRichTextEditorHandsTheDescriptionBack() throws Exception {
        SignedInHome.open();
        // As AddTicketFragment starts it for a tap on the description field.
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), RichTextActivity.class);
        i.putExtra("data", "<p>Printer jam</p>");
        i.putExtra("orgId", "7");
        i.putExtra("title", "Description");
        RichTextActivity editor = show(RichTextActivity.class, i);
        // Moves the main looper's clock 300 ms ahead, so work posted with a delay up to that long
        // runs before the menu item is tapped.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Shadows.shadowOf(editor).clickMenuItem(R.id.submit);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(editor).getResultCode());
        // The HTML goes in under "data" and must come back unchanged under "richText".
        assertEquals("<p>Printer jam</p>", Shadows.shadowOf(editor).getResultIntent().getStringExtra("richText"));
    }
}
