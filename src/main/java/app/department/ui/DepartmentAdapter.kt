/*
 * Shows a list of LanguageOption rows, each a single name view in which the first case-insensitive
 * occurrence of the current search text gets a medium font and the accent colour. updateItems
 * replaces both this class's own list and the ArrayAdapter's list and stores the query. getCount,
 * getItem and getView all read the own list. Rows are reused through convertView, with a
 * ViewHolder cached in each row's tag so the name view is looked up once per inflated row.
 */
package app.department.ui

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.zoho.support.R
import com.zoho.evvevel.resources.FontManager

import app.selectable.LanguageOption
import app.locale2.ThemeHelper

import com.zoho.evvevel.components.CustomSpan

import java.util.Locale

/**
 * Adapter for the department list that highlights the searched text.
 */
class DepartmentAdapter(context: Context) : ArrayAdapter<LanguageOption>(
    context,
    R.layout.department_selection_adapter_layout,
    ArrayList<LanguageOption>()) {

    /**
     * The list that getCount, getItem and getView read; updateItems keeps the superclass list
     * holding the same items.
     */
    private val items = arrayListOf<LanguageOption>()
    /**
     * Applies to every row until the next updateItems call; an empty value turns highlighting off.
     */
    private var searchText: String = ""

    /**
     * Returns the item at [position], or null when it is out of range.
     */
    override fun getItem(position: Int): LanguageOption? {
        return if (position >= 0 && position < items.size) {
            items[position]
        } else {
            null;
        }
    }

    /**
     * Replaces the items and remembers the searched text for highlighting.
     */
    fun updateItems(newItems: List<LanguageOption>, searchedText: String) {
        // Stored before the data-set notification so that rows redrawn afterwards use the new
        // query.
        this.searchText = searchedText
        this.items.clear();
        this.items.addAll(newItems)
        // The superclass list is refilled with the same items so it matches the list this class
        // reads.
        clear();
        addAll(items!!)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var rowView = convertView
        if (rowView == null) {
            val inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.department_selection_adapter_layout, parent, false)
        }
        // A freshly inflated row has no tag, so a holder is created and attached once; a recycled
        // row brings its holder back.
        var holder = rowView?.tag as? ViewHolder
        if (holder == null) {
            holder = ViewHolder()
            holder.nameView =  rowView?.findViewById(R.id.departmentName)
            rowView?.tag = holder
        }

        val option = getItem(position)
        // A null option, which getItem returns for an out-of-range position, shows as empty text.
        holder.nameView?.text = highlightMatch(option?.displayName ?: "", searchText)

        return rowView!!
    }

    /**
     * Holds the views of a row.
     */
    private class ViewHolder {
        var nameView: TextView? = null
    }

    /**
     * Marks the first case-insensitive match of [query] in [text] with a medium font and the accent colour.
     */
    private fun highlightMatch(text: String, query: String): SpannableString {
        val spannable = SpannableString(text)
        if (query.isEmpty()) return spannable

        // Both sides are lowercased with the same fixed locale, so matching does not change with
        // the device locale.
        val lowerText = text.lowercase(Locale.ENGLISH)
        val lowerQuery = query.lowercase(Locale.ENGLISH)

        // indexOf gives -1 when there is no match, and the text is then returned unstyled. For
        // example, "Sales Support" with query "sup" gives "sales support", start 6 and end 9, so
        // "Sup" is styled.
        val startIndex = lowerText.indexOf(lowerQuery)
        if (startIndex >= 0) {
            val endIndex = startIndex + lowerQuery.length
            spannable.setSpan(
                CustomSpan(FontManager.Font.MEDIUM),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(ThemeHelper.getAccentColor()),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }
}
