/*
 * Shows a RecyclerView of hex color swatches, marks one as selected and reports taps to an
 * IndexListener. Colors are lowercased when set, so selectColor can find a match with indexOf
 * whatever the caller's case. Binding fills each swatch with its color, except the transparent
 * entry and the entry equal to currentColor, which become a themed ringed reset swatch. The
 * selected row shows a check tinted to stay visible. Recycling hides and resets the check so
 * reused views start clean. setListener must be called before any tap, since listener is lateinit.
 */
package richtext.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.richtexteditor.R
import com.zoho.richtexteditor.optionbar.RichTextOptionBar
import com.zoho.richtexteditor.optionbar.ThemeMode
import androidx.core.graphics.ColorUtils
import java.util.Locale

internal class ColorPaletteAdapter : RecyclerView.Adapter<ColorPaletteAdapter.ColorViewHolder>() {

    var colors: List<String> = emptyList()
        private set

    private lateinit var listener: IndexListener
    /**
     * -1 means no swatch is selected, which is also what selectColor stores when indexOf finds no
     * match.
     */
    private var selectedIndex = -1
    private val transparentColor = "#00000000"

    /**
     * bind compares against this ignoring case, but setting it refreshes no rows, so a later
     * notify is needed for the change to show.
     */
    private var currentColor: String = "#000000"


    fun setColors(colorList: List<String>) {
        normalizeColors(colorList)
    }

    fun setCurrentColor(color: String) {
        currentColor = color
    }

    private fun normalizeColors(colorList: List<String>) {
        colors = colorList.map { it.lowercase(Locale.ROOT) }
    }

    /**
     * For example, "#FF0000" is lowercased to "#ff0000" and matched against the normalized list,
     * then every row is rebound so the old and new checks update.
     */
    fun selectColor(colorHexCode: String) {
        selectedIndex = colors.indexOf(colorHexCode.lowercase(Locale.ROOT))
        notifyDataSetChanged()
    }

    fun setListener(listener: IndexListener) {
        this.listener = listener
    }

    /**
     * Both the tapped row and the previous row are marked for rebinding, and the rebind runs in a
     * later layout pass, so both rows already see the new selectedIndex.
     */
    fun selectPosition(position: Int) {
        notifyItemChanged(position)
        notifyItemChanged(selectedIndex)
        selectedIndex = position
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    override fun onViewRecycled(holder: ColorViewHolder) {
        recycleHolder(holder)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        bindColor(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        return ColorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.color_palette_item, parent, false))
    }

    private fun bindColor(holder : ColorViewHolder, position: Int) {
        val hexColorCode = colors[position]
        holder.bind(hexColorCode)
    }

    /**
     * clearSelection restores the default check icon and drops the ring foreground that bind may
     * have set for a reset swatch.
     */
    private fun recycleHolder(holder: ColorViewHolder) {
        holder.hideCheck()
        holder.clearSelection()
        super.onViewRecycled(holder)
    }


    inner class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val cardView: CardView = view.findViewById(R.id.color_card)
        private val checkImage: ImageView = view.findViewById(R.id.selected_check)

        /**
         * Example: #ffffff has luminance 1.0, which is above 0.5, so the check is black; #000000
         * has luminance 0, so the check is white. Alpha 255 keeps the check opaque.
         */
        private fun contrastColor(hexCode: String): Int {
            val color = Color.parseColor(hexCode)
            val luminance = ColorUtils.calculateLuminance(color)
            return if (luminance > 0.5) {
                ColorUtils.setAlphaComponent(Color.BLACK, 255)
            } else {
                ColorUtils.setAlphaComponent(Color.WHITE, 255)
            }
        }

        init {
            // adapterPosition is read at click time, so it gives the row's current position, and
            // the selection is updated before the listener is told.
            view.setOnClickListener {
                selectPosition(adapterPosition)
                listener.onIndexSelected(adapterPosition)
            }
        }

        fun hideCheck() {
            checkImage.visibility = View.GONE
        }

        fun clearSelection() {
            checkImage.setImageResource(R.drawable.ic_check_black_24dp)
            cardView.foreground = null
        }

        fun bind(hexCode: String) {
            // The tint resource follows the option bar's theme mode and is applied to the icon on
            // reset swatches.
            val checkColorIconRes = when (RichTextOptionBar.getThemeMode()) {
                ThemeMode.DEFAULT -> R.color.rich_text_option_icon
                ThemeMode.FORCE_DARK_MODE -> R.color.rich_text_option_icon_dark
                ThemeMode.FORCE_LIGHT_MODE -> R.color.rich_text_option_icon_light
            }
            // The transparent and the current color are shown as a ringed reset swatch
            if (hexCode.equals(transparentColor, ignoreCase = true) || hexCode.equals(currentColor, ignoreCase = true)) {
                checkImage.visibility = View.VISIBLE
                val colorDrawable = when(RichTextOptionBar.getThemeMode()) {
                    ThemeMode.DEFAULT -> R.drawable.transparent_color_ring
                    ThemeMode.FORCE_DARK_MODE -> R.drawable.color_ring_dark
                    ThemeMode.FORCE_LIGHT_MODE -> R.drawable.color_ring_light
                }
                cardView.foreground = ContextCompat.getDrawable(itemView.context, colorDrawable)
                checkImage.setImageResource(R.drawable.ic_reset_color)
                checkImage.visibility = View.VISIBLE
                checkImage.drawable.setTint(ContextCompat.getColor(itemView.context, checkColorIconRes))
                // The reset swatch gets a transparent fill, so only the ring drawable shows.
                cardView.setCardBackgroundColor(Color.parseColor(transparentColor))
            } else {
                cardView.setCardBackgroundColor(Color.parseColor(hexCode))
            }

            // On a reset swatch the check image holds the reset icon, which gets the theme tint;
            // any other swatch gets black or white from contrastColor.
            if (adapterPosition == selectedIndex) {
                checkImage.visibility = View.VISIBLE
                checkImage.drawable.setTint(if (hexCode.equals(transparentColor, ignoreCase = true) || hexCode.equals(
                        currentColor,
                        ignoreCase = true
                    )
                ) {
                    ContextCompat.getColor(itemView.context, checkColorIconRes)
                } else {
                    contrastColor(hexCode)
                })
            }
        }
    }
}
