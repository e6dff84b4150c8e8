package app.ai.analysis

import ai.result.Result2

class CountSuccessNotifier(private val onFailure: (Int, String?) -> Unit, private val result: Result2.Failure) {
    fun run() {
        // Forwards the stored failure's code and message, on whatever thread calls run.
        onFailure(result.error.errorCode, result.error.errorMessage)
    }

}
