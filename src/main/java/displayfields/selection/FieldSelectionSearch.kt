/*
 * Wires up the search box of a field-selection bottom sheet. On each text change, the full item
 * list is filtered by a case-insensitive substring match on display names. The result goes to the
 * adapter, a no-match label is toggled, and the clear button shows only while text is present.
 * Tapping clear empties the text, which runs the same filter again, so the full list comes back
 * and the button hides. The item list is read on every keystroke, so changes made to it take
 * effect at the next edit.
 */
package displayfields.selection

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.fieldselector.FieldSelectorAdapter
import app.fieldselector.FieldSelectorAdapter.FieldItemInfo
import com.zoho.displayfields.DFCustomizer
import com.zoho.displayfields.R

/**
 * Each call adds another text watcher to the same EditText, so calling it twice on one view runs
 * the filter twice per edit.
 */
internal fun setupSearch(
    bottomSheetContentView: View,
    fieldItemInfo: MutableList<FieldItemInfo>,
    adapter: FieldSelectorAdapter,
    dfCustomizer: DFCustomizer
) {
    // Stays hidden until updateClearButton sees non-empty text.
    bottomSheetContentView.findViewById<View>(R.id.field_Selection_search)
        .findViewById<CardView>(R.id.df_field_selection_clear_search).visibility = View.GONE

    bottomSheetContentView.findViewById<View>(R.id.field_Selection_search)
        .findViewById<EditText>(R.id.field_selection_search_text)
        .onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->

        if (hasFocus) {
            dfCustomizer.tracker?.hideFields()
        }
    }

    val searchText = bottomSheetContentView.findViewById<View>(R.id.field_Selection_search)
        .findViewById<EditText>(R.id.field_selection_search_text)
    searchText.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            val filteredList = ArrayList<FieldItemInfo>()

            for (item in fieldItemInfo) {
                // An empty query matches every item; for example "na" keeps "Name" and "Account
                // Name", while "" keeps them all.
                if (item.displayName.contains(text.toString(), ignoreCase = true)) {
                    filteredList.add(item)
                }
            }
            adapter.setData(filteredList)
            if (filteredList.isEmpty()) {
                bottomSheetContentView.findViewById<TextView>(R.id.no_match_found).visibility =
                    View.VISIBLE
            } else {
                bottomSheetContentView.findViewById<TextView>(R.id.no_match_found).visibility =
                    View.GONE
            }

            text?.let {
                updateClearButton(bottomSheetContentView, text.toString())
            }
        }

        // The click listener is set again on every text change, replacing the earlier one.
        private fun updateClearButton(view: View, s: String) {
            view.findViewById<View>(R.id.field_Selection_search)
                .findViewById<CardView>(R.id.df_field_selection_clear_search).setOnClickListener {
                    clearSearchText(view, it)
                }
            if (s.isNotEmpty()) {
                view.findViewById<View>(R.id.field_Selection_search)
                    .findViewById<CardView>(R.id.df_field_selection_clear_search).visibility =
                    View.VISIBLE
            } else {
                view.findViewById<View>(R.id.field_Selection_search)
                    .findViewById<CardView>(R.id.df_field_selection_clear_search).visibility =
                    View.GONE
            }
        }

        private fun clearSearchText(view: View, it: View?) {
            view.findViewById<View>(R.id.field_Selection_search)
                .findViewById<EditText>(R.id.field_selection_search_text)
                .setText("")
        }

        override fun afterTextChanged(s: Editable?) {}
    })
}
