/*
 * Shows a searchable list of mail templates for one portal and department and returns the user's
 * choice to the calling activity. Each load goes through restartLoader with ids 1 to 4, and
 * onLoadFinished switches on that id to decide which progress, empty or list views to show. The
 * current searchQuery is read by every new TemplateLoader, so the search listener, menu expand,
 * pull-to-refresh and state restore each change it before restarting a loader. Tapping a row
 * either finishes with RESULT_OK and the template id, or opens a TemplateDetailsFragment whose
 * back press is handled in onBackPressed.
 */
package com.zoho.support.module.tickets.mail;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.loader.content.Loader;

import app.review.ui.BaseActivity;
import com.zoho.support.R;
import com.zoho.support.network.APIException;
import com.zoho.support.util.ErrorHandler;
import com.zoho.support.util.SnackbarUtils;
import com.zoho.support.util.ActivityCleaner;
import com.zoho.evvevel.recyclerviewhelper.RecyclerViewHelper;

public class TemplateActivity extends BaseActivity
	implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor>, TemplateAdapter.OnTemplateClickListener, TemplateDetailsFragment.DetailsCallback, ErrorHandler
{

	/**
	 * Starts with no cursor and receives each non-null loader result through swapCursor.
	 */
	TemplateAdapter adapter;
	/**
	 * Latest cursor delivered by a loader, or null after a reset; openTemplateDetails positions it
	 * to read the template subject.
	 */
	Cursor cursor;

	Toolbar toolbar;
	SwipeRefreshLayout swipeRefresh;

	SearchView searchView;
	/**
	 * Filter text passed to every new TemplateLoader; it survives recreation under the "searchStr"
	 * key, and refreshTemplates resets it to empty.
	 */
	String searchQuery;

