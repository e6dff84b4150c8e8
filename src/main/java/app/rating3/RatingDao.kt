/*
 * Reads pages of ratings by org and one of account, contact or agent, with or without a department
 * id, and deletes them by the same kinds of keys. Reads page with offset and limit, and every
 * delete returns an Int. getRatingTypes reads by org alone.
 */
package app.rating3

import app.rating2.RatingListEntity
import app.rating2.RatingTypeDetailsEntity

/** The stored ratings (table RatingList) and rating options (RatingTypeDetails); RatingDaoImpl runs the queries. */
interface RatingDao {
    fun getRatingsByAccount(orgId: Long, departmentId: Long, accountId: Long, offset: Int, limit: Int): List<RatingListEntity>
    fun getRatingsByContact(orgId: Long, departmentId: Long, contactId: Long, offset: Int, limit: Int): List<RatingListEntity>
    fun getRatingsByAgent(orgId: Long, departmentId: Long, agentId: Long, offset: Int, limit: Int): List<RatingListEntity>
    /**
     * Takes no department id, so its only filters are the org and the contact. The same holds for
     * getRatingsByAgentNoDept with the agent.
     */
    fun getRatingsByContactNoDept(orgId: Long, contactId: Long, offset: Int, limit: Int): List<RatingListEntity>
    fun getRatingsByAgentNoDept(orgId: Long, agentId: Long, offset: Int, limit: Int): List<RatingListEntity>
    fun insertAll(ratings: List<RatingListEntity>)
    fun deleteByAgent(orgId: Long, agentId: Long): Int
    fun deleteByDeptAndAgent(orgId: Long, departmentId: Long, agentId: Long): Int
    fun deleteByOrgAndContact(orgId: Long, contactId: Long): Int
    /**
     * Has exactly the parameters of deleteByDeptAndAgent.
     */
    fun deleteByDeptAndAgentTx(orgId: Long, departmentId: Long, agentId: Long): Int
    fun getRatingTypes(orgId: Long): List<RatingTypeDetailsEntity>
}
