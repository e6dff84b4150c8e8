package com.zoho.desk.platform.sdk.ui.fragments

internal class PairStateUpdater(private val sheet: BottomSheetFragment) :
    Function1<Pair<*, *>, Unit> {
    override fun invoke(result: Pair<*, *>) {
        // The result is stored before the panel is hidden.
        sheet.pendingResult = result
        sheet.setPanelVisible(false)
    }
}
