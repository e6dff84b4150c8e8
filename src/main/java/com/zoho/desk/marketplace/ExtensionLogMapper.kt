package com.zoho.desk.marketplace

import com.zoho.desk.marketplace.extension.ZDExtensionLogs

/**
 * Identity mapper: the written log entry is passed on as the same instance.
 */
internal object ExtensionLogMapper : Function1<ZDExtensionLogs, ZDExtensionLogs> {

    override fun invoke(logs: ZDExtensionLogs): ZDExtensionLogs {
        return logs
    }
}
