package com.zoho.desk.platform.sdk.ui.fragments

import java.util.ArrayList

/**
 * Hands search results to the view model and returns whatever bindSearch returns.
 */
internal class SearchResultsBinder(private val f: BottomSheetFragment) : (ArrayList<*>) -> Any? {
    override fun invoke(results: ArrayList<*>): Any? = f.viewModel.bindSearch(results)
}
