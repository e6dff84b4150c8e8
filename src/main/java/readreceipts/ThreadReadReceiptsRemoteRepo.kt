/*
 * Keeps one process-wide RemoteFetcher for read receipts, created by the first getOrCreate with
 * double-checked locking and dropped by clear; it declares no members of its own.
 */
package readreceipts

import android.content.Context
import app.receipts2.ReadReceiptParser as ThreadReadReceiptsParser
import app.data3.RemoteFetcher

class ThreadReadReceiptsRemoteRepo private constructor(context: Context, parser: ThreadReadReceiptsParser) : RemoteFetcher(context, parser) {

    companion object {
        @Volatile
        private var instance: ThreadReadReceiptsRemoteRepo? = null

        fun getOrCreate(context: Context, parser: ThreadReadReceiptsParser) =
            instance ?: synchronized(this) {
                // Only the first context and parser are kept; a later call with different ones
                // gets the existing instance.
                instance ?: ThreadReadReceiptsRemoteRepo(context, parser).also { instance = it }
            }

        // Clears the cached instance
        fun clear() {
            instance = null
        }
    }

}
