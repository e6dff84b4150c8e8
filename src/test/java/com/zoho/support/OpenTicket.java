package com.zoho.support;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.view.CustomViewActivity;

import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Test set-up: from the home screen's ticket list, a tap on a ticket's row opens its details screen (the pager). */
final class OpenTicket {

    private OpenTicket() {
    }

    /** Signs in, taps the row with that subject and lets the details load; returns the shown ticket's page. */
    static TicketDetailsFragment open(String subject) throws Exception {
        return open(SignedInHome.open(), subject);
    }

    /** From the home screen's ticket list: taps the row with that subject; returns the shown ticket's page. */
    static TicketDetailsFragment open(CustomViewActivity home, String subject) throws Exception {
        // under load the list may still be loading
        KnowledgeBase.waitFor(() -> find(home.getWindow().getDecorView(), subject) != null);
        View text = find(home.getWindow().getDecorView(), subject);
        assertNotNull(subject + " in " + texts(home), text);
        while (!(text.getParent() instanceof RecyclerView)) text = (View) text.getParent();
        text.performClick();
        StartProgram.settle(home);
        Fragment pager = home.getSupportFragmentManager().findFragmentByTag("TicketDetailsPagerFragment_Tag");
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            if (page instanceof TicketDetailsFragment && page.isResumed()) return (TicketDetailsFragment) page;
        }
        throw new AssertionError("no ticket page shows");
    }

    /** Plays the editor page's script: calls method of the JavaScript interface name that the program gave the web view. */
    static void page(WebView view, String name, String method, Object... args) throws Exception {
        Object bridge = Shadows.shadowOf(view).getJavascriptInterface(name);
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) m.invoke(bridge, args);
        }
    }

    /** Taps the item of the popup menu that shows last (a thread's or comment's more-options menu). */
    @SuppressWarnings("unchecked")
    static void popupItem(int item) {
        // the menu's popup window is the last window shown; its list holds the visible items
        List<View> windows = (List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        ListView list = find(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == item) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        List<CharSequence> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) shown.add(((MenuItem) list.getAdapter().getItem(i)).getTitle());
        throw new AssertionError("the menu shows no such item: " + shown);
    }

    /** The first view of that type under view, in the order of the view tree. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first visible text view under view that shows text. */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts that view shows, those of the Compose screens in it included. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        StartProgram.collectTexts(view, texts);
        composeTexts(view, texts);
        return texts;
    }

    private static void composeTexts(View view, List<String> texts) {
        if (view instanceof ViewRootForTest) {
            composeTexts(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), texts);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) composeTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void composeTexts(SemanticsNode node, List<String> texts) {
        List<AnnotatedString> text = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (text != null) for (AnnotatedString t : text) texts.add(t.getText());
        for (SemanticsNode child : node.getChildren()) composeTexts(child, texts);
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
