/*
 * No-argument callable that calls the activity's onResetSuccess each time it is invoked.
 */
package com.zoho.support.articles.view

class ResetSuccessAction(
    private val activity: InsightsActivity
): () -> Unit { 
    override fun invoke() {
        runResetSuccess()
    }

    fun runResetSuccess(){
        activity.onResetSuccess()
    }
}
