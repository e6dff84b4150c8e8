/*
 * Loads the sender addresses configured for one department, reading the local content provider
 * first. If nothing is cached, it downloads the list once, stores it through the parser and reads
 * the provider again. The result is the EMAILADDRESS values in cursor order, or an empty list if
 * nothing could be found or downloaded.
 */
package com.zoho.support.module.tickets.mail;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.content.AsyncTaskLoader;

import com.zoho.support.network.VHttpResponse;
import com.zoho.support.parser.SupportFromAddress;
import com.zoho.support.parser.XMLParser;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class FromAddressLoader extends AsyncTaskLoader<List> {

    private String mDepartmentId;
    private String mPortalId;

    FromAddressLoader(Context context, String portalid, String did) {
        super(context);
        mDepartmentId = did;
        mPortalId = portalid;
    }

    @Override
    public List<String> loadInBackground() {
        return getFromAddressList();
    }

    /**
     * The first cursor is closed before the download so that only one cursor is open at a time.
     * The second query is used even if it is still empty.
     */
    private List<String> getFromAddressList() {
        List<String> fromAddressList = new ArrayList<>(10);
        Cursor mCursor = doFromAddressQuery();
        if (mCursor == null || mCursor.getCount() == 0) {
            if (mCursor != null) {
                mCursor.close();
            }
            downloadFromAddress();
            mCursor = doFromAddressQuery();
        }
        if (mCursor != null && mCursor.getCount() > 0) {
            // Resets the cursor to before the first row so that the moveToNext loop visits every
            // row.
            mCursor.moveToPosition(-1);
            while (mCursor.moveToNext()) {
                fromAddressList.add(mCursor.getString(mCursor.getColumnIndex("EMAILADDRESS")));
            }
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return fromAddressList;
    }

    /**
     * Download failures are only printed, so the caller's second query simply returns whatever is
     * stored.
     */
    private void downloadFromAddress(){
        try {
            String fetchDepartmentsURL = AppUtil.getURL(12);
            HashMap<String, Object> params = AppUtil.addDefaultParams(new HashMap<>(8));
            params.put("portalid", mPortalId);
            params.put("departmentid", mDepartmentId);
            VHttpResponse response = AppUtil.executeRequest(fetchDepartmentsURL, params);
            if (response.statusCode == 200) {
                // On a 200 response the preference "<departmentId>_fromaddress" is set to 3 before
                // parsing. That happens even if parsing then fails.
                AppUtil.putSharedPreferences(mDepartmentId + "_fromaddress", 3);
                XmlPullParser parser = XMLParser.newParser(response.response);
                Bundle savedState = new Bundle();
                // The parser is given the department id so that the stored rows can be found by
                // the DEPARTMENTID query below.
                savedState.putString("departmentid", mDepartmentId);
                new SupportFromAddress(null, savedState).parseAndPersist(parser, AppConstants.appContext.getContentResolver());
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private Cursor doFromAddressQuery() {
        return AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportFromAddressDataEntity.CONTENT_URI,
                null,
                "DEPARTMENTID = ?",
                new String[]{mDepartmentId},
                null);
    }
}
