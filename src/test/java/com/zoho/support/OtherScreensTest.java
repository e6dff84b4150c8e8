package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.ai.view.GenerateContentActivity;
import com.zoho.support.ai.view.GenerativeAISummaryActivity;
import com.zoho.support.ai.view.ReplyAssistanceActivity;
import com.zoho.support.common.filters.list.views.FiltersListActivity;
import com.zoho.support.followup.view.FollowUpTicketsActivity;
import com.zoho.support.module.settings.feedback.FeedbackActivity;
import com.zoho.support.module.settings.feedback.FeedbackDataProvider;
import com.zoho.support.module.tickets.list.TicketsSearchableActivity;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.support.widget.TicketCountWidget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import diagnostics.DiagnosticsReport;

/** Screens outside the modules: feedback, what's new. */
@RunWith(AndroidJUnit4.class)
public class OtherScreensTest {

    private ActivityController<?> controller;

    @After
    public void signOut() {
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    private <T extends Activity> T show(Class<T> screen, Intent intent) {
        // Compose content that animates for ever: frames are held back.
        ShadowChoreographer.setPaused(true);
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        controller = opened;
        ShadowLooper.idleMainLooper();
        return opened.get();
    }

    @Test
    public void homeShowsThePrivacyWhatsNewUntilGotIt() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        DialogFragment whatsNew = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("WhatsNew");
        AlertDialog dialog = (AlertDialog) whatsNew.getDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theFeedbackFormOpens() throws Exception {
        // As the sign-in screen's feedback link does.
        FeedbackDataProvider.setProvider(new DiagnosticsReport());
        FeedbackActivity feedback = show(FeedbackActivity.class, new Intent(SignedInHome.open(), FeedbackActivity.class));
        assertNotNull(feedback.getSupportFragmentManager().findFragmentById(R.id.feedback_container_layout));
    }
}
