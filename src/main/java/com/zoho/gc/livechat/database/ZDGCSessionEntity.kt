package com.zoho.gc.livechat.database

import androidx.room.Entity
import androidx.room.PrimaryKey

import q7.c_2

@Entity
class ZDGCSessionEntity {

    /**
     * With a Boolean primary key the table holds at most two rows, one for each flag value.
     */
    @PrimaryKey
    @c_2(value = "isInitiated")
    var initiated : Boolean = false

    @c_2(value = "sessionId")
    var sessionId = ""

    @c_2(value = "scopeId")
    var scopeId = ""

    @c_2(value = "appId")
    var appId = ""

    @c_2(value = "wmsId")
    var wmsId = ""

    @c_2(value = "type")
    var type = ""

}
