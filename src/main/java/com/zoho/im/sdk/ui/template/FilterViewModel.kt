package com.zoho.im.sdk.ui.template

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zoho.im.sdk.ui.utils.views.IMDataPayload
import com.zoho.im.sdk.ui.utils.views.TemplateFilter
import app.im.ImManager

internal class FilterViewModel : ViewModel() {
    lateinit var filterName: String
    lateinit var filter: TemplateFilter
    var payload: IMDataPayload? = null
    val filterResults = MutableLiveData<MutableList<IMDataPayload>>()

    fun loadItems() {
        // A successful fetch replaces the whole list. On error, filterResults keeps its last
        // value.
        filter.filterInterface.fetchItems(
                11,
                { list: List<IMDataPayload>, _: Int ->
                    filterResults.value = list.toMutableList()
                },
                // load errors are ignored
                { _: Int, errorMessage: String -> }
        )
    }

    /**
     * Throws if the shared filter list (ImManager.participants) is null. With duplicate names the last match wins; with none,
     * filter is left unset.
     */
    fun selectFilterByName() {
        ImManager.instance.participants!!.forEach {
            if(filterName == it.filterName) {
                filter = it
            }
        }
    }

}
