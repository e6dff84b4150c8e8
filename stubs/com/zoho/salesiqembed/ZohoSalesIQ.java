package com.zoho.salesiqembed;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the live-chat engine's entry (an outside SDK that is not in this tree): only the members the
 * portal SDK calls. It starts no chat service; it only keeps what it is given.
 */
public class ZohoSalesIQ
{
	public static void init(Application application, String appKey, String accessKey, String portalId)
	{
	}

	public static void clearData(Context context)
	{
		Visitor.name = Visitor.email = Visitor.contactNumber = null;
	}

	public static class Visitor
	{
		static String name, email, contactNumber;

		public static void setName(String value)
		{
			name = value;
		}

		public static void setEmail(String value)
		{
			email = value;
		}

		public static void setContactNumber(String value)
		{
			contactNumber = value;
		}
	}
}
