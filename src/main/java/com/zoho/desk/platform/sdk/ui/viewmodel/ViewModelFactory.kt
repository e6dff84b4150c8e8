/*
 * Supplies view models to a ViewModelProvider while holding at most one PlatformViewModel and one
 * data view model, and reuses both on later requests.
 */
package com.zoho.desk.platform.sdk.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory : ViewModelProvider.Factory {
    var cachedViewModel: PlatformBaseViewModel? = null
    var platformViewModel: PlatformViewModel? = null

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        return when {
            modelClass.isAssignableFrom(PlatformViewModel::class.java) -> {
                if (platformViewModel == null) {
                    platformViewModel = PlatformViewModel()
                }
                platformViewModel as T
            }
            else -> {
                // The first requested data view model is created once and reused afterwards
                if (cachedViewModel == null) {
                    // isAssignableFrom is true for the class itself or any supertype, so the first
                    // matching branch wins. For example, a request for PlatformBaseViewModel
                    // matches DetailDataViewModel and creates one. An unlisted class throws only
                    // while nothing is cached.
                    cachedViewModel = when {
                        modelClass.isAssignableFrom(DetailDataViewModel::class.java) -> DetailDataViewModel()
                        modelClass.isAssignableFrom(ListDataViewModel::class.java) ->ListDataViewModel()
                        modelClass.isAssignableFrom(EditListViewModel::class.java) -> EditListViewModel()
                        modelClass.isAssignableFrom(BottomSheetViewModel::class.java) -> BottomSheetViewModel()
                        else -> throw IllegalArgumentException("Unknown ViewModel class")
                    }

                }
                // Once cached, this instance is returned for every later non-PlatformViewModel
                // request, whatever class is asked for.
                cachedViewModel as T
            }
        }

    }

}
