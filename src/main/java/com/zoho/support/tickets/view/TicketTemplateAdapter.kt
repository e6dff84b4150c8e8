/*
 * Binds ticket templates into a load-more RecyclerView, highlights the one matching
 * selectedTemplateId and forwards taps to a TemplateListener. Each holder keeps the template it
 * last bound. A row tap reports that template's id, and the view-template button reports the
 * template object itself. selectById lets a caller refresh one item by id.
 */
package com.zoho.support.tickets.view

import loadmore.LoadMoreAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.support.R
import com.zoho.support.view.VTextView
import com.zoho.support.tickets.domain.model.TicketTemplates as TicketTemplate
import app.locale2.ThemeHelper

class TicketTemplateAdapter(
    private val selectedTemplateId: Long,
    private val recyclerView: RecyclerView,
    private val layoutManager: LinearLayoutManager,
    loadMoreListener: LoadMoreAdapter.LoadMoreItemsListener,
    private val templateListener: TemplateListener
) : LoadMoreAdapter(recyclerView, layoutManager, loadMoreListener) {

    /**
     * The list starts in the loading state, with more items expected.
     */
    init {
        hasMoreItems = true
        showLoadMoreProgress = true
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TemplateViewHolder) {
            val ticketTemplate = items[position] as TicketTemplate
            // A template with layoutId -1 is never highlighted. With selectedTemplateId 7, a
            // template of id 7 and layoutId -1 takes the plain colour.
            if (ticketTemplate.layoutId != -1L && ticketTemplate.id == selectedTemplateId) {
                holder.nameView.setTextColor(ThemeHelper.getThemeColor(R.attr.selectedTextColor))
                holder.itemView.isSelected = true
            } else {
                holder.nameView.setTextColor(holder.itemView.resources.getColor(R.color.template_item_text))
                holder.itemView.isSelected = false
            }
            // Holders are recycled, so the template is replaced on each bind before any click
            // reads it.
            holder.template = ticketTemplate
            holder.nameView.set(ticketTemplate.name)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.ticket_template_item, parent, false)
        return TemplateViewHolder(inflate)
    }

    inner class TemplateViewHolder(templateView: View) : RecyclerView.ViewHolder(templateView), View.OnClickListener {

        val nameView: VTextView = templateView.findViewById(R.id.template_name)
        private val viewTemplateButton: LinearLayout = templateView.findViewById<LinearLayout>(R.id.view_template)
            .apply { setOnClickListener { templateListener.onTemplateDetailsClicked(template) } }
        var template: TicketTemplate? = null

        init {
            templateView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // A holder that was never bound reports id 0.
            templateListener.onTemplateItemClicked(template?.id ?: 0L)
        }
    }

    fun selectById(id: Long) {
        try {
            // single throws when no item, or more than one item, has this id, and the cast throws
            // for a non-template item. Either way the exception is swallowed and nothing is
            // updated.
            val item = items.single { (it as TicketTemplate).id == id }
            updateItem(item)
        }catch (e : Exception){}
    }

    interface TemplateListener {
        fun onTemplateDetailsClicked(template: TicketTemplate?)
        fun onTemplateItemClicked(id: Long)
    }

}
