/*
 * Builds the help centre's topic comments list screen through the portal's data bridge while
 * offline, and checks what it reports. The home screen is opened first to give a signed-in
 * context, and the active network is set to none. The binder is then prepared, initialized with
 * topic arguments and no-op handlers, and asked for its list; the main looper is drained so posted
 * results arrive. The only UI state reported must be the network error, and back must hand on the
 * request key it was given.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.desk.asap.common.platform.ZDPortalPlatformDataBridge;
import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge;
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

/** The help centre's topic comments list, offline, as the portal's screen bridge builds it. */
@RunWith(AndroidJUnit4.class)
public class HelpCentreTopicCommentsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /**
     * A dynamic proxy of the handler interface whose calls return false for methods returning
     * primitive boolean, because a null there would throw on unboxing, and null for every other
     * method.
     */
    private static <T> T ui(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null));
    }

    @Test
    public void topicCommentsOfflineShowTheNetworkErrorAndBackHandsTheResultOn() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        AppConstants.instance.getSessionManager();
        // Null active network info makes the device look offline to the fetch below.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ZPlatformListDataBridge comments = (ZPlatformListDataBridge) new ZDPortalPlatformDataBridge(home, Collections.emptyList())
                .prepareBinder("communityTopicCommentListScreen", ZPScreenType.list, "", null);
        Bundle args = new Bundle();
        // This reqKey is the value back is expected to return at the end.
        args.putString("reqKey", "topicComments");
        args.putString("communityTopicIdFrmDetails", "5");
        args.putString("topicData", "{\"id\":\"5\",\"commentCount\":\"2\"}");
        comments.initialize(args, () -> Unit.INSTANCE, state -> Unit.INSTANCE,
                ui(ZPlatformOnListUIHandler.class), ui(ZPlatformOnNavigationHandler.class));
        List<ZPUIStateType> states = new ArrayList<>();
        comments.getZPlatformListData(list -> Unit.INSTANCE, state -> { states.add(state); return Unit.INSTANCE; }, null, false);
        // Runs what was posted to the main looper, so the state callback has fired before the
        // assertions.
        shadowOf(home.getMainLooper()).idle();

        assertEquals(Collections.singletonList(ZPUIStateType.networkError), states);
        // The second element of back's result pair holds, as its own first element, the reqKey
        // passed in at initialize.
        assertEquals("topicComments", comments.onBackPressed().getSecond().getFirst());
    }
}
