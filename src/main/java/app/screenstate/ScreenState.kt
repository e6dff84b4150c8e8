/*
 * Lists the states a customer screen can be in: idle, empty, loaded, statistics only, or one of
 * two error forms. Because the class is sealed, a when over a state can cover every case without
 * an else branch.
 */
package app.screenstate

import app.customer.CustomerCrmDataModel
import app.customer.CustomerModel
import app.customer.CustomersStatisticsModel
import com.zoho.support.coroutinebase.domain.model.ErrorResponse

sealed class ScreenState {
    /**
     * Its error is private, so only ErrorState exposes an error to callers.
     */
    class FailureState(private val error: ErrorResponse): ScreenState()
    class ErrorState(
        val retryable: Boolean,
        val error: ErrorResponse
    ) : ScreenState()

    class LoadedState(
        val customer: CustomerModel,
        val statistics: CustomersStatisticsModel?,
        val config: CustomerCrmDataModel?,
        val includeAll: Boolean
    ) : ScreenState()

    class StatisticsState(
        val statistics: CustomersStatisticsModel
    ) : ScreenState()
    object IdleState : ScreenState()
    object EmptyState : ScreenState()
}
