package com.zoho.support;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.attachments.view.AttachmentsBrowserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.attachment.AttachmentsFragment;

/** The attachments browser that a ticket's details open. */
@RunWith(AndroidJUnit4.class)
public class AttachmentsBrowserTest {

    private ActivityController<AttachmentsBrowserActivity> controller;

    @After
    public void signOut() {
        // Closed so that no frame of it is left for the next test.
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    @Test
    public void ticketDetailsOpenTheAttachments() throws Exception {
        SignedInHome.open();
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), AttachmentsBrowserActivity.class);
        i.putExtra("entityId", 5001L);
        i.putExtra("orgId", 7L);
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(AttachmentsBrowserActivity.class, i).setup();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.attachmentsFragment) instanceof AttachmentsFragment);
    }
}
