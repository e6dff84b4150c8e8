package app.headers

import com.zoho.im.core.ZIMError

/** A no-op error listener for download operations where no UI feedback is needed. */
object SilentErrorListener : (ZIMError) -> Unit {
    /**
     * Every error is dropped, so callers get no failure signal.
     */
    override fun invoke(error: ZIMError) {
        // errors are ignored
    }
}
