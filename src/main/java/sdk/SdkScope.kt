package sdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The scope the IM SDK's repository calls run in: background (IO) work that outlives any one
 * screen; one failed call does not cancel the others.
 */
private val sdkCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

internal fun sdkScope(): CoroutineScope = sdkCoroutineScope
