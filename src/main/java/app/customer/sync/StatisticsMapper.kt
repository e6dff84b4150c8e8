/*
 * Turns a statistics entity holding two JSON strings into a summary of ticket counts per status
 * and satisfaction ratings. getSummary parses each string and hands it to its parser; missing keys
 * count as 0.
 */
package app.customer.sync

import app.customer.CustomerRatingsStatistics
import app.customer.CustomerTicketStatistics
import app.customer.CustomersStatisticsModel
import app.entity.CustomerStatisticsEntity
import org.json.JSONObject

class StatisticsMapper(
    private val statistics: CustomerStatisticsEntity
) {

    private fun parseSatisfaction(json: JSONObject): CustomerRatingsStatistics {
        val good = json.optInt("GOOD")
        val bad = json.optInt("BAD")
        val `ok` = json.optInt("OK")
        // Good ratings as a truncated whole percentage of all ratings: good 3, bad 1, ok 1 gives
        // 300/5 = 60. Zero good returns 0 without dividing, which also covers the all-zero case.
        val totalPercentage = if (good == 0) 0 else good * 100 / (good + bad + `ok`)
        return CustomerRatingsStatistics(good, bad, `ok`, totalPercentage)
    }

    private fun parseStatusCounts(json: JSONObject): CustomerTicketStatistics =
        CustomerTicketStatistics(
            json.optInt("OPEN"),
            json.optInt("ON_HOLD"),
            json.optInt("OVERDUE"),
            json.optInt("ALL_TICKETS"),
            json.optInt("SPAM")
        )

    /**
     * The JSONObject constructor throws JSONException when either stored string is not valid JSON.
     */
    fun getSummary(): CustomersStatisticsModel {
        val incidents = parseStatusCounts(
            JSONObject(statistics.ticketStatistics)
        )
        val satisfaction = parseSatisfaction(
            JSONObject(statistics.ratingStatistics)
        )
        return CustomersStatisticsModel(incidents, satisfaction)
    }
}
