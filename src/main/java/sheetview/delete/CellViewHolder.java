/*
 * Tracks where a RecyclerView cell sits in a sheet and works out its index from its cell type.
 * Table cells ask the row holder that owns them, frozen-first-column and delete cells use their
 * own layout position, and first and frozen-first-row cells are always 0. Type, row, column, owner
 * and offset are set through setters after construction.
 */
package sheetview.delete;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evvevel.sheetview.CellType;
import com.evvevel.sheetview.SheetView;

import java.lang.ref.WeakReference;

import kotlin.NoWhenBranchMatchedException;

public abstract class CellViewHolder extends RecyclerView.ViewHolder {

    private CellType cellType = CellType.TABLE_CELL;

    private int column;

    private int row;

    private WeakReference owner;

    private int offset;

    public CellViewHolder(View itemView) {
        super(itemView);
    }

    public final int getCellIndex() {
        switch (cellType) {
            case TABLE_CELL:
                WeakReference _owner = owner;
                if (_owner != null) {
                    // The owner is cast to SheetView.RowViewHolder, so a reference to any other
                    // type throws ClassCastException; a cleared referent gives -1.
                    SheetView.RowViewHolder vh = (SheetView.RowViewHolder) _owner.get();
                    Integer _adapterPosition = vh != null ? vh.getLayoutPosition() : null;
                    if (_adapterPosition != null) {
                        // For example, an owner layout position of 3 and an offset of 10 give
                        // index 13.
                        return _adapterPosition + offset;
                    }
                    return -1;
                }
                return -1;
            case FIRST_CELL:
            case FROZEN_FIRST_ROW_CELL:
                return 0;
            case FROZEN_FIRST_COLUMN_CELL:
            case DELETE_CELL:
                // Uses this holder's own layout position, so owner is ignored for these types.
                return this.getLayoutPosition() + offset;
        }
        // Reached only for a CellType constant not handled above.
        throw new NoWhenBranchMatchedException();
    }


    public final CellType getCellType() {
        return cellType;
    }

    public final int getColumn() {
        return column;
    }

    public final int getRow() {
        return row;
    }

    public final WeakReference getOwner() {
        return owner;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setCellType(CellType cellType) {
        this.cellType = cellType;
    }

    public final void setColumn(int column) {
        this.column = column;
    }

    public final void setRow(int row) {
        this.row = row;
    }

    public final void setOwner(WeakReference owner) {
        this.owner = owner;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }
}
