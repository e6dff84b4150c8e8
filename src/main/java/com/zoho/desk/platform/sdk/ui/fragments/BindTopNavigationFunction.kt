package com.zoho.desk.platform.sdk.ui.fragments

internal class BindTopNavigationFunction(private val fragment: BottomSheetFragment) : (Any?) -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any {
        // Only the ArrayList type is checked at runtime; element types are not.
        return fragment.viewModel.bindTopNavigation(p1 as ArrayList<HashMap<String, Any>>)
    }
}
