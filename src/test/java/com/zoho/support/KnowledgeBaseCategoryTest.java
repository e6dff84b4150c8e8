package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.articles.view.ArticlesListFragment;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

import app.loading.ViewHeaderAction;

/** The knowledge base list's category picker: the header's view picker opens it, a category chosen there filters the list. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class KnowledgeBaseCategoryTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aCategoryChosenInThePickerFiltersTheList() throws Exception {
        CustomViewActivity home = KnowledgeBase.list();
        ArticlesListFragment list = (ArticlesListFragment) home.getSupportFragmentManager().findFragmentByTag("ArticlesListFragment");
        KnowledgeBase.waitFor(() -> list.getViewModel().getArticles().getValue().size() == 50);
        // the header's view picker tap, as the header sends it
        list.getViewModel().getSelectedFilter().onUserIntent(ViewHeaderAction.HeaderClicked.INSTANCE);
        StartProgram.settle(home);
        KnowledgeBase.waitFor(() -> list.getViewModel().getRootCategories().getValue().size() == 2);
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/kbRootCategories 200").size());
        String title = home.getString(R.string.search_by_category);
        for (int i = 0; i < 20 && !KnowledgeBase.shows(home, title); i++) {
            showWindows();
            KnowledgeBase.waitFor(() -> KnowledgeBase.shows(home, title));
        }
        assertTrue(KnowledgeBase.shows(home, title));

        chooseInSheet(title, "Printers");
        StartProgram.settle(home);
        System.out.println("h39: flags=" + list.getViewModel().getSelectionFlags().getValue() + " category=" + list.getViewModel().getCategoryIdState().getValue()
                + " started=" + org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity());
        KnowledgeBase.waitFor(() -> list.getViewModel().getArticles().getValue().size() == 2);
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/articleTranslations 200").size());
        assertEquals(9203L, (long) list.getViewModel().getCategoryIdState().getValue());
        assertEquals(List.of("Printer drops off the network", "Set up a network printer"), list.getViewModel().getArticles().getValue()
                .stream().map(a -> a.getTitle()).collect(Collectors.toList()));
        KnowledgeBase.waitFor(() -> !KnowledgeBase.shows(home, "Reset a password"));
        assertFalse(KnowledgeBase.shows(home, "Reset a password"));
        assertTrue(KnowledgeBase.shows(home, "Set up a network printer"));
    }

    /** Taps the row that shows text in the window that shows the sheet's title. */
    private static void chooseInSheet(String title, String text) {
        for (androidx.compose.ui.platform.ViewRootForTest root : KnowledgeBase.composeRoots()) {
            androidx.compose.ui.semantics.SemanticsNode top = root.getSemanticsOwner().getUnmergedRootSemanticsNode();
            if (find(top, title) == null) continue;
            // the sheet's window gets no size from Robolectric's window manager: its lazy list composes no row
            android.view.View window = root.getView().getRootView();
            for (int i = 0; i < 50 && find(root.getSemanticsOwner().getUnmergedRootSemanticsNode(), text) == null; i++) {
                window.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                        android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
                window.layout(0, 0, 1080, 2000);
                root.measureAndLayoutForTest();
                org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            androidx.compose.ui.semantics.SemanticsNode node = find(root.getSemanticsOwner().getUnmergedRootSemanticsNode(), text);
            while (!node.getConfig().contains(androidx.compose.ui.semantics.SemanticsActions.INSTANCE.getOnClick())) node = node.getParent();
            node.getConfig().get(androidx.compose.ui.semantics.SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
            return;
        }
        throw new AssertionError("no sheet shows " + title);
    }

    private static androidx.compose.ui.semantics.SemanticsNode find(androidx.compose.ui.semantics.SemanticsNode node, String text) {
        if (node.getConfig().getOrElse(androidx.compose.ui.semantics.SemanticsProperties.INSTANCE.getText(), java.util.Collections::emptyList)
                .stream().anyMatch(t -> t.getText().equals(text))) return node;
        for (androidx.compose.ui.semantics.SemanticsNode child : node.getChildren()) {
            androidx.compose.ui.semantics.SemanticsNode found = find(child, text);
            if (found != null) return found;
        }
        return null;
    }

    /** Robolectric leaves each window's app visibility off (the sheet's too): a hidden window lays out nothing. */
    private static void showWindows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field roots = global.getDeclaredField("mRoots");
        roots.setAccessible(true);
        for (Object root : new java.util.ArrayList<>((List<?>) roots.get(global.getMethod("getInstance").invoke(null)))) {
            root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
