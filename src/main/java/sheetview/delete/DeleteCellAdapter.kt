/*
 * Abstract adapter that feeds a SheetView. It combines subclass-supplied counts, sizes and item
 * cells with built-in delete cells: ImageViews showing a remove icon. Clicking a delete cell calls
 * deleteAt with that holder's cellIndex. deleteAt first calls the subclass hook notifyDeleted,
 * then tells the sheet to remove the row at the same position. setSheetView must run before
 * getSheetView, scrollTo, refresh, selectPosition or highlight, because the lateinit sheet
 * reference throws if it is read unset.
 */
package sheetview.delete

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.evvevel.sheetview.R
import com.evvevel.sheetview.SheetView

abstract class DeleteCellAdapter(
    context: Context,
    private val isEnabled: Boolean,
    private val isReverse: Boolean
) {

    private lateinit var sheetView: SheetView
    private var mCallback: LoadMoreScrollListener? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    var columns: Int = 2

    protected fun getSheetView() = sheetView

    /**
     * By default the item count is the count reported for row 0.
     */
    open fun getItemCount(): Int = getCountAt(0)

    abstract fun getCountAt(row: Int): Int

    /** The number of rows (the sheet's span), header row included. */
    abstract fun getSpan(): Int

    /** The number of columns. */
    abstract fun getCount(): Int

    abstract fun getCellHeight(): Int

    /**
     * The default width is 48 dp converted to pixels with the system display metrics, not the
     * context's metrics. At density 2.0 that gives 96 px, and toInt truncates any fraction.
     */
    open fun getCellWidth(): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            48.0f, Resources.getSystem().displayMetrics
        ).toInt()

    open fun getHeight(): Int = getCellHeight()

    fun setCallback(mCallback: LoadMoreScrollListener?) {
        this.mCallback = mCallback
    }

    abstract fun getOffset(row: Int, adapterPosition: Int): Int

    fun getCallback(): LoadMoreScrollListener? = mCallback

    fun isReverse() = isReverse

    fun isEnabled() = isEnabled

    fun scrollTo(id: Int, position: Int) = sheetView.notifyCellChanged(id, position)

    fun refresh() = sheetView.refresh()

    fun setSheetView(sheetView: SheetView) {
        this.sheetView = sheetView
    }

    /**
     * Creates layout params when the view has none; otherwise it writes width and height only when
     * they differ from the cell size. Both casts throw unless the view is an ImageView and the
     * holder a DeleteCellViewHolder, so overriding createCell means overriding this method too.
     */
    open fun bindCell(holder: BaseDeleteViewHolder, position: Int) {
        val itemView = holder.itemView
        if (itemView.layoutParams == null) {
            itemView.layoutParams = ViewGroup.LayoutParams(getCellWidth(), getCellHeight())
        } else {
            if (itemView.layoutParams.width != getCellWidth()) {
                itemView.layoutParams.width = getCellWidth()
            }
            if (itemView.layoutParams.height != getCellHeight()) {
                itemView.layoutParams.height = getCellHeight()
            }
        }
        (itemView as ImageView).setImageResource(R.drawable.ic_remove)
        // The holder is its own click listener, so a tap reaches deleteAt with the cellIndex it
        // holds.
        itemView.setOnClickListener(holder as DeleteCellViewHolder)
    }

    open fun createCell(parent: ViewGroup): BaseDeleteViewHolder =
        DeleteCellViewHolder(inflater.inflate(R.layout.default_delete_cell, parent, false), this)

    /**
     * Keeps a reference to its adapter so a click can be forwarded to that adapter's deleteAt.
     */
    private class DeleteCellViewHolder(itemView: View, deleteAdapter: DeleteCellAdapter) :
        BaseDeleteViewHolder(itemView),
        View.OnClickListener {
        private val adapter: DeleteCellAdapter = deleteAdapter
        override fun onClick(view: View?) {
            adapter.deleteAt(cellIndex)
        }
    }

    /**
     * The subclass is notified before the sheet is told the row is removed.
     */
    open fun deleteAt(position: Int) {
        notifyDeleted(position)

        selectPosition(position)
    }

    abstract fun notifyDeleted(position: Int)

    fun selectPosition(pos: Int) {
        sheetView.notifyRowRemoved(pos)
    }

    fun highlight(position: Int) {
        sheetView.notifyRowChanged(position)
    }

    abstract fun bindItem(holder: CellViewHolder, row: Int, column: Int)

    abstract fun createItem(parent: ViewGroup, viewType: Int): CellViewHolder

    public abstract class BaseDeleteViewHolder(itemView: View) :
        sheetview.delete.CellViewHolder(itemView)
}
