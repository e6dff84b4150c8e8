/*
 * Groups a UseCaseExecutor with the details, module and ticket-summary use cases so callers can
 * pass them as one value.
 */
package app.customer2

import contacts2.CustomerDetailsUseCase
import contacts2.ModuleUseCase
import contacts2.TicketSummaryUseCase
import usecase.UseCaseExecutor

data class CustomerDetailsUseCases(
    val handler: UseCaseExecutor,
    val getDetails: CustomerDetailsUseCase,
    val deleteCustomer: ModuleUseCase,
    val getCustomersStatistics: TicketSummaryUseCase,
)
