/*
 * Shows the new ticket form as a DeskNewTicketFragment in new_ticket_container, under its own
 * toolbar with an up arrow. The fragment is created only on first creation, since the
 * FragmentManager restores it after recreation. Permission results are passed on to it, and each
 * touch down clears focus from a focused EditText.
 */
package com.zoho.deskportalsdk.android.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.fragment.DeskNewTicketFragment;

public class DeskNewTicketArchActivity extends DeskBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desk_new_activity);
        Toolbar appbar = findViewById(R.id.desktickettoolbar);
        setSupportActionBar(appbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Skipped on recreation, when the restored form is already in the container, so no second
        // form is added.
        if (savedInstanceState == null) {
            DeskNewTicketFragment newTicketFragment = new DeskNewTicketFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.new_ticket_container, newTicketFragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up acts as back; the item still goes on to the superclass, because true is not returned
        // here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Forwarded only when the container holds the form fragment; otherwise the result is
        // dropped after the superclass call.
        if (fragmentManager.findFragmentById(R.id.new_ticket_container) != null && fragmentManager.findFragmentById(R.id.new_ticket_container) instanceof DeskNewTicketFragment) {
            DeskNewTicketFragment newTicketFragment = (DeskNewTicketFragment) fragmentManager.findFragmentById(R.id.new_ticket_container);
            newTicketFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checked before the touch is delivered, on every ACTION_DOWN, so any tap first clears the
        // focus of the EditText being edited.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view != null && view instanceof EditText) {
                view.clearFocus();
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
