/*
 * Lets the user pick either a department or a record layout and hands the choice back to the
 * caller as an activity result; the "lookupName" intent extra decides which. Departments come from
 * a cursor loader, and its id (load, refresh, reload or search) tells handleLoadFinished how to
 * switch the list, progress and empty views. Layouts come from a use case run through
 * SyncRunnable, and its result fills LayoutLookupAdapter. searchQuery is shared state: typing
 * updates it, it is read when a loader is created, and it is saved and restored across recreation.
 * Closing goes through finish(), which for layout lookups keeps the screen open behind an alert
 * until the selection is valid.
 */
package com.zoho.support.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.ErrorResult;
import app.base.TicketData;
import app.form.RecordLayout;
import app.provider.AppProviders;
import app.provider.BackgroundTask;

import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.component.NoDataLayout;
import com.zoho.support.util.AccessibilityUtils;
import com.zoho.support.util.ActivityUtils;
import com.zoho.support.util.ApiErrorUtils;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.DepartmentLookupLoader;
import com.zoho.support.util.DepartmentLookupAdapter;



import layout2.LoadLayoutUseCase;

import adapter.LayoutLookupAdapter;
import com.google.android.material.snackbar.Snackbar;

/**
 * One activity serves both lookups, so most methods branch on lookupName and use only the adapter
 * that onCreate built for that mode: departmentAdapter for departments, layoutAdapter otherwise.
 */
public class DepartmentLookupActivity extends BaseToolbarActivity implements LoaderManager.LoaderCallbacks<Cursor>, DepartmentLookupLoader.DepartmentLookupErrorListener, DepartmentLookupAdapter.DepartmentLookupListClickListener, LayoutLookupAdapter.OnLayoutSelectedListener {
    SearchView searchView;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * These are copied from intent extras in onCreate; portalId and departmentId must parse as
     * longs for the layout fetch.
     */
    String portalId, portalName, departmentId, caseId, lookupName, customViewId;
    String lookupFieldId;
    /**
     * This is the id of the currently chosen layout, read with a default of 0 when the extra is
     * absent; a selection equal to it sets no result.
     */
    Long lookupValue;
    /**
     * Loader ids passed to restartLoader and onCreateLoader; handleLoadFinished reacts differently
     * to each of them.
     */
    final int loaderIdLoad = 1;
    final int loaderIdRefresh = 2;
    final int loaderIdReload = 3;
    final int loaderIdSearch = 4;
    private final int loaderIdFetch = 2;
    DepartmentLookupAdapter departmentAdapter;
    LayoutLookupAdapter layoutAdapter;
    /**
     * This starts empty so the first loader gets no filter; onCreate may replace it with the saved
     * string, which can be null if the key was never stored.
     */
    String searchQuery = "";
    private Toolbar toolbar;
    /**
     * This is handed to DepartmentLookupLoader at creation.
     */
    boolean showUserEnabled = false;
    /**
     * finish() reads this for layout lookups: while it is false, closing shows an alert instead of
     * leaving.
     */
    boolean selectionValid = true;
    Module module;
    /**
     * The listener is kept in a field so onDestroy can remove the same instance that onCreate
     * registered.
     */
    private AccessibilityManager.TouchExplorationStateChangeListener touchExplorationListener = this::onTouchExplorationChanged;

    protected boolean shouldShowNavigation() {
        return true;
    }

    /**
     * Hides the tap-to-refresh text and shows the small progress view before retrying, so the user
     * sees the retry has started.
     */
    private void onEmptyRefreshClick(TextView textView, View v) {
        textView.setVisibility(View.GONE);
        findViewById(R.id.no_records_progress).setVisibility(View.VISIBLE);
        refreshDepartments();
    }

