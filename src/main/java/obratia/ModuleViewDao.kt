/*
 * Room DAO over the ObraTia table in which every query filters by org, department and module,
 * except getExistingRowId, which matches on VIEW_ID alone. Reads return lists, nullable single
 * views, a count, or Room Flows that emit again when the table changes. replaceViews runs
 * deleteViews, the inherited saveAll and insertView in one transaction, so the map's false and
 * true entries are applied only after the given ids are removed.
 */
package obratia

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import app.velmetia.ModuleView
import kotlinx.coroutines.flow.Flow
import app.data3.DocumentRepository

@Dao
interface ModuleViewDao: DocumentRepository<ModuleView> {

    /**
     * Sorted alphabetically by NAME; getAllViews below uses the same filter but leaves the row
     * order to SQLite.
     */
    @Query("SELECT * FROM ObraTia WHERE DEPARTMENT_ID = :departmentId and ORG_ID = :orgId and MODULE = :module ORDER BY NAME")
    fun getViews(orgId: Long, departmentId: Long, module: String): List<ModuleView>

    @Query("SELECT * FROM ObraTia WHERE DEPARTMENT_ID = :departmentId and ORG_ID = :orgId and MODULE = :module")
    fun getAllViews(orgId: Long, departmentId: Long, module: String): List<ModuleView>

    /**
     * Returns only starred views, ordered by STARRED_VIEW_DISPLAY_ORDER.
     */
    @Query("SELECT * FROM ObraTia WHERE DEPARTMENT_ID = :departmentId and ORG_ID = :orgId and MODULE = :module AND IS_STARRED_VIEW = 1 ORDER BY STARRED_VIEW_DISPLAY_ORDER")
    fun observeViews(orgId: Long, departmentId: Long, module: String): Flow<List<ModuleView>>

    /**
     * Returns null when no row in the given scope has this name.
     */
    @Query("SELECT * FROM ObraTia WHERE DEPARTMENT_ID = :departmentId and ORG_ID = :orgId and MODULE = :module and NAME = :name")
    fun getViewByName(orgId: Long, departmentId: Long, module: String, name: String): ModuleView?

    @Query("SELECT * FROM ObraTia WHERE DEPARTMENT_ID = :departmentId and ORG_ID = :orgId and MODULE = :module and VIEW_ID = :viewId")
    fun getViewById(orgId: Long, departmentId: Long, module: String, viewId: Long): ModuleView?

    @Query("SELECT * FROM ObraTia WHERE DEPARTMENT_ID = :departmentId and ORG_ID = :orgId and MODULE = :module and VIEW_ID = :viewId")
    fun observeView(orgId: Long, departmentId: Long, module: String, viewId: Long): Flow<ModuleView?>

    /**
     * Room expands viewIds into one placeholder per id, so an empty list matches no rows.
     */
    @Query("SELECT * FROM ObraTia WHERE DEPARTMENT_ID = :departmentId and ORG_ID = :orgId and MODULE = :module and VIEW_ID in (:viewIds)")
    fun getViewsByIds(orgId: Long, departmentId: Long, module: String, viewIds: List<Long>): List<ModuleView>

    @Insert
    fun insertView(view: ModuleViewWithoutCountEntity)

    @Query("DELETE FROM ObraTia WHERE DEPARTMENT_ID = :departmentId and ORG_ID = :orgId and MODULE = :module and VIEW_ID in (:viewIds)")
    fun deleteViews(orgId: Long, departmentId: Long, module: String, viewIds: List<Long>)

    @Query("SELECT COUNT(*) FROM ObraTia WHERE DEPARTMENT_ID = :departmentId and ORG_ID = :orgId and MODULE = :module")
    fun countViews(orgId: Long, departmentId: Long, module: String): Int

    @Query("SELECT ROWID FROM ObraTia WHERE VIEW_ID = :view")
    fun getExistingRowId(view: ModuleView) : Long

    /**
     * If any step throws, the whole transaction rolls back, including the delete.
     */
    @Transaction
    suspend fun replaceViews(
        orgId: Long,
        departmentId: Long,
        module: String,
        viewIds: List<Long>,
        viewsByAction: Map<Boolean, List<ModuleView>>
    ) {
        deleteViews(orgId, departmentId, module, viewIds)
        viewsByAction[false]?.let { saveAll(it) }
        val viewsToSave = viewsByAction[true]
        viewsToSave?.forEach {
            // A result of -1 is taken to mean no existing row, and only then is the view inserted,
            // so a view that is already present is left unchanged.
            val rowExists =  getExistingRowId(it)
            if (rowExists == -1L) {
                insertView(it.toWithoutCountEntity())
            }
        }

    }
}
