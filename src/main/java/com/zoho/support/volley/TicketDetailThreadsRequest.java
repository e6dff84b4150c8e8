/*
 * Volley request whose parsing depends on the id tag passed in. It decodes the body as UTF-8 text
 * and then does one of two things: syncs it into the content provider (threads, comments, a ticket
 * record, one thread's content), or reads an API status into the caller's bundle (comment update
 * and delete, spam marking, follower changes). The bundle given to the constructor is filled or
 * replaced during parsing and finally delivered to the listener as the successful result. A
 * read_status id skips all parsing and delivers the bundle as passed in. Some branches change
 * local data once the API reports no error, and follower branches turn an error into a Volley
 * error instead.
 */
package com.zoho.support.volley;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zoho.support.io.XmlParseAndPersistHandler;
import com.zoho.support.parser.SingleThreadJsonParser;
import app.daltano.CommentSyncParser;
import app.daltano.ThreadSyncHandler;
import com.zoho.support.parser.TicketRecordParser;
import com.zoho.support.parser.XMLParser;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.APIUtility;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DebugUtils;
import com.zoho.support.util.TicketUtility;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TicketDetailThreadsRequest extends Request<Bundle>
{

	private final Response.Listener<Bundle> mListener;
	private Response.ErrorListener mErrorListener;
	/**
	 * Carries the caller's values in and the parsed outcome out. Several branches replace it with
	 * the bundle returned by APIUtility.parseResponse, and keys such as commentId or id are then
	 * read from that returned bundle.
	 */
	private Bundle mStatusBundle;
	/**
	 * Selects the branch in parseNetworkResponse. An id matching no case delivers the bundle
	 * unchanged.
	 */
	private String id;

	public TicketDetailThreadsRequest(int method, String url,
			Response.Listener<Bundle> listener, Response.ErrorListener errorListener,
			String id, Bundle bundle)
	{
		super(method, url, errorListener);
		this.id = id;
		DebugUtils.logd("URL VOLLEY:", url + "");
		mStatusBundle = bundle;
		mListener = listener;
		mErrorListener = errorListener;
	}

	/**
	 * Volley calls this on its network dispatcher thread, so the provider writes here run off the
	 * main thread. The returned Response decides whether the listener or the error listener is
	 * called.
	 */
	@Override
	protected Response<Bundle> parseNetworkResponse(NetworkResponse response)
	{
		try
		{
			if (!"read_status".equals(id))
			{
				String jsonResponse = new String(response.data, "UTF-8");

				XmlPullParser parser = null;
				XmlParseAndPersistHandler parseAndPersistHandler = null;
				// Byte stream over the re-encoded body, consumed by AppUtil.getResponseString in
				// the status branches.
				ByteArrayInputStream inputStream = new ByteArrayInputStream(
						jsonResponse.getBytes(Charset.forName("UTF-8")));

				switch (id)
				{
					// The thread list (with each scheduled draft's schedule), parsed by the thread
					// parser of the current schema.
					case "threads":
						new ThreadSyncHandler(mStatusBundle).applyResponseText(jsonResponse, AppConstants.appContext
								.getContentResolver());
						break;
					case "comments":
						// Raw body is kept in the bundle so the listener can still read it after
						// the sync.
						mStatusBundle.putString("response", jsonResponse);
						new CommentSyncParser(mStatusBundle).applyResponseText(jsonResponse, AppConstants.appContext
								.getContentResolver());
						break;
					case "downloadticketbycaseid":
						TicketRecordParser recordParser = new TicketRecordParser(
								mStatusBundle);
						recordParser.parseAndPersist(jsonResponse, AppConstants.appContext
								.getContentResolver());
						// Tells observers of the support request URI to reload once the record is
						// persisted.
						AppConstants.appContext
								.getContentResolver()
								.notifyChange(ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI, null);
						break;
					case "thread_content":
						SingleThreadJsonParser threadJsonParser = new SingleThreadJsonParser(
								mStatusBundle);
						// The parser's returned bundle replaces the one passed in and becomes the
						// delivered result.
						mStatusBundle = threadJsonParser.parseAndPersist(jsonResponse, AppConstants.appContext
								.getContentResolver());
						break;
					case "updateAComment":
						mStatusBundle = APIUtility.parseResponse(AppUtil
								.getResponseString(inputStream), mStatusBundle);
						break;
					case "deleteAComment":
						mStatusBundle = APIUtility.parseResponse(AppUtil
								.getResponseString(inputStream), mStatusBundle);
						// The local comment row is removed only after the server reports success,
						// matched on both comment id and case id.
						if (!mStatusBundle.getBoolean("isError"))
						{
							AppConstants.appContext
									.getContentResolver()
									.delete(ZohoSupportContract.SupportCommentsEntity.CONTENT_URI,
											"COMMENTID = ? AND CASEID = ? ",
											new String[] { mStatusBundle.getString("commentId"), mStatusBundle.getString("entityId") });
						}
						break;
					case "markAsSpam":
						mStatusBundle = APIUtility.parseResponse(AppUtil.getResponseString(inputStream), mStatusBundle);

						if (!mStatusBundle.getBoolean("isError"))
						{
							// This local id shadows the field of the same name. It is the ticket
							// id from the parsed bundle, used to drop the ticket's custom-view
							// links and related data.
							String id = mStatusBundle.getString("id");
							TicketUtility.deleteCustomViewTicketRelation(id);
							TicketUtility.deleteTicketRelatedData(id);
						}

						break;
					case "updateFollowersId":
						int statuscode = response.statusCode;
						// HTTP status is stored as text before parsing, e.g. 200 becomes "200".
						mStatusBundle.putString("STATUSCODE", statuscode + "");
						mStatusBundle = APIUtility.parseResponse(AppUtil
								.getResponseString(inputStream), mStatusBundle);
						if (mStatusBundle.getBoolean("isError"))
						{
							// On error a "403" error response is returned instead of the
							// bundle.
							return Response.error(new VolleyError(
									"403"));
						}
						break;
					case "addFollowers":
						mStatusBundle.putString("STATUSCODE", response.statusCode + "");
						mStatusBundle = APIUtility.parseResponse(AppUtil
								.getResponseString(inputStream), mStatusBundle);
						// Marker telling the listener which follower action produced the bundle;
						// the remove branch sets its own.
						mStatusBundle.putBoolean("Is_Add_Follower", true);
						if (mStatusBundle.getBoolean("isError"))
						{
							return Response.error(new VolleyError(
									"403"));
						}
						break;
					case "removeFollowers":
						mStatusBundle.putString("STATUSCODE", response.statusCode + "");
						mStatusBundle = APIUtility.parseResponse(AppUtil
								.getResponseString(inputStream), mStatusBundle);
						mStatusBundle.putBoolean("Is_Remove_Follower", true);
						if (mStatusBundle.getBoolean("isError"))
						{
							return Response.error(new VolleyError(
									"403"));
						}
						break;
				}

				parser = XMLParser.newParser(inputStream);
				if (parseAndPersistHandler != null)
				{
					Bundle resultBundle = parseAndPersistHandler
							.parseAndPersist(parser, AppConstants.appContext
									.getContentResolver());
					if (resultBundle != null
							&& resultBundle.getBoolean("isError"))
					{
						String errCode = resultBundle.getString("code");
						if ("4861".equals(errCode) || "4401".equals(errCode))
						{
							mErrorListener.onErrorResponse(new VolleyError(errCode));
						}
					}
				}
			}

		}
		catch (UnsupportedEncodingException | XmlPullParserException e)
		{
			e.printStackTrace();
		}
		// Reached by every branch that does not return early, and after a caught encoding or XML
		// exception, so the listener still gets the bundle in its current state. Cache headers
		// come from the response.
		return Response.success(mStatusBundle, HttpHeaderParser.parseCacheHeaders(response));
	}

	/**
	 * Volley calls this on the main thread by default, passing the bundle from
	 * parseNetworkResponse.
	 */
	@Override
	protected void deliverResponse(Bundle response)
	{
		mListener.onResponse(response);
	}

}
