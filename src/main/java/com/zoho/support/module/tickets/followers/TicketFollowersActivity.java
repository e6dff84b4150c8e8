/*
 * Shows a ticket's followers from the local provider through loaders, and lets the user add agents
 * picked from an autocomplete list or remove listed ones. Each change is written to the provider
 * and re-queried through loader 3 before a POST built by addFollower or removeFollower is queued
 * on Volley from a background pool. The response Bundle goes to onAddFollowersResult or
 * onRemoveFollowersResult, which undo the local change when it reports an error. followerIds is
 * shared by the suggestion query, the click handlers, the rollbacks and the saved state. When the
 * changed follower is the current user, IS_FOLLOWING on the case record is updated too.
 */
package com.zoho.support.module.tickets.followers;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.provider.AppProviders;
import app.provider.TaskExecutor;

import app.department.DisabledSelectionCallback;
import app.department.TextSelectionPrefs;

import com.android.volley.Request;
import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.SupportDatabaseContract.SupportRecordDataColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportTicketFollowersListColumns;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.ApiErrorListener;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.UserSuggestionAdapter;
import com.zoho.evvevel.resources.FontManager;

import agent2.SelectableAgent;

import app.sharing.SharedAccessDetails;

import app.callbacks2.AbstractProgressCallback;

import com.zoho.support.volley.VolleySingleton;

import java.util.ArrayList;

import app.locale2.EdgeToEdgeUtils;

import app.core3.WafManager;

import payload.crypt.EncryptedData;

import media.AgentCache;

import androidx.loader.content.Loader;
import com.google.android.material.snackbar.Snackbar;

/**
 * The Class TicketFollowersActivity shows followers for a ticket/case.
 * Added or removed followers are reflected locally first and synced to the server
 * afterwards. On failure, local changes are reverted.
 */
public class TicketFollowersActivity extends BaseToolbarActivity implements LoaderManager.LoaderCallbacks, TicketFollowersAdapter.FollowerRemoveListener, ApiErrorListener {

    /**
     * HTTP 422; it is treated like 400 when choosing the error snackbar for a failed add or
     * remove.
     */
    public static final Integer UNPROCESSABLE_ENTITY = 422;
	Toolbar toolbar;
	SwipeRefreshLayout swipeRefresh;
	/**
	 * Read from the launching Intent. Together with caseId they scope every local insert, delete
	 * and query, and the server query parameters.
	 */
	String departmentId, portalId, caseId;
	RecyclerView recyclerView;
	Cursor cursor;
	TicketFollowersAdapter followersAdapter;
	AutoCompleteTextView searchInput;
	UserSuggestionAdapter suggestionsAdapter;
	ViewGroup listLayout;
	RelativeLayout searchContainer;

	TextView followersCountView;
	/**
	 * IDs of the followers now listed. The list is rebuilt from each non-empty loader cursor,
	 * changed optimistically on add and remove, excluded from suggestions, and carried across
	 * recreation in the saved state.
	 */
	ArrayList followerIds;
	/**
	 * Moved in step with followerIds; the count shown in the title comes from the cursor instead.
	 */
	int followerCount;
	SharedAccessDetails sharedAccess;

