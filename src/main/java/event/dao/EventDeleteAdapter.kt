/*
 * Deletes Event rows one entity at a time: Room prepares the DELETE from createQuery and calls
 * bind, which fills the three placeholders with the entity's department, layout and event ids in
 * that order.
 */
package event.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import app.event.Event

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
public class EventDeleteAdapter : EntityDeleteOrUpdateAdapter<Event>() {
  protected override fun bind(statement: SQLiteStatement, entity: Event) {
    bindEvent(statement, entity)
  }

  protected override fun createQuery(): String =
      "DELETE FROM `Event` WHERE `DEPARTMENT_ID` = ? AND `LAYOUT_ID` = ? AND `EVENT_ID` = ?"

  protected fun bindEvent(statement: SQLiteStatement, entity: Event) {
    statement.bindText(1, entity.departmentId)
    statement.bindText(2, entity.layoutId)
    statement.bindText(3, entity.eventId)
  }
}
