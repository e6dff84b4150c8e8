/*
 * Opens the second session from the IM sessions list, finds a clickable attachment view among the
 * conversation's rows and taps it. The test then checks that the started intent targets
 * AttachmentActivity, builds that activity, and checks that its fragment tagged "tag" is resumed.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.im.sdk.ui.attachment.AttachmentActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** The IM conversation's attachment viewer, opened from an image that the end user sent and the conversation downloaded. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ImScreensTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aReceivedImageOpensInTheAttachmentViewer() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        ImIntro.openMessaging(home, "1", "IM");
        for (int i = 0; i < 20 && DeskServer.served("sessionsWithLastMessages").isEmpty(); i++) StartProgram.settle(home);
        // Dan's session (the second row) begins with his photo. (Frames go with the clock: the image row keeps asking for
        // the next one.)
        ShadowChoreographer.setPaused(true);
        ((RecyclerView) home.findViewById(R.id.sessionsRecyclerView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        StartProgram.settle(home);
        RecyclerView list = home.findViewById(R.id.messagesRecyclerView);
        View picture = null;
        // The search runs up to 20 rounds. Each round settles, rebinds every row with
        // notifyDataSetChanged, lays the list out at 1080 by 1920, and scans the rows; within a
        // round the last row with a clickable attachment view wins.
        for (int i = 0; i < 20 && picture == null; i++) {
            StartProgram.settle(home);
            list.getAdapter().notifyDataSetChanged();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            for (int j = 0; j < list.getChildCount(); j++) {
                View v = list.getChildAt(j).findViewById(R.id.attachmentView);
                if (v != null && v.hasOnClickListeners()) picture = v;
            }
        }
        // If picture is still null after 20 rounds, no row showed a clickable attachment view, and
        // the test ends in a NullPointerException here.
        picture.performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(AttachmentActivity.class.getName(), next.getComponent().getClassName());
        AttachmentActivity viewer = Robolectric.buildActivity(AttachmentActivity.class, next).setup().get();
        StartProgram.settle(viewer);
        // The viewer's fragment tagged "tag" must have reached the resumed state after setup and
        // one settle.
        assertTrue(viewer.getSupportFragmentManager().findFragmentByTag("tag").isResumed());
    }
}
