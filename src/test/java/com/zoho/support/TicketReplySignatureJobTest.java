package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.TicketDetailsFragment;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The agent's signature in the reply composer: the department's signature goes to the editor and out with the reply. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketReplySignatureJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theDepartmentsSignatureIsInTheComposerAndTheSentReply() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Printer will not connect");
        Activity home = ticket.requireActivity();
        Shadows.shadowOf(home).clickMenuItem(R.id.reply);
        Intent started = StartProgram.settle(home);
        ActivityController<? extends Activity> composer = StartProgram.launch(started);
        StartProgram.settle(composer.get());
        assertFalse(DeskServer.served("signatures").toString(), DeskServer.served("agents/42/signatures 200").isEmpty());

        // the editor's page is given Ada's signature for Sales (department 8), not her default one
        Fragment compose = ((FragmentActivity) composer.get()).getSupportFragmentManager().getFragments().get(0);
        WebView page = ReflectionHelpers.getField(compose, "editorWebView");
        // the page's load ends, as a device's web view tells its client
        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, "");
        String script = Shadows.shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:setSignature1("));
        String signature = new JSONArray("[" + script.substring("javascript:setSignature1(".length(), script.length() - 1) + "]").getString(0);
        // (after the happiness rating's link, which the department's ratings add)
        assertTrue(signature, signature.endsWith("<div>Ada, Sales</div>"));

        // send: the page hands over its content, the message above the signature's block
        composer.get().findViewById(R.id.primary_action_button).performClick();
        OpenTicket.page(page, "JSObjectInterface", "putContent", "<div>The printer is back online.</div><br/><div id=\"signature\">" + signature + "</div>", "");
        StartProgram.settle(composer.get());
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/createAThread 200").size());

        // the conversation read again shows the stored reply with the signature
        Shadows.shadowOf(home).receiveResult(started, Shadows.shadowOf(composer.get()).getResultCode(),
                Shadows.shadowOf(composer.get()).getResultIntent());
        StartProgram.settle(home);
        assertTrue(OpenTicket.texts(home).toString(), OpenTicket.texts(home).stream()
                .anyMatch(text -> text.contains("The printer is back online.") && text.contains("Ada, Sales")));
    }
}
