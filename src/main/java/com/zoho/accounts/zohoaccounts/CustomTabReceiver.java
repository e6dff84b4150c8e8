/*
 * Handles broadcasts sent from the open Custom Tab.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CustomTabReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, ChromeTabActivity.class);

        // A feedback broadcast makes the active tab relaunch with user_feedback, and is ignored
        // when no tab is registered.
        if(intent.getBooleanExtra("feedback", false)){

            ChromeTabActivity chromeTabActivity = IAMOAuth2SDK.getInstance(context).getActiveTab();
            if(chromeTabActivity!=null) {
                chromeTabActivity.relaunchWithError(IAMErrorCodes.user_feedback);
            }
        } else {
            // Otherwise a bottom sheet opens with the same url_for (-1 if absent). NEW_TASK is
            // needed because a receiver context is not an activity.
            Intent bottomSheetIntent = new Intent(context, BottomSheetHostActivity.class);
            int urlFor = intent.getIntExtra("com.zoho.accounts.url_for", -1);
            bottomSheetIntent.putExtra("com.zoho.accounts.url_for", urlFor);
            bottomSheetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(bottomSheetIntent);
        }
    }
}
