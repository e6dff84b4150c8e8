/*
 * Fetches linked statistics for a customer in an org, department and module, forwarding the
 * refresh flag. The data is cast to CustomerStatisticsEntity, and its two JSON strings are parsed
 * into ticket counts and rating counts. Both are combined into one CustomersStatisticsModel. A
 * Failure from the DAO is returned as it is.
 */
package contacts2

import ai.result.Result2
import app.customer.CustomersStatisticsModel
import app.customer.CustomerRatingsStatistics
import app.customer.CustomerTicketStatistics
import app.data.RecordDao
import app.entity.CustomerStatisticsEntity
import com.zoho.support.coroutinebase.domain.model.Module
import org.json.JSONObject
import usecase.UseCase

class TicketSummaryUseCase(private val repository : RecordDao): UseCase() {

    override suspend fun executeUseCase(requestValues: RequestValues): Result2<ResponseValue> {
        requestValues as RequestValue
        return fetchSummary(requestValues)
    }

    protected suspend fun fetchSummary(requestValue: RequestValue): Result2<ResponseValue> {
        // The cast of result.data throws ClassCastException if the DAO succeeds with any other
        // type.
        return when (
            val result = repository.fetchLinkedRecords(
                requestValue.orgId,
                requestValue.departmentId,
                requestValue.customerId,
                requestValue.module,
                requestValue.refresh
            )
        ) {
            is Result2.Success -> Result2.Success(
                ResponseValue(
                    toSummary(result.data as CustomerStatisticsEntity)
                )
            )
            is Result2.Failure -> result
        }
    }

    private fun toSummary(result: CustomerStatisticsEntity): CustomersStatisticsModel {
        // The org.json constructor throws JSONException when a string is not valid JSON; that
        // exception is not caught here.
        val ticket = JSONObject(result.ticketStatistics)
        val rating = JSONObject(result.ratingStatistics)
        return CustomersStatisticsModel(parseTicketCounts(ticket),parseRatings(rating))
    }

    private fun parseRatings(rating: JSONObject): CustomerRatingsStatistics
    {
        // optInt yields 0 for a missing key or a value it cannot read as a number.
        val countGood = rating.optInt("GOOD")
        val countBad = rating.optInt("BAD")
        val countOk = rating.optInt("OK")
        // Integer division truncates: GOOD 3, BAD 1, OK 2 gives 300/6 = 50, and 1, 1, 1 gives 33.
        // The zero check on countGood prevents dividing by zero when all three counts are 0.
        val goodPercentage = if (countGood == 0) 0 else countGood * 100 / (countGood + countBad + countOk)
        return CustomerRatingsStatistics(countGood,countBad,countOk,goodPercentage)
    }

    private fun parseTicketCounts(stats: JSONObject): CustomerTicketStatistics
    {
        val countOpen = stats.optInt("OPEN")
        val countOnHold = stats.optInt("ON_HOLD")
        val countOverDue = stats.optInt("OVERDUE")
        // ALL_TICKETS is read as stored rather than summed from the other counts.
        val countAll = stats.optInt("ALL_TICKETS")
        val countSpam = stats.optInt("SPAM")
        return CustomerTicketStatistics(countOpen,countOnHold,countOverDue,countAll,countSpam)
    }

    /**
     * refresh is passed straight to fetchLinkedRecords.
     */
    data class RequestValue(val orgId: Long, val departmentId: Long, val customerId: Long, val module: Module,val refresh: Boolean) : RequestValues


    data class ResponseValue(val summary: CustomersStatisticsModel) : UseCase.ResponseValue
}
