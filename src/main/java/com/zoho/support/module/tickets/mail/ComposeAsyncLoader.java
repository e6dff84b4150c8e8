/*
 * Runs one of two network jobs for the mail compose screen in the background, selected by the mode
 * passed in as mFromAdress. Mode 2 fetches an email template's content for a ticket and returns it
 * as a string. Mode 3 sends a mail or saves a draft using request params from the hosting activity
 * or from a callback, and returns "success", "error" or the unauthorised message. Any other mode
 * returns "". Failures are also reported through the ErrorListener.
 */
package com.zoho.support.module.tickets.mail;

import android.content.Context;
import android.os.Bundle;
import androidx.loader.content.AsyncTaskLoader;

import com.zoho.support.R;
import com.zoho.support.network.APIException;
import com.zoho.support.network.VHttpResponse;
import com.zoho.support.parser.EmailTemplateContentParser;
import com.zoho.support.parser.SingleThreadJsonParser;
import com.zoho.support.util.APIUtility;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ErrorListener;
import com.zoho.support.util.ZSupportAPICallHandler;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Loader that returns a String typed as Object. Callers compare or display that string depending
 * on the mode they started.
 */
public class ComposeAsyncLoader extends AsyncTaskLoader<Object> {

    private Context mContext;
    /**
     * Mode selector: 2 fetches a template, 3 sends or saves a draft.
     */
    private int mFromAdress;
    /**
     * Input values such as templateId, Compose_Type and draftType. In mode 3 it is replaced by the
     * parsed server response.
     */
    private Bundle mBundle;
    private ErrorListener mErrorListener;

    public ComposeAsyncLoader(Context context) {
        super(context);
    }

    /**
     * Source of send params when the context is not a ComposeActivity; it stays null with the
     * four-argument constructor.
     */
    private GetComposeRequestParams mGetComposeRequestParams;

    public ComposeAsyncLoader(Context context, GetComposeRequestParams getComposeRequestParams, int fromAddress, Bundle bundle, ErrorListener errorListener) {
        super(context);
        mContext = context;
        mFromAdress = fromAddress;
        mBundle = bundle;
        mGetComposeRequestParams = getComposeRequestParams;
        mErrorListener = errorListener;
    }

    public ComposeAsyncLoader(Context context, int fromAddress, Bundle bundle, ErrorListener errorListener) {
        super(context);
        mContext = context;
        mFromAdress = fromAddress;
        mBundle = bundle;
        mErrorListener = errorListener;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
    }

    @Override
    public Object loadInBackground() {
        // This stays "" unless a branch sets it, so a failed template fetch returns "". Exceptions
        // there are printed and reported to the error listener.
        String result = "";
        HashMap<String, Object> params = new HashMap<>();
        switch (mFromAdress) {
            case 2:
                // The template request takes its ids from the bundle, and the REST default params
                // are added after them.
                params.put("templateId", mBundle.getString("templateId"));
                params.put("orgId", mBundle.getString("portalid"));
                params.put("entityId", mBundle.getString("caseid"));
                AppUtil.addRestDefaultParams(params);
                String fetchTemplateContentURL = ZSupportAPICallHandler.getUrl(25);
                try {
                    VHttpResponse response = AppUtil.executeRequest(fetchTemplateContentURL, params);
                    int responseCode = response.statusCode;
                    if (responseCode == 200) {
                        InputStream stream = response.response;
                        Bundle bundle = new Bundle();
                        new EmailTemplateContentParser(bundle).parseAndPersist(stream, AppConstants.appContext.getContentResolver());
                        // Reads the template content that the parser put into this local bundle.
                        // If the parser stored no such key, the result is null.
                        result = bundle.getString("Template_Content");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mErrorListener.onError(new APIException(e.getMessage(), ""));
                }
                break;
            case 3:
                try {
                    String sendMailURL;
                    // Params come from the compose activity when that is the context, otherwise
                    // from the callback. If neither applies, the empty map above is sent.
                    if (mContext instanceof ComposeActivity) {
                        params = ((ComposeActivity) mContext).getRequestParams();
                    } else if (mGetComposeRequestParams != null) {
                            params = mGetComposeRequestParams.getSendDraftRequestParams();
                    }
                    int mSendMailType = mBundle.getInt("Compose_Type");
                    int draftType = mBundle.getInt("draftType");
                    // A draftType of 0 means a real send, whose URL depends on the compose type.
                    // Any other value picks a draft endpoint.
                    if(draftType == 0){
                        sendMailURL = ZSupportAPICallHandler.getSendMailURL(mSendMailType);
                    }else{
                        sendMailURL =  ZSupportAPICallHandler.getDraftUrl(draftType);
                    }
                    HashMap<String, String> headerParams = new HashMap<>();
                    headerParams.put("featureFlags", "pvtThread,internalInlineImageUrl");
                    VHttpResponse response = AppUtil.executeRequest(sendMailURL, params,headerParams);
                    int responseCode = response.statusCode;
                    if (responseCode == 200) {
                        String responseString = AppUtil.getResponseString(response.response);
                        // The parsed response replaces mBundle, so the isError and code checks
                        // below read the server's answer, not the input values.
                        mBundle = APIUtility.parseResponse(responseString, mBundle);
                        if (!mBundle.getBoolean("isError")) {
                            result = "success";

                            //Parse sended threads
                            if(draftType == 8){
                                if(params.get("threadId") != null){
                                    mBundle.putString("threadid",String.valueOf(params.get("threadId")));
                                }
                                new SingleThreadJsonParser(mBundle).parseAndPersist(responseString, this.getContext().getContentResolver());
                            }
                        } else {
                            mErrorListener.onError(new APIException(getContext().getResources().getString(R.string.common_error_while_sending_email), String.valueOf(mBundle.getInt("code"))));
                            result = "error";
                            // A 403 error code swaps the generic "error" result for the localized
                            // unauthorised message, so the caller can show it directly.
                            if(mBundle.getInt("code") == 403){
                                result = AppConstants.appContext.getString(R.string.common_unauthorised);
                            }
                        }
                    } else {
                        // A non-200 status goes through the shared expiry handling first, then is
                        // reported as a send failure without a code.
                        AppUtil.handleTicketExpiry(responseCode);
                        mErrorListener.onError(new APIException(getContext().getResources().getString(R.string.common_error_while_sending_email), ""));
                        result = "error";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mErrorListener.onError(new APIException(getContext().getResources().getString(R.string.common_error_while_sending_email), ""));
                    result = "error";
                }
                break;
        }
        return result;
    }

    /**
     * Supplies the send or draft params in mode 3 when the loader is not running inside a
     * ComposeActivity.
     */
    public interface GetComposeRequestParams {
        HashMap<String, Object> getSendDraftRequestParams();
    }
}
