/*
 * Each test opens the signed-in home, cuts the network, and asks the portal's data bridge for the
 * binder that a community screen key selects, then casts it to a list or detail bridge. It then
 * initializes that binder with no-op callbacks and inert UI handlers, requests its list or header
 * data with callbacks that collect rows or UI states, and checks what was collected, the binder's
 * class, and, for tabbed screens, the page keys of the view pager. Offline, every header request
 * shown reports exactly one networkError state and the list request yields a single no-network
 * row.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.desk.asap.asap_community.databinders.CommunityDashboardBinder;
import com.zoho.desk.asap.asap_community.databinders.TopicDetailsBinder;
import com.zoho.desk.asap.asap_community.databinders.UserDashboardParentBinder;
import com.zoho.desk.asap.common.platform.ZDPortalPlatformDataBridge;
import com.zoho.desk.platform.binder.core.ZPlatformDetailDataBridge;
import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge;
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData;
import com.zoho.desk.platform.binder.core.data.ZPlatformPageContentPatternData;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler;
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
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * The help centre's community screens, as the portal's screen bridge builds them by the keys the community screens
 * navigate to, with the portal SDK started as the settings' help-centre row starts it; offline.
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentreCommunityScreensTest {

    /**
     * Runs after every test, passing or failing, so no test starts with the session the previous
     * one left signed in.
     */
    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /** The screen's UI side: nothing is drawn here. */
    private static <T> T ui(Class<T> type) {
        // Every proxied method returns false when its return type is primitive boolean and null
        // otherwise; null there would throw on unboxing, and a handler method returning another
        // primitive such as int would throw the same way.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null));
    }

    private static Object screen(CustomViewActivity home, String key, Bundle args) {
        // The session manager is fetched before the network is cut and the binder built; the
        // result is dropped, so only the call's effect matters.
        AppConstants.instance.getSessionManager();
        // With no active network info, ConnectivityManager reports no connection, which is what
        // the offline rows and networkError states below depend on.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The screen type is list for every key, yet the detail keys still yield detail bridges,
        // so the key alone picks the binder here; args may be null, and a cast to the wrong bridge
        // type at the caller throws ClassCastException.
        return new ZDPortalPlatformDataBridge(home, Collections.emptyList()).prepareBinder(key, ZPScreenType.list, "", args);
    }

    @Test
    public void mostDiscussedTopicsOfflineShowTheNoNetworkRow() throws Exception {
        Bundle args = new Bundle();
        // The list type and category id here are what lead the bridge to the binder whose class
        // name is checked below.
        args.putString("listType", "mostDiscussedTopics");
        args.putString("communityCategId", "5");
        ZPlatformListDataBridge topics = (ZPlatformListDataBridge) screen(SignedInHome.open(), "communityTagsTopicListScreen", args);
        // The binder must be initialized before any data request; the two handlers are inert
        // proxies, so nothing is drawn.
        topics.initialize(args, () -> Unit.INSTANCE, state -> Unit.INSTANCE,
                ui(ZPlatformOnListUIHandler.class), ui(ZPlatformOnNavigationHandler.class));
        List<ZPlatformContentPatternData> rows = new ArrayList<>();
        // Rows are read straight after this call with no looper idling, so the offline result has
        // to reach the callback during the call itself.
        topics.getZPlatformListData(list -> { rows.addAll(list); return Unit.INSTANCE; }, state -> Unit.INSTANCE, null, false);

        assertEquals("MostPopDisTopicsListBinder", topics.getClass().getSimpleName());
        // Offline, the list holds exactly one row, the no-network pattern, instead of any topics.
        assertEquals(1, rows.size());
        assertEquals("zpNoNetworkPattern", rows.get(0).getPatternKey());
    }

    @Test
    public void communityEntryOfflineShowsCategoriesAndTopicsTabsThenTheNetworkError() throws Exception {
        ZPlatformDetailDataBridge dashboard = (ZPlatformDetailDataBridge) screen(SignedInHome.open(), "communityCategoryListParentScreen", null);
        dashboard.initialize(null, () -> Unit.INSTANCE, state -> Unit.INSTANCE,
                ui(ZPlatformOnDetailUIHandler.class), ui(ZPlatformOnNavigationHandler.class));
        List<ZPUIStateType> states = new ArrayList<>();
        // Only the state callback records anything; header data itself is ignored, and a single
        // networkError is expected.
        dashboard.getZPlatformHeaderData(header -> Unit.INSTANCE, state -> { states.add(state); return Unit.INSTANCE; });

        assertEquals(Collections.singletonList(ZPUIStateType.networkError), states);
        // The pager titles show even offline, and the first two page keys are the categories list
        // then the topics list; any page after the second is left unchecked.
        assertTrue(((CommunityDashboardBinder) dashboard).getCanShowPagerTitle());
        List<ZPlatformPageContentPatternData> pages = ((CommunityDashboardBinder) dashboard).getZPlatformViewPagerData("", "");
        assertEquals("communityCategoryListScreen", pages.get(0).getPageKey());
        assertEquals("communityTopicChildListScreen", pages.get(1).getPageKey());
    }

    @Test
    public void topicDetailsOfflineShowTheSubjectThenTheNetworkError() throws Exception {
        Bundle args = new Bundle();
        args.putString("communityTopicId", "7");
        // The subject comes in with the args, so the screen title below is known without any
        // network request.
        args.putString("topicSubject", "Printer jams");
        ZPlatformDetailDataBridge topic = (ZPlatformDetailDataBridge) screen(SignedInHome.open(), "communityTopicDetailScreen", args);
        topic.initialize(args, () -> Unit.INSTANCE, state -> Unit.INSTANCE,
                ui(ZPlatformOnDetailUIHandler.class), ui(ZPlatformOnNavigationHandler.class));
        List<ZPUIStateType> states = new ArrayList<>();
        topic.getZPlatformHeaderData(header -> Unit.INSTANCE, state -> { states.add(state); return Unit.INSTANCE; });

        assertEquals("Printer jams", ((TopicDetailsBinder) topic).getScreenTitle());
        assertEquals(Collections.singletonList(ZPUIStateType.networkError), states);
    }

    @Test
    public void userPageOfflineShowsDashboardAndActivityTabsThenTheNetworkError() throws Exception {
        Bundle args = new Bundle();
        // The id in this JSON user reaches the first tab's data as userId, as checked below.
        args.putString("userData", "{\"id\":\"11\",\"name\":\"Ann\"}");
        ZPlatformDetailDataBridge user = (ZPlatformDetailDataBridge) screen(SignedInHome.open(), "communityDashboardParentScreen", args);
        user.initialize(args, () -> Unit.INSTANCE, state -> Unit.INSTANCE,
                ui(ZPlatformOnDetailUIHandler.class), ui(ZPlatformOnNavigationHandler.class));
        List<ZPUIStateType> states = new ArrayList<>();
        user.getZPlatformHeaderData(header -> Unit.INSTANCE, state -> { states.add(state); return Unit.INSTANCE; });

        assertEquals(Collections.singletonList(ZPUIStateType.networkError), states);
        List<ZPlatformPageContentPatternData> pages = ((UserDashboardParentBinder) user).getZPlatformViewPagerData("", "");
        assertEquals("communityDashboardScreen", pages.get(0).getPageKey());
        assertEquals("11", pages.get(0).getData().getString("userId"));
        assertEquals("communityActivityScreen", pages.get(1).getPageKey());
    }

    @Test
    public void userDashboardPageOfflineShowsTheNetworkError() throws Exception {
        Bundle args = new Bundle();
        args.putString("userId", "11");
        // The dashboard page takes the user's id directly, as the user page's first tab hands it
        // on.
        ZPlatformDetailDataBridge dashboard = (ZPlatformDetailDataBridge) screen(SignedInHome.open(), "communityDashboardScreen", args);
        dashboard.initialize(args, () -> Unit.INSTANCE, state -> Unit.INSTANCE,
                ui(ZPlatformOnDetailUIHandler.class), ui(ZPlatformOnNavigationHandler.class));
        List<ZPUIStateType> states = new ArrayList<>();
        dashboard.getZPlatformHeaderData(header -> Unit.INSTANCE, state -> { states.add(state); return Unit.INSTANCE; });

        assertEquals("UserDashboardBinder", dashboard.getClass().getSimpleName());
        assertEquals(Collections.singletonList(ZPUIStateType.networkError), states);
    }
}
