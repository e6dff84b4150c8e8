/*
 * Loads Bot entries for the cached recent item ids and publishes them through docsLiveData.
 * loadSuggestions fills the shared recent-items cache on ImManager when it is empty.
 * fetchRelatedDocs then requests the bots and keeps them in recent-item order.
 */
package app.sessions

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.im.ImManager
import zim.model.Bot

class SuggestionViewModel : ViewModel () {
    val docsLiveData:MutableLiveData<List<Bot>> = MutableLiveData()
    private val loadingLiveData:MutableLiveData<List<Bot>> = MutableLiveData()

  var docsById:HashMap<String,Bot>? =null
    var sourceId :Int? =null
    var query:String?=null

    @SuppressLint("NullSafeMutableLiveData")
    suspend fun loadSuggestions() {
        // Nothing happens when no customizer table is available.
        if (ImManager.getInstance().imClientInterface.customizerTable != null) {
            // Recent items are loaded first when they are not cached yet
            if (ImManager.getInstance().recentItems == null) {
                // serviceOrgId must be set here or the non-null assertion throws; the picker's
                // list is cast to ArrayList<String> and cached before fetching.
                ImManager.getInstance().imClientInterface.customizerTable?.showPicker(
                    0,
                    ImManager.getInstance()
                        .serviceOrgId!!, { list, _ ->
                        ImManager.getInstance().recentItems = list as ArrayList<String>
                        fetchRelatedDocs()
                    })
                {errCode, errMsg -> }
            } else {
                fetchRelatedDocs()
            }
        }
    }
    fun fetchRelatedDocs() {
        ImManager.getInstance().recentItems?.let { recentItems ->
            // Only the first 50 recent items are looked up
            val apistr = if (recentItems.size > 50) {
                docsLiveData.getValue()
                ArrayList(recentItems.subList(0,50))
            } else recentItems
            ImManager.getInstance().sessionService?.getAgents(apistr, { list,_->
                val hashMap:HashMap<String,Bot> = hashMapOf()
                list.forEach {
                    hashMap[it.id] = it
                }
                // Rebuilds the result in request order and drops ids with no bot, so ids [a, b, c]
                // with bots [c, a] yield [a, c].
                val fList = ArrayList<Bot>()
                apistr?.forEach {
                    if (hashMap[it] != null)
                        fList.add(hashMap[it]!!)
                }
                // postValue lets this callback publish from a thread other than the main one.
                docsLiveData.postValue(fList)
            },
                {
                })
        }
    }
}
