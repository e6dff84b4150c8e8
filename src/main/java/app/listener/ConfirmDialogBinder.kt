package app.listener

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import picklist.viewmodel.SelectionResultViewModel

/**
 * Observes confirm/cancel results that [SelectionResultViewModel] publishes for a request key.
 */
object ConfirmDialogBinder {
  /** Observe with confirm callback only. Cancel is ignored. */
  @JvmStatic
  fun observe(
    lifecycleOwner: LifecycleOwner,
    vm: SelectionResultViewModel,
    requestKey: String,
    onConfirm: TicketCallback
  ) = observeWithCallbacks(lifecycleOwner, vm, requestKey, onConfirm = onConfirm, onCancel = null)

  /** Observe with both confirm and cancel callbacks. */
  @JvmStatic
  fun observeWithCallbacks(
    lifecycleOwner: LifecycleOwner,
    vm: SelectionResultViewModel,
    requestKey: String,
    onConfirm: TicketCallback?,
    onCancel: TicketCallback?
  ) {
    // Collection is tied to the owner's lifecycle scope and ends when that scope is cancelled.
    // Each call launches its own collector, so repeated calls for one key add collectors.
    lifecycleOwner.lifecycleScope.launch {
      vm.observe(requestKey).filterNotNull().collect(ConfirmResultCollector(onConfirm, onCancel, vm, requestKey))
    }
  }
}
