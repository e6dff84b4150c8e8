/*
 * A vertical RecyclerView that shows items through its own ListAdapter and passes the adapter's
 * holder attach and detach events on to a ViewAttachListener, if one is set. The constructor
 * installs the layout manager, an empty adapter and, when asked for in XML, a sticky header;
 * setItems then only swaps the adapter's data.
 */
package com.zoho.support.component.listView

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.support.R
import app.listing.StickyHeaderDecoration

class ListViewLayout : RecyclerView, ListAdapter.ItemAttachCallback {
    /**
     * Kept as ListAdapter so setItems can reach its methods without a cast.
     */
    private lateinit var adapter: ListAdapter
    constructor(context: Context, attributeSet: AttributeSet?, intDefStyle: Int) : super(context, attributeSet, intDefStyle) {
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams = params
        val a = context.obtainStyledAttributes(attributeSet, R.styleable.ListViewLayout)
        layoutManager = LinearLayoutManager(context)
        // The chevron drawable is asserted non-null, so a missing resource throws here.
        adapter = ListAdapter(ArrayList(), ContextCompat.getDrawable(context, R.drawable.chevron_right)!!)
        adapter.setItemAttachCallback(this)
        // The sticky header is added only for XML-inflated views with showHeader true.
        if (attributeSet != null && a.getBoolean(R.styleable.ListViewLayout_showHeader, false)) {
            addItemDecoration(StickyHeaderDecoration(this, adapter))
        }
        super.setAdapter(adapter)
        // The typed array is recycled only after its last read.
        a.recycle()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    fun setItems(list: ArrayList<Any>) {
        this.adapter.setItems(list)
    }

    override fun onViewAttached(holder: ViewHolder) {
        // Events that arrive before setLayoutListener are dropped rather than throwing on the
        // uninitialized property.
        if (::listener.isInitialized)
            listener.onViewAttached(holder)
    }

    override fun onViewDetached(holder: ViewHolder) {
        if (::listener.isInitialized)
            listener.onViewDetached(holder)
    }

    interface ViewAttachListener {
        fun onViewAttached(holder: ViewHolder)
        fun onViewDetached(holder: ViewHolder)
    }

    /**
     * Holds one listener; calling setLayoutListener again replaces it.
     */
    lateinit var listener: ViewAttachListener
    fun setLayoutListener(listener: ViewAttachListener) {
        this.listener = listener
    }


}
