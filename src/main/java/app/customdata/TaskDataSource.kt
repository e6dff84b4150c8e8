package app.customdata

import app.data3.DocumentRepository
import app.model2.RelatedListItem

interface TaskDataSource : DocumentRepository<RelatedListItem> {

    /**
     * Suspends while the related-list items of one module are read.
     */
    suspend fun syncTasks(moduleId: String, moduleName: String): List<RelatedListItem>
}
