package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.contentsecurity.views.ContentSecurityActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.List;

/** Content security: a text of a comment masked from the comment's menu (ContentSecurityActivity); the server keeps the mask and the conversation shows a chip in its place. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ContentSecurityJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aTextMaskedInACommentIsKeptAndShownAsAChip() throws Exception {
        Activity home = OpenTicket.open("Password reset link expired").requireActivity();
        TicketCommentJobTest.commentMenu(home, "Sent a fresh link by mail.", R.id.conversation_mask);
        Intent started = StartProgram.settle(home);
        assertEquals(ContentSecurityActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<? extends Activity> screen = StartProgram.launch(started);
        StartProgram.settle(screen.get());
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/tickets/9003/comments/9201").size());

        // the page's selection script reports the text the agent selected (the host's web view runs no script)
        WebView page = ReflectionHelpers.getField(screen.get(), "webView");
        Object bridge = Shadows.shadowOf(page).getJavascriptInterface("zdcsBridge");
        Method changed = bridge.getClass().getMethod("onSelectionsChanged", String.class);
        changed.setAccessible(true);
        changed.invoke(bridge, "[{\"text\":\"fresh link\",\"offset\":7,\"length\":10}]");
        StartProgram.settle(screen.get());
        // the action button counts the selections
        ComposeTexts.click(screen.get().getWindow().getDecorView(), "Mask (1)");
        StartProgram.settle(screen.get());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(screen.get());
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/contentSecurity/mask 200").size());
        assertTrue(screen.get().isFinishing());

        // back on the ticket, the comment read again from the server shows the chip's label in place of the text
        Shadows.shadowOf(home).receiveResult(started, Shadows.shadowOf(screen.get()).getResultCode(),
                Shadows.shadowOf(screen.get()).getResultIntent());
        StartProgram.settle(home);
        List<String> texts = OpenTicket.texts(home);
        String label = home.getString(R.string.content_security_masked_label);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Sent a") && t.contains(label) && t.endsWith("by mail.")));
        assertFalse(texts.stream().anyMatch(t -> t.contains("fresh link")));
    }
}