	/**
	 * Row view last collapsed by the removal animation. It is restored to full height and opacity
	 * after each reload, so the view is not left at zero height when it is reused.
	 */
	View pendingView = null;
	/**
	 * Height of the row being removed, captured when its animation starts; the collapse scales
	 * down from it.
	 */
	int itemHeight = 0;
	/**
	 * Cleared after the first loader result, so focus and the keyboard are requested only once.
	 */
	boolean firstLoad = true;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers);
		AppUtils.hideSoftKeyboard(TicketFollowersActivity.this,searchInput);
		
		toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_followers));
        setSupportActionBar(toolbar);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setupToolbarWithMenu(toolbar, getResources().getString(R.string.title_followers),
            R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow, R.menu.agentlist_menu);
		AppUtils.setAppBoolean("isFollowersActivityOpened", true);

		Intent intent = getIntent();
		departmentId = intent.getStringExtra("departmentid");
		portalId = intent.getStringExtra("portalid");
		caseId = intent.getStringExtra("caseid");
		sharedAccess = intent.getParcelableExtra("sharedAccessDetails");
		followerIds = new ArrayList();
		followerCount = 0;

		EdgeToEdgeUtils.applyHorizontalPadding(swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_templatelist));
		swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background);
		listLayout = (ViewGroup) findViewById(R.id.ticket_followers_list_layout);
		searchInput = (AutoCompleteTextView) findViewById(R.id.searchFollowers);
		recyclerView = (RecyclerView) findViewById(R.id.ticket_followers_list);
		followersCountView = (TextView) findViewById(R.id.followersCount);
		searchContainer = (RelativeLayout) findViewById(R.id.searchFollowersView);
		// If the preference cannot be read, the error is only logged and selection stays enabled;
		// the key also defaults to true.
		try {
			SharedPreferences prefs = getSharedPreferences(TextSelectionPrefs.PREFS_NAME, Context.MODE_PRIVATE);
			if (!prefs.getBoolean(TextSelectionPrefs.KEY_TEXT_SELECTABLE, true)) {
				searchInput.setCustomSelectionActionModeCallback(new DisabledSelectionCallback());
			}
		} catch (Exception e) { e.printStackTrace(); }

		swipeRefresh.setColorSchemeResources(AppUtils.getDefaultColorPalette());
		swipeRefresh.setVisibility(View.VISIBLE);
		swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshFollowers();
			}
		});

		followersAdapter = new TicketFollowersAdapter(this, null);
		searchInput.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
		suggestionsAdapter = new UserSuggestionAdapter(this, null, null);
		searchInput.setAdapter(suggestionsAdapter);

		// Runs on the filter's worker thread. Offline, or for a constraint that is not a String,
		// it returns null, so no suggestions show; offline it also triggers the no-network
		// snackbar.
		suggestionsAdapter.setFilterQueryProvider(new FilterQueryProvider() {
			@Override
			public Cursor runQuery(CharSequence constraint) {
				if (AppUtils.isOnline(AppConstants.instance)) {
					if (constraint instanceof String) {
						suggestionsAdapter.setQuery(constraint.toString().trim());
						return searchFollowers(constraint.toString().trim());
					}
				} else {
					onStatusCode(1);
				}
				return null;
			}
		});

		recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		recyclerView.setAdapter(followersAdapter);
		// Loader 1 starts the chain: showFollowers always restarts loader 2 when loader 1's result
		// arrives.
		getSupportLoaderManager().restartLoader(1, null, this);

		searchInput.setOnItemClickListener(itemClickListener);

		// The callback hides adding and removing when the profile lacks permission 2048. A null
		// preference object or null profile permissions leave both enabled.
		OrgPermissionCache.getOrgPermissions(portalId, new AbstractProgressCallback() {
			@Override
			public void onResult(Object progressData) {
				applyPermissions((OrgLevelPreferences) progressData);
			}
			public void applyPermissions(OrgLevelPreferences prefView) {
				if (prefView != null && prefView.getProfilePermissions() != null && !prefView.getProfilePermissions().hasPermission(2048)) {
					searchContainer.setVisibility(View.GONE);
					followersAdapter.setHideRemove(true);
				}
			}
		});

		// A non-empty lockedTime extra, or shared access without write rights, makes the list
		// read-only in the same way.
		boolean isClosedOrLocked = intent.getStringExtra("lockedTime") != null && !intent.getStringExtra("lockedTime").isEmpty();
		boolean isShared = sharedAccess != null && !sharedAccess.canWriteSharedDepartments();
		if (isClosedOrLocked || isShared) {
			searchContainer.setVisibility(View.GONE);
			followersAdapter.setHideRemove(true);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			String query = savedInstanceState.getString("searchedString");
			// A null or empty saved query clears focus instead of restoring text. Passing true to
			// setText lets the restored text filter the suggestions again.
			if ((query != null ? query.length() : 0) != 0) {
				searchInput.setText(query, true);
				searchInput.setSelection(query.length());
			} else searchInput.clearFocus();
			// followerCount is derived from the restored list, e.g. three saved IDs give 3.
			followerIds = (ArrayList) savedInstanceState.getSerializable("followersId");
			followerCount = followerIds.size();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// String.valueOf saves an empty string when nothing was typed, which
		// onRestoreInstanceState treats as no query.
		outState.putString("searchedString", String.valueOf(searchInput.getText()));	
		outState.putSerializable("followersId", followerIds);
	}

	/**
	 * Runs the server call off the UI thread. Called only after the local DB insert
	 * has already happened, so the follower appears instantly in the UI.
	 */
	public void addFollowerAsync(final SelectableAgent follower) {
		TaskExecutor.executeOnSecondaryPool(new Runnable() { @Override public void run() { addFollower(follower); } });
	}

	/**
	 * The cursor is kept in a field because itemClickListener reads the chosen row from it by
	 * position. IDs in followerIds are excluded, so current followers are not suggested.
	 */
	private Cursor searchFollowers(String key) {
		cursor = AppProviders.ServiceProvider.getAssetService().getLocalSyncer().searchAgentsExcludingIds(key, followerIds,  departmentId, portalId);
		return cursor;
	}

	/**
	 * Handles every loader result. A result from loader 1 always restarts loader 2, and an empty
	 * one first puts the adapter in refresh mode. Results from loaders 2 and 3 only update the
	 * views.
	 */
	public void showFollowers(Loader loader, Cursor cursor) {

		int loaderid = loader.getId();

		swipeRefresh.setVisibility(View.VISIBLE);
		if (loaderid == 1) {
			if (cursor == null || cursor.getCount() == 0) {
				followersAdapter.setMode("refresh");
				getSupportLoaderManager().restartLoader(2, null, this);
			} else {
				getSupportLoaderManager().restartLoader(2, null, this);
			}
		}

		// A non-null but empty cursor leaves followerIds and followerCount as they were; only a
		// null cursor resets them.
		if (cursor != null) {
			if (cursor.getCount() != 0) {
				loadFollowerIds(cursor);
				followerCount = cursor.getCount();
			}
		} else {
			followerIds = new ArrayList();
			followerCount = 0;
		}

		if (cursor == null || cursor.getCount() == 0) {
			listLayout.setVisibility(View.GONE);
			followersCountView.setVisibility(View.GONE);

			// The empty view is not shown for loader 1, because loader 2 has already been
			// restarted and may still return followers.
			if (loader.getId() != 1) {
				View emptyView = swipeRefresh.findViewById(R.id.empty_view);
				emptyView.setVisibility(View.VISIBLE);
			}
		} else {
			// The count label animates in only when it goes from hidden to visible, e.g. when the
			// first follower is added to an empty list.
			if (followersCountView.getVisibility() == View.GONE) {
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.followers_add_animation);
				followersCountView.startAnimation(animation);
			}
			followersCountView.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.VISIBLE);
			View emptyView = swipeRefresh.findViewById(R.id.empty_view);
			emptyView.setVisibility(View.GONE);
			followersAdapter.swapCursor(cursor);
		}

		if (swipeRefresh.isRefreshing()) {
			swipeRefresh.setRefreshing(false);
		}

		// Exactly one row gets the singular title; with two rows the label reads the plural title
		// followed by (2).
		if (cursor != null && cursor.getCount() != 0) {
			if (cursor.getCount() == 1) {
				followersCountView.setText(getResources().getString(R.string.title_follower).concat(" (").concat(String.valueOf(cursor.getCount()).concat(")")));
			} else {
				followersCountView.setText(getResources().getString(R.string.title_followers).concat(" (").concat(String.valueOf(cursor.getCount()).concat(")")));
			}
		}

		// Undoes the zero height and fade that animateFollowerRemoval left on this view.
		if (pendingView != null) {
			pendingView.setAlpha(1f);
			pendingView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			pendingView.requestLayout();
		}

		// After a one second delay the search box takes focus and the keyboard opens. This happens
		// only if the search container is still visible by then, so a permission or lock check
		// that hid it in the meantime is respected.
		if (firstLoad) {
			AppUtils.hideSoftKeyboard(this, searchContainer);
			new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (searchContainer.getVisibility() == View.VISIBLE) {
                        searchInput.requestFocus();
                        searchContainer.getParent().requestChildFocus(searchContainer, searchInput);
                        AppUtils.showKeyboard(getBaseContext(), searchInput);
                    }
                }
            }, 1000);
			firstLoad = false;
		}
	}

	/**
	 * Reads from the cursor's current position onward, so it collects every row only while the
	 * cursor has not yet been moved.
	 */
	private void loadFollowerIds(Cursor cursor) {
		followerIds = new ArrayList();
		while (cursor.moveToNext()) {
			String followerId = cursor.getString(cursor.getColumnIndex("FOLLOWERSID"));
			followerIds.add(followerId);
		}
	}

	/**
	 * When offline, the spinner is stopped here because no loader result will arrive to stop it in
	 * showFollowers.
	 */
	private void refreshFollowers() {
		if (AppUtils.isNetworkConnected()) {
			followersAdapter.setMode("refresh");
			getSupportLoaderManager().restartLoader(2, null, this);
		} else {
			AppUtils.showSnackbar(listLayout, getString(R.string.common_no_network_connection), Snackbar.LENGTH_LONG);
			swipeRefresh.setRefreshing(false);
		}
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// The id is passed through, so loaders 1, 2 and 3 each reach FollowersLoader with the same
		// case, portal and department.
		return new FollowersLoader(this, caseId, portalId, departmentId, id, this);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		showFollowers(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		followersAdapter.swapCursor(null);
	}

	/**
	 * Plays a 150 ms collapsing animation on the removed follower view, then deletes
	 * the row locally and re-queries. If unfollow=true, also calls the server.
	 */
	private void animateFollowerRemoval(final View viewToAnimate, final SelectableAgent selectedFollower, final boolean unfollow) {
		searchInput.requestFocus();
		// The collapse divides by itemHeight; the newHeight > 0 guard also prevents a division by
		// zero when the row had no height.
		itemHeight = viewToAnimate.getHeight();
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				super.applyTransformation(interpolatedTime, t);
				// Example: with itemHeight 120 and interpolatedTime 0.25, newHeight is 90 and
				// alpha is 0.75. At the end newHeight reaches 0, which the guard skips, so
				// onAnimationEnd sets height 0 itself.
				int newHeight = (int) (itemHeight * (1 - interpolatedTime));
				if (newHeight > 0) {
					viewToAnimate.getLayoutParams().height = newHeight;
					viewToAnimate.requestLayout();
					viewToAnimate.setAlpha((float) newHeight / itemHeight);
				}
			}
		};
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation an) {}
			@Override
			public void onAnimationRepeat(Animation an) {}
			@Override
			public void onAnimationEnd(Animation an) {
				viewToAnimate.getLayoutParams().height = 0;
				viewToAnimate.requestLayout();
				followersAdapter.setMode("remove");
				// The selection args follow the placeholder order: follower, case, department,
				// portal.
				String[] selectionArgs = { selectedFollower.getItemId(), caseId, departmentId, portalId };
				AppConstants.instance.getContentResolver().delete(SupportTicketFollowersListColumns.CONTENT_URI,
					"FOLLOWERSID=? AND CASEID=? AND DEPARTMENTID=? AND PORTALID=?", selectionArgs);
				// Loader 3 re-queries so the list reflects the deletion. Any server call is made
				// only after this local change.
				getSupportLoaderManager().restartLoader(3, null, TicketFollowersActivity.this);
				if (unfollow) removeFollowerAndUnfollow(selectedFollower);
			}
		});
		animation.setDuration(150);
		viewToAnimate.setAlpha(0.5f);
		viewToAnimate.startAnimation(animation);
	}

	@Override
	public void onRemove(View childView, final SelectableAgent agent, final int position) {
		// The change is applied before the server answers: the ID and the count drop now, and
		// onRemoveFollowersResult restores them if the response reports an error.
		if (AppUtils.isOnline(AppConstants.instance)) {
			Bundle callerBundle = new Bundle();
			callerBundle.putInt("adapterPosition", position);
			final View viewToAnimate = recyclerView.getLayoutManager().findViewByPosition(position);
			pendingView = viewToAnimate;
			followerCount--;
			followerIds.remove(agent.getItemId());
			animateFollowerRemoval(viewToAnimate, agent, true);
			AppUtils.setTicketAttributeChanged(true);
		} else {
			AppUtils.showSnackbar(listLayout, getString(R.string.common_no_network_connection), Snackbar.LENGTH_LONG);
		}
	}

	private void onAddFollowersResult(SelectableAgent newFollower, Bundle result) {
		// Only a response Bundle with isError set causes a rollback. A 403 shows the permission
		// message, 400 and 422 show the update error, and other codes roll back with no message.
		if ((result != null) && (result.getBoolean("isError"))) {
			if (result.getInt("code") == 403) {
				AppUtils.showSnackbar(searchContainer, getString(R.string.common_comment_update_permission_denied_follower), Snackbar.LENGTH_LONG);
			} else if ((result.getInt("code") == 400) || (result.getInt("code") == UNPROCESSABLE_ENTITY)) {
				AppUtils.showSnackbar(searchContainer, getString(R.string.common_comment_error_while_updating_follower), Snackbar.LENGTH_LONG);
			}
			followerCount--;
			followerIds.remove(newFollower.getItemId());
			// Clears the IS_FOLLOWING flag that addFollower set, when the failed follower is the
			// current user.
			String currentZuId = AgentCache.INSTANCE.getZuid(portalId);
			if (currentZuId != null && currentZuId.equals(newFollower.getItemId())) {
				setFollowingStatus(0);
			}
			// The rollback collapses the first child of the list and passes unfollow as false, so
			// the row is deleted locally without another server call.
			pendingView = recyclerView.getChildAt(0);
			animateFollowerRemoval(recyclerView.getChildAt(0), newFollower, false);
		}
	}

	/**
	 * Runs on the secondary pool through addFollowerAsync, and the string returned for 387 is the
	 * endpoint. When WafManager returns a payload for the orgId, entityId and followerIds query,
	 * the URL carries the encrypted parameters instead of the plain query, and the payload also
	 * goes to getHeaders.
	 */
	private void addFollower(SelectableAgent agent) {
		String addFollowersUrl = AppUtils.getErrorMessage(387);
		Uri uri = Uri.parse(addFollowersUrl)
				.buildUpon()
				.appendQueryParameter("orgId", this.portalId)
				.appendQueryParameter("entityId", this.caseId)
				.appendQueryParameter("followerIds", agent.getItemId())
				.build();
		Bundle headerArgs = new Bundle();
		headerArgs.putString("orgId",portalId );
		EncryptedData addEncryptedData = WafManager.INSTANCE.requestEncrypted(uri.getQuery(), portalId);
		String addRequestUrl = addEncryptedData != null ? WafManager.INSTANCE.appendQueryParams(addFollowersUrl, addEncryptedData) : uri.toString();
		// Only the success listener acts; the error listener ignores Volley errors, so a rollback
		// depends on the response Bundle.
		AddFollowersRequest addFollowersRequest = new AddFollowersRequest(this, Request.Method.POST, addRequestUrl,	response -> onAddFollowersResult(agent, (Bundle) response), errorResponse -> {}, "addFollowers", headerArgs, addEncryptedData);
		VolleySingleton.getInstance().getRequestQueue().add(addFollowersRequest);
		// IS_FOLLOWING is set as soon as the request is queued, before the server answers.
		String currentZuId = AgentCache.INSTANCE.getZuid(portalId);
		if(currentZuId != null && currentZuId.equals(agent.getItemId())){
			setFollowingStatus(1);
		}
	}

	/**
	 * Mirrors onAddFollowersResult for removals. On success, the adapter switches to remove mode
	 * only when the result has Is_Remove_Follower set to true.
	 */
	private void onRemoveFollowersResult(SelectableAgent agent, Bundle removeResult) {
		if ((removeResult != null) && (removeResult.getBoolean("isError"))) {
			if (removeResult.getInt("code") == 403) {
				AppUtils.showSnackbar(searchContainer, getString(R.string.common_comment_update_permission_denied_follower), Snackbar.LENGTH_LONG);
			} else if ((removeResult.getInt("code") == 400) || (removeResult.getInt("code") == UNPROCESSABLE_ENTITY)) {
				AppUtils.showSnackbar(searchContainer, getString(R.string.common_comment_error_while_updating_follower), Snackbar.LENGTH_LONG);
			}
			// Rollback of a failed removal re-inserts the row built here from this agent's
			// details.
			followerCount++;
			followerIds.add(agent.getItemId());
			ContentValues restoreValues = new ContentValues();
			restoreValues.put("FOLLOWERSID", agent.getItemId());
			restoreValues.put("FULL_NAME", agent.getDisplayName());
			restoreValues.put("PHOTO_URL", agent.getPhotoUrl());
			restoreValues.put("PORTALID", portalId);
			restoreValues.put("DEPARTMENTID", departmentId);
			restoreValues.put("CASEID", caseId);
			AppConstants.instance.getContentResolver().insert(SupportTicketFollowersListColumns.CONTENT_URI, restoreValues);
			// Loader 3 re-queries so the restored row reappears in the list.
			getSupportLoaderManager().restartLoader(3, null, this);
		} else {
			if (removeResult.getBoolean("Is_Remove_Follower", false)) {
				followersAdapter.setMode("remove");
			}
		}
	}

	/**
	 * Builds the request the same way as addFollower, but with the endpoint returned for 388. It
	 * is called from removeFollowerAndUnfollow on the secondary pool.
	 */
	private void removeFollower(SelectableAgent agent) {
		String removeFollowersUrl = AppUtils.getErrorMessage(388);
		Uri uri = Uri.parse(removeFollowersUrl)
				.buildUpon()
				.appendQueryParameter("orgId",this.portalId)
				.appendQueryParameter("entityId", this.caseId)
				.appendQueryParameter("followerIds", agent.getItemId())
				.build();
		Bundle headerArgs = new Bundle();
		headerArgs.putString("orgId", portalId);
		EncryptedData removeEncryptedData = WafManager.INSTANCE.requestEncrypted(uri.getQuery(), portalId);
		String removeRequestUrl = removeEncryptedData != null ? WafManager.INSTANCE.appendQueryParams(removeFollowersUrl, removeEncryptedData) : uri.toString();
		RemoveFollowersRequest removeFollowersRequest = new RemoveFollowersRequest(this, Request.Method.POST, removeRequestUrl,	response -> onRemoveFollowersResult(agent, (Bundle) response), errorResponse -> {}, "removeFollowers", headerArgs, removeEncryptedData);
		VolleySingleton.getInstance().getRequestQueue().add(removeFollowersRequest);
	}

	@Override
	public void onFailure(APIException error) {
		error.printStackTrace();
	}

	@Override
	public void onStatusCode(int statuscode) {
		AppUtils.showSnackbar(listLayout,getString(R.string.common_no_network_connection),Snackbar.LENGTH_LONG);
	}

	@Override
	protected void onNavigationClick(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// RESULT_CANCELED is returned on every exit path through back or navigation.
		setResult(RESULT_CANCELED, createActiveTimeIntent());
		finish();
	}

	@Override
	public void finish() {
		// The slide transition is set after super.finish, so it applies to every finish, including
		// back and navigation.
		super.finish();
		overridePendingTransition(R.anim.right_to_left_enter,R.anim.right_to_left_exit);
	}

	/**
	 * Runs the removeFollower network call off the UI thread and clears the following
	 * flag when the current user is the removed follower.
	 */
	public void removeFollowerAndUnfollow(final SelectableAgent follower) {
		TaskExecutor.executeOnSecondaryPool(new Runnable() { @Override public void run() { removeFollower(follower); } });
		// The flag is cleared right away, without waiting for the server's answer.
		String currentZuId = AgentCache.INSTANCE.getZuid(portalId);
		if(currentZuId != null && currentZuId.equals(follower.getItemId())){
			setFollowingStatus(0);
		}
	}

	/**
	 * Listener for clicks on suggestions.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			searchInput.setText("",false);
			AppUtils.setTicketAttributeChanged(true);
			cursor.moveToPosition(position);
			String agentId = cursor.getString(cursor.getColumnIndex("AGENT_ID"));
			String fullname = cursor.getString(cursor.getColumnIndex("FULL_NAME"));
			String photoUrl = cursor.getString(cursor.getColumnIndex("PHOTO_URL"));
			String emailId = cursor.getString(cursor.getColumnIndex("EMAIL_ID"));

			ContentValues pendingValues = new ContentValues();
			pendingValues.put("FOLLOWERSID", agentId);
			pendingValues.put("FULL_NAME", fullname);
			pendingValues.put("PHOTO_URL", photoUrl);
			pendingValues.put("EMAIL", emailId);
			followerCount++;
			followerIds.add(agentId);
			pendingValues.put("PORTALID", portalId);
			pendingValues.put("DEPARTMENTID", departmentId);
			pendingValues.put("CASEID", caseId);
			AppConstants.instance.getContentResolver().insert(SupportTicketFollowersListColumns.CONTENT_URI, pendingValues);
			followersAdapter.setMode("add");
			getSupportLoaderManager().restartLoader(3, null, TicketFollowersActivity.this);
			addFollowerAsync(new SelectableAgent(agentId, fullname, photoUrl, emailId));
		}
	};

	
	/**
	 * Writes IS_FOLLOWING on this case's record row: 1 when the current user is added, 0 when the
	 * user is removed or the add fails.
	 */
	public void setFollowingStatus(int status) {
		ContentValues contentValues = new ContentValues();
		String[] caseID = { this.caseId };
		contentValues.put("IS_FOLLOWING", Integer.valueOf(status));
		AppConstants.instance.getContentResolver().update(SupportRecordDataColumns.RECORD_DATA_URI, contentValues, "CASEID = ? ", caseID);
	}

	@Override
	protected boolean isTickingEnabled() {
		return true;
	}
}
