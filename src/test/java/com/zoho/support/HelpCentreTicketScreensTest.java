/*
 * One test builds the ticket properties page through ZDPortalPlatformDataBridge with nothing
 * drawn. screen prepares a detail binder for a screen key with the device marked offline;
 * initialize gives it a ticket bundle and the do-nothing handlers from ui; getZPlatformListData
 * then hands the rows to a callback that collects them. The first row must label the ticket by its
 * number, and there must be three rows.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.desk.asap.asap_tickets.utils.FieldItem;
import com.zoho.desk.asap.common.platform.ZDPortalPlatformDataBridge;
import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge;
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPScreenType;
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
 * The help centre's ticket screens, as the portal's screen bridge builds them for a ticket chosen in its tickets
 * list (the screen keys the list navigates to), with the portal SDK started as the settings' help-centre row starts it.
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentreTicketScreensTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /** The screen's UI side: nothing is drawn here. */
    private static <T> T ui(Class<T> type) {
        // Boolean methods answer false, since a null returned for a primitive boolean would fail
        // when unboxed; every other method answers null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null));
    }

    private static Object screen(CustomViewActivity home, String key) {
        AppConstants.instance.getSessionManager();
        // No active network: the page is built offline, from the ticket details given in the
        // bundle.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        return new ZDPortalPlatformDataBridge(home, Collections.emptyList()).prepareBinder(key, ZPScreenType.detail, "", null);
    }

    @Test
    public void propertiesPageOfflineListsTheTicketsOwnRows() throws Exception {
        ZPlatformListDataBridge properties = (ZPlatformListDataBridge) screen(SignedInHome.open(), "ticketPropertyListScreen");
        Bundle page = new Bundle();
        page.putString("ticketId", "3");
        // ticketNumber 103 becomes the first row's label, "#103".
        page.putString("ticketDetails", "{\"id\":\"3\",\"ticketNumber\":\"103\",\"departmentId\":\"8\",\"layoutId\":\"9\"}");
        properties.initialize(page, () -> Unit.INSTANCE, state -> Unit.INSTANCE,
                ui(ZPlatformOnListUIHandler.class), ui(ZPlatformOnNavigationHandler.class));
        List<ZPlatformContentPatternData> rows = new ArrayList<>();
        // Rows arrive through the callback, which collects them into rows.
        properties.getZPlatformListData(list -> { rows.addAll(list); return Unit.INSTANCE; }, state -> Unit.INSTANCE, null, false);

        assertEquals("#103", ((FieldItem) rows.get(0).getData()).label);
        // Three rows in all from this ticket's details.
        assertEquals(3, rows.size());
    }
}
