/*
 * Adds app-specific steps to the shared sign-on screen. loginWithToken stores login state and,
 * through a callback, the user's id, name and email in app preferences. It then refreshes the API
 * URLs, warms the knowledge base, reports a sign-up in the background when needed and hands over
 * to DownloadActivity. onFeedbackClick opens in-app feedback when an SDK client id exists, and an
 * email chooser otherwise.
 */
package com.zoho.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import app.knowledgebase.KnowledgeBaseProvider;
import app.locale2.EdgeToEdgeUtils;
import app.provider.TaskExecutor;

import app.iam.ResultCallback;
import app.iam.SSOUserInfo;

import com.zoho.support.module.settings.feedback.FeedbackActivity;
import com.zoho.support.module.settings.feedback.FeedbackDataProvider;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.OAuthHelper;
import com.zoho.support.util.ZDeskAPIHandler;
import com.zoho.support.util.ZSupportAPICallHandler;

import diagnostics.DiagnosticsReport;

import login.SsoLoginActivity;

public class SSOLoginActivity extends SsoLoginActivity {

    boolean isSignUp;

    private String getFeedbackTitle(){
        return "Sample Support version 2.10.14 on Android - Feedback";
    }

    @Override
    public void loginWithToken(final String token, boolean isSignUp) {
        AppUtils.setAppLong("loginTime", System.currentTimeMillis());
        // User fields are written only when OAuthHelper calls back; nothing here waits for that
        // before moving on.
        OAuthHelper.INSTANCE.registerCallback(this, new ResultCallback() {
            @Override
            public void onResult(SSOUserInfo result) {
                AppUtils.setAppString("USER_ZUID", result.getZuid());
                AppUtils.setAppString("userfullname", result.getDisplayName());
                AppUtils.setAppString("userEmail", result.getPrimaryEmail());
            }
        });
        this.isSignUp = isSignUp;
        AppUtils.setAppBoolean("newlyLoggedInUser", true);
        ZSupportAPICallHandler.initDeskUrl();
        ZDeskAPIHandler.INSTANCE.refreshBaseUrl();
        KnowledgeBaseProvider.INSTANCE.warmUp();
        if(isSignUp) {
            // The sign-up report runs on the secondary pool, off the calling thread, and any
            // exception is dropped so a failed report never stops login.
            TaskExecutor.executeOnSecondaryPool(() -> {
                try {
                    AppUtils.createQuery(ZSupportAPICallHandler.getSignupSuccessUrl(), null);
                } catch (Exception e) { /* Quiet */ }
            });
        }
        AppConstants.launchCount = AppUtils.getAutoDownloadOption();
        Intent intent = new Intent(this, DownloadActivity.class);
        // Both flags are always sent and always opposite, so DownloadActivity can read either one.
        intent.putExtra("isFromSignUp", isSignUp);
        intent.putExtra("isFromSignIn", !isSignUp);
        // Passing 0, 0 suppresses the transition animation; finishing this activity afterwards
        // keeps back navigation from returning to login.
        overridePendingTransition(0, 0);
        startActivity(intent);
        ActivityCompat.finishAfterTransition(this);
        AppUtils.setFont(AppUtils.getFontName(), null);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeUtils.setupEdgeToEdge(this);
        EdgeToEdgeUtils.applyContentPadding(this);
    }

    @Override
    public void onFeedbackClick(View view) {
        if(OAuthHelper.INSTANCE.getSdkClientId() != null) {
            // A provider set elsewhere is kept; DiagnosticsReport is installed only when none
            // exists.
            if(FeedbackDataProvider.getProvider() == null) {
                FeedbackDataProvider.setProvider(new DiagnosticsReport());
            }
            Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
            startActivity(feedbackIntent);
        }
        else {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@support.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getFeedbackTitle());
            // The mailto: data restricts the chooser to apps that handle email.
            emailIntent.setData(Uri.parse("mailto:"));
            startActivity(Intent.createChooser(emailIntent, "Send mail"));
        }
    }
}
