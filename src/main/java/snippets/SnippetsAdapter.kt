package snippets

import android.database.Cursor
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.RecyclerView
import app.model4.Snippet
import loadmore.LoadMoreAdapter
import com.zoho.support.R
import com.zoho.support.component.RoundedBorderedImageView
import com.zoho.support.util.AppUtils
import media.AgentCache
import listener.OnSnippetClickListener
import analytics.Analytics

/**
 * Adapter for snippet rows on top of LoadMoreAdapter; the snippet and lead/contact cursors are
 * kept only to resolve macros in snippet content.
 */
class SnippetsAdapter(
    snippetsCursor: Cursor?,
    lead: Cursor?,
    contact: Cursor?,
    private val recyclerView: RecyclerView,
    recyclerViewLayoutManager: RecyclerView.LayoutManager,
    onLoadMoreListener: LoadMoreAdapter.LoadMoreItemsListener
) : LoadMoreAdapter(recyclerView, recyclerViewLayoutManager, onLoadMoreListener) {
    private var snippets: List<Snippet> = emptyList()
    private var lead: Cursor? = lead
    private var contact: Cursor? = contact
    private var hideAgent: Boolean = false
    private var snippetsCursor: Cursor? = snippetsCursor
    /**
     * lateinit, so a click on a row before setSnippetsCallback is called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var snippetsCallback: OnSnippetClickListener

    /**
     * One row more than there are snippets, e.g. 3 snippets give 4 rows; the last position has no
     * snippet, so onBindItemViewHolder must never receive it.
     */
    override fun getItemCount() = snippets.size + 1

    /** The row after the snippets is the load-more footer. */
    override fun getItemViewType(position: Int) = if (position == snippets.size) LoadMoreAdapter.VIEW_TYPE_LOAD_MORE else super.getItemViewType(position)

    /**
     * Inflate the respective view holder items
     *
     * @param parent View Group used to inflate the views
     * @return ViewHolder to be used
     */
    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent?.context)
        val view = inflater.inflate(R.layout.snippet_item, parent, false)
        return SnippetViewHolder(view)
    }

    /**
     * Assumes every item holder is a SnippetViewHolder and that position is below snippets.size.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        (holder as SnippetViewHolder).bind(snippets[position])
    }

    /**
     * Passes the list to the base adapter and keeps it as the displayed list
     *
     * @param list list to be used
     */
    fun updateItems(list: List<Snippet>?) {
        replaceItems(list)
        // The base adapter gets the list first; a null list then throws here.
        this.snippets = list!!
    }

    /**
     * Passes the list to the base adapter and appends it to the displayed list
     *
     * @param list list to be used
     */
    override fun addItems(list: List<*>?) {
        super.addItems(list)
        // The kept list becomes the old list plus the passed list, matching the base adapter.
        this.snippets = this.snippets + (list!! as List<Snippet>)
    }

    fun setSnippetsCallback(snippetsCallback: OnSnippetClickListener) {
        this.snippetsCallback = snippetsCallback
    }

    /**
     * View holder for the snippet items
     *
     * @property view Layout that has to bind with the view
     */
    inner class SnippetViewHolder(private val view: View) :
        RecyclerView.ViewHolder(view) {

        private val headerText: TextView = view.findViewById(R.id.snippet_header_textView)
        private val contentText: TextView = view.findViewById(R.id.snippet_content_textView)
        private val itemLayout: ConstraintLayout = view.findViewById(R.id.snippet_item_parent_layout)
        private val arrowIcon: ImageView = view.findViewById(R.id.right_arrow)
        private val agentContainer: ConstraintLayout = view.findViewById(R.id.agent_container)
        private val agentImage: RoundedBorderedImageView = view.findViewById(R.id.agent_imageView)
        private val agentName: TextView = view.findViewById(R.id.agent_name_textView)
        private val shareIcon: ImageView = view.findViewById(R.id.share_snippet_icon)
        private val snippetItemView: View = view.findViewById(R.id.snippet_item_view)

        private fun onItemClick(snippet: Snippet) {
            snippetsCallback.onItemClick(snippet)
            Analytics.trackEvent(1366)
        }

        private fun onShareClick(snippet: Snippet) {
            Analytics.trackEvent(1368)
            snippetsCallback.onShareClick(snippet)
        }

        /**
         * Used to bind data to the views
         *
         */
        fun bind(snippet: Snippet) {
            // Visibility is reset on every bind because holders are reused; the type checks below
            // may hide the container again.
            if (hideAgent){
                this.agentContainer.visibility = View.GONE
            } else {
                this.agentContainer.visibility = View.VISIBLE
            }

            arrowIcon.contentDescription = arrowIcon.context.getString(R.string.talkback_preview_snippet, snippet.snippetName)
            arrowIcon.setOnClickListener {
                onItemClick(snippet)
            }
            // A tap on the item view shares the snippet; only the arrow opens it.
            snippetItemView.setOnClickListener {
                onShareClick(snippet)
            }
            headerText.text = snippet.snippetName
            headerText.contentDescription = headerText.context.getString(R.string.talkback_snippet_name, snippet.snippetName)
            // Macros are resolved before HTML is turned into plain text, and newlines become
            // spaces, e.g. "a<br>b" shows as "a b".
            contentText.text = Html.fromHtml(resolveMacros(snippet.content)).toString().replace("\n", " ")
            // Built from the already set text, so TalkBack reads the same plain text that is
            // shown.
            contentText.contentDescription = contentText.context.getString(R.string.talkback_snippet_content, contentText.text)
            // Types other than these two leave the agent row and share icon as the reused holder
            // last had them.
            if (snippet.snippetType == "createdByMe"){
                agentContainer.visibility = View.GONE
                shareIcon.visibility = View.GONE

            } else if (snippet.snippetType == "sharedWithMe"){
                // The share icon appears only while the agent row is hidden.
                if (hideAgent) shareIcon.visibility = View.VISIBLE
                else shareIcon.visibility = View.GONE
                agentName.text = snippet.createdByName

                AgentCache.loadImage(agentImage.context, snippet.createdByName, snippet.createdByPhotoUrl, agentImage)
            }
            // paste snippet action for talkback
            ViewCompat.replaceAccessibilityAction(itemLayout, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, snippetItemView.context.getString(R.string.talkback_paste_snippet), null)

        }
    }

    /**
     * Used to resolve the macros in the content
     * @param content String value to be resolved
     * @return Resolved content
     */
    fun resolveMacros(content: String?): String? {
        try {
            // Any exception keeps the raw content, so macros stay unresolved; null content comes
            // back as null.
            return AppUtils.replaceTemplateTokens(content, snippetsCursor, lead, contact)
        } catch (e: Exception) {
            // fall back to the unresolved content
        }
        return content
    }

    /**
     * Rows already shown keep their state until they are bound again.
     */
    fun setHideAgent(hideAgent: Boolean){
        this.hideAgent = hideAgent
    }
}
