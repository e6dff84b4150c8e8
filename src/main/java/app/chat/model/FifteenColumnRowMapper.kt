/*
 * Maps a fifteen-column cursor row to R. Numeric columns are read with getLong and text columns
 * with getString, each at a fixed index, and then all fifteen go to transform in column order.
 */
package app.chat.model

import com.squareup.sqldelight.db.SqlCursor

internal class FifteenColumnRowMapper<R : Any>(
  private val transform: (
    id_: String,
    integrationService: String,
    name: String,
    readReceiptsConfig: Long,
    webhookConfig: Long,
    createdTime: String,
    description: String?,
    flags: Long,
    label: String?,
    persistentFlags: Long,
    logoURL: String,
    createdBy: String,
    updateTime: Long,
    kind: String,
    index: Long,
  ) -> R,
) {
  fun mapRow(cursor: SqlCursor): R {
    val id_ = cursor.getString(0)!!
    val integrationService = cursor.getString(1)!!
    val name = cursor.getString(2)!!
    val readReceiptsConfig = cursor.getLong(3)!!
    val webhookConfig = cursor.getLong(4)!!
    val createdTime = cursor.getString(5)!!
    // Only description (column 6) and label (column 8) may be NULL. A NULL anywhere else,
    // including the Long columns 3, 4, 7, 9, 12 and 14, throws NullPointerException at its !!.
    val description = cursor.getString(6)
    val flags = cursor.getLong(7)!!
    val label = cursor.getString(8)
    val persistentFlags = cursor.getLong(9)!!
    val logoURL = cursor.getString(10)!!
    val createdBy = cursor.getString(11)!!
    val updateTime = cursor.getLong(12)!!
    val kind = cursor.getString(13)!!
    val index = cursor.getLong(14)!!
    return transform(
      id_,
      integrationService,
      name,
      readReceiptsConfig,
      webhookConfig,
      createdTime,
      description,
      flags,
      label,
      persistentFlags,
      logoURL,
      createdBy,
      updateTime,
      kind,
      index,
    )
  }
}
