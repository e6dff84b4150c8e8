/*
 * Single sign-on user's id and name; only the email can be reassigned.
 */
package app.iam

public data class SSOUserInfo(val zuid: String, val displayName: String, var primaryEmail: String)
