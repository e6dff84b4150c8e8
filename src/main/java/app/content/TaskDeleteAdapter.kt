/*
 * Deletes the Task row whose TASK_ID, LAYOUT_ID and DEPARTMENTID all equal the entity's taskId,
 * layoutId and departmentId; bind fills placeholders 1 to 3 in that order.
 */
package app.content

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class TaskDeleteAdapter : EntityDeleteOrUpdateAdapter<TaskModel>() {
  protected override fun createQuery(): String {
    return "DELETE FROM `Task` WHERE `TASK_ID` = ? AND `LAYOUT_ID` = ? AND `DEPARTMENTID` = ?"
  }

  protected override fun bind(statement: SQLiteStatement, entity: TaskModel) {
    statement.bindText(1, entity.taskId)
    statement.bindText(2, entity.layoutId)
    statement.bindText(3, entity.departmentId)
  }
}
