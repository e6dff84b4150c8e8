/*
 * Bundles a nullable customer, nullable insights state and property rows for one ticket view.
 */
package app.section.view

import app.customer.CustomerModel

data class TicketPropertiesData(
    val customerModel: CustomerModel?,
    val ziaInsights: ZiaInsightsState?,
    val propertiesList: List<SectionItem>,
    val isSentimentAnalysisEnabled: Boolean
)
