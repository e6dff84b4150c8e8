package com.zoho.support;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.support.view.CustomViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Test steps on the home screen's ticket list and the screens its actions open, as a user takes them. */
final class TicketListScreen {

    private TicketListScreen() {
    }

    /** The subjects of the list's rows, top down. */
    static List<String> subjects(CustomViewActivity home) {
        RecyclerView list = home.findViewById(R.id.tickets_list);
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView subject = list.getChildAt(i).findViewById(R.id.ticket_subject);
            if (subject != null) subjects.add(subject.getText().toString());
        }
        return subjects;
    }

    static View row(CustomViewActivity home, String subject) {
        RecyclerView list = home.findViewById(R.id.tickets_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.ticket_subject);
            if (text != null && subject.contentEquals(text.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + subject + " in " + subjects(home));
    }

    /** Selects the rows: a long press on the first, a tap on each other; the selection's action mode shows. */
    static ActionMode select(CustomViewActivity home, String... subjects) throws Exception {
        row(home, subjects[0]).performLongClick();
        StartProgram.settle(home);
        for (int i = 1; i < subjects.length; i++) {
            row(home, subjects[i]).performClick();
            StartProgram.settle(home);
        }
        return home.getCurrentActionMode();
    }

    /** Taps an item of the selection's action mode; returns the screen it starts, if any. */
    static Intent act(CustomViewActivity home, int itemId) {
        Menu menu = home.getCurrentActionMode().getMenu();
        ((MenuBuilder) menu).performItemAction(menu.findItem(itemId), 0);
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    /** Taps an item of the selection's action mode and confirms its dialog; waits out the undo snackbar. */
    static void actAndConfirm(CustomViewActivity home, int itemId) throws Exception {
        act(home, itemId);
        StartProgram.settle(home);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        StartProgram.settle(home);
    }

    /** The text of the snackbar the screen shows. */
    static String snackbar(Activity screen) {
        ShadowLooper.idleMainLooper();
        TextView text = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Starts the screen that intent names offline, after the home's start-up work; frames are held back (shimmers animate for ever). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openOffline(CustomViewActivity home, Intent intent) throws Exception {
        StartProgram.settle(home);
        Shadows.shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ShadowChoreographer.setPaused(true);
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return activity;
    }

    /** Starts the screen that intent names and lets it load. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        StartProgram.settle(activity);
        return activity;
    }

    /** Taps the toolbar's save item. */
    static void save(Activity screen, int toolbarId) throws Exception {
        ((Toolbar) screen.findViewById(toolbarId)).getMenu().performIdentifierAction(R.id.add_request, 0);
        StartProgram.settle(screen);
    }

    /** The started screen's result goes back to the caller, which goes on with it. */
    static void returnResult(Activity caller, Intent started, Activity finished) throws Exception {
        Shadows.shadowOf(caller).receiveResult(started, Shadows.shadowOf(finished).getResultCode(), Shadows.shadowOf(finished).getResultIntent());
        StartProgram.settle(caller);
    }
}
