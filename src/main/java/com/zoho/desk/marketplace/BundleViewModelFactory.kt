/*
 * Supplies the extension widget view model with a new repository and the org and location strings
 * taken from an optional bundle.
 */
package com.zoho.desk.marketplace

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class BundleViewModelFactory(private val bundle: Bundle?) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val marketplaceRepository = MarketplaceRepository()
        // Ignores modelClass and always builds this view model; a null bundle or an absent key
        // gives an empty string for that argument.
        return ExtensionWidgetViewModel(
            marketplaceRepository,
            bundle?.getString("ORG_ID") ?: "",
            bundle?.getString("LOCATION") ?: ""
        ) as T
    }

}
