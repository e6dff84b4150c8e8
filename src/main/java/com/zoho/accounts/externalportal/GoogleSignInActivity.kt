/*
 * An Activity that runs Google sign-in for an ID token and passes it to
 * IAMClientSDK.refreshNativeToken. onCreate builds the client from the client id in the intent,
 * and onPostCreate starts sign-in on a fresh launch only. The result returns through
 * onActivityResult under request code 1002. Every outcome calls onStart on the SDK's token
 * callback, and each failure reports an IAMErrorCodes value to that callback before the activity
 * finishes.
 */
package com.zoho.accounts.externalportal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

class GoogleSignInActivity : Activity() {

    lateinit var mGoogleSignInClient: GoogleSignInClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra makes the !! below throw during onCreate.
        val clientId = intent.getStringExtra("google client id")

        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(clientId!!)
            .build()


        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Skipped when the activity is restored, so a recreation does not launch a second sign-in
        // screen.
        if (savedInstanceState == null) {
            startSignInIfNeeded()
        }
    }

    private fun startSignInIfNeeded() {
        // Check if user is already signed in
        val account = GoogleSignIn.getLastSignedInAccount(this)
        if (account == null) {
            startSignIn()
        } else {
            // Signing out a remembered account first makes Google show the account chooser again;
            // the sign-out task is not waited on.
            signOutAndStartSignIn()
        }
    }

    private fun signOutAndStartSignIn() {
        mGoogleSignInClient.signOut()
        startSignIn()
    }

    private fun startSignIn() {
        val signInIntent = mGoogleSignInClient.signInIntent
        // The same code is matched in onActivityResult; any other code ends with
        // google_sign_in_request_code_failed.
        startActivityForResult(signInIntent, 1002)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The token callback must already be registered, and onStart fires before the result is
        // examined, for every request code.
        IAMClientSDK.getTokenCallback()!!.onStart()
        when (requestCode) {
            1002 -> {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                handleSignInResult(task)
            }

            else -> {
                finishWithError(IAMErrorCodes.google_sign_in_request_code_failed)
            }
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            // The ID token is what is passed on as the auth code; a null token ends with
            // google_sign_in_authCode_failed.
            val authCode = account.idToken
            if (authCode != null) {
                val iamClientSDK = IAMClientSDK.getInstance(this@GoogleSignInActivity)
                iamClientSDK.refreshNativeToken(authCode)
                finish()
            } else {
                finishWithError(IAMErrorCodes.google_sign_in_authCode_failed)
            }
        }
        catch (api_exception: ApiException) {
            // Status 7 is reported as NETWORK_ERROR and 12501 as user_cancelled; any other status
            // goes through handleException.
            if (7 == api_exception
                    .statusCode) {
                finishWithError(IAMErrorCodes.NETWORK_ERROR)
            } else if (12501 == api_exception.statusCode) {
                finishWithError(IAMErrorCodes.user_cancelled)
            } else {
                handleException(api_exception)
            }
        } catch (exception: Exception) {
            handleException(exception)
        }
    }

    private fun handleException(exception: Throwable) {
        // The exception itself is not used; the error code always comes from parsing the
        // description of google_sign_in_failed.
        val errorCode: IAMErrorCodes = Util.parseErrorCode(IAMErrorCodes.google_sign_in_failed.description)
        finishWithError(errorCode)
    }

    /**
     * A null callback is tolerated here, and the activity finishes either way.
     */
    private fun finishWithError(iamErrorCode: IAMErrorCodes?) {
        val iamTokenCallback = IAMClientSDK.getTokenCallback()
        iamTokenCallback?.onError(iamErrorCode)
        finish()
    }
}
