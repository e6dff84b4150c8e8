/*
 * Lays out a spreadsheet from a DeleteCellAdapter as up to five scrolling lists plus a fixed
 * top-left cell, all stacked in one FrameLayout and placed by margins. setAdapter works out which
 * of four layouts applies from adapter.isEnabled() and adapter.isReverse(), then sets margins,
 * visibility and sizes, builds an inner RecyclerView adapter for each part, and attaches one
 * shared scroll listener. That listener copies each scroll delta from the list the user moved to
 * its partner lists. It detaches itself from each partner around the copy so the copied scroll
 * does not bounce back. Table rows live in tableRecyclerView, which is the single item of a
 * horizontal list, so whole rows scroll sideways together. enterEditMode adds a delete column, and
 * the notify methods translate sheet row and column indexes into positions in the right list.
 */
package com.evvevel.sheetview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Transition
import androidx.transition.TransitionManager
import java.lang.ref.WeakReference
import sheetview.delete.CellViewHolder
import sheetview.delete.DeleteCellAdapter
import androidx.transition.AutoTransition

/**
 * SheetView is a spreadsheet-style view built from several RecyclerViews. It supports:
 * - Optional frozen first row / first column
 * - Vertical and horizontal scrolling kept in sync between the parts
 * - Per-column cell widths
 * - Row deletion mode (edit mode) with an extra delete column
 *
 * Sub-views:
 * - table_recycler_view: main vertical RecyclerView holding the table rows
 * - first_cell_data_container: top-left cell, shown when both first row and first column are frozen
 * - first_row_recycler_view: horizontal RecyclerView for the frozen first row
 * - first_column_recycler_view: vertical RecyclerView for the frozen first column
 * - delete_option_recycler_view: vertical RecyclerView shown only in edit mode
 * - table_horizontal_recycler_view: horizontal RecyclerView wrapping the table for horizontal scrolling
 */

class SheetView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr)
{

    // This variable is set externally using [setAdapter] method.
    // It handles data for all UI components in SheetView.
    private lateinit var adapter: DeleteCellAdapter

    // stores value of vertical scroll
    private var scrollY = 0

    // stores value of horizontal scroll
    private var scrollX = 0

    // checks whether the current table is segmented into both rows and columns
    private var hasFrozenRowsAndColumns = false

    // checks whether the current table is segmented into only columns
    private var hasFrozenColumnsOnly = false

    // checks whether the current table is segmented into only rows
    private var hasFrozenRowsOnly = false


    // checks whether the row deletion mode is active or not
    private var editMode = false

    // contains sub-views of SheetView
    // tableRecyclerView (main table rows, vertically scrollable)
    private val tableRecyclerView = createTableRecyclerView()
    /**
     * Horizontal list whose only item is tableRecyclerView. Scrolling it moves every table row
     * sideways at once, and the shared listener mirrors that movement onto the frozen first row.
     */
    private val tableHorizontalRecyclerView: TableHorizontalRecyclerView
    // firstRowRecyclerView (frozen first row, horizontally scrollable)
    private val firstRowRecyclerView: CustomRecyclerView
    // firstColumnRecyclerView (frozen first column, vertically scrollable)
    private val firstColumnRecyclerView: CustomRecyclerView

    // deleteOptionRecyclerView (vertically scrollable) [Only visible/active in edit mode]
    private val deleteOptionRecyclerView: CustomRecyclerView
    // container holding the first cell item view (no scrolling) [Only visible/active when both first row and first column are present]
    private val firstCellContainer: FrameLayout

    // inflates sheet_view_layout into this view
    private fun inflateContentView(): View {
        // With a non-null root and no attach flag, inflate attaches the layout to this view and
        // returns this view itself, so the finders below search the whole SheetView.
        return LayoutInflater.from(context).inflate(
            R.layout.sheet_view_layout, this
        )
    }

    /**
     * Created in code instead of looked up by id, and later handed to tableHorizontalRecyclerView
     * as its one item view. Its initializer runs before init, so the view already exists when the
     * finders and listener setup run.
     */
    private fun createTableRecyclerView(): CustomRecyclerView {
        val sheetView = CustomRecyclerView(context)

        sheetView.id = R.id.table_recycler_view

        sheetView.overScrollMode = OVER_SCROLL_NEVER

        // WRAP_CONTENT width lets the list follow the width of its rows instead of the sheet, and
        // the horizontal list around it scrolls across that width. MATCH_PARENT height fills the
        // sheet vertically.
        sheetView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)

