/*
 * Shows a pull-to-refresh list of feed entries for one portal and department, backed by a cursor
 * that FeedsLoader fills. Three loader ids drive it: 31 fetches fresh feeds from the server, 33
 * fetches the next page, and 32 only re-reads the local feed table. Every load ends in
 * handleLoadFinished, which stores the cursor in feedsCursor, hands it to FeedListAdapter and
 * switches between the list and the empty state. Item taps move that shared cursor to the tapped
 * row and route to ticket, activity, status or agent screens through the host activity, which
 * onAttach requires to implement OnFragmentInteractionListener. The undo snackbars for delete,
 * spam and move restart loader 32 so the rows are shown again.
 */
package app.feeds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.activities.view.ActivityDetailView;
import com.zoho.support.agentDetails.views.AgentDetailsActivity;
import com.zoho.support.component.FabScrollListener;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.component.PopUpWindowHolder;
import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.module.notification.NotificationFragment;
import com.zoho.support.module.tickets.details.TicketDetailsPresenter;
import com.zoho.support.module.tickets.list.TicketListHelper;
import com.zoho.support.network.APIException;
import com.zoho.support.util.ActionCallback;
import com.zoho.support.util.ApiErrorListener;
import com.zoho.support.util.ApiErrorUtils;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.TicketActionUpdater;
import com.zoho.support.view.CustomViewActivity;

import media.AgentCache;
import analytics.Analytics;
import app.callbacks2.AbstractProgressCallback;
import androidx.loader.content.Loader;
import ai.result.ModuleFilter;
import app.listing.OnLoadMoreListener;
import model.ViewDimension;
import app.prefs.SessionPrefs;
import app.locale2.EdgeToEdgeUtils;

import java.util.Map;

public class FeedsFragment extends ToolbarFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks, FeedListAdapter.FeedItemListener, ApiErrorListener, TicketActionUpdater.TicketActionCallback
{

	/**
	 * Portal and department ids and names come from the arguments on first creation and from saved
	 * state on a restore; see onCreate and onSaveInstanceState.
	 */
	String portalId;
	String departmentId;
	String portalName;
	String departmentName;
	View rootView;
	SwipeRefreshLayout swipeRefreshLayout;
	RecyclerView recyclerView;
	FeedListAdapter feedsAdapter;
	FeedsLoader feedsLoader;
	/**
	 * Last cursor delivered by the loader. Click handlers move it to the tapped position before
	 * reading columns, so its position is shared state and must be set before any column read.
	 */
	Cursor feedsCursor;
	/**
	 * isLoaderRunning and runningLoaderId are set in onCreateLoader and written to saved state; a
	 * finished load clears only isLoaderRunning.
	 */
	boolean isLoaderRunning;
	int runningLoaderId;
	/**
	 * Makes the network refresh in onActivityCreated run once per instance; the add-status button
	 * clears it, so the next onActivityCreated refreshes again.
	 */
	boolean hasRefreshedOnCreate;

	private OnFragmentInteractionListener listener;
	Activity hostActivity;

	/**
	 * Parses the properties embedded in a feed title and returns its DEPARTMENT entry, which is
	 * null when the map has no such key.
	 */
	public static String getDepartmentFromTitle(String title)
	{
		Map formatMap = FeedTextFormatter.parseIprops(title);
		return (String) formatMap.get("DEPARTMENT");
	}

	/**
	 * Undo only re-reads local rows through loader 32. The server-side action in each snackbar
	 * callback is not sent, because it runs only on a dismissal other than the Undo action.
	 */
	private void onUndoDelete(View view)
	{
		getLoaderManager().restartLoader(32,null,this);
	}

	private void onUndoSpamChange(View view)
	{
		getLoaderManager().restartLoader(32,null,this);
	}


	private void onUndoMove(View view)
	{
		getLoaderManager().restartLoader(32,null,this);
	}

