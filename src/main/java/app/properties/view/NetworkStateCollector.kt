/*
 * Reacts to strings from a flow: for the exact, case-sensitive value "No Network" it shows a
 * sync-failure toast and clears the view model's error; other values are ignored.
 */
package app.properties.view

import com.zoho.support.R
import kotlinx.coroutines.flow.FlowCollector
import support.chips.DateFormatter

class NetworkStateCollector(
    private val fragment: PropertiesFragment,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        if (value == "No Network") {
            DateFormatter.showToast(
                fragment.requireContext(),
                fragment.getString(R.string.common_unable_to_sync_no_network)
            )
            getViewModel(fragment)?.clearError()
        }
    }
}
