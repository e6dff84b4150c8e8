package brivovel

/**
 * Identifiers for one agent view; orgId and agentId must be numeric strings.
 */
data class AgentFilter(val orgId: String, val departmentId: String, var duration: String?, var agentId: String, val zuid: String)
