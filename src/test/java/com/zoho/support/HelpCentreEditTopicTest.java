package com.zoho.support;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.desk.platform.sdk.navigation.data.NavigationTag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own topic, added from the help centre's home, edited from its screen: the form opens filled with the
 * topic's title; a new title and a tag sent update the stored topic, and the topic's screen shows the new title; the
 * form opened again shows the tag.
 */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class HelpCentreEditTopicTest {

    private static final String TITLE = "Printer prints blank pages";
    private static final String NEW_TITLE = "Printer prints blank pages on duplex";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void ownTopicEditedFromItsScreenIsUpdated() throws Exception {
        Activity home = HelpCentre.open();
        Activity form = HelpCentre.tap(home, "Add topic", home.getString(R.string.DeskPortal_Community_Label_topic_type));
        assertNotNull(HelpCentre.await(() -> HelpCentre.shownView(form, "zpsend")));
        HelpCentreAddTopicTest.fill(form, TITLE, "<div>Only the second side.</div>");
        HelpCentre.shownView(form, "zpsend").performClick();
        Activity topic = HelpCentre.next(form, "zpedit");

        EditText title = openForm(topic, TITLE);
        title.setText(NEW_TITLE);
        ((EditText) HelpCentre.shownView(topic, "editableCell")).setText("duplex,");
        assertNotNull(HelpCentre.texts(topic).toString(), HelpCentre.await(() -> HelpCentre.texts(topic).contains("duplex") ? topic : null));
        HelpCentre.shownView(topic, "zpsend").performClick();
        assertNotNull(HelpCentre.await(() -> DeskServer.served("PATCH https://desk.zoho.in/portal/api/communityTopics/").stream()
                .filter(line -> line.endsWith(" 200")).findFirst().orElse(null)));
        NavigationTag screenTitle = new NavigationTag("zpscreentitle", null, null, null, null);
        assertNotNull(HelpCentre.texts(topic).toString(), HelpCentre.await(() -> HelpCentreAddTopicTest.find(topic.getWindow().getDecorView(),
                v -> v instanceof TextView && v.isShown() && screenTitle.equals(v.getTag()) && NEW_TITLE.contentEquals(((TextView) v).getText()))));

        // The form opened again from the topic's screen holds the new title and the tag.
        View fields = openForm(topic, NEW_TITLE);
        String tags = topic.getString(R.string.DeskPortal_Label_tags);
        while (!HelpCentre.texts(fields).contains(tags) && fields.getParent() instanceof View) fields = (View) fields.getParent();
        View again = fields;
        assertNotNull(HelpCentre.texts(again).toString(), HelpCentre.await(() -> HelpCentre.texts(again).contains("duplex") ? again : null));
    }

    /** Taps the topic screen's edit icon; the new form's title field (the last one shown) once it shows title. */
    private static EditText openForm(Activity topic, String title) throws Exception {
        assertNotNull(HelpCentre.await(() -> HelpCentre.shownView(topic, "zpedit")));
        int forms = titles(topic).size();
        HelpCentre.shownView(topic, "zpedit").performClick();
        EditText field = HelpCentre.await(() -> {
            List<EditText> titles = titles(topic);
            return titles.size() > forms && title.contentEquals(titles.get(titles.size() - 1).getText()) ? titles.get(titles.size() - 1) : null;
        });
        assertNotNull(HelpCentre.texts(topic).toString(), field);
        return field;
    }

    /** The shown title fields of the topic forms, in order. */
    private static List<EditText> titles(Activity activity) {
        NavigationTag tag = new NavigationTag("zpeditfield", null, null, null, null);
        List<EditText> titles = new ArrayList<>();
        HelpCentreAddTopicTest.find(activity.getWindow().getDecorView(), v -> {
            if (v instanceof EditText && v.isShown() && tag.equals(v.getTag())) titles.add((EditText) v);
            return false;
        });
        return titles;
    }
}
