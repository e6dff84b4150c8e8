package com.zoho.desk.platform.sdk.ui.fragments

import java.util.ArrayList

/**
 * Same as SearchResultsBinder: forwards the list to bindSearch on the view model.
 */
internal class ViewDataBinder(private val f: BottomSheetFragment) : (ArrayList<*>) -> Any? {
    override fun invoke(viewDataList: ArrayList<*>): Any? = f.viewModel.bindSearch(viewDataList)
}
