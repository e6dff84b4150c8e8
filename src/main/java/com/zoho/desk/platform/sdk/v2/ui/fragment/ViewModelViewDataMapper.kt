package com.zoho.desk.platform.sdk.v2.ui.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem

/**
 * Gives each generated item a fresh observable data item keyed by the item's key, publishing its
 * changes in the view model's scope.
 */
internal class ViewModelViewDataMapper(private val viewModel: ViewModel) :
    (ZPlatformUIProto.ZPItem) -> ObservableDataItem {
    override fun invoke(item: ZPlatformUIProto.ZPItem): ObservableDataItem =
        ObservableDataItem(item.key, viewModel.viewModelScope)
}
