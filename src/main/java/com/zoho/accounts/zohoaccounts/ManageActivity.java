/*
 * Lists the stored accounts and lets the user pick, add or remove one, reporting the outcome to
 * the caller through setResult. The extras are "USER" with the chosen or new current user,
 * "SWITCHED" saying whether the current user changed, and "ALL_REMOVED" when no accounts are left.
 * One ArrayList is shared with the adapter and refilled by reloadAccounts after creation and after
 * each removal attempt. The zuid of the user current at creation is captured once and used by the
 * selection and removal handlers.
 */
package com.zoho.accounts.zohoaccounts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class ManageActivity extends AppCompatActivity
{
    private AccountAdapter adapter=null;
    private ArrayList accounts;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage);

        // The caller may set the toolbar title through the "TITLE" extra; otherwise the account
        // chooser string is used.
        String title= getIntent().getStringExtra("TITLE");
        if(title==null) title=getString(R.string.android_account_chooser_title);

        if(getSupportActionBar()!=null) {
            getSupportActionBar().D(title);
            getSupportActionBar().t(true);
        }

        progressBar = (ProgressBar)findViewById(R.id.pbProgress);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fabAddAccount);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A newly added account is returned as the store's current user with SWITCHED
                // true, and the screen closes; failure only shows a toast naming the error,
                // leaving the list open.
                AccountOperations.getInstance(ManageActivity.this).addAccount(ManageActivity.this, new AuthCallback() {
                    @Override
                    public void onSuccess(AccountRecord c) {
                        Intent data = new Intent();
                        data.putExtra("USER", AccountStore.getInstance(ManageActivity.this.getApplicationContext()).getCurrentUser());
                        data.putExtra("SWITCHED", true);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onFailure(IAMErrorCodes c) {
                        Toast.makeText(ManageActivity.this,"Could not add new Account "+c.getErrorName(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        });

        AccountStore store = AccountStore.getInstance(this);
        IamUser u=AccountStore.getInstance(this).getCurrentUser();
        // Captured once at creation; later checks compare against this value, not the store's live
        // current user. It stays null when no user is current, so any selection then counts as a
        // switch.
        String zuidCurrent=null;
        if(u!=null) zuidCurrent=u.getZuid();
        final String zuidCurrentf=zuidCurrent;

        accounts = new ArrayList();
        adapter = new AccountAdapter(accounts, zuidCurrentf, new AccountAdapter.AccountAdapterListener() {
            @Override
            public void onAccountSelected(IamUser u) {
                // An account with a pending state is resumed through the store instead of being
                // returned; no result is set and the screen stays open.
                if(u.pendingState!=null) {
                    AccountStore.getInstance(ManageActivity.this).resumePendingState(u, u.pendingState, null);
                }
                else {
                    // Picking the account that was already current returns it with SWITCHED false;
                    // only a different account is made current in the store.
                    boolean switched=false;
                    if(!u.getZuid().equals(zuidCurrentf)) {
                        store.setCurrentUser(u);
                        switched=true;
                    }
                    Intent data = new Intent();
                    data.putExtra("USER", u);
                    data.putExtra("SWITCHED", switched);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }

            @Override
            public void onAccountMenuRequested(IamUser u, View v)
            {
                // Same pbProgress view as the progressBar field, looked up again for use inside
                // the callbacks.
                final ProgressBar bar = (ProgressBar)findViewById(R.id.pbProgress);

                PopupMenu popup = new PopupMenu(ManageActivity.this, v);
                popup.a().add("Remove Account").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        bar.setVisibility(View.VISIBLE);
                        // Both outcomes reload the list and hide the bar on the UI thread through
                        // runOnUiThread, so the list shows whatever the store holds after the
                        // attempt.
                        AccountOperations.getInstance(ManageActivity.this).logout(false, u, new AccountStore.LogoutListener() {
                            @Override
                            public void onLogoutFailed() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        reloadAccounts();
                                        bar.setVisibility(View.GONE);
                                    }
                                });
                            }

                            @Override
                            public void onLogoutSuccess()  {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        reloadAccounts();
                                        bar.setVisibility(View.GONE);
                                        // After removing the current account, the result holds the
                                        // account that is current once removal is done.
                                        if(u.getZuid().equals(zuidCurrentf) && !accounts.isEmpty()) {
                                            // Reached only while accounts remain; an empty list
                                            // has already ended the screen with ALL_REMOVED in
                                            // reloadAccounts.
                                            AccountStore current = AccountStore.getInstance(ManageActivity.this.getApplicationContext());
                                            IamUser next = current.getCurrentUser();
                                            // If the store still reports the removed account, or
                                            // none, the first remaining account becomes current;
                                            // e.g. removing current A from [A, B, C] leaves [B, C]
                                            // and makes B current. The screen stays open, so this
                                            // result is delivered when the activity closes unless
                                            // a later setResult replaces it.
                                            if(next == null || next.getZuid().equals(u.getZuid())) {
                                                next = (IamUser) accounts.get(0);
                                                current.setCurrentUser(next);
                                            }
                                            Intent data = new Intent();
                                            data.putExtra("USER", next);
                                            data.putExtra("SWITCHED", true);
                                            setResult(Activity.RESULT_OK, data);
                                        }
                                    }
                                });
                            }
                        });
                        // Returning true marks the menu click as handled.
                        return true;
                    }
                });

                popup.d();
            }
        }, getApplicationContext());

        RecyclerView list=(RecyclerView) findViewById(R.id.rvAccountsList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        reloadAccounts();
    }

    /**
     * Refreshes the store, then clears and refills the same list instance the adapter was given,
     * rather than replacing it, before notifying the adapter. The progress bar is shown and hidden
     * within this one call. An empty result ends the screen with ALL_REMOVED set to true.
     */
    private void reloadAccounts() {
        AccountStore.getInstance(this).refresh();
        progressBar.setVisibility(View.VISIBLE);
        accounts.clear();
        AccountRepository repo=AccountRepository.getInstance(this);
        accounts.addAll(repo.getAllUsers());
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        if(accounts.isEmpty()) {
            Intent intent=new Intent();
            intent.putExtra("ALL_REMOVED", true);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    /**
     * Up navigation closes the screen without setting a result itself, so the caller gets the last
     * result set, or the default cancelled result if none was.
     */
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
}
