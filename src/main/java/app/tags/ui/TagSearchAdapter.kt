/*
 * Shows tag search results in a RecyclerView list with a load-more footer. Each row displays the
 * tag name with the current query's first match styled, and a tap passes that row's Tags item to
 * the OnTagSelectedListener. The footer is given an 80dp height while a load is running and
 * collapsed to zero height otherwise. Call setQuery before rows are bound, because binding reads
 * the stored query.
 */
package app.tags.ui

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.support.R
import com.zoho.support.util.AppUtils
import com.zoho.evvevel.resources.FontManager
import com.zoho.evvevel.components.CustomSpan
import java.util.Locale
import loadmore.LoadMoreAdapter
import app.tags.Tags
import app.locale2.ThemeHelper

class TagSearchAdapter(
    recyclerView: RecyclerView,
    recyclerViewLayoutManager: RecyclerView.LayoutManager,
    onLoadMoreListener: LoadMoreAdapter.LoadMoreItemsListener,
    private val tagsListener: OnTagSelectedListener
) : LoadMoreAdapter(recyclerView, recyclerViewLayoutManager, onLoadMoreListener) {

    private var query = ""


    init {
        // The footer is enabled from the start, but bindLoadMoreHolder still collapses it unless
        // isLoading is also true.
        showLoadMore = true

    }

    companion object {

        /**
         * Converts 80dp to pixels and assigns the params back so the view re-lays out.
         */
        private fun setFixedHeight(holder: RecyclerView.ViewHolder) {
            val layoutParams = holder.itemView.layoutParams
            layoutParams.height = AppUtils.dpToPx(80f)
            layoutParams.width = layoutParams.width
            holder.itemView.layoutParams = layoutParams
        }

        private fun onItemClicked (adapter: TagSearchAdapter, position: Int, view: View) {
           // The position is the one captured when the row was bound, and the item at that
           // position must be a Tags.
           adapter.tagsListener.onTagSelected(adapter.items[position] as Tags)
        }
    }

    fun setQuery(query : String?){
        // The non-null assertion means passing null throws a NullPointerException.
        this.query = query!!
    }

    // Bolds and tints the first case-insensitive occurrence of the search query.
    private fun highlightMatch(text: String, searchQuery: String): SpannableString {
        val spannable = SpannableString(text)
        // Example: text "Billing" with query "ILL" lowercases to a match at index 1, so both spans
        // cover characters 1 to 4.
        if (text.lowercase(Locale.ROOT).contains(
                searchQuery.lowercase(Locale.ROOT)
            )) {
            val index = text.lowercase(Locale.ROOT).indexOf(
                searchQuery.lowercase(Locale.ROOT),
                0
            )
            spannable.setSpan(CustomSpan(FontManager.Font.MEDIUM), index, index + searchQuery.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(ThemeHelper.getAccentColor()), index, index + searchQuery.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    override fun bindLoadMoreHolder(holder: RecyclerView.ViewHolder) {
        if (isLoading && showLoadMore) {
            holder.itemView.visibility = View.VISIBLE
            // The fixed height is applied on the next layout pass. The listener removes itself
            // first so it fires only once.
            if (holder.itemView.layoutParams.height != AppUtils.dpToPx(80f))
                holder.itemView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        holder.itemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        setFixedHeight(holder)
                    }
                })
        } else {
            val layoutParams = holder.itemView.layoutParams
            // A zero height keeps the footer in the list but makes it take no space.
            layoutParams.height = 0
            layoutParams.width = layoutParams.width
            holder.itemView.layoutParams = layoutParams
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as TagHolder
       ( h as TagHolder).textView.text = highlightMatch((items[position] as Tags).tagName, query)
        // The listener is set again on every bind so that the captured position matches the
        // current row.
        h.textView.setOnClickListener {
            onItemClicked(this, position, it)
        }
    }

    override fun onCreateItemViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return TagHolder(LayoutInflater.from(parent.context).inflate(R.layout.tag_search_textview, parent, false))
    }

    class TagHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView =  view.findViewById(R.id.textview)
    }

    interface OnTagSelectedListener {
        fun onTagSelected(tag:Tags)
    }
}
