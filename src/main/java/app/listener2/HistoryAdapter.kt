/*
 * Feeds paged history entries into a RecyclerView. Each row shows an action title, its details
 * with inline HTML images, the event time, an optional date header and an optional ticket link.
 * The adapter also implements ViewPositionListener, so StickyHeaderDecoration asks it which
 * positions start a date group, which group a position belongs to, and how to fill the floating
 * header. Every row uses one layout, and most binding errors are swallowed so that a bad entry
 * leaves that row partly bound.
 */
package app.listener2

import androidx.paging.PagingDataAdapter
import android.text.Annotation
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ticket.timeline.HtmlImageGetter
import app.util.DateFormatter
import com.zoho.support.R
import com.zoho.support.view.VTextView
import historyui.HistoryListModel

class HistoryAdapter(diffUtilCallback: DiffUtil.ItemCallback<HistoryListModel>, private val recyclerView: RecyclerView, val onTicketLookUpListener: (moduleID: String) -> Unit, val onTicketIdClickListener: (ticketId: String) -> Unit) : PagingDataAdapter<HistoryListModel, RecyclerView.ViewHolder>(diffUtilCallback), ViewPositionListener {

    /**
     * When null, annotation HTML is rendered unchanged; when set, a null return from it also falls
     * back to the unchanged HTML.
     */
    private var textTransformer: ((String) -> String?)? = null

    fun setTextTransformer(transformer: ((String) -> String?)?) {
        textTransformer = transformer
    }

    // Replaces the "htmlImg" annotations of a TextView's text with the HTML they hold, rendered with images

    private fun replaceHtmlImages(textView: TextView) {
        try {
            val text = textView.text as? Spanned ?: return
            val length = text.length
            val annotations = text.getSpans(0, length, Annotation::class.java) ?: return
            if (annotations.isEmpty()) return
            // The list, starts and ends share one index, because foundValid always equals
            // indices.size when a value is stored.
            val indices = ArrayList<Annotation>(annotations.size)
            val starts = IntArray(annotations.size)
            val ends = IntArray(annotations.size)
            var foundValid = 0
            for (ann in annotations) {
                if (ann.key == "htmlImg") {
                    val s = text.getSpanStart(ann)
                    val e = text.getSpanEnd(ann)
                    // Keeps only spans whose range is ordered and inside the text, so the later
                    // replace cannot get out-of-range offsets.
                    if (s in 0..e && e <= length) {
                        indices.add(ann)
                        starts[foundValid] = s
                        ends[foundValid] = e
                        foundValid++
                    }
                }
            }
            if (foundValid == 0) return
            // Sort annotation indices by position in reverse so replacements don't shift positions
            val sortedIndices = indices.indices.sortedWith { a, b ->
                starts[b] - starts[a]
            }
            val spannable = SpannableStringBuilder(text)
            // The width lambda lets the getter size images to the space the TextView actually has.
            val getter = HtmlImageGetter(textView) { textView.availableWidth }
            for (i in sortedIndices) {
                val ann = indices[i]
                val html = ann.value ?: continue
                val transform = textTransformer
                val transformed = if (transform != null) transform(html) ?: html else html
                val imageSpan = Html.fromHtml(transformed, Html.FROM_HTML_MODE_LEGACY, getter, null)
                if (imageSpan != null) {
                    // The annotation is removed first so it does not stay attached to the inserted
                    // HTML.
                    spannable.removeSpan(ann)
                    spannable.replace(starts[i], ends[i], imageSpan)
                }
            }
            // The text is set once, after all replacements. Any exception before this leaves the
            // text as it was bound.
            textView.text = spannable
        } catch (e: Exception) {
        }
    }

    /**
     * Walks up the parents and adds up each view's horizontal padding and margins until it reaches
     * an ancestor with a positive width. For example, a TextView with padding 8+8 and margins
     * 16+16 inside a parent 1080 wide with no padding gives 1080 - 48 = 1032. If no ancestor is
     * laid out yet, it uses the screen width minus the sum, and returns null when that is not
     * positive.
     */
    private val TextView.availableWidth: Int?
        get() {
            var widthOffset = 0
            var view: View? = this
            do {
                view!!
                widthOffset += view.paddingLeft + view.paddingRight
                val lp = view.layoutParams as? ViewGroup.MarginLayoutParams
                if (lp != null) {
                    widthOffset += lp.leftMargin + lp.rightMargin
                }
                view = view.parent as? View
                if (view == null) {
                    val dm = resources?.displayMetrics
                    return dm?.widthPixels?.minus(widthOffset)?.coerceAtLeast(0)
                        ?.takeIf { it > 0 }
                }
            } while (view.width <= 0)
            return (view.width - view.paddingLeft - view.paddingRight - widthOffset).coerceAtLeast(0)
        }

    /**
     * A null item, which is a paging placeholder, counts as not starting a date group.
     */
    override fun isPositionEnabled(position: Int): Boolean {
        val bottomHeader: HistoryListModel? = getItem(position)
        return bottomHeader?.isDateVisible == true
    }

    override fun getViewType(position: Int): Int {
        return R.layout.history_sticky_header
    }

    override fun bindView(header: View, position: Int) {
        try {
            val txt = header.findViewById<VTextView>(R.id.history_date_header)
            txt.text = getItem(position)?.dateString
        } catch (e: Exception) {
        }
    }

