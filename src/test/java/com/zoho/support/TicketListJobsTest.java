package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.module.tickets.list.TicketSearchFragment;
import com.zoho.support.provider.ZohoSupportRoomDB;
import com.zoho.support.tickets.view.AddTicketFragment;
import com.zoho.support.tickets.view.TicketFormActivity;
import com.zoho.support.util.DepartmentCache;
import com.zoho.support.view.CustomViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ai.result.ModuleFilter;
import app.comments.mapper.RolePermissionsMapper;
import app.customviews.ViewListBuilder;
import app.daltano.NotificationSyncParser;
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
    public void newTicketButtonOpensTheTicketForm() throws Exception {
        CustomViewActivity home = openOfflineWithStoredViews();
        home.findViewById(R.id.ticketslist_fab).performClick();
        Intent form = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(TicketFormActivity.class.getName(), form.getComponent().getClassName());
        TicketFormActivity opened = Robolectric.buildActivity(TicketFormActivity.class, form).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment fragment = opened.getSupportFragmentManager().findFragmentByTag("ticketFormTag");
        assertTrue(fragment instanceof AddTicketFragment);
        assertTrue(fragment.requireView().findViewById(R.id.form_view) != null);
    }

    @Test
    public void taskNotificationShowsItsTitle() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        Bundle org = new Bundle();
        org.putString("orgId", "7");
        new NotificationSyncParser(org).applyItem("{\"data\":[{\"ntfnlist\":[{\"Feed.fdk\":\"f1\",\"Feed.type\":\"Case\","
                + "\"info\":\"{\\\"istr\\\":\\\"task.pickedup\\\",\\\"iprops\\\":[]}\",\"ap_info\":\"Task\",\"aowner\":\"Ann:42\","
                + "\"ap_zgid\":\"7\",\"skey\":\"s1\",\"time\":\"1765800000000\",\"ap_caseNumber\":\"101\",\"ap_caseId\":\"5001\","
                + "\"ap_Department\":\"8\"}]}]}", home.getContentResolver());
        ((Toolbar) home.findViewById(R.id.common_toolbar)).getMenu().findItem(R.id.notification).getActionView().performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag("notification_fragment").requireView()
                .findViewById(R.id.notification_list);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != 1; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.detail_view);
        assertEquals(home.getString(R.string.feed_title_task_pickedup), title.getText().toString());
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
