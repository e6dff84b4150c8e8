/*
 * Performs blocking HTTP requests with HttpURLConnection and wraps the body and headers in a
 * Response. Every overload ends in connectTo. It appends params to the URL query string for both
 * GET and POST, applies any headers, then reads the success or the error stream. An exception, or
 * a reply with no stream, yields null instead of throwing, so callers get a null Response on those
 * paths.
 */
package com.zoho.accounts.clientframework;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

class NetworkingUtil {

	private static final String TAG = "IAMSDK-NETWORKING";

	static Response connectToPOSTData(String url, String params) {
		return connectToPOSTData(url, params, null);
	}

	static Response connectToPOSTData(String url, Map<String, String> headers) {
		return connectToPOSTData(url, null, headers);
	}

	static Response connectToPOSTData(String url, String params, Map<String, String> headers) {
		return connectTo(url, params, headers, true);
	}

	static Response connectToGETData(String url, String params, Map<String, String> headers) {
		return connectTo(url, params, headers, false);
	}

	/**
	 * Params are encoded by Util.encodeParams and appended after '?', so a POST carries them in
	 * the URL and writes no request body.
	 */
	private static Response connectTo(String url, String params, Map<String, String> headers, boolean isPost) {
		HttpURLConnection urlConnection = null;
		try {
			if (params != null) {
				String encodeParams = Util.encodeParams(params);
				url = url + "?" + encodeParams;
			}
			urlConnection = (HttpURLConnection) new URL(url).openConnection();
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			if (isPost) {
				urlConnection.setRequestMethod("POST");
			}
			if (headers != null && !headers.isEmpty()) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			urlConnection.connect();
			// The query may carry client secrets and tokens, so only host and path are logged
			String loggedUrl = urlConnection.getURL().getHost() + urlConnection.getURL().getPath();
			InputStream is = null;
			// Non-200 replies are still read, from the error stream, so callers can parse an error
			// body such as a JSON error field.
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				Log.networkLog("Success response from " + loggedUrl);
				is = urlConnection.getInputStream();
			} else {
				Log.networkLog("Failed response from " + loggedUrl);
				is = urlConnection.getErrorStream();
			}
			if (is == null) {
				return null;
			}

			StringBuilder response = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = reader.readLine();
			// Lines are joined without their line breaks.
			while (line != null) {
				response.append(line);
				line = reader.readLine();
			}
			reader.close();
			is.close();
			Log.networkLog("Response from HttpUrlConnection, length " + response.length());
			Response responseObj = new Response(response.toString(), urlConnection.getHeaderFields());
			return responseObj;
		} catch (Exception e) {
			Log.networkLog("Exception while getting data");
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the early null return and the exception path.
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return null;
	}

	/**
	 * Holds the joined body text and the header map exactly as received.
	 */
	static class Response{
		private String response;
		private Map<String, List<String>> header;

		public String getResponse() {
			return response;
		}

		public Map<String, List<String>> getHeader() {
			return header;
		}

		public Response(String response, Map<String, List<String>> header) {
			this.response = response;
			this.header = header;
		}

	}
}
