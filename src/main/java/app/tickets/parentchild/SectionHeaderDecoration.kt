/*
 * Sets the top offset of each list row, reusing the base decoration's drawing but reserving room
 * for its own section header. The header view is created and laid out lazily on the first
 * section-start row, then its measured height decides the gap above every later section start.
 * Other rows get the plain section spacing.
 */
package app.tickets.parentchild

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.support.R
import com.zoho.support.component.SectionHeaderDecoration.SectionCallback
import com.zoho.support.util.AppUtils

class SectionHeaderDecoration(
    private val sectionSpacing: Int,
    sticky: Boolean,
    private val sectionCallback: SectionCallback
) : com.zoho.support.component.SectionHeaderDecoration(sectionSpacing, sticky, sectionCallback, false) {

    /**
     * Created once by `getItemOffsets` and reused for every later call.
     */
    private var headerView2: View? = null
    private var headerText2: TextView? = null
    /**
     * One dp converted to pixels once, at construction.
     */
    private val dividerHeight = AppUtils.dpToPx(1f)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The base result is computed first, but `outRect.top` is overwritten below in every
        // branch.
        super.getItemOffsets(outRect, view, parent, state)
        val adapterPosition = parent.getChildAdapterPosition(view)

        if (sectionCallback.isSectionStart(adapterPosition)) {
            when {
                headerView2 != null -> {
                    when {
                        // For example, a 48px header with a 3px divider gives a 45px gap, letting
                        // the header cover the divider.
                        headerView2!!.measuredHeight > 0 -> {
                            outRect.top = headerView2!!.measuredHeight - dividerHeight
                        }
                        else -> {
                            // A header not yet measured falls back to the normal spacing instead
                            // of a zero gap.
                            outRect.top = sectionSpacing
                        }
                    }
                }
                else -> {
                    // No header yet: create and lay it out, then compute the offsets again
                    headerView2 = createHeaderView(parent)
                    headerText2 = headerView2!!.findViewById(R.id.list_item_section_text)
                    layoutHeader(headerView2!!, parent)
                    // Runs only once, because `headerView2` is now set and the next pass takes the
                    // branch above.
                    getItemOffsets(outRect, view, parent, state)
                }
            }
        } else {
            // Rows that do not start a section keep only the spacing.
            outRect.top = sectionSpacing
        }
    }

    override fun createHeaderView(parent: RecyclerView): View {
        // Layout direction value: 1 is RTL, 0 is LTR
        val isRTL = if (parent.context.resources.getBoolean(R.bool.isRTL)) 1 else 0
        // `attachToRoot` is false, so `parent` supplies only layout params and the view is not
        // added to the list.
        val headerView = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_section_header_approval, parent, false)
        headerView.layoutDirection = isRTL
        return headerView
    }
}
