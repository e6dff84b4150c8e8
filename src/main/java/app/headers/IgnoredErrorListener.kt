package app.headers

import com.zoho.im.core.ZIMError

/** A no-op error listener for download operations where no UI feedback is needed. */
object IgnoredErrorListener : (ZIMError) -> Unit {
    /**
     * Errors are discarded, and a failed download changes nothing here.
     */
    override fun invoke(error: ZIMError) {
        // errors are ignored
    }
}
