/*
 * Carries the parameters of one customer list refresh; noOfUpdatedCustomerIds is the only mutable
 * field and starts at 0.
 */
package app.customers.list2

data class ListRefreshEvent(
    val entityId: Long,
    val serverRefresh: Boolean,
    val isConfigurationChanged: Boolean = false,
    val isListUpdatedInRemote: Boolean = false,
    var noOfUpdatedCustomerIds: Int = 0

) {
    /**
     * Replaces the data-class default so the printed name reads ListResultRefreshUiEvent.
     */
    override fun toString(): String {
        return "ListResultRefreshUiEvent(entityId=$entityId, serverRefresh=$serverRefresh, isConfigurationChanged=$isConfigurationChanged, isListUpdatedInRemote=$isListUpdatedInRemote, noOfUpdatedCustomerIds=$noOfUpdatedCustomerIds)"
    }
}
