package widgets

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.support.R
import com.zoho.support.util.AppUtils

/** The app's pull-to-refresh look (as the list screens set it): progress background and colours. */
object SwipeRefreshUtils {
    @JvmStatic
    fun configure(layout: SwipeRefreshLayout) {
        layout.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background)
        layout.setColorSchemeResources(*AppUtils.getDefaultColorPalette())
    }
}
