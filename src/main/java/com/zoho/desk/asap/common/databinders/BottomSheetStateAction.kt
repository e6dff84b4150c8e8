/*
 * A callback that, only when the binder's sheet was dragged, stores sheetState as current and
 * clears the dragged flag.
 */
package com.zoho.desk.asap.common.databinders

class BottomSheetStateAction(private val binder: ZDPBottomSheetPickListBinder, private val sheetState : Int): () -> Unit {
    override fun invoke() {
        binder.apply {
            if (isSheetDragged) {
                currentBottomSheetState = sheetState
                isSheetDragged = false
            }
        }
    }
}
