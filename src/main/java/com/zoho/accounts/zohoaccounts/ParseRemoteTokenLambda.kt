/*
 * Turns a remote token response into an AuthCallback result. A successful response whose JSON
 * status is "success" yields a record holding jwt_token, and anything else reports failure.
 */
package com.zoho.accounts.zohoaccounts

import app.iam.request.IamResponse

internal class ParseRemoteTokenLambda(
    private val response: IamResponse,
    private val callback: AuthCallback
) {

    suspend operator fun invoke() {
        if (response.isSuccess()) {
            val errorCode = IAMErrorCodes.remote_token_error
            val json = response.getJson()
            // A transport success with any other status, including a missing one, reports
            // remote_token_error.
            if (json.optString("status") == "success") {
                callback.onSuccess(
                    AccountRecord(
                        json.optString("jwt_token"),
                        -1L
                    )
                )
            } else {
                callback.onFailure(errorCode)
            }
        } else {
            // On a network-level failure, the response's own error code is reported with its
            // exception attached as the trace.
            val code = response.getErrorCode()
            code.setTrace(response.getException())
            callback.onFailure(code)
        }
    }
}
