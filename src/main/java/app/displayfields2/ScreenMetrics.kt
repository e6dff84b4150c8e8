/*
 * Captures the activity's display size in px once, at construction, and stores it in dp using the
 * activity's density. It also maps the R.string.screen_size resource to a DFScreenSize. Because
 * both sizes are fixed after init, a later rotation or resize shows up only in a new instance.
 */
package app.displayfields2

import android.app.Activity
import android.util.DisplayMetrics
import android.view.WindowManager
import com.zoho.displayfields.DFCustomizer
import com.zoho.displayfields.R
import com.zoho.displayfields.helper.DFScreenSize

class ScreenMetrics(activity: Activity) {

    private val displayMetrics = DisplayMetrics()
    private val widthDp: Float
    private val heightDp: Float

    init {
        val windowManager: WindowManager? = activity.windowManager
        // If the window manager or display is null, the metrics keep their zero defaults, so both
        // dp values become 0.
        windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        widthDp = pxToDpInt(displayMetrics.widthPixels, activity)
        heightDp = pxToDpInt(displayMetrics.heightPixels, activity)
    }

    /**
     * Uses the same exact-name matching as getScreenSizeClass, but reads the string through the
     * customizer's resources; an unmatched value returns null.
     */
    fun getScreenSize(dfCustomizer: DFCustomizer): DFScreenSize? {
        val screenSize = dfCustomizer.resources.getString(R.string.screen_size)
        if(screenSize.equals(DFScreenSize.LAND.name)) {
            return DFScreenSize.LAND
        }
        else if (screenSize.equals(DFScreenSize.LAND_SW_600DP.name)) {
            return DFScreenSize.LAND_SW_600DP
        }
        else if (screenSize.equals(DFScreenSize.SW_600DP.name)) {
            return DFScreenSize.SW_600DP
        }
        else if (screenSize.equals(DFScreenSize.LAND_SW_720DP.name)) {
            return DFScreenSize.LAND_SW_720DP
        }
        else if (screenSize.equals(DFScreenSize.SW_720DP.name)) {
            return DFScreenSize.SW_720DP
        }
        return null
    }


    fun getHeightDp(): Float {
        return heightDp
    }

    fun getWidthDp(): Float {
        return widthDp
    }
}
