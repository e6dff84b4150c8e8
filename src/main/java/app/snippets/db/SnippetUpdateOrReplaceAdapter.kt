/*
 * Binds a Snippet to an UPDATE OR REPLACE of all thirteen columns of the row matching SNIPPET_ID,
 * PORTALID and SNIPPET_TYPE. If the new values collide with a unique constraint on another row,
 * SQLite deletes that row instead of failing. SnippetDao_Impl reaches it through updateItem, and a
 * snippet whose keys match no row leaves the table unchanged.
 */
package app.snippets.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import app.model4.Snippet

@Suppress("NAME_SHADOWING", "LocalVariableName", "UNCHECKED_CAST", "CANNOT_OVERRIDE_INVISIBLE_MEMBER", "INAPPLICABLE_JVM_NAME", "RedundantVisibilityModifier", "CanBeParameter", "PropertyName")
internal class SnippetUpdateOrReplaceAdapter : EntityDeleteOrUpdateAdapter<Snippet>() {
  protected override fun createQuery(): String =
      "UPDATE OR REPLACE `Snippets` SET `SNIPPET_ID` = ?,`PORTALID` = ?,`SNIPPET_NAME` = ?,`SNIPPET_TYPE` = ?,`CONTENT` = ?,`CREATED_BY` = ?,`CREATED_BY_NAME` = ?,`CREATED_BY_PHOTO_URL` = ?,`MODIFIED_BY` = ?,`MODIFIED_TIME` = ?,`MODIFIED_BY_NAME` = ?,`MODIFIED_BY_PHOTO_URL` = ?,`id` = ? WHERE `SNIPPET_ID` = ? AND `PORTALID` = ? AND `SNIPPET_TYPE` = ?"

  /**
   * Placeholders 14 to 16 are the WHERE keys and reuse the values bound at 1, 2 and 4, so the
   * update cannot move a row to different keys.
   */
  protected override fun bind(statement: SQLiteStatement, entity: Snippet) {
    statement.bindLong(1, entity.snippetId)
    statement.bindLong(2, entity.portalId)
    statement.bindText(3, entity.snippetName)
    statement.bindText(4, entity.snippetType)
    statement.bindText(5, entity.content)
    statement.bindText(6, entity.createdBy)
    statement.bindText(7, entity.createdByName)
    statement.bindText(8, entity.createdByPhotoUrl)
    statement.bindText(9, entity.modifiedBy)
    statement.bindText(10, entity.modifiedTime)
    statement.bindText(11, entity.modifiedByName)
    statement.bindText(12, entity.modifiedByPhotoUrl)
    statement.bindLong(13, entity.entityId)
    statement.bindLong(14, entity.snippetId)
    statement.bindLong(15, entity.portalId)
    statement.bindText(16, entity.snippetType)
  }
}
