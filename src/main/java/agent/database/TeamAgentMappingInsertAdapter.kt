/*
 * Saves TeamAgentMapping entities through Room, binding orgId, departmentId, teamId, agentId and
 * entityId to five placeholders in column order.
 */
package agent.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import app.team.TeamAgentMapping

class TeamAgentMappingInsertAdapter: EntityInsertAdapter<TeamAgentMapping>() {
    override fun createQuery(): String {
        // OR REPLACE lets a row that clashes on a unique or primary key be replaced instead of
        // making the insert fail.
        return "INSERT OR REPLACE INTO `TeamAgentMapping` (`PORTALID`,`DEPARTMENTID`,`TEAM_ID`,`AGENT_ID`,`id`) VALUES (?,?,?,?,?)"
    }

    override fun bind(statement: SQLiteStatement, entity: TeamAgentMapping) {
        statement.bindLong(1, entity.orgId)
        statement.bindLong(2, entity.departmentId)
        statement.bindLong(3, entity.teamId)
        statement.bindLong(4, entity.agentId)
        statement.bindLong(5, entity.entityId)
    }

}
