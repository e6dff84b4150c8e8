package properties

import android.view.View

/** Implemented by the ticket details activity: shows a field's tooltip text under its title. */
interface TicketDetailsHost {
    fun openLink(view: View, link: String, text: String)
}
