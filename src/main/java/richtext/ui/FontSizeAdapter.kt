/*
 * Backs a Spinner of (label, size) pairs and shows only the Int size as text. getView builds the
 * collapsed spinner view from the font size layout and tints its icon when a dark or light theme
 * is forced. getDropDownView builds each dropdown row from the platform's simple list item and
 * sets a background on the row at the spinner's selected position. A convertView is reused when
 * one is given, and a new holder is made on every call rather than kept on the view.
 */
package richtext.ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zoho.richtexteditor.R
import com.zoho.richtexteditor.optionbar.RichTextOptionBar
import com.zoho.richtexteditor.optionbar.ThemeMode

internal class FontSizeAdapter(private val spinner: Spinner, private var fontSize: Int, context: Context, fontSizeList: List<Pair<String, Int>>) : ArrayAdapter<Pair<String, Int>>(context, R.layout.rich_text_font_size_view, fontSizeList) {

    class FontSizeViewHolder(itemView: View) {
        val textView: TextView = itemView.findViewById(R.id.rte_option_font_size_view)
        val imageView = itemView.findViewById<ImageView>(R.id.rte_option_font_size_image_view)
    }

    class SimpleItemHolder(val itemView: View) {
        val textView: TextView = itemView.findViewById(android.R.id.text1)
    }

    private fun createViewFromResource(
        itemView: View?, parent: ViewGroup, position: Int, isItemResource: Boolean): View {
        val view: View = itemView ?: LayoutInflater.from(context).inflate(
            android.R.layout.simple_list_item_1,
            parent,
            false
        )
        val viewHolder = SimpleItemHolder(view)

        val item = getItem(position)
        item?.let {
            // Only the pair's Int is shown: ("Large", 18) displays "18".
            viewHolder.textView.text = it.second.toString()

            if (isItemResource) {
                // Rows that are not selected get a null background, so a reused view does not keep
                // an earlier highlight.
                viewHolder.itemView.background = if (spinner.selectedItemPosition == position) ColorDrawable(fontSize) else null
            }
        }

        return view
    }

    private fun createViewFromResource(
        itemView: View?, parent: ViewGroup, position: Int): View {
        val view: View = itemView ?: LayoutInflater.from(context).inflate(
            R.layout.rich_text_font_size_view,
            parent,
            false
        )
        val viewHolder = FontSizeViewHolder(view)

        val item = getItem(position)
        item?.let {
            viewHolder.textView.text = it.second.toString()

            // In DEFAULT mode the tint is left as the layout sets it.
            if (RichTextOptionBar.getThemeMode() != ThemeMode.DEFAULT) {
                val iconColorRes = if (RichTextOptionBar.getThemeMode() == ThemeMode.FORCE_DARK_MODE) R.color.rich_text_option_icon_dark else R.color.rich_text_option_icon_light
                viewHolder.imageView.imageTintList = ContextCompat.getColorStateList(context, iconColorRes)
            }
        }

        return view
    }

    /**
     * Calls no notify, so the new value appears only when dropdown rows are next built.
     */
    fun setFontSize(size: Int) {
        fontSize = size
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(convertView, parent, position, true)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(convertView, parent, position)
    }
}
