/*
 * Shows a swipeable ViewPager of ticket detail pages and animates it growing out of the tapped
 * list row on open and shrinking back into that row on close. The source string stored under
 * "from" picks the factory that filled the arguments, the loader that onCreateLoader builds, and
 * whether the pager is built before the open animation or only after the first load finishes.
 * Options menu actions, the floating reply button, timer callbacks, activity results and
 * network-restore events all go to whichever TicketDetailsFragment is current. The host activity
 * supplies the cursor, per-row list data and load-more through
 * TicketDetailsPagerFragmentCommunicator, and receives delete, move, spam and navigation requests
 * through it.
 */
package com.zoho.support.module.tickets.details;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.ZAnalyticsUtil;
import com.zoho.support.BaseSupportActivity;
import com.zoho.support.base.DeskTaskExecutor;
import com.zoho.support.model.TicketIds;
import com.zoho.support.model.TicketsListItemData;
import com.zoho.support.model.TicketsListItemDimension;
import com.zoho.support.module.comments.AddOrEditCommentActivity;
import com.zoho.support.module.tickets.list.TicketsListUtil;
import com.zoho.support.module.tickets.list.TicketsSearchableActivity;
import com.zoho.support.network.APIException;
import com.zoho.support.network.NetworkHelper;
import com.zoho.support.timeentry.view.TimerListener;
import com.zoho.support.timeentry.view.UserInactivityListener;
import com.zoho.support.util.APIErrorHandler;
import com.zoho.support.util.AnimationUtil;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.DeskPreferenceManager;
import com.zoho.support.util.NetworkChangeReceiver;
import com.zoho.support.util.TempTicketListLoader;
import com.zoho.support.util.TicketUtility;
import com.zoho.support.util.Utilities;
import com.zoho.evvevel.resources.FontManager;

/**
 * Besides the loader callbacks, the fragment takes keyboard show and hide events from
 * BaseSupportActivity, timer and user-inactivity events, and loader error reports. Each is handled
 * here or passed to the current page.
 */
public class TicketDetailsPagerFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, BaseSupportActivity.KeyboardListener, TimerListener, UserInactivityListener, TempTicketListLoader.TempTicketListErrorListener {

    /**
     * Argument keys shared by the factories and onCreate. Several other keys ("type", "info",
     * "slotid", "queryString", "notInCaseId", "typeOfQueue", "isNotificationDetails",
     * "CURRENT_THREAD_POSITION") are written as literals on both sides, so a rename has to change
     * the factory and onCreate together.
     */
    private static final String TICKETS_LIST_ITEM_DATA = "ticketsListItemData";
    private static final String DEPARTMENT_ID          = "departmentid";
    private static final String TICKET_LIST_ITEM_DIMENSION = "ticketsListItemDimension";
    private static final String PORTAL_ID = "portalid";
    private static final String FROM_FRAGMENT = "from";
    private static final String CUSTOM_VIEW_ID               = "customViewId";
    private static final String CUSTOM_VIEW_ORIGINAL_NAME   = "customViewOriginalName";
    private static final String CASE_ID    = "caseid";
    private static final String FDK           = "fdk";
    public  static final String TAG                = "TicketDetailsPagerFragment_Tag";
    /**
     * Id of the single loader this fragment runs. It is restarted in onActivityCreated, or after
     * the queue-view open animation, and destroyed in onDetach.
     */
    public static final int TEMP_TICKET_LIST_LOADER = 98;
    /**
     * Static, so it is shared by every instance. It becomes true when the current page reports
     * ready or when the first page is selected, and onDetach resets it to false so the next
     * instance starts clear.
     */
    public static boolean hasOpenAnimationCompleted;

    /**
     * The page on screen. Menu items, the FAB, the timer, inactivity events and activity results
     * are routed to it. It stays null until initFirstFragment's posted task or the first
     * onPageSelected assigns it, so every user checks for null.
     */
    TicketDetailsFragment mCurrentConversationFragment;
    /**
     * isFirstTime lets onLoadFinished handle only the first non-empty cursor as the initial load.
     * isAfterOrientationChange is set when onCreate receives saved state, which means the pager
     * was not built in onActivityCreated.
     */
    boolean isFirstTime = true, isAfterOrientationChange = false;

    /**
     * Bound only when the time-tracking preference turns the timer item on. The timer callbacks
     * check these for null before using them.
     */
    ProgressBar timerProgressbar;
    ImageView timerView;

    private TicketDetailsPagerFragmentCommunicator mListener;
    private Activity mActivity;
    private ViewPager mViewPager;
    private FloatingActionButton mFab;
    /**
     * mTicketPositionOffset is the current position minus the opened position. The close
     * animations move the target down by that many row heights: opening at 3 and swiping to 5
     * gives an offset of 2, which adds twice the row height to topDelta.
     */
    private int mInitiallyOpenedTicketPosition, mTicketPositionOffset;
    private int mCurrentTicketPosition;
    private Cursor mTicketListCursor;
    private TicketDetailsViewPagerAdapter mViewPagerAdapter;
    private String  mCustomViewId, mCustomViewOriginalName;
    private View mRootView,mTicketListItem,mAddCommentMenuItemView;
    /**
     * Screen rectangle of the tapped list row, copied from TicketsListItemDimension. They stay 0
     * when no dimension is passed, as with the feed, notification and external-app factories.
     */
    private int mListItemViewLeft, mListItemViewTop, mListItemViewHeight,mListItemViewWidth;
    private DecelerateInterpolator mDecelerateInterpolator = new DecelerateInterpolator();
    /**
     * Set by startCloseAnimation so that a keyboard hiding during the exit does not bring the FAB
     * back.
     */
    private boolean isUserExiting = false;
    /**
     * Handler on a background thread that is handed out through getConversationPrefetchHandler.
     * initHandlerThread creates it and onDestroy quits the thread.
     */
    private Handler mConversationPrefetchHandler;
    private HandlerThread mConversationPrefetchHandlerThread;
    /**
     * True from the moment the host is asked for more rows until the next setTicketsListCursor. It
     * blocks a second load-more request and routes that cursor through the load-more branch.
     */
    private boolean mIsLoadMoreInProgress = false;
    /**
     * Marks that the first page has finished its initial load. onPageSelected uses it so that only
     * the first selection cancels pending work.
     */
    private boolean mHasInitialDataAdded = false;
    /**
     * Views of the dummy list row laid over the pager. initReferences binds them and
     * setDummyListItemSetup2 fills them, so the close animation can shrink into a copy of the
     * original row.
     */
    private TextView mListRecordSubject = null;
    private TextView mListThreadView = null;
    private TextView mListDateView = null;
    private TextView mListContactNameView = null;
    private ImageView mListModeIcon = null;
    private TextView mListStatusView = null;
    private TextView mListCaseOwnerView = null;
    private ImageView mListBlackDotOne = null;
    private ImageView mListBlackDotTwo = null;
    private TicketsListItemData mTicketsListItemData;
    private TextView mListTicketNumber;
    private ImageView mListAgentAssignedIcon;
    /**
     * On reconnect, the error-state helper is told the network is back and the current page
     * refreshes if it had a refresh pending. The receiver is registered in onResume, unregistered
     * in onPause and released in onDestroy.
     */
    private NetworkChangeReceiver mNetworkStateReceiver = new NetworkChangeReceiver(new NetworkChangeReceiver.Listener() {
        @Override
        public void onNetworkRestored() {
            TicketDetailsErrorStateHelper.onNetworkConnected();
            if(mViewPagerAdapter != null) {
                TicketDetailsFragment currentTicketDetailsFragment = (TicketDetailsFragment) mViewPagerAdapter.getActiveFragment(mCurrentTicketPosition);
                if (currentTicketDetailsFragment != null) {
                    currentTicketDetailsFragment.refreshIfPending();
                }
            }
        }

        @Override
        public void onNetworkLost() {

        }

    });
    /**
     * Chooses between reply/forward and send/discard-draft in onPrepareOptionsMenu. setToDraft
     * sets it together with the FAB icon and click listener.
     */
    private boolean mIsInDraftMode = false;
    /**
     * mIsToOpenTicket picks the close item's title, open or close. showOpenClose hides that item
     * entirely. Both are set through setToOpenTicketMenuItem.
     */
    private boolean mIsToOpenTicket = false,showOpenClose=true;
    String mPortalId;
    String mDepartmentId;
    /**
     * Identifiers for the feed, notification and external-app sources. onCreate fills them only
     * for those sources, and onCreateLoader passes them to the loader.
     */
    String mCaseId, mFdk, mInfo, mTypeOfFeed;
    String mSearchString;
    String mContactId;
    /**
     * Queue-view slot id, passed to the loader, to load-more and to the delete, move and spam
     * callbacks.
     */
    public String mSlotId;
    int mTypeOFQueue;
    /**
     * Change flags that the host reads through hasStatusChanged and hasDueDateChanged.
     * mHasStatusChanged is also kept in the saved state.
     */
    boolean mHasStatusChanged, mHasDueDateChanged;
    public String mFromFragment;
    public boolean mIsNotificationDetails;
    public String notInCaseId;

    public TicketDetailsPagerFragment() {
    }


    /**
     * Factory for opening from the ticket list. It stores the row position, the row geometry and
     * the row data for the open and close animations, plus the custom view ids. fromClass goes
     * under "from" and drives the branches in onCreate.
     */
    public static TicketDetailsPagerFragment newInstance(TicketIds ticketTempData, int ticketPosition, TicketsListItemDimension ticketsListItemDimension, TicketsListItemData ticketsListItemData, String fromClass,String inCaseId) {
        TicketDetailsPagerFragment ticketDetailsPagerFragment = new TicketDetailsPagerFragment();
        Bundle args = new Bundle();
        args.putInt("CURRENT_THREAD_POSITION", ticketPosition);
        args.putParcelable(TICKET_LIST_ITEM_DIMENSION, ticketsListItemDimension);
        args.putParcelable(TICKETS_LIST_ITEM_DATA, ticketsListItemData);
        args.putString(CUSTOM_VIEW_ID, ticketTempData.mCustomViewId);
        args.putString(CUSTOM_VIEW_ORIGINAL_NAME, ticketTempData.mCustomViewOriginalName);
        args.putString(PORTAL_ID, ticketTempData.mPortalId);
        args.putString(DEPARTMENT_ID, ticketTempData.mDeptId);
        args.putString(FROM_FRAGMENT, fromClass);
        args.putString("notInCaseId", inCaseId);
        ticketDetailsPagerFragment.setArguments(args);
        return ticketDetailsPagerFragment;
    }


