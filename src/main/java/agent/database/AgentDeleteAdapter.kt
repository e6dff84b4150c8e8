/*
 * Deletes an Agents row through Room, matching both PORTALID and AGENT_ID, so a row with the same
 * agent id under another portal is left alone.
 */
package agent.database

import agent2.Agents
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class AgentDeleteAdapter: EntityDeleteOrUpdateAdapter<Agents>() {
    override fun createQuery(): String {
        return "DELETE FROM `AGENTS` WHERE `PORTALID` = ? AND `AGENT_ID` = ?"
    }

    override fun bind(statement: SQLiteStatement, entity: Agents) {
        statement.bindLong(1, entity.orgId)
        statement.bindLong(2, entity.agentId)
    }

}
