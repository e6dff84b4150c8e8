package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.desk.platform.sdk.navigation.data.NavigationTag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The help centre's reply to the user's open ticket offers CC, as the ticket's layout gives an editable Secondary Contacts
 * field: the address typed there is the organisation's contact, the reply sent makes it the ticket's secondary contact,
 * and the ticket opened again offers its reply with that CC.
 */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class HelpCentreTicketCcTest {

    private static final String DESK = "https://desk.zoho.in/portal/api/";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aReplyCopiedToAnAddressKeepsItsCc() throws Exception {
        Activity editor = HelpCentreTicketReplyTest.editor();
        EditText cc = ccField(editor);
        assertNotNull("CC offered: " + HelpCentre.texts(editor), cc);
        cc.setText("carol@globex.test");
        cc.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNotNull(HelpCentre.texts(editor).toString(), HelpCentre.await(() -> HelpCentre.texts(editor).contains("Carol Customer") ? true : null));
        HelpCentreTicketReplyTest.send(editor);
        assertEquals(1, DeskServer.served("PATCH " + DESK + "tickets/47500 200").size());

        Activity ticket = HelpCentreTicketReplyTest.readAgain(editor);
        assertNotNull(HelpCentre.await(() -> DeskServer.served("GET " + DESK + "contacts/contactsByIds 200").isEmpty() ? null : true));
        HelpCentre.shownView(ticket, "zpreplyParentHolder").performClick();
        Activity again = HelpCentre.next(ticket, "zpsend");
        assertNotNull(HelpCentre.texts(again).toString(), HelpCentre.await(() -> HelpCentre.texts(again).contains("Carol Customer") ? true : null));
    }

    /** The reply editor's CC cell, where an address is typed and submitted. */
    private static EditText ccField(Activity editor) throws InterruptedException {
        NavigationTag key = new NavigationTag("editableCell", null, null, null, null);
        return HelpCentre.await(() -> (EditText) HelpCentreAddTopicTest.find(editor.getWindow().getDecorView(),
                v -> v instanceof EditText && v.isShown() && (key.equals(v.getTag()) || "editableCell".equals(v.getTag()))));
    }
}
