package com.zoho.accounts.clientframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.accounts.clientframework.prefutil.NewSharedPref;
import com.zoho.accounts.externalportal.IAMErrorCodes;
import com.zoho.accounts.externalportal.IAMToken;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The client framework's stored sign-in (the portal SDK front signs its user in through it): a
 * token that has not run out is handed out without the network, and only for the scopes it was
 * issued for; an earlier version's stored token is carried over on init; flush signs out.
 */
@RunWith(AndroidJUnit4.class)
@Config(application = Application.class)
public class ClientFrameworkTokenTest {

    private final List<String> events = new ArrayList<>();
    private Application app;

    private final IAMTokenCallback callback = new IAMTokenCallback() {
        public void onTokenFetchInitiated() { events.add("initiated"); }
        public void onTokenFetchComplete(IAMToken token) { events.add("complete " + token.getToken()); }
        public void onTokenFetchFailed(IAMErrorCodes error) { events.add("failed " + error); }
    };

    private static String storedToken(String access, long validUpto) throws Exception {
        return new JSONObject().put("access_token", access).put("refresh_token", "r1")
                .put("expires_in", validUpto).put("scopes", "Desk.tickets.ALL,Desk.basic.READ").toString();
    }

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        IAMClientSDK.getInstance(app).flush();
    }

    @Test
    public void aStoredTokenIsHandedOutForItsOwnScopesOnly() throws Exception {
        new NewSharedPref(app).setIntoStoredPref("com.zoho.accounts.data", storedToken("a1", System.currentTimeMillis() + 3_600_000L));
        IAMClientSDK sdk = IAMClientSDK.getInstance(app);
        assertTrue(sdk.isUserSignedIn());

        sdk.getToken(callback);
        // the same scopes in another order match; other scopes get no token, but a failure
        sdk.getToken("Desk.basic.READ,Desk.tickets.ALL", callback);
        sdk.getToken("Desk.contacts.READ", callback);
        assertEquals(List.of("initiated", "complete a1", "initiated", "complete a1", "initiated", "failed general_error"), events);

        sdk.flush();
        assertFalse(sdk.isUserSignedIn());
    }

    @Test
    public void initCarriesOverTheTokenOfTheEarlierVersion() throws Exception {
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putString("com.zoho.accounts.data", storedToken("old", System.currentTimeMillis() + 3_600_000L)).commit();
        IAMClientSDK sdk = IAMClientSDK.getInstance(app);
        sdk.init("https://accounts.example.test", "app://redirect", "client", "secret", "portal", "Desk.tickets.ALL,Desk.basic.READ");

        assertTrue(sdk.isUserSignedIn());
        sdk.getToken(callback);
        assertEquals(List.of("initiated", "complete old"), events);
        // the earlier version's file is emptied once its values were moved
        assertFalse(app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).contains("com.zoho.accounts.data"));
    }
}