    /**
     * Returns the nearest position at or before the given one whose item shows a date. For
     * example, if only 0 and 5 show dates, position 7 maps to 5. It returns 0 when none is found.
     */
    override fun getItemOffset(position: Int): Int {
        for (i in position downTo 0) {
            if (isPositionEnabled(i)) {
                return i
            }
        }
        return 0
    }

    val newlineChar = '\n'

    inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val actionTitle: VTextView = itemView.findViewById(R.id.history_action_title)
        private val actionDetails: VTextView =
            itemView.findViewById(R.id.history_action_details)
        private val dateHeader: TextView =
            itemView.findViewById(R.id.history_date_header)
        private val dateHeaderLayout: LinearLayout =
            itemView.findViewById(R.id.date_header_layout)
        private val actionLayout: LinearLayout =
            itemView.findViewById(R.id.history_action_layout)
        private val actionTimeDetails: VTextView =
            itemView.findViewById(R.id.history_action_time_details)
        private val ticketLookupLayout: LinearLayout =
            itemView.findViewById(R.id.ticket_lookup_layout)
        private val ticketId: VTextView = itemView.findViewById(R.id.ticket_id)
        private val ticketSubject: VTextView = itemView.findViewById(R.id.ticket_subject)

        fun bind(
            historyDetails: HistoryListModel,
            @Suppress("unused")
            holder: HistoryViewHolder
        ) {
            // An item with all four fields null hides both sections, so a recycled row shows
            // nothing from its previous item.
            if (historyDetails.isDateVisible == null && historyDetails.actionDetail == null && historyDetails.actionTitle == null && historyDetails.dateString == null) {
                actionLayout.visibility = View.GONE
                dateHeaderLayout.visibility = View.GONE
                return
            }
            var actionDetails = historyDetails.actionDetail
            // At most one newline is removed from each end. For a one-character "\n", the first
            // branch calls subSequence(1, 0), which throws, and the catch keeps the text
            // unchanged.
            try {//this code will remove starting and trailing newline from the actiondetails
                val actionText = historyDetails.actionDetail
                actionText?.let {
                    if (it.isNotEmpty()) {
                        if (it[0] == newlineChar && it[it.length - 1] == newlineChar) {
                            actionDetails = SpannableString(actionText.subSequence(1, it.length - 1))
                        } else if (it[0] == newlineChar) {
                            actionDetails = SpannableString(actionText.subSequence(1, it.length))
                        } else if (it[it.length - 1] == newlineChar) {
                            actionDetails = SpannableString(actionText.subSequence(0, it.length - 1))
                        }
                    }
                }
            } catch (ex: Exception) {
            }
            actionLayout.visibility = View.VISIBLE
            actionTitle.text = historyDetails.actionTitle
            val eventTime = historyDetails.eventTime
            if (eventTime?.contains(" ,isRawStringForToday") == true) {
                // 21 is the length of " ,isRawStringForToday", so this removes the last 21
                // characters before formatting the remaining time as relative to now.
                val needTimeDetails = eventTime.substring(0, eventTime.length - 21)
                actionTimeDetails.text = DateFormatter.getTimeAgo(needTimeDetails, itemView.context)
            } else {
                actionTimeDetails.text = historyDetails.eventTime
            }
            actionTitle.setTextIsSelectable(true)
            this.actionDetails.setTextIsSelectable(true)
            // A null detail does not equal 0 here, so it takes the visible branch and sets null
            // text.
            if (actionDetails?.length == 0) {
                this.actionDetails.visibility = View.GONE
            } else {
                this.actionDetails.visibility = View.VISIBLE
                this.actionDetails.text = actionDetails
                replaceHtmlImages(this.actionDetails)
            }
            if (historyDetails.isDateVisible == true) {
                dateHeaderLayout.visibility = View.VISIBLE
                dateHeader.text = historyDetails.dateString
            } else {
                dateHeaderLayout.visibility = View.GONE
                // The text is cleared as well because holders are reused for other items.
                dateHeader.text = ""
            }
            val ticket = historyDetails.ticket
            if (ticket == null) {
                ticketLookupLayout.visibility = View.GONE
            } else {
                ticketLookupLayout.visibility = View.VISIBLE
                ticketId.text = ticket.ticketId
                ticketSubject.text = ticket.subject
                // A subject tap passes the module id, while a tap or long press on the id passes
                // the ticket id. The long press returns true to consume the event.
                ticketSubject.setOnClickListener(View.OnClickListener { onTicketLookUpListener(ticket.moduleId) })
                ticketId.setOnClickListener(View.OnClickListener { onTicketIdClickListener(ticket.ticketId) })
                ticketId.setOnLongClickListener {
                    onTicketIdClickListener(ticket.ticketId)
                    true
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // A null item, which is a placeholder, returns without binding, so a reused holder
            // keeps its old contents. Any bind exception is swallowed the same way.
            val historyData = getItem(position) ?: return
            val historyViewHolder = holder as HistoryViewHolder
            historyViewHolder.bind(historyData, historyViewHolder)
        } catch (e: Exception) {
        }
    }

    /**
     * The date header lives inside each row as well. Its visibility is switched in bind, so every
     * view type gets the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.history_date_header_layout, parent, false)
        return HistoryViewHolder(view)
    }
}
