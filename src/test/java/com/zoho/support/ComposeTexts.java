package com.zoho.support;

import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import java.util.List;

/** Test helper: the texts that compose views show, found through their semantics. */
final class ComposeTexts {

    private ComposeTexts() {
    }

    /** The compose node (in any compose view under view) whose own or descendants' text (or content description) is text, the nearest clickable one first. */
    static SemanticsNode node(View view, String text) {
        if (view instanceof ViewRootForTest) {
            SemanticsNode found = find(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), text);
            if (found != null) return found;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SemanticsNode found = node(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * node(screen, text) once the screen shows it (KnowledgeBase.waitFor's wait): the window, hidden here, is laid out by hand
     * (411 by 2000 px) each time; tick lets a compose test rule's clock run (its recomposer draws no frame otherwise).
     */
    static SemanticsNode await(View screen, String text, Runnable tick) throws InterruptedException {
        KnowledgeBase.waitFor(() -> {
            tick.run();
            screen.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 411, 2000);
            return node(screen, text) != null;
        });
        return node(screen, text);
    }

    /** Taps the node that node(view, text) finds. */
    static void click(View view, String text) {
        SemanticsConfigurationKt.getOrNull(node(view, text).getConfig(), SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
    }

    private static SemanticsNode find(SemanticsNode node, String text) {
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = find(child, text);
            if (found != null) {
                return found.getConfig().contains(SemanticsActions.INSTANCE.getOnClick()) || !node.getConfig()
                        .contains(SemanticsActions.INSTANCE.getOnClick()) ? found : node;
            }
        }
        List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (texts != null) for (AnnotatedString t : texts) if (t.getText().equals(text)) return node;
        List<String> descriptions = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getContentDescription());
        return descriptions != null && descriptions.contains(text) ? node : null;
    }
}
