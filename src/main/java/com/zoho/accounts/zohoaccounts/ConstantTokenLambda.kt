/*
 * Suspendable holder whose invoke returns the AccountRecord it was built with.
 */
package com.zoho.accounts.zohoaccounts

internal class ConstantTokenLambda(private val token: AccountRecord) {
    suspend operator fun invoke(): AccountRecord = token
}
