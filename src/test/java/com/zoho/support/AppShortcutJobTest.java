/*
 * Builds the intent a launcher would fire for the app shortcut declared on ZohoSupportActivity and
 * launches it. It posts a status through the screen that opens, then checks that the home screen's
 * feeds show that status. The intent is assembled by walking the shortcuts XML resource named in
 * the launcher activity's meta-data. Each intent tag starts a new intent, and each extra tag adds
 * to the latest one.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

/** The launcher's app shortcut (the launcher activity's android.app.shortcuts) adds a status: the replacement keeps it and the feeds show it. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppShortcutJobTest {

    /**
     * Namespace of the android: attributes read from the shortcuts XML.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theAddStatusShortcutPostsAStatus() throws Exception {
        CustomViewActivity home = SignedInHome.open();

        // the launcher's part: the shortcut's intent as the launcher activity's shortcuts resource declares it
        Application app = ApplicationProvider.getApplicationContext();
        // GET_META_DATA is needed for metaData to be filled in; it holds the resource id under
        // android.app.shortcuts.
        ActivityInfo launcher = app.getPackageManager().getActivityInfo(new ComponentName(app, ZohoSupportActivity.class), PackageManager.GET_META_DATA);
        XmlResourceParser shortcuts = app.getResources().getXml(launcher.metaData.getInt("android.app.shortcuts"));
        // Stays null if the resource has no intent tag, and an extra tag is only valid after an
        // intent tag.
        Intent shortcut = null;
        for (int event = shortcuts.next(); event != XmlPullParser.END_DOCUMENT; event = shortcuts.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            if (shortcuts.getName().equals("intent")) {
                // NEW_TASK together with CLEAR_TASK makes the started activity begin in a fresh
                // task.
                shortcut = new Intent(shortcuts.getAttributeValue(ANDROID, "action")).setClassName(
                        shortcuts.getAttributeValue(ANDROID, "targetPackage"), shortcuts.getAttributeValue(ANDROID, "targetClass"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else if (shortcuts.getName().equals("extra")) {
                shortcut.putExtra(shortcuts.getAttributeValue(ANDROID, "name"), shortcuts.getAttributeValue(ANDROID, "value"));
            }
        }
        ActivityController<? extends Activity> screen = StartProgram.launch(shortcut);
        StartProgram.settle(screen.get());
        // The add-status screen is found by its fragment tag; its text is set and the toolbar's
        // send action is run directly rather than through touch events.
        Fragment status = ((FragmentActivity) screen.get()).getSupportFragmentManager().findFragmentByTag("feeds_add_status");
        ((TextView) status.requireView().findViewById(R.id.comment_edit_text)).setText("Lunch-and-learn at noon");
        ((Toolbar) status.requireView().findViewById(R.id.common_toolbar)).getMenu().performIdentifierAction(R.id.send_comment, 0);
        Intent next = StartProgram.settle(screen.get());
        // Exactly one POST of the status is expected, and sending it starts CustomViewActivity and
        // finishes the shortcut's screen.
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/feed/userStatus 200").size());
        assertEquals(CustomViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.get().isFinishing());

        // the home screen's feeds, read again from the replacement, show it
        home.onModuleSelected("Feeds", "1", "Feeds", "Feeds");
        StartProgram.settle(home);
        assertTrue(OpenTicket.texts(home).toString(), OpenTicket.texts(home).contains("Lunch-and-learn at noon"));
    }
}
