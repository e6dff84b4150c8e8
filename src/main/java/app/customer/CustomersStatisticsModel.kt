/*
 * Bundles a customer's ticket and rating statistics into one value compared by both parts; unlike
 * CustomerRatingsStatistics, it is not Parcelable.
 */
package app.customer

class CustomersStatisticsModel(
    val ticketStatistics: CustomerTicketStatistics,
    val ratingsStatistics: CustomerRatingsStatistics
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomersStatisticsModel) return false

        if (ticketStatistics != other.ticketStatistics) return false
        if (ratingsStatistics != other.ratingsStatistics) return false

        return true
    }

    /**
     * Combines the two component hashes with the multiplier 31, ticket statistics first.
     */
    override fun hashCode(): Int {
        var result = ticketStatistics.hashCode()
        result = 31 * result + ratingsStatistics.hashCode()
        return result
    }

    override fun toString(): String {
        return "CustomersStatisticsModel(ticketStatistics=$ticketStatistics, ratingsStatistics=$ratingsStatistics)"
    }
}
