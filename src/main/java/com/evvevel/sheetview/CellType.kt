package com.evvevel.sheetview

/** Where a cell sits in the sheet: it decides how the cell's index is counted (CellViewHolder). */
enum class CellType {
    TABLE_CELL,
    FIRST_CELL,
    FROZEN_FIRST_ROW_CELL,
    FROZEN_FIRST_COLUMN_CELL,
    DELETE_CELL
}
