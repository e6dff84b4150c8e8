/*
 * Deletes one Snippet row per bound entity, matching it on SNIPPET_ID, PORTALID and SNIPPET_TYPE;
 * no other field takes part.
 */
package app.snippets.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import app.model4.Snippet

@Suppress("NAME_SHADOWING", "LocalVariableName", "UNCHECKED_CAST", "CANNOT_OVERRIDE_INVISIBLE_MEMBER", "INAPPLICABLE_JVM_NAME", "RedundantVisibilityModifier", "CanBeParameter", "PropertyName")
internal class SnippetDeleteAdapter : EntityDeleteOrUpdateAdapter<Snippet>() {
  protected override fun createQuery(): String =
      "DELETE FROM `Snippets` WHERE `SNIPPET_ID` = ? AND `PORTALID` = ? AND `SNIPPET_TYPE` = ?"

  /**
   * Bind positions follow the placeholder order of the query, so changing the key columns means
   * changing both together.
   */
  protected override fun bind(statement: SQLiteStatement, entity: Snippet) {
    statement.bindLong(1, entity.snippetId)
    statement.bindLong(2, entity.portalId)
    statement.bindText(3, entity.snippetType)
  }
}
