/*
 * Loads the signed-in user's details off the main thread and returns them in a Bundle. It first
 * calls the user details endpoint and lets the parser fill the bundle. If the status is not 200 or
 * the parser flags an error, it falls back to the current user from the OAuth SDK and saves the
 * name, ZUID and email to shared preferences.
 */
package com.zoho.support.util;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.UserData;
import com.zoho.support.network.VHttpResponse;
import com.zoho.support.parser.UserDetailsParser;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * This class acts as a loader for downloading the user details in a background thread
 */
public class UserDetailsLoader extends AsyncTaskLoader<Bundle> {

    public UserDetailsLoader(Context context) {
        super((context));
    }

    @Override
    public Bundle loadInBackground() {
        HashMap<String, Object> parameters = new HashMap<>(1);
        parameters.put("resfmt", "JSON");
        VHttpResponse response = AppUtil.executeRequest(ZSupportAPICallHandler.getUrl(38), parameters);
        Bundle bundle = new Bundle();
        boolean hasError = false;
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            UserDetailsParser parser = new UserDetailsParser(bundle);
            parser.parseResponse(response.response);
            // A parser that never sets isError counts as success, because the default read here is
            // false.
            hasError = bundle.getBoolean("isError", false);
            if (!hasError) {
                return bundle;
            }
        }

        // Getting the userdata from the oAuth SDK, if the user details could not be fetched from the webservice
        UserData userData = IAMOAuth2SDK.getInstance(AppConstants.appContext).getCurrentUser();
        if (userData != null) {
            AppUtil.putSharedPreferences("fullname", userData.getDisplayName());
            AppUtil.putSharedPreferences("USER_ZUID", userData.getZuid());
            AppUtil.putSharedPreferences("email", userData.getEmail());
            // isError is forced to false, overwriting any error the parser left in the same
            // bundle.
            bundle.putBoolean("isError", false);
            return bundle;
        }

        // Reached when the request and the SDK both fail. The bundle then holds what the parser
        // wrote, or nothing after a non-200 status, and an empty bundle reads isError as false.
        return bundle;
    }
}
