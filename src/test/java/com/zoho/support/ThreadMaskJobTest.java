/*
 * Opens a ticket, picks the mask action from thread 9101's options and checks that the mask screen
 * fetched that thread once. It then feeds a selection into the screen's JavaScript bridge,
 * confirms the mask in the dialog and checks that the mask request was served and the screen
 * finished. Finally it hands the screen's result back to the ticket and checks the thread's
 * content read again.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.contentsecurity.views.ContentSecurityActivity;
import com.zoho.support.module.tickets.details.ConversationThreadViewItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

/** A thread's mask action: the mask screen reads the thread by its id; the text masked there leaves the thread's content. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ThreadMaskJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /** The conversation's item of thread 9101. */
    private static ConversationThreadViewItem thread(View view) {
        // Depth-first search of the view tree: a thread item with id 9101 is returned at once;
        // otherwise each child is searched in order and the first match wins, with null when none
        // exists.
        if (view instanceof ConversationThreadViewItem && "9101".equals(((ConversationThreadViewItem) view).getThreadId())) {
            return (ConversationThreadViewItem) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ConversationThreadViewItem found = thread(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aTextMaskedInAThreadLeavesItsContent() throws Exception {
        Activity home = OpenTicket.open("Printer will not connect").requireActivity();
        // If the item is not yet in the view tree, thread returns null and this line throws a
        // NullPointerException.
        thread(home.getWindow().getDecorView()).moreOptionsView.performClick();
        StartProgram.settle(home);
        OpenTicket.popupItem(R.id.conversation_mask);
        Intent started = StartProgram.settle(home);
        assertEquals(ContentSecurityActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<? extends Activity> screen = StartProgram.launch(started);
        StartProgram.settle(screen.get());
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/tickets/9001/threads/9101 200").size());

        // the page's selection script reports the text the agent selected (the host's web view runs no script)
        WebView page = ReflectionHelpers.getField(screen.get(), "webView");
        // The web view runs no page script, so the test takes the object the screen registered
        // under this name and calls its callback by reflection; setAccessible allows the call even
        // when the bridge's class is not public.
        Object bridge = Shadows.shadowOf(page).getJavascriptInterface("zdcsBridge");
        Method changed = bridge.getClass().getMethod("onSelectionsChanged", String.class);
        changed.setAccessible(true);
        // The JSON reports a single selection, the 10 characters of "every hour" at offset 34,
        // which is why the button below reads "Mask (1)".
        changed.invoke(bridge, "[{\"text\":\"every hour\",\"offset\":34,\"length\":10}]");
        StartProgram.settle(screen.get());
        ComposeTexts.click(screen.get().getWindow().getDecorView(), "Mask (1)");
        StartProgram.settle(screen.get());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(screen.get());
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/contentSecurity/mask 200").size());
        assertTrue(screen.get().isFinishing());

        // back on the ticket, the thread's content read again holds the mask in place of the text
        Shadows.shadowOf(home).receiveResult(started, Shadows.shadowOf(screen.get()).getResultCode(),
                Shadows.shadowOf(screen.get()).getResultIntent());
        StartProgram.settle(home);
        // content is a private field read by reflection; both assertions print it when they fail.
        String content = ReflectionHelpers.getField(thread(home.getWindow().getDecorView()), "content");
        assertTrue(content, content.contains("data-action=\"masked\""));
        assertFalse(content, content.contains("every hour"));
    }
}
