package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.activities.view.ActivityCommentFragment;
import com.zoho.support.activities.view.ActivityDetailView;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The activities module from the home screen: the view's first page, read from the replacement, lists each activity
 * by its subject, and a tap on a row opens that activity. */
@RunWith(AndroidJUnit4.class)
public class ActivityListJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theListShowsTheViewsActivitiesAndATapOpensOne() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        home.onModuleSelected("Activities", "1", "Activities", "Activities");
        StartProgram.settle(home);
        // as RatingListTest: the window stays hidden (drawing its icons fails here), the list is laid out by hand
        View screen = home.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 411, 2000);
        KnowledgeBase.waitFor(() -> ComposeTexts.node(screen, "Follow up on the invoice") != null);
        // the seed's task, call and event of the agent's department, none of the other department's
        assertNotNull(ComposeTexts.node(screen, "Call the printer vendor"));
        assertNotNull(ComposeTexts.node(screen, "Follow up on the invoice"));
        assertNotNull(ComposeTexts.node(screen, "On-site visit"));

        ComposeTexts.click(screen, "Follow up on the invoice");
        Intent opened = StartProgram.settle(home);
        assertEquals(ActivityDetailView.class.getName(), opened.getComponent().getClassName());
        assertEquals("38002", opened.getStringExtra("activityId"));
        ActivityDetailView details = KnowledgeBase.open(ActivityDetailView.class, opened);
        assertEquals("Calls", String.valueOf(details.<Toolbar>findViewById(R.id.common_toolbar).getTitle()));
        // A new comment on the call is written to the calls module.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ((ActivityCommentFragment) details.getSupportFragmentManager().getFragments().get(0)).openNewCommentIfOnline();
        assertEquals("CALLS", Shadows.shadowOf(details).getNextStartedActivity().getStringExtra("module"));
    }
}
