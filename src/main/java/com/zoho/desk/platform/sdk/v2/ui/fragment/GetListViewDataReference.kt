package com.zoho.desk.platform.sdk.v2.ui.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.sdk.data.ListViewData
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Creates fresh list view data in the scope of the view model.
 */
internal class GetListViewDataReference(private val receiver: ViewModel) : Function0<ListViewData> {
    override fun invoke(): ListViewData {
        // Each call builds a new MutableSharedFlow with no replay, so late collectors miss earlier
        // emissions. Its work is tied to viewModelScope and is cancelled when the view model is
        // cleared.
        return ListViewData(receiver.viewModelScope, MutableSharedFlow())
    }
}