    /**
     * Shared by pull-to-refresh, the empty-state text and the accessibility refresh menu item.
     */
    private void refreshDepartments() {
        swipeRefreshLayout.announceForAccessibility(getString(R.string.talkback_syncing_started, toolbar.getTitle()));
        if (ActivityUtils.isNetworkAvailable()) {
            // Clears the filter before reloading, so the refresh loader is created with no query
            // and the search box is later reset to empty.
            searchQuery = "";
            if ("departmentId".equalsIgnoreCase(lookupName))
                LoaderManager.getInstance(this).restartLoader(loaderIdRefresh, null, this);
            else
                fetchFromServer(module, true);
        } else {
            // Without a network nothing would stop the spinner, so it is stopped here and the
            // retry text is brought back.
            swipeRefreshLayout.setRefreshing(false);
            showMessage(getString(R.string.common_no_network_connection));
            findViewById(R.id.empty_refresh_text).setVisibility(View.VISIBLE);
            findViewById(R.id.no_records_progress).setVisibility(View.GONE);
        }
    }

    /**
     * Called by LayoutLookupAdapter when a layout is tapped.
     */
    @Override
    public void onItemSelected(RecordLayout lookup) {
        // Choosing the layout that is already set leaves the result unchanged; any other choice
        // returns its id and title under the caller's field id.
        if (!lookupValue.equals(lookup.getId())) {
            Intent i = new Intent();
            i.putExtra("lookup_Field_Id", lookupFieldId);
            i.putExtra("lookupValue", lookup.getTitle());
            i.putExtra("lookupId", lookup.getId());
            setResult(Activity.RESULT_OK, i);
        }
        // Set before onClose so that finish() does not block on the alert once a real choice has
        // been made.
        selectionValid = true;
        onClose(null);
    }

    /**
     * Builds a layout request from the intent ids; Long.parseLong throws NumberFormatException if
     * departmentId or portalId is null or not numeric.
     */
    public void fetchFromServer(Module module, boolean forceRefresh) {
        TicketData request = new TicketData(0L);
        request.setCreatedTime(Long.parseLong(departmentId));
        request.setOrgId(Long.parseLong(portalId));
        request.setModule(module);
        LoadLayoutUseCase.LayoutRequestValues req = new LoadLayoutUseCase.LayoutRequestValues(request, forceRefresh);
        // The use-case call is posted to the main looper instead of being run inline.
        new Handler(Looper.getMainLooper()).post(new SyncRunnable(this, req, module));
    }

    /**
     * Holds the activity and the request so that handleResult can update the activity's views and
     * retry with the same module.
     */
    static class SyncRunnable implements Runnable {
        private final DepartmentLookupActivity activity;
        private final LoadLayoutUseCase.LayoutRequestValues request;
        private final Module module;

        SyncRunnable(DepartmentLookupActivity activity, LoadLayoutUseCase.LayoutRequestValues request, Module module) {
            this.activity = activity;
            this.request = request;
            this.module = module;
        }

