/*
 * Holds the module, record and parent ids and the related-list item across configuration changes.
 * The ids change only through setIds. Check hasRelatedListItem before reading relatedListItem,
 * which throws until it is set.
 */
package presenter

import androidx.lifecycle.ViewModel
import app.model2.RelatedListItem

class RelatedListViewModel2 : ViewModel() {
    var moduleId : Long = 0
        private set
    var recordId : Long = 0
        private set
    var parentId : Long = 0
        private set
    lateinit var relatedListItem: RelatedListItem
    fun hasRelatedListItem() = ::relatedListItem.isInitialized

    fun setIds(moduleId : Long, recordId : Long, parentId : Long, relatedListItem: RelatedListItem){
        this.moduleId = moduleId
        this.recordId = recordId
        this.parentId = parentId
        this.relatedListItem = relatedListItem
    }
}
