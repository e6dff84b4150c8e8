/*
 * Drives the AI refine path of an IM conversation under Robolectric. The home activity opens the
 * messaging module, a session is clicked in the sessions list, and the composer of the resulting
 * message fragment fires the refine menu item. One test feeds the refine screen's result back to
 * the composer and checks that the typed text is replaced. The other builds the refine screen with
 * no active network and polls until its no-network text appears. Both tests get their setup from
 * openConversation, and the After hook calls SignedInHome.signOut after every test.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.im.core.domain.model.ZIMActorType;
import com.zoho.im.core.domain.model.ZIMExtIdType;
import com.zoho.im.core.domain.model.ZIMMessageDirection;
import com.zoho.im.core.domain.model.ZIMMessageStatus;
import com.zoho.im.core.domain.model.ZIMMessageType;
import com.zoho.im.core.domain.model.ZIMReplyStatus;
import com.zoho.im.core.domain.model.ZIMSessionStatus;
import com.zoho.im.sdk.ui.ai.IMUIAIRefineActivity;
import com.zoho.im.sdk.ui.messages.ActionMenuListener;
import com.zoho.im.sdk.ui.messages.MessageFragment;
import com.zoho.im.sdk.ui.sessions.SessionsFragment;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.im.ImManager;
import zim.model.ZIMMessage;
import zim.model.ZimActor;
import zim.model.ZimSession;

/** The IM composer's refine item and the refine screen. */
@RunWith(AndroidJUnit4.class)
public class ImConversationTest {

    /**
     * One ISO-8601 timestamp is reused for every time field of the fake session and messages, so
     * all of them carry the same instant.
     */
    private static final String T = "2026-12-15T10:00:00.000Z";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theComposersRefineItemOpensTheRefineScreenWhoseTextReplacesTheTypedOne() throws Exception {
        MessageFragment messages = openConversation(0);
        TextView input = messages.requireView().findViewById(R.id.textInputLayout);
        // This text must reach the refine screen unchanged as its refine-content extra, and the
        // result overwrites it later.
        input.setText("can u wait");
        // As the composer's menu hands the chosen item to its handler.
        new ActionMenuListener(messages, messages.requireActivity()).invoke(R.id.aiRefine);
        // The refine screen is launched for a result, but the test takes its intent from the
        // shadow activity instead of running it, so the test plays both sides.
        Intent refine = Shadows.shadowOf(messages.requireActivity()).getNextStartedActivityForResult().intent;
        assertEquals(IMUIAIRefineActivity.class.getName(), refine.getComponent().getClassName());
        assertEquals("can u wait", refine.getStringExtra("refine-content"));
        // The refine screen's "use as reply" answers with the refined text (request 5).
        Shadows.shadowOf(messages.requireActivity()).receiveResult(refine, Activity.RESULT_OK,
                new Intent().putExtra("ai-refined-msg", "Could you please wait a moment?"));
        // The result handler writes the refined text into the same input view, replacing the typed
        // words.
        assertEquals("Could you please wait a moment?", input.getText().toString());
    }

    @Test
    public void offlineTheRefineScreenSaysThereIsNoNetwork() throws Exception {
        MessageFragment messages = openConversation(0);
        ((TextView) messages.requireView().findViewById(R.id.textInputLayout)).setText("can u wait");
        new ActionMenuListener(messages, messages.requireActivity()).invoke(R.id.aiRefine);
        Intent refine = Shadows.shadowOf(messages.requireActivity()).getNextStartedActivityForResult().intent;
        ConnectivityManager connectivity = (ConnectivityManager) messages.requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network goes away after the launch intent is captured but before the refine screen
        // is built, so the screen comes up with no active network.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        IMUIAIRefineActivity screen = Robolectric.buildActivity(IMUIAIRefineActivity.class, refine).setup().get();
        String noNetwork = screen.getString(R.string.common_no_network_connection);
        // The test polls because the message appears asynchronously, and waitFor's final assert
        // fails it if the text never shows within 30 seconds.
        waitFor(() -> ComposeTexts.node(screen.getWindow().getDecorView(), noNetwork) != null);
    }

    /** Home, the IM module, then a tap on a session of the list: the conversation shown over the list. */
    private static MessageFragment openConversation(int stored) throws Exception {
        // Each call starts from a newly opened home. The stored argument is the number of incoming
        // messages put in the local store before the session is clicked, and it is 0 in both
        // tests.
        CustomViewActivity home = SignedInHome.open();
        // The drawer's messaging item (its intro shows the first time).
        ImIntro.openMessaging(home, "1", "IM");
        // This drains pending main-thread work so the sessions fragment is attached before it is
        // looked up by tag.
        ShadowLooper.idleMainLooper();
        SessionsFragment sessions = (SessionsFragment) home.getSupportFragmentManager().findFragmentByTag("sessionsFragment");

        ZimActor contact = new ZimActor("c1", "e1", "Ann", null, null, ZIMActorType.UNKNOWN, null, null,
                ZIMExtIdType.UNKNOWN, "WHATSAPP");
        // This is session s1 for contact c1 on channel ch1, and the stored messages below carry
        // the same s1 so they belong to this conversation.
        ZimSession session = new ZimSession("ch1", ZIMSessionStatus.UNKNOWN, T, T, null, null, contact, null, 1, 0, "s1",
                ZIMReplyStatus.UNKNOWN, "i1", "c1", T, T, null, "", null);
        // Messages kept in the app's local message store, as the IM service stores what it receives.
        for (int i = 0; i < stored; i++) {
            // With stored = 2 this adds m0 "Hi 0" and m1 "Hi 1", both incoming text from Ann, and
            // the loop index also fills the numeric argument.
            ImManager.Companion.getInstance().getSessionService().sendMessage(new ZIMMessage("m" + i, "s1", "Hi " + i, T, T, contact,
                    ZIMMessageDirection.IN, i, null, null, null, "text", ZIMMessageStatus.UNKNOWN, null, null, null, null, null, null,
                    true, ZIMMessageType.TEXT, null, ""));
        }
        sessions.onSessionClick(session);
        // The main looper runs with its clock advanced 200 ms, so posted and delayed work from the
        // click runs before the message fragment is looked up.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        Fragment messages = home.getSupportFragmentManager().findFragmentByTag("messageFragment");
        // The test fails here, not at the cast, if the tag is missing or holds another fragment
        // type.
        assertTrue(messages instanceof MessageFragment);
        return (MessageFragment) messages;
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is checked first, and each round then sleeps 50 ms and drains the main
        // looper, until the condition holds or 30,000 ms pass: about 600 rounds at most.
        for (long deadline = System.currentTimeMillis() + 30_000; !condition.getAsBoolean() && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // One last check after the deadline, so a condition that never held fails the test instead
        // of returning quietly.
        assertTrue(condition.getAsBoolean());
    }
}
