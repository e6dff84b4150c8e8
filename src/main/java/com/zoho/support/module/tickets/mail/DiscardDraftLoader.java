/*
 * Deletes a ticket mail draft on the server and, if that worked, removes the draft thread from the
 * local content provider. The loader result is a bundle holding isSuccess = true after a 200
 * response, or null on any other status or exception. Local rows are only deleted on success, so a
 * failed discard leaves the cached draft in place.
 */
package com.zoho.support.module.tickets.mail;

import android.app.Activity;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;

import com.zoho.support.network.VHttpResponse;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;

import java.util.HashMap;

/**
 * Uses the platform android.content AsyncTaskLoader, not the androidx one, and its result is
 * untyped.
 */
public class DiscardDraftLoader extends AsyncTaskLoader {
    String mPortalId, mCaseId, mDepartmentId, mThreadId;

    public DiscardDraftLoader(Context context) {
        super(context);
    }

    public DiscardDraftLoader(Activity context, String portalid, String dId, String cId, String threadId) {
        super(context);
        mPortalId = portalid;
        mDepartmentId = dId;
        mCaseId = cId;
        mThreadId = threadId;
    }

    @Override
    public Object loadInBackground() {
        Bundle bundle = discardDraftAPI();
        if(bundle != null && bundle.getBoolean("isSuccess")){
            // Both deletions are keyed by the thread id: detail rows also by case id, and thread
            // info rows by thread id alone.
            AppConstants.appContext.getContentResolver().delete(ZohoSupportContract.SupportThreadDetailsEntity.CONTENT_URI, "CASEID = ? AND THREADID = ? ", new String[]{mCaseId, mThreadId});
            AppConstants.appContext.getContentResolver().delete(ZohoSupportContract.SingleThreadInfoDataEntity.CONTENT_URI, "THREADID = ? ", new String[]{mThreadId});
        }
        return bundle;
    }

    /**
     * Any exception from building or running the request is swallowed and ends in the null return,
     * the same as a non-200 status.
     */
    public Bundle discardDraftAPI() {
        try {
            HashMap<String, Object> params = new HashMap<>();
            String discardDraftTicketUrl = AppUtil.getURL(312);
            params.put("portalid", mPortalId);
            params.put("threadid", mThreadId);
            params.put("caseid", mCaseId);
            // The default params are merged into the portal, thread and case ids before sending.
            VHttpResponse response = AppUtil.executeRequest(discardDraftTicketUrl, AppUtil.addDefaultParams(params));
            if (response.statusCode == 200) {
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("isSuccess", true);
                return mBundle;
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
