/*
 * Fetches the details behind a web URL in the background and stores the parsed record, reporting
 * the outcome through flags in the same Bundle that was passed in and that is returned.
 * Preferences are loaded first, then the request is sent only when a network connection exists.
 * The Bundle ends with "webUrlDetailDownloaded" on a 200 response, "isError" with "code" on
 * another status, "isError" alone on an exception, or "No_Network".
 */
package com.zoho.support.util;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;

import com.zoho.support.network.VHttpResponse;
import com.zoho.support.parser.TicketRecordParser;

import java.io.InputStream;
import java.util.HashMap;

public class WebUrlDetailLoader extends AsyncTaskLoader {
    private Bundle resultBundle;

    WebUrlDetailLoader(Context context, Bundle bundle) {
        super(context);
        resultBundle = bundle;
    }

    @Override
    public Object loadInBackground() {
        // Both preference loads run before the request, including when there is no network.
        DeskPreferenceManager.INSTANCE.checkAndLoadPreferences(1);
        DeskPreferenceManager.INSTANCE.checkAndLoadPreferences(2);
        if (AppUtil.isNetworkConnectionAvailable(AppConstants.appContext)) {
            HashMap<String, Object> requestParam = new HashMap<>();
            requestParam.put("url", resultBundle.getString("url"));
            requestParam.put("detailNeeded", "true");
            requestParam.put("include", "contacts,products,assignee,team,departments");
            try {

                VHttpResponse httpResponse = AppUtil.executeRequest(AppUtil.getURL(ZSupportApiConstants.WEB_URL_DETAIL_DOWNLOAD), requestParam);
                int statusCode = httpResponse.statusCode;

                if (statusCode == 200) {
                    InputStream response = httpResponse.response;
                    // Set before parsing, so an exception from the parser leaves both this flag
                    // and isError true.
                    resultBundle.putBoolean("webUrlDetailDownloaded", true);
                    TicketRecordParser parser = new TicketRecordParser(resultBundle);
                    parser.parseAndPersist(response, AppConstants.appContext.getContentResolver());

                } else {
                    // Example: a 404 response yields isError true and code 404; nothing is parsed.
                    resultBundle.putBoolean("isError", true);
                    resultBundle.putInt("code", statusCode);
                }
            } catch (Exception e) {
                resultBundle.putBoolean("isError", true);
                e.printStackTrace();
            }
        } else
            resultBundle.putBoolean("No_Network", true);
        // The constructor's bundle is mutated in place and returned as the result.
        return resultBundle;
    }

}
