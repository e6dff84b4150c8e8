/*
 * Rotates the list snapshots: current items move into oldListData and newData becomes
 * currentListData. The UI handler then refreshes, so a diff can see both versions.
 */
package com.zoho.desk.asap.databinders

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class ASAPHomeListRefreshHandler(val binder: ASAPHomeWithHeaderBinder) : (ArrayList<ZPlatformContentPatternData>) -> Unit {
    override fun invoke(
        newData: ArrayList<ZPlatformContentPatternData>
    ) {
        binder.oldListData.clear()
        binder.oldListData.addAll(binder.currentListData)
        binder.currentListData.clear()
        binder.currentListData.addAll(newData)
        binder.uiHandler?.refresh()
    }
}
