/*
 * Turns a loaded product list into content rows for the lookup bottom sheet, appending them to a
 * result list shared across calls, and then hands them to the binder's success path.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.text.TextUtils
import com.zoho.desk.asap.api.response.Product
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class ProductsListHandler(
    private val binder: AddEditTicketLookupBottomSheetBinder,
    private val results: ArrayList<ZPlatformContentPatternData>,
    private val onSuccess: (Any?) -> Unit,
    private val onFailure: (Any?) -> Unit
) : (ArrayList<Product>, String?) -> Unit {
    override fun invoke(list: ArrayList<Product>, prvQuery: String?) {
        // With searchString "ph", a response for query "p" is dropped and neither callback runs.
        if (TextUtils.isEmpty(binder.searchString) || binder.searchString == prvQuery) {
            list.forEach {
                results.add(
                    ZPlatformContentPatternData(
                        it.id,
                        it.productName,
                        if (binder.isSelected(it.id)) "selectedCell" else null
                    )
                )
            }
            // The flag is true only when searchString is null, not when it is empty.
            binder.invokeSuccess(binder.searchString == null, results, onSuccess, onFailure)
        }
    }
}
