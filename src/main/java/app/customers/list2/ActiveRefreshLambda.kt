/*
 * Runs after a channel availability check and passes true to the selection state only when the
 * fragment is attached and all department channels are available.
 */
package app.customers.list2

import ai.result.Result2
import app.chat.ChannelsAvailabilityUseCase

internal class ActiveRefreshLambda(
    private val `fragment`: CustomersListFragment,
    private val `result`: Result2<Any?>,
) {
    suspend operator fun invoke() {
        // The casts expect a Success holding an Availability and throw ClassCastException
        // otherwise.
        if (
            fragment.isAdded &&
            ((result as Result2.Success<*>).data as ChannelsAvailabilityUseCase.Availability).allDeptChannelAvailable
        ) {
            fragment.viewModel.selectionState.n(true)
        }
    }
}
