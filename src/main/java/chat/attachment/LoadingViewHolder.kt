/*
 * Gives a RecyclerView a row holding one progress bar, inflated from item_loading by the companion
 * create and switched on or off through setLoading.
 */
package chat.attachment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.zoho.im.sdk.R

class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {

        fun create(parent: ViewGroup): LoadingViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_loading, parent, false)
            return LoadingViewHolder(view)
        }
    }

    private val progressBar: ProgressBar = itemView.findViewById(R.id.loadingProgress)

    /**
     * Hides the bar first and shows it only when show is true, so a recycled row never keeps a
     * spinner from an earlier bind; GONE also frees its layout space.
     */
    fun setLoading(show: Boolean) {
        progressBar.visibility = View.GONE
        if (show) {
            progressBar.visibility = View.VISIBLE
        }
    }
}
