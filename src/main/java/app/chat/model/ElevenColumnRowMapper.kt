/*
 * Maps an eleven-column cursor row to R by reading each column at a fixed index and passing them
 * to transform in order. lastModified is the only column read as Long.
 */
package app.chat.model

import com.squareup.sqldelight.db.SqlCursor

internal class ElevenColumnRowMapper<R : Any>(
  private val transform: (
    id: String,
    botService: String,
    name: String,
    lastModified: Long,
    createdTime: String,
    associatedChannels: String,
    logoUrl: String?,
    uuid: String,
    userId: String?,
    createdBy: String,
    kind: String,
  ) -> R,
) {
  fun mapRow(cursor: SqlCursor): R {
    val id = cursor.getString(0)!!
    val botService = cursor.getString(1)!!
    val name = cursor.getString(2)!!
    val lastModified = cursor.getLong(3)!!
    val createdTime = cursor.getString(4)!!
    val associatedChannels = cursor.getString(5)!!
    // logoUrl and userId are the only columns allowed to be NULL here. A NULL in any other column
    // makes its !! throw NullPointerException.
    val logoUrl = cursor.getString(6)
    val uuid = cursor.getString(7)!!
    val userId = cursor.getString(8)
    val createdBy = cursor.getString(9)!!
    val kind = cursor.getString(10)!!
    return transform(
      id,
      botService,
      name,
      lastModified,
      createdTime,
      associatedChannels,
      logoUrl,
      uuid,
      userId,
      createdBy,
      kind
    )
  }
}