    /**
     * Factory for opening one ticket by case id. The position is 0 and no row geometry is stored,
     * so this entry point shows a spinner and loads instead of animating from a row.
     */
    public static TicketDetailsPagerFragment newInstance(String mPortalId, String mDepartmentId, String mCaseId, String mTypeOfFeed, String mFromfragment) {
        TicketDetailsPagerFragment ticketDetailsPagerFragment = new TicketDetailsPagerFragment();
        Bundle args = new Bundle();
        args.putInt("CURRENT_THREAD_POSITION", 0);
        args.putString(PORTAL_ID, mPortalId);
        args.putString(DEPARTMENT_ID, mDepartmentId);
        args.putString(CASE_ID,mCaseId);
        args.putString(FROM_FRAGMENT, mFromfragment);
        args.putString("type",mTypeOfFeed);
        ticketDetailsPagerFragment.setArguments(args);
        return ticketDetailsPagerFragment;
    }

    /**
     * Notification factory. Beyond the case id it stores the fdk, info and feed-type strings and
     * the clicked flag, which onCreate reads only when the source is "notification".
     */
    public static TicketDetailsPagerFragment newInstanceForNotification(String mPortalId, String mDepartmentId, String mCaseId,String mFdk,String mInfo,String mTypeOfFeed, String mFromFragment,boolean isNotificationClicked) {
        TicketDetailsPagerFragment ticketDetailsPagerFragment = new TicketDetailsPagerFragment();
        Bundle args = new Bundle();
        args.putInt("CURRENT_THREAD_POSITION", 0);
        args.putString(PORTAL_ID, mPortalId);
        args.putString(DEPARTMENT_ID, mDepartmentId);
        args.putString(CASE_ID,mCaseId);
        args.putString(FDK,mFdk);
        args.putString("info",mInfo);
        args.putString(FROM_FRAGMENT, mFromFragment);
        args.putBoolean("isNotificationDetails",isNotificationClicked);
        args.putString("type",mTypeOfFeed);
        ticketDetailsPagerFragment.setArguments(args);
        return ticketDetailsPagerFragment;
    }

    /**
     * Search factory. The query string is stored under "queryString" and later passed to the
     * search loader.
     */
    public static TicketDetailsPagerFragment newInstanceForSearch(TicketIds ticketTempData, int mPosition, TicketsListItemDimension itemDimension, TicketsListItemData ticketsListItemData, String mFromFragment, String mSearchString,String inCaseIdNotIn) {
        TicketDetailsPagerFragment ticketDetailsPagerFragment = new TicketDetailsPagerFragment();
        Bundle args = new Bundle();
        args.putInt("CURRENT_THREAD_POSITION", mPosition);
        args.putString(PORTAL_ID, ticketTempData.mPortalId);
        args.putString(DEPARTMENT_ID, ticketTempData.mDeptId);
        args.putString("queryString",mSearchString);
        args.putParcelable(TICKET_LIST_ITEM_DIMENSION, itemDimension);
        args.putParcelable(TICKETS_LIST_ITEM_DATA, ticketsListItemData);
        args.putString(FROM_FRAGMENT, mFromFragment);
        args.putString("notInCaseId", inCaseIdNotIn);
        ticketDetailsPagerFragment.setArguments(args);
        return ticketDetailsPagerFragment;
    }
    /**
     * Returns the page currently on screen, which may be null before the first page is bound.
     */
    public TicketDetailsFragment getCurrentDetailsFragment()
    {
        return mCurrentConversationFragment;
    }
    /**
     * Queue-view factory. It stores the slot id and queue type, which the queue loader and the
     * load-more call use.
     */
    public static TicketDetailsPagerFragment newInstanceForQueueView(TicketIds ticketIds, int mPosition, TicketsListItemDimension itemDimension, TicketsListItemData ticketsListItemData, String mFromFragment, String mSlotId,int mQueueType,String inCaseIdNot) {
        TicketDetailsPagerFragment ticketDetailsPagerFragment = new TicketDetailsPagerFragment();
        Bundle args = new Bundle();
        args.putInt("CURRENT_THREAD_POSITION", mPosition);
        args.putString(PORTAL_ID, ticketIds.mPortalId);
        args.putString(DEPARTMENT_ID, ticketIds.mDeptId);
        args.putString(CUSTOM_VIEW_ID, ticketIds.mCustomViewId);
        args.putString(CUSTOM_VIEW_ORIGINAL_NAME, ticketIds.mCustomViewOriginalName);
        args.putString("slotid",mSlotId);
        args.putParcelable(TICKET_LIST_ITEM_DIMENSION, itemDimension);
        args.putParcelable(TICKETS_LIST_ITEM_DATA, ticketsListItemData);
        args.putString(FROM_FRAGMENT, mFromFragment);
        args.putInt("typeOfQueue",mQueueType);
        args.putString("notInCaseId", inCaseIdNot);
        ticketDetailsPagerFragment.setArguments(args);
        return ticketDetailsPagerFragment;
    }

    /**
     * Factory for launches from another app. It writes the same keys as the case-id factory, and
     * onCreate treats "EXTERNAL_APP" like "feeds".
     */
    public static TicketDetailsPagerFragment newInstanceForOtherApp(String mPortalId, String mDepartmentId, String mCaseId, String fromFragment, String mType) {
        TicketDetailsPagerFragment ticketDetailsPagerFragment = new TicketDetailsPagerFragment();
        Bundle args = new Bundle();
        args.putInt("CURRENT_THREAD_POSITION", 0);
        args.putString(PORTAL_ID, mPortalId);
        args.putString(DEPARTMENT_ID, mDepartmentId);
        args.putString(CASE_ID,mCaseId);
        args.putString(FROM_FRAGMENT, fromFragment);
        args.putString("type", mType);
        ticketDetailsPagerFragment.setArguments(args);
        return ticketDetailsPagerFragment;
    }

    @Override
    public void onKeyboardShown() {
        // Hiding the FAB keeps it from covering the keyboard while the user types.
        mFab.setVisibility(View.INVISIBLE);
        TicketDetailsErrorStateHelper.clearReference();
    }

