package customerdetails

import android.widget.TextView

/**
 * The host of a customer detail screen: shows the ePHI label's tooltip over the screen.
 */
interface AgentsLocalRepository {
    fun showEphiLabel(label: TextView)
}
