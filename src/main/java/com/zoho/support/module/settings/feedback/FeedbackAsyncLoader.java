/*
 * Sends user feedback in the background and returns a message string to display. The constructor
 * stores the text, the attachment list and two flags from the bundle. loadInBackground builds a
 * JSON payload with getFeedbackContent and URL-encodes it into the request URL with a timestamp
 * and a sender address. It then streams each attachment, plus the listener's log file when logs
 * are requested, as "content" parts, and maps a 200 response to the success text. A
 * FeedbackListener must be registered in FeedbackUtil when diagnostics or logs are on; without it
 * the send fails and the error text is returned.
 */
package com.zoho.support.module.settings.feedback;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import androidx.loader.content.AsyncTaskLoader;
import androidx.core.content.FileProvider;

import com.zoho.support.R;
import com.zoho.support.module.attachments.domain.models.LocalFile;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.MultipartUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackAsyncLoader extends AsyncTaskLoader {
	
	private List<LocalFile> attachments;
	private String mFeedback;
	JSONObject data, content, deviceDetails, notificationDetails;
	/**
	 * Defaults to true, so diagnostics are included when no bundle is given; a bundle without the
	 * key yields false, because getBoolean defaults to false.
	 */
	Boolean isUserPermitToSendDiagnosisDetails = true;
	/**
	 * Stays null without a bundle; loadInBackground compares it against Boolean.TRUE, so null
	 * counts as off.
	 */
	Boolean sendSystemLogs;
	JSONArray keys;

	
	public FeedbackAsyncLoader(Context context, Bundle bundle, String feedback, List<LocalFile> atta) {
		super(context);
		this.mFeedback = feedback;
		this.attachments = atta;
		data = new JSONObject();
		keys = new JSONArray();
		content = new JSONObject();
		deviceDetails = new JSONObject();
		notificationDetails = new JSONObject();
		if (bundle != null) {
			this.isUserPermitToSendDiagnosisDetails = bundle.getBoolean(FeedbackUtil.SEND_DIAGNOSTIC_DETAILS_PERMISSION);
			this.sendSystemLogs = bundle.getBoolean(FeedbackUtil.SEND_SYSTEM_LOGS);
		}


    }

	@Override
	public Object loadInBackground() {
		// Starts as the error text and is replaced only after a 200 response, so any exception or
		// any other status returns this message.
		String resultMsg = AppConstants.appContext.getResources().getString(R.string.common_error_while_sending_feedback);
		String email = AppUtil.getSharedPreferences("email");
		Long timeStamp = System.currentTimeMillis();

		try {
            // With no stored email, falls back to the first device account of the "com.google"
            // type, which can still be null.
            if(email == null){
				email=getFromEmail();
			}
			String url = AppUtil.getURL(50);

			StringBuilder urlBuilder = new StringBuilder(356);
			content = getFeedbackContent(mFeedback);
			// The whole payload travels URL-encoded as the message query parameter rather than as
			// a multipart field; e.g. {"data":{"message":"hi"},"keys":[]} is sent as
			// %7B%22data%22%3A...
			String messageText = URLEncoder.encode(content.toString(), "UTF-8");

			urlBuilder.append(url)
					.append("referer=").append("ZohoDeskAndroid")
					.append("&message=").append(messageText)
					.append("&time=").append(timeStamp)
					.append("&from=").append(email);

			MultipartUtil multipart = new MultipartUtil(urlBuilder.toString(), "UTF-8", true);
			InputStream inputStream;

			// The log file is added to the same attachments list the caller passed in, behind a
			// FileProvider content URI, so the loop below opens it through the content resolver
			// like the others.
			if (Boolean.TRUE.equals(sendSystemLogs)) {
				if (FeedbackUtil.getListener().getLogFile() != null && FeedbackUtil.getListener().getLogFile().exists()) {
					attachments.add(new LocalFile() {{
						File logFile = FeedbackUtil.getListener().getLogFile();
						setName(logFile.getName());
						setUri(FileProvider.getUriForFile(
								FeedbackAsyncLoader.this.getContext(),
								"com.zoho.support.fileprovider",
								logFile));
					}});
				}
			}
			for (LocalFile file : attachments) {
				inputStream = getContext().getContentResolver().openInputStream(file.getUri());
				// Each stream is closed in finally even when addFile throws; any failure to open
				// or add a file aborts the whole send through the outer catch.
				try {
					multipart.addFile("content", file.getName(), inputStream);
				} finally {
					inputStream.close();
				}
			}
			// finish() must follow the last part; the response code is read only after it.
			multipart.finish();
			if (multipart.getResponseCode() == 200) {
				resultMsg = AppConstants.appContext.getResources().getString(R.string.feedback_send_success);
		   }

		} catch (Exception e) {
           e.printStackTrace();
		}
		return resultMsg;
	}

	private String getFromEmail(){
		AccountManager accountManager = AccountManager.get(AppConstants.appContext);
		Account[] accounts = accountManager.getAccountsByType("com.google");
		if (accounts.length > 0) {
			return accounts[0].name;
		}
		return null;
	}

	/**
	 * Builds {"data":{..., "message": text}, "keys":[...]}, where keys lists every key of data in
	 * iteration order. With permission, data is the listener's details plus the message, e.g.
	 * details {"os":"14"} give keys ["os","message"]. Without permission, data holds only the
	 * message and keys is empty. A JSONException is printed and the partly built object is
	 * returned.
	 */
	public JSONObject getFeedbackContent(String message) {
		JSONObject finaldata = new JSONObject();
		JSONObject detaildata = new JSONObject();
		try {
			if (isUserPermitToSendDiagnosisDetails) {
				detaildata = FeedbackUtil.getListener().getAdditionalDetails();
				detaildata.put("message", message);
				JSONArray keys = new JSONArray();
				Iterator<String> iterator = detaildata.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					keys.put(key);
				}
				finaldata.put("data", detaildata);
				finaldata.put("keys",keys);
			} else {
				JSONArray keys = new JSONArray();
				detaildata.put("message", message);
				finaldata.put("data", detaildata);
				finaldata.put("keys",keys);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return  finaldata;
	}

}
