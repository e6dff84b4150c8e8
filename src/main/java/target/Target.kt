/*
 * Sealed choice between a target identified by customer or by plain title.
 */
package target

import app.customer.CustomerListModel

sealed class Target {
    class ContactTarget(val customer: CustomerListModel) : Target()
    class TitleTarget(val title: String) : Target()
}
