package app.listener

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import picklist.viewmodel.SetSelectionViewModel

/**
 * Observes selection results that [SetSelectionViewModel] publishes for a request key.
 */
object SelectionSheetBinder {
  /** Observe with confirm callback only. Cancel is ignored. */
  @JvmStatic
  fun observe(
    lifecycleOwner: LifecycleOwner,
    selectionSheetVM: SetSelectionViewModel,
    requestKey: String,
    callback: RecordCallback
  ) = observeWithCallbacks(lifecycleOwner, selectionSheetVM, requestKey, onConfirm = callback, onCancel = null)

  /** Observe with both confirm and cancel callbacks. */
  @JvmStatic
  fun observeWithCallbacks(
    lifecycleOwner: LifecycleOwner,
    selectionSheetVM: SetSelectionViewModel,
    requestKey: String,
    onConfirm: RecordCallback?,
    onCancel: RecordCallback?
  ) {
    // Collection is tied to the owner's lifecycle scope and ends when that scope is cancelled.
    // Each call launches its own collector, so repeated calls for one request key add collectors.
    lifecycleOwner.lifecycleScope.launch {
      selectionSheetVM.observe(requestKey).filterNotNull().collect(SelectionResultCollector(onConfirm, onCancel, selectionSheetVM, requestKey))
    }
  }
}
