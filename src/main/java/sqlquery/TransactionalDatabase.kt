/*
 * Runs caller code inside a driver transaction. A transaction is obtained from the driver and the
 * body runs on a TransactionWrapper. The transaction is marked successful only if the body
 * returns, it is always ended, and the result or caught error then goes to postTransactionCleanup.
 */
package sqlquery

import sqldriver.SqlDriver

abstract class TransactionalDatabase(driver: SqlDriver) : Database(driver), Transacter {
    
    private fun <R> runTransaction(noEnclosingTransaction: Boolean, bodyWithReturnValue: TransactionScope.() -> R): R {
        val transct = driver.newTransaction().value
        val outerTransaction = transct.enclosingTransaction
        
        // When noEnclosingTransaction is true, nesting inside an outer transaction throws
        // IllegalStateException before the body runs.
        if (noEnclosingTransaction && outerTransaction != null) {
            error("Already in a transaction")
        }
        
        var thrown: Throwable? = null
        var returnValue: R? = null
        try {
            transct.transacter = this
            returnValue = TransactionWrapper(transct).bodyWithReturnValue()
            // This line is reached only when the body returns normally.
            transct.successful = true
        } catch (t: Throwable) {
            thrown = t
        } finally {
            // Runs on every path, so the transaction is ended before cleanup.
            transct.endTransaction()
        }
        return postTransactionCleanup(transct, outerTransaction, thrown, returnValue)
    }
    
    override fun transaction(noEnclosingTransaction: Boolean, body: TransactionScope.() -> Unit) {
        runTransaction(noEnclosingTransaction, body)
    }
}
