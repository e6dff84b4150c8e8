/*
 * Follows a forward from the details screen's menu into the composer and back to the conversation.
 * The recorded intent is first checked for the composer class and compose type 3, then launched.
 * Inside the composer the test reads private fields by reflection to type the address and to reach
 * the editor's web view. The body is handed in through the page's JavaScript interface. After the
 * send, the composer's result code and intent are delivered to the home screen by hand, and that
 * screen must then show the forwarded text.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.module.tickets.mail.ComposeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The details screen's forward item: the composer forwards the ticket's conversation to an address typed into To. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketForwardJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aForwardGoesToTheTypedAddressAndShowsInTheConversation() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Password reset link expired");
        Activity home = ticket.requireActivity();
        Shadows.shadowOf(home).clickMenuItem(R.id.forward);
        // The intent is kept because receiveResult later pairs the composer's result with it.
        Intent started = StartProgram.settle(home);
        assertEquals(ComposeActivity.class.getName(), started.getComponent().getClassName());
        // 0 is the fallback when the extra is absent, so a missing extra fails the same way as a
        // wrong type.
        assertEquals(3, started.getIntExtra("Compose_Type", 0));
        ActivityController<? extends Activity> composer = StartProgram.launch(started);
        StartProgram.settle(composer.get());

        // the address typed into To becomes a chip when a comma ends it
        Fragment compose = ((FragmentActivity) composer.get()).getSupportFragmentManager().getFragments().get(0);
        ((AutoCompleteTextView) ReflectionHelpers.getField(compose, "toField")).setText("it@globex.test,");
        // The address must show in the chip layout's texts, not only in the field.
        assertTrue(OpenTicket.texts((View) ReflectionHelpers.getField(compose, "toChipLayout")).contains("it@globex.test"));

        WebView page = ReflectionHelpers.getField(compose, "editorWebView");
        // The send button is pressed first and the editor content is supplied afterwards through
        // the interface call; the request count is only checked once both have happened and the
        // composer has settled.
        composer.get().findViewById(R.id.primary_action_button).performClick();
        OpenTicket.page(page, "JSObjectInterface", "putContent", "<div>Please look at this reset mail.</div>", "");
        StartProgram.settle(composer.get());
        // On failure the message lists every served zd/ request, so a wrong endpoint shows in the
        // report.
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/createAThread 200").size());
        // isFinishing shows the composer closed itself after the send.
        assertTrue(composer.get().isFinishing());

        // Robolectric does not pass results between activities on its own, so the composer's
        // result code and intent go to home against the intent that started it.
        Shadows.shadowOf(home).receiveResult(started, Shadows.shadowOf(composer.get()).getResultCode(),
                Shadows.shadowOf(composer.get()).getResultIntent());
        StartProgram.settle(home);
        // startsWith lets the shown entry carry more text after the typed body.
        assertTrue(OpenTicket.texts(home).toString(), OpenTicket.texts(home).stream().anyMatch(t -> t.startsWith("Please look at this reset mail.")));
    }
}
