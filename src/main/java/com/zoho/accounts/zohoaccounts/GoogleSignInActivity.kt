/*
 * Runs Google sign-in for the wrapped activity and reports every outcome to
 * AccountsManager.getTokenCallback(); when that callback is null, the outcome is dropped. start()
 * sets the client id and CredentialManager, first clears stored credential state if a Google
 * account was signed in before, then requests a Google ID credential. A Google ID token credential
 * leads to an authorization request for the profile scope. Its result either needs user consent,
 * in which case a consent intent is started for result in the activity, or yields an auth code
 * that is passed to AccountOperations.signInWithAuthCode. Credential errors other than
 * cancellation fall back to AccountStore.signInWithIdp with the GOOGLE provider.
 */
package com.zoho.accounts.zohoaccounts

import android.app.Activity
import android.content.IntentSender
import androidx.activity.result.IntentSenderRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.AuthorizationResult
import com.google.android.gms.common.api.Scope
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.zoho.accounts.zohoaccounts.constants.IDPProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GoogleSignInActivity(val activity: Activity, private val googleClientId: String) {


    /**
     * Request code passed to startIntentSenderForResult, so the wrapped activity's result handling
     * can recognise the consent screen's result.
     */
    private val requestCode = 1099
    /**
     * Copied from googleClientId in start(); launchCredentialRequest throws IllegalStateException
     * through checkNotNull if it is still null.
     */
    private var serverClientId: String? = null
    /**
     * Assigned in start() before any use; initCredentialManager checks isInitialized before
     * creating it again.
     */
    private lateinit var credentialManager: CredentialManager

    internal fun start() {
        serverClientId = googleClientId
        credentialManager = CredentialManager.create(activity)
        // With no previously signed-in account there is no stored state to clear, so the
        // credential request is launched at once.
        if (com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(activity) == null) {
            launchCredentialRequest()
            return
        }

        // If clearing the stored state throws, google_sign_in_failed is reported and the
        // credential request is skipped.
        CoroutineScope(Dispatchers.c()).launch {
            try {
                initCredentialManager()
            } catch (e: Exception) {
                val errorCodes = IAMErrorCodes.google_sign_in_failed
                errorCodes.setTrace(e)
                AccountsManager.getTokenCallback()?.onFailure(errorCodes)
                return@launch
            }
            launchCredentialRequest()
        }
    }



    /**
     * Relays success and failure to the token callback looked up at the moment of delivery, not
     * when the request was made; onComplete does nothing.
     */
    class ForwardingCallback : BaseTokenRequest() {
        override fun onSuccess(token: AuthToken) {
            AccountsManager.getTokenCallback()?.onSuccess(token)
        }

        override fun onFailure(codes: IAMErrorCodes) {
            AccountsManager.getTokenCallback()?.onFailure(codes)
        }

        override fun onComplete() {
        }
    }


    private fun requestAuthorization() {
        // The IdP fallback only runs while a token callback is registered; otherwise the error
        // leaves no trace.
        if (AccountsManager.getTokenCallback() != null) {
            val authRequest: BaseTokenRequest = ForwardingCallback()
            AccountStore.getInstance(activity).signInWithIdp(activity, authRequest, IDPProvider.GOOGLE)
        }

    }

    /**
     * Handles Google credential manager errors and determines next action.
     */
    fun handleCredentialError(e: GetCredentialException) {
        // A user cancellation is reported as user_cancelled; any other credential error tries
        // sign-in through the Google IdP flow instead.
        when (e) {
            is GetCredentialCancellationException -> {
                val errorCodes: IAMErrorCodes = IAMErrorCodes.user_cancelled
                errorCodes.setTrace(e)
                AccountsManager.getTokenCallback()?.onFailure(errorCodes)
            }
            
            else -> {
                requestAuthorization()
            }
        }
    }

    /**
     * Processes the successful credential retrieval and handles authorization.
     */
    private fun processCredentialResult(credentialResponse: GetCredentialResponse) {
        val credential = credentialResponse.credential
        // Only a CustomCredential of the Google ID token type goes on to authorization; any
        // credential of another class reports google_sign_in_failed.
        when (credential) {
            is CustomCredential -> {
                if (credential.type == com.google.android.libraries.identity.googleid.GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    try {
                        // A null serverClientId is passed on as an empty string.
                        val authRequest =
                            AuthorizationRequest.builder().setRequestedScopes(listOf(Scope("profile")))
                                .d(serverClientId ?: "")
                                .build()
                        // Authorization runs asynchronously; success goes to
                        // handleAuthorizationResult and failure reports
                        // google_sign_in_authCode_failed.
                        com.google.android.gms.auth.api.identity.Identity.getAuthorizationClient(activity)
                            .authorize(authRequest)
                            .addOnSuccessListener { task: AuthorizationResult ->
                                handleAuthorizationResult(task)
                            }
                            .addOnFailureListener { e: Exception ->
                                val errorCodes = IAMErrorCodes.google_sign_in_authCode_failed
                                errorCodes.setTrace(e)
                                AccountsManager.getTokenCallback()?.onFailure(errorCodes)
                            }
                    } catch (e: GoogleIdTokenParsingException) {
                        val errorCodes = IAMErrorCodes.google_sign_in_authCode_failed
                        errorCodes.setTrace(e)
                        AccountsManager.getTokenCallback()?.onFailure(errorCodes)
                    }
                }
            }
            else -> {
                AccountsManager.getTokenCallback()?.onFailure(IAMErrorCodes.google_sign_in_failed)
            }
        }
    }


    /**
     * Handles the result of Google authorization request.
     */
    private fun handleAuthorizationResult(task: AuthorizationResult) {
        // A resolution means the user must grant consent first, and the result of that screen goes
        // to the wrapped activity, not back into this class.
        if (task.hasResolution()) {
            // Requires user consent - launch authorization intent

            val pendingIntent = task.pendingIntent
            if (pendingIntent != null) {
                val intentSender: IntentSender? = pendingIntent.intentSender
                
                if (intentSender != null) {
                    // The built request is not used; the sender is started directly below
                    IntentSenderRequest.Builder(intentSender)
                        .build()
                    
                    activity.startIntentSenderForResult(
                        intentSender,
                        requestCode,
                        null,
                        0,
                        0,
                        0
                    )
                }
            }
        } else {
            // Without a resolution, the value in authCode is exchanged through signInWithAuthCode;
            // a null value reports google_sign_in_failed.
            val authCode = task.d()
            if (authCode != null) {
                // AuthCode received successfully
                AccountOperations.getInstance(activity).signInWithAuthCode(activity, AccountsManager.getTokenCallback(), authCode)
            } else {
                AccountsManager.getTokenCallback()?.onFailure(IAMErrorCodes.google_sign_in_failed)
            }
        }
    }



    /**
     * Builds a single Google ID option from serverClientId and requests it asynchronously.
     */
    private fun launchCredentialRequest() {
        val signInWithGoogleOption =
            GetGoogleIdOption.Builder()
                .c(false)
                .d(checkNotNull(serverClientId))
                .b(false)
                .build()

        val request: GetCredentialRequest =
            androidx.credentials.GetCredentialRequest.Builder()
                .addCredentialOption(signInWithGoogleOption)
                .build()

        // GetCredentialException is caught first and sent to handleCredentialError; any other
        // exception goes straight to the IdP fallback.
        CoroutineScope(Dispatchers.c()).launch {
            try {
                val result = credentialManager.getCredential(
                    activity,
                    request
                )
                processCredentialResult(result)
            } catch (e: GetCredentialException) {
                handleCredentialError(e)
            } catch (e: Exception) {
                requestAuthorization()
            }
        }
    }


    /**
     * Creates the manager only when start() has not done so, then clears its stored credential
     * state; any exception reaches the catch block in start().
     */
    private suspend fun initCredentialManager() {
        if (!::credentialManager.isInitialized) {
            credentialManager = CredentialManager.create(activity)
        }
        credentialManager.clearCredentialState(androidx.credentials.ClearCredentialStateRequest())
    }
}
