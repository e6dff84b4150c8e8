package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.im.core.domain.model.ZIMActorType;
import com.zoho.im.core.domain.model.ZIMExtIdType;
import com.zoho.im.core.domain.model.ZIMMessageDirection;
import com.zoho.im.core.domain.model.ZIMMessageStatus;
import com.zoho.im.core.domain.model.ZIMMessageType;
import com.zoho.im.core.domain.model.ZIMReplyStatus;
import com.zoho.im.core.domain.model.ZIMSessionStatus;
import com.zoho.im.sdk.ui.attachment.AttachmentActivity;
import com.zoho.im.sdk.ui.messages.MessageFragment;
import com.zoho.im.sdk.ui.sessions.SessionsFragment;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.headers.ChatUtils;
import app.im.ImManager;
import zim.model.Attachment2;
import zim.model.ZIMMessage;
import zim.model.ZimActor;
import zim.model.ZimSession;

/** The IM conversation's attachment viewer, opened from an image that the conversation has downloaded. */
@RunWith(AndroidJUnit4.class)
public class ImScreensTest {

    private static final String T = "2026-12-15T10:00:00.000Z";
    private static final ZimActor CONTACT = new ZimActor("c1", "e1", "Ann", null, null, ZIMActorType.UNKNOWN, null, null,
            ZIMExtIdType.UNKNOWN, "WHATSAPP");

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void tappingADownloadedImageOpensTheAttachmentViewer() throws Exception {
        Attachment2 image = new Attachment2("a1", "photo.png", "68", "image/png", T, "", "");
        CustomViewActivity home = openImModule();
        // The image as the conversation's download leaves it in the attachment folder.
        try (FileOutputStream out = new FileOutputStream(new File(ChatUtils.INSTANCE.getAttachmentPath("a1")))) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The conversation shows its stored messages once there are more than two: two texts, then the image.
        MessageFragment messages = openConversation(home, text("m0", 0), text("m1", 1), new ZIMMessage("m2", "s1", "", T, T, CONTACT, ZIMMessageDirection.IN, 2,
                null, image, null, "image/png", ZIMMessageStatus.UNKNOWN, null, null, null, null, null, null, true,
                ZIMMessageType.ATTACHMENT, null, ""));
        RecyclerView list = messages.requireView().findViewById(R.id.messagesRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.getAdapter().notifyDataSetChanged();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View[] picture = new View[1];
        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i).findViewById(R.id.attachmentView);
                if (v != null && v.hasOnClickListeners()) picture[0] = v;
            }
            return picture[0] != null;
        });
        picture[0].performClick();
        Intent next = Shadows.shadowOf(messages.requireActivity()).getNextStartedActivity();
        assertEquals(AttachmentActivity.class.getName(), next.getComponent().getClassName());
        AttachmentActivity viewer = Robolectric.buildActivity(AttachmentActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(viewer.getSupportFragmentManager().findFragmentByTag("tag").isResumed());
    }

    private static CustomViewActivity openImModule() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // The drawer's messaging item (its intro shows the first time).
        ImIntro.openMessaging(home, "1", "IM");
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** In the IM module's list, a tap on session s1 whose stored messages are given: the conversation over the list. */
    private static MessageFragment openConversation(CustomViewActivity home, ZIMMessage... stored) throws Exception {
        SessionsFragment sessions = (SessionsFragment) home.getSupportFragmentManager().findFragmentByTag("sessionsFragment");
        ZimSession session = new ZimSession("ch1", ZIMSessionStatus.UNKNOWN, T, T, null, null, CONTACT, null, 1, 0, "s1",
                ZIMReplyStatus.UNKNOWN, "i1", "c1", T, T, null, "", null);
        for (ZIMMessage message : stored) {
            ImManager.Companion.getInstance().getSessionService().sendMessage(message);
        }
        // The store writes in the background.
        Thread.sleep(300);
        // The conversation's spinners turn for as long as they are shown: frames only as the clock moves.
        ShadowChoreographer.setPaused(true);
        sessions.onSessionClick(session);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Fragment messages = home.getSupportFragmentManager().findFragmentByTag("messageFragment");
        assertTrue(messages instanceof MessageFragment);
        return (MessageFragment) messages;
    }

    private static ZIMMessage text(String id, int index) {
        return new ZIMMessage(id, "s1", "Hi", T, T, CONTACT, ZIMMessageDirection.IN, index, null, null, null, "text",
                ZIMMessageStatus.UNKNOWN, null, null, null, null, null, null, true, ZIMMessageType.TEXT, null, "");
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
