package com.zoho.desk.marketplace

/**
 * The delete answers with no payload; Unit is passed on as it is.
 */
internal object ExtensionStorageDeleteMapper : Function1<Unit, Unit> {

    override fun invoke(result: Unit) {
        return result
    }
}
