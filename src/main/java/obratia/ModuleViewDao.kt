package obratia

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import app.velmetia.ModuleView
import kotlinx.coroutines.flow.Flow as f_2
import app.data3.DocumentRepository

@Dao
interface ModuleViewDao: DocumentRepository<ModuleView> {

    @Query("SELECT * FROM ObraTia WHERE DEPARTMENT_ID = :departmentId and ORG_ID = :orgId and MODULE_NAME = :module ORDER BY NAME")
    fun getViews(departmentId: Long, orgId: Long, module: String): List<ModuleView>

    /**
     * Same filter as getViews but with no ORDER BY, so row order is unspecified.
     */
    @Query("SELECT * FROM ObraTia WHERE DEPARTMENT_ID = :departmentId and ORG_ID = :orgId and MODULE_NAME = :module")
    fun getAllViews(departmentId: Long, orgId: Long, module: String): List<ModuleView>

    /**
     * Returns only starred views, ordered by STARRED_VIEW_ORDER rather than by name.
     */
    @Query("SELECT * FROM ObraTia WHERE DEPARTMENT_ID = :departmentId and ORG_ID = :orgId and MODULE_NAME = :module AND IS_STARRED_VIEW = 1 ORDER BY STARRED_VIEW_ORDER")
    fun observeViews(departmentId: Long, orgId: Long, module: String): f_2<List<ModuleView>>

    @Query("SELECT * FROM ObraTia WHERE DEPARTMENT_ID = :departmentId and ORG_ID = :orgId and MODULE_NAME = :module and NAME = :name")
    fun getViewByName(departmentId: Long, orgId: Long, module: String, name: String): ModuleView?

    @Query("SELECT * FROM ObraTia WHERE DEPARTMENT_ID = :departmentId and ORG_ID = :orgId and MODULE_NAME = :module and VIEW_ID = :viewId")
    fun getViewById(departmentId: Long, orgId: Long, module: String, viewId: Long): ModuleView?

    @Query("SELECT * FROM ObraTia WHERE DEPARTMENT_ID = :departmentId and ORG_ID = :orgId and MODULE_NAME = :module and VIEW_ID = :viewId")
    fun observeView(departmentId: Long, orgId: Long, module: String, viewId: Long): f_2<ModuleView?>

    @Query("SELECT * FROM ObraTia WHERE DEPARTMENT_ID = :departmentId and ORG_ID = :orgId and MODULE_NAME = :module and VIEW_ID in (:viewIds)")
    fun getViewsByIds(departmentId: Long, orgId: Long, module: String, viewIds: List<Long>): List<ModuleView>

    @Insert
    fun insertView(view: ModuleViewWithoutCountEntity)

    @Query("DELETE FROM ObraTia WHERE DEPARTMENT_ID = :departmentId and ORG_ID = :orgId and MODULE_NAME = :module and VIEW_ID in (:viewIds)")
    fun deleteViews(departmentId: Long, orgId: Long, module: String, viewIds: List<Long>)

    @Query("SELECT COUNT(*) FROM ObraTia WHERE DEPARTMENT_ID = :departmentId and ORG_ID = :orgId and MODULE_NAME = :module")
    fun countViews(departmentId: Long, orgId: Long, module: String): Int

    @Query("SELECT ROWID FROM ObraTia WHERE VIEW_ID = :view")
    fun getExistingRowId(view: ModuleView) : Long

    /**
     * The delete and all saves below commit together or roll back together.
     */
    @Transaction
    suspend fun replaceViews(
        departmentId: Long,
        orgId: Long,
        module: String,
        viewIds: List<Long>,
        viewsByAction: Map<Boolean, List<ModuleView>>
    ) {
        // Listed ids are removed first, so rows saved afterwards are not deleted by this same
        // call.
        deleteViews(departmentId, orgId, module, viewIds)
        // Views under false go through saveAll, and views under true are inserted one at a time
        // below. A missing key skips that group.
        viewsByAction[false]?.let { saveAll(it) }
        val viewsToSave = viewsByAction[true]
        viewsToSave?.forEach {
            val rowExists =  getExistingRowId(it)
            // A view is inserted only when the row-id lookup returns -1.
            if (rowExists == -1L) {
                insertView(it.toWithoutCountEntity())
            }
        }

    }
}
