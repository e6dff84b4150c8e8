/*
 * Shared singleton no-argument callback whose invoke has no effect.
 */
package com.zoho.desk.asap.kb.databinders

internal object EmptyZeroArgCallback : () -> Unit {
    override fun invoke() {
    }
}
