/*
 * Keeps a related-list screen's arguments in a ViewModel so they live past configuration changes.
 * The update method must run before the lateinit properties are read, and hasRelatedListItem
 * reports whether it has.
 */
package presenter

import androidx.lifecycle.ViewModel
import app.model2.CustomModule
import app.model2.RelatedListItem

class RelatedListViewModel : ViewModel(){

    var parentId = 0L
        private set
    var startId = 0L
        private set
    var endId = 0L
        private set
    lateinit var modules: List<CustomModule>
    lateinit var moduleName: String
    lateinit var relatedListItem: RelatedListItem

    /**
     * All six values are replaced together, and this is the only way the ids can be set from
     * outside.
     */
    fun update(parentId: Long, modules: List<CustomModule>, moduleName: String, startId: Long, endId: Long, relatedListItem: RelatedListItem){
        this.parentId = parentId
        this.modules = modules
        this.moduleName = moduleName
        this.startId = startId
        this.endId = endId
        this.relatedListItem = relatedListItem
    }

    fun hasRelatedListItem() = ::relatedListItem.isInitialized
}
