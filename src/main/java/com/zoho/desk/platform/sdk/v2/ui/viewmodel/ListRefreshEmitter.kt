/*
 * Suspends until it has emitted one Unit signal on the view model's listRefreshEvents stream.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

class ListRefreshEmitter(val viewModel: ComponentViewModel) {

    suspend operator fun invoke() {
        viewModel.listRefreshEvents.emit(Unit)
    }
}
