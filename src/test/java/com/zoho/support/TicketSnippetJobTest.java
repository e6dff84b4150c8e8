/*
 * Two tests on the composer's snippets screen, both reaching the composer from the ticket screen's
 * reply menu and the snippets screen from the composer's snippets action. The first chooses a
 * snippet, which the composer has applied to the ticket through one server request and inserts
 * into the editor page by evaluated script. It then sends the text and finds it in the ticket's
 * conversation. The second reads the screen's RecordListViewModel, selects created time in
 * ascending order through the list fragment, and checks that the two own snippets come back in
 * that order.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.common.sort.SortBy;
import com.zoho.support.common.sort.SortOrder;
import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.records.RecordListViewModel;
import app.snippets.SnippetsFragment;
import app.sort.SortOptions;
import app.sort.SortValue;

/** A snippet chosen on the reply composer's snippets screen: applied to the ticket by the replacement, put into the editor and sent. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketSnippetJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aChosenSnippetIsFilledForTheTicketAndSent() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Printer will not connect");
        Activity home = ticket.requireActivity();
        Shadows.shadowOf(home).clickMenuItem(R.id.reply);
        Intent started = StartProgram.settle(home);
        ActivityController<? extends Activity> composer = StartProgram.launch(started);
        StartProgram.settle(composer.get());

        // the snippets screen lists the agent's own snippets; a tap on one hands it to the composer
        Shadows.shadowOf(composer.get()).clickMenuItem(R.id.action_snippets);
        Intent listIntent = StartProgram.settle(composer.get());
        Activity snippets = StartProgram.launch(listIntent).get();
        StartProgram.settle(snippets);
        // The row is found by the snippet's name; the walk up stops at the RecyclerView's direct
        // child, so the snippet_item_view clicked next is the one in that row.
        View row = OpenTicket.find(snippets.getWindow().getDecorView(), "Printer restart");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.snippet_item_view).performClick();
        // The tap must finish the snippets screen, whose result intent carries the choice back to
        // the composer below.
        assertTrue(snippets.isFinishing());

        // the composer has the snippet applied to ticket 9001 and gives its content to the editor's page
        Shadows.shadowOf(composer.get()).receiveResult(listIntent, Activity.RESULT_OK, Shadows.shadowOf(snippets).getResultIntent());
        // Settling lets the apply request finish and the script reach the web view before either
        // is checked.
        StartProgram.settle(composer.get());
        // Exactly one apply request for the chosen snippet's id, answered with 200.
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/snippets/57520/apply 200").size());
        Fragment compose = ((FragmentActivity) composer.get()).getSupportFragmentManager().getFragments().get(0);
        WebView page = ReflectionHelpers.getField(compose, "editorWebView");
        String script = Shadows.shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:insertTextInCursorPosition("));
        // The script's single string argument is unescaped by wrapping it in brackets and parsing
        // it as a JSON array, the same way as a template's body.
        String body = new JSONArray("[" + script.substring(script.indexOf('(') + 1, script.length() - 1) + "]").getString(0);
        // The applied text has the contact's name, the ticket number and the agent's name filled
        // into the snippet; the same string is looked for in the conversation after sending.
        String text = "Hello Carol, please switch the printer off and on again; ticket #101 stays open until it reconnects. Ada";
        assertTrue(body, body.contains(text));

        // send: the page hands over its content with the snippet's text; the conversation shows it
        composer.get().findViewById(R.id.primary_action_button).performClick();
        // Robolectric's web view runs no script, so the test calls putContent on the
        // JSObjectInterface bridge with the applied body, as the editor page would after the send
        // click.
        OpenTicket.page(page, "JSObjectInterface", "putContent", body, "");
        StartProgram.settle(composer.get());
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/createAThread 200").size());
        // The composer's result reaches the ticket screen through the Intent that started the
        // composer, and once settled the conversation must show the snippet's text.
        Shadows.shadowOf(home).receiveResult(started, Shadows.shadowOf(composer.get()).getResultCode(),
                Shadows.shadowOf(composer.get()).getResultIntent());
        StartProgram.settle(home);
        assertTrue(OpenTicket.texts(home).toString(), OpenTicket.texts(home).stream().anyMatch(t -> t.contains(text)));
    }

    @Test
    public void ownSnippetsSortedByCreatedTimeKeepTheStoredOrder() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Printer will not connect");
        Activity home = ticket.requireActivity();
        Shadows.shadowOf(home).clickMenuItem(R.id.reply);
        // The reply click's Intent is launched at once; this test never returns a result from the
        // composer, so it keeps no reference to that Intent.
        ActivityController<? extends Activity> composer = StartProgram.launch(StartProgram.settle(home));
        StartProgram.settle(composer.get());
        Shadows.shadowOf(composer.get()).clickMenuItem(R.id.action_snippets);
        // The snippets screen is cast to FragmentActivity because the view model provider and the
        // fragment manager used below need one.
        FragmentActivity snippets = (FragmentActivity) StartProgram.launch(StartProgram.settle(composer.get())).get();
        StartProgram.settle(snippets);

        // the replacement's second own snippet is stored after "Printer restart" though modified before it
        RecordListViewModel records = new ViewModelProvider(snippets).get(RecordListViewModel.class);

        // created time, oldest first, lists them as they were stored
        assertEquals(1, records.getSelectedPosition());
        // The view model above comes from the activity's ViewModelProvider, and the sort choice is
        // given to the fragment in snippets_container; the lists read below come from that view
        // model.
        SnippetsFragment list = (SnippetsFragment) snippets.getSupportFragmentManager().findFragmentById(R.id.snippets_container);
        // Only the module and the SortValue of created time, ascending, are filled in; the other
        // SortOptions fields are empty strings.
        list.onSelected(new SortOptions("", "", "", Module.SNIPPETS, "", new SortValue(SortBy.CREATED_TIME, SortOrder.ASCENDING)));
        StartProgram.settle(snippets);
        // getValue reads the LiveData's current value without observing it, so the settle above
        // must have let the sorted list be posted first.
        assertEquals("Printer restart", records.getCreatedRecords().getValue().get(0).getSnippetName());
        assertEquals("Toner refill", records.getCreatedRecords().getValue().get(1).getSnippetName());
    }
}
