package com.zoho.accounts.zohoaccounts;

import android.content.Context;

/** Test set-up: a user kept in the sign-in store as if sign-in had completed (the sign-in service is not rebuilt). */
public final class SignedInAgent {

    private SignedInAgent() {
    }

    public static void signIn(Context context, String zuid) {
        UserData user = new UserData(zuid, "agent@example.com", "Agent", false, "us", "a,b", "https://accounts.example");
        DBHelper.getInstance(context).addUser(user);
        DBHelper.getInstance(context).addToken(zuid, "a,b", InternalIAMToken.TYPE_REFRESH_TOKEN, "rt-1", -1);
        IAMOAuth2SDK.getInstance(context).setCurrentUser(user);
    }
}