        return sheetView
    }

    /**
     * Created before init, next to the fields it refers to. It reads the sub-view fields only when
     * onScrolled runs, and by then init has assigned them. The same instance is added to and
     * removed from every list, which lets onScrolled tell the lists apart by reference.
     */
    private val scrollListener = createScrollListener()

    /**
     * No adapter is attached to any part until setAdapter is called, so every public method other
     * than setAdapter expects setAdapter to have run first.
     */
    init{
        val sheetView = inflateContentView()
        tableHorizontalRecyclerView = findTableHorizontalRecyclerView(sheetView)
        firstRowRecyclerView = findFirstRowRecyclerView(sheetView)
        firstColumnRecyclerView = findFirstColumnRecyclerView(sheetView)
        deleteOptionRecyclerView = findDeleteOptionRecyclerView(sheetView)
        firstCellContainer = findFirstCellContainer(sheetView)

        disableSaveEnabled()
    }

    // Registers the shared scroll listener on the views that have to scroll
    // together for the current frozen layout.
    private fun attachScrollListeners(){

        // Listeners are cleared first so that calling setAdapter again never leaves a second copy
        // on a list. A list holding two copies would forward each delta twice and push its
        // partners twice as far. The clear also drops the adapter's callback, which setAdapter
        // adds back after this call.
        tableRecyclerView.clearOnScrollListeners()
        tableHorizontalRecyclerView.clearOnScrollListeners()
        firstRowRecyclerView.clearOnScrollListeners()
        firstColumnRecyclerView.clearOnScrollListeners()
        deleteOptionRecyclerView.clearOnScrollListeners()

        // Both frozen: tableHorizontalRecyclerView is paired with firstRowRecyclerView for
        // horizontal moves, and tableRecyclerView with firstColumnRecyclerView for vertical moves.
        // With neither row nor column frozen, no branch matches, and the lists stay without the
        // shared listener until enterEditMode adds it to the table and the delete column.
        if(hasFrozenRowsAndColumns){
            // overall scrolling should happen here
            tableHorizontalRecyclerView.addOnScrollListener(scrollListener)
            firstRowRecyclerView.addOnScrollListener(scrollListener)
            tableRecyclerView.addOnScrollListener(scrollListener)
            firstColumnRecyclerView.addOnScrollListener(scrollListener)
        }
        else if(hasFrozenRowsOnly){
            // whole table horizontal scrolling should happen here
            tableHorizontalRecyclerView.addOnScrollListener(scrollListener)
            firstRowRecyclerView.addOnScrollListener(scrollListener)

            // no vertical syncing with a first column
            tableRecyclerView.removeOnScrollListener(scrollListener)
            firstColumnRecyclerView.removeOnScrollListener(scrollListener)
        }
        else if(hasFrozenColumnsOnly){
            // whole table vertical scrolling should happen here
            firstColumnRecyclerView.addOnScrollListener(scrollListener)
            tableRecyclerView.addOnScrollListener(scrollListener)

            // no horizontal syncing with a first row
            tableHorizontalRecyclerView.removeOnScrollListener(scrollListener)
            firstRowRecyclerView.removeOnScrollListener(scrollListener)
        }
    }

    /**
     * Each finder returns a non-null type, so a missing id fails right here rather than later at
     * first use.
     */
    private fun findTableHorizontalRecyclerView(sheetView: View): TableHorizontalRecyclerView {
        return sheetView.findViewById<TableHorizontalRecyclerView>(R.id.table_horizontal_recycler_view)
    }

    private fun findFirstRowRecyclerView(sheetView: View): CustomRecyclerView {
        return sheetView.findViewById<CustomRecyclerView>(R.id.first_row_recycler_view)
    }

    private fun findFirstColumnRecyclerView(sheetView: View): CustomRecyclerView {
        return sheetView.findViewById<CustomRecyclerView>(R.id.first_column_recycler_view)
    }

    private fun findDeleteOptionRecyclerView(sheetView: View): CustomRecyclerView {
        return sheetView.findViewById<CustomRecyclerView>(R.id.delete_option_recycler_view)
    }

    private fun findFirstCellContainer(sheetView: View): FrameLayout {
        return sheetView.findViewById<FrameLayout>(R.id.first_cell_data_container)
    }

    /**
     * Places every part through its top and start margins inside the FrameLayout. adapter.height
     * is the room kept above for the frozen first row, adapter.itemCount is the room kept at the
     * start for the frozen first column, and in edit mode the delete column at start 0 pushes
     * everything else right by cellWidth. For example, with itemCount 120, height 48, cellWidth 60
     * and both frozen in edit mode, the table sits at top 48 and start 180, the first column at
     * start 60, and the first row at start 180.
     */
    private fun applyMargins(adapter: DeleteCellAdapter){

        // in edit mode, content is shifted right by the delete column width
        val additionalMargin = if(editMode) adapter.cellWidth else 0

        // Reassigning layoutParams, rather than only editing the object, requests a new layout so
        // the moved margins take effect.
        if(hasFrozenRowsAndColumns){
            tableHorizontalRecyclerView.layoutParams = (tableHorizontalRecyclerView.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = adapter.height
                marginStart = adapter.itemCount + additionalMargin
            }
            firstRowRecyclerView.layoutParams = (firstRowRecyclerView.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = 0
                marginStart = adapter.itemCount + additionalMargin
            }
            firstColumnRecyclerView.layoutParams = (firstColumnRecyclerView.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = adapter.height
                marginStart = 0 + additionalMargin
            }
            deleteOptionRecyclerView.layoutParams = (deleteOptionRecyclerView.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = adapter.height
                marginStart = 0
            }
            firstCellContainer.layoutParams = (firstCellContainer.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = 0
                marginStart = 0 + additionalMargin
            }
        }
        else if(hasFrozenRowsOnly) {
            // Rows only: the first column's params are left untouched, because applyVisibility
            // hides it. The table starts below the first row.
            tableHorizontalRecyclerView.layoutParams = (tableHorizontalRecyclerView.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = adapter.height
                marginStart = 0 + additionalMargin
            }
            firstRowRecyclerView.layoutParams = (firstRowRecyclerView.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = 0
                marginStart = 0 + additionalMargin
            }
            deleteOptionRecyclerView.layoutParams = (deleteOptionRecyclerView.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = adapter.height
                marginStart = 0
            }
        }
        else if(hasFrozenColumnsOnly){
            // Columns only: the first row's params are left untouched, because it is hidden.
            // Nothing sits above the table, so its top margin is 0.
            tableHorizontalRecyclerView.layoutParams = (tableHorizontalRecyclerView.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = 0
                marginStart = adapter.itemCount + additionalMargin
            }
            firstColumnRecyclerView.layoutParams = (firstColumnRecyclerView.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = 0
                marginStart = 0 + additionalMargin
            }
            deleteOptionRecyclerView.layoutParams = (deleteOptionRecyclerView.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = 0
                marginStart = 0
            }
        }
        else {
            // Neither frozen: every part starts at the top and is shifted right only by the delete
            // column in edit mode.
            tableHorizontalRecyclerView.layoutParams = (tableHorizontalRecyclerView.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = 0
                marginStart = 0 + additionalMargin
            }
            firstColumnRecyclerView.layoutParams = (firstColumnRecyclerView.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = 0
                marginStart = 0 + additionalMargin
            }
            deleteOptionRecyclerView.layoutParams = (deleteOptionRecyclerView.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = 0
                marginStart = 0
            }
            firstRowRecyclerView.layoutParams = (firstRowRecyclerView.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = 0
                marginStart = 0 + additionalMargin
            }
        }
    }

    /**
     * Sizes the frozen parts. The first row gets the height adapter.height, and the first column
     * and top-left cell get the width adapter.itemCount. These are the same values applyMargins
     * uses as offsets, so the scrolling parts begin where the frozen ones end. The params objects
     * are edited in place, and the layout already requested by applyMargins picks up the change,
     * which is why setAdapter calls applyMargins first.
     */
    private fun applyDimensions(adapter: DeleteCellAdapter){

        if(hasFrozenRowsAndColumns) {
            firstRowRecyclerView.layoutParams.height = adapter.height
            firstColumnRecyclerView.layoutParams.width = adapter.itemCount
            firstCellContainer.layoutParams.width = adapter.itemCount
            firstCellContainer.layoutParams.height = adapter.height
        }
        else if(hasFrozenRowsOnly){
            firstRowRecyclerView.layoutParams.height = adapter.height
        }
        else if(hasFrozenColumnsOnly){
            firstColumnRecyclerView.layoutParams.width = adapter.itemCount
        }
    }

    /**
     * Shows only the frozen parts the current layout uses and always hides the delete column.
     * enterEditMode makes the delete column visible again, so setAdapter in edit mode hides it
     * here and shows it again when it re-enters.
     */
    private fun applyVisibility(){
        if(hasFrozenRowsAndColumns) {
            firstRowRecyclerView.visibility = View.VISIBLE
            firstColumnRecyclerView.visibility = View.VISIBLE
            firstCellContainer.visibility = View.VISIBLE
        }
        else if(hasFrozenRowsOnly){
            firstRowRecyclerView.visibility = View.VISIBLE
            firstColumnRecyclerView.visibility = View.GONE
            firstCellContainer.visibility = View.GONE
        }
        else if(hasFrozenColumnsOnly){
            firstColumnRecyclerView.visibility = View.VISIBLE
            firstRowRecyclerView.visibility = View.GONE
            firstCellContainer.visibility = View.GONE
        }
        else{
            firstColumnRecyclerView.visibility = View.GONE
            firstRowRecyclerView.visibility = View.GONE
            firstCellContainer.visibility = View.GONE
        }

        // deleteOptionRecyclerView is only visible/used in edit mode
        deleteOptionRecyclerView.visibility = View.GONE
        // The table and its horizontal wrapper are shown in every layout.
        tableRecyclerView.visibility = View.VISIBLE
        tableHorizontalRecyclerView.visibility = View.VISIBLE
    }

    // creates the listener that keeps the table, the frozen row/column
    // and the delete column scrolled together
    private fun createScrollListener(): RecyclerView.OnScrollListener {
        // One listener serves every list. Each branch identifies the sender by reference and
        // applies the same dx or dy to the sender's partners with scrollBy. Around each scrollBy
        // the listener is removed from the target and added back, because the target reports
        // onScrolled too. Without this, the call would come back into this listener and scroll the
        // sender again, without end.
        return object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // first check which recycler view is scrolled and then sync
                when{
                    recyclerView == tableRecyclerView -> {
                        // scrollY sums the vertical deltas from whichever list the user moves.
                        // Copied scrolls are not counted, because the target's listener is
                        // detached while they run.
                        scrollY += dy
                        // The first column follows only in the two layouts where a column is
                        // frozen. The delete column follows only in edit mode.
                        if(hasFrozenRowsAndColumns || hasFrozenColumnsOnly){
                            if(editMode){

                                firstColumnRecyclerView.removeOnScrollListener(this)
                                deleteOptionRecyclerView.removeOnScrollListener(this)

                                // Both partners are detached before either moves, so neither copy
                                // reaches this listener.
                                firstColumnRecyclerView.scrollBy(0, dy)
                                deleteOptionRecyclerView.scrollBy(0, dy)

                                firstColumnRecyclerView.addOnScrollListener(this)
                                deleteOptionRecyclerView.addOnScrollListener(this)
                            }
                            else{
                                // remove scrollListener of first column recyclerview
                                firstColumnRecyclerView.removeOnScrollListener(this)

                                firstColumnRecyclerView.scrollBy(0,dy)

                                // set scroll listener of first column again
                                firstColumnRecyclerView.addOnScrollListener(this)
                            }
                        }else{
                            if(editMode){

                                // remove scrollListener of delete_option_recycler_view
                                deleteOptionRecyclerView.removeOnScrollListener(this)

                                deleteOptionRecyclerView.scrollBy(0, dy)

                                // set scroll listener of delete_option_recycler_view again
                                deleteOptionRecyclerView.addOnScrollListener(this)
                            }
                        }
                    }

                    // This list carries the listener only when a column is frozen, so the table is
                    // always its partner here. The delete column joins in edit mode.
                    recyclerView == firstColumnRecyclerView -> {
                        scrollY += dy
                        if(editMode){

                            tableRecyclerView.removeOnScrollListener(this)
                            deleteOptionRecyclerView.removeOnScrollListener(this)

                            tableRecyclerView.scrollBy(0, dy)
                            deleteOptionRecyclerView.scrollBy(0, dy)

                            tableRecyclerView.addOnScrollListener(this)
                            deleteOptionRecyclerView.addOnScrollListener(this)
                        }
                        else{
                            // remove scrollListener of table recycler view
                            tableRecyclerView.removeOnScrollListener(this)

                            tableRecyclerView.scrollBy(0, dy)

                            // set scroll listener of table recycler view again
                            tableRecyclerView.addOnScrollListener(this)
                        }
                    }

                    // The delete column carries the listener only in edit mode. Dragging it moves
                    // the table and, when a column is frozen, the first column too.
                    recyclerView == deleteOptionRecyclerView -> {
                        scrollY += dy
                        if(hasFrozenRowsAndColumns || hasFrozenColumnsOnly){

                            firstColumnRecyclerView.removeOnScrollListener(this)
                            tableRecyclerView.removeOnScrollListener(this)

                            firstColumnRecyclerView.scrollBy(0, dy)
                            tableRecyclerView.scrollBy(0, dy)

                            firstColumnRecyclerView.addOnScrollListener(this)
                            tableRecyclerView.addOnScrollListener(this)
                        }
                        else{
                            // remove scrollListener of table recycler view
                            tableRecyclerView.removeOnScrollListener(this)

                            tableRecyclerView.scrollBy(0, dy)

                            // set scroll listener of table recycler view again
                            tableRecyclerView.addOnScrollListener(this)
                        }
                    }

                    // The frozen first row moves the table sideways by scrolling the outer
                    // horizontal list, not tableRecyclerView, because the rows inside only scroll
                    // vertically.
                    recyclerView == firstRowRecyclerView -> {
                        scrollX += dx
                        tableHorizontalRecyclerView.removeOnScrollListener(this)
                        tableHorizontalRecyclerView.scrollBy(dx,0)
                        tableHorizontalRecyclerView.addOnScrollListener(this)
                    }

                    // The check matches the two layouts in which attachScrollListeners gives this
                    // list the listener. scrollX counts the delta before it is mirrored.
                    recyclerView == tableHorizontalRecyclerView -> {
                        scrollX += dx
                        if(hasFrozenRowsAndColumns || hasFrozenRowsOnly){
                            firstRowRecyclerView.removeOnScrollListener(this)
                            firstRowRecyclerView.scrollBy(dx,0)
                            firstRowRecyclerView.addOnScrollListener(this)
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns off state saving for every sub-view, so the system neither saves nor restores their
     * positions one list at a time.
     */
    private fun disableSaveEnabled(){

        firstCellContainer.isSaveEnabled = false
        firstRowRecyclerView.isSaveEnabled = false
        firstColumnRecyclerView.isSaveEnabled = false
        tableHorizontalRecyclerView.isSaveEnabled = false
        tableRecyclerView.isSaveEnabled = false
        deleteOptionRecyclerView.isSaveEnabled = false
    }

    /**
     * Duration in milliseconds of the AutoTransition run when edit mode is entered with animation.
     */
    private val EDIT_ANIM_DURATION_MS = 150L

    private fun <VH: CellViewHolder> setAdapterAndLayoutManagerForFirstColumnRecyclerView(adapter: DeleteCellAdapter){
        // The frozen first column exists only with adapter.isReverse(). Otherwise its adapter and
        // layout manager are cleared, so nothing from an earlier adapter stays attached.
        if(adapter.isReverse()) {
            // The adapter captures the DeleteCellAdapter passed in and reads the frozen flags each
            // time it is called, so it depends on setAdapter having set those flags first.
            val firstColumnRecyclerViewAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(
                    parent: ViewGroup, viewType: Int
                ): CellViewHolder {
                    // createItem receives the view type from getItemViewType, so a holder is only
                    // reused for cells of the same type.
                    val container = adapter.createItem(parent, viewType)

                    // indicating and style this recyclerview as first/frozen column
                    container.cellType = CellType.FROZEN_FIRST_COLUMN_CELL
                    // offset 1 marks that a frozen first row takes data index 0, so this list
                    // starts one index later, matching the shift in toDataColumn.
                    when {
                        hasFrozenRowsAndColumns -> {
                            container.offset = 1
                        }

                        hasFrozenRowsOnly -> {
                            container.offset = 1
                        }

                        hasFrozenColumnsOnly -> {
                            container.offset = 0
                        }

                        else -> {
                            container.offset = 0
                        }
                    }
                    return container
                }

                // Asks the adapter for the type of the cell at (toDataColumn(position), 0) and
                // uses it directly as the RecyclerView view type.
                override fun getItemViewType(position: Int): Int {
                    return adapter.getOffset(toDataColumn(position), 0)
                }

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    bindCell(holder as CellViewHolder, position)
                }

                // Binds the cell for data index toDataColumn(position) in slot 0. It then sizes
                // the cell adapter.itemCount wide, the width applyDimensions gives the whole
                // column, and adapter.cellHeight tall, the height of a table row, so each cell
                // lines up with the row beside it.
                fun bindCell(container: CellViewHolder, position: Int) {
                    val column = toDataColumn(position)

                    adapter.bindItem(container, column, 0)
                    val cellView = container.itemView

                    // A view created without params gets fresh ones. Otherwise the existing object
                    // is kept, whatever its class, and only its width and height are set.
                    val noLayoutParams = cellView.layoutParams == null
                    if (noLayoutParams) {
                        cellView.layoutParams = ViewGroup.LayoutParams(
                            adapter.itemCount, adapter.cellHeight
                        )
                    } else {
                        val layoutParams = cellView.layoutParams!!
                        if (layoutParams.width != adapter.itemCount) {
                            layoutParams.width = adapter.itemCount
                        }
                        if (layoutParams.height != adapter.cellHeight) {
                            layoutParams.height = adapter.cellHeight
                        }
                    }
                }

                // One cell per table row: adapter.span, less one when a frozen first row holds
                // index 0. With span 10 and both frozen, this gives 9 items.
                override fun getItemCount(): Int {
                    return getColumnCount(adapter)
                }

                private fun getColumnCount(adapter: DeleteCellAdapter) = when {
                    hasFrozenRowsAndColumns -> adapter.span - 1
                    hasFrozenRowsOnly -> adapter.span - 1
                    hasFrozenColumnsOnly -> adapter.span
                    else -> adapter.span
                }

                // Maps a list position to a data index. With a frozen first row, position 0 is
                // data index 1, so for example position 4 binds index 5.
                private fun toDataColumn(scrollColumn: Int) = when {
                    hasFrozenRowsAndColumns -> scrollColumn + 1
                    hasFrozenRowsOnly -> scrollColumn + 1
                    hasFrozenColumnsOnly -> scrollColumn
                    else -> scrollColumn
                }
            }

            // Vertical, one cell per line and in the same order as the table rows. Both lists use
            // adapter.cellHeight per item, so equal scroll deltas keep them level.
            firstColumnRecyclerView.adapter = firstColumnRecyclerViewAdapter
            firstColumnRecyclerView.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        }else{
            firstColumnRecyclerView.adapter = null
            firstColumnRecyclerView.layoutManager = null
        }
    }

    private fun <VH: CellViewHolder> setAdapterAndLayoutManagerForFirstRowRecyclerView(adapter: DeleteCellAdapter){
        // The frozen first row exists only with adapter.isEnabled(). Otherwise its adapter and
        // layout manager are cleared.
        if(adapter.isEnabled()) {
            // Builds the frozen first row: one cell per table column, each as wide as that
            // column's getCountAt value and as tall as adapter.height.
            val firstRowRecyclerViewAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

                // dataRow and cellWidth are scratch values that every bindCell call overwrites.
                // They carry nothing from one binding to the next.
                private var dataRow = 0

                private var cellWidth = 0

                override fun onCreateViewHolder(
                    parent: ViewGroup, viewType: Int
                ): CellViewHolder {
                    val container = adapter.createItem(parent, viewType)

                    // indicating and style this recyclerview as first/frozen row
                    container.cellType = CellType.FROZEN_FIRST_ROW_CELL
                    // row 1 tells the cell that a frozen first column takes data index 0 of this
                    // row, matching the shift in toDataRow.
                    when {
                        hasFrozenRowsAndColumns -> {
                            container.row = 1
                        }

                        hasFrozenRowsOnly -> {
                            container.row = 0
                        }

                        hasFrozenColumnsOnly -> {
                            container.row = 1
                        }

                        else -> {
                            container.row = 0
                        }
                    }

                    return container
                }

                override fun getItemViewType(position: Int): Int {
                    // View type of the cell at (0, toDataRow(position)), which is passed on to
                    // createItem.
                    return adapter.getOffset(0, toDataRow(position))
                }

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    bindCell(holder as CellViewHolder, position)
                }

                // Binds data (0, toDataRow(position)) and sizes the cell to getCountAt of that
                // index by adapter.height. The table calls getCountAt with the same index for the
                // cells below, so each header cell matches the width of its column. For example,
                // with both frozen, position 0 uses index 1, and so does table cell 0.
                fun bindCell(container: CellViewHolder, position: Int) {
                    dataRow = toDataRow(position)
                    cellWidth = adapter.getCountAt(dataRow)
                    adapter.bindItem(container, 0, dataRow)
                    val cellView = container.itemView
                    if (cellView.layoutParams == null) {
                        cellView.layoutParams = ViewGroup.LayoutParams(
                            cellWidth, adapter.height
                        )
                    } else {
                        val layoutParams = cellView.layoutParams
                        if (layoutParams.width != cellWidth) {
                            layoutParams.width = cellWidth
                        }
                        if (layoutParams.height != adapter.height) {
                            layoutParams.height = adapter.height
                        }
                    }
                }

                override fun getItemCount(): Int {

                    return getRowCount(adapter)
                }

                // One header cell per table column: adapter.count, less one when the top-left cell
                // takes index 0. With count 6 and both frozen, this gives 5.
                private fun getRowCount(adapter: DeleteCellAdapter) = when {
                    hasFrozenRowsAndColumns -> adapter.count - 1
                    hasFrozenRowsOnly -> adapter.count
                    hasFrozenColumnsOnly -> adapter.count
                    else -> adapter.count
                }

                // With a frozen first column, the header starts at index 1, so position 0 shows
                // the header of column 1.
                private fun toDataRow(scrollRow: Int) = when {
                    hasFrozenRowsAndColumns -> scrollRow + 1
                    hasFrozenColumnsOnly -> scrollRow + 1
                    hasFrozenRowsOnly -> scrollRow
                    else -> scrollRow
                }
            }

            firstRowRecyclerView.adapter = firstRowRecyclerViewAdapter
            // Horizontal, so the header scrolls sideways. The shared listener keeps it level with
            // tableHorizontalRecyclerView by forwarding dx.
            firstRowRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        }else{
            firstRowRecyclerView.adapter = null
            firstRowRecyclerView.layoutManager = null
        }
    }

    /**
     * Sets up the outer horizontal list, whose adapter reports exactly one item. That item can be
     * wider than the sheet, so sideways drags scroll this outer list and every row inside moves
     * together.
     */
    private fun <VH: CellViewHolder> setAdapterAndLayoutManagerForTableHorizontalScrollRecyclerView(adapter: DeleteCellAdapter){
        tableHorizontalRecyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(
                parent: ViewGroup, viewType: Int
            ): HorizontalScrollViewHolder {
                // The holder's view is tableRecyclerView itself rather than a newly inflated view.
                return HorizontalScrollViewHolder(tableRecyclerView)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val horizontalScrollView = holder as HorizontalScrollViewHolder
                bindHolder(horizontalScrollView, position)
            }

            fun bindHolder(horizontalScrollView: HorizontalScrollViewHolder, position: Int) {
                // nothing to bind; the single item only wraps tableRecyclerView
            }

            override fun getItemCount(): Int {
                return 1
            }
        }
        tableHorizontalRecyclerView.viewToCheckAndResize = tableRecyclerView
        tableHorizontalRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        tableHorizontalRecyclerView.overScrollMode = adapter.columns
    }

    private fun <VH: CellViewHolder> setAdapterAndLayoutManagerForTableRecyclerView(adapter: DeleteCellAdapter){

        // Each item is one table row: a horizontal LinearLayout of cell holders. The view type
        // fixes the row's layout, so a recycled row only needs rebinding.
        val tableRecyclerViewAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Scratch values that every bindRow call overwrites.
            private var dataColumn = 0
            private var startOffset = 0
            private var cellWidth = 0
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): RowViewHolder {
                // Turns the view type back into its list of cell types through viewTypeRegistry
                // and creates one cell holder per entry, in order. Cell i of the row therefore
                // matches slot firstOffset() + i, as used by getItemViewType and bindRow.
                var cellViewHolders: MutableList<CellViewHolder> =
                    mutableListOf<CellViewHolder>()
                val cellDataTypes = viewTypeRegistry.getCellsForViewType(viewType)

                val linearLayoutContainer = LinearLayout(context)
                linearLayoutContainer.orientation = LinearLayout.HORIZONTAL
                // The row is as wide as its cells and adapter.cellHeight tall.
                // RecyclerView.LayoutParams is used because the row is a direct child of
                // tableRecyclerView.
                linearLayoutContainer.layoutParams = RecyclerView.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    adapter.cellHeight
                )
                for (cellType in cellDataTypes) {
                    val cell = adapter.createItem(linearLayoutContainer, cellType)
                    cellViewHolders.add(cell)
                    linearLayoutContainer.addView(cell.itemView)
                }

                val rowViewHolder =
                    RowViewHolder(linearLayoutContainer, cellViewHolders)

                // Cells point back to their row through a weak reference, so a cell holder does
                // not keep its row alive on its own.
                val rowViewHolderRef = WeakReference(rowViewHolder)
                for (cellVh in cellViewHolders) {
                    cellVh.cellType = CellType.TABLE_CELL
                    cellVh.owner = rowViewHolderRef
                    // offset marks a frozen first row and row marks a frozen first column. These
                    // are the same values the frozen lists set on their own cells.
                    when {
                        hasFrozenRowsAndColumns -> {
                            cellVh.offset = 1
                            cellVh.row = 1
                        }
                        hasFrozenRowsOnly -> {
                            cellVh.offset = 1
                            cellVh.row = 0
                        }
                        hasFrozenColumnsOnly -> {
                            cellVh.offset = 0
                            cellVh.row = 1
                        }
                        else -> {
                            cellVh.offset = 0
                            cellVh.row = 0
                        }
                    }
                }
                return rowViewHolder
            }

            // Collects the cell type of every slot in the row, from firstOffset() to adapter.count
            // - 1, and lets viewTypeRegistry turn that list into one int. For example, with count
            // 4 and a frozen first column, slots 1, 2 and 3 give a three-entry list. Rows with
            // equal lists share a view type and can reuse each other's holders. If count - 1 is
            // below firstOffset(), the range is empty and the row gets no cells.
            override fun getItemViewType(position: Int): Int {
                var cellDataTypes = mutableListOf<Int>()
                val startOffset = firstOffset()
                var endOffset = lastIndex(adapter)
                for ( offset in startOffset..endOffset){
                    cellDataTypes.add(adapter.getOffset(toDataColumn(position), offset))
                }

                val viewType = viewTypeRegistry.getViewType(cellDataTypes)
                return viewType
            }



            override fun onBindViewHolder(
                holder: RecyclerView.ViewHolder,
                position: Int
            ) {
                val rowViewHolder = holder as RowViewHolder
                bindRow(rowViewHolder, position)
            }

            // Binds each cell i to slot firstOffset() + i of data row toDataColumn(position),
            // stores that slot in the cell's column field, and sizes the cell to getCountAt(slot)
            // by adapter.cellHeight. The loop runs over the holder's own cells, whose number came
            // from the view type, not from a new read of adapter.count.
            fun bindRow(rowViewHolder: RowViewHolder, position: Int) {
                startOffset = firstOffset()
                val cellItems: List<CellViewHolder> = rowViewHolder.cells
                val size: Int = rowViewHolder.cells.size

                for (i in 0 until size) {
                    dataColumn = firstOffset() + i
                    cellWidth = adapter.getCountAt(dataColumn)
                    cellItems[i].column = dataColumn

                    // For example, with both frozen, position 0 and cell 0 bind data (1, 1), the
                    // first cell not already shown by the frozen row or column.
                    adapter.bindItem(cellItems[i], toDataColumn(position), dataColumn)
                    val cellView: View = cellItems[i].itemView

                    if (cellView.layoutParams == null) {
                        cellView.layoutParams = ViewGroup.LayoutParams(
                            cellWidth,
                            adapter.cellHeight
                        )
                    } else {
                        if (cellView.layoutParams.width != cellWidth) {
                            cellView.layoutParams.width = cellWidth
                        }
                        if (cellView.layoutParams.height != adapter.cellHeight) {
                            cellView.layoutParams.height =
                                adapter.cellHeight
                        }
                    }

                }
            }

            override fun onBindViewHolder(
                holder: RecyclerView.ViewHolder,
                position: Int,
                payloads: MutableList<Any>
            ) {
                val rowViewHolder = holder as RowViewHolder
                bindRowWithPayloads(rowViewHolder, position, payloads)
            }

            // A single Int payload, as sent by notifyCellChanged, is the cell's index within the
            // row, so only that cell is rebound and its size is left as it is. An index outside
            // the row's cells throws from the list lookup. Any other payload list, including an
            // empty one or several merged payloads, falls back to the full bind.
            fun bindRowWithPayloads(
                rowViewHolder: RowViewHolder,
                position: Int,
                payloads: MutableList<Any>
            ) {

                if (payloads.size == 1 && payloads[0] is Int) {
                    val cellIndex = payloads[0] as Int
                    val cell = rowViewHolder.cells[cellIndex]

                    adapter.bindItem(cell, toDataColumn(position), firstOffset() + cellIndex)

                } else {
                    super.onBindViewHolder(rowViewHolder, position, payloads)
                }
            }

            // Table rows: adapter.span, less one when a frozen first row takes index 0.
            override fun getItemCount(): Int {
                return getColumnCount(adapter)
            }

            // First data slot shown in a row: 1 when a frozen first column already shows slot 0,
            // otherwise 0.
            private fun firstOffset(): Int {
                return when {
                    hasFrozenRowsAndColumns -> 1
                    hasFrozenRowsOnly -> 0
                    hasFrozenColumnsOnly -> 1
                    else -> 0
                }
            }
            private fun getColumnCount(adapter: DeleteCellAdapter) = when {
                hasFrozenRowsAndColumns -> adapter.span - 1
                hasFrozenRowsOnly -> adapter.span - 1
                hasFrozenColumnsOnly -> adapter.span
                else -> adapter.span
            }

            // Position to data row. With a frozen first row, position 0 is data row 1.
            private fun toDataColumn(scrollColumn: Int) = when {
                hasFrozenRowsAndColumns -> scrollColumn + 1
                hasFrozenRowsOnly -> scrollColumn + 1
                hasFrozenColumnsOnly -> scrollColumn
                else -> scrollColumn
            }
            // The last slot of a row is count - 1 in every layout.
            private fun lastIndex(adapter: DeleteCellAdapter): Int {
                return when {
                    hasFrozenRowsAndColumns -> adapter.count - 1
                    hasFrozenRowsOnly -> adapter.count - 1
                    hasFrozenColumnsOnly -> adapter.count - 1
                    else -> adapter.count - 1
                }
            }

            
        }

        tableRecyclerView.adapter = tableRecyclerViewAdapter
        // Vertical, so rows stack top to bottom inside the horizontal wrapper.
        tableRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Holder for the outer list's only item. It holds nothing beyond its view.
     */
    private class HorizontalScrollViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The top-left cell is built first, then each list. Every builder reads the frozen flags, so
     * setAdapter sets them before this call. Each builder also replaces or clears whatever an
     * earlier adapter left on its part.
     */
    private fun <VH: CellViewHolder> setAppropriateAdapters(adapter: DeleteCellAdapter) {
        setDataForFirstCell<VH>(adapter)
        setAdapterAndLayoutManagerForFirstColumnRecyclerView<VH>(adapter)
        setAdapterAndLayoutManagerForFirstRowRecyclerView<VH>(adapter)
        setAdapterAndLayoutManagerForTableRecyclerView<VH>(adapter)
        setAdapterAndLayoutManagerForTableHorizontalScrollRecyclerView<VH>(adapter)
    }

    /**
     * Rebuilds the top-left cell from scratch on each call. Old views are removed first so
     * repeated calls never stack cells, and when the row and column are not both frozen the
     * container is left empty. The new cell is created for type getOffset(0, 0), bound to (0, 0),
     * and sized adapter.itemCount by adapter.height, the same size applyDimensions gives its
     * container.
     */
    private fun <VH: CellViewHolder> setDataForFirstCell(adapter: DeleteCellAdapter) {
        firstCellContainer.removeAllViews()
        if(hasFrozenRowsAndColumns == false)
            return

        val firstCellViewHolder: CellViewHolder = adapter.createItem(
            firstCellContainer, adapter.getOffset(0, 0)
        )
        adapter.bindItem(firstCellViewHolder, 0, 0)
        firstCellViewHolder.cellType = CellType.FIRST_CELL

        val cellView = firstCellViewHolder.itemView
        if (cellView.layoutParams == null) {
            cellView.layoutParams =
                ViewGroup.LayoutParams(adapter.itemCount, adapter.height)
        } else {
            val layoutParams = cellView.layoutParams
            if (layoutParams.width != adapter.itemCount) {
                layoutParams.width = adapter.itemCount
            }
            if (layoutParams.height != adapter.height) {
                layoutParams.height = adapter.height
            }
        }
        firstCellContainer.addView(cellView)
    }


    /**
     * Assigns one int view type to each distinct list of cell types, starting at 1 and counting
     * up. Lists are compared by content, so [2, 3] seen twice gets the same type both times.
     * Lookup is a linear scan over every list seen so far. Entries are never removed, so types
     * registered for an earlier adapter stay in the map.
     */
    private class ViewTypeRegistry {
        private var nextViewType = 1

        private val viewTypeMap = LinkedHashMap<Int, List<Int>>()

        fun getViewType(cellDataTypes: List<Int>): Int {
            for ((key, value) in viewTypeMap) {
                if (cellDataTypes == value) {
                    return key
                }
            }
            // First time this list is seen: store it under the next free type, then advance the
            // counter. With two lists already stored, the new one gets type 3.
            viewTypeMap[nextViewType] = cellDataTypes
            return nextViewType++
        }

        /**
         * Only types returned by getViewType are in the map. Any other value throws
         * IllegalArgumentException.
         */
        fun getCellsForViewType(viewType: Int): List<Int> {
            return viewTypeMap[viewType] ?: throw IllegalArgumentException("Please provide a valid view type previously returned from getConsolidatedViewTypeForIndividualTypes() method")
        }
    }

    /**
     * Row holder for tableRecyclerView. cells is the ordered list of cell holders inside the row's
     * LinearLayout, and both bindRow and the payload bind index into it.
     */
    class RowViewHolder(itemView: View, val cells : List<CellViewHolder>) : RecyclerView.ViewHolder(itemView)

    /**
     * Initialized after init, but it is only read by the table adapter's callbacks, which run
     * after setAdapter.
     */
    private val viewTypeRegistry = ViewTypeRegistry()

    /**
     * Runs before the margin and visibility changes it animates, because beginDelayedTransition
     * records the current layout and animates the changes applied in the next layout pass. Without
     * animate, those changes take effect at once.
     */
    private fun setupAnimationForEditMode(animate: Boolean) {
        if (animate) {
            val transition: Transition = AutoTransition()
            transition.duration = EDIT_ANIM_DURATION_MS
            transition.interpolator = LinearInterpolator()
            TransitionManager.beginDelayedTransition(this, transition)
        }
    }

    // synchronizes scroll position of delete_option_recycler_view with tableRecyclerView
    private fun syncDeleteOptionScroll() {
        // Aligns the new delete column with the table. It takes the first laid-out table row,
        // child 0, with its top, and scrolls the delete column so that the same adapter position
        // sits at the same top offset. For example, if row 5 is child 0 with top -20, the delete
        // column shows item 5 starting 20 pixels above its top edge. Nothing happens when the
        // first fully visible row is position 0 or no row is fully visible.
        val tableLayoutManager =
            tableRecyclerView.layoutManager as LinearLayoutManager
        val firstVisiblePosition: Int = tableLayoutManager.findFirstCompletelyVisibleItemPosition()
        val firstView: View? = tableLayoutManager.getChildAt(0)


        if (firstVisiblePosition > 0 && firstView != null) {
            val topOffset = firstView.top.toInt()
            val deleteItemAdapter: RecyclerView.Adapter<*>? = deleteOptionRecyclerView.adapter
            // The !! relies on setupDeleteOptionAdapter having set an adapter, which enterEditMode
            // does just before this call.
            if (firstVisiblePosition - 1 >= 0 && deleteItemAdapter!!.itemCount > 0) {
                val deleteLayoutManager: RecyclerView.LayoutManager? = deleteOptionRecyclerView.layoutManager
                (deleteLayoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    tableLayoutManager.getPosition(firstView), topOffset
                )
            }
        }
    }

    /**
     * Outside edit mode, the delete column loses its adapter and layout manager. In edit mode, it
     * gets one delete cell per table row, created by createCell and bound by bindCell with the
     * data row index.
     */
    private fun setupDeleteOptionAdapter() {
        if (editMode == false) {
            deleteOptionRecyclerView.adapter = null
            deleteOptionRecyclerView.layoutManager = null
            return
        }
        val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): DeleteCellAdapter.BaseDeleteViewHolder {
                var container: DeleteCellAdapter.BaseDeleteViewHolder = this@SheetView.adapter.createCell(
                    parent
                )
                // indicating and style this recyclerview as delete cell
                container.cellType = CellType.DELETE_CELL
                when {
                    hasFrozenRowsAndColumns -> {
                        container.offset = 1
                    }

                    hasFrozenRowsOnly -> {
                        container.offset = 1
                    }

                    hasFrozenColumnsOnly -> {
                        container.offset = 0
                    }

                    else -> {
                        container.offset = 0
                    }
                }
                return container
            }

            // All delete cells share one view type, so any holder can be reused for any row.
            override fun getItemViewType(position: Int): Int {
                return 1
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                bindDeleteCell(holder as DeleteCellAdapter.BaseDeleteViewHolder, position)
            }

            // Binds the delete cell for data row toDataRow(position). With a frozen first row,
            // position 0 is row 1, matching the table row beside it.
            fun bindDeleteCell(container: DeleteCellAdapter.BaseDeleteViewHolder, position: Int) {
                val row = toDataRow(position)
                this@SheetView.adapter.bindCell(container, row)
            }

            override fun getItemCount(): Int {
                return getDeleteCount(this@SheetView.adapter)
            }

            // Same count as the table rows, adapter.span less one with a frozen first row, so
            // every table row has a delete cell.
            private fun getDeleteCount(adapter: DeleteCellAdapter) = when {
                hasFrozenRowsAndColumns -> adapter.span - 1
                hasFrozenRowsOnly -> adapter.span - 1
                hasFrozenColumnsOnly -> adapter.span
                else -> adapter.span
            }

            private fun toDataRow(scrollRow: Int) = when {
                hasFrozenRowsAndColumns -> scrollRow + 1
                hasFrozenColumnsOnly -> scrollRow
                hasFrozenRowsOnly -> scrollRow + 1
                else -> scrollRow
            }
        }
        deleteOptionRecyclerView.adapter = adapter
        deleteOptionRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    // handles updates locally to only required views
    fun notifyCellChanged(rowIndex: Int, columnIndex: Int) {
        // Translates a sheet cell (rowIndex, columnIndex) into the one list and position that
        // shows it, then notifies only that item. With both frozen: (0, 0) rebuilds the top-left
        // cell, and row 0 goes to the first row at columnIndex - 1. Column 0 goes to the first
        // column at rowIndex - 1. Any other cell goes to table row rowIndex - 1 with cell index
        // columnIndex - 1 as payload, so (3, 2) updates cell 1 of table row 2.
        if (hasFrozenRowsAndColumns) {
            if (rowIndex == 0 && columnIndex == 0) {
                setDataForFirstCell<CellViewHolder>(adapter)
                return
            }
            if (rowIndex == 0) {
                val adapter: RecyclerView.Adapter<*>? = firstRowRecyclerView.adapter
                if (adapter != null) {
                    adapter.notifyItemChanged(columnIndex - 1)
                    return
                }
            } else if (columnIndex == 0) {
                val adapter: RecyclerView.Adapter<*>? = firstColumnRecyclerView.adapter
                if (adapter != null) {
                    adapter.notifyItemChanged(rowIndex - 1)
                    return
                }
            } else {
                val adapter: RecyclerView.Adapter<*>? = tableRecyclerView.adapter
                if (adapter != null) {
                    adapter.notifyItemChanged(rowIndex - 1, columnIndex - 1)
                    return
                }
            }
            // If the chosen list has no adapter, the change is dropped; no other list is tried.
            return
        }
        // Rows only: no column is frozen, so the cell index equals columnIndex, and (3, 2) updates
        // cell 2 of table row 2.
        if (hasFrozenRowsOnly) {
            if (rowIndex == 0) {
                val adapter: RecyclerView.Adapter<*>? = firstRowRecyclerView.adapter
                if (adapter != null) {
                    adapter.notifyItemChanged(columnIndex)
                    return
                }
            } else {
                val adapter: RecyclerView.Adapter<*>? = tableRecyclerView.adapter
                if (adapter != null) {
                    adapter.notifyItemChanged(rowIndex - 1, columnIndex)
                    return
                }
            }
            return
        }
        // Columns only: there is no header row, so the table position equals rowIndex and the cell
        // index is columnIndex - 1.
        if (hasFrozenColumnsOnly) {
            if (columnIndex == 0) {
                val adapter: RecyclerView.Adapter<*>? = firstColumnRecyclerView.adapter
                if (adapter != null) {
                    adapter.notifyItemChanged(rowIndex)
                    return
                }
            } else {
                val adapter: RecyclerView.Adapter<*>? = tableRecyclerView.adapter
                if (adapter != null) {
                    adapter.notifyItemChanged(rowIndex, columnIndex - 1)
                    return
                }
            }
            return
        }
        // Neither frozen: table row rowIndex, cell columnIndex.
        val adapter: RecyclerView.Adapter<*>? = tableRecyclerView.adapter
        adapter?.notifyItemChanged(rowIndex, columnIndex)
    }

    /**
     * Rebinds a whole sheet row in every list that shows part of it. With both frozen, row 0 is
     * the header: the top-left cell is rebuilt and first row items 0 through count - 2 are
     * rebound. Any other row rebinds table row rowIndex - 1 and the matching first column cell.
     */
    fun notifyRowChanged(rowIndex: Int) {
        if (hasFrozenRowsAndColumns) {
            if (rowIndex == 0) {
                setDataForFirstCell<CellViewHolder>(adapter)
                val adapter: RecyclerView.Adapter<*>? = firstRowRecyclerView.adapter
                if (adapter != null) {
                    adapter.notifyItemRangeChanged(0, this.adapter.count - 1)
                    return
                }
            } else {
                val tableAdapter: RecyclerView.Adapter<*>? = tableRecyclerView.adapter
                if (tableAdapter != null) {
                    tableAdapter.notifyItemChanged(rowIndex - 1)
                }
                val firstColumnAdapter: RecyclerView.Adapter<*>? = firstColumnRecyclerView.adapter
                if (firstColumnAdapter != null) {
                    firstColumnAdapter.notifyItemChanged(rowIndex - 1)
                    return
                }
            }
            return
        }
        // Rows only: there is no top-left cell, so all count header items are rebound.
        if (hasFrozenRowsOnly) {
            if (rowIndex == 0) {
                val adapter: RecyclerView.Adapter<*>? = firstRowRecyclerView.adapter
                if (adapter != null) {
                    adapter.notifyItemRangeChanged(0, this.adapter.count)
                    return
                }
            } else {
                val tableAdapter: RecyclerView.Adapter<*>? = tableRecyclerView.adapter
                if (tableAdapter != null) {
                    tableAdapter.notifyItemChanged(rowIndex - 1)
                    return
                }
            }
            return
        }
        // Columns only: the table and the first column both use rowIndex directly as the position.
        if (hasFrozenColumnsOnly) {
            val tableAdapter: RecyclerView.Adapter<*>? = tableRecyclerView.adapter
            if (tableAdapter != null) {
                tableAdapter.notifyItemChanged(rowIndex)
            }
            val firstColumnAdapter: RecyclerView.Adapter<*>? = firstColumnRecyclerView.adapter
            if (firstColumnAdapter != null) {
                firstColumnAdapter.notifyItemChanged(rowIndex)
                return
            }
            return
        }
        val tableAdapter: RecyclerView.Adapter<*>? = tableRecyclerView.adapter
        if (tableAdapter != null) {
            tableAdapter.notifyItemChanged(rowIndex)
        }
    }

    /**
     * Reports a removed sheet row to each list, using the same index shifts as notifyRowChanged.
     * The item counts read adapter.span and count on each call, so the DeleteCellAdapter should
     * already return the smaller size when this runs. Removing row 0 under a frozen header makes
     * the old row 1 the new header. The header cells are therefore rebound, and position 0, which
     * showed old row 1, is removed from the scrolling lists.
     */
    fun notifyRowRemoved(rowIndex: Int) {
        if (hasFrozenRowsAndColumns) {
            if (rowIndex == 0) {
                setDataForFirstCell<CellViewHolder>(adapter)
                val adapter: RecyclerView.Adapter<*>? = firstRowRecyclerView.adapter
                if (adapter != null) {
                    adapter.notifyItemRangeChanged(0, this.adapter.count - 1)
                }
                val firstColumnAdapter: RecyclerView.Adapter<*>? = firstColumnRecyclerView.adapter
                if (firstColumnAdapter != null) {
                    firstColumnAdapter.notifyItemRemoved(0)
                }
                val tableAdapter: RecyclerView.Adapter<*>? = tableRecyclerView.adapter
                if (tableAdapter != null) {
                    tableAdapter.notifyItemRemoved(0)
                }
                // The delete column has an adapter only in edit mode, so it is only notified then.
                if (editMode) {
                    val deleteOptionAdapter: RecyclerView.Adapter<*>? = deleteOptionRecyclerView.adapter
                    if (deleteOptionAdapter != null) {
                        deleteOptionAdapter.notifyItemRemoved(0)
                        return
                    }
                    return
                }
                return
            }
            // Any other row sits at rowIndex - 1 in the first column, the table and the delete
            // column.
            val firstColumnAdapter: RecyclerView.Adapter<*>? = firstColumnRecyclerView.adapter
            if (firstColumnAdapter != null) {
                firstColumnAdapter.notifyItemRemoved(rowIndex - 1)
            }
            val tableAdapter: RecyclerView.Adapter<*>? = tableRecyclerView.adapter
            if (tableAdapter != null) {
                tableAdapter.notifyItemRemoved(rowIndex - 1)
            }
            if (editMode) {
                val deleteOptionAdapter: RecyclerView.Adapter<*>? = deleteOptionRecyclerView.adapter
                if (deleteOptionAdapter != null) {
                    deleteOptionAdapter.notifyItemRemoved(rowIndex - 1)
                    return
                }
                return
            }
            return
        }
        // Rows only: the first column is not used, so only the header, the table and the delete
        // column change.
        if (hasFrozenRowsOnly) {
            if (rowIndex == 0) {
                val firstRowAdapter: RecyclerView.Adapter<*>? = firstRowRecyclerView.adapter
                if (firstRowAdapter != null) {
                    firstRowAdapter.notifyItemRangeChanged(0, this.adapter.count)
                }
                val tableAdapter: RecyclerView.Adapter<*>? = tableRecyclerView.adapter
                if (tableAdapter != null) {
                    tableAdapter.notifyItemRemoved(0)
                }
                if (editMode) {
                    val deleteOptionAdapter: RecyclerView.Adapter<*>? = deleteOptionRecyclerView.adapter
                    if (deleteOptionAdapter != null) {
                        deleteOptionAdapter.notifyItemRemoved(0)
                        return
                    }
                    return
                }
                return
            }
            val tableAdapter: RecyclerView.Adapter<*>? = tableRecyclerView.adapter
            if (tableAdapter != null) {
                tableAdapter.notifyItemRemoved(rowIndex - 1)
            }
            if (editMode) {
                val deleteOptionAdapter: RecyclerView.Adapter<*>? = deleteOptionRecyclerView.adapter
                if (deleteOptionAdapter != null) {
                    deleteOptionAdapter.notifyItemRemoved(rowIndex - 1)
                    return
                }
                return
            }
            return
        }
        // Columns only: there is no header, so each list removes position rowIndex.
        if (hasFrozenColumnsOnly) {
            val firstColumnAdapter: RecyclerView.Adapter<*>? = firstColumnRecyclerView.adapter
            if (firstColumnAdapter != null) {
                firstColumnAdapter.notifyItemRemoved(rowIndex)
            }
            val tableAdapter: RecyclerView.Adapter<*>? = tableRecyclerView.adapter
            if (tableAdapter != null) {
                tableAdapter.notifyItemRemoved(rowIndex)
            }
            if (editMode) {
                val deleteOptionAdapter: RecyclerView.Adapter<*>? = deleteOptionRecyclerView.adapter
                if (deleteOptionAdapter != null) {
                    deleteOptionAdapter.notifyItemRemoved(rowIndex)
                    return
                }
                return
            }
            return
        }
        // Neither frozen: every list position equals rowIndex.
        if (editMode) {
            val deleteOptionAdapter: RecyclerView.Adapter<*>? = deleteOptionRecyclerView.adapter
            if (deleteOptionAdapter != null) {
                deleteOptionAdapter.notifyItemRemoved(rowIndex)
            }
        }
        val tableAdapter: RecyclerView.Adapter<*>? = tableRecyclerView.adapter
        if (tableAdapter != null) {
            tableAdapter.notifyItemRemoved(rowIndex)
        }
    }

    /**
     * Attaches a DeleteCellAdapter and rebuilds the whole sheet around it. The order matters
     * because margins, visibility, sizes, inner adapters and listeners all read the three flags
     * set first. isEnabled() turns on a frozen first row and isReverse() a frozen first column.
     * For example, isEnabled() true with isReverse() false gives rows only, and both false leave
     * all three flags false for a plain table.
     */
    fun <VH: CellViewHolder> setAdapter(adapter: DeleteCellAdapter) {
        adapter.setSheetView(this)
        this.adapter = adapter

        // At most one flag is true, since each needs a different combination of the two adapter
        // answers.
        hasFrozenRowsAndColumns = adapter.isEnabled() && adapter.isReverse()
        hasFrozenColumnsOnly = adapter.isReverse() && !adapter.isEnabled()
        hasFrozenRowsOnly = adapter.isEnabled() && !adapter.isReverse()

        applyMargins(this.adapter)
        applyVisibility()
        applyDimensions(this.adapter)
        setAppropriateAdapters<VH>(this.adapter)
        // Listeners go on after every list has its adapter. attachScrollListeners clears old
        // listeners, so the adapter's own callback is added after it.
        attachScrollListeners()

        // register the adapter's scroll listener on the table, if it provides one
        adapter.callback?.let { cb -> tableRecyclerView.addOnScrollListener(cb) }

        // applyVisibility and attachScrollListeners have just hidden the delete column and dropped
        // its listener, so edit mode is rebuilt. editMode is reset first because enterEditMode
        // returns early while it is true. If a list is still scrolling, enterEditMode returns
        // false and the sheet stays out of edit mode.
        if(editMode == true){
            editMode = false
            enterEditMode(false)
        }
    }


    /**
     * Returns false without changing anything when already in edit mode, or when the table, or
     * with a frozen column also the first column, is still moving. Otherwise it widens the layout
     * by adapter.cellWidth, shows and fills the delete column, aligns it with the table, links
     * both through the shared listener, and returns true.
     */
    fun enterEditMode(animate: Boolean): Boolean {

        if(editMode == true){
            return false
        }

        if(hasFrozenRowsAndColumns || hasFrozenColumnsOnly){
            if((tableRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) || (firstColumnRecyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE))
                return false
        }else{
            if(tableRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
                return false
        }

        // editMode is set before applyMargins so the extra start margin of adapter.cellWidth is
        // applied. It is also set before setupDeleteOptionAdapter, which clears the column when
        // editMode is false.
        editMode = true
        setupAnimationForEditMode(animate)

        applyMargins(adapter)

        // The delete column is as wide as the extra margin given to the other parts, so they end
        // up just to its right.
        val params = deleteOptionRecyclerView.layoutParams
        params.width = adapter.cellWidth

        deleteOptionRecyclerView.visibility = View.VISIBLE
        setupDeleteOptionAdapter()

        syncDeleteOptionScroll()
        // The delete column's listeners are cleared first so repeated setup never leaves two
        // copies on it.
        deleteOptionRecyclerView.clearOnScrollListeners()
        deleteOptionRecyclerView.addOnScrollListener(scrollListener)
        // The table drives the delete column in every layout, so it carries exactly one copy too.
        tableRecyclerView.removeOnScrollListener(scrollListener)
        tableRecyclerView.addOnScrollListener(scrollListener)

        return true
    }


    /**
     * Rebinds every item in each list the current layout uses, plus the delete column in edit
     * mode, and rebuilds the top-left cell when both row and column are frozen.
     */
    fun refresh(){
        if(editMode){
            deleteOptionRecyclerView.adapter?.notifyDataSetChanged()
        }

        if(hasFrozenRowsAndColumns){
            setDataForFirstCell<CellViewHolder>(adapter)
            firstColumnRecyclerView.adapter?.notifyDataSetChanged()
            firstRowRecyclerView.adapter?.notifyDataSetChanged()
            tableRecyclerView.adapter?.notifyDataSetChanged()
        }else if (hasFrozenRowsOnly){
            firstRowRecyclerView.adapter?.notifyDataSetChanged()
            tableRecyclerView.adapter?.notifyDataSetChanged()
        }else if(hasFrozenColumnsOnly){
            firstColumnRecyclerView.adapter?.notifyDataSetChanged()
            tableRecyclerView.adapter?.notifyDataSetChanged()
        }else{
            tableRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    // position is a table position
    fun scrollToRow(position: Int): Boolean {

        // check if any of the involved recycler views are currently in scrolling state
        if(tableRecyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE)
            return false
        // The first column is checked only when it exists, and the delete column only in edit
        // mode, so a false result means no scroll was started.
        if(adapter.isReverse() && firstColumnRecyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE)
            return false
        if(editMode && deleteOptionRecyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE)
            return false

        // Copied into a local var because Kotlin parameters cannot be reassigned.
        var position = position
        // With adapter.isReverse() the target moves down by one; for example, position 10 scrolls
        // the table to item 9.
        if (adapter.isReverse()) {
            position--
        }

        // perform scrolling
        val layoutManager = tableRecyclerView.layoutManager
        // Only tableRecyclerView is scrolled. The smooth scroll reports each step through
        // onScrolled, so the frozen column and the delete column follow through the shared
        // listener. With no layout manager nothing scrolls, yet true is still returned.
        layoutManager?.let {  lm ->
            val smoothScroller = LinearSmoothScroller(context)
            smoothScroller.targetPosition = position
            lm.startSmoothScroll(smoothScroller)
        }

        return true
    }



}

// The adapter's sizes as the sheet reads them.
private val DeleteCellAdapter.height: Int get() = getHeight()
/**
 * Used as the width of the frozen first column and the top-left cell, and as the start offset of
 * everything to their right.
 */
private val DeleteCellAdapter.itemCount: Int get() = getItemCount()
/**
 * Height of every table row and of each frozen column cell.
 */
private val DeleteCellAdapter.cellHeight: Int get() = getCellHeight()
/**
 * Width of the delete column and of the extra start margin in edit mode.
 */
private val DeleteCellAdapter.cellWidth: Int get() = getCellWidth()
/**
 * Number of cells across a row, including index 0. The header count and the table's slot range are
 * derived from it.
 */
private val DeleteCellAdapter.count: Int get() = getCount()
/**
 * Number of rows, including index 0. The table, the first column and the delete column each derive
 * their item count from it.
 */
private val DeleteCellAdapter.span: Int get() = getSpan()
/**
 * Nullable; when present, setAdapter adds it to tableRecyclerView as an extra scroll listener.
 */
private val DeleteCellAdapter.callback get() = getCallback()
