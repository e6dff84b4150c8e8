package app.listener

import kotlinx.coroutines.flow.FlowCollector
import app.model.NestedPicklistResult
import picklist.viewmodel.SelectionResultViewModel

/** Passes each result to the matching callback, then resets [vm] for the request key. */
internal class ConfirmResultCollector(
  private val onConfirm: TicketCallback?,
  private val onCancel: TicketCallback?,
  private val vm: SelectionResultViewModel,
  private val requestKey: String
) : FlowCollector<NestedPicklistResult> {
  override suspend fun emit(value: NestedPicklistResult) {
    // The reset below runs even when the matching callback is null, so ignored cancels are cleared
    // too. A throwing callback skips it.
    if (value.confirmed) onConfirm?.onResult(value) else onCancel?.onResult(value)
    vm.resetSelection(requestKey)
  }
}
