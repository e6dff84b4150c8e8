package app.ticket

import app.layout.fielditems.ViewFieldsItem

/** The fields a ticket list shows for each ticket. */
sealed class FieldsDetailState {
    object Idle : FieldsDetailState()

    object Empty : FieldsDetailState()

    data class Loaded(val fields: List<ViewFieldsItem>) : FieldsDetailState()
}
