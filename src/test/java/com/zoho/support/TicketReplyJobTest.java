package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.module.tickets.mail.ComposeActivity;
import com.zoho.support.snippets.view.SnippetsActivity;
import com.zoho.support.templates.view.EmailTemplateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.model.ListItem;
import app.snippets.SnippetsFragment;
import selection.sheet.SelectionBottomSheet;

import java.util.List;
import java.util.stream.Collectors;

/** The reply composer from the details screen's reply item: its templates and snippets, and an email reply sent to the ticket's contact. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketReplyJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /** The screen that the composer's menu item starts. */
    private static Activity fromMenu(Activity composer, int item, Class<? extends Activity> screen) throws Exception {
        Shadows.shadowOf(composer).clickMenuItem(item);
        Intent started = StartProgram.settle(composer);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(screen, started).setup().get();
        StartProgram.settle(shown);
        return shown;
    }

    @Test
    public void theComposerOffersTemplatesAndSnippetsAndSendsAReplyToTheContact() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Printer will not connect");
        Activity home = ticket.requireActivity();
        Shadows.shadowOf(home).clickMenuItem(R.id.reply);
        Intent started = StartProgram.settle(home);
        assertEquals(ComposeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("Compose_Type", 0));
        assertEquals("9001", started.getStringExtra("caseid"));
        ActivityController<? extends Activity> composer = StartProgram.launch(started);
        StartProgram.settle(composer.get());

        // no template is stored yet: the template list ends in its empty state; the snippets list shows
        Activity templates = fromMenu(composer.get(), R.id.action_templates, EmailTemplateActivity.class);
        assertEquals(View.VISIBLE, templates.findViewById(R.id.no_templates_layout).getVisibility());
        SnippetsActivity snippets = (SnippetsActivity) fromMenu(composer.get(), R.id.action_snippets, SnippetsActivity.class);
        assertTrue(snippets.getSupportFragmentManager().findFragmentById(R.id.snippets_container) instanceof SnippetsFragment);

        // the reply goes to the ticket's contact from the department's address: the To row shows the contact's address
        Fragment compose = ((FragmentActivity) composer.get()).getSupportFragmentManager().getFragments().get(0);
        List<String> to = OpenTicket.texts((View) ReflectionHelpers.getField(compose, "toChipLayout"));
        String sender = ((TextView) ReflectionHelpers.getField(compose, "fromAddressView")).getText().toString();
        assertTrue(to + " " + ReflectionHelpers.getField(compose, "contactEmail"), to.contains("carol@globex.test"));
        assertEquals("sales@helpdesk.test", sender);
        // a tap on the From row offers the reply addresses to choose from, the one in use chosen
        ((View) ReflectionHelpers.getField(compose, "fromAddressView")).performClick();
        StartProgram.settle(composer.get());
        SelectionBottomSheet from = (SelectionBottomSheet) compose.getChildFragmentManager().findFragmentByTag("SelectionBottomSheet");
        assertTrue(from.config.getStaticItems().stream().map(ListItem::getDisplayName).collect(Collectors.toList()).contains(sender));
        assertEquals(sender, from.config.getInitialSelection().iterator().next().getDisplayName());
        from.dismiss();
        StartProgram.settle(composer.get());

        // send: the editor's page hands its content over; the reply is sent and the composer closes
        WebView page = ReflectionHelpers.getField(compose, "editorWebView");
        composer.get().findViewById(R.id.primary_action_button).performClick();
        OpenTicket.page(page, "JSObjectInterface", "putContent", "<div>The printer's firmware is updated.</div>", "");
        StartProgram.settle(composer.get());
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/createAThread 200").size());
        assertTrue(composer.get().isFinishing());

        // the details screen takes the composer's result and reloads: the conversation shows the stored reply
        Shadows.shadowOf(home).receiveResult(started, Shadows.shadowOf(composer.get()).getResultCode(),
                Shadows.shadowOf(composer.get()).getResultIntent());
        StartProgram.settle(home);
        assertTrue(OpenTicket.texts(home).toString(), OpenTicket.texts(home).contains("The printer's firmware is updated."));
    }
}
