package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.desk.asap.common.platform.ZDPortalPlatformDataBridge;
import com.zoho.desk.asap.common.utils.ZDPCommonConstants;
import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge;
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData;
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData;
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

/** The help centre's home screen and side menu, offline, as the portal's screen bridge builds it. */
@RunWith(AndroidJUnit4.class)
public class HelpCentreHomeTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void homeOfflineShowsTheNetworkErrorAndItsTicketsMenuOpensTheTicketsDashboard() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        AppConstants.instance.getSessionManager();
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        List<ZPlatformNavigationData> nav = new ArrayList<>();
        ZPlatformListDataBridge screen = (ZPlatformListDataBridge) new ZDPortalPlatformDataBridge(home, Collections.emptyList())
                .prepareBinder("ASAPHomeWithHeaderScreen", ZPScreenType.list, "", null);
        screen.initialize(new Bundle(), () -> Unit.INSTANCE, state -> Unit.INSTANCE,
                (ZPlatformOnListUIHandler) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ZPlatformOnListUIHandler.class},
                        (p, m, a) -> m.getReturnType() == boolean.class ? Boolean.FALSE : null),
                (ZPlatformOnNavigationHandler) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ZPlatformOnNavigationHandler.class},
                        (p, m, a) -> {
                            if (m.getName().equals("startNavigation")) nav.add((ZPlatformNavigationData) a[0]);
                            return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                        }));
        List<ZPUIStateType> states = new ArrayList<>();
        screen.getZPlatformListData(rows -> Unit.INSTANCE, state -> { states.add(state); return Unit.INSTANCE; }, null, false);
        shadowOf(home.getMainLooper()).idle();
        screen.doPerform("onHomeMenuClick", new ZPlatformContentPatternData("menu", "tickets", null, null));

        assertEquals(Collections.singletonList(ZPUIStateType.networkError), states);
        assertEquals("asapDrawerNavigationScreen", nav.get(0).getNavigationKey());
        assertEquals("ticketDashboardScreen", nav.get(0).getPassData().getString("asapScreenKey"));
    }

    @Test
    public void sideMenuListsTheAppHeaderAndItsTicketsRowOpensTheTicketsDashboard() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        AppConstants.instance.getSessionManager();
        List<ZPlatformNavigationData> nav = new ArrayList<>();
        ZPlatformListDataBridge menu = (ZPlatformListDataBridge) new ZDPortalPlatformDataBridge(home, Collections.emptyList())
                .prepareBinder("asapMenuScreen", ZPScreenType.list, "", null);
        Bundle fromKb = new Bundle();
        fromKb.putString("currentModuleId", ZDPCommonConstants.KB_ID);
        menu.initialize(fromKb, () -> Unit.INSTANCE, state -> Unit.INSTANCE,
                (ZPlatformOnListUIHandler) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ZPlatformOnListUIHandler.class},
                        (p, m, a) -> m.getReturnType() == boolean.class ? Boolean.FALSE : null),
                (ZPlatformOnNavigationHandler) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ZPlatformOnNavigationHandler.class},
                        (p, m, a) -> {
                            if (m.getName().equals("startNavigation")) nav.add((ZPlatformNavigationData) a[0]);
                            return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                        }));
        List<String> rows = new ArrayList<>();
        menu.getZPlatformListData(list -> { for (ZPlatformContentPatternData row : list) rows.add(row.getUniqueId()); return Unit.INSTANCE; },
                state -> Unit.INSTANCE, null, false);
        menu.doPerform("onASAPMenuItemClick", new ZPlatformContentPatternData(ZDPCommonConstants.TICKETS_ID, null, null, null));

        assertEquals("11101", rows.get(0));
        assertEquals("ticketDashboardScreen", nav.get(0).getNavigationKey());
    }
}
