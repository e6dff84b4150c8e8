/*
 * Keeps one Volley request queue for the app, created on the first getInstance call from the
 * application context, with Volley debug logging turned off.
 */
package com.zoho.support.volley;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.zoho.support.util.AppConstants;

public class VolleySingleton
{
	private static VolleySingleton sInstance = null;
	private RequestQueue mRequestQueue;

	private VolleySingleton(){
		
		// Using the application context keeps the queue from holding on to any activity.
		mRequestQueue = Volley.newRequestQueue(AppConstants.appContext);
		VolleyLog.DEBUG = false;
		
	}

	public static VolleySingleton getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new VolleySingleton();
		}
		return sInstance;
	}
	
	public RequestQueue getRequestQueue()
	{
		return mRequestQueue;
	}

}
