/*
 * Room query result that pairs a User row with the TokenTable row sharing its user_id.
 */
package com.zoho.accounts.externalportal.database

import androidx.room.Embedded
import androidx.room.Relation

data class UserWithToken(@Embedded val user: User, @Relation(parentColumn = "user_id" , entityColumn = "user_id") val tokenTable: TokenTable)
