/*
 * Defines the icon styles a profile representation can take, each with an optional icon resource,
 * an optional scale type and a background color; being sealed, a when over them can be exhaustive.
 */
package profile.icon

import android.widget.ImageView
import app.dynamicform.DFColor
import app.dynamicform.DFIconRes
import com.zoho.displayfields.R

sealed interface ProfileIconStyle {

    data class NoneStyle(
        val iconRes: DFIconRes? = null,
        val scaleType: ImageView.ScaleType? = null,
        val backgroundColor: DFColor = DFColor.DFColorAttr(R.attr.ak_df_color_container_secondary)
    ) : ProfileIconStyle {
        override fun toString(): String =
            "None(profileRepresentationIconRes=$iconRes, scaleType=$scaleType, backgroundColor=$backgroundColor)"
    }

    data class OwnerStyle(
        val iconRes: DFIconRes? = null,
        val scaleType: ImageView.ScaleType? = null,
        val backgroundColor: DFColor = DFColor.DFColorRes(R.color.ak_df_color_transparent)
    ) : ProfileIconStyle {
        override fun toString(): String =
            "Owner(profileRepresentationIconRes=$iconRes, scaleType=$scaleType, backgroundColor=$backgroundColor)"
    }
}
