/*
 * Binds a flat list of EmailTemplateItem objects to rows that show each title. The sticky-header
 * adapter gets a header id and a title, both taken from each item's folder name, so items of the
 * same folder share a header. Row and chevron clicks are wired once per holder in ItemHolder's
 * init and report the holder to the callback set through setItemAttachCallback. setItems swaps the
 * whole list and redraws.
 */
package com.zoho.support.component.listView

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listing.StickyHeaderAdapter
import com.zoho.evvevel.resources.FontManager
import com.zoho.support.R
import emailtemplates.model.EmailTemplateItem

/**
 * The email templates of [ListViewLayout], grouped under sticky folder headers. A tap on a row goes
 * to onViewAttached and a tap on its chevron to onViewDetached; each row's tag is its item.
 */
class ListAdapter(private var items: ArrayList<Any>, private val chevron: Drawable) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderAdapter {

    /**
     * This is null until setItemAttachCallback runs. Taps before then do nothing because of the
     * safe calls in ItemHolder.
     */
    private var callback: ItemAttachCallback? = null

    fun setItemAttachCallback(callback: ItemAttachCallback) {
        this.callback = callback
    }

    /**
     * Keeps the list passed in by reference and redraws every row without diffing.
     */
    fun setItems(list: ArrayList<Any>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ticketemail_template_list_item, parent, false)
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every element must be an EmailTemplateItem. Anything else in the Any list throws
        // ClassCastException here and in both header methods.
        val item = items[position] as EmailTemplateItem
        (holder as ItemHolder).templateName.text = item.title
        holder.itemView.tag = item
    }

    override fun getItemCount(): Int = items.size

    /**
     * Items of the same folder get the same id: the folder name's hash, widened to Long.
     */
    override fun getHeaderId(position: Int): Long =
        (items[position] as EmailTemplateItem).templateData.folderName.hashCode().toLong()

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        HeaderHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_sticky_header, parent, false))

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as HeaderHolder).headerView.text = (items[position] as EmailTemplateItem).templateData.folderName
    }

    /**
     * The class is inner so the listeners can reach the adapter's callback and chevron.
     */
    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val templateName: TextView = itemView.findViewById(R.id.template_name)

        init {
            templateName.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
            val viewTemplate = itemView.findViewById<View>(R.id.view_template)
            viewTemplate.background = chevron
            // The chevron's own click listener consumes its taps, so they go to onViewDetached and
            // not to the row's onViewAttached.
            viewTemplate.setOnClickListener { callback?.onViewDetached(this) }
            itemView.setOnClickListener { callback?.onViewAttached(this) }
        }
    }

    class HeaderHolder(v: View) : RecyclerView.ViewHolder(v) {
        val headerView: TextView = v.findViewById<TextView>(R.id.section_title).apply {
            typeface = FontManager.getTypeface(FontManager.Font.MEDIUM)
        }
    }

    interface ItemAttachCallback {
        fun onViewAttached(holder: RecyclerView.ViewHolder)
        fun onViewDetached(holder: RecyclerView.ViewHolder)
    }
}
