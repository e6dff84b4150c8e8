package articles

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.support.R

/**
 * An attachments list that shows as a grid or as a list; the toolbar's view-type toggle switches
 * it, and the mode outlives the screen's recreation.
 */
abstract class BaseAttachmentFragment : Fragment() {

    private var gridView = false
    protected lateinit var list: RecyclerView

    fun isGridView() = gridView

    /** Switches between grid and list; onIcon gets the icon of the mode that the next tap gives. */
    fun toggleLayoutMode(onIcon: (Int) -> Unit) {
        gridView = !gridView
        applyLayoutMode()
        onIcon(if (gridView) R.drawable.ic_list_view else R.drawable.ic_grid_view)
    }

    protected fun applyLayoutMode() {
        list.layoutManager = if (gridView) GridLayoutManager(requireContext(), 2) else LinearLayoutManager(requireContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gridView = savedInstanceState?.getBoolean("isGridView") ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isGridView", gridView)
    }
}
