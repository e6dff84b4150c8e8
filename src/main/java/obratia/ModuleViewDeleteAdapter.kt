/*
 * Room adapter that deletes one ObraTia row per ModuleView, matching on view, department and org
 * ids.
 */
package obratia

import androidx.room.EntityDeleteOrUpdateAdapter
import app.velmetia.ModuleView
import androidx.sqlite.SQLiteStatement

/**
 * @suppress
 */
internal class ModuleViewDeleteAdapter :
    EntityDeleteOrUpdateAdapter<ModuleView>() {
  
  protected override fun createQuery(): String = "DELETE FROM `ObraTia` WHERE `VIEW_ID` = ? AND `DEPARTMENT_ID` = ? AND `ORG_ID` = ?"
  
  protected override fun bind(statement: SQLiteStatement, entity: ModuleView) {
    // The bind order must follow the placeholders in createQuery: view id first, then department
    // id, then org id.
    statement.bindLong(1, entity.viewId)
    statement.bindLong(2, entity.departmentId)
    statement.bindLong(3, entity.orgId)
  }
}
