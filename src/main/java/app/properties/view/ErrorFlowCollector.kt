package app.properties.view

class ErrorFlowCollector(
    private val fragment: PropertiesFragment,
) {
    // Collects until cancelled; the flow never completes
    suspend fun collectErrors() {
        // With no view model, this returns at once without collecting.
        getViewModel(fragment)?.errorState?.collect(NetworkStateCollector(fragment))
    }
}
