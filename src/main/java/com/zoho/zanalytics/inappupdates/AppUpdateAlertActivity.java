/*
 * An activity that forwards its lifecycle callbacks to an AppUpdateAlertDelegate, which it creates
 * in onCreate with the saved state and releases in onDestroy.
 */
package com.zoho.zanalytics.inappupdates;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AppUpdateAlertActivity extends AppCompatActivity {


    /**
     * Null until onCreate runs, and every other callback here dereferences it without a null
     * check.
     */
    public AppUpdateAlertDelegate alertDelegate = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        alertDelegate.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The saved bundle lets the delegate read back what saveState wrote before the activity
        // was recreated.
        alertDelegate = new AppUpdateAlertDelegate(this, savedInstanceState);

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        alertDelegate.release();
    }

    @Override
    protected void onResume() {

        super.onResume();
        alertDelegate.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        alertDelegate.saveState(outState);
    }
}
