package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.desk.platform.sdk.navigation.data.NavigationTag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * A community topic added from the settings row: the help centre's home, its Add topic card; the form refuses a topic
 * without a title with its own message; then a type and a category picked, a title typed and content written in the
 * editor (the page's input event, as its script sends it), sent: the replacement stores the topic and the new topic's
 * screen reads it back and shows its title.
 */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class HelpCentreAddTopicTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void addTopicFromHomeIsStoredAndOpens() throws Exception {
        Activity home = HelpCentre.open();
        String typeLabel = home.getString(R.string.DeskPortal_Community_Label_topic_type);
        Activity form = HelpCentre.tap(home, "Add topic", typeLabel);
        assertNotNull(HelpCentre.await(() -> HelpCentre.view(form, "zpsend").isShown() ? form : null));

        HelpCentre.view(form, "zpsend").performClick();
        String noTitle = form.getString(R.string.DeskPortal_Lable_add_title);
        assertNotNull(HelpCentre.texts(form).toString(), HelpCentre.await(() -> HelpCentre.texts(form).contains(noTitle) ? noTitle : null));
        assertEquals(0, DeskServer.served("POST https://desk.zoho.in/portal/api/communityTopics").size());
        // the form may load its lists again; the type labels are final once its loads are done
        StartProgram.settle(form);

        fill(form, "Printer jams on page two", "<div>It jams after the first page.</div>");
        HelpCentre.view(form, "zpsend").performClick();
        String posted = form.getString(R.string.DeskPortal_Toastmsg_topic_added_success);
        assertNotNull(HelpCentre.await(() -> posted.equals(ShadowToast.getTextOfLatestToast()) ? posted : null));
        assertEquals(1, DeskServer.served("POST https://desk.zoho.in/portal/api/communityTopics 200").size());
        Activity topic = HelpCentre.next(form, "zpComment");
        assertNotNull(HelpCentre.await(() -> DeskServer.served("GET https://desk.zoho.in/portal/api/communityTopics/").stream()
                .filter(line -> line.matches("GET \\S+/communityTopics/\\d+ 200")).findFirst().orElse(null)));
        NavigationTag screenTitle = new NavigationTag("zpscreentitle", null, null, null, null);
        assertNotNull(HelpCentre.texts(topic).toString(), HelpCentre.await(() -> find(topic.getWindow().getDecorView(), v -> v instanceof TextView
                && v.isShown() && screenTitle.equals(v.getTag()) && "Printer jams on page two".contentEquals(((TextView) v).getText()))));
    }

    /**
     * Fills the open topic form: the type (Question) and the category (Printers and scanners), each from its pick
     * list, the title typed and the content written in the editor (the page's input event, as its script sends it).
     */
    static void fill(Activity form, String titleText, String content) throws Exception {
        // the Question type under the form's own label, or the served type's while the form loads its lists again
        pick(form, form.getString(R.string.DeskPortal_Community_Label_topic_type), form.getString(R.string.DeskPortal_Community_TopicType_Question),
                form.getString(R.string.DeskPortal_Community_topic_type_question));
        pick(form, form.getString(R.string.DeskPortal_Ticket_Field_category), "Printers and scanners");
        title(form).setText(titleText);
        WebView editor = (WebView) find(form.getWindow().getDecorView(), v -> v instanceof WebView);
        Object page = Shadows.shadowOf(editor).getJavascriptInterface("ZPlatformBridge");
        Method input = page.getClass().getDeclaredMethod("onContentChanged", String.class);
        input.setAccessible(true);
        input.invoke(page, content);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The form's title field. */
    static EditText title(Activity form) {
        NavigationTag field = new NavigationTag("zpeditfield", null, null, null, null);
        return (EditText) find(form.getWindow().getDecorView(), v -> v instanceof EditText && v.isShown() && field.equals(v.getTag()));
    }

    /** Taps the field's label, then the first of the values that the pick list shows; waits until the list has closed. */
    private static void pick(Activity form, String field, String... values) throws Exception {
        Activity list = HelpCentre.tap(form, field, values);
        String value = java.util.Arrays.stream(values).filter(HelpCentre.texts(list)::contains).findFirst().orElse(values[0]);
        HelpCentre.tap(list, value, value);
        assertNotNull(value + " picked", HelpCentre.await(() -> {
            View item = HelpCentre.view(form, "zpItemLabel");
            return item == null || !item.isShown() ? Boolean.TRUE : null;
        }));
    }

    static View find(View view, Predicate<View> test) {
        if (test.test(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }
}
