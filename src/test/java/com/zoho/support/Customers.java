package com.zoho.support;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FiltersKt;
import androidx.compose.ui.test.SemanticsNodeInteraction;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.support.view.CustomViewActivity;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Test steps for the contacts, accounts and custom-module screens, as an agent takes them: a module of the home screen,
 * taps on its rows and buttons, the screens they start, form fields and their save action, confirmation dialogs.
 */
final class Customers {

    private Customers() {
    }

    /** The home screen after a sign-in, showing module as its drawer's row opens it, once its list has loaded. */
    static CustomViewActivity openModule(String module, String id, String name, String apiName) throws Exception {
        CustomViewActivity home = SignedInHome.open();
        home.onModuleSelected(module, id, name, apiName);
        StartProgram.settle(home);
        return home;
    }

    /** The compose node whose content description contains text (a list row, the add button). */
    static SemanticsNodeInteraction row(ComposeTestRule compose, String text) {
        return compose.onNode(FiltersKt.hasContentDescription(text, true, false), false);
    }

    /** Asserts that a row with text shows, once the list, read again from the server, has it (at most 15 s). */
    static void listed(ComposeTestRule compose, String text) throws InterruptedException {
        KnowledgeBase.waitFor(() -> !compose.onAllNodes(FiltersKt.hasContentDescription(text, true, false), false)
                .fetchSemanticsNodes(false, "").isEmpty());
        row(compose, text).assertExists("no such row");
    }

    static void tap(ComposeTestRule compose, String text) {
        ActionsKt.performClick(row(compose, text));
    }

    /** Taps the compose node that shows text (a sub-tab). */
    static void tapText(ComposeTestRule compose, String text) {
        ActionsKt.performClick(compose.onNode(FiltersKt.hasText(text, true, false), false));
    }

    /** The activities list's speed dial opened and its item tapped (0 event, 1 task, 2 call). */
    static void dial(CustomViewActivity home, int item) {
        home.findViewById(R.id.fling_fab_main).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView dial = home.findViewById(R.id.fling_list);
        dial.measure(0, 0);
        dial.layout(0, 0, 1080, 1920);
        dial.findViewHolderForAdapterPosition(item).itemView.findViewById(R.id.card_view).performClick();
    }

    private static Intent started;

    /** The screen that from started, shown and let run until it is quiet. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent intent = started = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        T shown = screen.cast(StartProgram.launch(intent).get());
        StartProgram.settle(shown);
        return shown;
    }

    /** Hands the result of the screen that from started last (now finished) back to from, as the system does. */
    static void returned(Activity from, Activity finished) throws Exception {
        Shadows.shadowOf(from).receiveResult(started, Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
        StartProgram.settle(from);
    }

    /** The texts that screen shows. */
    static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        StartProgram.collectTexts(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Taps what shows text in screen (a table cell, a list row, a tab): the nearest clickable view around the text. */
    static void click(Activity screen, String text) {
        View view = showing(screen.getWindow().getDecorView(), text);
        assertNotNull("nothing shows " + text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    private static View showing(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = showing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The text of the form field of apiName. */
    static String text(Activity form, String apiName) {
        return String.valueOf(((EditText) form.getWindow().getDecorView().findViewWithTag(apiName)).getText());
    }

    /** Types text into the form field of apiName. */
    static void fill(Activity form, String apiName, String text) {
        View row = form.getWindow().getDecorView().findViewWithTag(apiName);
        assertNotNull("no field " + apiName, row);
        ((EditText) row).setText(text);
    }

    /** The form's save action, then the program runs until it is quiet. */
    static void save(Activity form) throws Exception {
        Toolbar toolbar = toolbarWith(form.getWindow().getDecorView(), R.id.add_request);
        toolbar.getMenu().performIdentifierAction(R.id.add_request, 0);
        StartProgram.settle(form);
    }

    static Toolbar toolbarWith(View view, int itemId) {
        if (view instanceof Toolbar && ((Toolbar) view).getMenu().findItem(itemId) != null) return (Toolbar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar found = toolbarWith(((ViewGroup) view).getChildAt(i), itemId);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Confirms the dialog that a fragment of screen shows (its positive button). */
    static void confirm(FragmentActivity screen) throws Exception {
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                Dialog dialog = child instanceof DialogFragment ? ((DialogFragment) child).getDialog() : null;
                if (dialog instanceof AlertDialog) {
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    StartProgram.settle(screen);
                    return;
                }
            }
        }
        throw new AssertionError("no dialog shown");
    }
}
