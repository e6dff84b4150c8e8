/*
 * Supplies paging load-state rows, giving each LoadStateViewHolder the retry callback and the
 * retryOnError flag on every bind.
 */
package app.listener2

import android.view.ViewGroup
import androidx.paging.LoadState

class HistoryLoadStateAdapter(
    private val retry: () -> Unit,private val retryOnError:Boolean
) : androidx.paging.LoadStateAdapter<LoadStateViewHolder>() {

    override fun onBindViewHolder(holder: LoadStateViewHolder, loadState: LoadState) {
        holder.bind(loadState, retry,retryOnError)
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): LoadStateViewHolder {
        return LoadStateViewHolder(parent)
    }
}
