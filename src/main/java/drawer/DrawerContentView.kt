package drawer

import android.content.Context
import android.widget.FrameLayout

/**
 * The drawer panel of a platform screen's DrawerLayout. It takes touches itself, so a touch on
 * the open drawer never reaches the screen behind it.
 */
class DrawerContentView(context: Context) : FrameLayout(context) {
    init {
        isClickable = true
    }
}
