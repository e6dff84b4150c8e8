package com.zoho.desk.platform.sdk.v2.ui.fragment

import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.sdk.data.ZPListViewData
import com.zoho.desk.platform.sdk.v2.ui.viewmodel.ComponentViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Function reference that creates fresh list view data in the scope of [ComponentViewModel].
 */
internal class GetListViewDataReference(private val receiver: ComponentViewModel) : Function0<ZPListViewData> {
    override fun invoke(): ZPListViewData {
        // Each call builds a new MutableSharedFlow with no replay, so late collectors miss earlier
        // emissions. Its work is tied to viewModelScope and is cancelled when the view model is
        // cleared.
        return ZPListViewData(receiver.viewModelScope, MutableSharedFlow())
    }
}
