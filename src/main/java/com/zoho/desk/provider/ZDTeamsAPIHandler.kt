package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.teams.ZDTeam
import com.zoho.desk.provider.teams.ZDTeamsList
import desk.DeskApi

object ZDTeamsAPIHandler {
    private val apiClient: DeskApi = DeskApi()

    /**
     * Get the details of the specified team.
     * ```
     *     val teamId = "teamId"
     *     ZDTeamsAPIHandler.getTeamDetail(
     *         callback,
     *         orgId,
     *         teamId
     *     )
     *````
     * @param callback The ZDCallback to handle the result.
     * @param orgId The Organization ID to which the team belongs.
     * @param teamId The ID of the team for which details are to be retrieved.
     *
     * @see [ZDCallback]
     * @see [ZDTeam]
     */
    fun getTeamDetail(callback: ZDCallback<ZDTeam>, orgId: String, teamId: String){
        // There are no optionalParams here, so a team lookup takes only orgId and teamId.
        apiClient.getTeamDetail(callback, orgId, teamId)
    }

    /**
     * Get the list of teams in specified department.
     * @param callback The ZDCallback to handle the result.
     * @param orgId The Organization ID to which the department belongs.
     * @param departmentId The ID of the department for which teams are to be retrieved.
     * @param optionalParams Optional parameters as a HashMap.
     *
     * @see [ZDCallback]
     * @see [ZDTeamsList]
     */
    fun listTeamsInDepartment(callback: ZDCallback<ZDTeamsList>, orgId: String, departmentId: String, optionalParams: HashMap<String, Any>?){
        // Teams are scoped by departmentId, not by organization alone, and optionalParams may be
        // null.
        apiClient.listTeamsInDepartment(callback, orgId, departmentId, optionalParams)
    }
}
