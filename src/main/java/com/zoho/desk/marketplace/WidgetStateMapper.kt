package com.zoho.desk.marketplace

/**
 * The state change answers with no payload; Unit is passed on as it is.
 */
internal object WidgetStateMapper : Function1<Unit, Unit> {

    override fun invoke(result: Unit) {
        return result
    }
}
