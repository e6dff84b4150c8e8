/*
 * Binds every field of a Snippet to a plain INSERT into Snippets, which fails instead of
 * overwriting when the row conflicts with a unique constraint. In SnippetDao_Impl it is the insert
 * half of the upsert adapter, whose update half takes over on that failure.
 */
package app.snippets.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import app.model4.Snippet

@Suppress("NAME_SHADOWING", "LocalVariableName", "UNCHECKED_CAST", "CANNOT_OVERRIDE_INVISIBLE_MEMBER", "INAPPLICABLE_JVM_NAME", "RedundantVisibilityModifier", "CanBeParameter", "PropertyName")
internal class SnippetInsertAdapter : EntityInsertAdapter<Snippet>() {
  protected override fun createQuery(): String =
      "INSERT INTO `Snippets` (`SNIPPET_ID`,`PORTALID`,`SNIPPET_NAME`,`SNIPPET_TYPE`,`CONTENT`,`CREATED_BY`,`CREATED_BY_NAME`,`CREATED_BY_PHOTO_URL`,`MODIFIED_BY`,`MODIFIED_TIME`,`MODIFIED_BY_NAME`,`MODIFIED_BY_PHOTO_URL`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Positions 1 to 13 follow the column list in createQuery, with entityId going into id last. A
   * new column needs a placeholder and a bind at the same position.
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
  }
}
