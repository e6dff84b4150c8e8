/*
 * Loads the comment cursor for one feed item. It fetches from the server first when nothing is
 * stored for fdk, or when type is anything other than "feeds". Server errors and deleted items go
 * to the ApiErrorListener, and the stored cursor is still returned, possibly null or empty. The
 * cursor registers a ForceLoadContentObserver, so data changes make the loader load again.
 */
package app.feeds;

import android.content.Context;
import android.database.Cursor;
import android.os.BaseBundle;

import com.zoho.support.R;
import com.zoho.support.component.UriCursorLoader;
import com.zoho.support.network.APIException;
import com.zoho.support.util.ApiErrorListener;
import com.zoho.support.util.ApiErrorUtils;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.ZDeskAPIHandler;

import androidx.loader.content.Loader;

import java.util.HashMap;

public class FeedsLoader2 extends UriCursorLoader {
	private Loader.ForceLoadContentObserver observer;
	private String fdk;
	private String type;
	private String departmentId;
	String orgId;

    private ApiErrorListener errorHandler;

    public FeedsLoader2(Context context, String fdk, String orgId, String departmentId, String type, ApiErrorListener errorHandler) {
		super(context);
		this.orgId = orgId;
		this.fdk = fdk;
		this.departmentId = departmentId;
		observer = new Loader.ForceLoadContentObserver();
		this.type = type;
        this.errorHandler = errorHandler;
	}

	private HashMap buildParams(String fdk, String orgId,String departmentId) {
		HashMap hashMap = new HashMap();
		hashMap.put("orgId",orgId);
		hashMap.put("departmentId", departmentId);
		hashMap.put("fdk",fdk);
		hashMap.put("accessFrom", "AND");

		return hashMap;
	}

	@Override
	public Cursor loadInBackground() {

		// Fetch from the server when nothing is cached or the type is not "feeds".

		Cursor feedComments = FeedTextFormatter.queryFeedCommentsCursor(fdk);
		if(feedComments==null || feedComments.getCount()==0 || !"feeds".equals(type)) {
            BaseBundle bundle = FeedTextFormatter.submitFeedRequest(buildParams(fdk,orgId,departmentId), departmentId, ZDeskAPIHandler.INSTANCE.getUrl(658), true);
            // A null bundle reports nothing and keeps the cursor read before the request.
            if(bundle!=null) {
                if (!bundle.getBoolean("isError")) {
                    if (!bundle.getBoolean("isDeleted")) {
                        // The old cursor is closed before the re-query replaces it, so only the
                        // returned cursor stays open.
                        if (feedComments != null) feedComments.close();
                        feedComments = FeedTextFormatter.queryFeedCommentsCursor(fdk);
                    } else {
                        // A deleted item is reported as an error, and the pre-request cursor is
                        // returned unchanged.
                        errorHandler.onFailure(new APIException(AppConstants.appContext.getResources().getString(R.string.action_ticket_deleted), bundle.getString("1503")));
                    }
                } else {
                    errorHandler.onFailure(ApiErrorUtils.createApiException(bundle.getString("message"), bundle.getInt("code")));
                }
            }
		}
		if(feedComments != null) {
			// getCount fills the cursor window here on the worker thread, before the result is
			// delivered.
			feedComments.getCount();
			feedComments.registerContentObserver(observer);
		}
		return feedComments;
	}
}
