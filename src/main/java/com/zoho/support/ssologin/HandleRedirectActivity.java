/*
 * Activity that, when created, passes itself to OAuthHelper's launchSdkActivity and does nothing
 * else; it sets no layout of its own.
 */
package com.zoho.support.ssologin;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zoho.support.util.OAuthHelper;

public class HandleRedirectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OAuthHelper.INSTANCE.launchSdkActivity(this);
    }
}
