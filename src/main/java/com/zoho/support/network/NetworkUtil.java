/*
 * Sends authenticated form POSTs and multipart uploads, reads their JSON replies, saves downloaded
 * attachments to disk and classifies the current network connection. Most request paths go through
 * AppUtil.executeRequest or MultipartUtil. Each JSON reply then passes through
 * getJSONArrayResponse(String), which unwraps response.success[0].data or throws the error status
 * code as the exception message. Upload and download errors are reported to ProgressDispatcher
 * under the caller's publish id instead of being thrown. Downloads are written to a file and
 * deleted again if the byte count differs from the expected size.
 */
package com.zoho.support.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.support.authentication.AuthHandler;
import com.zoho.support.base.InputStreamWrapper;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.progress.ProgressDispatcher;
import com.zoho.support.util.AppUtils;
import com.zoho.support.module.attachments.domain.models.Attachment;
import com.zoho.support.module.attachments.domain.models.LocalFile;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.MultipartUtil;
import com.zoho.support.util.ZSupportAPICallHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil {
	/** Whether the device has a network connection now. */
	public static boolean isConnected() {
		return AppUtils.isNetworkConnected();
	}

	/**
	 * Decides from AppConstants.launchCount alone: 0 gives true, 1 gives true only when
	 * getActiveNetworkType reports Wi-Fi, and 2 or any other value gives false.
	 */
	public static boolean autoDownload()
	{
		if(AppConstants.launchCount == 2)
		{
			return false;
		}
		else if(AppConstants.launchCount == 0)
		{
			return true;
		}
		else if(AppConstants.launchCount == 1 && isNetworkTypeWiFi())
		{
			return true;
		}
		return false;
	}

	public static boolean isNetworkTypeWiFi()
	{
		return getActiveNetworkType() == 0;
	}

	/**
	 * get Active network type
	 * @return The network type.Returns -1 if no network available.
	 */
	public static int getActiveNetworkType() {
		ConnectivityManager connectivityManager = (ConnectivityManager)
				AppConstants.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return 0;
			} else {
				switch (activeNetInfo.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
						return 2;
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_LTE:
						return 1;
					default:
						return 3;
				}
			}
		} else {
			return -1;
		}
	}

	// UI thread strictly Exclude
	@SuppressWarnings("unchecked")
	public static JSONArray getJSONArrayResponse(String url, HashMap params) throws IOException, JSONException {
		// Callers must not run this on the UI thread, because it performs a blocking network
		// request and reads the whole body.
		VHttpResponse response = AppUtil.executeRequest(url, params);

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		byte[] byteData = new byte[4096];

		int length;
		try {
			// Copies the body into memory in 4096-byte chunks. The stream is closed in finally
			// even if reading fails, and the text is then unwrapped by the String overload.
			while ((length = response.response.read(byteData)) > 0) {
				os.write(byteData, 0, length);
			}
		} finally {
			response.response.close();
		}
		return NetworkUtil.getJSONArrayResponse(os.toString());
	}

	// UI thread strictly Exclude
	@SuppressWarnings("unchecked")
	public static InputStream getStreamAsResponse(String url, HashMap params) {
		// Returns the raw body stream without reading it, so the caller owns the stream and must
		// close it.
		VHttpResponse response = AppUtil.executeRequest(url, params);
		return response.response;
	}

	/**
	 * Digs out response.error[0].MPROXY_INFO.errorCode. It returns null when there is no error
	 * entry, and also when any step of parsing fails, since every exception is swallowed.
	 */
	public static String getErrorCode(String response) {
		try {
			JSONObject object = new JSONObject(response);
			JSONObject respObj = object.getJSONObject("response");
			if (respObj.has("error")) {
				JSONArray errorArray = respObj.getJSONArray("error");
				JSONObject errorObject = errorArray.getJSONObject(0);
				JSONObject mpObject = errorObject.getJSONObject("MPROXY_INFO");
				String errorCode = mpObject.getString("errorCode");
				return errorCode;
			}

		} catch (Exception e) {
		}
		return null;
	}

	public static JSONObject uploadTempAttachment(File file, String publishId, boolean wifiOnly, String orgId) throws Exception {
		final String uploadURL = ZSupportAPICallHandler.getUrl(327);

		MultipartUtil multipart = new MultipartUtil(uploadURL, "UTF-8",false);

		multipart.addFormField("orgId", orgId);
		multipart.addFormField("accFrom", "android");

		// This overload opens the file itself, so it closes the stream in finally once the
		// multipart body has been finished or has failed.
		FileInputStream iStream = new FileInputStream(file);
		String strResponse;
		try {
			multipart.addFilePart("file", file.getName(), iStream, publishId, wifiOnly);

			strResponse = multipart.finish();
		} finally {
			iStream.close();
		}

		// Only the first element of the unwrapped data array is returned; an empty array makes
		// getJSONObject(0) throw.
		return getJSONArrayResponse(strResponse).getJSONObject(0);
	}

	public static JSONObject uploadTempAttachment(InputStream iStream, String name,String publishId, boolean wifiOnly, String orgId) throws Exception {
		final String uploadURL = ZSupportAPICallHandler.getUrl(327);

		MultipartUtil multipart = new MultipartUtil(uploadURL, "UTF-8",false);

		multipart.addFormField("orgId", orgId);
		multipart.addFormField("accFrom", "android");

		// Unlike the File overload, the caller's stream is not closed here.
		multipart.addFilePart("file", name, iStream, publishId,wifiOnly);

		String strResponse = multipart.finish();

		return getJSONArrayResponse(strResponse).getJSONObject(0);
	}

	public static JSONArray getJSONArrayResponse(String jsonResponse) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonResponse);
		// Token checks run before the shape is inspected, so an invalid-token reply is handled
		// even when it also carries an error.
		AppUtil.handleInvalidToken(jsonObject);
		JSONObject respObj = jsonObject.getJSONObject("response");
		if (respObj.has("error")) {
			JSONArray errorArray = respObj.getJSONArray("error");
			JSONObject errorObject = errorArray.getJSONObject(0);
			JSONObject mpObject = errorObject.getJSONObject("MPROXY_INFO");
			AppUtil.logToFile(mpObject);
			String statuscode = mpObject.getString("statuscode");
			// The error's statuscode becomes the exception message, for example "403".
			// uploadAttachment compares that message to pick PERMISSION_DENIED. sneakyThrow lets
			// this plain checked Exception escape a method that declares only JSONException.
			throw sneakyThrow(new Exception(statuscode));
		} else {
			JSONArray successArray = respObj.getJSONArray("success");
			JSONObject successObject = successArray.getJSONObject(0);
			return successObject.getJSONArray("data");
		}
	}

	public static JSONArray uploadAttachment(final MultipartUtil multipartUtil, final HashMap<String, String> postParams,
											 final String fileFieldName, final LocalFile attachment, final String publishId) {
		// A one-element array lets the anonymous callback store its result. It is read immediately
		// after getAuthenticationTokenForHeader returns, so it is non-null only if positive ran to
		// success before that call returned.
		final JSONArray[] responseJson = {null};
		AuthHandler.getInstance().getAuthenticationTokenForHeader(new AuthHandler.AuthCallBack() {
			@Override
			public void positive(String authtoken) {
				InputStream iStream = null;
				try {
					iStream = attachment.getIS();
					multipartUtil.addHeaderField("Authorization", authtoken);
					for (String postKey : postParams.keySet()) {
						multipartUtil.addFormField(postKey, postParams.get(postKey));
					}
					multipartUtil.addFilePart(fileFieldName, attachment.getName(), iStream, publishId, true);
					String strResponse = multipartUtil.finish();
					responseJson[0] = getJSONArrayResponse(strResponse);
				} catch (Exception e) {
					// A "403" message, as produced by getJSONArrayResponse, maps to
					// PERMISSION_DENIED. Every other failure maps to UNKNOWN_ERROR, and the method
					// then returns null.
					if (e.getMessage() != null && e.getMessage().equals("403")) {
						ProgressDispatcher.dispatchError(publishId, new ErrorResponse(ErrorCode.PERMISSION_DENIED));
					} else {
						ProgressDispatcher.dispatchError(publishId, new ErrorResponse(ErrorCode.UNKNOWN_ERROR));
					}
				} finally {
					try {
						if (iStream != null) {
							iStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void negative(IAMErrorCodes error) {
				// On an auth failure no request is sent and null is returned.
				AppUtil.handleIAMError(error);
			}

		});

		return responseJson[0];
	}

	public static JSONArray uploadAttachment(MultipartUtil multipartUtil, HashMap<String, String> postParams, String fileFieldName, InputStream iStream, String fileName, String publishId) throws MultipartUtil.RequestCanceledException, IOException, JSONException {
		for (String postKey : postParams.keySet()) {
			multipartUtil.addFormField(postKey, postParams.get(postKey));
		}
		// The caller's stream is closed in finally whether the upload succeeds or throws. Parse
		// errors and error statuses propagate to the caller.
		try {
			multipartUtil.addFilePart(fileFieldName, fileName, iStream,publishId, true);
			String strResponse = multipartUtil.finish();
			return getJSONArrayResponse(strResponse);
		} finally {
			iStream.close();
		}
	}

	public static JSONObject uploadAttachments(String threadsUrl, HashMap<String, String> postParams, String fileFieldName, List<LocalFile> localItems, List<String> publishIds) throws Exception {
		MultipartUtil multipart = new MultipartUtil(threadsUrl, "UTF-8",false);
		for (String postKey : postParams.keySet()) {
			multipart.addFormField(postKey, postParams.get(postKey));
		}
		for (int i = 0; i < localItems.size(); i++) {
			LocalFile item = localItems.get(i);
			InputStream iStream = null;
			try {
				iStream = item.getIS();
				// Each file is paired with publishIds.get(i), so publishIds must be at least as
				// long as localItems. A failure to read one file is reported for that id, and the
				// loop continues with the rest.
				multipart.addFilePart(fileFieldName, item.getName(), iStream, publishIds.get(i), true);
			} catch (Exception e) {
				ProgressDispatcher.dispatchError(publishIds.get(i), new ErrorResponse(ErrorCode.UNKNOWN_ERROR));
			} finally {
				if(iStream!=null){
					iStream.close();
				}
			}
		}
		return null;
	}

	/**
	 * Values are appended without URL encoding, in HashMap iteration order. Example: {a=1, b=2}
	 * gives "?a=1&b=2" (or with b first). The trailing character is always deleted, so an empty
	 * map loses the "?" and yields "".
	 */
	public static String getQueryString(HashMap<String, String> param) {
		StringBuilder builder = new StringBuilder();
		builder.append("?");

		for (Map.Entry<String, String> stringEntry : param.entrySet()) {
			builder.append(stringEntry.getKey()).append("=").append(stringEntry.getValue()).append("&");
		}

		builder.deleteCharAt(builder.length()-1);

		return builder.toString();
	}

	public static File downloadAttachment(String fileName, Attachment attachment,
										  String publishId, boolean downloadThumbNail, String orgId) {
		String imageFileName;
		// A null fileName falls back to a name derived from the attachment's name and id.
		if (fileName == null) {
			imageFileName = AppUtil.getAttachmentFileName(attachment.getName(), String.valueOf(attachment.getId()));
		} else {
			imageFileName = fileName;
		}
		String imageLoadURL = ZSupportAPICallHandler.getUrl(323);
		HashMap<String, Object> postData = getAttachmentDownloadParams(attachment, orgId);
		return downloadFile(imageLoadURL, postData, imageFileName, publishId, attachment.getSize(),downloadThumbNail);
	}

	public static HashMap<String,Object> getAttachmentDownloadParams(Attachment attachment, String orgId){
		final HashMap<String, Object> postData = new HashMap<>();
		postData.put("attachmentId", String.valueOf(attachment.getId()));
		postData.put("entityId", String.valueOf(attachment.getEntityId()));
		// Locale.ENGLISH keeps enum-name lowercasing independent of the device locale.
		postData.put("module", attachment.getModule().name().toLowerCase(Locale.ENGLISH));
		postData.put("orgId", orgId);
		postData.put("accFrom", "android");
		// The sub-module and sub-entity id are sent only together, and only when a sub-module is
		// set.
		if (attachment.getSubModule() != null) {
			postData.put("subModule", attachment.getSubModule().name().toLowerCase(Locale.ENGLISH));
			postData.put("subEntityId", String.valueOf(attachment.getSubEntityId()));
		}
		return postData;
	}

	public static File downloadFile(String downloadUrl, HashMap<String, Object> postParams,
									String downloadPath, String publishId, long size, boolean downloadThumbnail){
		File downloadFile = null;
		FileOutputStream fileOutputStream = null;
		FileChannel fileChannel = null;
		VHttpResponse response = AppUtil.executeRequest(downloadUrl, postParams);

		// The method returns null unless the status is 200 with a body. Otherwise it returns a
		// File object, which still points to the path after a failed download deletes the file.
		if (response.statusCode == 200 && response.response != null) {
			downloadFile = new File(downloadPath);
			try {
				downloadFile.createNewFile();
				fileOutputStream = new FileOutputStream(downloadFile);
				fileChannel = fileOutputStream.getChannel();
				InputStream inputStream;
				if (publishId == null) {
					inputStream = response.response;
				} else {
					// With a publish id the body is wrapped together with that id, the expected
					// size and the thumbnail flag. Without one, it is read directly.
					inputStream = new InputStreamWrapper(response.response, publishId, size, downloadThumbnail);
				}
				int n = 0;
				byte[] buffer = new byte[8192];
				long progress = 0;
				while (-1 != (n = inputStream.read(buffer))) {
					fileOutputStream.write(buffer, 0, n);
					progress += n;
				}
				// The copied byte count must equal the expected size. For example, size 1000 with
				// 998 bytes copied deletes the file and dispatches DOWNLOAD_FAILED.
				if (size != progress) {
					downloadFile.delete();
					ProgressDispatcher.dispatchError(publishId, new ErrorResponse(ErrorCode.DOWNLOAD_FAILED));
				}
			} catch (Exception e) {
				downloadFile.delete();
				ProgressDispatcher.dispatchError(publishId, new ErrorResponse(ErrorCode.DOWNLOAD_FAILED));
				e.printStackTrace();
			} finally {
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					if (fileChannel != null) {
						fileChannel.close();
					}
				} catch (Exception e) {
				}
			}
		}
		// The response stream is closed here for every outcome, including non-200 replies that
		// carry an error body.
		if (response.response != null) {
			try {
				response.response.close();
			} catch (IOException e) {
			}
		}
		return downloadFile;
	}

	// Throws a checked exception from a method that does not declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at call sites, so the compiler accepts the checked
		// exception. Writing throw sneakyThrow(...) satisfies flow analysis, because this method
		// never returns normally.
		throw (T) thrown;
	}
}
