package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.desk.platform.sdk.navigation.data.NavigationTag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * A community topic saved as a draft from the settings row: the help centre's home, its Add topic card, the form
 * filled, its more menu's save-as-draft row: the replacement stores the user's draft and the form closes. The form
 * opened again counts one draft; its drafts list shows it, and the draft picked is read back into the form.
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentreTopicDraftTest {

    private static final String TITLE = "Scanner skips blank pages";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void draftFromTopicFormIsStoredAndListed() throws Exception {
        Activity home = HelpCentre.open();
        String typeLabel = home.getString(R.string.DeskPortal_Community_Label_topic_type);
        Activity form = HelpCentre.tap(home, "Add topic", typeLabel);
        assertNotNull(HelpCentre.await(() -> shown(form, "zpmore")));
        HelpCentreAddTopicTest.fill(form, TITLE, "<div>The second side stays blank.</div>");

        View more = shown(form, "zpmore");
        String diag = "listener " + more.hasOnClickListeners() + " " + more.getClass().getSimpleName();
        click(more);
        String saveAsDraft = form.getString(R.string.DeskPortal_Options_save_as_draft);
        View label = HelpCentre.await(() -> HelpCentreAddTopicTest.find(form.getWindow().getDecorView(), v -> v instanceof TextView
                && saveAsDraft.contentEquals(((TextView) v).getText())));
        if (label == null || !label.isShown()) {
            StringBuilder out = new StringBuilder(diag);
            fragments(((androidx.fragment.app.FragmentActivity) form).getSupportFragmentManager(), out, "");
            allTexts(form.getWindow().getDecorView(), out, "");
            if (label == null) throw new AssertionError(out.toString());
            System.out.println("DIAG sheet row not shown: " + out);
        }
        click(label);
        String saved = form.getString(R.string.DeskPortal_Toastmsg_draft_added_success);
        assertNotNull(HelpCentre.await(() -> saved.equals(ShadowToast.getTextOfLatestToast()) ? saved : null));
        assertEquals(1, DeskServer.served("POST https://desk.zoho.in/portal/api/communityTopics 200").size());
        assertNotNull("the form closes", HelpCentre.await(() -> form.isFinishing() || shown(form, "zpmore") == null ? form : null));

        Activity again = HelpCentre.tap(home, "Add topic", typeLabel);
        NavigationTag countTag = new NavigationTag("zpdraftcount", null, null, null, null);
        View count = HelpCentre.await(() -> HelpCentreAddTopicTest.find(again.getWindow().getDecorView(), v -> v instanceof TextView
                && v.isShown() && countTag.equals(v.getTag()) && "1".contentEquals(((TextView) v).getText())));
        assertNotNull("one draft counted: " + HelpCentre.texts(again), count);
        click(count);
        Activity drafts = HelpCentre.next(again, TITLE);
        HelpCentre.tap(drafts, TITLE, TITLE);
        assertNotNull(HelpCentre.await(() -> DeskServer.served("GET https://desk.zoho.in/portal/api/communityTopics/").stream()
                .filter(line -> line.matches("GET \\S+/communityTopics/\\d+ 200")).findFirst().orElse(null)));
        assertNotNull(HelpCentre.texts(again).toString(), HelpCentre.await(() -> {
            TextView title = HelpCentreAddTopicTest.title(again);
            return title != null && TITLE.contentEquals(title.getText()) ? title : null;
        }));
    }

    private static void fragments(androidx.fragment.app.FragmentManager manager, StringBuilder out, String indent) {
        for (androidx.fragment.app.Fragment f : manager.getFragments()) {
            out.append("\n").append(indent).append(f.getClass().getSimpleName()).append(" tag=").append(f.getTag())
                    .append(" added=").append(f.isAdded()).append(" visible=").append(f.isVisible())
                    .append(" args=").append(f.getArguments() == null ? null : f.getArguments().keySet());
            fragments(f.getChildFragmentManager(), out, indent + "  ");
        }
    }

    private static void allTexts(View view, StringBuilder out, String hidden) {
        String key = view.getTag() instanceof NavigationTag ? ((NavigationTag) view.getTag()).getKey() : null;
        String here = view.getVisibility() == View.VISIBLE ? hidden : hidden + "/" + view.getClass().getSimpleName() + "(" + view.getVisibility() + ")";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 || key != null && (key.startsWith("zpitem") || key.equals("zpmore")))
            out.append("\n").append(key).append(" ").append(view instanceof TextView ? "'" + ((TextView) view).getText() + "'" : view.getClass().getSimpleName())
                    .append(" shown=").append(view.isShown()).append(" attached=").append(view.isAttachedToWindow()).append(" hiddenBy=").append(here);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) allTexts(group.getChildAt(i), out, here);
        }
    }

    private static View shown(Activity activity, String key) {
        NavigationTag tag = new NavigationTag(key, null, null, null, null);
        return HelpCentreAddTopicTest.find(activity.getWindow().getDecorView(), v -> v.isShown() && tag.equals(v.getTag()));
    }

    /** Taps the view, or its nearest parent that takes taps. */
    private static void click(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }
}
