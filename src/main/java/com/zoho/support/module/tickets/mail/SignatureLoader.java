/*
 * Gathers two compose settings for a portal and department and returns them as a two-element list.
 * The first element is the agent signature, or null if none was found, and the second is "true"
 * when customer happiness rating is enabled, or null otherwise. Each value is read from the local
 * content provider. It is downloaded and re-read only when missing (signature) or unknown
 * (rating). The order of the two calls in loadInBackground fixes the list positions.
 */
package com.zoho.support.module.tickets.mail;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.content.AsyncTaskLoader;

import com.zoho.support.network.VHttpResponse;
import com.zoho.support.parser.AgentSignatureParser;
import com.zoho.support.parser.CustomerHappinessRatingParser;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SignatureLoader extends AsyncTaskLoader<List> {
    private String mPortalId;

    private String mDepartmentId;
    /**
     * Filled in order by setSignature and then setHappinessRating, so index 0 is the signature and
     * index 1 is the rating flag.
     */
    private List<String> detailsList;

    SignatureLoader(Context context, String portalid, String departmentId) {
        super(context);
        mPortalId = portalid;
        mDepartmentId = departmentId;
        detailsList = new ArrayList<>(2);
    }

    @Override
    public List<String> loadInBackground() {
        setSignature();
        setHappinessRating();
        return detailsList;
    }

    private void setSignature() {
        Cursor mCusor = getSignatureCursor();
        // When no signature is stored, the cursor is closed and one download is tried before
        // querying again. A null signature is still added if that fails, which keeps the rating at
        // index 1.
        if (mCusor == null || mCusor.getCount() == 0) {
            closeCursor(mCusor);
            downloadSignature();
            mCusor = getSignatureCursor();
        }
        if (mCusor != null && mCusor.getCount() > 0) {
            mCusor.moveToFirst();
            // Column 0 is the single projected column, either DEFAULT_SIGNATURE or
            // CUSTOMIZED_SIGNATURE, depending on which cursor getSignatureCursor returned.
            String signature = mCusor.getString(0);
            detailsList.add(signature);
        } else {
            detailsList.add(null);
        }
        closeCursor(mCusor);
    }

    private void downloadSignature() {
        try {
            String fetchSignatureURL = AppUtil.getURL(13);
            HashMap<String, Object> signatureParams = new HashMap<>();
            String recordKey = "userAssigneeId_" + mPortalId;
            // Uses the portal's stored assignee id when there is one. Otherwise it falls back to
            // the preference keyed by the department id.
            String assigneeId = AppUtil.getSharedPreferences(recordKey);
            assigneeId = assigneeId != null ? assigneeId : AppUtil.getSharedPreferences(mDepartmentId);
            signatureParams = AppUtil.addRestDefaultParams(signatureParams);
            signatureParams.put("orgId", mPortalId);
            signatureParams.put("agentId", assigneeId);
            VHttpResponse response = AppUtil.executeRequest(fetchSignatureURL, signatureParams);
            if (response.statusCode == 200) {
                // Marks the portal's signature preference with 3 on a 200 response, before the
                // body is parsed.
                AppUtil.putSharedPreferences(mPortalId + "_signature", 3);
                InputStream stream = response.response;
                Bundle bundle = new Bundle();
                bundle.putString("orgId", mPortalId);
                new AgentSignatureParser(bundle).parseAndPersist(stream, AppConstants.appContext.getContentResolver());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeCursor(Cursor mCusor) {
        if (mCusor != null) {
            mCusor.close();
        }
    }

    /**
     * Prefers the department's customized signature, but only checks for it when an active default
     * signature exists. For example, if there is a default and a custom one, the custom cursor is
     * returned. With a default only, the default is returned. With no default, the result is empty
     * even if a custom one exists.
     */
    private Cursor getSignatureCursor() {
        Cursor mCusor = doSignatureQuery();
        if (mCusor != null && mCusor.getCount() > 0) {
            Cursor mCusorCustom = doCustomSignatureQuery();
            if (mCusorCustom != null && mCusorCustom.getCount() > 0) {
                // Only one cursor stays open: the one not returned is closed on either branch.
                closeCursor(mCusor);
                mCusor = mCusorCustom;
            } else {
                closeCursor(mCusorCustom);
            }
        }
        return mCusor;
    }

    private Cursor doSignatureQuery() {
        return AppConstants.appContext.getContentResolver().query(ZohoSupportContract.AgentSignatureDataEntity.CONTENT_URI,
                new String[]{"DEFAULT_SIGNATURE"},
                "PORTALID = ? AND IS_ACTIVE = 1",
                new String[]{mPortalId},
                null);
    }

    private Cursor doCustomSignatureQuery() {
        return AppConstants.appContext.getContentResolver().query(ZohoSupportContract.AgentSignatureDataEntity.CUSTOM_CONTENT_URI,
                new String[]{"CUSTOMIZED_SIGNATURE"},
                "PORTALID = ? AND DEPARTMENTID = ? ",
                new String[]{mPortalId, mDepartmentId},
                null);
    }

    private void setHappinessRating() {
        Cursor mCusor = dotHappinessRatingEnabledQuery();
        String happiness_rating_enabled = null;
        // With no department row, nothing is downloaded and the flag stays null.
        if (mCusor != null && mCusor.getCount() > 0) {
            mCusor.moveToFirst();
            int rating = mCusor.getInt(mCusor.getColumnIndex("IS_CUSTOMER_HAPPINESS_ENABLED"));
            // A value of -1 means the setting is not yet known, so it is downloaded once and the
            // column is read again from a new cursor.
            if (rating == -1) {
                closeCursor(mCusor);
                downloadRating();
                mCusor = dotHappinessRatingEnabledQuery();
                if (mCusor != null && mCusor.getCount() > 0) {
                    mCusor.moveToFirst();
                    rating = mCusor.getInt(mCusor.getColumnIndex("IS_CUSTOMER_HAPPINESS_ENABLED"));
                }
            }
            // Only 1 counts as enabled. Any other value, including -1 still present after a failed
            // download, leaves the flag null.
            if (rating == 1) {
                happiness_rating_enabled = "true";
            }
        }
        closeCursor(mCusor);
        detailsList.add(happiness_rating_enabled);
    }

    private void downloadRating() {
        // Unlike the other downloads in this class, this one has no try/catch around it.
        String customerRatingURL = AppUtil.getURL(352);
        HashMap<String, Object> params = AppUtil.addRestDefaultParams(new HashMap<>());
        params.put("orgId", mPortalId);
        params.put("departmentId", mDepartmentId);
        VHttpResponse response = AppUtil.executeRequest(customerRatingURL, params);
        if (response.statusCode == 200) {
            InputStream stream = response.response;
            Bundle bundle = new Bundle();
            bundle.putString("portalid", mPortalId);
            bundle.putString("departmentid", mDepartmentId);
            // The parser gets the portal and department ids so that it can update the department
            // row read by dotHappinessRatingEnabledQuery.
            new CustomerHappinessRatingParser(bundle).parseAndPersist(stream, AppConstants.appContext.getContentResolver());
        }
    }

    private Cursor dotHappinessRatingEnabledQuery() {
        return AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportDepartmentDataEntity.CONTENT_URI,
                null,
                "PORTALID = ? AND DEPARTMENTID = ?  ",
                new String[]{mPortalId, mDepartmentId},
                null);
    }
}
