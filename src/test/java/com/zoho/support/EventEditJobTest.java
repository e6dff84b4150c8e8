package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.activities.view.ActivityDetailView;
import com.zoho.support.events.views.EventFormActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

/** An event opened from the activities list: its details' edit action opens the event form in edit mode, filled from the
 * replacement's event; the replacement stores the new subject (PUT events/{id}) and keeps the event's department, so the
 * department's list, read again when the details close, shows it. */
@RunWith(AndroidJUnit4.class)
public class EventEditJobTest {

    private static final String DESK = "https://desk.dc-global.example/api/v1/";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void anEventEditedFromItsDetailsIsSentToTheReplacement() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        home.onModuleSelected("Activities", "1", "Activities", "Activities");
        StartProgram.settle(home);
        // as RatingListTest: the window stays hidden (drawing its icons fails here), the list is laid out by hand
        View screen = home.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 411, 2000);
        KnowledgeBase.waitFor(() -> ComposeTexts.node(screen, "On-site visit") != null);
        ComposeTexts.click(screen, "On-site visit");
        Intent opened = StartProgram.settle(home);
        ActivityDetailView details = KnowledgeBase.open(ActivityDetailView.class, opened);

        details.<Toolbar>findViewById(R.id.common_toolbar).getMenu().performIdentifierAction(R.id.edit_customer, 0);
        EventFormActivity form = Customers.next(details, EventFormActivity.class);
        assertEquals("On-site visit", Customers.text(form, "subject"));
        Customers.fill(form, "subject", "Visit the warehouse");
        Customers.save(form);
        assertEquals(Customers.texts(form) + " " + DeskServer.served(""), 1, DeskServer.served("PUT " + DESK + "events/38003 200").size());
        assertTrue(form.isFinishing());

        // the details close: the list reads the department's view again, with the stored subject
        details.finish();
        Shadows.shadowOf(home).receiveResult(opened, Activity.RESULT_CANCELED, null);
        StartProgram.settle(home);
        KnowledgeBase.waitFor(() -> ComposeTexts.node(screen, "Visit the warehouse") != null);
        assertNotNull(ComposeTexts.node(screen, "Visit the warehouse"));
    }
}
