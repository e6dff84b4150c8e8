/*
 * Opens home's extension module and waits for the marketplace fragment to show its empty view. The
 * wait polls every 50 ms for up to 30 seconds, idling the main looper each time. It then checks
 * that the fragment is an ExtensionsFragment whose empty view shows the common error text.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import marketplace.ExtensionsFragment;

/** The home's extensions module, for a signed-in agent with no server. */
@RunWith(AndroidJUnit4.class)
public class ExtensionsModuleTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void extensionsModuleTellsTheAgentWhenTheExtensionsCannotBeLoaded() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        home.onModuleSelected("extension", "1", "extension", "extension");
        ShadowLooper.idleMainLooper();
        Fragment extensions = home.getSupportFragmentManager().findFragmentByTag("marketplace");
        // Ends when the empty view shows or the deadline passes. On timeout the loop just falls
        // through, and the assertions below fail instead of hanging.
        for (long deadline = System.currentTimeMillis() + 30_000; extensions.requireView().findViewById(R.id.empty_view).getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(ExtensionsFragment.class, extensions.getClass());
        assertEquals(View.VISIBLE, extensions.requireView().findViewById(R.id.empty_view).getVisibility());
        assertEquals(home.getString(R.string.common_error_occurred),
                ((TextView) extensions.requireView().findViewById(R.id.empty_type_text)).getText().toString());
    }
}
