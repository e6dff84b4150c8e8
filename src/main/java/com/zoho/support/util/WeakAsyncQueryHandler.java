/*
 * Runs content provider queries, updates and deletes off the calling thread through
 * AsyncQueryHandler and sends each completion to one AsyncQueryListener. The listener is held
 * through a WeakReference, so the handler does not keep it alive; once it is gone, results are
 * dropped and query cursors closed. The helper methods all start requests with a null cookie.
 */
package com.zoho.support.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.lang.ref.WeakReference;

public class WeakAsyncQueryHandler extends AsyncQueryHandler {
    private WeakReference listenerRef;

	public WeakAsyncQueryHandler(ContentResolver contentResolver, AsyncQueryListener asyncQueryListener) {
		super(contentResolver);
		setListener(asyncQueryListener);
	}

    /**
     * Replaces any earlier listener; later completions go only to the new one.
     */
    public void setListener(AsyncQueryListener listener) {
        listenerRef = new WeakReference(listener);
    }

    public void deleteUri(Uri uri, int token) {
        // No selection is given, so the delete is limited only by the URI.
        startDelete(token, null, uri, null , null);
    }

    public void deleteUriWithToken(Uri uri, int token, String selection, String[] selectionArgs) {
        startDelete(token, null, uri, selection, selectionArgs);
    }

    public void deleteWithSelection(Uri uri, String selection, String[] selectionArgs) {
        // deleteWithSelection and updateUri both use token -1, so their completions cannot be told
        // apart by token.
        startDelete(-1, null, uri, selection, selectionArgs);
    }

    public void queryUri(int token, Uri uri, String[] projection, String selection, String[] args, String sortOrder){
        startQuery(token, null, uri, projection, selection, args, sortOrder);
    }

    public void updateUri(Uri uri, ContentValues values, String selection, String[] args) {
        startUpdate(-1, null, uri, values, selection, args);
    }

    /**
     * Delete and update completions use onAsyncResult with a null cursor. The affected row count
     * is not passed on.
     */
    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        AsyncQueryListener listener = listenerRef == null ? null : (AsyncQueryListener)listenerRef.get();
        if (listener != null) {
            listener.onAsyncResult(token, cookie,null);
        }
    }

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        AsyncQueryListener listener = listenerRef == null ? null : (AsyncQueryListener)listenerRef.get();
		if (listener != null) {
            // When a listener exists it receives the cursor and must close it.
            listener.onAsyncResult(token, cookie, cursor);
		} else if (cursor != null) {
			// With no listener left, the cursor is closed here so it is not leaked.
			cursor.close();
		}
	}

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        AsyncQueryListener listener = listenerRef == null ? null : (AsyncQueryListener)listenerRef.get();
        if (listener != null) {
            listener.onAsyncResult(token, cookie,null);
        }
    }

	public interface AsyncQueryListener {
		public void onAsyncResult(int token, Object cookie, Cursor cursor);
	}
}
