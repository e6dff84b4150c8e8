package com.zoho.desk.platform.sdk.ui.classic.listview

internal class ListDataUpdater(private val owner: ListComponent) :
    Function1<ArrayList<Any>, Unit> {
    override fun invoke(arrayList: ArrayList<Any>) {
        // Replaces every item with the new list; does nothing while no adapter is set.
        owner.chipListAdapter?.run {
            items.clear()
            items.addAll(arrayList)
            this.updateItems(items, -1)
        }
    }
}