    @Override
    public void onKeyboardHidden() {
        // The FAB comes back only if the user is not leaving. show() animates it in and
        // setVisibility undoes the INVISIBLE set in onKeyboardShown.
        if (!isUserExiting) {
            mFab.show();
            mFab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(APIException error) {
        // Loader API errors are reported against the root view, so any message appears inside this
        // fragment.
        APIErrorHandler.handleError(mRootView,error,getActivity());

    }

    @Override
    public void onNetworkError(int errorCode) {

        // Network error codes from the loader are handled the same way, anchored to the root view.
        APIErrorHandler.networkError(mRootView,errorCode);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add-comment screen is started from this fragment with request code 264, so its
        // result arrives here and is handed to the current page.
        if(mCurrentConversationFragment != null)
        {
            mCurrentConversationFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is set only when the host implements the communicator. initReferences and
        // several other paths call it without a null check, so such a host is effectively
        // required.
        if (context instanceof TicketDetailsPagerFragmentCommunicator) {
            mListener = (TicketDetailsPagerFragmentCommunicator) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments written by whichever factory was used. Keys that a factory did not
        // write come back as null, 0 or false.
        Bundle args = getArguments();
        if (args != null) {
            mInitiallyOpenedTicketPosition = args.getInt("CURRENT_THREAD_POSITION");
            TicketsListItemDimension ticketsListItemDimension = args.getParcelable(TICKET_LIST_ITEM_DIMENSION);
            mTicketsListItemData = args.getParcelable(TICKETS_LIST_ITEM_DATA);
            mCustomViewId = args.getString(CUSTOM_VIEW_ID);
            mCustomViewOriginalName = args.getString(CUSTOM_VIEW_ORIGINAL_NAME);
            mPortalId = args.getString(PORTAL_ID);
            mDepartmentId = args.getString(DEPARTMENT_ID);
            mFromFragment = args.getString(FROM_FRAGMENT);
            notInCaseId = args.getString("notInCaseId");
            // Only the source-specific branch runs, so fields for other sources stay null.
            if("feeds".equals(mFromFragment)||"EXTERNAL_APP".equals(mFromFragment)){
                mCaseId = args.getString(CASE_ID);
                mTypeOfFeed = args.getString("type");
            }
            else if("notification".equals(mFromFragment)){
                mCaseId = args.getString(CASE_ID);
                mTypeOfFeed = args.getString("type");
                mFdk = args.getString(FDK);
                mInfo = args.getString("info");
                mIsNotificationDetails = args.getBoolean("isNotificationDetails");
            }
            else if("search".equals(mFromFragment)){
                mSearchString = args.getString("queryString");
            }
            else if("queueview".equals(mFromFragment)){
                mSlotId = args.getString("slotid");
                mTypeOFQueue =  args.getInt("typeOfQueue");
            }
            else if("contacts".equals(mFromFragment)){
                // For contacts, the contact id is read from the "slotid" argument.
                mContactId = args.getString("slotid");
            }
            // Without a dimension, the row rectangle stays at 0, 0, 0, 0.
            if (ticketsListItemDimension != null) {
                mListItemViewLeft = ticketsListItemDimension.left;
                mListItemViewTop = ticketsListItemDimension.top;
                mListItemViewHeight = ticketsListItemDimension.height;
                mListItemViewWidth = ticketsListItemDimension.width;
            }
        }
        // Saved state wins over the arguments, so after rotation the pager reopens at the page
        // that was showing, not the one first opened.
        mCurrentTicketPosition = mInitiallyOpenedTicketPosition;
        if (savedInstanceState != null) {
            isAfterOrientationChange = true;
            mCaseId = savedInstanceState.getString("caseId");
            mCurrentTicketPosition = savedInstanceState.getInt("currentTicketPosition");
            mHasStatusChanged = savedInstanceState.getBoolean("hasStatusChanged");
        }

        // The fragment supplies its own menu, which onCreateOptionsMenu builds after clearing the
        // host's.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ticketdetails_pager_fragment, container, false);
    }

    Menu optionsMenu;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view and activity both exist by now, so the root view, the activity and the host
        // cursor are captured before any views are bound.
        mRootView = getView();
        mActivity = getActivity();
        if (mListener != null) {
            mTicketListCursor = mListener.getTicketListCursor();
        }
        initReferences();
        if (mActivity instanceof BaseSupportActivity) {
            ((BaseSupportActivity) mActivity).setKeyboardListener(this);
        }

       // Case-id sources have no list row to grow from. The fragment shows a spinner, blanks the
       // title and starts the loader, and onLoadFinished builds the pager from the first cursor.
       if("feeds".equals(mFromFragment)||"notification".equals(mFromFragment)||"EXTERNAL_APP".equals(mFromFragment))
       {
           initHandlerThread();
           mRootView.setVisibility(View.VISIBLE);
           mTicketListItem.setVisibility(View.GONE);
           mRootView.findViewById(R.id.list_progress).setVisibility(View.VISIBLE);
           mListener.updateAppBarTitle("");
           getLoaderManager().restartLoader(TEMP_TICKET_LIST_LOADER,null,this);
        }
        else {
           // The search source casts the activity to TicketsSearchableActivity without a check, so
           // search must be hosted by that activity.
           if("search".equals(mFromFragment))
           {
               ((TicketsSearchableActivity)mActivity).showToolbar();
           }
           // Queue view runs its animation first. The loader is started only after the FAB
           // finishes sliding in, and onLoadFinished builds the pager.
           if("queueview".equals(mFromFragment)){
               mListener.updateAppBarTitle("");
               startOpenAnimationForQueue();
           }
           else {
               // List, search and contacts build the pager from the host cursor at once, unless
               // restoring, in which case onLoadFinished builds it. The open animation and the
               // loader start either way.
               if (savedInstanceState == null) {
                   initViewPager();
               }
               startOpenAnimation2();
               getLoaderManager().restartLoader(TEMP_TICKET_LIST_LOADER,null,this);
           }
       }

    }

    @Override
    public void onResume() {
        // Connectivity broadcasts are received only while resumed, and NetworkHelper shows its
        // snackbars on this root view until onPause clears it.
        mActivity.registerReceiver(mNetworkStateReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION ));
        NetworkHelper networkHelper = NetworkHelper.getInstance();
        networkHelper.setSnackbarRootView(mRootView);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate restores caseId, currentTicketPosition and hasStatusChanged from these keys.
        outState.putString("caseId", mCaseId);
        outState.putInt("currentTicketPosition", mCurrentTicketPosition);
        outState.putBoolean("animState", hasOpenAnimationCompleted);
        outState.putBoolean("hasStatusChanged", mHasStatusChanged);
    }

    @Override
    public void onPause() {
        if(mNetworkStateReceiver != null)
        {
            // Unregistering mirrors the registration in onResume, so the receiver is never
            // registered twice.
            mActivity.unregisterReceiver(mNetworkStateReceiver);
        }
        NetworkHelper networkHelper = NetworkHelper.getInstance();
        networkHelper.setSnackbarRootView(null);
        super.onPause();
    }

    @Override
    public void onDestroy() {

        // The receiver is released and the prefetch thread is quit. Work still queued on
        // mConversationPrefetchHandler is dropped with the looper.
        mNetworkStateReceiver.release();

        if (mConversationPrefetchHandlerThread != null) {
            mConversationPrefetchHandlerThread.quit();
        }
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Clears the static flag so that a later instance does not see this one's completed state.
        hasOpenAnimationCompleted = false;
        if (mActivity instanceof BaseSupportActivity) {
            ((BaseSupportActivity) mActivity).clearKeyboardListener();
        }
        // Destroys the loader so no cursor is delivered after the listener is gone.
        getLoaderManager().destroyLoader(TEMP_TICKET_LIST_LOADER);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared before inflating so the host's items are not shown next to this
        // fragment's.
        menu.clear();
        inflater.inflate(R.menu.ticketdetails_menu, menu);
        optionsMenu = menu;

        // At this point the current page is often still null, in which case setupTimerMenu does
        // nothing. It runs again three seconds after a load-more cursor is applied.
        setupTimerMenu();
        // The add-comment action view is kept so that pages can attach to it through
        // attachAddCommentView.
        mAddCommentMenuItemView = menu.findItem(R.id.add_comment).getActionView().findViewById(R.id.add_comment_view);
        menu.findItem(R.id.add_comment).getActionView().setOnClickListener(v -> {
            if (mCurrentConversationFragment != null) {
                // Long.parseLong throws on a null or non-numeric ticket, org or department id. The
                // catch turns that into a generic error toast instead of a crash.
                try {
                    ZAnalyticsUtil.trackEvent("Ticket Detail More - Add Comment", "Ticket Add Comment");
                    Intent intent = new Intent(getContext(), AddOrEditCommentActivity.class);
                    intent.putExtra("mode", 0);
                    intent.putExtra("caseid", Long.parseLong(mCurrentConversationFragment.ticketId));
                    intent.putExtra("portalid", Long.parseLong(mCurrentConversationFragment.orgId));
                    intent.putExtra("departmentid", Long.parseLong(mCurrentConversationFragment.departmentId));
                    startActivityForResult(intent, 264);
                } catch (Exception e) {
                    Utilities.INSTANCE.toast(getString(R.string.common_error_occurred));
                    e.printStackTrace();
                }
            }
        });
        // Returning true consumes the long click, and the current page decides what it shows.
        menu.findItem(R.id.add_comment).getActionView().setOnLongClickListener(v -> {
            if (mCurrentConversationFragment != null) {
                mCurrentConversationFragment.onAddCommentLongClick(v);
            }
            return true;
        });
    }

    private void setupTimerMenu() {

        // The timer is offered only with a bound page, a department id and a custom view other
        // than "Spam Cases". Otherwise the item keeps its inflated visibility.
        if(mCurrentConversationFragment!=null&&mCurrentConversationFragment.departmentId!=null&&!Utilities.INSTANCE.equals(mCurrentConversationFragment.customViewOriginalName,"Spam Cases")) {
            // The preference arrives through a listener, so optionsMenu must still hold this
            // fragment's menu when onSuccess runs.
            DeskPreferenceManager.getTimeTrackingPreference(mCurrentConversationFragment.orgId, mCurrentConversationFragment.departmentId, new DeskPreferenceManager.TimeTrackingPreferenceListener() {
                @Override
                public void onSuccess(boolean timerEnabled) {
                    // When enabled, the item is shown and its progress bar and image are bound for
                    // the onTimerLoaded, onTimerLoading, onStartTimer and onStopTimer callbacks.
                    // Clicks go to the current page.
                    if (timerEnabled) {
                        optionsMenu.findItem(R.id.timer).setVisible(true);
                        View object = MenuItemCompat.getActionView(optionsMenu.findItem(R.id.timer));
                        timerProgressbar = (ProgressBar) object.findViewById(R.id.timer_progress_bar);
                        timerView = (ImageView) object.findViewById(R.id.timer_image);
                        object.setOnClickListener(v -> {
                            if (mCurrentConversationFragment != null) {
                                mCurrentConversationFragment.onTimeTrackingMenuClick(v);
                            }
                        });
                    } else {
                        optionsMenu.findItem(R.id.timer).setVisible(false);
                    }
                }

                @Override
                public void onFailure(APIException error) {
                    // Only network failures are reported, through onNetworkError. Any other
                    // failure leaves the timer item as it was.
                    if (error != null) {
                        if (error.isNetworkError()) {
                            onNetworkError(error.getErrorCode());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // A position equal to the cursor count is one past the last row. When more rows can load,
        // that is the page shown while loading, and every menu item is hidden there: with 25 rows,
        // position 25 hides the menu.
        boolean isLoadMoreAvailable = AppUtil.getSharedPreferencesBoolean("is_Load_More_Available_" + mCustomViewId);
        if (isLoadMoreAvailable && mTicketListCursor != null && mCurrentTicketPosition == mTicketListCursor.getCount()) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
        else {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem menuItem = menu.getItem(i);
                int id = menuItem.getItemId();
                // Reply and forward are swapped for send and discard draft while in draft mode.
                // Every other item is shown, except the close item, which follows showOpenClose
                // and takes the open or close title.
                if (id == R.id.reply || id == R.id.forward ) {
                    menuItem.setVisible(!mIsInDraftMode);
                } else if (id == R.id.send_draft || id == R.id.discard_draft) {
                    menuItem.setVisible(mIsInDraftMode);
                } else {
                    menuItem.setVisible(true);
                    if(id == R.id.close) {
                        menuItem.setVisible(showOpenClose);
                        menuItem.setTitle(getString(mIsToOpenTicket ? R.string.common_open_ticket : R.string.common_close_ticket));
                    }
                }
            }
            MenuItem spamMenuItem = menu.findItem(R.id.spam);
            MenuItem notSpamMenuItem = menu.findItem(R.id.not_spam);
            // isSpamView is false only when the custom view is "Spam Cases" and the source is none
            // of feeds, notification, search, contacts or external app. For a ticket list inside
            // "Spam Cases", "not spam" is shown; anywhere else, "spam" is shown.
            boolean isSpamView = !("Spam Cases".equals(mCustomViewOriginalName) && !"feeds".equals(mFromFragment) && !"notification".equals(mFromFragment) && !"search".equals(mFromFragment) &&  !"contacts".equals(mFromFragment) && !"EXTERNAL_APP".equals(mFromFragment));
            if (spamMenuItem != null) {
                spamMenuItem.setVisible(isSpamView);
            }
            if (notSpamMenuItem != null) {
                notSpamMenuItem.setVisible(!isSpamView);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every action goes to the current page and does nothing while it is null. The numeric
        // compose codes are the ones listed above the FAB listeners. The method returns true for
        // every item, handled or not.
        switch (item.getItemId()) {
            case android.R.id.home:
                // The soft keyboard is hidden before the host handles up navigation.
                AppUtil.hideSoftKeyboard(AppConstants.appContext, mActivity.getWindow().getCurrentFocus());
                if (mListener != null) {
                    mListener.onUpNavigationPressed();
                }
                break;
            case R.id.reply:
                if (mCurrentConversationFragment != null) {
                    ZAnalyticsUtil.trackEvent("Ticket Detail More - Reply", "Ticket Reply");
                    mCurrentConversationFragment.onMenuAction(1, true, false);
                }
                break;
            case R.id.forward:
                if (mCurrentConversationFragment != null) {
                    ZAnalyticsUtil.trackEvent("Ticket Detail More - Forward", "Ticket Forward");
                    mCurrentConversationFragment.onMenuAction(3, true, false);
                }
                break;
            case R.id.send_draft:
                if (mCurrentConversationFragment != null) {
                    mCurrentConversationFragment.onMenuAction(5, true, false);
                }
                break;
            case R.id.discard_draft:
                if (mCurrentConversationFragment != null) {
                    mCurrentConversationFragment.onMenuAction(6, true, false);
                }
                break;
            case R.id.view_details:
                if (mCurrentConversationFragment != null) {
                    ZAnalyticsUtil.trackEvent("Ticket Detail More - View Details", "Ticket View Details");
                    mCurrentConversationFragment.showPage(TicketDetailsInformationActivity.Page.DETAILS);
                }
                break;
            case R.id.delete:
                if (mCurrentConversationFragment != null) {
                    ZAnalyticsUtil.trackEvent("Ticket Detail More - Delete", "Ticket Delete");
                    mCurrentConversationFragment.confirmDeleteTicket();
                }
                break;
            case R.id.assign:
                if (mCurrentConversationFragment != null) {
                    ZAnalyticsUtil.trackEvent("Ticket Detail More - Assign", "Ticket Assign");
                    TicketDetailsFragment.getActionsHelper(mCurrentConversationFragment).openAssignTab();
                }
                break;
            case R.id.move:
                if (mCurrentConversationFragment != null) {
                    ZAnalyticsUtil.trackEvent("Ticket Detail More - Move", "Ticket Move");
                    mCurrentConversationFragment.moveTicket();
                }
                break;
            case R.id.edit:
                if (mCurrentConversationFragment != null) {
                    ZAnalyticsUtil.trackEvent("Ticket Detail More - Edit", "Ticket Edit");
                    TicketDetailsFragment.getActionsHelper(mCurrentConversationFragment).openEditTicketWithClosure(mCurrentConversationFragment.isClosureNotificationEnabled());
                }
                break;
            case R.id.close:
                if (mCurrentConversationFragment != null) {
                    ZAnalyticsUtil.trackEvent("Ticket Detail More - Status Update", "Ticket Status Update");
                    mCurrentConversationFragment.confirmStatusChange(true, null, null);
                }
                break;
            case R.id.spam:
            case R.id.not_spam:
                if (mCurrentConversationFragment != null) {
                    ZAnalyticsUtil.trackEvent("Ticket Detail More - Spam", "Ticket Spam");
                    // One handler serves both spam items. The boolean tells the dialog whether the
                    // ticket is being marked as spam or as not spam.
                    mCurrentConversationFragment.showSpamDialog(item.getItemId() == R.id.spam);
                }
                break;
            case R.id.followers:
                if (mCurrentConversationFragment != null) {
                    ZAnalyticsUtil.trackEvent("Ticket Detail More - Followers View", "Ticket Followers");
                    TicketDetailsFragment.getActionsHelper(mCurrentConversationFragment).openFollowers();
                }
                break;
            case R.id.share_ticket:
                if (mCurrentConversationFragment != null) {
                    ZAnalyticsUtil.trackEvent("Ticket Detail More - Share Url", "Ticket Share URL");
                    TicketDetailsFragment.getActionsHelper(mCurrentConversationFragment).openShareTicket(false);
                }
                break;
        }

        return true;
    }


    private void initHandlerThread() {
        // Starts a new thread with its own looper each time it is called. getLooper waits until
        // the thread is running, so the handler is bound to a live looper.
        mConversationPrefetchHandlerThread = new HandlerThread("ConversationPrefetchHandlerThread", 1);
        mConversationPrefetchHandlerThread.start();
        Looper backgroundLooper = mConversationPrefetchHandlerThread.getLooper();
        mConversationPrefetchHandler = new Handler(backgroundLooper);
    }

    public Handler getConversationPrefetchHandler() {
        return mConversationPrefetchHandler;
    }


    private void initReferences() {
        // Turns the toolbar icon into a back arrow, binds the pager and FAB, and sets the FAB to
        // reply-all by default.
        mListener.setToBackArrowFromTicketDetailsFragment();
        mViewPager = (ViewPager) mRootView.findViewById(R.id.view_pager);
        mFab = (FloatingActionButton) mRootView.findViewById(R.id.ticketdetails_fab);
        mFab.setOnClickListener(mFabReplyAllClickListener);

        // The dummy row copies the list item so the close animation can fade from the pager into a
        // familiar row. Fonts are set here, and setDummyListItemSetup2 fills the text.
        mTicketListItem = mRootView.findViewById(R.id.tickets_list_full_item);
        mTicketListItem.setBackgroundColor(Color.WHITE);
        mListRecordSubject = (TextView) mTicketListItem.findViewById(R.id.subject);
        mListThreadView = (TextView) mTicketListItem.findViewById(R.id.thread_count);
        mListRecordSubject.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

        mListThreadView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

        mListDateView = (TextView) mTicketListItem.findViewById(R.id.responded_time);

        mListContactNameView = (TextView) mTicketListItem.findViewById(R.id.customer_name);
        mListDateView.setTypeface(FontManager.getTypeface(FontManager.Font.LIGHT));
        mListContactNameView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        mListModeIcon = (ImageView) mTicketListItem.findViewById(R.id.channel);

        mListStatusView = (TextView) mTicketListItem.findViewById(R.id.status);
        mListCaseOwnerView = (TextView) mTicketListItem.findViewById(R.id.agent_name);
        mListBlackDotOne = (ImageView) mTicketListItem.findViewById(R.id.black_dot_one);
        mListBlackDotTwo = (ImageView) mTicketListItem.findViewById(R.id.black_dot_two);
        mListTicketNumber = (TextView) mTicketListItem.findViewById(R.id.ticket_number);
        mListAgentAssignedIcon = (ImageView) mTicketListItem.findViewById(R.id.headphones);
        mListStatusView.setTypeface(FontManager.getTypeface(FontManager.Font.LIGHT));
        mListCaseOwnerView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

    }

    FrameLayout frameLayout ;
    /**
     * The dummy row starts transparent and the pager opaque. Geometry is read in a one-shot
     * pre-draw listener, after layout, when the root's size and screen location are known.
     */
    private void startOpenAnimation2() {

         frameLayout = (FrameLayout) mRootView.findViewById(R.id.frame_layout);
        mTicketListItem.setAlpha(0);
        mViewPager.setAlpha(1.0f);

        mRootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the setup run once. Returning false below
                // cancels this draw, so the untranslated full-size frame is never shown.
                mRootView.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] screenLocation = new int[2];

                mRootView.getLocationOnScreen(screenLocation);
                int orignalLeft = screenLocation[0];
                int orignalTop = screenLocation[1];
                int finalHeight = mRootView.getHeight();
                // Offsets move the root onto the tapped row. For a row at top 600 and a root at
                // top 200, topDelta is 400: the root starts 400 pixels lower at row height, then
                // slides to 0 while it grows.
                int leftDelta = mListItemViewLeft - orignalLeft;
                int topDelta = mListItemViewTop - orignalTop;
                setTranslation(leftDelta, topDelta);
                setHeight(mListItemViewHeight);
                // The FAB starts pushed down by its own height, measured now because layout is
                // done, and slides back only after the height animation ends.
                setFabTranslation();
                animateMainTranslation();
                // Order: translation and height run together, then the FAB slides in, then
                // onOpenAnimationEnd fills the dummy row and tells the host the animation is done.
                animateMainHeight(finalHeight, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animateFabTranslation(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                onOpenAnimationEnd();
                            }
                        });

                    }
                });
                return false;
            }
        });
        // Made visible after the listener is registered, so the first frame drawn is already
        // positioned on the row.
        mRootView.setVisibility(View.VISIBLE);
    }

    /**
     * Same as the list version, but the width also animates from the row's width to the root's,
     * since a queue row need not span the root. The loader starts only after the FAB lands.
     */
    private void startOpenAnimationForQueue() {

        frameLayout = (FrameLayout) mRootView.findViewById(R.id.frame_layout);
        mTicketListItem.setAlpha(0);
        mViewPager.setAlpha(1.0f);

        mRootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mRootView.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] screenLocation = new int[2];

                mRootView.getLocationOnScreen(screenLocation);
                int orignalLeft = screenLocation[0];
                int orignalTop = screenLocation[1];
                int finalHeight = mRootView.getHeight();
                int finalWidth = mRootView.getWidth();
                int leftDelta = mListItemViewLeft - orignalLeft;
                int topDelta = mListItemViewTop - orignalTop;
                int startWidth = mListItemViewWidth;
                setTranslation(leftDelta, topDelta);
                setHeightWidth(mListItemViewHeight,startWidth);
                setFabTranslation();
                animateMainTranslation();
                animateMainHeightWidth(finalHeight,startWidth,finalWidth, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animateFabTranslation(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // isAdded guards against the fragment having been removed during
                                // the animation, when getLoaderManager would throw.
                                if(isAdded()) {
                                    getLoaderManager().restartLoader(TEMP_TICKET_LIST_LOADER, null, TicketDetailsPagerFragment.this);
                                }
                                // onOpenAnimationEnd runs 500 ms after the FAB lands, on the main
                                // looper, because this callback runs on the main thread.
                                new Handler().postDelayed(()-> onOpenAnimationEnd(), 500);
                            }
                        });

                    }
                });
                return false;
            }
        });
        mRootView.setVisibility(View.VISIBLE);
    }

    private void setTranslation(int leftDelta, int topDelta) {
        mRootView.setTranslationY(topDelta);
        mRootView.setTranslationX(leftDelta);
    }

    private void setHeight(int height) {
        // MATCH_PARENT width with a fixed height, so only the height follows the row.
        FrameLayout.LayoutParams marginLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        mRootView.setLayoutParams(marginLayoutParams);
    }

    private void setHeightWidth(int height, int width) {
        FrameLayout.LayoutParams marginLayoutParams = new FrameLayout.LayoutParams(width, height);
        mRootView.setLayoutParams(marginLayoutParams);
    }



    private void setFabTranslation() {
        // getHeight is valid here because the call happens inside the pre-draw listener, after
        // layout.
        mFab.setTranslationY(mFab.getHeight());
    }

    private void animateMainTranslation() {
        // 300 ms glide back to zero translation. The ViewPropertyAnimator starts by itself on the
        // next frame.
        mRootView.animate().translationY(0).translationX(0).setDuration(300).setInterpolator(new DecelerateInterpolator(1.5f));
    }

    private void animateDummyItemAlpha() {
        mTicketListItem.animate().alpha(0).setDuration(100).setInterpolator(new DecelerateInterpolator());
    }

    private void animateViewPagerAlpha() {
        mViewPager.animate().alpha(1).setDuration(100).setInterpolator(new DecelerateInterpolator());
    }

    private void animateMainHeight(final int finalHeight, final AnimatorListenerAdapter animatorListenerAdapter) {

        // The animator's 0–100 int values are not read. The fraction times 100 scales finalHeight,
        // so with finalHeight 1800, a fraction of 0.5 gives 900. Frames whose value truncates to 0
        // are skipped, so the row height set earlier holds until the first visible step.
        ValueAnimator mainHeightAnimator = ValueAnimator.ofInt(0, 100);
        mainHeightAnimator.setDuration(300);
        mainHeightAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        mainHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction() * 100;
                int val = (int) value;
                if (val > 0) {
                    int clocal = (int) (finalHeight * value / 100);
                    FrameLayout.LayoutParams marginLayoutParamsAnim = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, clocal);
                    mRootView.setLayoutParams(marginLayoutParamsAnim);
                    // At 100 the height becomes MATCH_PARENT, so the root follows later size
                    // changes. The listener is called from here with a null Animator, not from an
                    // animator end event.
                    if (val == 100) {
                        marginLayoutParamsAnim = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        mRootView.setLayoutParams(marginLayoutParamsAnim);
                        animatorListenerAdapter.onAnimationEnd(null);
                    }
                }

            }
        });
        mainHeightAnimator.start();
    }

    private void animateMainHeightWidth(final int finalHeight,final int startWidth, final int finalWidth, final AnimatorListenerAdapter animatorListenerAdapter) {

        ValueAnimator mainHeightAnimator = ValueAnimator.ofInt(0, 100);
        mainHeightAnimator.setDuration(300);
        mainHeightAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        mainHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction() * 100;
                int val = (int) value;
                if (val > 0) {
                    int clocal = (int) (finalHeight * value / 100);
                    // Width is blended linearly from the row width. With startWidth 1000 and
                    // finalWidth 1080, a value of 50 gives 1040. Unlike the height-only version,
                    // the final size stays fixed instead of becoming MATCH_PARENT.
                    int cWidth = startWidth + (int) ((finalWidth - startWidth) * value / 100);
                    FrameLayout.LayoutParams marginLayoutParamsAnim = new FrameLayout.LayoutParams(cWidth, clocal);
                    mRootView.setLayoutParams(marginLayoutParamsAnim);
                    if (val == 100) {
                        animatorListenerAdapter.onAnimationEnd(null);
                    }
                }

            }
        });
        mainHeightAnimator.start();
    }

    private void animateFabTranslation(AnimatorListenerAdapter animatorListenerAdapter) {
        // The FAB fades to full alpha and slides to its resting place in 200 ms, then the caller's
        // listener runs with the real Animator.
        mFab.animate().alpha(1.0f).translationY(0).setDuration(200).setInterpolator(mDecelerateInterpolator).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animatorListenerAdapter.onAnimationEnd(animation);
            }
        });
    }

    private void onOpenAnimationEnd() {
        // Starts the background prefetch thread, fills the dummy row from the opening row's data,
        // and hooks the current page's ready callback.
        initHandlerThread();
        setDummyListItemSetup2();
        if (mCurrentConversationFragment != null) {
            // When the visible page reports ready, the open is marked complete and pending tasks
            // on the pages at position ±1 are cancelled. The host is then told the open animation
            // has ended.
            mCurrentConversationFragment.setPageReadyCallback(new TicketDetailsFragment2.OnPageReadyCallback() {
                @Override
                public void onPageReady() {
                    hasOpenAnimationCompleted = true;
                    mHasInitialDataAdded = true;
                    TicketDetailsFragment ticketDetailsFragment;
                    ticketDetailsFragment = (TicketDetailsFragment) mViewPagerAdapter.getActiveFragment(mCurrentTicketPosition +1);
                    if (ticketDetailsFragment != null) {
                        ticketDetailsFragment.cancelPendingTask();
                    }
                    ticketDetailsFragment = (TicketDetailsFragment) mViewPagerAdapter.getActiveFragment(mCurrentTicketPosition - 1);
                    if(ticketDetailsFragment != null) {
                        ticketDetailsFragment.cancelPendingTask();
                    }
                }
            });
        }
        if (mListener != null) {
            mListener.onOpenAnimationEnd();
        }
    }
    /**
     * Called by pages when the ticket's status changes. invalidateOptionsMenu makes
     * onPrepareOptionsMenu re-read both flags.
     */
    public void setToOpenTicketMenuItem(boolean showOpenclose, boolean isToOpenTicket) {
        mIsToOpenTicket = isToOpenTicket;
        this.showOpenClose=showOpenclose;
        mActivity.invalidateOptionsMenu();
    }

    /**
     * Fills the dummy row from mTicketsListItemData and does nothing when that is null. Unread
     * tickets get a bold subject in the unread color; read ones get regular type.
     */
    private void setDummyListItemSetup2() {
        if(mTicketsListItemData != null) {
            if (!mTicketsListItemData.isRead) {
                mListRecordSubject.setTypeface(FontManager.getTypeface(FontManager.Font.BOLD));
                mListRecordSubject.setTextColor(AppConstants.appContext.getResources().getColor(R.color.ticketslist_subject_unread));
            } else {
                mListRecordSubject.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                mListRecordSubject.setTextColor(AppConstants.appContext.getResources().getColor(R.color.ticketslist_subject_read));
            }
            String subject = "";
            // An empty subject is replaced with the "no subject" string; any other value, null
            // included, is shown as it is.
            if (mTicketsListItemData.subject != null && mTicketsListItemData.subject.equals("")) {
                subject = AppConstants.appContext.getResources().getString(R.string.common_no_subject);
            } else {
                subject = mTicketsListItemData.subject;
            }
            mListRecordSubject.setText(subject);
            // A thread count of "0" or "1" hides the counter, so only multi-thread tickets show a
            // number.
            if ((mTicketsListItemData.threadCount.equals("0")) || (mTicketsListItemData.threadCount.equals("1"))) {
                mListThreadView.setVisibility(View.GONE);
            } else {
                mListThreadView.setText(mTicketsListItemData.threadCount);
                mListThreadView.setVisibility(View.VISIBLE);
            }
            if (mTicketsListItemData.customerRespondedTime != null) {
                DateTimeUtil.setDateDisplay(mListDateView, mTicketsListItemData.customerRespondedTime, AppConstants.appContext);
            } else {
                mListDateView.setText("");
            }
            mListContactNameView.setText(mTicketsListItemData.customerContactName);
            // An empty status hides both the status text and the dot next to it.
            if (mTicketsListItemData.status.equals("")) {
                mListStatusView.setVisibility(View.GONE);
                mListBlackDotOne.setVisibility(View.GONE);
            } else {
                mListStatusView.setVisibility(View.VISIBLE);
                mListBlackDotOne.setVisibility(View.VISIBLE);
                TicketUtility.setStatusValue(mListStatusView, mTicketsListItemData.status, mTicketsListItemData.statusType, R.color.ticketslist_status, mDepartmentId, true);
            }

                // getLastThreadIcon returns either a Bitmap or an Integer drawable resource id.
                // Any other result leaves the channel icon unchanged.
                Object channel = AppUtil.getLastThreadIcon(mListModeIcon.getContext(), mTicketsListItemData.mode, mTicketsListItemData.lastThread);
                if (channel instanceof Bitmap) {
                    mListModeIcon.setImageBitmap((Bitmap) channel);
                } else if (channel instanceof Integer) {
                    mListModeIcon.setImageResource((Integer) channel);
                }
                // Background is a rounded border with a 50 dp radius and a 0.5 dp stroke in the
                // channel colors.
                mListModeIcon.setBackground(Utilities.INSTANCE.setRoundedBorder(
                        ContextCompat.getColor(mListModeIcon.getContext(),R.color.channel_bg),
                        ContextCompat.getColor(mListModeIcon.getContext(), R.color.channel_bg_border),
                        AppUtil.convertDpToPixel(50),
                        AppUtil.convertDpToPixel(0.5f)));

            if (mTicketsListItemData.isOverdue) {
                mListBlackDotTwo.setVisibility(View.VISIBLE);
            } else {
                mListBlackDotTwo.setVisibility(View.VISIBLE);
            }
            // Prefixes the ticket id with "#", so id 123 shows as "#123".
            mListTicketNumber.setText(String.format("#%s", mTicketsListItemData.ticketId));

            // Owner display: unassigned shows a bold "unassigned" label in its own color; a team
            // agent shows the owner's name; a team alone shows the team icon and team name;
            // otherwise the owner's name. All assigned cases use the regular agent color.
            if (TicketsListUtil.isShowUnAssigned(mTicketsListItemData.caseOwnerName, mTicketsListItemData.teamName)) {
                mListAgentAssignedIcon.setImageResource(R.drawable.ic_headphones);
                mListCaseOwnerView.setText(AppConstants.appContext.getResources().getString(R.string.common_unassigned));
                mListCaseOwnerView.setTypeface(FontManager.getTypeface(FontManager.Font.BOLD));
                mListCaseOwnerView.setTextColor(AppConstants.appContext.getResources().getColor(R.color.ticketslist_agent_unassigned));
                mListAgentAssignedIcon.setColorFilter(AppConstants.appContext.getResources().getColor(R.color.ticketslist_agent_unassigned));
            } else {
                if (TicketsListUtil.isAssignedToTeamAgent(mTicketsListItemData.caseOwnerName, mTicketsListItemData.teamName)) {
                    mListAgentAssignedIcon.setImageResource(R.drawable.ic_headphones);
                    mListCaseOwnerView.setText(mTicketsListItemData.caseOwnerName);
                } else {
                    if (TicketsListUtil.isAssignedToTeam(mTicketsListItemData.teamName)) {
                        mListAgentAssignedIcon.setImageResource(R.drawable.ic_ticket_list_team);
                        mListCaseOwnerView.setText(mTicketsListItemData.teamName);
                    } else {
                        mListAgentAssignedIcon.setImageResource(R.drawable.ic_headphones);
                        mListCaseOwnerView.setText(mTicketsListItemData.caseOwnerName);
                    }
                }
                mListCaseOwnerView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                mListCaseOwnerView.setTextColor(AppConstants.appContext.getResources().getColor(R.color.ticketslist_agent_name));
                mListAgentAssignedIcon.setColorFilter(AppConstants.appContext.getResources().getColor(R.color.ticketslist_agent_name));
            }
        }
    }

    private void initViewPager() {
        // The adapter is built with the cursor, cleared before setAdapter and given the cursor
        // again afterwards. setCurrentItem then jumps to the initial or restored position before
        // the listener is added.
        mViewPager = (ViewPager) mRootView.findViewById(R.id.view_pager);
        mViewPagerAdapter = buildAdapter();
        mViewPager.setPageMargin(AppUtil.convertDpToPixel(1));
        mViewPagerAdapter.setTicketListCursor(null);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPagerAdapter.setTicketListCursor(mTicketListCursor);
        mViewPager.setCurrentItem(mCurrentTicketPosition);
        mViewPager.setPageMarginDrawable(R.drawable.ticket_details_viewpager_separator);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the offset from the opened row current, since the close animation uses it
                // to choose which row to shrink into.
                mCurrentTicketPosition = position;
                mTicketPositionOffset = position - mInitiallyOpenedTicketPosition;
                if (mCurrentConversationFragment != null) {
                    // The page being left is told it is no longer visible before the new page
                    // takes over.
                    mCurrentConversationFragment.setVisibleToUser(false);
                }

                Fragment activeFragment = mViewPagerAdapter.getActiveFragment(position);
                if (activeFragment instanceof TicketDetailsFragment) {
                    mCurrentConversationFragment = (TicketDetailsFragment) activeFragment;
                    // If the page-ready callback has not marked the initial data yet, the first
                    // swipe does it instead and cancels the new page's pending task.
                    if (!mHasInitialDataAdded) {
                        hasOpenAnimationCompleted = true;
                        mHasInitialDataAdded = true;
                        mCurrentConversationFragment.cancelPendingTask();
                    }

                    String title = TicketDetailsFragment.getLastSearchText(mCurrentConversationFragment);
                    if (mListener != null) {
                        mListener.updateAppBarTitle(title);
                    }


                    // Hides the neighbours, binds the root view and the add-comment view to the
                    // new page, and reloads the dummy row with this position's list data so the
                    // close animation matches the ticket shown.
                    setCurrentFragmentDetails();
                    mTicketsListItemData = mListener.getTicketListItemData(position);
                    setDummyListItemSetup2();
                    if (mTicketsListItemData != null) {
                        mCurrentConversationFragment.setReadStatus(mTicketsListItemData.isRead);
                    }
                    mActivity.invalidateOptionsMenu();

                    // While more rows are loading, the FAB shows only on real rows and hides on
                    // the trailing page past the cursor's end.
                    if (mIsLoadMoreInProgress && mTicketListCursor != null) {
                        if (position < mTicketListCursor.getCount()) {
                            mFab.show();
                        } else {
                            mFab.hide();
                        }
                    }

                    //call load more when view pager item is selected
                    if (mTicketListCursor != null && !(position + 1 < mTicketListCursor.getCount()) && !mIsLoadMoreInProgress) {
                        // Load-more is requested only on the last row. The ticket list asks the
                        // per-view preference flag; queue and search require a count that is a
                        // multiple of 25. At position 49 of 50 rows this triggers; with 47 rows it
                        // does not.
                        if ((mFromFragment.equals("ticketlist") && AppUtil.getSharedPreferencesBoolean("is_Load_More_Available_" + mCustomViewId))||(mFromFragment.equals("queueview")&& (mTicketListCursor.getCount() % 25 == 0)) || (mFromFragment.equals("search")&& (mTicketListCursor.getCount() % 25 == 0))){
                            mFab.hide();
                            if (mListener != null) {
                                mListener.loadMoreAndGetTicketListCursor(mFromFragment,mSlotId);
                                mIsLoadMoreInProgress = true;
                            }
                        }
                    }
                    // The new page is told it is visible last, after its root view, menus and read
                    // status are set.
                    mCurrentConversationFragment.setVisibleToUser(true);
                }

            }
        });
        // Binding of the first page is posted, because the adapter's fragment for the current
        // position is looked up only after the pager's setup.
        initFirstFragment();
    }

    /**
     * Tells the host the close has started and releases resources on the current page and on its
     * neighbours at ±1 before the pager fades out.
     */
    private void informListenersOnCloseAnimStart() {
        if (mListener != null) {
            mListener.onCloseAnimationStart();
        }
        if (mCurrentConversationFragment != null) {
            mCurrentConversationFragment.releaseResources();
        }
        if (mViewPagerAdapter != null) {
            TicketDetailsFragment ticketDetailsFragment;
            ticketDetailsFragment = (TicketDetailsFragment) mViewPagerAdapter.getActiveFragment(mCurrentTicketPosition +1);
            if(ticketDetailsFragment != null) {
                ticketDetailsFragment.releaseResources();
            }
              ticketDetailsFragment = (TicketDetailsFragment) mViewPagerAdapter.getActiveFragment(mCurrentTicketPosition - 1);
            if(ticketDetailsFragment != null) {
                ticketDetailsFragment.releaseResources();
            }
        }

    }

    /**
     * Only turns the dummy subject to the read style when the page reports the ticket read. It
     * never switches back to unread.
     */
    private void checkAndSetTicketReadInDummyView() {
        if (mTicketsListItemData != null && mCurrentConversationFragment != null) {
            if (mCurrentConversationFragment.isTicketRead()) {
                mListRecordSubject.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                mListRecordSubject.setTextColor(getResources().getColor(R.color.ticketslist_subject_read));
            }
        }
    }


    private void animateMainTranslationClose(int leftDelta, int topDelta) {
        // 300 ms slide back to the row position computed by the caller.
        mRootView.animate().translationY(topDelta).translationX(leftDelta).setDuration(300).setInterpolator(new android.view.animation.DecelerateInterpolator());
    }

    private void animateDummyItemAlphaClose() {
        // The dummy row is made visible and fades in over 200 ms while the pager fades out, so the
        // view ends looking like the list row.
        mTicketListItem.setVisibility(View.VISIBLE);
        mTicketListItem.animate().alpha(1).setDuration(200).setInterpolator(new android.view.animation.DecelerateInterpolator());
    }

    private void animateViewPagerAlphaClose() {
        mViewPager.animate().alpha(0).setDuration(200).setInterpolator(new android.view.animation.DecelerateInterpolator());
    }

    private void animateMainHeightWidthClose(final int fromHeight, final int toHeight, final int fromWidth, final int toWidth, final AnimatorListenerAdapter animatorListenerAdapter) {

        ValueAnimator mainHeightAnimator = ValueAnimator.ofInt(0, 100);
        mainHeightAnimator.setDuration(300);
        mainHeightAnimator.setInterpolator(new android.view.animation.DecelerateInterpolator());
        mainHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction() * 100;
                int clocal;
                int cWidth ;

                // Linear blend from the starting size to the target: at value 50, going from a
                // height of 1800 to 150 gives 900 + 75 = 975. The listener runs once the value
                // reaches 100.
                clocal = (int) (fromHeight * (100f - value) / 100) + (int) (toHeight * value / 100);
                cWidth = (int) (fromWidth * (100f - value) / 100) + (int) (toWidth * value / 100);


                FrameLayout.LayoutParams marginLayoutParamsAnim = new FrameLayout.LayoutParams(cWidth, clocal);
                mRootView.setLayoutParams(marginLayoutParamsAnim);
                if ((int) value == 100) {
                    animatorListenerAdapter.onAnimationEnd(null);
                }
            }
        });
        mainHeightAnimator.start();
    }
    private void animateMainHeightClose(final int fromHeight, final int toHeight, final AnimatorListenerAdapter animatorListenerAdapter) {

        ValueAnimator mainHeightAnimator = ValueAnimator.ofInt(0, 100);
        mainHeightAnimator.setDuration(300);
        mainHeightAnimator.setInterpolator(new android.view.animation.DecelerateInterpolator());
        mainHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction() * 100;
                int clocal;

                // Height-only version of the same blend, with MATCH_PARENT width throughout.
                clocal = (int) (fromHeight * (100f - value) / 100) + (int) (toHeight * value / 100);

                FrameLayout.LayoutParams marginLayoutParamsAnim = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, clocal);
                mRootView.setLayoutParams(marginLayoutParamsAnim);
                if ((int) value == 100) {
                    animatorListenerAdapter.onAnimationEnd(null);
                }
            }
        });
        mainHeightAnimator.start();
    }

    /**
     * Pages call this to set the title. When menuVisibility is true, the menu is rebuilt and the
     * FAB is shown again.
     */
    public void setAppBarTitle(String title, boolean menuVisibility) {
        if(mListener != null) {
            mListener.updateAppBarTitle(title);
        }

        if (menuVisibility) {
            getActivity().invalidateOptionsMenu();
            mFab.show();
        }

    }

    public void setToDraft(boolean isDraft, String threadId) {
        if(getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        // Draft mode needs both a draft and private threads enabled for this portal and thread.
        // Otherwise the FAB goes back to reply-all and the menu shows reply and forward.
        if (isDraft&&TicketUtility.isPrivateThreadEnabled(mPortalId, threadId)) {
            Drawable drawable = ContextCompat.getDrawable(AppConstants.appContext, R.drawable.ic_fab_draft_aligned);
            // The drawable is wrapped and mutated before tinting, so the white tint stays on this
            // instance and does not spread to other users of the same resource.
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable.mutate(), Color.WHITE);
            mFab.setImageDrawable(drawable);
            mFab.setOnClickListener(mFabEditDraftClickListener);
            mIsInDraftMode = true;
        } else {
            mFab.setImageResource(R.drawable.ic_reply_all_white_24dp);
            mFab.setOnClickListener(mFabReplyAllClickListener);
            mIsInDraftMode = false;
        }

    }

    /**
     * Compose codes used with onMenuAction in this class: 1 reply, 2 reply all, 3
     * forward, 4 edit draft, 5 send draft, 6 discard draft.
     */
    View.OnClickListener mFabReplyAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mCurrentConversationFragment != null) {
                ZAnalyticsUtil.trackEvent("Ticket Detail View - Reply All", "Ticket ReplyAll");
                mCurrentConversationFragment.onMenuAction(2, true, false);
            }
        }
    };

    /**
     * In draft mode the FAB sends compose code 4, editing the draft, to the current page.
     */
    View.OnClickListener mFabEditDraftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mCurrentConversationFragment != null) {
                mCurrentConversationFragment.onMenuAction(4, true, false);
            }
        }
    };

    private void initFirstFragment() {
        // The task runs after the pager setup, looks up the page at the current position, and does
        // nothing if that page is missing or not yet added.
        new Handler().post(()-> {

                if (TicketDetailsPagerFragment.this.mCurrentConversationFragment != null) {
                    TicketDetailsPagerFragment.this.mCurrentConversationFragment.setVisibleToUser(false);
                }
                TicketDetailsPagerFragment.this.mCurrentConversationFragment = (TicketDetailsFragment) TicketDetailsPagerFragment.this.mViewPagerAdapter.getActiveFragment(TicketDetailsPagerFragment.this.mCurrentTicketPosition);
                if (TicketDetailsPagerFragment.this.mCurrentConversationFragment != null) {
                    if (TicketDetailsPagerFragment.this.mCurrentConversationFragment.isAdded()) {
                        String title = TicketDetailsFragment.getLastSearchText(TicketDetailsPagerFragment.this.mCurrentConversationFragment);
                        if (TicketDetailsPagerFragment.this.mListener != null) {
                            TicketDetailsPagerFragment.this.mListener.updateAppBarTitle(title);

                        }
                        // The first page is marked visible, given the root view, and attached to
                        // the add-comment view without the flag used on later swipes.
                        TicketDetailsPagerFragment.this.mCurrentConversationFragment.setUserVisibleHint(true);
                        TicketDetailsPagerFragment.this.mCurrentConversationFragment.setRootView(TicketDetailsPagerFragment.this.mRootView);
                        TicketDetailsPagerFragment.this.mCurrentConversationFragment.attachAddCommentView(TicketDetailsPagerFragment.this.mAddCommentMenuItemView,false);

                        if (TicketDetailsPagerFragment.this.mTicketsListItemData != null) {
                            TicketDetailsPagerFragment.this.mCurrentConversationFragment.setReadStatus(TicketDetailsPagerFragment.this.mTicketsListItemData.isRead);
                        } else {
                            // With no list row data, the case-id sources take the read state from
                            // the first cursor row: "Read" in READSTATUS means read, and any other
                            // value or null means unread.
                            if ((TicketDetailsPagerFragment.this.mFromFragment.equals("feeds")||TicketDetailsPagerFragment.this.mFromFragment.equals("notification") || "EXTERNAL_APP".equals(TicketDetailsPagerFragment.this.mFromFragment))) {
                                if(TicketDetailsPagerFragment.this.mTicketListCursor!=null&&!TicketDetailsPagerFragment.this.mTicketListCursor.isClosed()) {
                                    TicketDetailsPagerFragment.this.mTicketListCursor.moveToFirst();
                                    String readstatus = TicketDetailsPagerFragment.this.mTicketListCursor.getString(TicketDetailsPagerFragment.this.mTicketListCursor.getColumnIndex("READSTATUS"));
                                    boolean isRead = false;
                                    if (readstatus != null) {
                                        if (readstatus.equals("Read")) {
                                            isRead = true;
                                        }
                                    }

                                    TicketDetailsPagerFragment.this.mCurrentConversationFragment.setReadStatus(isRead);
                                }
                            }

                        }

                        // Only sources without an open animation get the page-ready callback here.
                        // List, search, contacts and queue view get it from onOpenAnimationEnd
                        // instead.
                        if (!TicketDetailsPagerFragment.this.mFromFragment.equals("ticketlist")&&!TicketDetailsPagerFragment.this.mFromFragment.equals("search")&&!TicketDetailsPagerFragment.this.mFromFragment.equals("contacts")&&!TicketDetailsPagerFragment.this.mFromFragment.equals("queueview")) {
                            TicketDetailsPagerFragment.this.mCurrentConversationFragment.setPageReadyCallback(()-> {

                                    hasOpenAnimationCompleted = true;
                                    TicketDetailsPagerFragment.this.mHasInitialDataAdded = true;
                                    TicketDetailsFragment ticketDetailsFragment;
                                    ticketDetailsFragment = (TicketDetailsFragment) TicketDetailsPagerFragment.this.mViewPagerAdapter.getActiveFragment(TicketDetailsPagerFragment.this.mCurrentTicketPosition + 1);
                                    if (ticketDetailsFragment != null) {
                                        ticketDetailsFragment.cancelPendingTask();
                                    }
                                    ticketDetailsFragment = (TicketDetailsFragment) TicketDetailsPagerFragment.this.mViewPagerAdapter.getActiveFragment(TicketDetailsPagerFragment.this.mCurrentTicketPosition - 1);
                                    if (ticketDetailsFragment != null) {
                                        ticketDetailsFragment.cancelPendingTask();
                                    }

                            });
                        }
                        if(TicketDetailsPagerFragment.this.mCurrentConversationFragment != null) {
                            TicketDetailsPagerFragment.this.mCurrentConversationFragment.setVisibleToUser(true);
                        }
                    }


            }
        });
    }


    /**
     * The delete, move and spam requests from pages are passed to the host with this fragment's
     * source and slot id, so the host can update the matching list.
     */
    public void onDeleteTicketMenuItemClick(TicketDetailsDataHelper ticketDetailsDataHelper, int threadCount, String threadId) {
        if (mListener != null) {
            mListener.onDeleteMenuItemClick(ticketDetailsDataHelper, threadCount, threadId,mFromFragment,mSlotId);
        }
    }

    public void onMoveTicketMenuItemClick(TicketDetailsDataHelper ticketDetailsDataHelper, int threadCount, String threadId, Intent result) {
        if (mListener != null) {
            mListener.onMoveMenuItemClick(ticketDetailsDataHelper, threadCount, threadId, result,mFromFragment,mSlotId);
        }
    }

    public void onMarkSpamMenuItemClick(String caseId, String departmentId, boolean markAsSpam) {
        if (mListener != null) {
            mListener.onMarkAsSpam(caseId, departmentId, markAsSpam, mFromFragment, mSlotId);
        }
    }

    /**
     * Flags that stay set for the fragment's life. The host reads them through hasStatusChanged
     * and hasDueDateChanged when the details close.
     */
    public void setStatusChanged() {
        mHasStatusChanged = true;
    }

    public void setDueDateChanged() {
        mHasDueDateChanged = true;
    }

    private TicketDetailsViewPagerAdapter buildAdapter() {

        // The child fragment manager keeps the detail pages nested inside this fragment, so they
        // are removed along with it.
        return new TicketDetailsViewPagerAdapter(mActivity, mTicketListCursor, mPortalId, mCustomViewId, mCustomViewOriginalName, mFromFragment, getChildFragmentManager());
    }

    private void setCurrentFragmentDetails() {
        TicketDetailsFragment ticketDetailsFragment;
        // The neighbours at ±1 lose the visible hint unless one of them is the current page. The
        // current page gets the hint, the root view and the add-comment view.
        ticketDetailsFragment = (TicketDetailsFragment) mViewPagerAdapter.getActiveFragment(mCurrentTicketPosition + 1);
        if (ticketDetailsFragment != null) {
            if (!ticketDetailsFragment.equals(mCurrentConversationFragment)) {
                ticketDetailsFragment.setUserVisibleHint(false);
            }
        }
        ticketDetailsFragment = (TicketDetailsFragment) mViewPagerAdapter.getActiveFragment(mCurrentTicketPosition - 1);
        if (ticketDetailsFragment != null) {
            if (!ticketDetailsFragment.equals(mCurrentConversationFragment)) {
                ticketDetailsFragment.setUserVisibleHint(false);
            }
        }
        mCurrentConversationFragment.setUserVisibleHint(true);
        mCurrentConversationFragment.setRootView(mRootView);
        mCurrentConversationFragment.attachAddCommentView(mAddCommentMenuItemView,true);
    }

    public boolean hasStatusChanged() {
        return mHasStatusChanged;
    }


    public boolean hasDueDateChanged() {
        return mHasDueDateChanged;
    }

    public void startCloseAnimationForQueue(CloseAnimationListener closeAnimationListener, boolean hasSwipedBeyondLimit) {

        // Hides the FAB, releases the pages and updates the dummy row before measuring, so the
        // shrinking view ends as the list row.
        mFab.setVisibility(View.GONE);
        informListenersOnCloseAnimStart();
        checkAndSetTicketReadInDummyView();
        int[] screenLocation = new int[2];
        mRootView.getLocationOnScreen(screenLocation);
        int orignalLeft = screenLocation[0];
        int orignalTop = screenLocation[1];
        int leftDelta = mListItemViewLeft - orignalLeft;
        // Target top is the opened row's top plus one row height per page swiped. Opening at row
        // top 300 with a row height of 150 and swiping two pages ahead aims at 600, less the
        // root's own top.
        int topDelta = (mListItemViewTop + (mListItemViewHeight * (mTicketPositionOffset))) - orignalTop;

        // The page's read status is pushed from the list data, or for case-id sources from the
        // cursor's first row, before the view closes.
        if (mTicketsListItemData != null & mCurrentConversationFragment != null) {
            mCurrentConversationFragment.setReadStatus(mTicketsListItemData.isRead);
        } else if (mFromFragment.equals("feeds")||mFromFragment.equals("notification") || "EXTERNAL_APP".equals(mFromFragment)) {
           if(mTicketListCursor!=null&&!mTicketListCursor.isClosed()) {
               mTicketListCursor.moveToFirst();
               String readstatus = mTicketListCursor.getString(mTicketListCursor.getColumnIndex("READSTATUS"));
               boolean isRead = false;
               if (readstatus != null) {
                   if (readstatus.equals("Read")) {
                       isRead = true;
                   }
               }

               mCurrentConversationFragment.setReadStatus(isRead);
           }
        }


        animateMainTranslationClose(leftDelta, topDelta);
        animateDummyItemAlphaClose();
        animateViewPagerAlphaClose();
        int fromHeight = mRootView.getHeight();
        int fromWidth = mRootView.getWidth();
        // A swipe past the limit shrinks the height to 0 instead of the row height. The width goes
        // back to the row width, and the caller's listener runs at the end.
        animateMainHeightWidthClose(fromHeight, hasSwipedBeyondLimit ? 0 : mListItemViewHeight, fromWidth, mListItemViewWidth, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (closeAnimationListener != null) {
                    closeAnimationListener.onAnimationEnd();
                }

            }
        });
    }

    public void startCloseAnimation(CloseAnimationListener closeAnimationListener, boolean hasSwipedBeyondLimit) {

        // Set first so that a keyboard hiding during the close cannot show the FAB. Queue view
        // goes to its own width-aware close.
        isUserExiting = true;
        if(mFromFragment.equals("queueview")) {
            startCloseAnimationForQueue(closeAnimationListener,hasSwipedBeyondLimit);
            return;
        }
        informListenersOnCloseAnimStart();
        checkAndSetTicketReadInDummyView();
        int[] screenLocation = new int[2];
        mRootView.getLocationOnScreen(screenLocation);
        int orignalLeft = screenLocation[0];
        int orignalTop = screenLocation[1];
        int leftDelta = mListItemViewLeft - orignalLeft;
        int topDelta = (mListItemViewTop + (mListItemViewHeight * (mTicketPositionOffset))) - orignalTop;
        mFab.setVisibility(View.GONE);
        // frameLayout is set only by the open animations, so it is looked up here for paths that
        // never ran one. A white background stays behind the shrinking view.
        if(frameLayout == null) {
            frameLayout = (FrameLayout) mRootView.findViewById(R.id.frame_layout);
        }
        frameLayout.setBackgroundColor(Color.WHITE);

        animateMainTranslationClose(leftDelta, topDelta);
        animateDummyItemAlphaClose();
        animateViewPagerAlphaClose();
        // The height runs from the current height to the row height, or to 0 after an over-limit
        // swipe, and then the caller's listener runs.
        animateMainHeightClose(mRootView.getHeight(), hasSwipedBeyondLimit ? 0 : mListItemViewHeight, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (closeAnimationListener != null) {
                    closeAnimationListener.onAnimationEnd();
                }
            }
        });

    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // One constructor per source. Feeds and external app pass an empty custom view id with the
        // case id and feed type. Any other source, notification included, falls through to the
        // constructor that takes the fdk and info.
        if("ticketlist".equals(mFromFragment)) {
            return new TempTicketListLoader(mActivity, mPortalId, mDepartmentId, mCustomViewId, notInCaseId, mFromFragment, this, "", 0);
        }
        else if ("feeds".equals(mFromFragment)||"EXTERNAL_APP".equals(mFromFragment)){
           return  new TempTicketListLoader(mActivity,mPortalId,mDepartmentId,"",mCaseId,mTypeOfFeed,mFromFragment,this);
        }
        else if("search".equals(mFromFragment)){
            return  new TempTicketListLoader(mActivity,mPortalId,mDepartmentId,mCustomViewId,notInCaseId,mFromFragment,this,mSearchString,0);
        }
        else if("queueview".equals(mFromFragment)){
            return  new TempTicketListLoader(mActivity,mPortalId,mDepartmentId,mCustomViewId, notInCaseId,mFromFragment,this,mSlotId,mTypeOFQueue);
        }
        else if("contacts".equals(mFromFragment)){
            return  new TempTicketListLoader(mActivity,mPortalId,mDepartmentId,mCustomViewId, notInCaseId,mFromFragment,this,mContactId,mTypeOFQueue);
        }
        else {
            return new TempTicketListLoader(mActivity,mPortalId,mDepartmentId,mCaseId,mFdk,mInfo,mTypeOfFeed,mFromFragment,this);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty cursor only hides the spinner, so a case-id source that finds nothing
        // keeps an empty view without a pager.
        if (data != null && data.getCount() > 0) {
            if (isFirstTime) {
                // For sources other than list, search and contacts, this call runs while the
                // adapter is still null, so it only stores the cursor. initViewPager then builds
                // the adapter from it.
                setTicketsListCursor(data);
                if (!mFromFragment.equals("ticketlist")&&!mFromFragment.equals("search")&&!mFromFragment.equals("contacts")) {
                    mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
                    initViewPager();
                    mFab.setAlpha(1.0f);
                    mViewPager.setAlpha(1.0f);
                }
                else{
                    // After rotation the list sources did not build the pager in
                    // onActivityCreated, so it is built now and the cursor is applied again to the
                    // new adapter.
                    if (isAfterOrientationChange) {
                        initViewPager();
                        setTicketsListCursor(data);
                    } else {
                        // On a normal first load, the pager already exists from the host's cursor,
                        // and the loader's cursor replaces it.
                        mViewPagerAdapter.setTicketListCursor(data, true);
                    }
                }

                isFirstTime = false;
            } else {
                setTicketsListCursor(data);
            }
        } else {
            mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
        }


    }

    /**
     * Applies a new cursor. After a load-more, the current page, or the one after it, gets the
     * cursor, and whichever is the trailing progress page loads its ticket. The timer menu setup
     * is retried three seconds later.
     */
    public void setTicketsListCursor(Cursor cursor) {
        Fragment activeFragment = null;

        if (mIsLoadMoreInProgress) {
            if (mViewPagerAdapter != null) {
                mViewPagerAdapter.setTicketListCursor(cursor);
            }
            mIsLoadMoreInProgress = false;
            mTicketListCursor = cursor;

            if (mViewPagerAdapter != null) {
                activeFragment = mViewPagerAdapter.getActiveFragment(mCurrentTicketPosition);
            }
            if (activeFragment instanceof TicketDetailsFragment) {
                TicketDetailsFragment ticketDetailsFragment = (TicketDetailsFragment) activeFragment;
                ticketDetailsFragment.setCursor(mTicketListCursor);
                if (ticketDetailsFragment.isLastProgressFragment()) {
                    ticketDetailsFragment.loadTicketFromCursor();
                } else {
                    activeFragment = mViewPagerAdapter.getActiveFragment(mCurrentTicketPosition + 1);
                    if (activeFragment instanceof TicketDetailsFragment) {
                        ticketDetailsFragment = (TicketDetailsFragment) activeFragment;
                        ticketDetailsFragment.setCursor(mTicketListCursor);
                        if (ticketDetailsFragment.isLastProgressFragment()) {
                            ticketDetailsFragment.loadTicketFromCursor();
                        }
                    }
                }
                DeskTaskExecutor.postDelayedToMainThread(this::setupTimerMenu,3000);
            }
        } else {
            // Without load-more, a change in row count tells the adapter and updates the page
            // after the current one. An equal count updates the adapter with the other flag.
            if (mTicketListCursor != null && cursor != null && mTicketListCursor.getCount() != cursor.getCount()) {

                if (mViewPagerAdapter != null) {
                    mViewPagerAdapter.setTicketListCursor(cursor, true);
                    activeFragment = mViewPagerAdapter.getActiveFragment(mCurrentTicketPosition + 1);
                    if (activeFragment instanceof TicketDetailsFragment) {
                        TicketDetailsFragment ticketDetailsFragment = (TicketDetailsFragment) activeFragment;
                        ticketDetailsFragment.setCursor(cursor);
                        if (ticketDetailsFragment.isLastProgressFragment()) {
                            ticketDetailsFragment.loadTicketFromCursor();
                        }
                    }
                }
            } else if (mViewPagerAdapter != null) {
                mViewPagerAdapter.setTicketListCursor(cursor, false);
            }
            mTicketListCursor = cursor;
            if (mViewPagerAdapter != null) {
                // When the pager has no fragment cached for the current position, instantiateItem
                // fetches or creates the one for the current item, so the reload below still
                // reaches it.
                activeFragment = mViewPagerAdapter.getActiveFragment(mCurrentTicketPosition);
                if(activeFragment == null)
                {
                    activeFragment = (Fragment) mViewPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
                }
            }

            if (activeFragment instanceof TicketDetailsFragment) {
                // Only an added page reloads from the new cursor, since a detached fragment has no
                // view to refresh.
                if (activeFragment.isAdded()) {
                    TicketDetailsFragment ticketDetailsFragment = (TicketDetailsFragment) activeFragment;
                    ticketDetailsFragment.setCursorAndReload(mTicketListCursor, true);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader owns the cursor, so the reference is dropped here and later code does not
        // read a cursor that is being closed.
        mTicketListCursor = null;
    }

    @Override
    public void onError(String message ,boolean isRecordAvailable) {

        // Shows the loader's message. When the record is not available, dismissing the snackbar
        // navigates up, because there is no ticket to show.
        Snackbar snackbar = Snackbar.make(mRootView, message, Snackbar.LENGTH_LONG).addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                if(!isRecordAvailable) {

                    if (mListener != null) {
                        mListener.onUpNavigationPressed();
                    }
                }
            }
        });
        snackbar.show();

    }

    @Override
    public void onRecordDeleted(String message, boolean isRecordAvailable) {

        // Same as onError with a short duration. It leaves the details when the deleted record is
        // no longer available.
        Snackbar snackbar = Snackbar.make(mRootView, message, Snackbar.LENGTH_SHORT).addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                if(!isRecordAvailable){

                    if (mListener != null) {
                        mListener.onUpNavigationPressed();
                    }
                }
            }
        });
        snackbar.show();

    }

    /**
     * Contract the host activity fulfils: it supplies the list cursor and per-position row data,
     * runs load-more, handles navigation and title updates, and receives the open and close
     * animation events and the delete, move and spam actions.
     */
    public interface TicketDetailsPagerFragmentCommunicator {
        Cursor getTicketListCursor();

        /**
         * Row data for a pager position, used to refresh the dummy row and the page's read status
         * when the user swipes.
         */
        TicketsListItemData getTicketListItemData(int position);

        void onCloseAnimationStart();

        void onOpenAnimationStart();

        void onOpenAnimationEnd();

        void onDeleteMenuItemClick(TicketDetailsDataHelper ticketDetailsDataHelper, int pos, String ticketId, String mFromFragment,String mSlotId);

        void onMoveMenuItemClick(TicketDetailsDataHelper ticketDetailsDataHelper, int pos, String ticketId, Intent result, String mFromFragment, String mSlotId);

        void onMarkAsSpam(String caseId, String departmentId, boolean markAsSpam, String mFromFragment, String slotId);

        //setup backarrow for calling ticketdetailsfragmnet
        void setToBackArrowFromTicketDetailsFragment();

        //for upnavigation
        void onUpNavigationPressed();

        void updateAppBarTitle(String title);

        void onUpNavigationPressed(String title);

        /**
         * Asked for on the last row. The new cursor is expected back through setTicketsListCursor,
         * which clears mIsLoadMoreInProgress.
         */
        void loadMoreAndGetTicketListCursor(String fromFragment,String slotId);
    }


    /**
     * Asks the page at the given position to reload its details, and does nothing when no details
     * page is active there.
     */
    public void refreshTicketData(int currentTicketPosition) {

        Fragment activeFragment = null;
        if (mViewPagerAdapter != null) {
            activeFragment = mViewPagerAdapter.getActiveFragment(currentTicketPosition);
        }
        if (activeFragment instanceof TicketDetailsFragment) {
            ((TicketDetailsFragment) activeFragment).refreshTicketDetails();
        }

    }

    public interface InitialDataAddListener {
        void onInitialDataAdded();
    }

    /**
     * Called once the close height animation reaches 100, so the host can remove this fragment.
     */
    public interface CloseAnimationListener {
        void onAnimationEnd();
    }

    @Override
    public void onUserInactivity() {
        // Inactivity events go to the current page and are dropped while none is bound.
        if(mCurrentConversationFragment != null) {
            mCurrentConversationFragment.onUserInactivity();
        }
    }

    @Override
    public void onUserActivity() {
        if(mCurrentConversationFragment != null) {
            mCurrentConversationFragment.onUserActivity();
        }
    }

    @Override
    public void onStartTimer() {
        // Starts or stops the timer icon's vector animation. This does nothing until
        // setupTimerMenu has bound timerView.
        if(timerView != null) {
            AnimationUtil.startVectorAnimation(timerView.getDrawable());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onStopTimer() {
        if(timerView != null) {
            AnimationUtil.stopVectorAnimation(timerView.getDrawable());
        }
    }

    @Override
    public void onTimerLoaded() {
        // Swaps the spinner for the icon once the timer state is known. onTimerLoading does the
        // reverse.
        if(timerView != null&&timerProgressbar!=null) {
            timerView.setVisibility(View.VISIBLE);
            timerProgressbar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onTimerLoading() {
        if(timerView != null&&timerProgressbar!=null) {
            timerView.setVisibility(View.INVISIBLE);
            timerProgressbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTimerLoadingFailed() {
        // A failed load also restores the icon, so the spinner never stays on screen.
        onTimerLoaded();
    }
}
