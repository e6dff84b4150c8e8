package app.data.parser

import agentdata.AgentJsonParser
import ai.result.ModuleFilter
import api.parser.RecordParser
import app.team.Team
import org.json.JSONArray

/** The teams of a department's teams response (org and department from the filter). */
class TeamsParser : RecordParser {
    override fun parseList(records: JSONArray, filter: ModuleFilter): List<Team> =
        AgentJsonParser().parseTeams(records, filter) ?: emptyList()
}
