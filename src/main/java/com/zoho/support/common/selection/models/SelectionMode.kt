package com.zoho.support.common.selection.models

/**
 * This model class contains Selection modes as enum
 * @use To manage selection for a field
 * [Single] For single selection field, select logic works accordingly
 * [Multi] For multiple selection field, select logic works accordingly
 */
enum class SelectionMode {
    /**
     * Only these two modes exist, so a when over this enum covers every case.
     */
    Single,Multi
}
