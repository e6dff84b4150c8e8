/*
 * Presents related-list sub-tabs in a bottom sheet dialog through SubTabAdapter. Instances are
 * built with Factory.create, which sets the items, extensions, title and callbacks before the
 * fragment is shown. onViewCreated sizes the sheet, watches its drag offset to snap it open or
 * cancel it, and attaches the adapter. Picking a row forwards the choice to onClick and dismisses
 * the sheet, and every dismissal, including the one in onPause, runs the onDismiss callback.
 */
package presenter

import android.content.res.Resources
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.bottomsheet.EdgeToEdgeBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.support.R
import com.zoho.support.util.toMapByKey
import app.extensions.Extensions
import app.model2.RelatedListItem

class SubTabBottomSheet : EdgeToEdgeBottomSheetFragment(){
    /**
     * Set only by create and read in onViewCreated, so it must be assigned before the view is
     * created.
     */
    private lateinit var items: List<RelatedListItem>
    private var extensions: List<Extensions>? = null
    private lateinit var subtabAdapter: SubTabAdapter
    private var title: String? = null
    /**
     * By default nothing happens when a row is picked, until create replaces this callback.
     */
    private var onItemSelected: (Int, Int, String) -> Unit = { _, _, relatedModuleName -> }

    private var onDismissListener: (() -> Unit)? = null
    /**
     * When the sheet settles, an offset of 0.7 expands it while 0.3 hides and cancels it.
     */
    private val collapseThreshold = 0.5f
    /**
     * Starts at 1f so a settle that comes before any onSlide is treated as open.
     */
    private var slideOffset = 1f

    override fun getTheme() : Int = R.style.BottomSheetDialogTheme

    companion object Factory {
        fun create(
            items: List<RelatedListItem>,
            extensions: List<Extensions>?,
            title: String?,
            onClick: (Int, Int, String) -> Unit,
            onDismiss: (() -> Unit)?
        ): SubTabBottomSheet {
            return SubTabBottomSheet().apply {
                this.items = items
                this.onItemSelected = onClick
                this.extensions = extensions
                this.title = title
                this.onDismissListener = onDismiss
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
       return inflater.inflate(R.layout.subtab_list, container,  false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }


    private fun notifyItemSelected(operationType: Int, position: Int, relatedModuleName: String) {
        onItemSelected(operationType, position, relatedModuleName)
        // Dismissing after the callback closes the sheet once a choice is made, which also
        // triggers onDismissListener through onDismiss.
        dismiss()
    }

    private fun setupBottomSheet(){
        // Gives up quietly when there is no dialog yet or the material sheet view is not found.
        val sheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        if(!resources.getBoolean(R.bool.isTablet)){
            // The minimum height uses the full screen height from the system metrics: on a 2400px
            // screen it is 600px on phones and 400px on tablets.
            sheet.minimumHeight = Resources.getSystem().displayMetrics.heightPixels / 4
        } else {
            sheet.minimumHeight = Resources.getSystem().displayMetrics.heightPixels / 6
        }

        val behavior = BottomSheetBehavior.from<View>(sheet)

        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // When the sheet settles, snap it open or close it depending on the last slide offset
                if (newState == BottomSheetBehavior.STATE_SETTLING) {
                    if (slideOffset > collapseThreshold) {
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    } else {
                        behavior.state = BottomSheetBehavior.STATE_HIDDEN
                        // Setting HIDDEN alone could leave the dialog window behind, so cancel
                        // closes the dialog as well.
                        dialog?.cancel()
                    }
                }

            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                this@SubTabBottomSheet.slideOffset = slideOffset
            }
        })

        // A peek height equal to the screen height makes the sheet open at full size rather than
        // at a partial peek.
        behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
        if (resources.getBoolean(R.bool.isTablet)) {
            behavior.maxWidth = resources.getDimensionPixelSize(R.dimen.dp640)
        }
        behavior.maxHeight = ViewGroup.LayoutParams.MATCH_PARENT

    }

    override fun onPause() {
        // Leaving the screen always closes the sheet, so the dismiss callback also fires on pause.
        dismiss()
        super.onPause()
    }

    private var dragHandle: CardView? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBottomSheet()
        dragHandle = view.findViewById(R.id.drag_handle)

        val recyclerView = view.findViewById<RecyclerView>(R.id.subtab_recycler_view)
        val ext = extensions
        // The adapter looks these extensions up by each item's fieldId and takes its map parameter
        // as a HashMap.
        val extensionMap = toMapByKey(ext) as HashMap<String, Extensions>

        val onClick : (operationType: Int, position: Int, relatedModuleName: String) -> Unit = { operationType, position, relatedModuleName ->
            notifyItemSelected(operationType, position, relatedModuleName)
        }


        // The title is passed as the adapter's selectedKey, so the row whose relatedModuleName
        // equals the title shows the star.
        subtabAdapter = SubTabAdapter(items, extensionMap, title, onClick)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = subtabAdapter
    }

}
