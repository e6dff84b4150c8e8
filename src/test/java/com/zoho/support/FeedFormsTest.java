package com.zoho.support;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.accounts.zohoaccounts.SignedInAgent;
import com.zoho.support.component.FeedsUserMentionEditText;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.feeds.AddCommentFragment;
import app.feeds.AddStatusFragment;
import app.prefs.SessionPrefs;

/** The feeds' status and comment forms: opened by the home-screen widget's add-status page and by a feed's add-comment row. */
@RunWith(AndroidJUnit4.class)
public class FeedFormsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void addStatusShortcutOpensTheStatusFormWhichAsksForTextBeforeSending() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StartProgram.startProviders(app);
        SignedInAgent.signIn(app, "42");
        SessionPrefs.INSTANCE.setCurrentPortal("7", "Support");
        SessionPrefs.INSTANCE.setRequestDepartment("8", "Sales");
        Intent widget = new Intent(app, ZohoSupportActivity.class).putExtra("fromWidget", true).putExtra("page", "addstatus")
                .putExtra("portalid", 7L).putExtra("portalname", "Support").putExtra("departmentid", 8L).putExtra("department", "Sales");
        ZohoSupportActivity launcher = Robolectric.buildActivity(ZohoSupportActivity.class, widget).setup().get();
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        CustomViewActivity home = Robolectric.buildActivity(CustomViewActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();

        AddStatusFragment form = (AddStatusFragment) home.getSupportFragmentManager().findFragmentByTag("feeds_add_status");
        Toolbar toolbar = form.getView().findViewById(R.id.common_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.send_comment, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(shows(home.getWindow().getDecorView(), home.getString(R.string.feeds_enter_status_to_add)));
    }

    /** As the notifications list opens a status message; its add-comment row opens the comment form. */
    @Test
    public void feedDetailsAddCommentRowOpensTheCommentForm() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        Bundle status = new Bundle();
        status.putString("portalid", "7");
        status.putString("departmentid", "8");
        status.putString("FDK", "f1");
        status.putString("SEQKEY", "s1");
        status.putString("info", "{}");
        status.putString("type", "StatusMessage");
        status.putBoolean("isNotificationDetails", true);
        status.putString("fromactivity", "NotificationFragment");
        home.openStatusDetails(status);
        ShadowLooper.idleMainLooper();
        home.getSupportFragmentManager().findFragmentByTag("feeds_comments").requireView().findViewById(R.id.add_comment_layout).performClick();
        ShadowLooper.idleMainLooper();
        Fragment form = home.getSupportFragmentManager().findFragmentByTag("feeds_add_comment");
        assertTrue(form instanceof AddCommentFragment);
        assertTrue(form.requireView().findViewById(R.id.edit_text) instanceof FeedsUserMentionEditText);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
