/*
 * Wraps the platform AsyncQueryHandler so query, update and delete completions all reach one
 * AsyncQueryListener.onQueryComplete, which gets a null cursor for updates and deletes. The
 * listener is held weakly and can be cleared; if it is gone when a query finishes, the handler
 * closes the cursor itself. The startXxx overloads fill in token -1, a null cookie and null
 * selection or order where they are omitted. Insert completions are not overridden and reach no
 * listener.
 */
package com.zoho.support.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.lang.ref.WeakReference;

public class ZohoSupportAsyncQueryHandler extends AsyncQueryHandler {

    /**
     * A weak reference so the handler does not keep the listener alive; the field becomes null
     * after clearQueryListener.
     */
    private WeakReference<ZohoSupportAsyncQueryHandler.AsyncQueryListener> mListener;

    public static interface AsyncQueryListener {
        void onQueryComplete(int token, Object cookie, Cursor cursor);
    }

    public ZohoSupportAsyncQueryHandler(ContentResolver cr, ZohoSupportAsyncQueryHandler.AsyncQueryListener listener) {
        super(cr);
        setQueryListener(listener);
    }

    public void setQueryListener(ZohoSupportAsyncQueryHandler.AsyncQueryListener listener) {
        mListener = new WeakReference<>(listener);
    }

    public void clearQueryListener() {
        mListener = null;
    }

    /**
     * With token -1, several default-token operations cannot be told apart in the callback.
     */
    public void startQuery(Uri uri, String[] projection) {
        startQuery(-1, null, uri, projection, null, null, null);
    }

    public void startQuery(int token, Uri uri, String[] projection) {
        startQuery(token, null, uri, projection, null, null, null);
    }

    public void startQuery(Uri uri, String[] projection, String selection) {
        startQuery(-1, null, uri, projection, selection, null, null);
    }

    public void startQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
        startQuery(-1, null, uri, projection, selection, selectionArgs, orderBy);
    }

    public void startQuery(int token, Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
        startQuery(token, null, uri, projection, selection, selectionArgs, orderBy);
    }

    public void startUpdate(Uri uri, ContentValues values)
    {
        startUpdate(-1, null, uri, values, null, null);
    }

    public void startUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        startUpdate(-1, null, uri, values, selection, selectionArgs);
    }

    /**
     * onInsertComplete is not overridden here, so an insert started through this handler notifies
     * no listener.
     */
    public void startInsert(Uri uri, ContentValues values)
    {
        startInsert(-1, null, uri, values);
    }

    public void startDelete(Uri uri) {
        startDelete(-1, null, uri, null, null);
    }
    /**
     * The request code becomes the token the listener receives in onQueryComplete.
     */
    public void startDelete(Uri uri, int reqCode) {
        startDelete(reqCode, null, uri, null, null);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

        // When there is no listener the handler owns the cursor and closes it, since nothing else
        // will.
        ZohoSupportAsyncQueryHandler.AsyncQueryListener listener = mListener == null ? null : mListener.get();
        if (listener != null) {
            listener.onQueryComplete(token, cookie, cursor);
        } else if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        // The updated row count is dropped; the listener sees a null cursor and must tell an
        // update apart from a query by its token.
        ZohoSupportAsyncQueryHandler.AsyncQueryListener listener = mListener == null ? null : mListener.get();
        if (listener != null) {
            listener.onQueryComplete(token, cookie, null);
        }
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        // As with updates, the deleted row count is dropped and the listener receives a null
        // cursor with the token.
        ZohoSupportAsyncQueryHandler.AsyncQueryListener listener = mListener == null ? null : mListener.get();
        if (listener != null) {
            listener.onQueryComplete(token, cookie, null);
        }
    }

}
