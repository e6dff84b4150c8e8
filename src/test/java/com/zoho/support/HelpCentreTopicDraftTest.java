/*
 * Drives the help centre's Add topic form through saving a draft and reading it back. The form is
 * filled, its more menu is opened and the save-as-draft row is tapped. The test then waits for the
 * success toast, requires exactly one topic POST on the desk server and waits for the form to
 * close. The form is opened again from the same home, its draft count of 1 is tapped and the draft
 * is picked from the list. A GET of one topic by numeric id must be served, and the form's title
 * must then show the draft's title.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.desk.platform.sdk.navigation.data.NavigationTag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A community topic saved as a draft from the settings row: the help centre's home, its Add topic card, the form
 * filled, its more menu's save-as-draft row: the replacement stores the user's draft and the form closes. The form
 * opened again counts one draft; its drafts list shows it, and the draft picked is read back into the form.
 */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class HelpCentreTopicDraftTest {

    private static final String TITLE = "Scanner skips blank pages";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void draftFromTopicFormIsStoredAndListed() throws Exception {
        Activity home = HelpCentre.open();
        String typeLabel = home.getString(R.string.DeskPortal_Community_Label_topic_type);
        Activity form = HelpCentre.tap(home, "Add topic", typeLabel);
        // Waits for the more icon to show before filling, so the form is drawn when the fields are
        // looked up.
        assertNotNull(HelpCentre.await(() -> shown(form, "zpmore")));
        HelpCentreAddTopicTest.fill(form, TITLE, "<div>The second side stays blank.</div>");

        View more = shown(form, "zpmore");
        click(more);
        String saveAsDraft = form.getString(R.string.DeskPortal_Options_save_as_draft);
        // The row is matched by its label text, not by a tag, and the matched text view need not
        // be the clickable view; click walks up to the parent that takes the tap.
        View label = HelpCentre.await(() -> HelpCentreAddTopicTest.find(form.getWindow().getDecorView(), v -> v instanceof TextView
                && saveAsDraft.contentEquals(((TextView) v).getText())));
        assertNotNull("the more menu's save-as-draft row", label);
        click(label);
        String saved = form.getString(R.string.DeskPortal_Toastmsg_draft_added_success);
        assertNotNull(HelpCentre.await(() -> saved.equals(ShadowToast.getTextOfLatestToast()) ? saved : null));
        // Exactly one POST is required, so a second save would also fail this count.
        assertEquals(1, DeskServer.served("POST https://desk.zoho.in/portal/api/communityTopics 200").size());
        // The form counts as closed if either its activity is finishing or its more icon is no
        // longer shown.
        assertNotNull("the form closes", HelpCentre.await(() -> form.isFinishing() || shown(form, "zpmore") == null ? form : null));

        Activity again = HelpCentre.tap(home, "Add topic", typeLabel);
        NavigationTag countTag = new NavigationTag("zpdraftcount", null, null, null, null);
        // Matches only a shown text view tagged zpdraftcount whose text is exactly "1", so a count
        // that is not yet drawn does not pass.
        View count = HelpCentre.await(() -> HelpCentreAddTopicTest.find(again.getWindow().getDecorView(), v -> v instanceof TextView
                && v.isShown() && countTag.equals(v.getTag()) && "1".contentEquals(((TextView) v).getText())));
        assertNotNull("one draft counted: " + HelpCentre.texts(again), count);
        click(count);
        Activity drafts = HelpCentre.next(again, TITLE);
        HelpCentre.tap(drafts, TITLE, TITLE);
        assertNotNull(HelpCentre.await(() -> DeskServer.served("GET https://desk.zoho.in/portal/api/communityTopics/").stream()
                .filter(line -> line.matches("GET \\S+/communityTopics/\\d+ 200")).findFirst().orElse(null)));
        assertNotNull(HelpCentre.texts(again).toString(), HelpCentre.await(() -> {
            // The title is read from the second form, because picking the draft fills that form.
            TextView title = HelpCentreAddTopicTest.title(again);
            return title != null && TITLE.contentEquals(title.getText()) ? title : null;
        }));
    }

    private static View shown(Activity activity, String key) {
        // Only the key is set; the match relies on NavigationTag's equals agreeing with the tag
        // the screen set on its view.
        NavigationTag tag = new NavigationTag(key, null, null, null, null);
        return HelpCentreAddTopicTest.find(activity.getWindow().getDecorView(), v -> v.isShown() && tag.equals(v.getTag()));
    }

    /** Taps the view, or its nearest parent that takes taps. */
    private static void click(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        // If no view up to the root has a click listener, the loop stops at the root and the root
        // itself is clicked.
        view.performClick();
    }
}
