package com.zoho.desk.asap.common.databinders

import kotlinx.coroutines.CoroutineScope as o0_2

class SuspendRunnerBlock(
    private val block: () -> Unit
) : suspend (o0_2) -> Unit {
    /**
     * Runs the block directly; the scope argument is not used.
     */
    override suspend fun invoke(scope: o0_2) {
        block()
    }
}
