/*
 * Groups chart entries and totals their ticket counts.
 */
package agentdetails.ui

data class DonutChartDataCollection(val items: List<DonutChartData>) {
    /**
     * Computed once at construction; an empty list gives 0.
     */
    val total = items.sumOf { it.tickets }
}
