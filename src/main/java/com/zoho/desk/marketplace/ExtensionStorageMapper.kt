/*
 * Identity mapper for a single extension storage entry, returning it as received.
 */
package com.zoho.desk.marketplace

import com.zoho.desk.marketplace.extension.ZDExtensionStorage

internal object ExtensionStorageMapper : Function1<ZDExtensionStorage, ZDExtensionStorage> {
    override fun invoke(storage: ZDExtensionStorage): ZDExtensionStorage {
        return storage
    }

}
