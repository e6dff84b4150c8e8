/*
 * Saves AgentChannelMapping entities through Room: createQuery supplies the SQL and bind fills its
 * four placeholders in column order.
 */
package agent.database

import agent2.AgentChannelMapping
import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class AgentChannelMappingInsertAdapter: EntityInsertAdapter<AgentChannelMapping>() {
    override fun createQuery(): String {
        // OR REPLACE makes a row that clashes on a unique or primary key get replaced instead of
        // failing the insert.
        return "INSERT OR REPLACE INTO `AgentChannelMapping` (`PORTALID`,`CHANNEL_ID`,`AGENT_ID`,`id`) VALUES (?,?,?,?)"
    }

    override fun bind(statement: SQLiteStatement, entity: AgentChannelMapping) {
        statement.bindLong(1, entity.orgId)
        statement.bindLong(2, entity.channelId)
        statement.bindLong(3, entity.agentId)
        statement.bindLong(4, entity.entityId)
    }

}
