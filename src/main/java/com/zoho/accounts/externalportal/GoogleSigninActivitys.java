/*
 * Runs a Google sign-in for the SDK. onCreate builds a sign-in client from the "google client id"
 * intent extra, onPostCreate opens the sign-in screen, and onActivityResult passes the returned
 * task to handleSignInResult. A token obtained there goes to IAMClientSDK.refreshNativeToken.
 * Failures are reported through IAMClientSDK's token callback, and the activity then finishes.
 */
package com.zoho.accounts.externalportal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import tasks.ApprovalAdapter;

public class GoogleSigninActivitys extends Activity {
    GoogleSignInClient signInClient;

/**
 * getResult is told to rethrow ApiException, so sign-in errors reach the first catch with their
 * status code. Any other exception, including one from a null account, falls to the generic catch.
 */
private void handleSignInResult(ApprovalAdapter completedTask) {
    try {
        GoogleSignInAccount account = (GoogleSignInAccount) completedTask.getResult(ApiException.class);
        String id_token = account.e();
        if(id_token != null){
            IAMClientSDK.getInstance(GoogleSigninActivitys.this).refreshNativeToken(id_token);
            GoogleSigninActivitys.this.finish();
        }else {
            Log.logError("Could not able to get the token");
            finishWithMessage("Could not able to get the token");
        }

    } catch (ApiException e) {
        // 12501: the user cancelled the sign-in
        if(12501 == e.b()){
            finishWithErrorCode(IAMErrorCodes.user_cancelled);
        }else{
            // Other status codes become an error code by passing this message through
            // Util.parseErrorCode.
            Log.logError("signInResult:failed code=" + e.getMessage());
            finishWithMessage("signInResult:failed code=" + e.getMessage());
        }
         }catch (Exception e) {
        Log.logError("signInResult:failed code=" + e.getMessage());
        finishWithMessage("signInResult:failed code=" + e.getMessage());
    }
}

    private void launchSignIn(){
        Intent signInIntent = signInClient.z();
        // onActivityResult checks for this same request code, 1002.
        this.startActivityForResult(signInIntent, 1002);
    }

    private void finishWithErrorCode(IAMErrorCodes errorCode){
        IAMClientSDK.getTokenCallback().onFailure(errorCode);
        finish();
    }

    private void finishWithMessage(String message){
        finishWithErrorCode(Util.parseErrorCode(message));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // clear() runs on the token callback for every result, before the request code is checked.
        IAMClientSDK.getTokenCallback().clear();

        if (requestCode == 1002) {
            ApprovalAdapter task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else {
            Log.logError("Request code failed");
            finishWithMessage("Request code failed");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String GOOGLE_CLIENT_ID = this.getIntent().getStringExtra("google client id");
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.l)
                .b()
                .d(GOOGLE_CLIENT_ID)
                .a();
        signInClient = GoogleSignIn.getClient(this, gso);}

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A non-null bundle means the activity was recreated, for example after rotation, while
        // the first sign-in screen may still be open. Launching again would start a second one.
        if (savedInstanceState == null) {
            launchSignIn();
        }
    }
}
