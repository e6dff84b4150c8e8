/*
 * Callback that receives either the loaded UserData or an IAMErrorCodes value when loading fails.
 */
package com.zoho.accounts.externalportal.listeners

import com.zoho.accounts.externalportal.IAMErrorCodes
import com.zoho.accounts.externalportal.database.UserData

interface IAMUserCallback {
    fun onUserLoaded(userInfo: UserData)
    fun onError(error: IAMErrorCodes)
}
