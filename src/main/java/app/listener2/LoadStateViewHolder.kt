package app.listener2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils
import com.zoho.support.R
import com.zoho.support.component.MaterialProgressBar

class LoadStateViewHolder(private val parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.history_progress_bar_layout, parent, false)
    ) {

    private var progressBar: MaterialProgressBar = itemView.findViewById(R.id.progress_bar)

    fun bind(loadState: LoadState, retry: () -> Unit,retryOnError: Boolean) {
        progressBar.visibility=View.GONE
        progressBar.visibility=View.VISIBLE
        // The spinner stays visible only while loading.
        progressBar.isVisible = loadState is LoadState.Loading
        // While more pages remain, the feature check passes and retryOnError is false, every bind
        // that is not an error calls retry on its own, without user action.
        if(!loadState.endOfPaginationReached&&loadState !is LoadState.Error&&ViewUtils.isFeatureEnabled()&&!retryOnError){
            retry()
            progressBar.visibility=View.GONE
            progressBar.visibility=View.VISIBLE
       }


    }
}
