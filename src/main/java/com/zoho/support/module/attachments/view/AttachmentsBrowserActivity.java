/*
 * Hosts the attachments list screen: it finds or adds an AttachmentsFragment, connects it to a
 * ChatListPresenter and reloads when data changes are reported. The presenter is saved to
 * PresenterCache in onSaveInstanceState and restored in onCreate, so it survives recreation; a
 * first start or a failed restore builds a new one from the intent extras. Its tasks are named
 * after this class so onDestroy can cancel them as a group when the activity finishes.
 */
package com.zoho.support.module.attachments.view;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import app.provider.PresenterCache;
import app.provider.TaskExecutor;
import app.provider.TaskRunner;

import app.attachment.AttachmentsFragment;

import app.model5.RecordItem;

import app.chat.presenter.ChatListPresenter;

import attachments.AttachmentRepository;

import loaders.FetchTask;
import loaders.ItemsTask;
import loaders.SearchTask;

import sync.ChangeListener;

import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.util.AttachmentUtils;

public class AttachmentsBrowserActivity extends BaseToolbarActivity implements ChangeListener {
    private ChatListPresenter presenter;

    @Override
    protected boolean isTickingEnabled() {
        return true;
    }

    @Override
    public void onDataChanged() {
        // Reloads the attachments through the presenter whenever a data change is reported.
        presenter.loadAttachments(false,true);
    }

    @Override
    protected void onNavigationClick(View view) { }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
    }

    @Override
    public void onBackPressed() {
        // The result carries the active-time intent, and the active time is reset to 0 only after
        // the parent has handled the back press.
        setResult(RESULT_CANCELED, createActiveTimeIntent());
        super.onBackPressed();
        setUserActiveTime(0L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachments_browser);

        AttachmentsFragment chatListFragment = (AttachmentsFragment) getSupportFragmentManager().findFragmentById(R.id.attachmentsFragment);
        // After recreation the fragment manager already holds the fragment, so a new one is added
        // only on first creation.
        if (chatListFragment == null) {
            chatListFragment = new AttachmentsFragment();
            AttachmentUtils.instance.addFragment(getSupportFragmentManager(), chatListFragment, R.id.attachmentsFragment);
        }

        if(savedInstanceState != null) {
            presenter = (ChatListPresenter) PresenterCache.getInstance().restorePresenter(savedInstanceState);
            // If the cache holds no presenter, a new one is built and then attached like a
            // restored one.
            if(presenter == null) {
                setupPresenter(chatListFragment);
            }
            presenter.attachView(chatListFragment);
        }
        else
            setupPresenter(chatListFragment);

        AttachmentRepository.getInstance(this).registerActivity(this);

    }

    @Override
    protected void onDestroy() {
        // Only a finishing activity cancels its tasks; a configuration change keeps them running
        // for the restored presenter.
        if(isFinishing()) TaskExecutor.cancelGroup(getClass().getName());
        AttachmentRepository.getInstance(this).unregisterActivity(this);
        super.onDestroy();
    }

    private void setupPresenter(AttachmentsFragment chatListFragment){
        AttachmentRepository repository = AttachmentRepository.getInstance(this);
        // All three tasks share the class name, which is the group name onDestroy cancels.
        ItemsTask fetchTask = new ItemsTask(repository);
        fetchTask.setName(getClass().getName());
        SearchTask searchTask = new SearchTask(repository);
        searchTask.setName(getClass().getName());
        FetchTask fetchLocalIndex = new FetchTask(repository);
        fetchLocalIndex.setName(getClass().getName());
        presenter = new ChatListPresenter(chatListFragment,fetchTask,searchTask,fetchLocalIndex, TaskRunner.getInstance());
        // Missing extras default to 0 for both ids.
        long entityId = getIntent().getLongExtra("entityId",0L);
        long orgId = getIntent().getLongExtra("orgId",0L);
        RecordItem filter = new RecordItem(orgId,entityId, 0L);
        applyModule(filter);
        filter.setPageSize(99);
        // The fragment receives the same extras the activity was started with.
        chatListFragment.setArguments(getIntent().getExtras());
        presenter.setFilter(filter);
    }

    private void applyModule(RecordItem filter) {
        String module = getIntent().getStringExtra("module");
        // Any module value other than ACCOUNTS or CONTACTS, including none at all, selects
        // TICKETS.
        if(module != null && module.equals(Module.ACCOUNTS.name())){
            filter.getRecord().setModule(Module.ACCOUNTS);
        }else if(module != null && module.equals(Module.CONTACTS.name())){
            filter.getRecord().setModule(Module.CONTACTS);
        }else{
            filter.getRecord().setModule(Module.TICKETS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // There is no early return, so super also handles the home item after the back press.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the presenter in the bundle so onCreate can restore it from savedInstanceState.
        PresenterCache.getInstance().savePresenter(presenter,outState);
        super.onSaveInstanceState(outState);

    }
}
