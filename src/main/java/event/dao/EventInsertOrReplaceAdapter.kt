/*
 * Saves an Event whether or not a conflicting row already exists. Room prepares createQuery's
 * statement and calls bind per entity; bind delegates to bindEvent, which fills the 34
 * placeholders in the same column order as EventInsertAdapter. Only the SQL verb differs between
 * the two, so a column change has to be made in both files to keep them in step.
 */
package event.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import app.event.Event

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
public class EventInsertOrReplaceAdapter : EntityInsertAdapter<Event>() {
  protected override fun bind(statement: SQLiteStatement, entity: Event) {
    bindEvent(statement, entity)
  }

  /**
   * INSERT OR REPLACE: if the new row violates a uniqueness or primary key constraint, SQLite
   * deletes the conflicting row and inserts this one, so the stored row ends up holding exactly
   * these 34 bound values.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `Event` (`EVENT_ID`,`SUBJECT`,`CATEGORY`,`STATUS`,`STATUS_TYPE`,`START_TIME`,`DURATION`,`CONTACT_ID`,`PRIORITY`,`OWNER_ID`,`OWNER_NAME`,`OWNER_PHOTO_URL`,`TEAM_ID`,`TEAM_NAME`,`CREATOR_ID`,`CREATOR_NAME`,`CREATED_TIME`,`ORG_ID`,`DEPARTMENT_ID`,`LAYOUT_ID`,`IS_TRASHED`,`WEB_URL`,`IS_SPAM`,`IS_COMMENTED`,`IS_COMPLETE`,`TICKET_ID`,`DESCRIPTION`,`REMINDER`,`COMPLETED_TIME`,`MODIFIED_TIME`,`MODIFIED_BY`,`TICKET_JSON`,`ACCOUNT_ID`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Each numbered slot maps to the column at the same position in the list above; a mismatch
   * writes a value into the wrong column without any error when the types are compatible.
   */
  protected fun bindEvent(statement: SQLiteStatement, entity: Event) {
    statement.bindText(1, entity.eventId)
    statement.bindText(2, entity.subject)
    // A null category binds SQL NULL; every nullable property below follows the same
    // read-then-check pattern.
    val _tmpCategory: String? = entity.category
    if (_tmpCategory == null) {
      statement.bindNull(3)
    } else  {
      statement.bindText(3, _tmpCategory)
    }
    statement.bindText(4, entity.status)
    statement.bindText(5, entity.statusType)
    val _tmpStartTime: String? = entity.startTime
    if (_tmpStartTime == null) {
      statement.bindNull(6)
    } else  {
      statement.bindText(6, _tmpStartTime)
    }
    statement.bindText(7, entity.duration)
    statement.bindText(8, entity.contactId)
    statement.bindText(9, entity.priority)
    val _tmpOwnerId: String? = entity.ownerId
    if (_tmpOwnerId == null) {
      statement.bindNull(10)
    } else  {
      statement.bindText(10, _tmpOwnerId)
    }
    val _tmpOwnerName: String? = entity.ownerName
    if (_tmpOwnerName == null) {
      statement.bindNull(11)
    } else  {
      statement.bindText(11, _tmpOwnerName)
    }
    // Slot 12, the OWNER_PHOTO_URL column, receives ownerType.
    val _tmpOwnerType: String? = entity.ownerType
    if (_tmpOwnerType == null) {
      statement.bindNull(12)
    } else  {
      statement.bindText(12, _tmpOwnerType)
    }
    val _tmpTeamId: String? = entity.teamId
    if (_tmpTeamId == null) {
      statement.bindNull(13)
    } else  {
      statement.bindText(13, _tmpTeamId)
    }
    val _tmpTeamName: String? = entity.teamName
    if (_tmpTeamName == null) {
      statement.bindNull(14)
    } else  {
      statement.bindText(14, _tmpTeamName)
    }
    statement.bindText(15, entity.creatorId)
    statement.bindText(16, entity.creatorName)
    statement.bindText(17, entity.createdTime)
    statement.bindText(18, entity.orgId)
    statement.bindText(19, entity.departmentId)
    statement.bindText(20, entity.layoutId)
    // Flags become 1 or 0. For example, isCompleted false yields 0, bound to IS_COMPLETE in slot
    // 25, and allDay goes to IS_TRASHED in slot 21.
    val _tmp: Int = if (entity.allDay) 1 else 0
    statement.bindLong(21, _tmp.toLong())
    statement.bindText(22, entity.webUrl)
    val _tmp_1: Int = if (entity.hasReminder) 1 else 0
    statement.bindLong(23, _tmp_1.toLong())
    val _tmp_2: Int = if (entity.isPublic) 1 else 0
    statement.bindLong(24, _tmp_2.toLong())
    val _tmp_3: Int = if (entity.isCompleted) 1 else 0
    statement.bindLong(25, _tmp_3.toLong())
    val _tmpLocation: String? = entity.location
    if (_tmpLocation == null) {
      statement.bindNull(26)
    } else  {
      statement.bindText(26, _tmpLocation)
    }
    val _tmpDescription: String? = entity.description
    if (_tmpDescription == null) {
      statement.bindNull(27)
    } else  {
      statement.bindText(27, _tmpDescription)
    }
    val _tmpAttachments: String? = entity.attachments
    if (_tmpAttachments == null) {
      statement.bindNull(28)
    } else  {
      statement.bindText(28, _tmpAttachments)
    }
    val _tmpCompletedTime: String? = entity.completedTime
    if (_tmpCompletedTime == null) {
      statement.bindNull(29)
    } else  {
      statement.bindText(29, _tmpCompletedTime)
    }
    // Slot 30, MODIFIED_TIME, takes the entity's timezone value.
    val _tmpModifiedTime: String? = entity.timezone
    if (_tmpModifiedTime == null) {
      statement.bindNull(30)
    } else  {
      statement.bindText(30, _tmpModifiedTime)
    }
    val _tmpRecurrenceRule: String? = entity.recurrenceRule
    if (_tmpRecurrenceRule == null) {
      statement.bindNull(31)
    } else  {
      statement.bindText(31, _tmpRecurrenceRule)
    }
    val _tmpModifiedBy: String? = entity.modifiedBy
    if (_tmpModifiedBy == null) {
      statement.bindNull(32)
    } else  {
      statement.bindText(32, _tmpModifiedBy)
    }
    // A null externalId leaves ACCOUNT_ID NULL; otherwise its Long value is stored.
    val _tmpAccountId: Long? = entity.externalId
    if (_tmpAccountId == null) {
      statement.bindNull(33)
    } else  {
      statement.bindLong(33, _tmpAccountId)
    }
    // entityId is bound unconditionally, so the `id` column always receives a value.
    statement.bindLong(34, entity.entityId)
  }
}
