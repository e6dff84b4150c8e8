/*
 * Saves AgentDepartmentMapping entities through Room: createQuery gives the SQL and bind copies
 * orgId, departmentId, agentId and entityId into its placeholders.
 */
package agent.database

import agent2.AgentDepartmentMapping
import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class AgentDepartmentMappingInsertAdapter: EntityInsertAdapter<AgentDepartmentMapping>() {
    override fun createQuery(): String {
        // With OR REPLACE, an existing row that clashes on a unique or primary key is swapped out
        // instead of the insert failing.
        return "INSERT OR REPLACE INTO `AgentDepartmentMapping` (`PORTALID`,`DEPARTMENTID`,`AGENT_ID`,`id`) VALUES (?,?,?,?)"
    }

    override fun bind(statement: SQLiteStatement, entity: AgentDepartmentMapping) {
        statement.bindLong(1, entity.orgId)
        statement.bindLong(2, entity.departmentId)
        statement.bindLong(3, entity.agentId)
        statement.bindLong(4, entity.entityId)
    }

}
