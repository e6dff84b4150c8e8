/*
 * Converts between work modes and their localized labels and builds the label list for the mode
 * picker. fromLabel compares a label with getLabel's output for each mode, and getOptionLabels
 * assembles the ordered labels shown to the user.
 */
package com.zoho.support.module.tickets.list

import android.content.Context
import com.zoho.support.R

enum class WorkModes {
    CLASSIC_VIEW, TABLE_VIEW, COUNTDOWN_MODE, HANDSHAKE_MODE, STATUS_MODE, PRIORITY_MODE, CUSTOM_LIST_VIEW;

    companion object {
        /**
         * Labels are checked in declaration order, and any unknown text falls back to
         * CLASSIC_VIEW. CUSTOM_LIST_VIEW has the same label as CLASSIC_VIEW, so the CLASSIC_VIEW
         * branch matches first and this never returns CUSTOM_LIST_VIEW.
         */
        fun fromLabel(mode: String, context: Context): WorkModes {
            return when (mode) {
                getLabel(CLASSIC_VIEW, context) -> CLASSIC_VIEW
                getLabel(TABLE_VIEW, context) -> TABLE_VIEW
                getLabel(COUNTDOWN_MODE, context) -> COUNTDOWN_MODE
                getLabel(HANDSHAKE_MODE, context) -> HANDSHAKE_MODE
                getLabel(STATUS_MODE, context) -> STATUS_MODE
                getLabel(PRIORITY_MODE, context) -> PRIORITY_MODE
                getLabel(CUSTOM_LIST_VIEW, context) -> CUSTOM_LIST_VIEW
                else -> CLASSIC_VIEW
            }
        }

        /**
         * Returns an empty array for a null context. Entry 0 is the "last selected" label, and
         * CUSTOM_LIST_VIEW is not offered.
         */
        fun getOptionLabels(context: Context?, isHandShakeEnabled: Boolean): Array<String> {
            if (context == null) return arrayOf()
            return mutableListOf<String>(
                context.getString(R.string.last_selected),
                getLabel(CLASSIC_VIEW, context),
                getLabel(TABLE_VIEW, context),
                getLabel(STATUS_MODE, context),
                getLabel(COUNTDOWN_MODE, context),
                getLabel(PRIORITY_MODE, context),
            ).also {
                if (isHandShakeEnabled)
                    // Before the insert, index 4 holds countdown; the handshake label goes between
                    // status and countdown, giving last, classic, table, status, handshake,
                    // countdown, priority.
                    it.add(4, getLabel(HANDSHAKE_MODE, context))
                else
                    Unit
            }.toTypedArray()
        }

        fun getLabel(mode: WorkModes, context: Context): String {
            // The when is exhaustive over the enum, so adding a mode without a branch here fails
            // to compile.
            return when (mode) {
                CLASSIC_VIEW -> context.getString(R.string.common_classic_view)
                TABLE_VIEW -> context.getString(R.string.common_table_view)
                COUNTDOWN_MODE -> context.getString(R.string.title_countdown_mode)
                HANDSHAKE_MODE -> context.getString(R.string.title_handshake_mode)
                STATUS_MODE -> context.getString(R.string.title_status_mode)
                PRIORITY_MODE -> context.getString(R.string.title_priority_mode)
                CUSTOM_LIST_VIEW -> context.getString(R.string.common_classic_view)
            }
        }
    }
}
