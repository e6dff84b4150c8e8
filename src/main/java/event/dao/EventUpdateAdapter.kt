/*
 * Rewrites an existing Event row from an entity. Room prepares the UPDATE from createQuery and
 * calls bind per entity; bindEvent fills 34 SET placeholders and then three WHERE placeholders
 * from that same entity. Because the WHERE values come from the entity itself, the matched row is
 * the one whose department, layout and event ids equal the entity's. Those three columns are
 * rewritten with the values they already hold.
 */
package event.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import app.event.Event

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
public class EventUpdateAdapter : EntityDeleteOrUpdateAdapter<Event>() {
  protected override fun bind(statement: SQLiteStatement, entity: Event) {
    bindEvent(statement, entity)
  }

  /**
   * There are 37 placeholders: 1 to 34 for SET in column order and 35 to 37 for the WHERE clause.
   * Plain UPDATE aborts on a uniqueness conflict; if no row matches, nothing changes and no error
   * is raised.
   */
  protected override fun createQuery(): String =
      "UPDATE `Event` SET `EVENT_ID` = ?,`SUBJECT` = ?,`CATEGORY` = ?,`STATUS` = ?,`STATUS_TYPE` = ?,`START_TIME` = ?,`DURATION` = ?,`CONTACT_ID` = ?,`PRIORITY` = ?,`OWNER_ID` = ?,`OWNER_NAME` = ?,`OWNER_PHOTO_URL` = ?,`TEAM_ID` = ?,`TEAM_NAME` = ?,`CREATOR_ID` = ?,`CREATOR_NAME` = ?,`CREATED_TIME` = ?,`ORG_ID` = ?,`DEPARTMENT_ID` = ?,`LAYOUT_ID` = ?,`IS_TRASHED` = ?,`WEB_URL` = ?,`IS_SPAM` = ?,`IS_COMMENTED` = ?,`IS_COMPLETE` = ?,`TICKET_ID` = ?,`DESCRIPTION` = ?,`REMINDER` = ?,`COMPLETED_TIME` = ?,`MODIFIED_TIME` = ?,`MODIFIED_BY` = ?,`TICKET_JSON` = ?,`ACCOUNT_ID` = ?,`id` = ? WHERE `DEPARTMENT_ID` = ? AND `LAYOUT_ID` = ? AND `EVENT_ID` = ?"

  /**
   * The SET slots use the same order and null handling as the insert adapters, so a column change
   * must be mirrored there and in the renumbered WHERE slots.
   */
  protected fun bindEvent(statement: SQLiteStatement, entity: Event) {
    statement.bindText(1, entity.eventId)
    statement.bindText(2, entity.subject)
    // Nullable values bind SQL NULL, so a null category clears the stored CATEGORY.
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
    // ownerType is written into OWNER_PHOTO_URL by position.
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
    // True and false are stored as 1 and 0; for example, hasReminder true sets IS_SPAM to 1
    // through slot 23.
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
    // entity.timezone overwrites MODIFIED_TIME.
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
    // A null externalId sets ACCOUNT_ID to NULL.
    val _tmpAccountId: Long? = entity.externalId
    if (_tmpAccountId == null) {
      statement.bindNull(33)
    } else  {
      statement.bindLong(33, _tmpAccountId)
    }
    // The `id` column is rewritten too, from entityId.
    statement.bindLong(34, entity.entityId)
    // Slots 35 to 37 must follow the WHERE order of department, layout, then event; swapping them
    // makes the match compare values against the wrong columns.
    statement.bindText(35, entity.departmentId)
    statement.bindText(36, entity.layoutId)
    statement.bindText(37, entity.eventId)
  }
}
