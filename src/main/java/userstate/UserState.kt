/*
 * Sealed set of user-loading states, where only Detailed carries data, a UserDetails value.
 */
package userstate

import app.user.model.UserDetails

sealed class UserState  {
    object Idle : UserState()
    object Loading : UserState()
    object Empty : UserState()
    object Failed : UserState()
    object SignedOut : UserState()
    class Detailed(val userDetail: UserDetails) : UserState()
}