	RecyclerView templateList;
	String portalId;
	String departmentId;
	/**
	 * Not used for loading; it is echoed back in the result and passed to the details fragment.
	 */
	String caseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticketemail_template_list);

		this.toolbar = findViewById(R.id.common_toolbar);
		setupToolbar(
			toolbar,
			getResources().getString(R.string.title_templates),
			R.drawable.ic_menu_back_arrow,
			R.menu.agentlist_menu
		);
		// Registering the toolbar as the action bar routes its menu and the home button through
		// onCreateOptionsMenu and onOptionsItemSelected.
		setSupportActionBar(toolbar);

		Intent intent = getIntent();
		portalId = intent.getStringExtra("portalid");
		departmentId = intent.getStringExtra("departmentid");
		caseId = intent.getStringExtra("caseid");

		templateList = (RecyclerView) findViewById(R.id.template_list);
		templateList.setLayoutManager(new LinearLayoutManager(this));
		swipeRefresh = findViewById(R.id.swipe_refresh_templatelist);
		swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background);
		swipeRefresh.setColorSchemeResources(ActivityCleaner.getRefreshColors());
		swipeRefresh.setOnRefreshListener(
			new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					refreshTemplates();
				}
			}
		);
		// Tapping the empty-state text swaps it for a progress indicator, then runs the same
		// refresh as a pull-to-refresh.
		final TextView emptyRefreshText = (TextView) findViewById(R.id.empty_refresh_text);
		emptyRefreshText.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					emptyRefreshText.setVisibility(View.GONE);
					findViewById(R.id.no_records_progress).setVisibility(View.VISIBLE);
					refreshTemplates();
				}
			}
		);
		// Stays visible until a loader delivers a non-empty cursor or showNoTemplates hides it.
		findViewById(R.id.list_progress).setVisibility(View.VISIBLE);
		// The query must be restored before the loader starts, because onCreateLoader reads it.
		if(savedInstanceState != null) {
			searchQuery = savedInstanceState.getString("searchStr");
		}

		adapter = new TemplateAdapter(null);
		adapter.setListener(this);
		templateList.i(new RecyclerViewHelper(templateList, adapter));
		templateList.setAdapter(adapter);
		// restartLoader discards any existing loader with this id and calls onCreateLoader again,
		// so the load always uses the current searchQuery.
		getSupportLoaderManager().restartLoader(1, null, this);
	}

	//Load Templates
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Every id builds the same kind of loader; the id itself is also handed to TemplateLoader,
		// along with this activity as its error handler.
		return new TemplateLoader(this, portalId, departmentId, searchQuery, id, this);
	}
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		switch (loader.getId()) {
			case 1: {
				// A non-empty first load shows the list at once; an empty one does not show the
				// empty layout yet.
				if(
					cursor != null &&
					cursor.getCount() != 0
				) {
					findViewById(R.id.list_progress).setVisibility(View.GONE);
					swipeRefresh.setVisibility(View.VISIBLE);
					findViewById(R.id.no_records_progress).setVisibility(View.GONE);
					findViewById(R.id.empty_refresh_text).setVisibility(View.VISIBLE);
				}
				else {
					// An empty first result chains into loader 2, whose result goes through the
					// shared branch below and can end in showNoTemplates.
					getSupportLoaderManager().restartLoader(2, null, this);
				}
				break;
			}
			// Case 2 first puts the query back into the search view, then falls through with no
			// break into the handling shared with ids 3 and 4.
			case 2: {
				searchView.setQuery(searchQuery, false);
			}
			case 3:
			case 4: {
				if(
					cursor != null &&
					cursor.getCount() != 0
				) {
					findViewById(R.id.no_templates_layout).setVisibility(View.GONE);
					findViewById(R.id.list_progress).setVisibility(View.GONE);
					findViewById(R.id.no_records_progress).setVisibility(View.GONE);
					swipeRefresh.setVisibility(View.VISIBLE);
					findViewById(R.id.empty_refresh_text).setVisibility(View.VISIBLE);
				}
				else {
					showNoTemplates();
				}
				// Ends the pull-to-refresh spinner once any reload has been handled.
				if(swipeRefresh.l()) {
					swipeRefresh.setRefreshing(false);
				}
				break;
			}
		}
		// A null cursor is not swapped into the adapter, yet the field below still becomes null.
		if(cursor != null) {
			adapter.swapCursor(cursor);
		}
		this.cursor = cursor;
	}
	public void showNoTemplates() {
		findViewById(R.id.no_templates_layout).setVisibility(View.VISIBLE);
		swipeRefresh.setVisibility(View.GONE);
		findViewById(R.id.list_progress).setVisibility(View.GONE);
	}
	/**
	 * When online, clears the filter and restarts loader 2, so a refresh always reloads the full
	 * list; offline, it resets both refresh indicators and shows a snackbar instead.
	 */
	private void refreshTemplates() {
		if(ActivityCleaner.isNetworkAvailable()) {
			searchQuery = "";
			getSupportLoaderManager().restartLoader(2, null, this);
		}
		else {
			findViewById(R.id.empty_refresh_text).setVisibility(View.VISIBLE);
			findViewById(R.id.no_records_progress).setVisibility(View.GONE);
			swipeRefresh.setRefreshing(false);
			showMessage(getString(R.string.common_no_network_connection));
		}
	}
	@Override
	public void onLoaderReset(Loader loader) {
		// The loader's cursor must not be used after a reset, so both this field and the adapter
		// drop it.
		cursor = null;
		adapter.swapCursor(null);
	}

	//Options MEnu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.templatelist_menu, menu);
		MenuItem item = menu.findItem(R.id.action_search);
		searchView = (SearchView) item.getActionView();
		// Without a maximum width the search field would not fill the toolbar when expanded.
		searchView.setMaxWidth(Integer.MAX_VALUE);
		searchView.setQueryHint(getString(R.string.template_search_hint));
		// Expanding the search re-applies the current query and reloads with id 4; collapsing
		// returns true, allowing it without a reload.
		item.setOnActionExpandListener(
				new MenuItem.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionExpand(MenuItem menuItem) {
						searchView.setQuery(searchQuery, false);
						getSupportLoaderManager().restartLoader(4, null, TemplateActivity.this);
						return true;
					}
					@Override
					public boolean onMenuItemActionCollapse(MenuItem menuItem) {
						return true;
					}
				}
		);
		// A restored non-empty query re-expands the search, and the expand listener above then
		// restarts loader 4.
		if(searchQuery != null && searchQuery.length() > 0) {
			item.expandActionView();
			searchView.setQuery(searchQuery, false);
		}
		// The text listener is attached only after the query is restored, so setQuery here does
		// not trigger an extra reload.
		searchView.setOnQueryTextListener(searchListener);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
			// The toolbar's back arrow goes through onBackPressed, so an open details fragment is
			// handled before the activity closes.
			case android.R.id.home:
				//handle back button here
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected boolean isToolbarActivity() {
		return true;
	}
	@Override
	protected void onToolbarClick(View v) { }

	//Search Handler
	SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
		// Every change to the text, including clearing it, restarts loader 4 with the new filter.
		@Override
		public boolean onQueryTextChange(String newText) {
			searchQuery = newText;
			getSupportLoaderManager().restartLoader(4, null, TemplateActivity.this);
			return true;
		}
		@Override
		public boolean onQueryTextSubmit(String query) {
			// Returning false leaves submit to the SearchView's default handling; filtering
			// already happened as the user typed.
			return false;
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Kept so onCreate and onCreateOptionsMenu can restore both the filter and the expanded
		// search view.
		outState.putString("searchStr", searchQuery);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void showApiError(APIException error) {
		SnackbarUtils.showApiError(findViewById(R.id.parent_layout), error, this);
	}
	@Override
	public void showError(int error) {
		SnackbarUtils.showError(findViewById(R.id.parent_layout), error);
	}
	public void showMessage(String msg) {
		ActivityCleaner.showSnackbar(findViewById(R.id.parent_layout), msg, 0);
	}

	@Override
	public void clearTitle() {
		toolbar.setTitle("");
	}
	/**
	 * Puts back the title that clearTitle removed, then leaves the details view through the same
	 * path as a back press.
	 */
	@Override
	public void closeTemplateDetails() {
		toolbar.setTitle(R.string.title_templates);

		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Back either acts on the fragment manager, but only when the fragment found by the
		// back-stack entry's tag is a TemplateDetailsFragment, or, in the else branch, closes the
		// activity.
		if(getSupportFragmentManager().d0() > 0) {
			FragmentManager fm = getSupportFragmentManager();
			String tag = fm.getBackStackEntryAt(fm.d0() - 1).a();
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
			// A fragment of any other type gets no handling here, so the press has no effect for
			// it.
			if(fragment instanceof TemplateDetailsFragment) {
				if(getSupportFragmentManager().d0() > 0) {
					getSupportFragmentManager().G0();
				}
			}
		}
		else {
			// Closing without choosing a template reports RESULT_CANCELED with getResultIntent's
			// data, then slides the screen out.
			setResult(Activity.RESULT_CANCELED, getResultIntent());
			finish();
			overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
		}
	}

	@Override
	public void selectTemplate(RecyclerView.ViewHolder holder) {
		// The row view's tag holds the template id; the result carries it, the caseid and
		// downloadTemplate=true. Offline, error code 1 is shown and the activity stays open.
		if(ActivityCleaner.isNetworkAvailable()) {
			Intent intent = new Intent();
			intent.putExtra("templateId", holder.itemView.getTag().toString());
			intent.putExtra("caseid", caseId);
			intent.putExtra("downloadTemplate", true);
			addResultData(intent);
			setResult(Activity.RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
		}
		else {
			showError(1);
		}
	}
	@Override
	public void openTemplateDetails(RecyclerView.ViewHolder holder) {
		if(ActivityCleaner.isNetworkAvailable()) {
			// The cursor is moved to the row given by the holder so that the TEMPLATESUBJECT read
			// below belongs to the tapped template.
			cursor.moveToPosition(holder.j());
			TemplateDetailsFragment fragment = TemplateDetailsFragment.newInstance(
				portalId,
				departmentId,
				holder.itemView.getTag().toString(),
				caseId,
				cursor.getString(cursor.getColumnIndex("TEMPLATESUBJECT"))
			);
			FragmentTransaction transaction = getSupportFragmentManager().i();
			// The fragment tag and the back-stack name use the same string; onBackPressed looks
			// the fragment up by a tag read from the back-stack entry, so the two must stay equal.
			transaction.t(R.id.fragment_container, fragment, "templatedetails");
			transaction.addToBackStack("templatedetails");
			transaction.j();
		}
		else {
			showError(1);
		}
	}

}
