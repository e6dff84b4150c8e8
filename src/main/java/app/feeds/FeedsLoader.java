/*
 * Background cursor loader for one portal and department's feed. loadInBackground first resolves a
 * view key, either from the stored view table or by requesting the department feed. Then,
 * depending on the loader id, it fetches the first page (31), the next page (33, using the stored
 * more key) or nothing (32), and finally queries the local feed table. Server errors go to the
 * ApiErrorListener until detachCallback clears it.
 */
package app.feeds;

import android.content.Context;
import android.database.Cursor;
import android.os.BaseBundle;

import com.zoho.support.component.UriCursorLoader;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.ApiErrorListener;
import com.zoho.support.util.ApiErrorUtils;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.ZDeskAPIHandler;

import androidx.loader.content.Loader;

import java.util.HashMap;

class FeedsLoader extends UriCursorLoader
{

	String orgId;
	/**
	 * Registered on each returned cursor so that content changes force a reload.
	 */
	private Loader.ForceLoadContentObserver observer;
	private String departmentId;
	private int loaderId;
	private String viewKey;
	private ApiErrorListener callback;

	FeedsLoader(Context context, String orgId, String departmentId, int id, ApiErrorListener callback)
	{
		super(context);
		this.orgId = orgId;
		this.departmentId = departmentId;
		loaderId = id;
		observer = new ForceLoadContentObserver();
		this.callback = callback;

	}

	@Override
	public Cursor loadInBackground()
	{
		// Resolve the view key from the cached views, or fetch it when none is stored
		if (viewKey == null)
		{
			Cursor cursor = FeedTextFormatter.queryPortalDepartmentCursor(orgId, departmentId);
			if (cursor != null && cursor.getCount() != 0)
			{
				// viewKey is kept on the loader, so later loads on this instance skip the lookup.
				viewKey = AppUtils.getViewKey(cursor, orgId, departmentId);
				cursor.close();
			}
			else
			{
				if (cursor != null)
				{
					cursor.close();
				}
				// When no stored view exists, the department feed is requested. An error bundle is
				// reported, a null bundle is not, and both return null so the fragment shows its
				// empty state.
				BaseBundle bundle = FeedTextFormatter.postDepartmentFeed(orgId, departmentId);
				if (bundle != null && !bundle.getBoolean("isError"))
				{
					viewKey = (String) bundle.get("VIEWKEY");
				} else
				{
					if (bundle != null)
					{
						reportFailure(bundle);
					}
					return null;

				}

			}
		}


		switch (loaderId)
		{
			case 31:
				// A failed fetch is reported but does not stop the load: the local table is still
				// queried and returned below.
				BaseBundle bundle = FeedTextFormatter.submitFeedRequest(buildFeedParams(), departmentId, ZDeskAPIHandler.instance.getUrl(647),false);
				if (bundle != null && bundle.getBoolean("isError"))
				{
					reportFailure(bundle);
				}
				break;
			case 33:
				BaseBundle secondBundle = FeedTextFormatter.submitFeedRequest(buildMoreFeedParams(), departmentId, ZDeskAPIHandler.instance.getUrl(648),false);
				if (secondBundle != null && secondBundle.getBoolean("isError"))
				{
					reportFailure(secondBundle);
				}
				break;
			default:
				break;
		}


		Cursor cursor = FeedTextFormatter.queryPortalDepartmentFeed(orgId, departmentId);
		// Only the local-read loader (32) is tied to the feed details URI.
		if (loaderId == 32 && cursor != null)
		{
			cursor.setNotificationUri(getContext().getContentResolver(), SupportDatabaseContract.SupportFeedDetailsColumns.CONTENT_URI);
		}

		if (cursor != null)
		{
			// getCount forces the query to run here on the background thread before the cursor is
			// handed over.
			cursor.getCount();
			cursor.registerContentObserver(observer);
		}

		return cursor;
	}

	private HashMap buildFeedParams()
	{
		HashMap<String, String> hmap = new HashMap<>(8);
		hmap.put("orgId", orgId);
		hmap.put("viewKey", viewKey);
		hmap.put("count", "21");
		hmap.put("accessFrom", "AND");
		return hmap;
	}

	private HashMap buildMoreFeedParams()
	{
		HashMap<String, String> hmap = buildFeedParams();
		// The next-page request is the base parameters plus the stored more key.
		hmap.put("moreKey", AppUtils.getStringPref("load_More_Feed_Morekey"));
		return hmap;
	}

	private void reportFailure(BaseBundle bundle)
	{
		// A local copy keeps the null check and the call on the same reference even if
		// detachCallback runs in between.
		ApiErrorListener listener = callback;
		if (listener != null)
		{
			listener.onFailure(ApiErrorUtils.createApiException(bundle.getString("message"), bundle.getInt("code")));
		}
	}

	public void detachCallback()
	{
		callback = null;
	}
}
