package app.listener

import kotlinx.coroutines.flow.FlowCollector
import app.model.SelectionResult
import picklist.viewmodel.SetSelectionViewModel

/** Passes each result to the matching callback, then resets [vm] for the request key. */
internal class SelectionResultCollector(
  private val onConfirm: RecordCallback?,
  private val onCancel: RecordCallback?,
  private val vm: SetSelectionViewModel,
  private val requestKey: String
) : FlowCollector<SelectionResult> {
  override suspend fun emit(value: SelectionResult) {
    // The reset below runs even when the matching callback is null, so ignored cancels are cleared
    // too. A throwing callback skips it.
    if (value.confirmed) onConfirm?.onRecord(value) else onCancel?.onRecord(value)
    vm.resetSelection(requestKey)
  }
}
