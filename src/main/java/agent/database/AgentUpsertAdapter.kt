/*
 * Inserts or replaces an agent row in AGENTS through Room, binding an Agents entity into 24
 * placeholders in the order the columns are listed. With OR REPLACE, if the new row clashes with
 * an existing one on a unique or primary key, SQLite deletes the old row and inserts the new one,
 * so saving such a clashing agent again does not fail. Its column list and bind order are the same
 * as those of AgentInsertAdapter.
 */
package agent.database

import agent2.Agents
import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class AgentUpsertAdapter: EntityInsertAdapter<Agents>() {
    override fun createQuery(): String {
        // A replace deletes the old row and then inserts, so old column values are not merged in.
        // The entity must carry every field it wants kept.
        return "INSERT OR REPLACE INTO `AGENTS` (`AGENT_ID`,`ZUID`,`PORTALID`,`FIRST_NAME`,`LAST_NAME`,`FULL_NAME`,`PHOTO_URL`,`EMAIL_ID`,`MOBILE`,`PHONE`,`EXTN`,`STATUS`,`IS_CONFIRMED`,`ROLE_PERMISSION_TYPE`,`ROLE_ID`,`ROLE_NAME`,`PROFILE_ID`,`PROFILE_NAME`,`LANGUAGE_CODE`,`COUNTRY_CODE`,`TIME_ZONE`,`CHANNEL_EXPERT`,`BIO`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    }

    override fun bind(statement: SQLiteStatement, entity: Agents) {
        statement.bindLong(1, entity.agentId)
        statement.bindText(2, entity.zuid)
        statement.bindLong(3, entity.orgId)
        statement.bindText(4, entity.firstName)
        statement.bindText(5, entity.lastName)
        statement.bindText(6, entity.fullName)
        statement.bindText(7, entity.photoURL)
        // Nullable fields are sent as SQL NULL when absent, because bindText accepts only a
        // non-null String. For example, a null bio leaves BIO as NULL.
        val _tmpEmail: String? = entity.email
        if (_tmpEmail == null) {
            statement.bindNull(8)
        } else {
            statement.bindText(8, _tmpEmail)
        }
        val _tmpMobile: String? = entity.mobile
        if (_tmpMobile == null) {
            statement.bindNull(9)
        } else {
            statement.bindText(9, _tmpMobile)
        }
        val _tmpPhone: String? = entity.phone
        if (_tmpPhone == null) {
            statement.bindNull(10)
        } else {
            statement.bindText(10, _tmpPhone)
        }
        val _tmpExtn: String? = entity.extn
        if (_tmpExtn == null) {
            statement.bindNull(11)
        } else {
            statement.bindText(11, _tmpExtn)
        }
        statement.bindText(12, entity.status)
        // SQLite has no boolean type, so isConfirmed becomes 1 or 0 in IS_CONFIRMED.
        val _tmp: Int = if (entity.isConfirmed) 1 else 0
        statement.bindLong(13, _tmp.toLong())
        statement.bindText(14, entity.rolePermissionType)
        statement.bindText(15, entity.roleId)
        val _tmpRoleName: String? = entity.roleName
        if (_tmpRoleName == null) {
            statement.bindNull(16)
        } else {
            statement.bindText(16, _tmpRoleName)
        }
        statement.bindText(17, entity.profileId)
        val _tmpProfileName: String? = entity.profileName
        if (_tmpProfileName == null) {
            statement.bindNull(18)
        } else {
            statement.bindText(18, _tmpProfileName)
        }
        val _tmpLanguageCode: String? = entity.languageCode
        if (_tmpLanguageCode == null) {
            statement.bindNull(19)
        } else {
            statement.bindText(19, _tmpLanguageCode)
        }
        val _tmpCountryCode: String? = entity.countryCode
        if (_tmpCountryCode == null) {
            statement.bindNull(20)
        } else {
            statement.bindText(20, _tmpCountryCode)
        }
        val _tmpTimeZone: String? = entity.timeZone
        if (_tmpTimeZone == null) {
            statement.bindNull(21)
        } else {
            statement.bindText(21, _tmpTimeZone)
        }
        val _tmpChannelExpert: String? = entity.channelExpert
        if (_tmpChannelExpert == null) {
            statement.bindNull(22)
        } else {
            statement.bindText(22, _tmpChannelExpert)
        }
        val _tmpBio: String? = entity.bio
        if (_tmpBio == null) {
            statement.bindNull(23)
        } else {
            statement.bindText(23, _tmpBio)
        }
        // entityId takes the 24th placeholder, which is `id`, the last listed column.
        statement.bindLong(24, entity.entityId)
    }

}
