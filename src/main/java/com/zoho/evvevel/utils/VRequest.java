/*
 * Sends form-encoded HTTP POST requests and wraps each result in a VResponse. A constructor
 * resolves the target URL against the VGlobals base URL and seeds the parameter maps from its
 * defaults, so VGlobals must report that request setup is done first. Callers then add or remove
 * parameters and may set an OAuth token before calling one of the send methods. Each send method
 * URL-encodes the post parameters, opens an HttpURLConnection, reads the reply (unzipping it when
 * the server marks it gzip), and stores any caught exception in requestException, which the
 * VResponse keeps in place of the result. The stream variant reports download percentages to a
 * listener when a positive expected length was given.
 */
package com.zoho.evvevel.utils;

import android.util.Log;

import com.zoho.evvevel.VGlobals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class VRequest {
	 
	/**
	 * getParams are read only by getQueryString, which feeds the log strings; postParams are what
	 * getUrlParameters encodes for every send method.
	 */
	private HashMap<String, Object> getParams = new HashMap<String, Object>();
	private HashMap<String, Object> postParams = new HashMap<String, Object>();
	public static final String TAG = "MAILAPI";
	private static final Charset CHARSET_UTF = Charset.forName("UTF-8");
	private String oAuthToken = null;
	public String url = null;
	/**
	 * Set by the send helpers when they catch an exception and passed into the VResponse, which
	 * then holds the exception and drops the result.
	 */
	Exception requestException = null;
	private final static VGlobals GLOBAL = VGlobals.getInstance();
	private OutputStreamProgressListener listener;
	/**
	 * A value of -1 turns progress reporting off; only the listener constructor sets it to
	 * anything else.
	 */
	private int fileLength=-1;
	
	public VRequest(String endUrl, boolean absoluteUrl,
			HashMap<String, Object> params) {
		// Precondition: VGlobals must report that VRequest setup is done, otherwise construction
		// fails with a RuntimeException.
		if(!GLOBAL.isVRequestSet()) throw new RuntimeException("VRequest.initialize is not yet done");
		
		url = getUrl(endUrl, absoluteUrl);
		getParams.putAll(GLOBAL.getDefaultGetParams());
		// The default parameters are also copied into postParams, so they are sent in the request
		// body.
		postParams.putAll(GLOBAL.getDefaultGetParams());
		if (params != null)
			postParams.putAll(params);
	}

public VRequest() {
		this(null, false, null);
}

	public VRequest(String endUrl, HashMap<String, Object> params) {
		this(endUrl, false, params);
	}

	public VRequest(HashMap<String, Object> params) {
		this(null, false, params);
	}

	/**
	 * No separator is added: a base of "B" and an endUrl of "/x" give "B/x". An absolute endUrl is
	 * returned unchanged, even when it is null.
	 */
	private static String getUrl(String endUrl, boolean absoluteUrl) {
		if (absoluteUrl)
			return endUrl;

		if (endUrl == null)
			return GLOBAL.getBaseUrl();

		return GLOBAL.getBaseUrl() + endUrl;
	}
	
	private String zuId;

	/**
	 * Constructors that take a zuId always treat the url as absolute, so the base URL is not
	 * prepended.
	 */
	public VRequest(String url, String zuId,
			HashMap<String, Object> params) {
		this(url, true, params);
		this.zuId = zuId;
	}

	public VRequest(String url, String zuId) {
		this(url, true, null);
		this.zuId = zuId;
	}
	
	/**
	 * Only this constructor enables progress: a positive length makes getStreamResponse call the
	 * listener after each chunk it reads.
	 */
	public VRequest(String url,String zuId, OutputStreamProgressListener listener,int length)
	{
		this(url,true,null);
		this.zuId=zuId;
		this.listener=listener;
		this.fileLength=length;
	}
	
	/**
	 * If a param series already exists with same key, new one will replace old
	 * one in hashmap and no exception will be shown.
	 * */
	public void add(String key, Object value) {
		add(key, value, false);
	}
	
	public void add(String key, Object value, boolean isGetParam) {
		// Null values, blank string values, and null or blank keys are dropped without any error;
		// they are logged only in debug builds.
		if (value == null || ((value instanceof String) && "".equals(((String) value).trim()))
				|| key == null || "".equals(key.trim())) {
			if (GLOBAL.isDebug()) {
				Log.e("Invalid APIParam", "ParamName: " + key + " ParamValue: " + value + " request :" + url);
			}
			return;
		}
		// Only the key is trimmed, so add(" id ", 5) stores "id" mapped to 5 in postParams, while
		// string values keep their spaces.
		key = key.trim();
		if (isGetParam)
			getParams.put(key, value);
		else
			postParams.put(key, value);
	}

	public Object get(String key) {
		Object value = postParams.get(key);
		// A key present in both maps resolves to its post value.
		return value != null ? value : getParams.get(key);
	}

	public void remove(String key) {
		// The GET map is touched only when the post map had no value for the key, so a key held in
		// both loses just its post entry.
		if (postParams.remove(key) == null)
			getParams.remove(key);
	}

	private String getQueryString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : getParams.entrySet()) {
			sb.append(entry.getKey());
			sb.append('=');
			sb.append(entry.getValue());
			sb.append('&');
		}
		int len = sb.length();
		// Removes the trailing '&'; values are appended without URL encoding.
		return len == 0 ? "" : sb.deleteCharAt(len - 1).toString();
	}

	public VResponse send() {
		// The encoded post parameters become the request body; getParams are not sent.
		String stringResponse = getStringResponse(getUrlParameters());
		return new VResponse(stringResponse, requestException);
	}
	
	public VResponse sendWithBody(String body){
		String stringResponse=getPostBodyStringResponse(getUrlParameters(),body);
		return new VResponse(stringResponse,requestException);
	}
	
	public VResponse sendAndGetStream() {
		ByteArrayOutputStream stream = getStreamResponse(getUrlParameters());
		return new VResponse(stream,requestException);
	}

	private String getStringResponse(String postData) {

		HttpURLConnection con = null;
		String result = null;
		DataOutputStream wr = null;
		InputStream is = null;
		try {
			URL obj = new URL(url);
			logAPI();
			con = (HttpURLConnection) obj.openConnection();
			con.setRequestMethod("POST");
			con.setConnectTimeout(60000);

			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The length is the UTF-8 byte count of postData, which getUrlParameters has already
			// URL-encoded.
			con.setRequestProperty("Content-Length", "" + Integer.toString(postData.getBytes(CHARSET_UTF).length));
			con.setRequestProperty("Content-Language", "en-US");
			con.setRequestProperty("User-Agent", GLOBAL.getUserAgent());
			con.setRequestProperty("X-App-BuildID", "" + GLOBAL.getAppBuildId());
			con.setDoOutput(true);
			con.setDoInput(true);
			if (null != oAuthToken) {
				con.setRequestProperty("Authorization", "Zoho-oauthtoken "
						+ oAuthToken);
			}
			// Send request
			wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(postData);
			wr.flush();

			is = con.getInputStream();
			String zipped= con.getContentEncoding();
			// The server signals compression only through Content-Encoding, so the raw stream is
			// wrapped before any characters are decoded.
			if(zipped!=null && zipped.equalsIgnoreCase("gzip")) is = new GZIPInputStream(is);
			StringBuilder resultb = new StringBuilder();
			final int BUFFER_SIZE = 8 * 1024;// 8 kb
			BufferedReader rd = new BufferedReader(new InputStreamReader(is),
					BUFFER_SIZE);

			String line;
			// readLine strips line terminators and each line gets '\n' back, so "a" and "b" become
			// "a\nb\n" and the trim below cuts the text to "a\nb".
			while ((line = rd.readLine()) != null) {
				resultb.append(line + '\n');
			}
			// Drop the trailing newline, if any
			if (resultb.length() > 0)
				resultb.setLength(resultb.lastIndexOf("\n"));
			rd.close();

			result = resultb.toString();
		} catch (SocketTimeoutException e) {
			// The result stays null, and the exception reaches the caller only through the
			// VResponse.
			requestException = e;
			e.printStackTrace();
		} catch (Exception e) {
			requestException = e;
			e.printStackTrace();
		} finally {
			// Both streams are closed on success and failure; a failure while closing is only
			// printed.
			try {
				if (is != null)
					is.close();
				if (wr != null)
					wr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	private String getPostBodyStringResponse(String urlParams,String body){
		try{
		   // Here the post parameters travel in the URL query string and the body argument is sent
		   // as the content.
		   URL obj = new URL(url+"?"+urlParams);
		   logAPI();
		   HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
		   conn.setRequestMethod("POST");
		   conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		   conn.setRequestProperty("Accept", "application/x-www-form-urlencoded");
		   conn.setAllowUserInteraction(false);
		   // Connect and read timeouts are 6 seconds here, against a 60-second connect timeout in
		   // the other send methods.
		   conn.setConnectTimeout(6000);
		   conn.setReadTimeout(6000);
		   // With a null body no auth, length, agent or build headers are set; the request is made
		   // with only the content headers.
		   if(body!=null){
			   if(null != oAuthToken) conn.setRequestProperty("Authorization",  "Zoho-oauthtoken " + oAuthToken);
			   conn.setRequestProperty("Content-length", "" + body.getBytes().length);
			   conn.setRequestProperty("Content-Language", "en-US");
			   conn.setRequestProperty("User-Agent", GLOBAL.getUserAgent());
			   conn.setRequestProperty("X-App-BuildID", "" + GLOBAL.getAppBuildId());
			   conn.setDoInput(true);  
			   conn.setDoOutput(true);  
			   conn.setUseCaches(false);
			   OutputStream os = conn.getOutputStream();
			   os.write(body.getBytes("UTF-8"));
			   os.close();
		   }
	    conn.connect();
		   // Any status other than 200 returns null, with the status kept in requestException.
		   if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
		   {
			   String line;
			   BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((conn.getInputStream())));
			   try {
			   StringBuilder output = new StringBuilder();
			   while ((line = responseBuffer.readLine()) != null) {
				   // Unlike getStringResponse, this keeps the trailing newline after the last
				   // line.
				   output.append(line+"\n");
			   }
			   return output.toString();
			   } finally {
			   responseBuffer.close();
			   }
		   }
		   requestException = new IOException("HTTP " + conn.getResponseCode());
	}catch (SocketTimeoutException e) {
		requestException = e;
		e.printStackTrace();
	} catch (Exception e) {
		requestException = e;
		e.printStackTrace();
	}
		return null;
	}

	private String getUrlParameters() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : postParams.entrySet()) {
			try{
				sb.append(entry.getKey());
			sb.append('=');
			// Only values are URL-encoded: key "q" with value "a b" gives "q=a+b", while keys are
			// appended as they are.
			sb.append(URLEncoder.encode(entry.getValue().toString(),"UTF-8"));
			sb.append('&');
			
		}catch (UnsupportedEncodingException e) {
			// If UTF-8 were unsupported, the raw value is appended instead, so the entry is still
			// sent.
			e.printStackTrace();
			sb.append(entry.getKey());
			sb.append('=');
			sb.append(entry.getValue());
			sb.append('&');
		}
		}
		int len = sb.length();
		return len == 0 ? "" : sb.deleteCharAt(len - 1).toString();
	}

	private String getPostParmsToLog() {
		StringBuilder sb = new StringBuilder();
		sb.append("?");
		sb.append(getQueryString().toString());
		for (Map.Entry<String, Object> entry : postParams.entrySet()) {
			sb.append(entry.getKey());
			sb.append('=');
			sb.append(entry.getValue());
			sb.append('&');
		}
		int len = sb.length();
		return len == 0 ? "" : sb.deleteCharAt(len - 1).toString();
	}
	
	/**
	 * The named keys are removed from a copy, so postParams itself is left unchanged.
	 */
	public String getPostParmsToLog(String ... uri) {
		HashMap<String, Object> postParamToLog=new HashMap<String, Object>();
		Set<String> keys=postParams.keySet();
		for(String key : keys)
			postParamToLog.put(key, postParams.get(key));
		for (String string : uri) {
			postParamToLog.remove(string);
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("?");
		sb.append(getQueryString().toString());
		// The "?" alone has length 1, so the '&' goes in only when the query string added
		// something.
		if (sb.length() > 1) sb.append('&');
		for (Map.Entry<String, Object> entry : postParamToLog.entrySet()) {
			sb.append(entry.getKey());
			sb.append('=');
			sb.append(entry.getValue());
			sb.append('&');
		}
		int len = sb.length();
		// With no parameters at all only "?" remains, and deleting it returns "".
		return len == 0 ? "" : sb.deleteCharAt(len - 1).toString();
	}

	private void logAPI() {
		if (GLOBAL.isDebug()) {
			// Logs the encoded post parameters as if they were a query string, whatever the real
			// transport.
			String logMsg = url + "?" + getUrlParameters();
			Log.d(TAG,logMsg);
		}
	}
	
	public String getRequestZuId(){
		return zuId;
	}

	public void setoAuthToken(String oAuthToken) {
		this.oAuthToken = oAuthToken;
	}
	
	private ByteArrayOutputStream getStreamResponse(String postData){
		HttpURLConnection con = null;
		int count;
		int total=0;
		int progress=0;
		ByteArrayOutputStream bos = null;
		DataOutputStream wr = null;
		InputStream is = null;
		try {
			URL obj = new URL(url);
			logAPI();
			con = (HttpURLConnection) obj.openConnection();
			con.setRequestMethod("POST");
			con.setConnectTimeout(60000);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			con.setRequestProperty("Content-Length", "" + Integer.toString(postData.getBytes(CHARSET_UTF).length));
			con.setRequestProperty("Content-Language", "en-US");
			con.setRequestProperty("User-Agent", GLOBAL.getUserAgent());
			con.setRequestProperty("X-App-BuildID", "" + GLOBAL.getAppBuildId());
			con.setDoOutput(true);
			con.setDoInput(true);
			if (null != oAuthToken) {
				con.setRequestProperty("Authorization", "Zoho-oauthtoken "
						+ oAuthToken);
			}
			// Send request
			wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(postData);
			wr.flush();

			is = con.getInputStream();
			String zipped= con.getContentEncoding();
			if(zipped!=null && zipped.equalsIgnoreCase("gzip")) is = new GZIPInputStream(is);
			
			bos = new ByteArrayOutputStream();
			final int BUFFER_SIZE = 1024;// 1 kb

			byte temp[] = new byte[BUFFER_SIZE];
			while ((count = is.read(temp)) != -1) {
				total += count;
				if(fileLength>0){
					// The 100L makes the multiplication long, so large totals cannot overflow int:
					// 512 bytes of 2048 gives 25. Progress can exceed 100 if the server sends more
					// than fileLength bytes.
					progress =(int) ((total * 100L) / (fileLength));
					// This relies on listener being non-null whenever fileLength is positive.
					listener.onProgress(progress);
				}
				bos.write(temp, 0, count);
			}
			is.close();
			
		} catch (SocketTimeoutException e) {
			requestException = e;
			e.printStackTrace();
			// Any bytes already buffered are discarded, so the VResponse gets the exception and no
			// partial data.
			bos = null;
		} catch (Exception e) {
			requestException = e;
			e.printStackTrace();
			bos = null;
		} finally {
			try {
				if (is != null)
					is.close();
				if (wr != null)
					wr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return bos;
	}
	
	public String getUrl() {
		return url;
	}
	
	
/**
 * onProgress receives a whole-number percentage of fileLength, called once for each chunk of up to
 * 1 KB that is read.
 */
public interface OutputStreamProgressListener{
	 
	 public void onProgress(int progress);
}


}
