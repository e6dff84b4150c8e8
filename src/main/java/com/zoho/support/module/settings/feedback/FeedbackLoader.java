/*
 * Sends the feedback in the background as one multipart upload. The message, merged with the
 * provider's diagnostic JSON when allowed, is URL-encoded into the request URL along with the time
 * and the sender. Each attachment stream, and the log file when requested, becomes a "content"
 * part. It returns a user-facing string: the success text for an HTTP 200 reply, or the generic
 * error text for any other reply, a null response or any exception. A null bundle keeps
 * diagnostics on and leaves logs off.
 */
package com.zoho.support.module.settings.feedback;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import app.model5.RecordDetails;

import com.zoho.support.R;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.OAuthHelper;
import com.zoho.support.util.UploadRequest;
import com.zoho.support.util.ViewUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackLoader extends AsyncTaskLoader {

    private String feedbackMessage;
    /**
     * buildPayload works on its own locals; only payload is later replaced by its return value,
     * while the other three keep the empty objects made in the constructor.
     */
    JSONObject payload,  diagnosticData, extraData, emptyData;
    JSONArray keysArray;
    Boolean sendSystemLogsFlag;
    /**
     * Defaults to true for a null bundle. sendSystemLogsFlag then stays null, which
     * Boolean.TRUE.equals treats as off.
     */
    Boolean includeDiagnostics = true;
    private List attachments;
    public FeedbackLoader(Context context, Bundle bundle, String feedbackMessage, List attachments) {
        super(context);
        this.feedbackMessage = feedbackMessage;
        this.attachments = attachments;
        diagnosticData = new JSONObject();
        keysArray = new JSONArray();
        payload = new JSONObject();
        extraData = new JSONObject();
        emptyData = new JSONObject();
        if (bundle != null) {
            includeDiagnostics = bundle.getBoolean("isUserPermitToSendDiagnosisDetails");
            sendSystemLogsFlag = bundle.getBoolean("sendSystemLogs");
        }
    }

    /**
     * Returns the name of the first account of type "com.google", or null when the device has
     * none.
     */
    private String getGoogleAccountName() {
        AccountManager accountManager = AccountManager.get(AppConstants.instance);
        Account[] accounts = accountManager.getAccountsByType("com.google");
        String accountErrorMessage = null;
        if (accounts.length > 0) {
            return accounts[0].name;
        }

        return accountErrorMessage;
    }

    @Override
    public Object loadInBackground() {
        String errorMessage = AppConstants.instance.getResources().getString(R.string.common_error_while_sending_feedback);
        String from = OAuthHelper.instance.getSdkClientId();
        Long time = System.currentTimeMillis();
        try {
            if (from == null) {
                // The account lookup is used only when no SDK client id is set, and it runs on the
                // loader's background thread.
                from = this.getGoogleAccountName();
            }

                String subject = ViewUtils.getErrorMessage(50);
                StringBuilder postUrl = new StringBuilder(356);

                // The payload JSON is encoded as UTF-8 form data, so for example a space becomes
                // "+" and braces become %7B and %7D before being placed in the message parameter.
                String message = URLEncoder.encode((payload = buildPayload(feedbackMessage)).toString(), "UTF-8");
                // The URL is the returned prefix followed by the referer, message, time and from
                // parameters, in that order.
                postUrl.append(subject).append("referer=").append("HelpCenterMobile").append("&message=").append(message).append("&time=").append(time).append("&from=").append(from);

                UploadRequest request = new UploadRequest(postUrl.toString(), true, null);

                boolean hasAttachment = false;
                // hasAttachment is set from the list alone, so an attachment whose stream turns
                // out to be null still counts.
                if (attachments != null && !attachments.isEmpty()) {
                    hasAttachment = true;
                }
                if (attachments != null)
                    for (Object attachObject : attachments) {
                        RecordDetails record = (RecordDetails) attachObject;

                        InputStream is = getContext().getContentResolver().openInputStream(record.getUri());
                        if (is != null)
                            request.addStreamField("content", record.getName(), is, ViewUtils.getMimeType(record.getName()));
                    }
                File zipFile = null;
                // The log file is attached only when the switch was on, the provider returns a
                // file, and that file exists on disk.
                if (Boolean.TRUE.equals(sendSystemLogsFlag) && (zipFile = FeedbackDataProvider.getProvider().getLogFile()) != null && zipFile.exists()) {
                    hasAttachment = true;
                    request.addFileField("content", zipFile);
                }

                // Nothing was attached, so an empty form field is sent instead
                if (!hasAttachment) {
                    request.addField("", "");
                }

                Response response = request.execute();
                if (response != null) {
                    // Only status 200 counts as success; for example a 201 or a 500 reply falls
                    // through to the error text.
                    if (response.code() == 200)
                        return AppConstants.instance.getResources().getString(R.string.feedback_send_success);
                }
            } catch (Exception e) {
            }
             return errorMessage;
    }

    /**
     * With diagnostics on and provider info {"os":"14"}, data becomes {"os":"14","message":"hi"}
     * and keys lists every name in JSONObject iteration order. With diagnostics off, data is
     * {"message":"hi"} and keys is empty.
     */
    public JSONObject buildPayload(String message){
        JSONObject payload = new JSONObject();
        JSONArray keysArray = new JSONArray();
        JSONObject diagnosticData = new JSONObject();
        try {
            if(includeDiagnostics){
                diagnosticData = FeedbackDataProvider.getProvider().getDiagnosticInfo();
                // The message is put into the provider's object before the keys are collected, so
                // "message" also appears in keys.
                diagnosticData.put("message", message);
                Iterator<String> iterator = diagnosticData.keys();
                while (iterator.hasNext()) {
                    keysArray.put(iterator.next());
                }
            }else{
                diagnosticData.put("message", message);
            }
            payload.put("data", diagnosticData);
            payload.put("keys", keysArray);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return payload;
    }
}
