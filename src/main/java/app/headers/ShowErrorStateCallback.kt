package app.headers

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zoho.im.core.ZIMError

/**
 * Callback invoked when a file download fails.
 *
 * Hides the progress and size-display views and reveals the file icon again.
 */
class ShowErrorStateCallback(
    private val fileSizeView: TextView,
    private val progressView: View,
    private val progressContainer: FrameLayout,
    private val fileIcon: ImageView
) : (ZIMError) -> Unit {

    /**
     * The error is not inspected. The views end as in DownloadFileCallback's catch branch, with
     * the icon visible.
     */
    override fun invoke(error: ZIMError) {
        fileSizeView.visibility = View.GONE
        progressView.visibility = View.GONE
        progressContainer.visibility = View.GONE
        fileIcon.visibility = View.VISIBLE
    }
}
