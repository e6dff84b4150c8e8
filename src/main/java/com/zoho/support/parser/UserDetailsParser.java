/*
 * Parses the current user's profile response and copies its fields into both the status bundle and
 * shared preferences. The fields are time zone, full name, ZUID, server time zone and up to two
 * emails. The constructor stores the login time and removes both saved email keys before parsing.
 * As a result, an email missing from the new response does not stay in preferences. Any failure
 * sets "isError" in the bundle, and the values saved before the failure remain.
 */
package com.zoho.support.parser;

import android.os.Bundle;

import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DateTimeUtil;

import java.io.InputStream;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDetailsParser {
	
	private Bundle mStatusBundle;

    /**
     * Saves the current time in milliseconds as "loginTime" and removes "email" and "email1" on
     * construction, before parseResponse runs.
     */
    public UserDetailsParser(Bundle statusBundle) {
		mStatusBundle = statusBundle;
        AppUtil.putSharedPreferences("loginTime",System.currentTimeMillis());
        AppUtil.removeSharedPreferences("email", "email1");
}

	public void parseResponse(InputStream content) {
		String response = AppUtil.getResponseString(content);
		try {
			JSONObject usersObj = new JSONObject(response);
			AppUtil.handleInvalidToken(usersObj);
			// getJSONObject throws when "user" is absent, which ends parsing through the catch
			// with isError set.
			JSONObject obj=usersObj.getJSONObject("user");


			String usertimezone = obj.optString("usertimezone");
			// three-letter zone ids are mapped to their GMT form
			if(usertimezone.length() == 3)
			{
				// A three-letter zone is replaced only when the table has it as a key; otherwise
				// the original value is kept.
				Properties table = DateTimeUtil.getTimeZoneInGMT();
				if(table.containsKey(usertimezone))
				usertimezone = (String)table.getProperty(usertimezone);
			}
			mStatusBundle.putString("usertimezone", usertimezone);
            // Saves the bundle value, so the mapped GMT form is what reaches preferences.
            AppUtil.putSharedPreferences("usertimezone",mStatusBundle.getString("usertimezone"));

			String fullName = obj.optString("fullname");

			mStatusBundle.putString("fullname", fullName);
            AppUtil.putSharedPreferences("fullname",fullName);

            String zuid = obj.optString("zuid");

            mStatusBundle.putString("USER_ZUID", zuid);

            AppUtil.putSharedPreferences("USER_ZUID", zuid);

            String s = obj.optString("servertimezone");
            mStatusBundle.putString("servertimezone",s);
            AppUtil.putSharedPreferences("servertimezone",s);

            JSONArray emails = obj.optJSONArray("emails");
            // The first email goes to "email" and the second to "email1"; any further entries are
            // ignored. With a single email, "email1" stays removed.
            if(emails != null && emails.length() > 0) {
                String email = emails.getJSONObject(0).getString("email");
                mStatusBundle.putString("email", email);

                AppUtil.putSharedPreferences("email", mStatusBundle.getString("email"));

                if (emails.length() > 1) {
                    String email1 = emails.getJSONObject(1).getString("email");
                    mStatusBundle.putString("email1", email1);

                    AppUtil.putSharedPreferences("email1", mStatusBundle.getString("email1"));
                }
            }

		} catch (Exception e) {
			// Values already written to the bundle and preferences before the exception are left
			// in place.
			mStatusBundle.putBoolean("isError", true);
			e.printStackTrace();
		}
	}
	
}