        @Override
        public void run() {
            AppProviders.provideUseCaseHandler().run(AppProviders.UseCaseProvider.createDetailUseCase(), request, new BackgroundTask.TaskCallback<LoadLayoutUseCase.LayoutResponseValue>() {
                @Override
                public void onSuccess(LoadLayoutUseCase.LayoutResponseValue response) {
                    // Success and failure both end in view updates on the activity; progress
                    // reports are ignored.
                    handleResult(response);
                }

                @Override
                public void onError(ErrorResult error) {
                    // On failure the empty state is shown and any pull-to-refresh spinner is
                    // stopped, so the screen never stays in a loading state.
                    activity.showEmptyState();
                    activity.swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }

        // Shows the fetched layouts; on an empty result either fetches again with a forced refresh or shows the empty state
        private void handleResult(final LoadLayoutUseCase.LayoutResponseValue resource) {
            // A non-empty result replaces both the visible and the full layout lists; the full
            // list is what later filtering works from.
            if (resource.getLayouts().size() > 0) {
                activity.findViewById(R.id.list_progress).setVisibility(View.GONE);
                activity.swipeRefreshLayout.setVisibility(View.VISIBLE);
                activity.layoutAdapter.setLayouts(resource.getLayouts());
                activity.layoutAdapter.setAllLayouts(resource.getLayouts());
                // selectionValid is reset and becomes true only if some fetched layout's id
                // matches lookupValue, so a stale preselected layout makes finish() ask the user
                // to choose.
                activity.selectionValid = false;
                for (Object items : resource.getLayouts()) {
                    if (((RecordLayout) items).getId() == activity.lookupValue) {
                        activity.selectionValid = true;
                        break;
                    }
                }
            } else {
                // An empty non-forced result triggers one forced fetch; an empty forced result
                // shows the empty state, which prevents an endless retry loop.
                if (!request.getRefresh()) {
                    activity.fetchFromServer(module, true);
                } else {
                    activity.showEmptyState();
                }
            }
            // Only refreshed results restore the search text and announce that syncing has
            // finished.
            if (request.getRefresh()) {
                activity.searchView.setQuery(activity.searchQuery, false);
                activity.swipeRefreshLayout.announceForAccessibility(activity.getString(R.string.talkback_syncing_completed, activity.toolbar.getTitle()));
                if (activity.swipeRefreshLayout.isRefreshing()) {
                    activity.swipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        handleLoadFinished(loader, data);
    }

    /**
     * With the load id, an empty or null cursor does not show the empty state at once; it restarts
     * the refresh loader, and only that loader's empty result does. Refresh, reload and search
     * results choose between the list and the empty state.
     */
    public void handleLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        int loaderId = loader.getId();
        if (loaderId == loaderIdLoad) {
            if(cursor!=null && cursor.getCount()!=0) {
                findViewById(R.id.list_progress).setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            }else {
                LoaderManager.getInstance(this).restartLoader(loaderIdRefresh, null, this);
            }
        }
        else if (loaderId == loaderIdRefresh || loaderId == loaderIdReload || loaderId == loaderIdSearch) {
            if(loaderId == loaderIdRefresh) {
                // Only a refresh writes searchQuery back into the search box; refreshDepartments
                // has just cleared it.
                searchView.setQuery(searchQuery, false);
            }
            if(cursor!=null && cursor.getCount()!=0) {
                findViewById(R.id.no_dept_layout).setVisibility(View.GONE);
                findViewById(R.id.list_progress).setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            }else {
                showEmptyState();
            }
            swipeRefreshLayout.announceForAccessibility(getString(R.string.talkback_syncing_completed, toolbar.getTitle()));
            if(swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
        }
        // A null cursor leaves the adapter's current cursor in place.
        if (cursor != null)
            departmentAdapter.swapCursor(cursor);
    }

    /**
     * Stops the progress bar, hides the list, and shows the empty layout with its tap-to-refresh
     * text; layout lookups also swap in the no-layouts message.
     */
    public void showEmptyState() {
        ((MaterialProgressBar) findViewById(R.id.list_progress_bar)).stopProgress();
        findViewById(R.id.no_dept_layout).setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
        findViewById(R.id.list_progress).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.empty_refresh_text)).setVisibility(View.VISIBLE);
        findViewById(R.id.no_records_progress).setVisibility(View.GONE);
        if ("layoutId".equalsIgnoreCase(lookupName))
            ((NoDataLayout)findViewById(R.id.no_dept_layout)).setText(R.string.common_no_layouts);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The loader id is passed through so DepartmentLookupLoader can distinguish load, refresh,
        // reload and search. searchQuery is read at creation time.
        return new DepartmentLookupLoader(this, portalId, "", i, searchQuery, showUserEnabled, this);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the adapter's cursor when the loader is reset, so the list no longer reads from
        // the old one.
        departmentAdapter.swapCursor(null);
    }

    @Override
    public void onBackPressed() {
        // Sets a cancelled result first; super.onBackPressed then reaches finish(), so the layout
        // alert can still stop the activity from closing.
        setResult(Activity.RESULT_CANCELED, createActiveTimeIntent());
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // A layout lookup with no valid selection shows a one-button alert with this activity as
        // its listener instead of closing; department lookups always finish with the slide
        // transition.
        if ("layoutId".equalsIgnoreCase(lookupName) && !selectionValid) {
            Bundle args = new Bundle();
            args.putString("dialog_content", getString(R.string.choose_layout_alert_msg));
            args.putString("positive_content", getString(R.string.common_ok));
            args.putInt("dialog_button_count", 1);
            args.putInt("dialog_from", 2);
            ActionDialogFragment thDialog = ActionDialogFragment.newInstance(args);
            thDialog.setCancelable(true);
            thDialog.setListener(this);
            thDialog.show(getSupportFragmentManager(), "VTOUCHALERTDIALOGBUILDER");

        } else {
            super.finish();
            overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
        }
    }

    @Override
    public void onDepartmentLookupClick(RecyclerView.ViewHolder holder) {
        // The tapped row's tag holds the department id; picking the current department leaves the
        // result unset and only closes.
        String targetDepId = holder.itemView.getTag().toString();
        if(!targetDepId.equals(departmentId)) {
            Intent intent = new Intent();
            intent.putExtra("portalid", portalId);
            intent.putExtra("departmentid", departmentId);
            intent.putExtra("caseid", caseId);
            intent.putExtra("targetdepartmentid", targetDepId);
            intent.putExtra("CustomViewId", customViewId);
            intent.putExtra("lookup_Field_Id", lookupFieldId);
            TextView targetDepartment = holder.itemView.findViewById(R.id.department_name);
            intent.putExtra("department", targetDepartment.getText());
            setResult(Activity.RESULT_OK, intent);
        }
        onClose(null);
    }

    @Override
    public void onError(String error) {
    }

    /**
     * Reads lookupName before setting up the toolbar because the title depends on the mode. It
     * builds only the adapter the mode needs, restores the saved query, and then starts the first
     * load: the load loader for departments, or a forced fetch for layouts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.departmentlookup);
        lookupName = getIntent().getStringExtra("lookupName");
        toolbar = findViewById(R.id.common_toolbar);
        if ("layoutId".equalsIgnoreCase(lookupName))
            setupToolbarWithMenu(toolbar, getResources().getString(R.string.layout_lookup_title), R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow, R.menu.department_lookup_menu);
        else if ("departmentId".equalsIgnoreCase(lookupName))
            setupToolbarWithMenu(toolbar, getResources().getString(R.string.department_lookup_title), R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow, R.menu.department_lookup_menu);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        portalId = intent.getStringExtra("portalid");
        portalName = intent.getStringExtra("portalname");
        departmentId = intent.getStringExtra("departmentid");
        caseId = intent.getStringExtra("caseid");
        lookupFieldId = intent.getStringExtra("lookup_Field_Id");
        // 0 marks a missing lookup value; onItemSelected compares every selection against this.
        lookupValue = intent.getLongExtra("lookupValue", 0);
        showUserEnabled = intent.getBooleanExtra("showUserEnabledDepartment", false);
        module = (Module) intent.getSerializableExtra("module");
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_move_dept);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background);
        swipeRefreshLayout.setColorSchemeResources(ActivityUtils.getSwipeRefreshColors());
        swipeRefreshLayout.setOnRefreshListener(this::refreshDepartments);
        TextView textView = findViewById(R.id.empty_refresh_text);
        textView.setOnClickListener(v -> onEmptyRefreshClick(textView, v));
        recyclerView = findViewById(R.id.department_lookup_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if ("departmentId".equalsIgnoreCase(lookupName)) {
            departmentAdapter = new DepartmentLookupAdapter(this, departmentId);
            departmentAdapter.setOnClickListener(this);
            recyclerView.setAdapter(departmentAdapter);
        } else {
            layoutAdapter = new LayoutLookupAdapter(this, lookupValue, recyclerView, this);
        }
        customViewId = intent.getStringExtra("CustomViewId");
        if (savedInstanceState != null) {
            searchQuery = savedInstanceState.getString("searchStr");
        }
        // The full progress view stays visible until a load result or showEmptyState hides it.
        findViewById(R.id.list_progress).setVisibility(View.VISIBLE);
        if ("departmentId".equalsIgnoreCase(lookupName)) {
            LoaderManager.getInstance(this).restartLoader(loaderIdLoad, null, this);
        } else if ("layoutId".equalsIgnoreCase(lookupName)) {
            fetchFromServer(module, true);
        }
        AccessibilityUtils.INSTANCE.addTouchExplorationListener(this, touchExplorationListener);
    }

    /**
     * This builds the search view and sets its hint by mode. The refresh item is shown only while
     * touch exploration is on, giving screen-reader users a refresh action in place of the swipe
     * gesture.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.department_lookup_menu, menu);
        final MenuItem searchViewItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchViewItem.getActionView();
        if (searchView != null) {
            searchView.setMaxWidth(Integer.MAX_VALUE);
            ((TextView) searchView.findViewById(androidx.appcompat.R.id.search_src_text)).setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
        if ("layoutId".equalsIgnoreCase(lookupName))
            searchView.setQueryHint(getString(R.string.layout_lookup_search_hint));
        else if ("departmentId".equalsIgnoreCase(lookupName))
            searchView.setQueryHint(getString(R.string.department_lookup_search_hint));
        MenuItem refreshMenuItem = menu.findItem(R.id.refresh_dept_or_layout);
        refreshMenuItem.setTitle(getString(R.string.talkback_refresh_list, toolbar.getTitle()));
        refreshMenuItem.setVisible(AccessibilityUtils.INSTANCE.isTouchExplorationEnabled(getApplicationContext()));
        searchViewItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Expanding the search puts the current query back into the box and, for
                // departments, reloads with it.
                searchView.setQuery(searchQuery, false);
                if ("departmentId".equalsIgnoreCase(lookupName))
                    LoaderManager.getInstance(DepartmentLookupActivity.this).restartLoader(loaderIdSearch, null, DepartmentLookupActivity.this);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });
        // A query restored from saved state reopens the search so the user sees the filter that is
        // in effect.
        if (searchQuery != null && searchQuery.length() > 0) {
            searchViewItem.expandActionView();
            searchView.setQuery(searchQuery, false);
        }
        searchView.setOnQueryTextListener(queryTextListener);
        return true;
    }

    /**
     * Rebuilding the menu re-runs onCreateOptionsMenu, which shows or hides the refresh item for
     * the new touch-exploration state.
     */
    private void onTouchExplorationChanged(boolean enabled) {
        invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        AccessibilityUtils.INSTANCE.removeTouchExplorationListener(this, touchExplorationListener);
        super.onDestroy();
    }

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String str) {
            // Departments are filtered by restarting the search loader with the new query; layouts
            // are filtered in memory, and the match count picks the empty state or the list.
            searchQuery = str;
            if ("departmentId".equalsIgnoreCase(lookupName))
                LoaderManager.getInstance(DepartmentLookupActivity.this).restartLoader(loaderIdSearch, null, DepartmentLookupActivity.this);
            else {
                if (layoutAdapter.filter(searchQuery) == 0) {
                   showEmptyState();
                } else {
                    findViewById(R.id.no_dept_layout).setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                }
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit to the SearchView's default handling, since filtering
            // already happens on each keystroke.
            return false;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onClose(null);
                break;
            case R.id.refresh_dept_or_layout:
                refreshDepartments();
                break;
        }
        // The home item closes through onClose, so the layout alert can still stop it.
        return super.onOptionsItemSelected(item);
    }

    /**
     * For example, 2 shows nothing, while any other code shows the no-network error on the parent
     * layout.
     */
    public void onStatusCode(int statusCode) {
        switch (statusCode) {
            // Status code 2 is ignored on this screen; the others get the no-network message.
            case 2:
                break;
            default:
                ApiErrorUtils.showNoNetworkError(findViewById(R.id.parent_layout), statusCode);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Restored in onCreate, where it is read before the menu and the loaders are created.
        outState.putString("searchStr", searchQuery);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNavigationClick(View v) {
        onClose(v);
    }

    /**
     * Every close path funnels into finish(), where the layout-selection check runs.
     */
    public void onClose(View v) {
        finish();
    }

    public void showMessage(String s) {
        // This shows a short snackbar anchored to the parent layout.
        ActivityUtils.showSnackbar(findViewById(R.id.parent_layout), s, Snackbar.LENGTH_SHORT);
    }
}
