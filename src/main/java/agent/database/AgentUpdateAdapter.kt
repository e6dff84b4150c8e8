/*
 * Updates an existing AGENTS row through Room from an Agents entity, finding it by PORTALID and
 * AGENT_ID and overwriting all 24 columns. The 26 placeholders from createQuery split into the SET
 * list (1 to 24) and the WHERE clause (25 and 26), and bind fills them in that order. There is no
 * conflict clause, so an update whose new values clash with another row's unique or primary key
 * fails rather than removing that row.
 */
package agent.database

import agent2.Agents
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class AgentUpdateAdapter: EntityDeleteOrUpdateAdapter<Agents>() {
    override fun createQuery(): String {
        // A missing row is not an error here: an entity with no matching PORTALID and AGENT_ID
        // updates zero rows, and nothing is inserted.
        return "UPDATE `AGENTS` SET `AGENT_ID` = ?,`ZUID` = ?,`PORTALID` = ?,`FIRST_NAME` = ?,`LAST_NAME` = ?,`FULL_NAME` = ?,`PHOTO_URL` = ?,`EMAIL_ID` = ?,`MOBILE` = ?,`PHONE` = ?,`EXTN` = ?,`STATUS` = ?,`IS_CONFIRMED` = ?,`ROLE_PERMISSION_TYPE` = ?,`ROLE_ID` = ?,`ROLE_NAME` = ?,`PROFILE_ID` = ?,`PROFILE_NAME` = ?,`LANGUAGE_CODE` = ?,`COUNTRY_CODE` = ?,`TIME_ZONE` = ?,`CHANNEL_EXPERT` = ?,`BIO` = ?,`id` = ? WHERE `PORTALID` = ? AND `AGENT_ID` = ?"
    }

    override fun bind(statement: SQLiteStatement, entity: Agents) {
        statement.bindLong(1, entity.agentId)
        statement.bindText(2, entity.zuid)
        statement.bindLong(3, entity.orgId)
        statement.bindText(4, entity.firstName)
        statement.bindText(5, entity.lastName)
        statement.bindText(6, entity.fullName)
        statement.bindText(7, entity.photoURL)
        // Each nullable field is read into a local, checked, and bound with bindNull when absent,
        // since bindText needs a non-null String.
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
        // Booleans are stored as integers: true binds 1 and false binds 0.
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
        // entityId fills `id`, the last column in the SET list.
        statement.bindLong(24, entity.entityId)
        // These repeat orgId and agentId from positions 3 and 1, so the key columns are rewritten
        // with the same values used to find the row. An entity carrying a changed key would
        // therefore match no row, and this update would not change a key.
        statement.bindLong(25, entity.orgId)
        statement.bindLong(26, entity.agentId)
    }

}
