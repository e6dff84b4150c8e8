/*
 * Hosts the snippet list fragment and connects it to a presenter fed by local and remote snippet
 * sources that share one TaskRunner. onCreate reads the portal and case ids from the launching
 * intent, reuses or adds the list fragment, then either restores the saved presenter or builds a
 * new one that loads the portal's snippets. While the activity lives, the runner's refresh
 * listener forwards to the presenter, and it is reset to a no-op in onDestroy. Results from the
 * detail screen either pass a submitted snippet back to this activity's caller or remove a deleted
 * snippet from the list.
 */
package com.zoho.support.snippets.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zoho.support.R;
import com.zoho.support.SupportBaseActivity;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.DialogHelper;

import app.provider.TaskRunner;

import gk.SnippetLocalDataSource;
import gk.SnippetRemoteDataSource;

import hk.SnippetPresenter;

import ik.SnippetListFragment;

import network.NetworkManager;
import ke.StateStore;

import ne.SnippetQuery;

/**
 * Displays the Snippet Title list
 */
public class SnippetActivity extends SupportBaseActivity {

    SnippetPresenter presenter;
    String portalId, caseId;
    SnippetListFragment listFragment;




    /**
     * Builds a presenter for the given view and immediately loads snippets; portalId must already
     * be set, since Long.valueOf throws NumberFormatException for a null or non-numeric id.
     */
    private void initPresenter(SnippetListFragment view) {
        TaskRunner taskRunner = TaskRunner.getInstance(AppConstants.appContext);
        // Points the shared runner's refresh callback at this activity, so refreshes it triggers
        // reach the current presenter.
        taskRunner.setRefreshListener(this::refreshData);
        SnippetLocalDataSource localDataSource = new SnippetLocalDataSource(taskRunner);
        SnippetRemoteDataSource remoteDataSource = new SnippetRemoteDataSource(taskRunner);
        NetworkManager networkManager = NetworkManager.getInstance();
        presenter = new SnippetPresenter(view, localDataSource, remoteDataSource, networkManager);
        // The query is created with 0L and then scoped to the portal before the first load.
        SnippetQuery query = new SnippetQuery<>(0L);
        query.setPortalId(Long.valueOf(portalId));
        presenter.loadSnippets(query);
    }

    private void refreshData() {
        presenter.refresh();
    }

    @Override
    protected void onViewReady(View view) {
        //Not needed
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only OK results under request code 20 are handled; the extras read here are the ones
        // SnippetDetailActivity puts in its result intent.
        if (resultCode == RESULT_OK) {
            if (requestCode == 20) {
                if (intent.getBooleanExtra("isSubmit", false)) {
                    // A submit is forwarded unchanged to this activity's caller, which ends the
                    // list screen too.
                    this.setResult(RESULT_OK, intent);
                    this.finish();
                } else if (intent.getBooleanExtra("deleteSnippet", false)) {
                    String snippetId = intent.getStringExtra("snippetId");
                    // The position defaults to -1 when the extra is missing.
                    listFragment.removeSnippet(snippetId, intent.getIntExtra("snippetPostion",-1));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snippet);

        portalId = getIntent().getStringExtra("portalid");
        caseId = getIntent().getStringExtra("caseid");

        // After recreation the fragment manager already holds the fragment, so it is reused rather
        // than adding a second copy.
        listFragment = (SnippetListFragment) getSupportFragmentManager().findFragmentById(R.id.snippet_activity);
        if (null == listFragment) {
            listFragment = new SnippetListFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromTicketDetails", false);
            bundle.putString("caseid", caseId);
            listFragment.setArguments(bundle);

            DialogHelper.DialogFacade.addFragment(getSupportFragmentManager(), listFragment, R.id.snippet_activity);
        }

        // The store may have no presenter to hand back; the fallback builds a fresh one and
        // reloads, and either way the presenter is attached to the current fragment instance.
        if (null != savedInstanceState) {
            presenter = (SnippetPresenter) StateStore.getInstance().restorePresenter(savedInstanceState);
            if (null == presenter) {
                initPresenter(listFragment);
            }
            presenter.attachView(listFragment);
            // Re-registered because the listener set by the previous instance referred to that
            // destroyed activity.
            TaskRunner.getInstance(AppConstants.appContext).setRefreshListener(this::refreshData);
        } else {
            initPresenter(listFragment);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // Saving the presenter lets a recreated activity keep its loaded state instead of querying
        // again.
        StateStore.getInstance().savePresenter(presenter, outstate);
    }

    @Override
    protected void onDestroy() {
        // Replacing the listener with a no-op stops the shared runner from calling into this
        // destroyed activity.
        TaskRunner.getInstance(AppConstants.appContext).setRefreshListener(() -> { });
        super.onDestroy();
    }

}
