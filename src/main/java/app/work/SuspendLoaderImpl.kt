package app.work

import android.content.Context

/**
 * The device manager's loader. Nothing calls load, save or clear with data to keep, so each
 * completes without doing anything.
 */
class SuspendLoaderImpl(private val context: Context) : SuspendLoader {
    override suspend fun load(): Any? = null

    override suspend fun save(): Any? = null

    override suspend fun clear(): Any? = null
}
