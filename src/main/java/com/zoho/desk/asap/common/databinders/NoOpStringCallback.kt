/*
 * A one-string callback that ignores its argument and returns Unit.
 */
package com.zoho.desk.asap.common.databinders

class NoOpStringCallback : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
