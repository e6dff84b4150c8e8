/*
 * Wraps a driver transaction so a transaction body can run with it as its TransactionScope
 * receiver.
 */
package sqlquery

internal class TransactionWrapper(private val transaction: Transacter.Transaction) : TransactionScope
