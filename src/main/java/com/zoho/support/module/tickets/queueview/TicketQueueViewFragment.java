/*
 * Shows a department's ticket queues as side-by-side columns, one per slot, each backed by a child
 * list fragment. onActivityCreated restarts a loader that downloads the slot list for the current
 * mode (4, 5 or 7) when online, then queries the locally stored slots. onLoadFinished reads each
 * SLOTID, asks the scroll view to add columns, and instantiateFragment attaches one
 * QueueViewListFragment per column under the tag "queue_" plus the slot id. The remaining public
 * methods find a column's child by that tag and forward the call to it. The portal, department,
 * view and mode values come from newInstance arguments and are written back through
 * onSaveInstanceState under the same keys.
 */
package com.zoho.support.module.tickets.queueview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.module.notification.NotificationListFragment;
import com.zoho.support.module.tickets.details.TicketDetailsDataHelper;
import com.zoho.support.module.tickets.list.TicketsListUtil;
import com.zoho.support.network.NetworkHelper;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.tickets.view.TicketFormActivity;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.view.CustomViewActivity;

/**
 * The host context must implement onFabClickCommunicator, or onAttach throws;
 * FeedNotificationCommunicator is optional and only drives the app bar title and up navigation.
 */
public class TicketQueueViewFragment	extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>
 , QueuePageSelectListener {


	public static final String TAG = "QueueView";
	/**
	 * Serves both as the loader id passed to restartLoader and as the requestStatus value the
	 * loader sets when it finds no network, so both uses share the value 1.
	 */
	static final int NO_NETWORK = 1;
	static final int NO_RECORD = 2;
	/**
	 * Request code for the new-ticket form started from the floating action button.
	 */
	static final int OPEN_NEW_REQUEST = 16;
	View mRootView;
	QueueLinearLayout mQueueLinearLayout;
	public QueueScrollView mQueueScrollView ;

	public FloatingActionButton mAddTicketFAB;
	private String mPortalId;
	private String mDepartmentId;
	onFabClickCommunicator mFabListener;
	private String mCustomViewId;
	private String mCustomViewOriginalName;
		/**
		 * Handed to each loader at creation; the loader keeps its own copy, so a value it sets in
		 * the background does not flow back into this field.
		 */
		boolean isCRMIntegrated = false;
	/**
	 * Mode code that picks the download in the loader and the child list mode: 5 is the CRM view,
	 * 7 and 4 are the other two download kinds.
	 */
	private int mFromFragment;
	int requestStatus;
	/**
	 * Set only when the fragment is rebuilt from saved state, and passed to every child column as
	 * its already-existing flag.
	 */
	boolean isFromOrientationChange;
        NotificationListFragment.FeedNotificationCommunicator mListener;
	Activity mActivity;
	/**
	 * The keys written here must match those read in onCreate and written in onSaveInstanceState,
	 * because onCreate reads either source with the same names.
	 */
	public static TicketQueueViewFragment newInstance(String portalId,String departmentId,String customViewId,String customVieworiginalName ,int fromFragment){
		Bundle bundle=new Bundle();
		bundle.putString("portalid", portalId);
		bundle.putString("departmentid", departmentId);
		bundle.putString("CustomViewId",customViewId);
		bundle.putString("CustomViewOriginalName",customVieworiginalName);
		bundle.putInt("fromactivity",fromFragment);
		TicketQueueViewFragment fragment=new TicketQueueViewFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
                if (context instanceof NotificationListFragment.FeedNotificationCommunicator) {
                  mListener = (NotificationListFragment.FeedNotificationCommunicator) context;
                }
		if (context instanceof onFabClickCommunicator) {
			mFabListener = (onFabClickCommunicator) context;
		} else {
			// Failing at attach time stops the fragment before any view or loader is created for a
			// host that cannot receive the callback.
			throw new RuntimeException(context.toString()
					+ " must implement onFabClickCommunicator");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=getArguments();
		// On first creation the values come from the arguments; on recreation they come from the
		// saved state, which also marks the fragment as rebuilt.
		if(savedInstanceState==null){
			if (bundle != null) {
				mPortalId =	bundle.getString("portalid");
				mDepartmentId = bundle.getString("departmentid");
				mCustomViewId = bundle.getString("CustomViewId");
				mFromFragment =	bundle.getInt("fromactivity");
				mCustomViewOriginalName = bundle.getString("CustomViewOriginalName");
			}

		}else{
			mPortalId =	savedInstanceState.getString("portalid");
			mDepartmentId = savedInstanceState.getString("departmentid");
			mCustomViewId = savedInstanceState.getString("CustomViewId");
			mFromFragment =	savedInstanceState.getInt("fromactivity");
			mCustomViewOriginalName = savedInstanceState.getString("CustomViewOriginalName");
			isFromOrientationChange=true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.ticket_queue_view_fragment, container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here rather than in onCreate because getView returns the inflated
		// layout only after onCreateView has run.
		mRootView = getView();
		mActivity = getActivity();
		mQueueScrollView =
		 (QueueScrollView) mRootView.findViewById(R.id.queue_scroll_view);
		// Page selection in the scroll view calls back into onPageSelected, which brings the
		// floating action button back to full size.
		mQueueScrollView.setOnPageSelectListener(this);
		mQueueLinearLayout =
		 (QueueLinearLayout) mRootView.findViewById(R.id.queue_view_linear_layout);
		mAddTicketFAB = (FloatingActionButton) mRootView
		 .findViewById(R.id.queue_view_fab);
		// Opens the ticket form with the current portal and department plus the department name
		// held in shared preferences; the transition override must follow the start call to apply
		// to it.
		mAddTicketFAB.setOnClickListener(view->{
            Intent intent = new Intent(mActivity,TicketFormActivity.class);
			intent.putExtra("orgId", mPortalId);
			intent.putExtra("departmentId", mDepartmentId);
            intent.putExtra("department", AppUtil.getSharedPreferences("requestDepartmentName"));
            startActivityForResult(intent, OPEN_NEW_REQUEST);
            mActivity.overridePendingTransition(R.anim.activity_open_translate,
                    R.anim.activity_close_scale);
        });

		RelativeLayout mEmptyView = (RelativeLayout) mRootView
		 .findViewById(R.id.refresh_layout);
		// Tapping the empty state retries only when online: it shows the progress views, hides the
		// refresh text and restarts the same loader; offline it only shows a snackbar.
		mEmptyView.setOnClickListener(view -> {
          if (AppUtil.isNetworkConnectionAvailable()) {
              mRootView.findViewById(R.id.listProgress).setVisibility(View.VISIBLE);
              mRootView.findViewById(R.id.empty_refresh_text).setVisibility(View.GONE);
              mRootView.findViewById(R.id.no_records_progress).setVisibility(View.VISIBLE);
              // restartLoader discards the previous loader and its result, so a new download runs;
              // initLoader would hand back the cached cursor instead.
              getLoaderManager().restartLoader(NO_NETWORK, null, TicketQueueViewFragment.this);
          } else {
              AppUtil.showStatusSnackBar(mRootView, getResources().getString(R.string.common_no_network_connection), Snackbar.LENGTH_SHORT);
          }
        });

		mRootView.findViewById(R.id.listProgress).setVisibility(View.VISIBLE);
		// Restarting even on recreation means a rotation also triggers a fresh download rather
		// than reusing the last result.
		getLoaderManager().restartLoader(NO_NETWORK, null, this);
			String currentSelectedFPName = AppUtil.getSharedPreferences("current_Selected_CustomDisplay_Name");
			// The stored title is pushed to the app bar only after recreation, when a listener is
			// attached and a name was saved.
			if ( savedInstanceState != null && currentSelectedFPName != null && mListener != null){
				mListener.updateAppBarTitle(currentSelectedFPName);
			}
	}

	@Override
	public void onResume() {
		// The snackbar root is set while resumed and cleared in onPause, so the shared network
		// helper does not keep this view after the fragment leaves the screen.
		NetworkHelper.getInstance().setSnackbarRootView(mRootView);
		super.onResume();
	}

	@Override
        public void onSaveInstanceState(Bundle outState) {
          super.onSaveInstanceState(outState);
          outState.putString("portalid",	mPortalId);
          outState.putString("departmentid", mDepartmentId);
          outState.putString("CustomViewId", mCustomViewId);
          outState.putInt("fromactivity", mFromFragment);
          outState.putString("CustomViewOriginalName", mCustomViewOriginalName);

        }

	@Override
	public void onPause() {
		super.onPause();
		NetworkHelper.getInstance().setSnackbarRootView(null);
	}

	@Override
	public void onDetach() {
		super.onDetach();
                mListener = null;
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing the menu hides every item the host contributed while the queue view is shown.
		menu.clear();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuId = item.getItemId();
		// Home is consumed here even when no listener is attached, so the default up handling
		// never runs for this fragment.
		if (menuId == android.R.id.home) {
                    if (mListener != null) {
                        mListener.onUpNavigationPressed();
                    }
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public interface onFabClickCommunicator {
		void onFabClickFromQueueView();
	}
	@Override
	public void onPageSelected(int position) {
		// Both branches run the same 100 ms scale-to-1 animation; the hidden branch first makes
		// the button visible so the animation can be seen.
		if(mAddTicketFAB.getVisibility() == View.GONE){

			mAddTicketFAB.setVisibility(View.VISIBLE);
			mAddTicketFAB.animate().scaleX(1f).scaleY(1f).setDuration(100).setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter(){
				@Override
				public void onAnimationEnd(Animator animation) {
					mAddTicketFAB.setVisibility(View.VISIBLE);
				}
			});

		}else{
			mAddTicketFAB.animate().scaleX(1f).scaleY(1f).setDuration(100).setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter(){
				@Override
				public void onAnimationEnd(Animator animation) {
					mAddTicketFAB.setVisibility(View.VISIBLE);
				}
			});
		}



	}

	@Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
          // Each loader takes a snapshot of the fragment's mode, status and ids when it is
          // created, so later field changes only apply after a restart.
          return new QueueViewSlotDownloadTask(
           mActivity, isCRMIntegrated,
           mFromFragment, requestStatus, mPortalId, mDepartmentId);
        }

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		boolean isType7 = false;
		QueueViewSlotDownloadTask task =
		 (QueueViewSlotDownloadTask)loader;
		// Error path: progress is hidden and the empty layout shows either the no-slots text (code
		// 204) or the error message taken from the download result.
		if (task.mIsError) {

			mRootView.findViewById(R.id.listProgress).setVisibility(View.GONE);
			mRootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.empty_refresh_text).setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
			if(task.code == 204){
				((TextView)mRootView.findViewById(R.id.empty_type_text)).setText(R.string.common_no_slots_available);
			}else {
				((TextView) mRootView.findViewById(R.id.empty_type_text)).setText(task.mErrorMessage);
			}
		}else {
			// A delivered cursor may already have been walked to its end; moving back to -1 makes
			// the loop below start again from the first row.
			if (cursor != null && cursor.getCount() > 0) {
                  if (cursor.isAfterLast()) {
                    cursor.moveToPosition(-1);
                  }
                  mQueueScrollView.setVisibility(View.VISIBLE);
                  mRootView.findViewById(R.id.listProgress).setVisibility(View.GONE);
                  mRootView.findViewById(R.id.no_records_layout).setVisibility(View.GONE);
                  // One entry per row; with three stored slots the array holds three ids in cursor
                  // order, and that order becomes the column order.
                  String[] slotId = new String[cursor.getCount()];
                  int i = 0;

                  while (cursor.moveToNext()) {
                    slotId[i] = cursor.getString(cursor.getColumnIndex("SLOTID"));
                    i++;
                  }
                  // The local flags are derived only from the mode: 5 sets the CRM flag, 7 sets
                  // the type 7 flag, and 4 leaves both false.
                  boolean isCRmIntegrated = false;
                  if (mFromFragment == 5) {
                    isCRmIntegrated = true;
                  }
                  if (mFromFragment == 7) {
                    isType7 = true;
                  }
                  // Columns are added before instantiateFragment because it loops over the
                  // children of mQueueLinearLayout and places each child fragment into the
                  // container with id i + 1.
                  mQueueScrollView.addQueueColumn(slotId.length, slotId, mActivity, isCRmIntegrated, isType7);
                  // Child fragments are committed only when the host reports that commits are
                  // allowed; the cast requires the host to be a CustomViewActivity.
                  if (getActivity() != null && ((CustomViewActivity) getActivity()).allowFragmentCommit())
                    instantiateFragment(slotId, isCRmIntegrated, isType7,
                     isFromOrientationChange);


                  // Rows were found but the loader was offline, so the columns show stored data
                  // and a snackbar says the sync did not run.
                  if (task.requestStatus == NO_NETWORK) {
                    Snackbar.make(mRootView, AppConstants.appContext
                     .getResources().getString(R.string.common_unable_to_sync_no_network), Snackbar.LENGTH_SHORT)
                     .show();
                  }
            } else if (task.requestStatus == NO_NETWORK) {
              // Offline with no stored rows: the empty layout and a snackbar both report that the
              // sync could not run.
              mRootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
              ((TextView) mRootView.findViewById(R.id.empty_type_text)).setText(R.string.common_unable_to_sync_no_network);
              Snackbar.make(mRootView, AppConstants.appContext.getResources().getString(R.string.common_unable_to_sync_no_network), Snackbar.LENGTH_SHORT)
               .show();
            } else {

              // In the CRM mode this branch reads the fragment's own flag, so the not-integrated
              // message appears whenever no CRM slots are stored.
              if (5 == mFromFragment && !isCRMIntegrated) {
                mQueueScrollView.setVisibility(View.GONE);
                mRootView.findViewById(R.id.listProgress).setVisibility(View.GONE);
                mRootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.empty_refresh_text).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
                ((TextView) mRootView.findViewById(R.id.empty_type_text)).setText(getString(R.string.crm_queueview_not_integrated));
              } else {
                // Any other empty result shows the no-slots message with the tap-to-refresh text.
                mRootView.findViewById(R.id.listProgress).setVisibility(View.GONE);
                mRootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
                ((TextView) mRootView.findViewById(R.id.empty_type_text)).setText(R.string.common_no_slots_available);
                mRootView.findViewById(R.id.empty_refresh_text).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);

              }
            }
          }

	}

        /**
         * The fragment holds no reference to the cursor outside onLoadFinished, so nothing is
         * released here.
         */
        @Override
        public void onLoaderReset(Loader loader) {

        }

        /**
         * Runs the network download and then a local query on a background thread; the error flag,
         * message, code and status are plain fields read by onLoadFinished after delivery.
         */
        public static class QueueViewSlotDownloadTask extends CursorLoader {
          boolean mIsError;
          int requestStatus;
          boolean isCRMIntegrated = false;
          int mFromFragment;
          String mPortalId;
          String mDepartmentId;
          String mErrorMessage;
          /**
           * Status taken from the download result bundle; onLoadFinished compares it with 204 to
           * choose the message.
           */
          int code;

          public QueueViewSlotDownloadTask(Context context, boolean isCRm,
                                           int FragmentId, int requestStatus,
                                           String portalId, String departmentId) {
            super(context);
            isCRMIntegrated = isCRm;
            mFromFragment = FragmentId;
            this.requestStatus = requestStatus;
            this.mPortalId = portalId;
            this.mDepartmentId = departmentId;
          }

          @Override
          public Cursor loadInBackground() {
			Bundle data = null;
            // Reset on every run so only an integration confirmed during this load sets it.
            isCRMIntegrated = false;

            // Offline, no download is attempted and requestStatus becomes NO_NETWORK, but the
            // stored slots are still queried and returned.
            if (AppUtil.isNetworkConnectionAvailable(AppConstants.appContext)) {
              switch (mFromFragment) {
                case 4:
                  // Mode 4 download; when the result bundle reports an error, the message and code
                  // are copied into the fields checked in onLoadFinished.
                  data = TicketsListUtil.downloadQueueSlotList(AppUtil.getURL(297), mPortalId, mDepartmentId, false, false);
                  if (data != null && data.getBoolean("isError")) {
                    mIsError = true;
                    mErrorMessage = data.getString("error");
                    code = data.getInt("4832");
                  }

                  break;
                case 5:
                  // Mode 5 first checks the CRM integration and downloads the CRM slot list only
                  // when it is confirmed; the download result is not inspected for errors.
                  Bundle data1 = TicketsListUtil.checkCRMIntegration(mPortalId, mDepartmentId);
                  if (data1 != null && data1.getBoolean("isCrmIntegrated", false)) {
                    TicketsListUtil.downloadQueueSlotList(AppUtil.getURL(307), mPortalId, mDepartmentId, true, false);
                    isCRMIntegrated = true;
                  }
                  break;
                case 7:
                  // Mode 7 uses its own URL and passes true as the last flag; error handling
                  // matches mode 4.
                  data = TicketsListUtil.downloadQueueSlotList(AppUtil.getURL(358), mPortalId, mDepartmentId, false, true);
                  if (data != null && data.getBoolean("isError")) {
                    mIsError = true;
                    mErrorMessage = data.getString("error");
                    code = data.getInt("4832");
                  }
                  break;

                default:
                  break;
              }
            } else {
              requestStatus = NO_NETWORK;
            }

            // read the stored slots of this department and portal
            String Selection = "DEPARTMENTID= " + mDepartmentId + " AND PORTALID = " + mPortalId;
            // CRM slots and other slots share one table and are split by ISCRMVIEW; for department
            // 12, portal 34 and mode 4 the selection becomes "DEPARTMENTID= 12 AND PORTALID = 34
            // AND ISCRMVIEW = 0".
            if (mFromFragment == 5) {
              Selection = Selection + " AND ISCRMVIEW = 1";
            } else {
              Selection = Selection + " AND ISCRMVIEW = 0";
            }
            // A null projection returns every column, including the SLOTID column read in
            // onLoadFinished.
            Cursor cursor = AppConstants.appContext.getContentResolver().query(
             ZohoSupportContract.SupportQueueSlotDataEntity.CONTENT_URI, null, Selection, null, null);
            // Notifies observers of the request data URI after every load, so lists watching
            // tickets re-query once the slots have been refreshed.
            AppConstants.appContext.getContentResolver().notifyChange(
             ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI, null);
            return cursor;
          }
        }

	/**
	 * Adds one child list fragment per column in a single transaction, tagged "queue_" plus the
	 * slot id; the CRM flag wins over the type 7 flag when choosing the child mode, and slotId
	 * must have at least as many entries as there are columns.
	 */
	public void instantiateFragment(String[] slotId, boolean isCRMViewLoader, boolean isType7,
	                                boolean isAlreadyFragmentExisit){
		FragmentTransaction ft = getChildFragmentManager()
		 .beginTransaction();
		for (int i = 0; i < mQueueLinearLayout.getChildCount(); i++) {
			mQueueLinearLayout.findViewById(i);
			QueueViewListFragment list;
			int fromFragmentType;
			if(isCRMViewLoader){
				fromFragmentType = 5;
			}else if(isType7){
				fromFragmentType = 7;
			}else{
				fromFragmentType = 4;
			}
			list = QueueViewListFragment.newInstance(
			 mPortalId, mDepartmentId, mCustomViewId,
			 mCustomViewOriginalName, slotId[i], fromFragmentType, isAlreadyFragmentExisit);

			// Each column's list reports to the shared scroll view through the multi-scroll
			// listener.
			list.setMultiScrollListener(mQueueScrollView);
			ft.add(i + 1, list, "queue_" + slotId[i]);


		}
		// One commit for all columns means they are attached together after the loop.
		ft.commit();

	}

	/**
	 * The column for slotId must already have been attached by instantiateFragment, because the
	 * lookup result is used directly.
	 */
	public void loadMoreTicketsAndGetNewCursor(String slotId) {
		QueueViewListFragment list;
		FragmentManager fm = getChildFragmentManager();
		list = (QueueViewListFragment)fm.findFragmentByTag(
		 "queue_"+slotId);
		list.loadMoreTicketsAndGetNewCursor();

	}

	public void onDeleteMenuItemClick(
	 TicketDetailsDataHelper dataHelper,int caseposition, String ticketID, String slotId) {
		QueueViewListFragment list;
		FragmentManager fm = getChildFragmentManager();
		list = (QueueViewListFragment)fm.findFragmentByTag("queue_"+slotId);
		list.onDeleteMenuItemClick(dataHelper,caseposition,ticketID,slotId);
	}

	public void onMoveMenuItemClick(int caseposition, String ticketID,Intent intent,String slotId) {
		QueueViewListFragment list;
		FragmentManager fm = getChildFragmentManager();
		list = (QueueViewListFragment)fm.findFragmentByTag("queue_"+slotId);
		list.onMoveMenuItemClick(mRootView,caseposition,ticketID,intent,slotId);
	}

	public void refreshQueueData(String ticketID, String slotId, boolean isLoadCurrent, boolean isLoadTeam) {
		QueueViewListFragment list;
		FragmentManager fm = getChildFragmentManager();
		list = (QueueViewListFragment)fm.findFragmentByTag(
		 "queue_"+slotId);
		// A refresh happens only when the mode matches the flag: mode 7 with isLoadTeam or mode 4
		// with isLoadCurrent; the CRM mode is never refreshed from here.
		if(mFromFragment == 7 && isLoadTeam) {
          list.refreshCurrentQueue(mRootView, ticketID, slotId);
        }else if(mFromFragment == 4 && isLoadCurrent){
          list.refreshCurrentQueue(mRootView, ticketID, slotId);
        }

	}

	public void onMarkSpam(String ticketID,	String caseID, String slotId,boolean haveCrm) {
		QueueViewListFragment list;
		FragmentManager fm = getChildFragmentManager();
		list = (QueueViewListFragment)fm.findFragmentByTag(
		 "queue_"+slotId);
		list.onMarkSpam(mRootView,ticketID,caseID, haveCrm);
	}

	public void setNotInCaseId(String caseId,String slotId) {
		QueueViewListFragment list;
		FragmentManager fm = getChildFragmentManager();
		list = (QueueViewListFragment)fm.findFragmentByTag("queue_"+slotId);
		list.setNotInCaseId(caseId);
	}
	public void resetCaseIdInLoader(String slotId) {
		QueueViewListFragment list;
		FragmentManager fm = getChildFragmentManager();
		list = (QueueViewListFragment)fm.findFragmentByTag("queue_"+slotId);
		// This lookup alone tolerates a missing column and then does nothing.
		if(list != null)
			list.restartLoader();

	}

	public boolean isCRMQueue() {
		return mFromFragment == 5;
	}


	/**
	 * Removes the column whose view carries the slot name as its tag; the empty message appears
	 * only if a view was actually removed and no columns remain.
	 */
	public void removeEmptySlots(String slotName) {
		View detach = mQueueScrollView.findViewWithTag(slotName);
		mQueueLinearLayout.removeView(detach);
		if (mQueueLinearLayout.getChildCount() == 0 && detach != null){
			mRootView.findViewById(R.id.listProgress).setVisibility(View.GONE);
			mRootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
			((TextView)mRootView.findViewById(R.id.empty_type_text)).setText(R.string.queue_slots_empty);
			mRootView.findViewById(R.id.empty_refresh_text).setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
		}
	}


	/**
	 * Rebuilds the title from the original text stored in the title's tag, so repeated calls never
	 * stack counts; a count of 50 gives "Name (50+)", 23 gives "Name (23)", and zero or less
	 * leaves the title as it is.
	 */
	public void updateCountOfTickets(String slotName,int ticketCount) {
		View column = mQueueScrollView.findViewWithTag(slotName);
		if(column != null && ticketCount>0 ){
			TextView slotTitle = column.findViewById(R.id.slot_title);
			if(slotTitle.getTag() != null){
				String originalText = slotTitle.getTag().toString();
				StringBuffer buffer = new StringBuffer(originalText);
				if(ticketCount%25 == 0 ){
					buffer.append(" ("+ticketCount+"+)");
				}else{
					buffer.append(" ("+ticketCount+")");
				}
				slotTitle.setText(buffer);
			}
		}

	}

}
