/*
 * Runs a ContentResolver query on a background thread and manages the lifetime of the resulting
 * Cursor. The loader keeps the latest delivered cursor, closes the one it replaces, and closes it
 * again on reset. Query parameters come from the full constructor; the context-only constructor
 * leaves mUri unset.
 */
package com.zoho.support.component

import android.content.Context
import android.database.Cursor
import android.net.Uri

import androidx.loader.content.AsyncTaskLoader

open class UriCursorLoader : AsyncTaskLoader<Cursor?> {

    /**
     * Only the full constructor assigns it. With the context-only constructor it must be set
     * before a load, or loadInBackground throws when it reads the property.
     */
    lateinit var mUri: Uri
    private var projection: Array<String>? = null
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null
    private var sortOrder: String? = null

    private var cursor: Cursor? = null

    constructor(context: Context, uri: Uri, projection: Array<String>?,
                                       selection: String?, selectionArgs: Array<String>?,
                                       sortOrder: String?) : this(context) {
        this.mUri = uri
        this.projection = projection
        this.selection = selection
        this.selectionArgs = selectionArgs
        this.sortOrder = sortOrder
    }

    /**
     * Delivering first and closing afterwards lets the consumer switch to the new cursor before
     * the old one becomes unusable. Redelivering the same cursor does not close it.
     */
    override fun deliverResult(cursor: Cursor?) {
        val oldCursor = this.cursor
        this.cursor = cursor
        super.deliverResult(cursor)
        if (oldCursor != null && oldCursor !== cursor && !oldCursor.isClosed) {
            oldCursor.close()
        }
    }

    override fun loadInBackground(): Cursor? {
        val cursor = this.getContext().getContentResolver().query(this.mUri, this.projection, this.selection, this.selectionArgs, this.sortOrder)
        return cursor
    }

    override protected fun onStartLoading() {
        // Reloads when content changed since the last load or when nothing is held yet; otherwise
        // nothing is loaded or delivered here.
        if (this.takeContentChanged()) {
            this.forceLoad()
        } else if (this.cursor == null) {
            this.forceLoad()
        }

    }

    /**
     * Closes the held cursor and clears it, so the next start loads again.
     */
    override protected fun onReset() {
        super.onReset()
        val oldCursor = this.cursor
        if (oldCursor != null && !oldCursor.isClosed) {
            oldCursor.close()
        }
        this.cursor = null
    }

    constructor(context: Context) : super(context)
}