	/**
	 * These argument keys are the ones onCreate reads on a first creation; the saved-state keys
	 * are different (mPortalId and the like).
	 */
	public static FeedsFragment newInstance(String portalId, String portalname, String departmentId, String departmentname)
	{
		FeedsFragment fragment = new FeedsFragment();
		Bundle args = new Bundle();
		args.putString("portalid", portalId);
		args.putString("portalname", portalname);
		args.putString("departmentid", departmentId);
		args.putString("department", departmentname);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Reads the current row of feedsCursor, so the caller must position it first. portalId, the
	 * row's department id and TASK_ID must be numeric strings or parseLong throws. A null or
	 * literal "null" case id becomes 0, so such a row yields ModuleFilter(org, 0, department,
	 * module).
	 */
	private void openActivityDetails(Module module)
	{
		String feedDepartmentId = feedsCursor.getString(feedsCursor.getColumnIndex("FEED_DEPARTMENT_ID"));
		String caseId = feedsCursor.getString(feedsCursor.getColumnIndex("FEED_CASEID"));
		Intent intent = new Intent(getContext(), ActivityDetailView.class);
		long orgIdValue = Long.parseLong(portalId);
		long departmentIdValue = Long.parseLong(feedDepartmentId);
		long caseIdValue = caseId != null && !caseId.equals("null") ? Long.parseLong(caseId) : 0L;
		Long activityId = Long.parseLong(feedsCursor.getString(feedsCursor.getColumnIndex("TASK_ID")));
		intent.putExtra("filter", new ModuleFilter(orgIdValue, caseIdValue, departmentIdValue, module));
		intent.putExtra("activityId", String.valueOf(activityId));
		intent.putExtra("isFromFeed", true);
		// Request code 1. overridePendingTransition is called right after starting the activity so
		// the custom animation applies to this transition.
		startActivityForResult(intent, 1);
		getActivity().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
	}

	@Override
	public void onItemClick(int position, View view)
	{
		feedsCursor.moveToPosition(position);
		String type = feedsCursor.getString(feedsCursor.getColumnIndex("FEEDTYPE"));
		if ("Request".equals(type))
		{
			String feedDepartmentId = feedsCursor.getString(feedsCursor.getColumnIndex("FEED_DEPARTMENT_ID"));
			String caseId = feedsCursor.getString(feedsCursor.getColumnIndex("FEED_CASEID"));
			listener.openTicketDetails(portalId, feedDepartmentId, caseId, type, "feeds");
			if (getActivity() != null)
				((CustomViewActivity) getActivity()).setListAccessibility(false);
			return;
		}
		if (!"Task".equals(type) && !"Event".equals(type) && !"Call".equals(type))
		{
			onCommentCountClick(position, view);
			return;
		}
		Module module;
		if ("Task".equals(type))
		{
			// Each activity type logs its own analytics event before the detail screen opens.
			Analytics.trackEvent(884);
			module = Module.TASKS;
		}
		else if ("Event".equals(type))
		{
			Analytics.trackEvent(885);
			module = Module.EVENTS;
		}
		else
		{
			Analytics.trackEvent(1574);
			module = Module.CALLS;
		}
		openActivityDetails(module);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null)
		{
			if (getArguments() != null)
			{
				portalId = getArguments().getString("portalid");
				departmentId = getArguments().getString("departmentid");
				portalName = getArguments().getString("portalname");
				departmentName = getArguments().getString("department");
			}
		}
		else
		{
			portalId = savedInstanceState.getString("mPortalId");
			departmentId = savedInstanceState.getString("mDepartmentId");
			portalName = savedInstanceState.getString("mPortalName");
			departmentName = savedInstanceState.getString("mDepartmentName");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.feeds_list_fragment, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		rootView = getView();
		hostActivity = getActivity();
		// listener is assigned in onAttach, which runs before this, so it is non-null here.
		listener.setTitleText(getString(R.string.title_feeds));
		swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_feeds);
		swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background);
		swipeRefreshLayout.setColorSchemeResources(AppUtils.getDefaultColorPalette());
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				reloadFeeds();
			}
		});
		recyclerView = rootView.findViewById(R.id.feeds_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
		recyclerView.setLayoutManager(layoutManager);
		if (isAdded())
		{
			getLoaderManager().restartLoader(32, null, this);
			if (!hasRefreshedOnCreate)
			{
				reloadFeeds();
				hasRefreshedOnCreate = true;
			}
		}

		// Load-more callback: online it starts loader 33 for the next page; offline it resets the
		// adapter's loading state and shows the no-network message through onStatusCode(1).
		feedsAdapter = new FeedListAdapter(recyclerView, feedsCursor, new OnLoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{

				if (AppUtils.isNetworkConnected())
					getLoaderManager().restartLoader(33, null, FeedsFragment.this);
				else
				{
					feedsAdapter.updateLoadState();
					onStatusCode(1);
				}
			}

		}, portalId,departmentId, this);
		feedsAdapter.setThreshold(3);

		RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
		recyclerView.setItemAnimator(animator);
		recyclerView.setAdapter(feedsAdapter);

		swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				reloadFeeds();
			}
		});

		final TextView emptyErrorText = rootView.findViewById(R.id.empty_refresh_text);

		// Tapping the empty-state text swaps it for a progress indicator and retries the network
		// load; showNoRecords hides that progress again if the retry returns no rows.
		emptyErrorText.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{

				emptyErrorText.setVisibility(View.GONE);
				rootView.findViewById(R.id.no_records_progress).setVisibility(View.VISIBLE);
				reloadFeeds();
			}
		});

		FloatingActionButton fab = rootView.findViewById(R.id.feed_add_status_fab);

		if (getActivity() instanceof CustomViewActivity)
		{
			EdgeToEdgeUtils.applyBottomMargin(fab);
		}
		fab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clears the once-only flag so the feed refreshes when the view is created again
				// after the status screen.
				hasRefreshedOnCreate = false;
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				int x = location[0];
				// The ViewDimension receives left, top, right, bottom, width and height of the
				// button, with top moved up by the status bar height; e.g. a 56px button at screen
				// (900, 1800) with a 60px status bar gives (900, 1740, 956, 1796, 56, 56).
				int y = location[1] - AttachmentUtils.instance.getStatusBarHeight();
				ViewDimension dim = new ViewDimension(x, y,x + v.getWidth(),y + v.getHeight(),v.getWidth(),v.getHeight());
				listener.openDetailsWithDimension(portalId, departmentId, dim);
			}
		});

		recyclerView.addOnScrollListener(new FabScrollListener(fab));

		SessionPrefs sessionPrefs = SessionPrefs.INSTANCE;
		// One-shot flag: when set, all org permissions are refreshed in the background and the key
		// is removed, so the refresh runs once per time the flag is set.
		boolean isSyncAgentsRequired = sessionPrefs.getBoolean("syncAgentsInPermission", false);
		if (isSyncAgentsRequired)
		{
			OrgPermissionCache.refreshAllInBackground();
			sessionPrefs.removeKeys("syncAgentsInPermission");
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof OnFragmentInteractionListener)
		{
			listener = (OnFragmentInteractionListener) context;
		}
		else
		{
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach()
	{
		// Detaching the loader's callback stops a load still running in the background from
		// reporting errors to a detached fragment.
		super.onDetach();
		listener = null;
		if (feedsLoader != null)
			feedsLoader.detachCallback();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		PopUpWindowHolder.Companion.getPopUpWindow();

	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// These keys are the ones onCreate reads back on a restore.
		outState.putString("mPortalId", portalId);
		outState.putString("mDepartmentId", departmentId);
		outState.putString("mDepartmentName", departmentName);
		outState.putString("mPortalName", portalName);
		outState.putBoolean("isLoaderRunning", isLoaderRunning);
		outState.putInt("runningLoaderId", runningLoaderId);

	}

	/**
	 * Online and attached: announces that syncing started and restarts loader 31, whose result
	 * stops the refresh spinner in handleLoadFinished. Offline: shows the empty state only when
	 * there are no rows to keep, stops the spinner and shows the no-network error.
	 */
	public void reloadFeeds()
	{
		if (AppUtils.isNetworkConnected())
		{
			if (isAdded())
			{
				swipeRefreshLayout.announceForAccessibility(getString(R.string.talkback_syncing_started, getString(R.string.title_feeds)));
				getLoaderManager().restartLoader(31, null, this);
			}
		}
		else
		{
			if (feedsCursor == null || feedsCursor.getCount() == 0)
			{
				showNoRecords();
			}
			swipeRefreshLayout.setRefreshing(false);
			ApiErrorUtils.showNoNetworkError(rootView, 1);
		}
	}

	/**
	 * presenter.refreshTicket runs only when the snackbar is dismissed by anything other than its
	 * Undo action, such as a timeout or a swipe; Undo just reloads local rows.
	 */
	public void showTicketDeletedSnackbar(final TicketDetailsPresenter presenter, final int position, String fdkOrName)
	{

		AppUtils.showSnackbarWithAction(rootView, getString(R.string.action_ticket_deleted), Snackbar.LENGTH_LONG, getString(R.string.common_undo), new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				onUndoDelete(view);

			}
		}, new Snackbar.Callback()
		{
			@Override
			public void onDismissed(Snackbar snackbar, int event)
			{
				super.onDismissed(snackbar, event);
				if (event != DISMISS_EVENT_ACTION)
				{
					presenter.refreshTicket(position);
				}
			}
		});
	}

	/**
	 * The spam change is sent through TicketActionUpdater, with previousState passed along, only
	 * after a dismissal other than Undo; this fragment receives that updater's callbacks.
	 */
	public void showSpamSnackbar(String fdkOrCaseId, String portalId, boolean isSpamAction, final boolean previousState)
	{
		int res = isSpamAction ? R.string.action_ticket_marked_as_spam : R.string.action_ticket_marked_as_not_spam;

		AppUtils.showSnackbarWithAction(rootView, getString(res), Snackbar.LENGTH_LONG, getString(R.string.common_undo), new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				onUndoSpamChange(view);
			}
		}, new Snackbar.Callback()
		{
			@Override
			public void onDismissed(Snackbar snackbar, int event)
			{
				super.onDismissed(snackbar, event);
				if (event != DISMISS_EVENT_ACTION)
				{
					new TicketActionUpdater(FeedsFragment.this).markAsSpam(fdkOrCaseId, portalId, isSpamAction, previousState);
				}
			}
		});

	}


	/**
	 * Creates a FeedsLoader for any id, and the id decides what loadInBackground fetches. The
	 * fragment is passed as the error listener, and feedsLoader is kept so onDetach can detach it.
	 */
	@Override
	public Loader onCreateLoader(int id, Bundle args)
	{

		isLoaderRunning = true;
		runningLoaderId = id;
		feedsLoader = new FeedsLoader(hostActivity, portalId, departmentId, id, this);
		return feedsLoader;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data)
	{
		handleLoadFinished(loader, (Cursor) data);
	}

	/**
	 * Ids 31 and 33 are network loads: an empty or null result shows the empty state, and the
	 * spinner stops either way. Id 32 is the local read: an empty result while online keeps the
	 * list progress visible, since loader 31 may still fill the table, and offline shows the empty
	 * state.
	 */
	public void handleLoadFinished(Loader loader, Cursor c)
	{


		isLoaderRunning = false;

		switch (loader.getId())
		{
			case 31:
			case 33:
				if (c == null || c.getCount() == 0)
				{
					showNoRecords();
				}
				swipeRefreshLayout.announceForAccessibility(getString(R.string.talkback_syncing_completed, getString(R.string.title_feeds)));
				swipeRefreshLayout.setRefreshing(false);
				break;
			case 32:
				if (c == null || c.getCount() == 0)
				{
					if (AppUtils.isNetworkConnected())
					{
						rootView.findViewById(R.id.list_progress).setVisibility(View.VISIBLE);
					}
					else
					{
						showNoRecords();

					}
				}
				break;
			default:
				break;

		}

		// The cursor is stored and swapped in for every id, including empty and null results.
		feedsCursor = c;

		feedsAdapter.swapCursor(c);


		// With the load-more preference off, paging is disabled and the adapter's loading state is
		// reset after each load.
		if (!AppUtils.isPrefEnabled("is_Load_More_Feed_Available"))
		{
			feedsAdapter.setLoadMoreEnabled(false);
			feedsAdapter.updateLoadState();
		}

		// A non-empty result undoes showNoRecords, showing the list and hiding the list progress.
		if (c != null && c.getCount() > 0)
		{
			rootView.findViewById(R.id.no_records_layout).setVisibility(View.GONE);
			swipeRefreshLayout.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.feeds_list).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
		}

	}

	@Override
	public void onLoaderReset(Loader loader)
	{
		feedsCursor = null;
		feedsAdapter.swapCursor(null);
		feedsLoader = null;
	}

	/**
	 * Shows the empty-state layout and hides the list and both progress indicators;
	 * handleLoadFinished reverses this when rows arrive.
	 */
	public void showNoRecords()
	{
		((MaterialProgressBar) rootView.findViewById(R.id.list_progress_bar)).stopProgress();
		rootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
		swipeRefreshLayout.setVisibility(View.GONE);
		rootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
		rootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
	}

	@Override
	public void showMessage(int res)
	{
		if (rootView != null)
		{
			AppUtils.showSnackbar(rootView, getString(res), Snackbar.LENGTH_SHORT);
		}
	}

	@Override
	public void onCommentClick(int position)
	{
		if (getActivity()!= null)
		((CustomViewActivity)getActivity()).setMainContentAccessibility(false);

		feedsCursor.moveToPosition(position);
		final String type = feedsCursor.getString(feedsCursor.getColumnIndex("FEEDTYPE"));
		String title = feedsCursor.getString(feedsCursor.getColumnIndex("FEEDTITLE"));
		title = getDepartmentFromTitle(title);
		if (SessionPrefs.INSTANCE.isZeroIdString(departmentId))
		{
			listener.openFeed(feedsCursor.getString(feedsCursor.getColumnIndex("FDK")), portalId, feedsCursor.getString(feedsCursor.getColumnIndex("FEED_DEPARTMENT_ID")), title, feedsCursor.getString(feedsCursor.getColumnIndex("TASK_ID")), FeedTextFormatter.identity(type), 30);
		}
		else
		{
			listener.openFeed(feedsCursor.getString(feedsCursor.getColumnIndex("FDK")), portalId, departmentId, title, feedsCursor.getString(feedsCursor.getColumnIndex("TASK_ID")), FeedTextFormatter.identity(type), 30);
		}
	}

	@Override
	public void onCommentCountClick(int position, View view)
	{

		feedsCursor.moveToPosition(position);
		if (getActivity()!= null)
			((CustomViewActivity)getActivity()).setMainContentAccessibility(false);

		final String type = feedsCursor.getString(feedsCursor.getColumnIndex("FEEDTYPE"));

		final Bundle bundle = new Bundle();

		bundle.putString("portalid", portalId);
		if (SessionPrefs.INSTANCE.isZeroIdString(departmentId))
		{

			bundle.putString("departmentid", feedsCursor.getString(feedsCursor.getColumnIndex("FEED_DEPARTMENT_ID")));
			bundle.putString("department", getDepartmentFromTitle(feedsCursor.getString(feedsCursor.getColumnIndex("FEEDTITLE"))));
		}
		else
		{
			bundle.putString("departmentid", departmentId);
			bundle.putString("department", departmentName);
		}

		final Cursor cursor = FeedTextFormatter.queryPortalDepartmentCursor(portalId, departmentId);
		if (cursor != null && cursor.getCount() > 0)
		{
			bundle.putString("VIEWKEY", AppUtils.getViewKey(cursor, portalId, departmentId));
		}
		else
		{
			bundle.putString("VIEWKEY", "");
		}
		if (cursor != null)
		{
			cursor.close();
		}

		bundle.putString("FDK", feedsCursor.getString(feedsCursor.getColumnIndex("FDK")));
		bundle.putString("SEQKEY", feedsCursor.getString(feedsCursor.getColumnIndex("SEQKEY")));
		bundle.putString("fromactivity", "feeds");
		bundle.putString("type", FeedTextFormatter.identity(type));

		if (type.equals("Task"))
		{
			Analytics.trackEvent(886);
		}
		else if (type.equals("Event"))
		{
			Analytics.trackEvent(887);
		}
		else if (type.equals("Call"))
		{
			Analytics.trackEvent(1576);
		}

		bundle.putBoolean("isAnimationNeeded", true);
		// findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
		// path requires the tapped row to be on screen.
		FeedListAdapter.FeedViewHolder feadHolder = (FeedListAdapter.FeedViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
		bundle.putString("activityId", feedsCursor.getString(feedsCursor.getColumnIndex("TASK_ID")));

		int[] location = new int[2];
		View v = feadHolder.itemView.findViewById(R.id.initial_operation_layout);
        v.getLocationOnScreen(location);
        View v2 = feadHolder.itemView.findViewById(R.id.more_info);
        // The dimension starts 10dp above the operation layout, and its height covers that layout,
        // the more-info view and the 10dp gap; e.g. heights 120 and 40 with a 30px gap give 190.
        int spaceHeight = AppUtils.dpToPx(10.0F);
        ViewDimension dim = new ViewDimension(location[0], location[1] - spaceHeight, 0, 0, v.getWidth(), v.getHeight() + v2.getHeight() + spaceHeight);
        bundle.putParcelable("dimension", dim);

        listener.openStatusDetails(bundle);
	}

	@Override
	public void onLinkClick(final String zuid, final String agentName)
	{
		if (AgentCache.instance.getCurrentUserZuid().equals(zuid))
		{
			openAgentDetails(zuid, portalId, agentName);
			return;
		}

		OrgPermissionCache.getOrgPermissions(String.valueOf(portalId), new AbstractProgressCallback()
		{
			@Override
			public void onResult(Object result)
			{
				OrgLevelPreferences prefs = (OrgLevelPreferences) result;
				if (prefs == null || prefs.getProfilePermissions() == null)
				{
					return;
				}

				if (prefs.getProfilePermissions().hasAgentViewPermission() || prefs.getProfilePermissions().hasAgentOverviewPermission())
				{
					openAgentDetails(zuid, portalId, agentName);
				}
				else
				{
					AppUtils.showSnackbar(rootView, getString(R.string.permission_denied_agent_overview), Snackbar.LENGTH_LONG);
				}
			}
		});


	}

	public void openAgentDetails(String zuid, String orgId, String name)
	{
		Analytics.trackEvent(2113);
		Intent agentDetailsIntent = new Intent(getContext(), AgentDetailsActivity.class);
		agentDetailsIntent.putExtra("zuid", String.valueOf(zuid));
		agentDetailsIntent.putExtra("orgId", portalId);
		agentDetailsIntent.putExtra("departmentid", String.valueOf(SessionPrefs.INSTANCE.getRequestDepartmentIdLong()));
		agentDetailsIntent.putExtra("name",name);
		getContext().startActivity(agentDetailsIntent);
	}

	@Override
	public void onCaseReload(String caseId)
	{

	}

	@Override
	public void onTicketUpdated(String caseId)
	{

	}

	@Override
	public void onAgentUpdated(String agentId, String agentName)
	{
		if (rootView != null)
		{
			AgentCache cacheInstance = AgentCache.instance;
			String message = cacheInstance.buildAssignmentLabel(hostActivity, agentId, agentName, false);
			AppUtils.showSnackbar(rootView, message, Snackbar.LENGTH_SHORT);
		}
	}

	public void showMoveSnackbar(int position,String caseId,android.content.Intent undoIntent)
	{
		AppUtils.showSnackbarWithAction(rootView, getString(R.string.action_ticket_moved), Snackbar.LENGTH_LONG, getString(R.string.common_undo), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onUndoMove(v);
			}
		}, new Snackbar.Callback()
		{
			@Override
			public void onDismissed(Snackbar snackbar, int event)
			{
				super.onDismissed(snackbar, event);
				if (event != DISMISS_EVENT_ACTION)
				{
					TicketListHelper.trackTicketPosition(undoIntent,position,portalId,departmentId);
				}
			}
		});

	}

	@Override
	public void onFailure(APIException e)
	{

		com.zoho.support.util.ApiErrorUtils.handleApiError(rootView,e,getActivity());
	}

	@Override
	public void onStatusCode(int code)
	{
		ApiErrorUtils.showNoNetworkError(rootView, code);
	}

	/**
	 * Host contract; openTicketDetails is the one method it adds to the inherited action and
	 * notification callbacks.
	 */
	public interface OnFragmentInteractionListener extends ActionCallback, NotificationFragment.NotificationActions
	{
		void openTicketDetails(String portal, String department, String ticketId, String source, String viewId);
	}

	@Override
	protected void onNavigationClick(View view)
	{
	}


}
