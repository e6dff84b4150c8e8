/*
 * Shows selectable fields in a RecyclerView and keeps the chosen ids in a private list that
 * survives setData. A selectionMode of 1 means single choice, where allowDeselect decides whether
 * tapping the chosen row clears it; any other value caps how many rows may be chosen at once. Each
 * bind redraws a row from the id list and installs a fresh click listener that edits the list,
 * notifies the listener and repaints the affected rows.
 */
package app.fieldselector

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zoho.displayfields.R
import com.zoho.displayfields.setDebouncedClickListener

class FieldSelectorAdapter(
  data: List<FieldItemInfo>,
  selectedFieldIds: List<String>,
  val selectionMode: Int,
  val listener: FieldSelectionListener? = null,
  private val allowDeselect: Boolean = false
): RecyclerView.Adapter<FieldSelectorAdapter.FieldViewHolder>() {

  private var items: List<FieldItemInfo> = data
  /**
   * Replaces the rows and redraws all of them; selected ids are kept even if no new row carries
   * them.
   */
  fun setData(data: List<FieldItemInfo>) {
    this.items = data
    notifyDataSetChanged()
  }

  private val selectedIds: MutableList<String> = selectedFieldIds.toMutableList()

  /**
   * Returns a copy, so callers cannot change the adapter's selection through it.
   */
  val selectedFieldIds get() = selectedIds.toList()

  /**
   * Last row bound as selected in single-choice mode, used to repaint the old choice after a tap;
   * it starts at 0.
   */
  private var selectedPosition = 0

  override fun getItemCount() = items.size

  override fun onBindViewHolder(holder: FieldViewHolder, position: Int) {
    bindItem(holder, position)
  }

  private fun bindItem(holder: FieldViewHolder, position: Int) {
    holder.nameText.text = items[position].filedDisplayName
    val isSelected = selectedIds.contains(items[position].fieldId)
    if (isSelected) {
      holder.nameText.setTextAppearance(R.style.ak_font_primary_medium)
      if (selectionMode == 1) {
        selectedPosition = position
      }
    } else {
      holder.nameText.setTextAppearance(R.style.ak_font_primary_regular)
    }
    holder.selectedIcon.isVisible = isSelected
    holder.divider.isVisible = position != items.lastIndex
    holder.itemView.apply {
      if (selectionMode == 1 && !allowDeselect) {
        setDebouncedClickListener {
          selectedIds.clear()
          selectedIds.add(items[position].fieldId)
          listener?.onFieldSelected(items[position].fieldId)
          // Repaints the old choice first, then the tapped row; both are redrawn from selectedIds.
          notifyItemChanged(selectedPosition, Unit)
          notifyItemChanged(position, Unit)
        }
      } else if (selectionMode == 1 && allowDeselect) {
        setDebouncedClickListener {
          if (selectedIds.contains(items[position].fieldId)) {
            selectedIds.remove(items[position].fieldId)
            // Deselecting reports this sentinel id to the listener instead of a real field id.
            listener?.onFieldSelected("!_EMPTY_FIELD")
          } else {
            selectedIds.clear()
            selectedIds.add(items[position].fieldId)
            listener?.onFieldSelected(items[position].fieldId)
          }
          notifyItemChanged(selectedPosition, Unit)
          notifyItemChanged(position, Unit)
        }
      } else {
        setDebouncedClickListener {
          if (selectedIds.contains(items[position].fieldId)) {
            selectedIds.remove(items[position].fieldId)
          } else if (selectedIds.size == selectionMode) {
            listener?.showToast(context.getString(R.string.displayfields_info_fieldselection_maximumAllowedFields, selectionMode.toString()))
          } else {
            selectedIds.add(items[position].fieldId)
          }
          notifyItemChanged(position, Unit)
        }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FieldViewHolder {
    val root = LayoutInflater.from(parent.context).inflate(R.layout.item_field_selector_drawer_demo, parent, false)
    return FieldViewHolder(root)
  }

  class FieldViewHolder(view: View): RecyclerView.ViewHolder(view) {
    val nameText: TextView = view.findViewById(R.id.item_field_name_text_demo)
    val divider: View = view.findViewById(R.id.item_field_divider)
    val selectedIcon: ImageView = view.findViewById(R.id.item_field_selected_icon_demo)
  }

  data class FieldItemInfo(
    val fieldId: String,
    val filedDisplayName: String
  )

}
