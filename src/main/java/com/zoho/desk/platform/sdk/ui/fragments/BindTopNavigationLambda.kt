package com.zoho.desk.platform.sdk.ui.fragments

internal class BindTopNavigationLambda(
    private val fragment: BottomSheetFragment
) : (ArrayList<Any?>) -> Any? {
    override fun invoke(input: ArrayList<Any?>): Any? {
        // Passes the input to the view model and returns its result unchanged.
        return fragment.viewModel.bindTopNavigation(input)
    }
}
