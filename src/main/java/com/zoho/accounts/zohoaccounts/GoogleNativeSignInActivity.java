/*
 * An empty activity that only calls the AppCompat base onCreate and adds no layout or behaviour.
 */
package com.zoho.accounts.zohoaccounts;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class GoogleNativeSignInActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
