/*
 * Macro ties a named, ordered macro to a ticket, using macroId as its BaseModel id; equality
 * compares hashAll of macroId, name and ticketId, so orderId never affects it.
 */
package com.zoho.support.tickets.domain.model

import base.BaseModel

class Macro (
    val macroId: Long,
    val name: String,
    val orderId: Int,
    val ticketId: Long
) : BaseModel(macroId)
{
    override fun equals(other: Any?): Boolean {
        return other is Macro && hashCode() == other.hashCode()
    }

    override fun hashCode(): Int {
        return hashAll(macroId, name, ticketId)
    }

    override fun toString(): String {
        return "Macro(macroId=$macroId, name=$name, orderId=$orderId, ticketId=$ticketId)"
    }
}
