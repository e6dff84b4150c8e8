package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.articles.view.ArticlesListFragment;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** The knowledge base list's category picker: the list starts on the first root category, whose header opens the picker; a category chosen there is the list's. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class KnowledgeBaseCategoryTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aCategoryChosenInThePickerIsTheListsCategory() throws Exception {
        CustomViewActivity home = KnowledgeBase.list();
        ArticlesListFragment list = (ArticlesListFragment) home.getSupportFragmentManager().findFragmentByTag("ArticlesListFragment");
        View header = list.getViewHeaderBlockContainer();
        KnowledgeBase.waitFor(() -> "Getting started".equals(selected(header)));
        assertEquals("Getting started", selected(header));
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/kbRootCategories 200").size());

        // the header's tap opens the picker, a sheet of the root categories
        View tap = header.findViewWithTag("SelectedView");
        while (!tap.hasOnClickListeners()) tap = (View) tap.getParent();
        int windows = windows().size();
        tap.performClick();
        String title = home.getString(R.string.search_by_category);
        for (int i = 0; i < 10 && sheet(title) == null; i++) {
            showWindows(windows);
            KnowledgeBase.waitFor(() -> sheet(title) != null);
        }
        // the sheet's list of the root categories brings its second row in
        SemanticsNode rows = find(sheet(title), "Getting started");
        if (rows == null) throw new AssertionError("the picker shows " + texts(sheet(title)));
        while (!rows.getConfig().contains(SemanticsActions.INSTANCE.getScrollToIndex())) rows = rows.getParent();
        rows.getConfig().get(SemanticsActions.INSTANCE.getScrollToIndex()).getAction().invoke(1);
        KnowledgeBase.waitFor(() -> sheet(title) != null && find(sheet(title), "Printers") != null);
        if (sheet(title) == null || find(sheet(title), "Printers") == null) throw new AssertionError("the picker then shows " + texts(sheet(title)));
        KnowledgeBase.choose(home, "Printers");
        StartProgram.settle(home);

        KnowledgeBase.waitFor(() -> list.getViewModel().getArticles().getValue().size() == 2);
        assertEquals(9203L, (long) list.getViewModel().getCategoryIdState().getValue());
        assertEquals(2, DeskServer.served("GET https://desk.dc-global.example/api/v1/articleTranslations 200").size());
        assertEquals(List.of("Printer drops off the network", "Set up a network printer"), list.getViewModel().getArticles().getValue()
                .stream().map(a -> a.getTitle()).collect(Collectors.toList()));
        KnowledgeBase.waitFor(() -> "Printers".equals(selected(header)) && sheet(title) == null && !KnowledgeBase.shows(home, "Reset a password"));
        assertEquals("Printers", selected(header));
        assertEquals(null, sheet(title));
        assertFalse(KnowledgeBase.shows(home, "Reset a password"));
        assertTrue(KnowledgeBase.shows(home, "Set up a network printer"));
    }

    /** The category that the list's header names. */
    private static String selected(View header) {
        TextView view = header.findViewWithTag("SelectedView");
        return view != null && view.isShown() ? view.getText().toString() : null;
    }

    /** The root node of the window that shows the picker's title. */
    private static SemanticsNode sheet(String title) {
        for (ViewRootForTest root : KnowledgeBase.composeRoots()) {
            SemanticsNode top = root.getSemanticsOwner().getUnmergedRootSemanticsNode();
            if (find(top, title) != null) return top;
        }
        return null;
    }

    private static String texts(SemanticsNode node) {
        if (node == null) return "nothing";
        StringBuilder b = new StringBuilder(node.getBoundsInRoot() + ":");
        node.getConfig().getOrElse(SemanticsProperties.INSTANCE.getText(), Collections::emptyList).forEach(t -> b.append(t.getText()).append("|"));
        for (SemanticsNode child : node.getChildren()) b.append(" ").append(texts(child));
        return b.toString();
    }

    private static SemanticsNode find(SemanticsNode node, String text) {
        return KnowledgeBase.find(node, n -> n.getConfig().getOrElse(SemanticsProperties.INSTANCE.getText(), Collections::emptyList)
                .stream().anyMatch(t -> t.getText().equals(text)));
    }

    /** The windows' view roots, oldest first. */
    private static List<?> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field roots = global.getDeclaredField("mRoots");
        roots.setAccessible(true);
        return new java.util.ArrayList<>((List<?>) roots.get(global.getMethod("getInstance").invoke(null)));
    }

    /**
     * Robolectric leaves each window's app visibility off (the sheet's too): a hidden window lays out nothing. Only the
     * windows opened since the first `from` are shown: the home's dialogs beneath, once shown, fade their scroll bars
     * in frames that Robolectric runs back to back, and the main looper never idles.
     */
    private static void showWindows(int from) throws Exception {
        List<?> roots = windows();
        for (Object root : roots.subList(Math.min(from, roots.size()), roots.size())) {
            root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
