/*
 * Opens the Contacts module, taps the All Contacts label to open the views picker, and picks My
 * Contacts. The picker is a DialogFragment nested in the CustomerListWithViewPicker fragment, so
 * its dialog's own window is searched rather than the activity's. After the switch, Carol Customer
 * must show, Dan Doe must not, and the count request must have been served. tapText lays the given
 * root out at 411 by 2000 px, finds a shown TextView with exactly that text by depth-first search,
 * and clicks its nearest clickable ancestor.
 */
package com.zoho.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.fragment.app.DialogFragment;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The contacts list's views picker offers the agent's starred contact views; My Contacts shows the agent's own contacts. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ContactViewsTest {

    @Rule
    public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void myContactsShowsTheAgentsContacts() throws Exception {
        CustomViewActivity home = Customers.openModule("Contacts", "1", "Contacts", "Contacts");
        tapText(home.getWindow().getDecorView(), "All Contacts");
        StartProgram.settle(home);
        // The picker is found by its tag in the child manager of the list fragment; either lookup
        // returning null makes the next lines throw.
        DialogFragment picker = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("CustomerListWithViewPicker")
                .getChildFragmentManager().findFragmentByTag("ViewsPickerSheet");
        tapText(picker.requireDialog().getWindow().getDecorView(), "My Contacts");
        StartProgram.settle(home);
        // Settling on both sides of the Compose idle lets work posted by either side run before
        // the rows are checked.
        compose.waitForIdle();
        StartProgram.settle(home);
        Customers.row(compose, "Carol Customer").assertExists("no such row");
        Customers.row(compose, "Dan Doe").assertDoesNotExist();
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/contacts/count 200").isEmpty());
    }

    private static void tapText(View root, String text) {
        // The root is measured and laid out before searching so the tree is sized like the w411dp
        // screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 411, 2000);
        View v = find(root, text);
        assertTrue("nothing shows " + text, v != null);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        // Only a shown TextView whose whole text equals text matches, and the first one in
        // depth-first order wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        // null when nothing in the subtree matches, which tapText turns into a failed assertion.
        return null;
    }
}
