/*
 * Builds a form-encoded body from a parameter map, lets WafManager optionally encrypt it, and
 * sends it over HttpURLConnection, keeping status code, body stream and headers in fields. The
 * request runs only through the static runRequest, which calls performRequest with an auth header;
 * toResponse then packs the fields into an HttpResponse. toResponse also registers a
 * logout-listener callback that, when given a result bundle, runs the same request again with a
 * new auth header and overwrites those fields. Failures are stored in lastException rather than
 * thrown.
 */
package app.feed;

import android.os.Bundle;

import com.zoho.support.R;
import com.zoho.support.util.OAuthHelper;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.ViewUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import app.core3.WafManager;
import payload.crypt.EncryptedData;
import app.provider.TaskExecutor;
import app.support.session.ActivityCallbacks;
import app.support.session.SessionHelper;

public class HttpRequester {
	private String url;
	private String requestMethod = "POST";
	/**
	 * Set by sendHttp when sending throws and never cleared, so it holds the most recent failure.
	 */
	Exception lastException = null;
	private HashMap extraParams = new HashMap();
	private HashMap params = new HashMap();
	private HashMap extraHeaders = new HashMap();
	public int statusCode;
	private InputStream bodyStream = null;
	private Map responseHeaders = null;
	private String orgId = null;

	public HttpRequester(String url,boolean forPrimary,HashMap params) {
		this.url = url;
		// params are copied, so later changes to the caller's map do not alter the query; a null
		// map leaves the query empty.
		if (params != null) {
			this.params.putAll(params);
		}
	}

	public HttpRequester(String url, HashMap params) {
		this(url, false, params);
	}

	public HttpRequester(String url, HashMap params, HashMap headers) {
		this(url, false, params);
		// Uses the caller's map itself in place of the default empty map; it is iterated for every
		// POST, so it must not be null.
		extraHeaders = headers;
	}

	/**
	 * Blank values are written unencoded; each pair ends in '&', which buildQuery trims
	 * afterwards.
	 */
	private void appendParam(StringBuilder builder, String key, String value) {
		try {
			String encodedValue = value;
			if (!ViewUtils.isBlank(value)) {
				encodedValue = URLEncoder.encode(value, "UTF-8");
			}
			builder.append(key).append('=').append(encodedValue).append('&');
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * orgId is read from params before encryption so WafManager and the User-Agent header use the
	 * same org; when requestEncrypted returns null the plain query is sent.
	 */
	private void performRequest(String authToken) {

		String payload = buildQuery(params);
		orgId = (String) params.get("orgId");
		WafManager workflow = WafManager.INSTANCE;
		workflow.setAuthToken(authToken, orgId);
		EncryptedData data = workflow.requestEncrypted(payload, orgId);

		if (data != null) {
			sendHttp(authToken, data.getBody(), data);
		} else {
			sendHttp(authToken, payload, null);
		}
	}

	/**
	 * Only POST writes a body and the extra headers; other methods get just the base headers. A
	 * 200 reply keeps the body, gunzipped when Content-Encoding mentions gzip, plus the headers;
	 * any other status keeps the error stream, which can be null, and leaves the headers unset.
	 */
	private void sendHttp(String authToken, String payload, EncryptedData data) {
		DataOutputStream oStream = null;
		try {
			URL url2 = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
			conn.setRequestMethod(requestMethod);
			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.setRequestProperty("Authorization", authToken);
			conn.setRequestProperty("User-Agent", ViewUtils.getUserAgentWithExtra(orgId));
			SessionHelper.applyHeaders(conn);
			WafManager.INSTANCE.applyUrlConnectionHeaders(conn, data, orgId);
			if (requestMethod.equals("POST")) {
				// The length is computed from the same payload string that writeBytes sends below.
				conn.setRequestProperty("Content-Length", "" + payload.getBytes().length);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				conn.setRequestProperty("Content-Language", "en-US");
				conn.setRequestProperty("Accept-Encoding", "gzip");
				conn.setRequestProperty("x-app-buildid", "220226");

				for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) extraHeaders.entrySet()) {
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}
				conn.setDoOutput(true);
				conn.setDoInput(true);
				oStream = new DataOutputStream(conn.getOutputStream());
				oStream.writeBytes(payload);
				oStream.flush();
			}
			url2.toString();
			statusCode = conn.getResponseCode();
			if (statusCode == 200) {
				String encoding = conn.getHeaderField("Content-Encoding");
				if (encoding != null && encoding.contains("gzip")) {
					setResponseStream(new GZIPInputStream(conn.getInputStream()));
				} else {
					setResponseStream(conn.getInputStream());
				}
				setResponseHeaders(conn.getHeaderFields());
			}  else {
				// A 401 goes to handleSessionStatus before the error stream is stored.
				if (statusCode == 401) {
					ViewUtils.handleSessionStatus(statusCode);
				}
				setResponseStream(conn.getErrorStream());
			}
		} catch (SocketTimeoutException e) {
			TaskExecutor.post(() -> ToastHelper.instance.showErrorToast(R.string.common_connection_timeout));
			lastException = e;
			e.printStackTrace();
		} catch (ConnectException e) {
			TaskExecutor.post(() -> ToastHelper.instance.showErrorToast(R.string.common_unable_to_reach_server));
			lastException = e;
			e.printStackTrace();
		} catch (Exception e) {
			lastException = e;
			e.printStackTrace();
		} finally {
			if (oStream != null) {
				try {
					oStream.close();
				} catch (IOException ioEx) {
					ioEx.printStackTrace();
				}
			}
		}
	}

	/**
	 * Joins entries as key=value pairs separated by '&', e.g. {a=1, b=x y} gives a=1&b=x+y, in
	 * HashMap iteration order; an empty map gives "".
	 */
	private String buildQuery(Map args) {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) args.entrySet()) {
			appendParam(builder, entry.getKey(), entry.getValue());
		}
		int length = builder.length();
		if (length == 0) {
			return "";
		}
		length--;
		builder.deleteCharAt(length);
		return builder.toString();
	}

	/**
	 * Static entry point for performRequest, used by the logout-listener callback in
	 * registerCallback.
	 */
	static void runRequest(HttpRequester client, String authToken) {
		client.performRequest(authToken);
	}

	private void registerCallback() {
		SessionHelper.getInstance().addLogoutListener(new ActivityCallbacks() {
			@Override
			public void onReady() {

			}

			@Override
			public void onResult(Bundle result) {
				runRequest(HttpRequester.this, OAuthHelper.instance.getAuthHeaderFromBundle(result));
			}

			@Override
			public void onError(int code, String message) {
				ViewUtils.handleErrorCode(code);
			}
		});
	}

	/**
	 * The returned object shares the body stream rather than copying it, so only one reader should
	 * consume it.
	 */
	public HttpResponse toResponse() {
		registerCallback();
		return new HttpResponse(statusCode, bodyStream, responseHeaders, orgId);
	}

	public void setResponseHeaders(Map headers) {
		responseHeaders = headers;
	}

	public void setResponseStream(InputStream stream) {
		bodyStream = stream;
	}
}
