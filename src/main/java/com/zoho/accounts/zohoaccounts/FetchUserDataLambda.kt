/*
 * Requests data for the user, keyed by the normalized user id, with the given parameters and
 * optional headers, and returns the IamResponse.
 */
package com.zoho.accounts.zohoaccounts

import network.IamRequestFactory
import app.iam.request.IamResponse

internal class FetchUserDataLambda(
    private val manager: AccountsManager,
    private val userData: IamUser,
    private val params: HashMap<String, String>,
    private val headers: HashMap<String, String>?
) {

    /**
     * Throws NullPointerException when getInstance or createRequest yields null.
     */
    suspend operator fun invoke(): IamResponse =
        IamRequestFactory.getInstance(manager.getContext())
            ?.createRequest(
                ScreenCallbacks.normalizeId(userData.getUserId()),
                params,
                headers
            )!!
}
