package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.desk.asap.common.platform.ZDPortalPlatformDataBridge;
import com.zoho.desk.platform.binder.core.ZPlatformDetailDataBridge;
import com.zoho.desk.platform.binder.core.data.ZPlatformPageContentPatternData;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPScreenType;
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

/** The help centre's tickets dashboard (the tickets module's entry) and its status list, the portal's screen bridge builds it. */
@RunWith(AndroidJUnit4.class)
public class HelpCentreTicketsDashboardTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void dashboardShowsTheThreeStatusListsAndHandsAChosenFilterToTheShownList() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        AppConstants.instance.getSessionManager();
        List<String> resultKeys = new ArrayList<>();
        List<Bundle> results = new ArrayList<>();
        ZPlatformOnNavigationHandler nav = (ZPlatformOnNavigationHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ZPlatformOnNavigationHandler.class}, (proxy, method, a) -> {
                    if (method.getName().equals("setResult")) { resultKeys.add((String) a[0]); results.add((Bundle) a[1]); }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        ZPlatformDetailDataBridge dashboard = (ZPlatformDetailDataBridge) new ZDPortalPlatformDataBridge(home, Collections.emptyList())
                .prepareBinder("ticketDashboardScreen", ZPScreenType.detail, "", null);
        dashboard.initialize(new Bundle(), () -> Unit.INSTANCE, state -> Unit.INSTANCE,
                (ZPlatformOnDetailUIHandler) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ZPlatformOnDetailUIHandler.class},
                        (proxy, method, a) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null), nav);
        List<String> pages = new ArrayList<>();
        for (ZPlatformPageContentPatternData page : dashboard.getZPlatformViewPagerData("", "")) pages.add(page.getUniqueId() + ":" + page.getPageKey());
        Bundle filter = new Bundle();
        filter.putString("deptId", "7");
        filter.putString("departmentName", "Help");
        dashboard.onResultData("filterTicket", filter);

        assertEquals(Arrays.asList("open:ticketListScreen", "closed:ticketListScreen", "onhold:ticketListScreen"), pages);
        assertEquals(Collections.singletonList("open"), resultKeys);
        assertEquals("7", results.get(0).getString("deptId"));
        assertEquals("Help", results.get(0).getString("departmentName"));
    }

}
