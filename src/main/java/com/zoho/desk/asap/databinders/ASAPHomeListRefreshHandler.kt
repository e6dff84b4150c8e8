package com.zoho.desk.asap.databinders

class ASAPHomeListRefreshHandler(val binder: ASAPHomeWithHeaderBinder) : (java.util.ArrayList<*>) -> Unit {
    override fun invoke(
        newData: java.util.ArrayList<*>
    ) {
        // Clearing first makes the diff baseline exactly the previous current list before the UI
        // refreshes.
        binder.oldListData.clear()
        binder.oldListData.addAll(binder.currentListData)
        binder.currentListData.clear()
        binder.currentListData.addAll(newData)
        binder.uiHandler?.refresh()
    }
}
