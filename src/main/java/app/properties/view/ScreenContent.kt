/*
 * Renders the properties screen only when isAllIdsSet holds, reading the view model and ids from
 * the fragment and passing them to LoadProperties; otherwise nothing is drawn.
 */
package app.properties.view

import androidx.compose.runtime.Composable

class ScreenContent(
    private val fragment: PropertiesFragment,
) {
    @Composable
    fun renderScreen() {
        if (isAllIdsSet(fragment)) {
            val viewModel = getViewModel(fragment)!!
            val portalId = PropertiesFragment.getPortalIdValue(fragment)!!
            val departmentId = PropertiesFragment.getDepartmentIdValue(fragment)!!
            val contactId = PropertiesFragment.getContactIdValue(fragment)!!
            // Account and layout ids are passed through as read and may be null; the remaining
            // values use !!, which throws if any is null.
            val accountId = PropertiesFragment.getAccountIdValue(fragment)
            val layoutId = PropertiesFragment.getLayoutIdValue(fragment)
            val caseId = PropertiesFragment.getCaseIdValue(fragment)!!
            fragment.LoadProperties(
                viewModel,
                portalId,
                departmentId,
                contactId,
                accountId,
                layoutId,
                caseId
            )
        }
    }
}
