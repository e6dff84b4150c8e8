/*
 * Drives one reply from the ticket screen through the email template flow. The ticket's reply menu
 * starts the composer, and the composer's templates action starts the template list. The list's
 * order editor brings the templates download, which the list then shows after a retry. The chosen
 * template comes back to the composer as a result. The composer has it rendered for the ticket and
 * evaluates a script that inserts the rendered body into the editor's web view. Sending posts that
 * body as a new thread, and the ticket screen, given the composer's result, shows the text in its
 * conversation.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.module.tickets.tableview.editlist.EditListActivity;
import com.zoho.support.templates.view.EmailTemplateActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** An email template chosen in the reply composer: rendered for the ticket, put into the editor and sent. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketReplyTemplateJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aChosenTemplateIsRenderedForTheTicketAndSent() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Printer will not connect");
        Activity home = ticket.requireActivity();
        Shadows.shadowOf(home).clickMenuItem(R.id.reply);
        // StartProgram.settle returns the Intent the reply click started, and the composer is
        // launched from it; the same Intent is later the key that Robolectric's receiveResult
        // matches to deliver the composer's result back to this screen.
        Intent started = StartProgram.settle(home);
        ActivityController<? extends Activity> composer = StartProgram.launch(started);
        StartProgram.settle(composer.get());

        // the templates screen; its order editor downloads the department's templates, which the list's retry then shows
        Shadows.shadowOf(composer.get()).clickMenuItem(R.id.action_templates);
        Intent listIntent = StartProgram.settle(composer.get());
        Activity templates = Robolectric.buildActivity(EmailTemplateActivity.class, listIntent).setup().get();
        StartProgram.settle(templates);
        Shadows.shadowOf(templates).clickMenuItem(R.id.edit_template_order);
        // The order editor is built from the Intent the templates screen started after its menu
        // click, and setting it up is what brings the templates request counted next.
        Activity editor = Robolectric.buildActivity(EditListActivity.class, StartProgram.settle(templates)).setup().get();
        StartProgram.settle(editor);
        // Exactly one templates request must have been answered with 200; on failure the message
        // prints every served entry that mentions templates.
        assertEquals(DeskServer.served("templates").toString(), 1,
                DeskServer.served("GET https://desk.dc-global.example/api/v1/templates 200").size());
        // Leaving the editor and tapping the empty list's refresh text makes the list reload with
        // the downloaded templates; until then there is no row at position 0 to tap.
        editor.onBackPressed();
        templates.findViewById(R.id.empty_refresh_text).performClick();
        StartProgram.settle(templates);
        RecyclerView list = templates.findViewById(R.id.template_list);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this tap needs the refreshed list to have bound its first row.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(templates.isFinishing());

        // the composer has the template rendered for ticket 9001 and gives its body to the editor's page
        Shadows.shadowOf(composer.get()).receiveResult(listIntent, Activity.RESULT_OK, Shadows.shadowOf(templates).getResultIntent());
        // Settling lets the render request finish and the script reach the web view before the
        // request count and the last evaluated script are read.
        StartProgram.settle(composer.get());
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/templates/46700/render 200").size());
        Fragment compose = ((FragmentActivity) composer.get()).getSupportFragmentManager().getFragments().get(0);
        WebView page = ReflectionHelpers.getField(compose, "editorWebView");
        String script = Shadows.shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:insertTextInCursorPosition("));
        // The script's single argument is a JavaScript string literal, so the text between the
        // first parenthesis and the closing one is wrapped in brackets and parsed as a JSON array
        // to unescape it; for example insertTextInCursorPosition("a\"b") gives ["a\"b"] and then
        // a"b.
        String body = new JSONArray("[" + script.substring(script.indexOf('(') + 1, script.length() - 1) + "]").getString(0);
        // The rendered text has the ticket number and subject filled into the template; the same
        // string is searched for in the conversation after sending.
        String text = "Your ticket #101, Printer will not connect, is solved";
        assertTrue(body, body.contains(text));

        // send: the page hands over its content with the template's text; the conversation shows it
        composer.get().findViewById(R.id.primary_action_button).performClick();
        // Robolectric's web view runs no script, so the test itself calls putContent on the
        // JSObjectInterface bridge with the rendered body, as the editor page would after the send
        // click.
        OpenTicket.page(page, "JSObjectInterface", "putContent", body, "");
        StartProgram.settle(composer.get());
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/createAThread 200").size());
        // The composer's result code and data reach the ticket screen through the Intent that
        // started the composer, and once settled the conversation must show the template's text.
        Shadows.shadowOf(home).receiveResult(started, Shadows.shadowOf(composer.get()).getResultCode(),
                Shadows.shadowOf(composer.get()).getResultIntent());
        StartProgram.settle(home);
        assertTrue(OpenTicket.texts(home).toString(), OpenTicket.texts(home).stream().anyMatch(t -> t.contains(text)));
    }
}
