/*
 * Turns JSON arrays from rating responses into entity lists. parseRatings builds one
 * RatingListEntity per array element, tagged with the caller's org and department ids, and gets
 * the agent's name through parseContactName. parseRatingOptions reads only the first element and
 * expands it into three option entities. No state is kept, so calls may come in any order.
 */
package ratings

import com.zoho.support.util.AttachmentUtils
import app.rating2.RatingListEntity
import app.rating2.RatingTypeDetailsEntity
import org.json.JSONArray
import org.json.JSONObject

class RatingParser {

    fun parseRatings(
        dataJSON: JSONArray,
        orgId: Long,
        departmentId: Long,
        feedbackId: Long
    ): List<RatingListEntity> {
        val ratings = mutableListOf<RatingListEntity>()
        for (i in 0 until dataJSON.length()) {
            val obj = dataJSON.optJSONObject(i)
            // Required key: getString throws if "agentId" is absent and toLong throws if it isn't
            // numeric, so one bad element aborts the whole parse and no partial list is returned.
            val id = obj.getString("agentId").toLong()
            // A missing "id" falls back to "0", giving ratingId 0.
            val ratingId = obj.optString("id", "0").toLong()
            val rating = obj.optString("rating")
            // The ticket fields stay null when the element has no "ticket" object.
            val ticketId = obj.optJSONObject("ticket")?.optString("id")
            val ticketNo = obj.optJSONObject("ticket")?.optString("ticketNumber")
            val ticketSub = obj.optJSONObject("ticket")?.optString("subject")
            val agentId = obj.optString("contactId", "0").toLong()
            val agentName = obj.optJSONObject("contact")?.optString("name")
            val ratedTime = obj.optString("customerRatedTime")
            val feedback = obj.optString("feedback")
            // Also required: getJSONObject throws when "agent" is missing.
            val agent = obj.getJSONObject("agent")
            val name = parseContactName(agent)
            val accountId = obj.optString("accountId")

            val ratingCard = RatingListEntity(
                orgId,
                departmentId,
                id,
                name,
                ratingId,
                rating,
                ticketId,
                ticketNo,
                ticketSub,
                agentId,
                agentName,
                accountId,
                ratedTime,
                feedback
            )
            ratings.add(ratingCard)
        }

        return ratings
    }

    fun parseContactName(jsonObj: JSONObject): String {
        // Both name keys are required; getString throws if either is absent.
        return AttachmentUtils.getFullName(jsonObj.getString("firstName"), jsonObj.getString("lastName"))
    }

    fun parseRatingOptions(dataJSON: JSONArray, organizationId: Long): List<RatingTypeDetailsEntity> {
        val options = mutableListOf<RatingTypeDetailsEntity>()
        // Empty input yields an empty list. Otherwise exactly three entries come out in GOOD, BAD,
        // OK order, and a label is "" when its key is missing.
        if (dataJSON.length() > 0) {
            with(dataJSON.optJSONObject(0)) {
                options.add(RatingTypeDetailsEntity(organizationId, "GOOD", optString("goodOptLable")))
                options.add(RatingTypeDetailsEntity(organizationId, "BAD", optString("badOptLable")))
                options.add(RatingTypeDetailsEntity(organizationId, "OK", optString("okayOptLable")))
            }
        }
        return options
    }

}
