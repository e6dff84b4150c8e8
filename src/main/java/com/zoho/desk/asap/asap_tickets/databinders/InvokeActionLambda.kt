/*
 * Function object that runs the wrapped action each time it is invoked.
 */
package com.zoho.desk.asap.asap_tickets.databinders

class InvokeActionLambda(private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action()
    }
}
