/*
 * Stores one thread and one comment for ticket "3" in the tickets repository's database, cuts the
 * network, builds the conversation list binder through the portal's data bridge, and collects the
 * unique ids of the rows it reads back. The thread's createdTime is earlier than the comment's
 * commentedTime, so the expected order, c1 then t1, shows the stored entries sorted newest first
 * across the two different time fields. An empty state list shows that offline, with entries
 * cached, the screen reports no error or empty state.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.gson.Gson;
import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketConversation2;
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity;
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager;
import com.zoho.desk.asap.common.platform.ZDPortalPlatformDataBridge;
import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge;
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPScreenType;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType;
import com.zoho.support.util.AppConstants;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/** The help centre's conversation page and reply editors, offline, as the portal's screen bridge builds them. */
@RunWith(AndroidJUnit4.class)
public class HelpCentreConversationTest {

    /**
     * Runs after the test so the next one never starts already signed in.
     */
    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /**
     * Same inert handler as elsewhere: false for boolean methods, null for the rest; any method
     * returning another primitive would throw on unboxing.
     */
    private static <T> T ui(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null));
    }

    @Test
    public void conversationOfflineShowsTheStoredThreadsAndCommentsNewestFirst() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        AppConstants.instance.getSessionManager();
        // With no active network, the binder has only the cached entries to show.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Gson gson = new Gson();
        // Gson parses each JSON into its concrete entity class, and the list's element type,
        // TicketConversation2, holds both kinds.
        ArrayList<TicketConversation2> stored = new ArrayList<>(Arrays.asList(
                gson.fromJson("{\"id\":\"t1\",\"type\":\"thread\",\"createdTime\":\"2026-01-10T10:00:00.000Z\"}", TicketThreadEntity.class),
                gson.fromJson("{\"id\":\"c1\",\"type\":\"comment\",\"commentedTime\":\"2026-01-12T10:00:00.000Z\"}", TicketCommentEntity.class)));
        // The entries are stored under the same ticket id, "3", that the binder receives in its
        // args below.
        DeskTicketsManager.getInstance().getTicketsRepository(home).getDatabase().cacheConversations("3", 1, stored);

        // No args go to prepareBinder; the ticket id reaches the binder only through initialize.
        ZPlatformListDataBridge conversation = (ZPlatformListDataBridge) new ZDPortalPlatformDataBridge(home, Collections.emptyList())
                .prepareBinder("ticketConversationListScreen", ZPScreenType.list, "", null);
        Bundle args = new Bundle();
        args.putString("ticketId", "3");
        conversation.initialize(args, () -> Unit.INSTANCE, state -> Unit.INSTANCE,
                ui(ZPlatformOnListUIHandler.class), ui(ZPlatformOnNavigationHandler.class));
        List<String> rows = new ArrayList<>();
        List<ZPUIStateType> states = new ArrayList<>();
        conversation.getZPlatformListData(list -> { for (ZPlatformContentPatternData row : list) rows.add(row.getUniqueId()); return Unit.INSTANCE; },
                state -> { states.add(state); return Unit.INSTANCE; }, null, false);
        // Runs every task queued on the main looper, so anything the binder posts there reaches
        // the collectors before the checks.
        shadowOf(home.getMainLooper()).idle();

        assertEquals(Arrays.asList("c1", "t1"), rows);
        assertEquals(Collections.emptyList(), states);
    }

}
