package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.desk.asap.common.activities.ZDPBaseActivity;
import com.zoho.desk.platform.sdk.navigation.data.NavigationTag;
import com.zoho.support.module.settings.SettingsActivity;
import com.zoho.support.util.AppConstants;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The help centre as the settings screen's help-centre row opens it, its screens drawn from their
 * assets (ASAP_*.dat). The portal's requests fail as an unreachable host until the server's
 * replacement serves them, so each list shows its state page.
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentreScreensTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /**
     * The settings screen, then the help centre's home as its row opens it once the portal SDK's
     * sign-in has ended (SettingsActivity.onAsapLoggedOut).
     */
    private static ZDPBaseActivity openHelpCentre() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        home.findViewById(R.id.moduleSettingsLayout).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        AppConstants.instance.getSessionManager().showPortalHome(settings);
        return show(Shadows.shadowOf(settings).getNextStartedActivity());
    }

    private static ZDPBaseActivity show(Intent intent) throws Exception {
        ZDPBaseActivity helpCentre = Robolectric.buildActivity(ZDPBaseActivity.class, intent).setup().get();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return helpCentre;
    }

    /** The view the screen drew for the item with this key. */
    private static View item(Activity activity, String key) {
        View view = activity.getWindow().getDecorView().findViewWithTag(new NavigationTag(key, null, null, null, null));
        assertNotNull(key, view);
        return view;
    }

    private static String text(Activity activity, String key) {
        return ((TextView) item(activity, key)).getText().toString();
    }

    @Test
    public void homeDrawsItsTopBarAndTheUnavailableHelpCentrePage() throws Exception {
        ZDPBaseActivity helpCentre = openHelpCentre();

        assertEquals(View.VISIBLE, item(helpCentre, "zpback").getVisibility());
        assertEquals(helpCentre.getString(R.string.DeskPortal_Errormsg_helpcenter_unauthorized), text(helpCentre, "zpDataErrorLabel"));
    }

    /** The knowledge base as the portal SDK's KB entry opens it (ZDPortalKB: "Solutions"): in the drawer, beside the side menu. */
    @Test
    public void knowledgeBaseOpensInTheDrawerBesideTheSideMenu() throws Exception {
        SignedInHome.open();
        Intent kb = new Intent(ApplicationProvider.getApplicationContext(), ZDPBaseActivity.class);
        kb.putExtra("onLangChanged", "Solutions");
        ZDPBaseActivity helpCentre = show(kb);

        assertEquals(helpCentre.getApplicationInfo().loadLabel(helpCentre.getPackageManager()).toString(), text(helpCentre, "zpItemLabel"));
        assertEquals(helpCentre.getString(R.string.DeskPortal_Label_asap), text(helpCentre, "zpscreentitle"));
        assertEquals(helpCentre.getString(R.string.DeskPortal_Errormsg_server_error_general), text(helpCentre, "zpDataErrorLabel"));
    }
}
