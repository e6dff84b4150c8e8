package app.customer2

import android.widget.TextView
import com.zoho.support.coroutinebase.domain.model.Module
import org.json.JSONObject

/**
 * The host of a customer field list: shows the ePHI tooltip for a tapped ePHI label, and opens
 * a looked-up record (account or contact) when it is tapped.
 */
interface ApiFields {
    fun onLabelBound(label: TextView)

    fun onModuleClicked(module: Module, dataObj: JSONObject)
}
