package com.zoho.accounts.externalportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.accounts.externalportal.database.TokenTable;
import com.zoho.accounts.externalportal.database.User;
import com.zoho.accounts.externalportal.database.UserWithToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The portal sign-in SDK's account store (Room, USER and IAMOAuthTokens): the user and token rows
 * that IAMClientSDK saves after a sign-in, read back together, refreshed and removed at sign-out.
 */
@RunWith(AndroidJUnit4.class)
@Config(application = Application.class)
public class PortalAccountStoreTest {

    private static User user(String portalId, String zuid, String email) {
        User user = new User();
        user.portalId = portalId;
        user.zuid = zuid;
        user.email = email;
        user.clientId = "client-1";
        user.setClientSecret("secret-1");
        return user;
    }

    private static TokenTable token(String portalId, String zuid, String access, String scopes) {
        TokenTable token = new TokenTable();
        token.portalId = portalId;
        token.zuid = zuid;
        token.token = access;
        token.refreshToken = "refresh-" + zuid;
        token.scopes = scopes;
        token.expiry = System.currentTimeMillis() + 3_600_000L;
        return token;
    }

    @Test
    public void aSignedInUserIsStoredWithItsTokenAndRemovedAtSignOut() {
        Application app = ApplicationProvider.getApplicationContext();
        DBHelper db = DBHelper.getInstance(app);
        db.saveUser(user("portal-1", "100", "agent@example.com"));
        db.saveUser(user("portal-2", "200", "other@example.com"));
        db.saveTokenTable(token("portal-1", "100", "access-1", "Desk.tickets.ALL"));

        // the helper's (zuid, portalId) pairs are handed on as (portal id, zuid), as its callers pass them
        UserWithToken stored = db.getUserWithToken("portal-1", "100");
        assertEquals("agent@example.com", stored.getUser().email);
        assertEquals("secret-1", stored.getUser().getClientSecret());
        assertEquals("access-1", stored.getTokenTable().token);
        assertEquals(2, db.getAllUsers().size());
        assertTrue(IAMClientSDK.getInstance(app).hasUser("portal-1", "100"));
        assertFalse(IAMClientSDK.getInstance(app).hasUser("portal-1", "200"));

        // a refresh rewrites the access token and expiry of that user's row only
        db.saveTokenData("portal-1", "100", "Desk.tickets.ALL", "access-2", 42L);
        assertEquals("access-2", db.getUserWithToken("portal-1", "100").getTokenTable().token);
        assertEquals(42L, db.getUserWithToken("portal-1", "100").getTokenTable().expiry);

        // scope lists are stored sorted and in lower case
        db.updateTokenScopes("portal-1", "Desk.tickets.ALL,Desk.basic.READ", "100");
        assertEquals("desk.basic.read,desk.tickets.all", db.getUserWithToken("portal-1", "100").getTokenTable().scopes);

        db.deleteUserAndTokens("portal-1", "100");
        assertNull(db.getUserByZuid("portal-1", "100"));
        assertEquals(1, db.getAllUsers().size());
    }
}
