/*
 * Loads the agent signature text for one portal and department on the loader's background thread.
 * loadInBackground calls loadSignature, which asks queryBestSignature for a cursor. When that
 * finds no row, fetchSignatureFromServer writes the server response into the content provider
 * through SignatureSyncParser, and the query runs once more. The result is column 0 of the first
 * row found.
 */
package app.compose;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import app.daltano.SignatureSyncParser;
import app.prefs.SessionPrefs;

import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.ApiHttpClient;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.ZDeskAPIHandler;
import com.zoho.support.util.ZDeskAPIModel;

public class SignatureLoader extends AsyncTaskLoader<String> {
    /**
     * Kept across loads and overwritten only when a row is found, so a load that finds nothing
     * returns the previous load's value, or null the first time.
     */
    private String signature = null;

    final private String portalId, departmentId;

    public SignatureLoader(Context context, String portalId, String departmentId) {
        super(context);
        this.portalId = portalId;
        this.departmentId = departmentId;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    private Cursor querySignatureByDepartment() {
        return AppConstants.appContext.getContentResolver().query(
                SupportDatabaseContract.AgentSignatureColumns.CUSTOMIZED_SIGNATURES_URI,
                new String[]{"CUSTOMIZED_SIGNATURE"},
                "PORTALID = ? AND DEPARTMENTID = ? ",
                new String[]{portalId, departmentId},
                null);
    }

    private Cursor queryDefaultSignature() {
        return AppConstants.appContext.getContentResolver().query(
                SupportDatabaseContract.AgentSignatureColumns.DEFAULT_SIGNATURE_URI,
                new String[]{"DEFAULT_SIGNATURE"},
                "PORTALID = ? AND IS_ACTIVE = 1",
                new String[]{portalId},
                null);
    }

    private void fetchSignatureFromServer() {
        // Every failure is swallowed, whether from Long.parseLong on a non-numeric assignee id or
        // from the network, and loadSignature then requeries what is stored locally. A null
        // assignee id is parsed as "0".
        try {
            String assigneeId = SessionPrefs.INSTANCE.getUserAssigneeId(portalId, departmentId);
            ZDeskAPIModel apiModel = new ZDeskAPIModel(0L, "", Long.parseLong(assigneeId != null ? assigneeId : "0"), null, 0L);
            String endpoint = ZDeskAPIHandler.INSTANCE.buildUrl(662, apiModel);
            String signatureResponse = ApiHttpClient.INSTANCE.getWithOrgId(endpoint, portalId);
            // A null or empty response writes nothing, so the follow-up query still comes back
            // empty.
            if (signatureResponse != null && !signatureResponse.isEmpty()) {
                AppUtils.setAppInt(portalId + "_signature", 3);
                Bundle signatureBundle = new Bundle();
                signatureBundle.putString("orgId", portalId);
                new SignatureSyncParser(signatureBundle).applyResponseText(signatureResponse, AppConstants.appContext.getContentResolver());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The department's customized signature is queried only when an active default row exists.
     * Example: default has 1 row and department has 0, so the department cursor is closed and the
     * default is returned. If default has 0 rows, that empty cursor is returned with no department
     * query. The caller must close the returned cursor.
     */
    private Cursor queryBestSignature() {
        Cursor cursor = queryDefaultSignature();
        if (cursor != null && cursor.getCount() > 0) {
            Cursor departmentSignatureCursor = querySignatureByDepartment();
            if (departmentSignatureCursor != null && departmentSignatureCursor.getCount() > 0) {
                closeCursor(cursor);
                cursor = departmentSignatureCursor;
            } else {
                closeCursor(departmentSignatureCursor);
            }
        }
        return cursor;
    }

    private void loadSignature() {
        Cursor cursor = queryBestSignature();
        if (cursor == null || cursor.getCount() == 0) {
            closeCursor(cursor);
            fetchSignatureFromServer();
            cursor = queryBestSignature();
        }
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Each query projects a single column, so index 0 holds whichever signature the chosen
            // cursor came from.
            signature = cursor.getString(0);
        }
        closeCursor(cursor);
    }

    @Override
    public String loadInBackground() {
        loadSignature();
        return signature;
    }
}
