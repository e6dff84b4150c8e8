package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.response.Layout;
import com.zoho.desk.asap.asap_tickets.entities.DepartmentEntity;
import com.zoho.desk.asap.asap_tickets.repositorys.TicketsRepository;
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager;
import com.zoho.desk.asap.common.platform.ZDPortalPlatformDataBridge;
import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge;
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData;
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData;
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

/** The help centre's add-ticket flow before the form: department and layout pickers, as the tickets list's add button opens them. */
@RunWith(AndroidJUnit4.class)
public class HelpCentreAddTicketFlowTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    private static <T> T ui(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null));
    }

    private static ZPlatformOnNavigationHandler navigations(List<ZPlatformNavigationData> into) {
        return (ZPlatformOnNavigationHandler) Proxy.newProxyInstance(ZPlatformOnNavigationHandler.class.getClassLoader(),
                new Class<?>[]{ZPlatformOnNavigationHandler.class}, (proxy, method, a) -> {
                    if (method.getName().equals("startNavigation")) into.add((ZPlatformNavigationData) a[0]);
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
    }

    private static ZPlatformListDataBridge open(CustomViewActivity home, String key, Bundle args, List<ZPlatformNavigationData> nav) {
        ZPlatformListDataBridge screen = (ZPlatformListDataBridge) new ZDPortalPlatformDataBridge(home, Collections.emptyList())
                .prepareBinder(key, ZPScreenType.list, "", null);
        screen.initialize(args, () -> Unit.INSTANCE, state -> Unit.INSTANCE, ui(ZPlatformOnListUIHandler.class), navigations(nav));
        return screen;
    }

    @Test
    public void addButtonOpensTheDepartmentsWhichPassTheChosenDepartmentOn() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        AppConstants.instance.getSessionManager();
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        DepartmentEntity dept = new Gson().fromJson("{\"id\":\"7\",\"name\":\"Support\",\"nameInCustomerPortal\":\"Help\"}", DepartmentEntity.class);
        DeskTicketsManager.getInstance().getTicketsRepository(home).getDepartments().add(dept);
        List<ZPlatformNavigationData> nav = new ArrayList<>();
        open(home, "ticketListScreen", new Bundle(), nav).doPerform("addButtonClick", null);

        ZPlatformListDataBridge departments = open(home, nav.get(0).getNavigationKey(), nav.get(0).getPassData(), nav);
        List<ZPlatformContentPatternData> rows = new ArrayList<>();
        departments.getZPlatformListData(list -> { rows.addAll(list); return Unit.INSTANCE; }, state -> Unit.INSTANCE, null, false);
        departments.doPerform("onListItemClick", rows.get(0));

        assertEquals("ticketDepartmentScreen", nav.get(0).getNavigationKey());
        assertEquals(dept, rows.get(0).getData());
        assertEquals("7", nav.get(1).getPassData().getString("departmentId"));
    }

    @Test
    public void aDepartmentWithOneLayoutGoesStraightToTheTicketForm() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        AppConstants.instance.getSessionManager();
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        TicketsRepository repository = DeskTicketsManager.getInstance().getTicketsRepository(home);
        repository.getResolutionCache().put("7", new ArrayList<>(Collections.singletonList(
                new Gson().fromJson("{\"id\":\"9\",\"layoutName\":\"Bug\"}", Layout.class))));
        Bundle args = new Bundle();
        args.putString("departmentId", "7");
        List<ZPlatformNavigationData> nav = new ArrayList<>();
        open(home, "ticketLayoutScreen", args, nav).getZPlatformListData(list -> Unit.INSTANCE, state -> Unit.INSTANCE, null, false);

        assertEquals("ticketPropertyEditorScreen", nav.get(0).getNavigationKey());
        assertEquals("9", nav.get(0).getPassData().getString("layoutId"));
        assertEquals("7", nav.get(0).getPassData().getString("departmentId"));
    }
}
