/*
 * Holds a customer's ticket and rating statistics for one department, stored as strings.
 */
package app.entity

import com.zoho.support.coroutinebase.domain.model.Module

data class CustomerStatisticsEntity(
    val orgId: Long,
    val departmentId: Long,
    val customerId: Long,
    val module: Module,
    val ticketStatistics: String,
    val ratingStatistics: String
)
