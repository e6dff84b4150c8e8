/*
 * Three tests drive content masking of ticket comments through the ticket screen,
 * ContentSecurityActivity and its WebView. The first picks a comment's mask action, reports a
 * selection by calling the page bridge's onSelectionsChanged directly, presses Mask and confirms,
 * then returns the screen's result to the ticket and checks the reloaded comment shows the mask
 * label where the text was. The second uses an already-masked comment's chip: VIEW fetches the
 * mask and shows the hidden digits, and UNMASK deletes it so the comment returns as plain text.
 * The third checks the mask screen's HTML marks that existing mask with its id.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * Content security: a text of a comment masked from the comment's menu (ContentSecurityActivity); the server keeps the mask
 * and the conversation shows a chip in its place. A masked text's chip offers its original text and the mask's removal.
 */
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
        // Picks the mask item from the menu of the comment with this exact text, through the
        // helper shared with TicketCommentJobTest.
        TicketCommentJobTest.commentMenu(home, "Sent a fresh link by mail.", R.id.conversation_mask);
        Intent started = StartProgram.settle(home);
        // The started intent must name ContentSecurityActivity; launch builds it, and the same
        // intent is later the request for receiveResult.
        assertEquals(ContentSecurityActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<? extends Activity> screen = StartProgram.launch(started);
        StartProgram.settle(screen.get());
        // The screen reads the comment from the server once when it opens.
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/tickets/9003/comments/9201").size());

        // the page's selection script reports the text the agent selected (the host's web view runs no script)
        WebView page = ReflectionHelpers.getField(screen.get(), "webView");
        Object bridge = Shadows.shadowOf(page).getJavascriptInterface("zdcsBridge");
        Method changed = bridge.getClass().getMethod("onSelectionsChanged", String.class);
        // setAccessible lets the reflective call reach the method even if the bridge's class is
        // not public.
        changed.setAccessible(true);
        // One selection is reported: fresh link is 10 characters long and begins at offset 7 of
        // Sent a fresh link by mail., counting S as 0.
        changed.invoke(bridge, "[{\"text\":\"fresh link\",\"offset\":7,\"length\":10}]");
        StartProgram.settle(screen.get());
        // the action button counts the selections
        ComposeTexts.click(screen.get().getWindow().getDecorView(), "Mask (1)");
        // Settling after the click lets the confirmation dialog open, so the latest dialog taken
        // next is that one.
        StartProgram.settle(screen.get());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(screen.get());
        // One mask request answered 200, after which the screen is finishing.
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/contentSecurity/mask 200").size());
        assertTrue(screen.get().isFinishing());

        // back on the ticket, the comment read again from the server shows the chip's label in place of the text
        Shadows.shadowOf(home).receiveResult(started, Shadows.shadowOf(screen.get()).getResultCode(),
                Shadows.shadowOf(screen.get()).getResultIntent());
        // Settling lets the ticket act on the returned result before its texts are read.
        StartProgram.settle(home);
        List<String> texts = OpenTicket.texts(home);
        String label = home.getString(R.string.content_security_masked_label);
        // The masked words lay between Sent a and by mail., so the check requires both ends of the
        // comment and the label somewhere inside, whatever the spacing around it.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Sent a") && t.contains(label) && t.endsWith("by mail.")));
        // No text on the screen may still hold the masked words.
        assertFalse(texts.stream().anyMatch(t -> t.contains("fresh link")));
    }

    @Test
    public void aMaskedTextIsShownAndThenUnmasked() throws Exception {
        Activity home = OpenTicket.open("Invoice shows the wrong total").requireActivity();
        String label = home.getString(R.string.content_security_masked_label);
        // VIEW fetches the mask once by its id, after which the comment shows the hidden digits.
        chipAction(home, "VIEW");
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/contentSecurity/mask/57530 200").size());
        // The comment starting with Card ending now holds 4242, the text the chip had hidden.
        assertTrue(OpenTicket.texts(home).toString(), OpenTicket.texts(home).stream().anyMatch(t -> t.startsWith("Card ending") && t.contains("4242")));

        // unmasked, the comment read again from the server holds the text itself
        chipAction(home, "UNMASK");
        // Unmasking is a DELETE of the same mask id.
        assertEquals(1, DeskServer.served("DELETE https://desk.dc-global.example/api/v1/contentSecurity/mask/57530 200").size());
        // The comment read again after unmasking may arrive later, so the full sentence is polled
        // for before the exact-match assertion.
        KnowledgeBase.waitFor(() -> OpenTicket.texts(home).contains("Card ending 4242 was charged twice."));
        assertTrue(OpenTicket.texts(home).toString(), OpenTicket.texts(home).contains("Card ending 4242 was charged twice."));
        // No text on the screen keeps the mask label once the mask is removed.
        assertFalse(OpenTicket.texts(home).stream().anyMatch(t -> t.contains(label)));
    }

    @Test
    public void theMaskScreenShowsAMaskedTextAsAChip() throws Exception {
        Activity home = OpenTicket.open("Invoice shows the wrong total").requireActivity();
        // The comment's whole current text is read from the screen because commentMenu needs the
        // comment's exact text.
        String comment = textStarting(home.getWindow().getDecorView(), "Card ending").getText().toString();
        TicketCommentJobTest.commentMenu(home, comment, R.id.conversation_mask);
        ActivityController<? extends Activity> screen = StartProgram.launch(StartProgram.settle(home));
        StartProgram.settle(screen.get());
        WebView page = ReflectionHelpers.getField(screen.get(), "webView");
        // The screen's WebViewClient keeps the loaded HTML in a field named html, read here by
        // reflection.
        String html = ReflectionHelpers.getField(Shadows.shadowOf(page).getWebViewClient(), "html");
        // The existing mask must be marked in the HTML with the masked action and the id that the
        // view and unmask requests use.
        assertTrue(html, html.contains("data-action=\"masked\" data-id=\"57530\""));
    }

    /** Taps the chip of the comment that begins "Card ending", picks action from its popup and confirms the dialog. */
    @SuppressWarnings("unchecked")
    private static void chipAction(Activity home, String action) throws Exception {
        // Only the first view whose text starts with Card ending is used; if none is on screen,
        // comment is null and the next line throws.
        TextView comment = textStarting(home.getWindow().getDecorView(), "Card ending");
        Spanned text = (Spanned) comment.getText();
        // The chip is the first ClickableSpan in the comment's text, and calling its onClick acts
        // as the tap.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(comment);
        StartProgram.settle(home);
        // The popup opens in a window of its own, so WindowManagerGlobal's private mViews list is
        // read and its last, most recently added view taken as the popup's root.
        List<View> windows = (List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        ListView list = OpenTicket.find(windows.get(windows.size() - 1), ListView.class);
        // Each popup item is an enum constant; every item whose name equals action is clicked,
        // passing no view and id 0.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Enum<?>) list.getAdapter().getItem(i)).name().equals(action)) list.performItemClick(null, i, 0);
        }
        StartProgram.settle(home);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settles after confirming so the resulting request and any reload run before the caller's
        // assertions.
        StartProgram.settle(home);
    }

    private static TextView textStarting(View view, String start) {
        // Depth-first search returning the first TextView whose text begins with start, or null
        // when none does; unlike find in ContactViewsTest it does not check that the view is
        // shown.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textStarting(((ViewGroup) view).getChildAt(i), start);
                if (found != null) return found;
            }
        }
        return null;
    }
}
