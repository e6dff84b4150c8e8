/*
 * Forwards a failed result's status code and message to onFailure.
 */
package app.ai.analysis

import ai.result.Result2

class CountSuccessNotifier(private val onFailure: (Any?, Any?) -> Any?, private val result: Result2.Failure) {
    fun run() {
        onFailure(result.error.statusCode, result.error.message)
    }

}
