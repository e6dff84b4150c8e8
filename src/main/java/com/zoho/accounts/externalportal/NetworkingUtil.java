/*
 * Sends HTTP requests in two ways. The static helpers use HttpURLConnection and return the raw
 * body text, or null when anything fails. The instance method posts forms through one shared
 * OkHttp client, created lazily in getInstance, and wraps the parsed JSON or the failure in
 * IAMNetworkResponse.
 */
package com.zoho.accounts.externalportal;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLException;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

class NetworkingUtil {


	/**
	 * Pairs the full body text with the header map from getHeaderFields.
	 */
	static class Response {
		private String body;
		private Map headers;

		public Response(String body, Map headers) {
			this.body = body;
			this.headers = headers;
		}

		public String getBody() {
			return body;
		}
	}
	
	private OkHttpClient client;
	
	/**
	 * Created on the first getInstance call. The synchronized method keeps concurrent first calls
	 * from creating two clients.
	 */
	private static NetworkingUtil instance;

	private NetworkingUtil() {
		client = createClient();
	}

	/**
	 * queryParams uses "k=v&k2=v2" form; each value is URL-encoded and the result is appended
	 * after "?".
	 */
	static Response sendGet(String url, String queryParams, Map headers) {
		return executeRequest(url, queryParams, headers, false);
	}

	static Response sendPost(String url, String body) {
		return sendPostWithHeaders(url, body, null);
	}

	static Response sendPostWithHeaders(String url, String body, Map headers) {
		return executeRequest(url, body, headers, true);
	}

	/**
	 * Returns null on any exception, or when no readable stream exists. For example, body "a=x
	 * y&b=1" becomes "a=x+y&b=1&" through Util.encodeParams. That string is sent as the query for
	 * GET and as the form body for POST.
	 */
	private static Response executeRequest(String url, String body, Map headers, boolean isPost) {
		HttpURLConnection conn = null;

		try{
			// the parameters are sent in the query string for GET and in a form-encoded body for POST
			String encodedBody = null;
			if(body != null) {
				encodedBody = Util.encodeParams(body);
				if(!isPost) {
					url = url + "?"+ encodedBody;
				}
			}
			URL requestUrl = new URL(url);
			conn = (HttpURLConnection) requestUrl.openConnection();
			conn.setDoInput(true);
			// Only POST writes a body, so output is enabled only then.
			conn.setDoOutput(isPost);
			if(isPost) {
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}

			// Applied after Content-Type, so a caller header with that name replaces the form
			// default.
			if(headers != null && !headers.isEmpty()) {
				Set<Map.Entry> entrySet = headers.entrySet();
				for(Map.Entry entry : entrySet){
					conn.setRequestProperty((String)entry.getKey(), (String)entry.getValue());
				}
			}

			// The body must be written before the response is requested. getOutputStream opens the
			// connection itself if needed.
			if(isPost && encodedBody != null) {
				OutputStream os = conn.getOutputStream();
				os.write(encodedBody.getBytes("UTF-8"));
				os.flush();
				os.close();
			}
			
			conn.connect();
			InputStream is;
			// Any status other than 200, including other 2xx codes, is read from the error stream,
			// so server error bodies are still returned as text.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.logDebug("Failed response from " + url);
				is = conn.getErrorStream();
			} else {
				Log.logDebug("Success response from " + url);
				is = conn.getInputStream();
			}

			// getErrorStream can return null, which falls through to the final null return.
			if (is != null) {
				StringBuilder sb = new StringBuilder();
				String line;
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				// readLine drops line breaks, so a multi-line body comes back joined with no
				// separators.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}

				br.close();
				is.close();
				Log.logDebug("Response from HttpUrlConnection " + sb.toString());
				return new Response(sb.toString(), conn.getHeaderFields());
			}
		} catch (Exception e) {
			Log.logDebug("Exception while getting data");
		} finally {
			// Runs on success, failure and exception alike, releasing the connection after the
			// body has been fully read.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Receives the builder before build in createClient, so options added here apply to the one
	 * shared client.
	 */
	private static void configure(OkHttpClient.Builder okHttpClientBuilder) {
	
	}

	public static synchronized NetworkingUtil getInstance() 
	{ 
		if (instance == null) 
			instance = new NetworkingUtil();

		return instance;
	}

	private OkHttpClient createClient() {

		// Follows redirects, including those that switch between http and https.
		OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
				.followRedirects(true)
				.followSslRedirects(true);

		configure(okHttpClientBuilder);

		OkHttpClient okHttpClient = okHttpClientBuilder.build();
		return okHttpClient;
	}
	
	/**
	 * The casts on keys and values run before the try block, so a map with non-String entries
	 * throws ClassCastException to the caller instead of giving an error response.
	 */
	IAMNetworkResponse postFormWithHeaders(String url, Map params, Map headers) {
		IAMNetworkResponse networkResponse = new IAMNetworkResponse();

		FormBody.Builder formBuilder = new FormBody.Builder();

		if(params != null) {
			Set<Map.Entry> entrySet = params.entrySet();

			for(Map.Entry entry : entrySet){
				formBuilder.add((String)entry.getKey(), (String)entry.getValue());
			}
		}

		Headers.Builder headersBuilder = new Headers.Builder();
		if(headers != null){
			Set<Map.Entry> entrySet =  headers.entrySet();
			for(Map.Entry entry : entrySet){
				headersBuilder.add((String)entry.getKey(), (String)entry.getValue());
			}
		}

		FormBody formBody = formBuilder.build();
		Headers headerParams = headersBuilder.build();

		Request request = new Request.Builder()
				.url(url)
				.headers(headerParams)
				.post(formBody)
				.build();

		try {
			okhttp3.Response response = client.newCall(request).execute();
			// The body is parsed as JSON whatever the HTTP status, so an error reply with a JSON
			// body still counts as success. A non-JSON body throws and is reported as
			// NETWORK_ERROR.
			JSONObject jsonObjectResponse = new JSONObject(response.body().string());
			networkResponse.setHeaders(response.headers());
			networkResponse.setSuccess(true);
			networkResponse.setData(jsonObjectResponse);
			networkResponse.setErrorCode(IAMErrorCodes.OK);
		}catch(SSLException ex) {
			networkResponse.setSuccess(false);
			networkResponse.setException(ex);
			networkResponse.setErrorCode(IAMErrorCodes.SSL_ERROR);
		}
		catch (Exception ex) {
			networkResponse.setSuccess(false);
			networkResponse.setErrorCode(IAMErrorCodes.NETWORK_ERROR);
			networkResponse.setException(ex);
		}
		return networkResponse;
	}
}
