package support.chips

import android.content.Context
import com.zoho.support.R

object UiUtils {
    /** Phones get the compact layout; the isTablet resource is true on tablets. */
    fun isCompactScreen(context: Context): Boolean = !context.resources.getBoolean(R.bool.isTablet)
}
