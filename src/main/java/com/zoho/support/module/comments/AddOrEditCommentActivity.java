/*
 * Hosts the comment editor screen: a CommentFragment placed in a FrameLayout built in code and
 * wired to a CommentEditorPresenter made from the intent's caseid, portalid and departmentid
 * extras. On first creation both are made new. After recreation, the fragment manager's fragment
 * is reused and the presenter comes from PresenterCache, which onSaveInstanceState fills. Back
 * presses go to the fragment's onRetry, while this activity's own onRetry ends the screen with
 * RESULT_CANCELED. While text is selected in the fragment's rich text view, the selection menu can
 * gain an AI writing assistance item.
 */
package com.zoho.support.module.comments;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import analytics.Analytics;

import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.ToastHelper;

import app.provider.PresenterCache;
import app.provider.Reloadable;
import app.provider.TaskRunner;

import app.comments.tasks.CommentSubmitTask;

public class AddOrEditCommentActivity extends BaseToolbarActivity implements Reloadable {

    /**
     * The same object as fragment, held as Reloadable so onBackPressed can hand control to it.
     */
    private Reloadable reloadable;
    private CommentFragment fragment;
    private CommentEditorPresenter presenter;

    /**
     * Missing extras default to 0. The presenter's constructor attaches itself to the fragment, so
     * no separate attach call is needed on this path.
     */
    private void createPresenter(CommentFragment fragment){
        presenter = new CommentEditorPresenter(fragment, new CommentSubmitTask(), TaskRunner.getInstance(),getIntent().getLongExtra("caseid", 0), getIntent().getLongExtra("portalid", 0), getIntent().getLongExtra("departmentid", 0));
    }

    private boolean onAiMenuItemClick(MenuItem item) {
        Analytics.logEvent(2098);
        fragment.startWritingAssistance();
        return true;
    }


    @Override
    protected boolean isTickingEnabled() {
        return true;
    }

    @Override
    protected void onNavigationClick(View v) {
    }

    @Override
    public void onRetry() {
        // This runs as the fragment's reload listener (set in onCreate) and closes the screen.
        // super.onBackPressed is used because the override below would route back to the fragment
        // again.
        setResult(RESULT_CANCELED, createActiveTimeIntent());
        super.onBackPressed();
    }


    @Override
    public void onActionModeStarted(ActionMode mode) {
        try {
            // Cut and copy are removed from every selection menu, whether or not the AI item is
            // added.
            AppUtils.removeCutCopyMenuItems(mode);
            if (fragment != null && fragment.canUseAi()) {
                View webView = fragment.rteWebView;
                // The AI item is added only when the fragment allows AI and its rich text view has
                // focus.
                if (webView != null && webView.isFocused()) {
                    Menu menu = mode.getMenu();
                    String aiText = getString(R.string.generative_ai_writing_assistance);
                    // The label's hashCode serves as the item id, so findItem can fetch the same
                    // item to attach its listener.
                    menu.add(Menu.NONE, aiText.hashCode(), Menu.NONE, aiText);
                    MenuItem aiItem = menu.findItem(aiText.hashCode());
                    if (aiItem != null) {
                        aiItem.setOnMenuItemClickListener(this::onAiMenuItemClick);
                    }
                    mode.invalidateContentRect();
                }
            }
        } catch (Exception e) {
            // Any failure is logged and the super call below still runs.
            AppUtils.logError(e);
        }
        super.onActionModeStarted(mode);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; the fragment's onRetry decides what happens.
        reloadable.onRetry();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.add_comment_layout);
        setContentView(frame);
        // Null only on first creation. On recreation the fragment manager has already restored the
        // fragment into this container, so it is looked up instead of added a second time.
        if (getSupportFragmentManager().findFragmentById(R.id.add_comment_layout) == null) {
            fragment = new CommentFragment();
            Bundle b = getIntent().getExtras();
            // Copies departmentid back into the arguments, so the fragment gets 0 when the extra
            // is absent.
            b.putLong("departmentid", getIntent().getLongExtra("departmentid",0));
            fragment.setArguments(b);
            ToastHelper.instance.addFragment(getSupportFragmentManager(), fragment, R.id.add_comment_layout);
        } else {
            fragment = (CommentFragment) getSupportFragmentManager().findFragmentById(R.id.add_comment_layout);
        }
        fragment.setReloadListener(this);
        reloadable = fragment;
        if (savedInstanceState != null) {
            // If the cache holds no presenter for this state, a new one is made. attachView then
            // binds whichever presenter is used to the current fragment instance.
            presenter = (CommentEditorPresenter) PresenterCache.getInstance().restorePresenter(savedInstanceState);
            if (presenter == null)
                createPresenter(fragment);

            presenter.attachView(fragment);
        }else{
            createPresenter(fragment);
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the soft keyboard while the activity still exists.
        AppUtils.hideKeyboard(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Pairs with restorePresenter in onCreate so the presenter and its fields survive
        // recreation.
        PresenterCache.getInstance().savePresenter(presenter, outState);
        super.onSaveInstanceState(outState);
    }

}
