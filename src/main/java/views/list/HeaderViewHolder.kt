/*
 * Holds the header TextView that ModuleListAdapter inflates for each section.
 */
package views.list

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class HeaderViewHolder(val headerView: TextView) : RecyclerView.ViewHolder(headerView)
