package com.zoho.desk.conversation.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One label row of table ZDLabelEntity (`key` TEXT NOT NULL primary key, `value` TEXT), as
 * ZDChatDb's migrations create it.
 */
@Entity
class ZDLabelEntity {
    @PrimaryKey
    var key: String = ""
    var value: String? = null
}
