package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.desk.marketplace.ZDExtensionLocation;
import com.zoho.support.marketplace.view.MarketPlaceListActivity;
import com.zoho.support.marketplace.view.MarketplaceExtensionActivity;
import com.zoho.support.provider.ZohoSupportRoomDB;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import app.extensions.Extensions;
import app.list.MarketplaceNavigator;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** The marketplace list of a ticket (portal 7, department 8): the extensions kept for the location, a tap opens one. */
@RunWith(AndroidJUnit4.class)
public class MarketplaceListTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void listShowsTheLocationsExtensionsAndATapOpensTheExtension() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        ZDExtensionLocation location = ZDExtensionLocation.DESK_TICKET_DETAIL_RIGHT_PANEL;
        // Two extensions kept for the location, as the app keeps a downloaded list.
        Extensions first = new Extensions("7", "8", "101", "Maps", location.getKey(), "", true, 0);
        Extensions second = new Extensions("7", "8", "102", "Notes", location.getKey(), "", true, 1);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                ZohoSupportRoomDB.getDatabase(home).extensionsDao().saveAll(Arrays.asList(first, second), cont));
        // The location counts as downloaded for portal 7, department 8 (the key the list screen reads).
        MarketplaceNavigator.INSTANCE.saveLocationFlag(location.getKey(), "8", "7", true);

        Intent open = new Intent(home, MarketPlaceListActivity.class);
        open.putExtra("portalid", "7");
        open.putExtra("departmentid", "8");
        open.putExtra("caseid", "5001");
        open.putExtra("marketplace_position", location);
        MarketPlaceListActivity screen = Robolectric.buildActivity(MarketPlaceListActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.extensions_list);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Notes", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.extension_name)).getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(MarketplaceExtensionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("installationId"));
        assertEquals("Notes", next.getStringExtra("title"));
    }
}
