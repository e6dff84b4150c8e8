package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** An open IM conversation: the end user's new message arrives over the messaging socket. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ImIncomingMessageTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theEndUsersMessageReachesTheOpenConversationOverTheSocket() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        ImIntro.openMessaging(home, "1", "IM");
        StartProgram.settle(home);
        for (int i = 0; i < 20 && DeskServer.served("sessionsWithLastMessages").isEmpty(); i++) StartProgram.settle(home);
        ((RecyclerView) home.findViewById(R.id.sessionsRecyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        StartProgram.settle(home);
        assertTrue(shows(home, "Hi, my printer is offline again"));

        // The conversation opened the messaging socket (for the IM organisation linked to the desk's).
        for (int i = 0; i < 20 && DeskServer.served("GET https://wms.dc-global.example/pconnect 101").isEmpty(); i++) {
            StartProgram.settle(home);
        }
        assertFalse(DeskServer.served("GET https://wms.dc-global.example/pconnect 101").isEmpty());
        // Its connect packet reached the program, which subscribed the socket (the agent's presence).
        for (int i = 0; i < 20 && DeskServer.served("/pubsub 200").isEmpty(); i++) StartProgram.settle(home);
        assertFalse(DeskServer.served("/pubsub 200").isEmpty());
        int reads = DeskServer.served("GET https://im.dc-global.example/api/v1/sessions/8801/messages").size();

        // Carol writes again through the WhatsApp channel; the IM service pushes it to the agent's socket.
        endUserWrites("8601", "+15550300", "It prints again, thank you!");
        for (int i = 0; i < 20 && !shows(home, "It prints again, thank you!"); i++) StartProgram.settle(home);
        assertTrue(shows(home, "It prints again, thank you!"));
        // It came over the socket, not from a new read of the conversation.
        assertEquals(reads, DeskServer.served("GET https://im.dc-global.example/api/v1/sessions/8801/messages").size());
    }

    /** The channel's provider hands the IM service the end user's text (the other party's side, not the program's). */
    static void endUserWrites(String channelId, String phone, String text) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "https://im.dc-global.example/api/v1/channels/" + channelId + "/incoming").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"from\":\"" + phone + "\",\"message\":\"" + text + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    static boolean shows(CustomViewActivity home, String text) {
        List<String> texts = new ArrayList<>();
        StartProgram.collectTexts(home.getWindow().getDecorView(), texts);
        return texts.contains(text);
    }
}
