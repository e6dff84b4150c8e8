package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.module.tickets.list.TicketSearchFragment;
import com.zoho.support.provider.ZohoSupportRoomDB;
import com.zoho.support.util.DepartmentCache;
import com.zoho.support.view.CustomViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ai.result.ModuleFilter;
import app.comments.mapper.RolePermissionsMapper;
import app.customviews.ViewListBuilder;
import app.velmetia.ModuleView;
import obratia.ModuleViewDao;
import obratia.ModuleViewMapperKt;

/** The tickets list of the home screen, its new-ticket form, its toolbar actions, and a task notification's title. */
@RunWith(AndroidJUnit4.class)
public class TicketListJobsTest {

    @After
    public void signOut() throws Exception {
        SignedInHome.signOut();
        // The view database stays open across tests: the next test starts without these views.
        storeViews(ApplicationProvider.getApplicationContext(), "");
    }

    @Test
    public void offlineTicketsListShowsTheStoredViewsAndItsNewTicketButton() throws Exception {
        CustomViewActivity home = openOfflineWithStoredViews();
        assertTrue(home.findViewById(R.id.ticketslist_fab).isShown());
        // The drawer lists Feeds, Contacts and the two stored ticket views (with their separators).
        assertEquals(8, ((RecyclerView) home.findViewById(R.id.moduleList)).getAdapter().getItemCount());
    }

    @Test
    public void ticketsToolbarFilterShowsItsMenuAndSearchOpensTheSearch() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        Toolbar toolbar = home.findViewById(R.id.common_toolbar);
        toolbar.getMenu().findItem(R.id.filter_sort).getActionView().performClick();
        assertTrue(Shadows.shadowOf(home.getApplication()).getLatestPopupWindow().isShowing());
        toolbar.getMenu().findItem(R.id.search).getActionView().performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("search") instanceof TicketSearchFragment);
    }

    /** An agent without network whose ticket views and profile permissions are stored as the app stores the server's answers. */
    private static CustomViewActivity openOfflineWithStoredViews() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        storeViews(app, "{\"id\":\"101\",\"name\":\"All Cases\",\"displayLabel\":\"All Tickets\",\"isCustomView\":false},"
                + "{\"id\":\"102\",\"name\":\"My Open Requests\",\"displayLabel\":\"My Open Tickets\",\"isCustomView\":false}");
        Bundle org = new Bundle();
        org.putString("orgId", "7");
        new RolePermissionsMapper(org).applyItem("{\"type\":\"Agent\",\"permissions\":{"
                + "\"tickets\":{\"view\":true,\"create\":true},\"tasks\":{\"view\":true,\"create\":true},"
                + "\"events\":{\"view\":true,\"create\":true},\"calls\":{\"view\":true,\"create\":true}}}", app.getContentResolver());
        // Permissions an earlier test loaded stay cached process-wide: the app's clear makes them load from the store.
        DepartmentCache.clearCache();
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        CustomViewActivity home = SignedInHome.open();
        settle(() -> home.findViewById(R.id.ticketslist_fab) != null && home.findViewById(R.id.ticketslist_fab).isShown());
        return home;
    }

    /** The department's ticket views (test ids 101, 102), parsed and stored as the view DAO replaces them (off the main thread, which Room refuses). */
    private static void storeViews(Application app, String listAllViews) throws Exception {
        List<ModuleView> views = new ViewListBuilder().parseViewList(new JSONObject("{\"listAllViews\":[" + listAllViews + "]}"),
                new ModuleFilter(7L, 0L, 8L, Module.TICKETS));
        Thread store = new Thread(() -> {
            ModuleViewDao dao = ZohoSupportRoomDB.getInstance(app).moduleViewDao();
            dao.deleteViews(7L, 8L, "TICKETS", Arrays.asList(101L, 102L));
            for (ModuleView view : views) {
                dao.insertView(ModuleViewMapperKt.toWithoutCountEntity(view));
            }
        });
        store.start();
        store.join();
    }

    /** The views and permissions load on pool threads and the list comes in after a short delay: waits up to 10 s. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }
}
