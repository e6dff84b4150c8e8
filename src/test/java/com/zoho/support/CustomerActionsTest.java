package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.customers.view.detail.CustomerDetailsActivity;
import com.zoho.support.lookup.view.LookupFormActivity;
import com.zoho.support.util.ViewUtils;
import com.zoho.support.view.CustomViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

import app.base.TicketData;
import app.customers.data.CustomerModule;
import app.entity.RecordSource;
import app.form.RecordLayout;
import app.layout.db.LayoutDbHandler;
import app.layout.mapping.LayoutMapper2;
import app.parse.RecordMapper;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/** A stored contact's details screen and its Edit action. */
@RunWith(AndroidJUnit4.class)
public class CustomerActionsTest {

    private ActivityController<CustomerDetailsActivity> controller;

    @After
    public void signOut() {
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    @Test
    public void aStoredContactsEditActionOpensItsForm() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // The contacts' layout 9 and contact 55, stored as the app stores the server's answers (off the main thread).
        TicketData where = new TicketData(0);
        where.setOrgId(7L);
        where.setModule(com.zoho.support.base.domain.model.Module.CONTACTS);
        LayoutMapper2 mapper = new LayoutMapper2(home.getContentResolver());
        RecordLayout layout = mapper.parseLayout(new JSONObject("{\"id\":\"9\",\"isDefaultLayout\":true,\"layoutName\":\"Standard\","
                + "\"sections\":[{\"id\":\"1\",\"isCustomSection\":false,\"name\":\"Info\",\"i18NLabel\":\"Info\",\"fields\":[{\"id\":\"11\","
                + "\"isCustomField\":false,\"displayLabel\":\"Last Name\",\"apiName\":\"lastName\",\"maxLength\":80,\"type\":\"Text\"}]}]}"), where);
        Thread save = new Thread(() -> LayoutDbHandler.getInstance(home, mapper).saveLayout(layout, where));
        save.start();
        save.join();
        RecordSource contact = new RecordMapper().parseDetailByModule(new JSONObject("{\"id\":\"55\",\"lastName\":\"Lee\","
                + "\"email\":\"lee@example.com\",\"createdTime\":\"2026-01-01T10:00:00.000Z\",\"layoutDetails\":{\"id\":\"9\"}}"), 7L, Module.CONTACTS);
        BuildersKt.runBlocking(Dispatchers.getIO(), (scope, cont) -> CustomerModule.INSTANCE.getCustomersContract().insertCustomer(contact, false, cont));
        // The agent's language, as the app stores it with the agent's own details.
        ViewUtils.setAppString("userLocale_7", "en");

        // Offline the details come from the store.
        ConnectivityManager network = home.getSystemService(ConnectivityManager.class);
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(CustomerDetailsActivity.class,
                CustomerDetailsActivity.newIntent(home, 7L, 0L, 55L, Module.CONTACTS, false, false)).setup();
        TextView name = controller.get().findViewById(R.id.customerName);
        for (int i = 0; i < 100 && !"Lee".contentEquals(name.getText()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals("Lee", name.getText().toString());

        // Editing needs the network.
        Shadows.shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Toolbar toolbar = controller.get().findViewById(R.id.common_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.editCustomer, 0);
        Intent form = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LookupFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("55", form.getStringExtra("entityId"));
    }
}
