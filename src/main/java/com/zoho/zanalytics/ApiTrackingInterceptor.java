/*
 * Wraps an HttpURLConnection so that its request is timed through the analytics API tracker.
 * preConnect must run before the request is made; it records the start and keeps the connection.
 * postConnect then reports the response code, or 1000 if reading it throws. Requests to the
 * analytics proxy hosts are skipped, and for those postConnect does nothing.
 */
package com.zoho.zanalytics;

import com.zoho.zanalytics.corePackage.EngineFailure;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class ApiTrackingInterceptor {
	/**
	 * Status reported when reading the response code throws.
	 */
	private static final int JANALYTICS_ERROR_CODE = 1000;
	private String startTime = null;
	private HttpURLConnection connection = null;
	
	/* Base URLs whose requests are never tracked */
	private static List<String> baseUrlExcludeList = new ArrayList<String>();
	
	/**
	 * The prefix list is static, so each new instance appends the same four prefixes again.
	 */
	public ApiTrackingInterceptor(){
		baseUrlExcludeList.add("https://jproxy.zoho.com/");
		baseUrlExcludeList.add("https://jproxy.localzoho.com/");
		baseUrlExcludeList.add("https://jproxyv2.localzoho.com/");
		baseUrlExcludeList.add("https://prejproxy.zoho.com/");
	}
	
	/**
	 * A null connection is ignored, while a connection without a URL or method fails. An excluded
	 * prefix returns before startTime is set, which turns postConnect into a no-op.
	 */
	public void preConnect(final HttpURLConnection connection) throws EngineFailure {
		
		if(connection == null){
			return;
		}
		
		if((connection.getURL() == null) || (connection.getRequestMethod() == null)){
			throw new EngineFailure("Connection URL and request method cannot be null");
		}
		
		for(String baseDomain : baseUrlExcludeList){
			if(connection.getURL().toString().startsWith(baseDomain)){
				return;
			}
		}
		
		this.connection = connection;
		// startTime is the tracker's id for this call; it can be null, and in that case
		// postConnect reports nothing.
		startTime = ZAnalyticsApiTracker.startTrackApi(connection.getURL().toString(),connection.getRequestMethod());
	}
	
	public void postConnect(){

		if((connection == null) || (startTime == null)){
			return;
		}
		
		try {
			// getResponseCode can block and can throw IOException; either failure is reported as
			// code 1000 in the catch below.
			final int responseCode = connection.getResponseCode();
			// both branches send the response code as the status
			if (responseCode == HttpURLConnection.HTTP_OK) {
			
				// request success
				ZAnalyticsApiTracker.endTrackApi(startTime, responseCode + "");
			
			} else {
				ZAnalyticsApiTracker.endTrackApi(startTime, responseCode + "");
			}
		} catch (final Exception e) {
			ZAnalyticsApiTracker.endTrackApi(startTime, JANALYTICS_ERROR_CODE + "");
		}

	}
	
}
