/*
 * Wraps a plain block as a suspend function taking a CoroutineScope; the scope is ignored.
 */
package com.zoho.desk.asap.common.databinders

import kotlinx.coroutines.CoroutineScope

class SuspendRunnerBlock(
    private val block: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        block()
    }
}
