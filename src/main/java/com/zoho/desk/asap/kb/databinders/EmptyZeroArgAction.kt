/*
 * Shared singleton no-argument action whose invoke has no effect.
 */
package com.zoho.desk.asap.kb.databinders

internal object EmptyZeroArgAction : () -> Unit {
    override fun invoke() {
    }
}
