/*
 * Handles the loaded list of ticket layouts. The whole list is always stored in the binder's
 * totalList. With exactly one layout there is nothing to choose, so the handler selects it, marks
 * the screen's result and goes straight on to the property editor, finishing this screen.
 * Otherwise, including when the list is empty, the rows are shown.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.os.Bundle
import com.zoho.desk.asap.api.response.Layout
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class LayoutsListResultHandler(
    private val binder: LayoutsListBinder,
    private val onLayoutsLoaded: (ArrayList<ZPlatformContentPatternData>) -> Unit
) : (ArrayList<Layout>) -> Unit {

    override fun invoke(layoutsList: ArrayList<Layout>) {
        val listToInvoke =
            ArrayList<ZPlatformContentPatternData>(layoutsList.map { ZPlatformContentPatternData(it.id, it) })
        binder.totalList.run {
            clear()
            addAll(listToInvoke)
        }

        when {
            // Reading layoutsList[0] below is in range because this branch needs exactly one
            // entry.
            listToInvoke.size == 1 -> {
                // If there is only one layout, directly return the layout to the caller screen.
                binder.navHandler?.let {
                    val result = Bundle()
                    result.putBoolean("layoutPassOnRes", true)
                    it.setResult("layoutPassOnRes", result)
                }
                // selectedLayout is set before getBundle runs, so the bundle can carry the chosen
                // layout.
                binder.selectedLayout = layoutsList[0]
                val resultBundle = binder.getBundle("onListItemClick").apply {
                    putBoolean("isLayoutFinished", true)
                }
                // "isLayoutFinished" lets the next screen know that the layout step was skipped.
                startNavigationWithResultBundleAndFinishCurrentScreen(resultBundle)
            }

            else -> {
                //Conditionally show the search
                if (! binder.isDataLoaded) {
                    // This runs only on the first load. Six layouts enable search, five or fewer
                    // do not, and the top bar is re-rendered to show or hide it.
                    binder.searchAllowed = listToInvoke.size > 5
                    binder.isDataLoaded = true
                    binder.uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
                }
                // The previous rows go to oldListData before currentListData is replaced, so both
                // lists are up to date when onLayoutsLoaded runs.
                binder.oldListData.clear()
                binder.oldListData.addAll(binder.currentListData)
                binder.currentListData.run {
                    clear()
                    addAll(listToInvoke)
                }
                onLayoutsLoaded(listToInvoke)
            }
        }
    }

    /**
     * Opens the "ticketPropertyEditorScreen" with the given bundle and finishes the current screen
     * in the same navigation step.
     */
    private fun startNavigationWithResultBundleAndFinishCurrentScreen(resultBundle: Bundle) {
        binder.navHandler?.startNavigation(
            ZPlatformNavigationData.invoke()
                .passOn()
                .passData(resultBundle)
                .add()
                .finishCurrentScreen()
                .setNavigationKey("ticketPropertyEditorScreen")
                .build()
        )
    }
}
