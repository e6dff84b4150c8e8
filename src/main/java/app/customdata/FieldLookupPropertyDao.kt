/*
 * Holds the write adapters for FieldLookupProperty rows in a Room database, each pairing an SQL
 * statement with a bind method that fills its placeholders by position. Rows are written with all
 * eleven columns, and the two boolean flags are stored as the integers 1 and 0. Delete and both
 * update forms find a row by LAYOUT_ID and FIELD_ID together. The plain insert and update adapters
 * raise an error when a unique key collides, while the OR REPLACE forms overwrite the conflicting
 * row.
 */
package app.customdata

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteStatement
import app.model2.FieldLookupProperty

/**
 * Built on one RoomDatabase and creates all its adapters in init, before any adapter can be used.
 */
public class FieldLookupPropertyDao(
  __db: RoomDatabase,
) : BatchRequest {
  private val __db: RoomDatabase

  private val __insertOrReplaceAdapterOnFieldLookupProperty:
      EntityInsertAdapter<FieldLookupProperty>
  /**
   * Keys only on layout id and field id, so every other property of the passed entity is ignored
   * when deleting.
   */
  private val __deleteAdapterOnFieldLookupProperty: EntityDeleteOrUpdateAdapter<FieldLookupProperty>

  private val __updateOrReplaceAdapterOnFieldLookupProperty:
      EntityDeleteOrUpdateAdapter<FieldLookupProperty>

  /**
   * Pairs the plain insert and update adapters.
   */
  private val __upsertionAdapterOfFieldLookupProperty:
      EntityUpsertAdapter<FieldLookupProperty>

  init {
    this.__db = __db
    this.__insertOrReplaceAdapterOnFieldLookupProperty =
        InsertOrReplaceAdapter()
    this.__deleteAdapterOnFieldLookupProperty = DeleteAdapter()
    this.__updateOrReplaceAdapterOnFieldLookupProperty =
        UpdateOrReplaceAdapter()
    this.__upsertionAdapterOfFieldLookupProperty =
        EntityUpsertAdapter<FieldLookupProperty>(InsertAdapter(),
        UpdateAdapter())
  }

  /**
   * Column order in this SQL fixes the bind positions below; adding a column means changing both
   * the list and every index after it.
   */
  private class InsertOrReplaceAdapter : EntityInsertAdapter<FieldLookupProperty>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `FieldLookupProperty` (`NAME_FIELD_IN_RELATED_MODULE`,`LAYOUT_ID`,`FIELD_ID`,`IS_FIELD_MANDATORY`,`LOOKUP_FILTER`,`PRE_FILL_FIELDS`,`IS_ALLOW_ADD_NEW_RECORD`,`SEARCH_FIELDS`,`SELECT_FIELDS`,`SORT_FIELD`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: FieldLookupProperty) {
      statement.bindText(1, entity.getNameFieldInRelatedModule())
      statement.bindText(2, entity.getLayoutId())
      statement.bindText(3, entity.getFieldId())
      // Booleans become 1 for true and 0 for false, so isFieldMandatory true binds 1 into
      // IS_FIELD_MANDATORY.
      val _tmp: Int = if (entity.isFieldMandatory()) 1 else 0
      statement.bindLong(4, _tmp.toLong())
      statement.bindText(5, entity.getLookupFilter())
      statement.bindText(6, entity.getPreFillFields())
      val _tmp_1: Int = if (entity.isAllowAddNewRecord()) 1 else 0
      statement.bindLong(7, _tmp_1.toLong())
      statement.bindText(8, entity.getSearchFields())
      statement.bindText(9, entity.getSelectFields())
      statement.bindText(10, entity.getSortField())
      // The entity id goes last, into the `id` column at position 11.
      statement.bindLong(11, entity.getEntityId())
    }
  }

  private class DeleteAdapter :
      EntityDeleteOrUpdateAdapter<FieldLookupProperty>() {
    protected override fun createQuery(): String =
        "DELETE FROM `FieldLookupProperty` WHERE `LAYOUT_ID` = ? AND `FIELD_ID` = ?"

    /**
     * Position 1 is LAYOUT_ID and position 2 is FIELD_ID, matching the WHERE clause order.
     */
    protected override fun bind(statement: SQLiteStatement, entity: FieldLookupProperty) {
      statement.bindText(1, entity.getLayoutId())
      statement.bindText(2, entity.getFieldId())
    }
  }

  private class UpdateOrReplaceAdapter :
      EntityDeleteOrUpdateAdapter<FieldLookupProperty>() {
    protected override fun createQuery(): String =
        "UPDATE OR REPLACE `FieldLookupProperty` SET `NAME_FIELD_IN_RELATED_MODULE` = ?,`LAYOUT_ID` = ?,`FIELD_ID` = ?,`IS_FIELD_MANDATORY` = ?,`LOOKUP_FILTER` = ?,`PRE_FILL_FIELDS` = ?,`IS_ALLOW_ADD_NEW_RECORD` = ?,`SEARCH_FIELDS` = ?,`SELECT_FIELDS` = ?,`SORT_FIELD` = ?,`id` = ? WHERE `LAYOUT_ID` = ? AND `FIELD_ID` = ?"

    /**
     * Positions 1–11 fill SET in column order and 12–13 fill WHERE; both key pairs come from the
     * same entity, so the row is found and rewritten with its own layout and field ids.
     */
    protected override fun bind(statement: SQLiteStatement, entity: FieldLookupProperty) {
      statement.bindText(1, entity.getNameFieldInRelatedModule())
      statement.bindText(2, entity.getLayoutId())
      statement.bindText(3, entity.getFieldId())
      val _tmp: Int = if (entity.isFieldMandatory()) 1 else 0
      statement.bindLong(4, _tmp.toLong())
      statement.bindText(5, entity.getLookupFilter())
      statement.bindText(6, entity.getPreFillFields())
      val _tmp_1: Int = if (entity.isAllowAddNewRecord()) 1 else 0
      statement.bindLong(7, _tmp_1.toLong())
      statement.bindText(8, entity.getSearchFields())
      statement.bindText(9, entity.getSelectFields())
      statement.bindText(10, entity.getSortField())
      statement.bindLong(11, entity.getEntityId())
      // These two bind the WHERE keys, so a row is only found if its stored layout and field ids
      // equal the entity's current ones.
      statement.bindText(12, entity.getLayoutId())
      statement.bindText(13, entity.getFieldId())
    }
  }

  /**
   * Same columns and positions as InsertOrReplaceAdapter, but a conflicting row makes the insert
   * fail instead of being replaced.
   */
  private class InsertAdapter : EntityInsertAdapter<FieldLookupProperty>() {
    protected override fun createQuery(): String =
        "INSERT INTO `FieldLookupProperty` (`NAME_FIELD_IN_RELATED_MODULE`,`LAYOUT_ID`,`FIELD_ID`,`IS_FIELD_MANDATORY`,`LOOKUP_FILTER`,`PRE_FILL_FIELDS`,`IS_ALLOW_ADD_NEW_RECORD`,`SEARCH_FIELDS`,`SELECT_FIELDS`,`SORT_FIELD`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: FieldLookupProperty) {
      statement.bindText(1, entity.getNameFieldInRelatedModule())
      statement.bindText(2, entity.getLayoutId())
      statement.bindText(3, entity.getFieldId())
      val _tmp: Int = if (entity.isFieldMandatory()) 1 else 0
      statement.bindLong(4, _tmp.toLong())
      statement.bindText(5, entity.getLookupFilter())
      statement.bindText(6, entity.getPreFillFields())
      val _tmp_1: Int = if (entity.isAllowAddNewRecord()) 1 else 0
      statement.bindLong(7, _tmp_1.toLong())
      statement.bindText(8, entity.getSearchFields())
      statement.bindText(9, entity.getSelectFields())
      statement.bindText(10, entity.getSortField())
      statement.bindLong(11, entity.getEntityId())
    }
  }

  /**
   * Same SET and WHERE binding as UpdateOrReplaceAdapter, but a unique-key collision from the new
   * values raises an error.
   */
  private class UpdateAdapter : EntityDeleteOrUpdateAdapter<FieldLookupProperty>() {
    protected override fun createQuery(): String =
        "UPDATE `FieldLookupProperty` SET `NAME_FIELD_IN_RELATED_MODULE` = ?,`LAYOUT_ID` = ?,`FIELD_ID` = ?,`IS_FIELD_MANDATORY` = ?,`LOOKUP_FILTER` = ?,`PRE_FILL_FIELDS` = ?,`IS_ALLOW_ADD_NEW_RECORD` = ?,`SEARCH_FIELDS` = ?,`SELECT_FIELDS` = ?,`SORT_FIELD` = ?,`id` = ? WHERE `LAYOUT_ID` = ? AND `FIELD_ID` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: FieldLookupProperty) {
      statement.bindText(1, entity.getNameFieldInRelatedModule())
      statement.bindText(2, entity.getLayoutId())
      statement.bindText(3, entity.getFieldId())
      val _tmp: Int = if (entity.isFieldMandatory()) 1 else 0
      statement.bindLong(4, _tmp.toLong())
      statement.bindText(5, entity.getLookupFilter())
      statement.bindText(6, entity.getPreFillFields())
      val _tmp_1: Int = if (entity.isAllowAddNewRecord()) 1 else 0
      statement.bindLong(7, _tmp_1.toLong())
      statement.bindText(8, entity.getSearchFields())
      statement.bindText(9, entity.getSelectFields())
      statement.bindText(10, entity.getSortField())
      statement.bindLong(11, entity.getEntityId())
      statement.bindText(12, entity.getLayoutId())
      statement.bindText(13, entity.getFieldId())
    }
  }

  companion object {
    /**
     * Values are bound as text or a long, with booleans turned into 0 or 1 inline, so no type
     * converters are listed.
     */
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
