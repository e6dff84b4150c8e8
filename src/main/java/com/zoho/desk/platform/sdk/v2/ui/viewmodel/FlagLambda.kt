/*
 * Turns a Boolean callback into a LoadMoreComplete event on itemEvents, launched in the view
 * model's scope so the caller never suspends.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.sdk.util.LoadMoreComplete
import kotlinx.coroutines.launch

internal class FlagLambda(private val viewModel: ComponentViewModel) : (Boolean) -> Unit {
    override fun invoke(isLoadMore: Boolean) {
        viewModel.viewModelScope.launch {
            viewModel.itemEvents.emit(LoadMoreComplete(isLoadMore))
        }
    }
}
