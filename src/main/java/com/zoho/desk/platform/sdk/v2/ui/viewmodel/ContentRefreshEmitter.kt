/*
 * Suspends until it has emitted one Unit signal on the view model's unitEvents stream.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

class ContentRefreshEmitter(val viewModel: ComponentViewModel) {

    suspend operator fun invoke() {
        viewModel.unitEvents.emit(Unit)
    }
}
