package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsProperties;

import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.text.AnnotatedString;

import com.zoho.support.articles.view.ArticleDetailActivity;
import com.zoho.support.view.CustomViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.BooleanSupplier;

/** Test helper: the knowledge base from the home screen (the drawer's module), its article screen and sub-screens. */
final class KnowledgeBase {

    private KnowledgeBase() {
    }

    /** The home screen after a sign-in, showing the knowledge base's article list. */
    static CustomViewActivity list() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        shown(home);
        home.onModuleSelected("Knowledge Base", "1", "Knowledge Base", "Knowledge Base");
        StartProgram.settle(home);
        return home;
    }

    /** A tap on the list's row title: the article screen that it opens, once its article is loaded. */
    static ArticleDetailActivity article(CustomViewActivity home, String title) throws Exception {
        waitFor(() -> ComposeTexts.node(home.getWindow().getDecorView(), title) != null);
        ComposeTexts.click(home.getWindow().getDecorView(), title);
        ArticleDetailActivity article = open(ArticleDetailActivity.class, StartProgram.settle(home));
        shown(article);
        waitFor(() -> article.getViewModel().getCategoryState().getValue() != null);
        return article;
    }

    /** Starts the screen that intent names (as the program started it) and lets it load. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        StartProgram.settle(activity);
        return activity;
    }

    /** Robolectric leaves a window's app visibility off, and a hidden window lays out nothing (lazy lists stay empty). */
    static void shown(Activity activity) throws Exception {
        Object root = activity.getWindow().getDecorView().getParent();
        root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
        ShadowLooper.idleMainLooper();
    }

    /** Whether a compose node of the windows shows text. */
    static boolean shows(Activity activity, String text) {
        return find(activity, n -> n.getConfig().getOrElse(SemanticsProperties.INSTANCE.getText(), Collections::emptyList)
                .stream().anyMatch(t -> t.getText().equals(text))) != null;
    }

    static void click(Activity activity, String text) {
        ComposeTexts.click(activity.getWindow().getDecorView(), text);
    }

    /** Taps the compose node (on the screen or a popup) that shows text, or its nearest clickable ancestor. */
    static void choose(Activity activity, String text) {
        SemanticsNode node = find(activity, n -> n.getConfig().getOrElse(SemanticsProperties.INSTANCE.getText(),
                Collections::emptyList).stream().anyMatch(t -> t.getText().equals(text)));
        while (!node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) node = node.getParent();
        node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
    }

    /** Types text into the screen's first compose text field. */
    static void type(Activity activity, String text) {
        SemanticsNode field = find(activity, n -> n.getConfig().contains(SemanticsActions.INSTANCE.getSetText()));
        field.getConfig().get(SemanticsActions.INSTANCE.getSetText()).getAction()
                .invoke(new AnnotatedString(text, java.util.Collections.emptyList(), java.util.Collections.emptyList()));
    }

    /** Taps the compose node whose content description is description. */
    static void tap(Activity activity, String description) {
        SemanticsNode node = find(activity, n -> description.equals(String.join("",
                n.getConfig().getOrElse(SemanticsProperties.INSTANCE.getContentDescription(), java.util.Collections::emptyList))));
        while (!node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) node = node.getParent();
        node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
    }

    /** The first compose node (depth first) of the windows (popups, then screens, newest first) that matches. */
    static SemanticsNode find(Activity activity, Predicate<SemanticsNode> matches) {
        for (ViewRootForTest root : composeRoots()) {
            SemanticsNode found = find(root.getSemanticsOwner().getUnmergedRootSemanticsNode(), matches);
            if (found != null) return found;
        }
        return null;
    }

    /** The compose views of every window, newest first. */
    @SuppressWarnings("unchecked")
    static List<ViewRootForTest> composeRoots() {
        List<View> views;
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            java.lang.reflect.Field roots = global.getDeclaredField("mViews");
            roots.setAccessible(true);
            views = new ArrayList<>((List<View>) roots.get(global.getMethod("getInstance").invoke(null)));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Collections.reverse(views);
        List<ViewRootForTest> found = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof ViewRootForTest) found.add((ViewRootForTest) view);
            if (view instanceof ViewGroup) for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) views.add(i + 1 + c, ((ViewGroup) view).getChildAt(c));
        }
        return found;
    }

    static SemanticsNode find(SemanticsNode node, Predicate<SemanticsNode> matches) {
        if (matches.test(node)) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = find(child, matches);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Waits while the program runs until condition holds. Robolectric lays out no window (its app visibility stays
     * off), and lazy lists compose their rows as they are laid out: the compose views are laid out as they go. The
     * server's answers come in real time: at most 30 s (CI's machine is slower).
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long deadline = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < deadline; ) {
            for (ViewRootForTest root : composeRoots()) root.measureAndLayoutForTest();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
