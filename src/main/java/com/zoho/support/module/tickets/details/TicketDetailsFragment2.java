/*
 * Hosts a swipeable pager of ticket detail pages on top of a ticket list. It grows the pager out
 * of the tapped list row with an animation, lets the user swipe between tickets backed by one
 * shared Cursor, and shrinks back onto the row on close. The factory methods store the source type
 * ("from") and the list context as arguments. onCreate reads them; onActivityCreated binds the row
 * views, builds the pager and starts loader 98; each loaded cursor then reaches onCursorChanged,
 * which feeds the adapter and the visible page. The page on screen is tracked in currentPosition
 * and detailsFragment, and the FAB listeners, the options menu and the action handlers act on it.
 * The menu is rebuilt in onPrepareOptionsMenu from local draft, channel, close and follow state,
 * then narrowed by asynchronous org-permission and shared-access checks.
 */
package com.zoho.support.module.tickets.details;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import ai.GenerativeAIConfiguration;
import ai.usecase.FetchConfigurationsUseCase;
import ai.result.ModuleFilter;
import analytics.Analytics;
import banner.NetworkBanner;
import app.custom.model.CustomButtonFunction;
import app.custombutton.CrmLinkHelper;
import app.custombutton.GetCustomButtonUseCase;
import entity.PortalEditions;
import app.base.ErrorResult;
import app.extensions.Extensions;
import app.list.MarketplaceNavigator;
import app.ai.analysis.ImChatSupport;
import app.extensions2.MarketplaceFlagUseCase;
import com.zoho.support.model.TicketsListItemDimension;
import com.zoho.support.model.TicketIds;
import model.TicketDetails;
import app.ticket.timeline.OnStringSelectListener;
import app.ticket.timeline.TicketDetailPagerAdapter;
import app.prefs.SessionPrefs;
import app.provider.AppProviders;
import app.provider.TaskExecutor;
import app.provider.BackgroundTask;
import app.provider.TaskRunner;
import app.sharing.SharedAccessDetails;
import permissions.AccessContext;
import theme.FabStyler;
import app.locale2.ThemeHelper;
import app.review.ui.TimeEntryListCallbacks;
import app.review.ui.TimerFragment;
import usecase.ResultCallback;
import usecase.UseCase;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.desk.marketplace.ZDExtensionLocation;
import com.zoho.support.BaseSupportActivity;
import com.zoho.support.R;
import com.zoho.support.ai.view.AuthenticatedWebViewActivity;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.module.comments.AddOrEditCommentActivity;
import com.zoho.support.module.tickets.list.CustomTicketListItem;
import com.zoho.support.module.tickets.list.TicketListHelper;
import com.zoho.support.module.tickets.list.TicketsSearchableActivity;
import com.zoho.support.module.tickets.socialmessages.SocialMessageHelper;
import com.zoho.support.network.APIException;
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.DrawableAnimator;
import com.zoho.support.util.ErrorHandler;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.NetworkChangeReceiver;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.OrgLevelPreferences;
import app.callbacks2.AbstractProgressCallback;
import com.zoho.support.util.EvvevelProgressDialogBuilder;
import com.zoho.support.util.TicketCursorLoader;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.DepartmentCache;
import com.zoho.support.util.UiUtils;
import com.zoho.support.util.Utilities;
import com.zoho.support.util.UseCaseExecutor;
import com.zoho.evvevel.resources.FontManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TicketDetailsFragment2 extends Fragment implements BaseSupportActivity.KeyboardListener, LoaderManager.LoaderCallbacks, TicketCursorLoader.TicketListCallback, TimeEntryListCallbacks, OnStringSelectListener {
    /**
     * Static, so one value is shared by every instance of this class. It is set to true when a
     * page first reports ready or is first selected, reset to false in onDetach, and written to
     * the saved state under "animState".
     */
    public static boolean animationState;
    /**
     * Copy of the "from" argument. It picks the loader constructor, the open and close animations,
     * the load-more rule and several menu branches. Many checks call sourceType.equals(...) on it
     * directly, so those paths need it to be non-null.
     */
    public String sourceType;
    private ImageView timerIcon;
    /**
     * Ticket ids from the "notInCaseId" argument, handed unchanged to each TicketCursorLoader
     * constructor that takes a list. Feeds and external-app sources pass an empty list instead.
     */
    List notInCaseIds;
    public boolean isNotificationDetails;
    private Menu optionsMenu;
    boolean hasStatusChanged;
    boolean hasPriorityChanged;
    DialogFragment processDialog;
    /**
     * dimLeft, dimTop, dimHeight and dimWidth hold the on-screen rectangle of the tapped list row,
     * from the "ticketsListItemDimension" argument. They stay 0 when no dimension was passed, as
     * with the basic, notification and approval factories. The list and queue open and close
     * animations measure against them.
     */
    private int dimLeft;
    String portalId;
    private int dimTop;
    String filterType;
    private int dimHeight;
    String departmentId;
    private int dimWidth;
    String caseId;
    String fdk;
    private TextView ticketIdView;
    private TextView departmentView;
    String info;
    private TextView subjectView;
    String type;
    private TextView threadCountView;
    /**
     * Read with a default of -1, so sources that never put "module" keep -1; only the "customer"
     * loader receives it.
     */
    int module;
    private TextView receivedTimeView;
    String queryString;
    private TextView customerNameView;
    boolean isFromAllDepartmentSearch;
    private TextView accountNameView;
    /**
     * Queue slot for the "queueview" source, passed to the loader and to each DetailsHost callback
     * that takes a slot id. It is filled from "slotid" only when the source is "queueview"; the
     * "customer" source stores the same key in customerSlotId instead.
     */
    public String slotId;
    private TextView statusView;
    String customerSlotId;
    private TextView agentNameView;
    /**
     * Queue kind from the arguments. shouldRefreshQueue maps the values 4, 7 and 8 to the change
     * flag that decides whether the queue needs a refresh.
     */
    public int typeOfQueue;
    private ImageView threadActionIcon;
    FrameLayout overlayLayout;
    private ImageView dotOneView;
    private ImageView dotTwoView;
    private View rootView;
    private ImageView dotThreeView;
    private Activity hostActivity;
    private ImageView threadIcon;
    /**
     * Host activity seen through DetailsHost. It is set in onAttach only when the context
     * implements the interface and cleared in onDetach, so null-checked host calls are skipped
     * once the fragment is detached.
     */
    private DetailsHost detailsHost;
    private ImageView assignedToIcon;
    private ViewPager viewPager;
    private ImageView primeUserIcon;
    private FloatingActionButton actionFab;
    private ImageView happinessIcon;
    private View addCommentView;
    private ImageView dueDateIcon;
    /**
     * Cursor position the pager opened at. Page changes compare against it to work out
     * positionOffset.
     */
    private int initialPosition;
    private ImageView teamImage;
    private ImageView dotFourView;
    /**
     * Pages moved away from the opening row, used by the close animations. Example: the pager
     * opened on row 5 and the user swiped to page 7, giving 2, so the root shrinks toward dimTop +
     * 2 * dimHeight, two row heights below the original row.
     */
    private int positionOffset;
    /**
     * Background looper thread whose handler is exposed through getPrefetchHandler. It is created
     * by startPrefetchThread and quit in onDestroy; until it starts, the handler is null.
     */
    private HandlerThread prefetchThread;
    private Cursor ticketCursor;
    private Handler prefetchHandler;
    private String customViewId;
    private String customViewOriginalName;
    /**
     * Snapshot of the list row being shown. It starts as the "ticketsListItemData" argument and is
     * replaced on each page change by detailsHost.getTicketItemAt, so bindTicketListItem and the
     * read-status calls follow the page the user swiped to.
     */
    private TicketDetails ticketItem;
    private ViewGroup listItemView;
    private TicketDetailPagerAdapter pagerAdapter;
    boolean hasQueueItemChanged;
    /**
     * Page fragment currently on screen. It is reassigned in onPageSelected and selectCurrentPage
     * and can be null before the adapter has created that page.
     */
    private TicketDetailsFragment detailsFragment;
    private ProgressBar timerProgress;
    /**
     * Set by showConnectionError and never cleared in this class. Once true, onPrepareOptionsMenu
     * hides the items present at that point and removes the follow item.
     */
    private boolean isActionPerformed;
    /**
     * True when customViewOriginalName equals "Spam Cases", ignoring case. It keeps the FAB
     * hidden, skips the generative AI configuration fetch and reduces the menu to the not-spam and
     * delete pair.
     */
    boolean isSpamCase;
    /**
     * Shared-access permissions stored by applySharedPermissions. While it is non-null the
     * marketplace item is not shown by the flag check, and onAddCommentClick passes its
     * public-comment flag along.
     */
    SharedAccessDetails ticketPermissions;
    String sharedAccessLevel;
    public boolean isOpenEditPage = false;
    boolean isTicketSplitted = false;
    boolean isFirstLoad = true;
    boolean isRestored = false;
    private boolean isClosing = false;
    /**
     * Cursor position of the page on screen. It stays Integer.MIN_VALUE only until onCreate copies
     * initialPosition, or the saved "currentTicketPosition", into it.
     */
    private int currentPosition = Integer.MIN_VALUE;
    private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    /**
     * The three AI feature flags start FALSE and are only ever set to TRUE, by the configuration
     * fetch in onCreate. The AI menu update inside the permission callback of onPrepareOptionsMenu
     * reads them.
     */
    Boolean hasSummary = Boolean.FALSE;
    Boolean hasReplyAssistance = Boolean.FALSE;
    Boolean hasWritingAssistant = Boolean.FALSE;
    /**
     * Set once the marketplace flag check succeeds while the fragment is added; nothing in this
     * class resets it.
     */
    boolean marketplaceLoaded = false;
    private ImageUtility imageUtility = ImageUtility.INSTANCE;
    /**
     * FAB action while a draft is shown. Unless checkReplyStrictMode(true) returns true, it passes
     * action code 4 to the page's onMenuAction.
     */
    View.OnClickListener draftClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (detailsFragment != null && !detailsFragment.checkReplyStrictMode(true)) {
                detailsFragment.onMenuAction(4, true, false);
            }
        }
    };
    /**
     * FAB action for a loaded conversation on a non-email channel. After the strict-mode check it
     * counts analytics event 1033 and opens the chat only when the page has an imSessionId.
     */
    View.OnClickListener imReplyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!detailsFragment.checkReplyStrictMode(true)) {
                Analytics.trackEvent(1033);
                if (detailsFragment.imSessionId != null) {
                    ImChatSupport.openChat(detailsFragment.getActivity(), detailsFragment.imSessionId);
                }
            }
        }
    };
    /**
     * Default FAB action, installed by bindListItemViews and setupReplyFab. It runs the same steps
     * as openReply, sending action code 2.
     */
    View.OnClickListener replyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (detailsFragment != null && !detailsFragment.checkReplyStrictMode(true)) {
                Analytics.trackEvent(518);
                detailsFragment.onMenuAction(2, true, false);
            }
        }
    };
    /**
     * Follow-up FAB action for archived tickets, installed by setupFollowUpFab; it opens the edit
     * screen through the page's actions helper.
     */
    View.OnClickListener followUpClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (detailsFragment != null) {
                TicketDetailsFragment.getActionsHelper(detailsFragment).openEditTicket();
            }
        }
    };
    /**
     * True from the moment onPageSelected asks the host for the next page until onCursorChanged
     * receives a cursor. While true it blocks a second request and switches onCursorChanged to its
     * append path.
     */
    private boolean isLoadingMore = false;
    /**
     * Becomes true the first time a page is ready. onPageSelected checks it so that the
     * pending-task cancel on the first selection happens only once.
     */
    private boolean isPageReady = false;
    /**
     * Read from the "comfortLayout" user preference each time the row is bound. It picks the icon
     * layout size and whether the agent name and its dot are shown.
     */
    private boolean comfortLayout = false;
    /**
     * Registered in onResume and unregistered in onPause. When the network comes back it retries
     * pending snackbars and asks the visible page to refresh if one is pending; losing the network
     * does nothing here.
     */
    private NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver(new NetworkChangeReceiver.Listener() {
        @Override
        public void onNetworkLost() {
        }

        @Override
        public void onNetworkRestored() {
            SnackbarHelper.retryIfConnected();
            if (pagerAdapter != null) {
                TicketDetailsFragment currentFragment = (TicketDetailsFragment) pagerAdapter.getExistingFragment(currentPosition);
                if (currentFragment != null) {
                    currentFragment.refreshIfPending();
                }
            }
        }
    });
    /**
     * Draft and channel state of the FAB, written by updateReplyFab and setupReplyFab.
     * onPrepareOptionsMenu reads it to choose between the reply, draft and social items.
     */
    private boolean isDraftMode = false;
    private boolean isScheduledDraft = false;
    private boolean isTicketClosed = false;
    private boolean isCloseAllowed = true;
    public boolean canFollow = false;
    public boolean isFollowing = false;
    /**
     * Starts empty, which matches no channel, so before the first updateReplyFab the social and
     * forward rules in onPrepareOptionsMenu leave those items as they are.
     */
    private String replyChannel = "";
    /**
     * Current read state from setReadState. It decides whether the read/unread item marks the
     * ticket as unread or as read, and sets that item's title.
     */
    private Boolean isTicketRead = Boolean.TRUE;
    /**
     * Set when the list or queue open animation ends, or at once for the search, queue and
     * single-ticket sources.
     */
    boolean isOpenAnimationDone = false;
    /**
     * Duration in milliseconds of the grow, shrink and move animations.
     */
    int animDuration = 300;

    public TicketDetailsFragment2() {
    }

    /**
     * Starts at position 0 with no row dimension or list data, so the dim fields stay 0 and
     * ticketItem starts null.
     */
    public static TicketDetailsFragment2 newBasicInstance(String portalId, String departmentId, String caseId, String type, String from) {
        TicketDetailsFragment2 detailsFrag = new TicketDetailsFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("CURRENT_THREAD_POSITION", 0);
        bundle.putString("portalid", portalId);
        bundle.putString("departmentid", departmentId);
        bundle.putString("caseid", caseId);
        bundle.putString("from", from);
        bundle.putString("type", type);
        detailsFrag.setArguments(bundle);
        return detailsFrag;
    }

    /**
     * List entry. No case id is stored: the pager finds the ticket at position in the loader's
     * cursor, and the dimension lets the pager grow out of the tapped row.
     */
    public static TicketDetailsFragment2 newListItemInstance(TicketIds listItem, int position, TicketsListItemDimension dimension, TicketDetails ticketDetails, String from, ArrayList notInCaseIds) {
        TicketDetailsFragment2 detailsFrag = new TicketDetailsFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("CURRENT_THREAD_POSITION", position);
        bundle.putParcelable("ticketsListItemDimension", dimension);
        bundle.putParcelable("ticketsListItemData", ticketDetails);
        bundle.putString("customViewId", listItem.mCustomViewId);
        bundle.putString("customViewOriginalName", listItem.mCustomViewOriginalName);
        bundle.putString("portalid", listItem.mPortalId);
        bundle.putString("departmentid", listItem.mDeptId);
        bundle.putString("from", from);
        bundle.putStringArrayList("notInCaseId", notInCaseIds);
        detailsFrag.setArguments(bundle);
        return detailsFrag;
    }

    /**
     * Notification entry. onCreate reads caseid, type, fdk, info and isNotificationDetails only
     * when "from" is "notification", and these reach the loader's single-ticket constructor.
     */
    public static TicketDetailsFragment2 newNotificationInstance(String portalId, String departmentId, String caseId, String fdk,
                                                                 String info, String type, String from, boolean isNotificationDetails) {
        TicketDetailsFragment2 detailsFrag = new TicketDetailsFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("CURRENT_THREAD_POSITION", 0);
        bundle.putString("portalid", portalId);
        bundle.putString("departmentid", departmentId);
        bundle.putString("caseid", caseId);
        bundle.putString("fdk", fdk);
        bundle.putString("info", info);
        bundle.putString("from", from);
        bundle.putBoolean("isNotificationDetails", isNotificationDetails);
        bundle.putString("type", type);
        detailsFrag.setArguments(bundle);
        return detailsFrag;
    }

    /**
     * Approval entry. Only a non-null filterId adds a custom view, whose original name is then the
     * literal "approvalId". isOpenEditFirst reaches the pager adapter as isOpenEditPage.
     */
    public static TicketDetailsFragment2 newApprovalInstance(String portalId, String departmentId, String ticketId, String filterId, String from, String type, Boolean isOpenEditFirst) {
        TicketDetailsFragment2 detailsFrag = new TicketDetailsFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("CURRENT_THREAD_POSITION", 0);
        bundle.putString("portalid", portalId);
        bundle.putString("departmentid", departmentId);
        bundle.putString("caseid", ticketId);
        bundle.putString("from", from);
        if (filterId != null) {
            bundle.putString("customViewId", filterId);
            bundle.putString("customViewOriginalName", "approvalId");
        }
        bundle.putString("type", type);
        bundle.putBoolean("isOpenEditPage", isOpenEditFirst);
        detailsFrag.setArguments(bundle);
        return detailsFrag;
    }

    /**
     * Queue entry. The queue slot number becomes the starting cursor position, and slotId and
     * typeOfQueue are read back only when "from" is "queueview".
     */
    public static TicketDetailsFragment2 newQueueInstance(TicketIds listItem, int queueSlotId, TicketsListItemDimension dimension, TicketDetails ticketDetails, String from, String slotId, int typeOfQueue, ArrayList notInCaseIds) {
        TicketDetailsFragment2 detailsFrag = new TicketDetailsFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("CURRENT_THREAD_POSITION", queueSlotId);
        bundle.putString("portalid", listItem.mPortalId);
        bundle.putString("departmentid", listItem.mDeptId);
        bundle.putString("customViewId", listItem.mCustomViewId);
        bundle.putString("customViewOriginalName", listItem.mCustomViewOriginalName);
        bundle.putString("slotid", slotId);
        bundle.putParcelable("ticketsListItemDimension", dimension);
        bundle.putParcelable("ticketsListItemData", ticketDetails);

        bundle.putString("from", from);
        bundle.putInt("typeOfQueue", typeOfQueue);
        bundle.putStringArrayList("notInCaseId", notInCaseIds);
        detailsFrag.setArguments(bundle);
        return detailsFrag;
    }

    /**
     * Queue entry with a filter, adding "filterType" and "module". onCreate stores "slotid" in
     * slotId for "queueview" and in customerSlotId for "customer". Only the "customer" loader uses
     * filterType and module.
     */
    public static TicketDetailsFragment2 newFilteredQueueInstance(TicketIds listItem, int queueSlotId, TicketsListItemDimension dimension, TicketDetails ticketDetails, String from, String slotId, int typeOfQueue, ArrayList notInCaseIds, String type, int module) {
        TicketDetailsFragment2 detailsFrag = new TicketDetailsFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("CURRENT_THREAD_POSITION", queueSlotId);
        bundle.putString("portalid", listItem.mPortalId);
        bundle.putString("departmentid", listItem.mDeptId);
        bundle.putString("customViewId", listItem.mCustomViewId);
        bundle.putString("customViewOriginalName", listItem.mCustomViewOriginalName);
        bundle.putString("slotid", slotId);
        bundle.putParcelable("ticketsListItemDimension", dimension);
        bundle.putParcelable("ticketsListItemData", ticketDetails);

        bundle.putString("from", from);
        bundle.putString("filterType", type);
        bundle.putInt("typeOfQueue", typeOfQueue);
        bundle.putStringArrayList("notInCaseId", notInCaseIds);
        bundle.putInt("module", module);
        detailsFrag.setArguments(bundle);
        return detailsFrag;
    }

    /**
     * Search entry. The tap position becomes the starting cursor position, and queryString feeds
     * the search loader.
     */
    public static TicketDetailsFragment2 newSearchInstance(TicketIds listItem, int tapPosition, TicketsListItemDimension dimension, TicketDetails ticketDetails, String from, String queryString, ArrayList notInCaseIds, Boolean isFromAllDepartmentSearch) {
        TicketDetailsFragment2 ticketDetailsFragment = new TicketDetailsFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("CURRENT_THREAD_POSITION", tapPosition);
        bundle.putString("portalid", listItem.mPortalId);
        bundle.putString("departmentid", listItem.mDeptId);
        bundle.putString("queryString", queryString);
        bundle.putParcelable("ticketsListItemDimension", dimension);
        bundle.putParcelable("ticketsListItemData", ticketDetails);

        bundle.putString("from", from);
        bundle.putStringArrayList("notInCaseId", notInCaseIds);
        bundle.putBoolean("isFromAllDepartmentSearch", isFromAllDepartmentSearch);
        ticketDetailsFragment.setArguments(bundle);
        return ticketDetailsFragment;
    }

    /**
     * Shows the list row again while the pager shrinks, fading it from its current alpha (0 after
     * an open) to fully opaque.
     */
    private void fadeInListItem() {
        listItemView.setVisibility(View.VISIBLE);
        listItemView.animate().alpha(1f).setDuration(200).setInterpolator(new DecelerateInterpolator());
    }

    /**
     * Grows the root from the row height dimHeight to toHeight while pulling its translation back
     * to 0. The per-frame work is done in updateOpenAnimation with the cubic curve from
     * createInterpolator.
     */
    private void animateRootHeight(int toHeight, AnimatorListenerAdapter onEnd) {
        rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ValueAnimator animator = ValueAnimator.ofInt(dimHeight, toHeight);
        float translateX = rootView.getTranslationX();
        float translateY = rootView.getTranslationY();
        animator.addUpdateListener(animation -> updateOpenAnimation(translateX, translateY, toHeight, onEnd, animation));
        animator.setDuration(animDuration);
        animator.setInterpolator(createInterpolator());
        animator.start();
    }

    /**
     * Runs a 0..100 animator whose value is ignored. updateRootHeight derives the height from the
     * animated fraction on each frame and calls adapter on the final one.
     */
    private void animateHeight(int fromHeight, int toHeight, AnimatorListenerAdapter adapter) {
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(animDuration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> updateRootHeight(fromHeight, toHeight, adapter, animation));
        animator.start();
    }

    /**
     * Queue variant of the open animation. Width moves from fromWidth to toWidth and height from 0
     * to toHeight on a linear curve, through updateRootSize.
     */
    private void animateRootSize(int toHeight, int fromWidth, int toWidth, AnimatorListenerAdapter onEnd) {
        rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(animDuration);
        animator.setInterpolator(new LinearInterpolator());
        float translateX = rootView.getTranslationX();
        float translateY = rootView.getTranslationY();
        animator.addUpdateListener(animation -> updateRootSize(fromWidth, toWidth, toHeight, translateX, translateY, onEnd, animation));
        animator.start();
    }

    /**
     * Shrinks both dimensions at once by blending the old and final sizes with the animated
     * percent. New FrameLayout params replace the old ones on each frame.
     */
    private void animateLayoutBounds(int oldHeight, int finalHeight, int oldWidth, int finalWidth, AnimatorListenerAdapter adapter) {
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(animDuration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animPercent = valueAnimator.getAnimatedFraction() * 100;
                float animPercentInv = 100 - animPercent;
                // Example: heights 1600 to 120 and widths 1080 to 360 at 50 percent give 800 + 60
                // = 860 high and 540 + 180 = 720 wide. adapter is called when the truncated
                // percent reaches 100, which happens at fraction 1.
                int height = (int) ((oldHeight * animPercentInv) / 100) + (int) ((finalHeight * animPercent) / 100);
                int width = (int) ((oldWidth * animPercentInv) / 100) + (int) ((finalWidth * animPercent) / 100);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                rootView.setLayoutParams(layoutParams);
                if ((int) animPercent == 100) {
                    adapter.onAnimationEnd(null);
                }
            }
        });
        animator.start();
    }

    /**
     * Animates the translation to (dx, dy). Callers compute these as the row position minus the
     * root's current screen position, so the root's top-left ends on the row.
     */
    private void moveRootTo(int dx, int dy) {
        rootView.animate().translationY(dy).translationX(dx).setDuration(animDuration).setInterpolator(new DecelerateInterpolator());
    }

    private void fadeOutPager() {
        viewPager.animate().alpha(0).setDuration(200).setInterpolator(new DecelerateInterpolator());
    }

    /**
     * Built from the fields as they stand, so portalId, the custom view and sourceType must be set
     * first.
     */
    private TicketDetailPagerAdapter createPagerAdapter() {
        return new TicketDetailPagerAdapter(hostActivity, ticketCursor, portalId, customViewId, customViewOriginalName, sourceType, getChildFragmentManager(), isOpenEditPage);
    }

    /**
     * Used on close. If the page now reports the ticket as read, the row subject switches to the
     * regular font and the read color; a page still unread leaves the row as it was bound.
     */
    private void applyReadSubjectStyle() {
        if (getContext() != null && ticketItem != null) {
            if (detailsFragment != null && detailsFragment.isTicketRead()) {
                subjectView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                subjectView.setTextColor(getResources().getColor(R.color.ticketslist_subject_read));
            }
        }
    }

    /**
     * With no page yet, the details count as locked, so the closure notification item stays
     * hidden.
     */
    private boolean isDetailsLocked() {
        if (detailsFragment != null) {
            return detailsFragment.isLocked();
        }
        return true;
    }

    /**
     * Runs once the open animation has finished. The menu, the prefetch thread, the list row and
     * the FAB are set up only from this point. Nothing is done once the fragment is no longer
     * added.
     */
    private void initializeDetails() {
        if (!isAdded()) {
            return;
        }
        this.setHasOptionsMenu(true);
        // Each call starts a new prefetch thread. The single-ticket path in onActivityCreated
        // starts one directly instead of coming through here.
        startPrefetchThread();
        bindTicketListItem();
        updateFab();
        if (detailsFragment != null) {
            // When the page reports ready, the pages at currentPosition plus and minus one cancel
            // their pending tasks, so only the visible page keeps its own.
            detailsFragment.setPageReadyCallback(new OnPageReadyCallback() {
                @Override
                public void onPageReady() {
                    animationState = true;
                    isPageReady = true;
                    TicketDetailsFragment adjacentFragment = (TicketDetailsFragment) pagerAdapter.getExistingFragment(currentPosition + 1);
                    if (adjacentFragment != null) {
                        adjacentFragment.cancelPendingTask();
                    }
                    adjacentFragment = (TicketDetailsFragment) pagerAdapter.getExistingFragment(currentPosition - 1);
                    if (adjacentFragment != null) {
                        adjacentFragment.cancelPendingTask();
                    }
                }
            });
        }
        // Tells the host that the pager and its row are set up.
        if (detailsHost != null) {
            detailsHost.onListReady();
        }
    }

    /**
     * With no page the ticket counts as closed, which also hides the closure notification item.
     */
    private boolean isTicketClosedStatus() {
        if (detailsFragment != null) {
            return Utilities.INSTANCE.equals(detailsFragment.getStatus(), "Closed");
        }
        return true;
    }

    private void animateCloseToList(OnClosedCallback callback, boolean descriptionExpanded) {
        // Queue and table sources have their own close paths; only the list path continues here.
        if (sourceType.equals("queueview")) {
            animateQueueClose(callback, descriptionExpanded);
            return;
        }
        if (sourceType.equals("tableview")) {
            animateTableClose(callback, descriptionExpanded);
            return;
        }
        notifyClosing();
        applyReadSubjectStyle();

        int[] vi = new int[2];
        rootView.getLocationOnScreen(vi);

        int x = vi[0];
        int y = vi[1];

        // Target offset from where the root is now. Example: root top at 210, dimTop 480,
        // dimHeight 120 and one page swiped forward (positionOffset 1) give dy = 480 + 120 - 210 =
        // 390, so the root lands one row below the tapped row.
        int dx = dimLeft - x;
        int dy = dimTop + dimHeight * positionOffset - y;

        // The overlay may not have been looked up yet when no open animation ran, as on the
        // single-ticket paths.
        if (overlayLayout == null) {
            overlayLayout = rootView.findViewById(R.id.frame_layout);
        }
        if (getContext() != null) {
            overlayLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary_surface_color));
        }
        moveRootTo(dx, dy);
        fadeInListItem();
        fadeOutPager();
        // Shrinks to 0 when the description was expanded, otherwise to the row height. The
        // callback runs only after the height animation has ended.
        animateHeight(rootView.getHeight(), descriptionExpanded ? 0 : dimHeight, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) {
                    callback.onClosed();
                }
            }
        });
    }

    private void dismissProcessDialog() {
        if (processDialog != null) {
            processDialog.dismiss();
        }
    }

    /**
     * Runs a custom button against the current ticket and org. The progress dialog from
     * showProcessDialog is dismissed on each outcome: missing ids, an exception while starting, an
     * error result or a success.
     */
    private void executeCustomAction(CustomButtonFunction button) {
        try {
            if (detailsFragment != null && detailsFragment.ticketId != null && detailsFragment.orgId != null) {
                UseCaseExecutor.execute(AppProviders.UseCaseProvider.getCustomButtonUseCase(), new GetCustomButtonUseCase.ButtonRequestValues(button.getButtonId(), detailsFragment.ticketId, detailsFragment.orgId), new ResultCallback() {
                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        dismissProcessDialog();
                        // While the activity is still usable the error goes into a snackbar on the
                        // root view; otherwise it falls back to a message through the application
                        // context.
                        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                            AppUtils.showSnackbar(rootView, getErrorMessage(errorResponse.getErrorCode()), Snackbar.LENGTH_LONG);
                            return;
                        }
                        AppUtils.showMessage(AppConstants.instance, getErrorMessage(errorResponse.getErrorCode()));
                    }

                    @Override
                    public void onSuccess(UseCase.ResponseValue response) {
                        dismissProcessDialog();
                        // The result string means different things per button type: a status for
                        // custom functions, a URL for invoke-URL buttons. Other types just dismiss
                        // the dialog.
                        String result = ((GetCustomButtonUseCase.ButtonResponseValue) response).getCustomButtonResponse().getResult();
                        if (button.getType().equals("CUSTOM_FUNCTION")) {
                            if (button.getCustomFunction() != null) {
                                showActionResult(result, button.getCustomFunction().getName());
                            }
                        } else if (button.getType().equals("INVOKE_URL")) {
                            openUrl(result);
                        }
                    }
                });
            } else {
                dismissProcessDialog();
            }
        } catch (Exception e) {
            // Any exception thrown while building or submitting the request ends here with the
            // generic error message.
            dismissProcessDialog();
            Context context = AppConstants.instance;
            AppUtils.showMessage(context, context.getString(R.string.common_error_occurred));
        }
    }

    /**
     * Only PERMISSION_DENIED gets its own text; every other code, null included, maps to the
     * generic error.
     */
    private String getErrorMessage(ErrorResponse.ErrorCode errorCode) {
        if (errorCode == ErrorResponse.ErrorCode.PERMISSION_DENIED) {
            return AppConstants.instance.getString(R.string.access_denied);
        }
        return AppConstants.instance.getString(R.string.common_error_occurred);
    }

    /**
     * Only the exact status "Failure" counts as a failure; any other string produces the success
     * text with the function name.
     */
    private String getCustomFunctionMessage(String status, String customFunctionName) {
        if (status.equals("Failure")) {
            return AppConstants.instance.getString(R.string.custom_function_execution_error, customFunctionName);
        }
        return AppConstants.instance.getString(R.string.custom_function_execution_successful, customFunctionName);
    }

    /**
     * Appends five spaces and lays an image span over the last of them, so the title ends in a
     * toggle-on or toggle-off icon matching the checked state. Example: a 20-character label gives
     * a 25-character title with the span on index 24.
     */
    private void updateClosureItemTitle(MenuItem item) {
        String closureTitle = this.getString(R.string.ticket_options_closure_notification) + "     ";
        SpannableString sp = new SpannableString(closureTitle);
        Drawable switchDrawable;
        if (item.isChecked()) {
            switchDrawable = AppCompatDrawableManager.get().getDrawable(requireContext(), R.drawable.ic_toggle_on);
            switchDrawable.setColorFilter(ThemeHelper.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        } else {
            switchDrawable = AppCompatDrawableManager.get().getDrawable(requireContext(), R.drawable.ic_toggle_off);
        }
        switchDrawable.setBounds(0, 0, switchDrawable.getIntrinsicWidth(), switchDrawable.getIntrinsicHeight());
        // Right-to-left layouts get a flipped image span from ImageUtility; others get a
        // bottom-aligned ImageSpan.
        sp.setSpan(this.getResources().getBoolean(R.bool.isRTL) ? ImageUtility.INSTANCE.createFlippedImageSpan(this.requireContext(), switchDrawable)
                : new ImageSpan(switchDrawable, ImageSpan.ALIGN_BOTTOM), closureTitle.length() - 1, closureTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        item.setTitle(sp);
    }

    /**
     * Cubic Bézier with control points (0.645, 0.045) and (0.355, 1.0): a slow start, a fast
     * middle and a slow finish, used by the list open animation.
     */
    private Interpolator createInterpolator() {
        return PathInterpolatorCompat.create(0.645f, 0.045f, 0.355f, 1.0f);
    }

    /**
     * Marks the pages on either side as not visible, then makes the current page visible and hands
     * it the root view and the add-comment action view (with true, where selectCurrentPage passes
     * false). It needs pagerAdapter and detailsFragment to be set.
     */
    private void updatePageStates() {
        TicketDetailsFragment next = (TicketDetailsFragment) pagerAdapter.getExistingFragment(currentPosition + 1);
        if (next != null && !next.equals(detailsFragment)) {
            next.setVisibleToUser(false);
        }
        TicketDetailsFragment previous = (TicketDetailsFragment) pagerAdapter.getExistingFragment(currentPosition - 1);
        if (previous != null && !previous.equals(detailsFragment)) {
            previous.setVisibleToUser(false);
        }
        this.detailsFragment.setVisibleToUser(true);
        this.detailsFragment.setRootView(rootView);
        this.detailsFragment.attachAddCommentView(addCommentView, true);
    }

    /**
     * Resets the FAB to the plain email reply and clears both draft flags, so onPrepareOptionsMenu
     * shows reply and forward again.
     */
    private void setupReplyFab() {
        actionFab.setOnClickListener(replyClickListener);
        actionFab.setImageResource(R.drawable.ic_reply_all_white_24dp);
        isDraftMode = false;
        isScheduledDraft = false;
        replyChannel = "EMAIL";
    }

    /**
     * On any status other than "Failure", both the current page and the next one are refreshed
     * before the snackbar. When the activity is finishing or destroyed, only a message through the
     * application context is shown.
     */
    private void showActionResult(String status, String customFunctionName) {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            dismissProcessDialog();
            if (!status.equals("Failure")) {
                refreshPage(currentPosition);
                refreshPage(currentPosition + 1);
            }
            AppUtils.showSnackbar(rootView, getCustomFunctionMessage(status, customFunctionName), Snackbar.LENGTH_LONG);
            return;
        }
        AppUtils.showMessage(AppConstants.instance, getCustomFunctionMessage(status, customFunctionName));
    }

    /**
     * Turns the result into an absolute ticket URL and first asks CrmLinkHelper to open it in
     * another app. Only when that returns false does it start AuthenticatedWebViewActivity with
     * the URL. Null or empty URLs, or a missing host activity, do nothing.
     */
    private void openUrl(String urlTemp) {
        if (hostActivity != null && urlTemp != null && !urlTemp.isEmpty()) {
            String absoluteUrl = CrmLinkHelper.toAbsoluteTicketUrl(urlTemp);
            if (!CrmLinkHelper.openInCrmApp(hostActivity, absoluteUrl)) {
                Intent intent = new Intent(hostActivity, AuthenticatedWebViewActivity.class);
                intent.putExtra("url", absoluteUrl);
                startActivity(intent);
            }
        }
    }

    /**
     * Copies ticketItem into the list row views used by the open and close animations, and does
     * nothing when ticketItem is null. The blueprint, department and account extras come from the
     * shared cursor at row ticketItem.count, read only when the status is non-empty and that row
     * exists.
     */
    private void bindTicketListItem() {
        if (ticketItem != null) {
            String subject = ticketItem.subject;
            // An empty subject shows the no-subject text; a null subject is passed through
            // unchanged.
            String title = subject != null && subject.equals("")
                    ? AppConstants.instance.getResources().getString(R.string.common_no_subject) : ticketItem.subject;

            // A thread count of "0" hides the counter; any other text is shown as it is.
            if (ticketItem.threadCount.equals("0")) {
                threadCountView.setVisibility(View.GONE);
            } else {
                threadCountView.setText(ticketItem.threadCount);
                threadCountView.setVisibility(View.VISIBLE);
            }
            customerNameView.setText(ticketItem.createdBy);
            subjectView.setText(title);
            // The layout preference is re-read on each bind and pushed into the row view.
            comfortLayout = AppUtils.getUserBoolean("comfortLayout");

            ((CustomTicketListItem) listItemView).setComfortLayout(comfortLayout);

            if (!this.ticketItem.isRead) {
                subjectView.setTypeface(FontManager.getTypeface(FontManager.Font.BOLD));
                subjectView.setTextColor(AppConstants.instance.getResources().getColor(R.color.ticketslist_subject_unread));
            } else {
                subjectView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                subjectView.setTextColor(AppConstants.instance.getResources().getColor(R.color.ticketslist_subject_read));
            }
            TicketListHelper.bindCreatedDate(receivedTimeView, ticketItem.modifiedTime);
            if (TextUtils.isEmpty(ticketItem.status)) {
                statusView.setVisibility(View.GONE);
                dotThreeView.setVisibility(View.GONE);
            } else {
                statusView.setVisibility(View.VISIBLE);
                dotThreeView.setVisibility(View.VISIBLE);
                TicketUtils.applyStatusFont(statusView, ticketItem.status, ticketItem.statusType);
                // moveToPosition returns false when ticketItem.count is outside the cursor, which
                // skips the blueprint, department and account columns altogether.
                if (ticketCursor != null && !ticketCursor.isClosed() && ticketCursor.moveToPosition(ticketItem.count)) {
                    int flag = 0;
                    // flag becomes 1 for a non-empty BLUEPRINT_ID. It selects the blueprint icon,
                    // the leading space before the status and the blueprint talkback string.
                    String blueprintId = ticketCursor.getString(ticketCursor.getColumnIndex("BLUEPRINT_ID"));
                    if (blueprintId != null && !blueprintId.isEmpty()) {
                        ++flag;
                    }
                    if (flag != 0) {
                        statusView.setText(String.format(" %s", statusView.getText()));
                        statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_blueprint, 0, 0, 0);
                        String blueprintDueDate = ticketCursor.getString(ticketCursor.getColumnIndex("BLUEPRINT_DUE_DATE"));
                        int iconColor = ContextCompat.getColor(statusView.getContext(), R.color.blueprint_icon_color);
                        // The blueprint icon turns red only when a due date is present, is not the
                        // literal "null" and is already past; otherwise it keeps the normal
                        // blueprint color.
                        if (blueprintDueDate != null && !blueprintDueDate.isEmpty() && !blueprintDueDate.equals("null") && DateTimeUtil.isBeforeNow(blueprintDueDate))
                            iconColor = ContextCompat.getColor(statusView.getContext(), R.color.red_text);
                        Drawable drawable = AppCompatDrawableManager.get().getDrawable(statusView.getContext(), R.drawable.ic_blueprint);
                        if (drawable != null) {
                            drawable = DrawableCompat.wrap(drawable);
                            DrawableCompat.setTint(drawable.mutate(), iconColor);

                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                        }
                    } else
                        statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    int statusTalkbackId;
                    if (flag != 0)
                        statusTalkbackId = R.string.talkback_ticket_blueprint_status;
                    else
                        statusTalkbackId = R.string.talkback_ticket_status;
                    // The talkback text embeds the status exactly as displayed, including the
                    // leading space added for blueprint tickets.
                    statusView.setContentDescription(statusView.getContext().getString(statusTalkbackId, statusView.getText()));
                    dotOneView.setVisibility(View.GONE);

                    // The department label shows only when the session reports no request
                    // department, and then only for a non-empty DEPARTMENT column; dotOneView
                    // follows it.
                    if (SessionPrefs.INSTANCE.isRequestDepartmentNone()) {
                        departmentView.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
                        String department = ticketCursor.getString(ticketCursor.getColumnIndex("DEPARTMENT"));
                        if (department != null && !department.isEmpty()) {
                            departmentView.setText(department);
                            departmentView.setVisibility(View.VISIBLE);
                            dotOneView.setVisibility(View.VISIBLE);
                        } else {
                            departmentView.setVisibility(View.GONE);
                            dotOneView.setVisibility(View.GONE);
                        }
                    }

                    String accountName = ticketCursor.getString(ticketCursor.getColumnIndex("ACCOUNT_NAME"));
                    if (accountName != null && !accountName.isEmpty()) {
                        dotTwoView.setVisibility(View.VISIBLE);
                        accountNameView.setText(accountName);
                        accountNameView.setVisibility(View.VISIBLE);
                    } else {
                        dotTwoView.setVisibility(View.GONE);
                        accountNameView.setVisibility(View.GONE);
                    }
                }
            }
            TicketListHelper.bindChannelIcon(ticketItem.address, ticketItem.dueDate, ticketItem.closedDate, threadActionIcon);

            // ticketItem.city equal to "paid user", ignoring case, decides the prime-user badge.
            if (ticketItem.city != null && ticketItem.city.equalsIgnoreCase("paid user")) {
                primeUserIcon.setVisibility(View.VISIBLE);
            } else {
                primeUserIcon.setVisibility(View.GONE);
            }
            // ticketItem.website holds the rating. "NEGATIVE", "NEUTRAL" and "POSITIVE" pick the
            // face; any other non-empty value still shows the icon with whatever image it already
            // had.
            if (ticketItem.website != null && !ticketItem.website.isEmpty()) {
                switch (ticketItem.website) {
                    case "NEGATIVE":
                        happinessIcon.setImageResource(R.drawable.ic_ticket_response_sad);
                        break;
                    case "NEUTRAL":
                        happinessIcon.setImageResource(R.drawable.ic_ticket_response_neutral);
                        break;
                    case "POSITIVE":
                        happinessIcon.setImageResource(R.drawable.ic_ticket_response_happy);
                        break;
                }
                happinessIcon.setVisibility(View.VISIBLE);
            } else {
                happinessIcon.setVisibility(View.GONE);
            }
            // The id shown is ticketItem.teamId prefixed with "#", for example "#1042".
            ticketIdView.setText(String.format("#%s", ticketItem.teamId));
            ticketIdView.setTypeface(FontManager.getTypeface(FontManager.Font.BOLD));
            // Indicator priority: overdue first (with a tinted icon), then on-hold, then a due
            // date on a ticket whose status type is not "Closed". If none applies, the icon and
            // dotThreeView are hidden, even when the status line had made that dot visible.
            if (ticketItem.isOverdue) {
                dueDateIcon.setVisibility(View.VISIBLE);
                dotThreeView.setVisibility(View.VISIBLE);
                dueDateIcon.setImageResource(R.drawable.ic_list_overdue);
                dueDateIcon.setColorFilter(ContextCompat.getColor(dueDateIcon.getContext(), R.color.draft_text_color), PorterDuff.Mode.SRC_ATOP);
            } else if (TicketUtils.isOnHold(ticketItem.statusType)) {
                dueDateIcon.setVisibility(View.VISIBLE);
                dotThreeView.setVisibility(View.VISIBLE);
                dueDateIcon.setImageResource(R.drawable.ic_list_on_hold);
            } else if (!"Closed".equals(ticketItem.statusType) && ticketItem.dueDate != null) {
                dueDateIcon.setVisibility(View.VISIBLE);
                dotThreeView.setVisibility(View.VISIBLE);
                dueDateIcon.setImageResource(R.drawable.ic_list_due);
            } else {
                dueDateIcon.setVisibility(View.GONE);
                dotThreeView.setVisibility(View.GONE);
            }

            // The assignee id comes from ticketItem.priority, the name from ticketItem.notes and
            // the team from ticketItem.teamId. bindAssignee fills the team image, avatar and name
            // from them.
            String assigneeId = ticketItem.priority;
            String teamId = ticketItem.teamId;
            String assigneeName = ticketItem.notes;
            LinearLayout.LayoutParams layoutParams = imageUtility.createIconLayoutParams(comfortLayout);
            teamImage.setLayoutParams(layoutParams);
            assignedToIcon.setLayoutParams(layoutParams);
            if (comfortLayout) {
                dotFourView.setVisibility(View.VISIBLE);
                agentNameView.setVisibility(View.VISIBLE);
            } else {
                dotFourView.setVisibility(View.GONE);
                agentNameView.setVisibility(View.GONE);
            }
            TicketListHelper.bindAssignee(getContext(), assigneeId, teamId, teamImage, assignedToIcon, agentNameView, comfortLayout, assigneeName);
        }
    }

    private void prepareOpenAnimation() {
    }

    /**
     * Always hides the send items and hides the discard items only when includeDiscard is true;
     * items not in the menu are skipped.
     */
    private void hideDraftMenuItems(Menu menu, boolean includeDiscard) {
        hideMenuItem(menu, R.id.send_draft);
        hideMenuItem(menu, R.id.send_immediately);
        if (includeDiscard) {
            hideMenuItem(menu, R.id.discard_draft);
            hideMenuItem(menu, R.id.discard_schedule);
        }
    }

    /**
     * Archived tickets show the follow-up FAB only when follow-up is enabled and isFollowUpSent is
     * exactly false. True or null hides the FAB and removes its listener.
     */
    private void setupFollowUpFab() {
        boolean followUpEnabled = detailsFragment.followUpSettings.isEnabled();
        Boolean followUpSent = detailsFragment.isFollowUpSent();
        if (followUpEnabled && followUpSent != null && !followUpSent) {
            showFab();
            actionFab.setOnClickListener(followUpClickListener);
            actionFab.setImageResource(R.drawable.follow_up_fab);
            return;
        }
        hideFab();
        actionFab.setOnClickListener(null);
        actionFab.setClickable(false);
    }

    /**
     * -1 is MATCH_PARENT, so only the height is set and the width fills the parent.
     */
    private void setRootHeight(int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, height);
        rootView.setLayoutParams(params);
    }

    /**
     * Sets an explicit width and height; the queue open animation uses it so the root starts
     * exactly as wide as the row.
     */
    private void setRootSize(int height, int width) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        rootView.setLayoutParams(params);
    }

    /**
     * Archived tickets lose the editing, reply, forwarding, sharing, spam, comment and timer
     * items. The comment item's action view is also set to GONE.
     */
    private void hideActionsIfArchived(Menu menu) {
        if (detailsFragment != null && detailsFragment.isArchived()) {
            int[] itemIds = {R.id.edit, R.id.move, R.id.close, R.id.follow_ticket, R.id.apply_macro, R.id.reply,
                    R.id.reply_via_email, R.id.forward, R.id.send_draft, R.id.discard_schedule,
                    R.id.send_immediately, R.id.share, R.id.spam, R.id.not_spam};
            for (int i = 0; i < itemIds.length; i++) {
                MenuItem item = menu.findItem(itemIds[i]);
                if (item != null) {
                    item.setVisible(false);
                }
            }
            MenuItem commentItem = menu.findItem(R.id.add_comment);
            if (commentItem != null) {
                commentItem.setVisible(false);
                if (commentItem.getActionView() != null) {
                    commentItem.getActionView().setVisibility(View.GONE);
                }
            }
            MenuItem timerItem = menu.findItem(R.id.timer);
            if (timerItem != null) {
                timerItem.setVisible(false);
            }
        }
    }

    /**
     * Hides the four social reply items; items not in the menu are skipped.
     */
    private void hideSocialMenuItems(Menu menu) {
        hideMenuItem(menu, R.id.fb_post);
        hideMenuItem(menu, R.id.fb_dm);
        hideMenuItem(menu, R.id.twitter_dm);
        hideMenuItem(menu, R.id.twitter_post);
    }

    /**
     * Cancels the host's pending requests and releases the current page and both neighbours before
     * a close animation starts.
     */
    private void notifyClosing() {
        if (detailsHost != null) {
            detailsHost.cancelPendingRequests();
        }
        if (detailsFragment != null) {
            detailsFragment.releaseResources();
        }
        if (pagerAdapter != null) {
            TicketDetailsFragment next = (TicketDetailsFragment) pagerAdapter.getExistingFragment(currentPosition + 1);
            if (next != null) {
                next.releaseResources();
            }
            TicketDetailsFragment previous = (TicketDetailsFragment) pagerAdapter.getExistingFragment(currentPosition - 1);
            if (previous != null) {
                previous.releaseResources();
            }
        }
    }

    /**
     * Posts selectCurrentPage to the calling thread's looper so it runs after the current work. It
     * then takes whatever page the adapter holds for currentPosition, which may still be null.
     */
    private void postSelectCurrentPage() {
        new Handler().post(() -> selectCurrentPage());
    }

    /**
     * getLooper waits until the new thread has prepared its Looper, so prefetchHandler is usable
     * as soon as this method returns.
     */
    private void startPrefetchThread() {
        prefetchThread = new HandlerThread("ConversationPrefetchHandlerThread", 1);
        prefetchThread.start();
        Looper looper = prefetchThread.getLooper();
        prefetchHandler = new Handler(looper);
    }

    /**
     * Looks up the FAB, the pager and the row views inside rootView and sets their fonts, colors
     * and the 12sp id size. It needs an attached DetailsHost and a context.
     */
    private void bindListItemViews() {
        detailsHost.prepareListItemViews();
        viewPager = rootView.findViewById(R.id.view_pager);
        actionFab = rootView.findViewById(R.id.ticketdetails_fab);
        FabStyler.apply(actionFab);
        actionFab.setOnClickListener(replyClickListener);
        listItemView = rootView.findViewById(R.id.tickets_list_full_item);
        ticketIdView = listItemView.findViewById(R.id.ticket_id);
        dotOneView = listItemView.findViewById(R.id.black_dot_one);
        departmentView = listItemView.findViewById(R.id.ticket_department);
        receivedTimeView = listItemView.findViewById(R.id.ticket_received_time);
        dotTwoView = listItemView.findViewById(R.id.black_dot_two);
        subjectView = listItemView.findViewById(R.id.ticket_subject);
        threadCountView = listItemView.findViewById(R.id.thread_count);
        threadIcon = listItemView.findViewById(R.id.thread_icon);
        customerNameView = listItemView.findViewById(R.id.ticket_customer_name);
        statusView = listItemView.findViewById(R.id.ticket_status);
        dotThreeView = listItemView.findViewById(R.id.black_dot_three);
        dueDateIcon = listItemView.findViewById(R.id.ticket_due_date_indicator);
        agentNameView = listItemView.findViewById(R.id.agent_name);
        listItemView.setVisibility(View.VISIBLE);
        threadActionIcon = listItemView.findViewById(R.id.thread_action);
        ticketIdView.setTypeface(FontManager.getTypeface(FontManager.Font.BOLD));
        departmentView.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
        receivedTimeView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        subjectView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        threadCountView.setTypeface(FontManager.getTypeface(FontManager.Font.BOLD));
        accountNameView = listItemView.findViewById(R.id.ticket_account_name);
        primeUserIcon = listItemView.findViewById(R.id.prime_user);
        happinessIcon = listItemView.findViewById(R.id.customer_happiness_rating);
        customerNameView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        accountNameView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        assignedToIcon = listItemView.findViewById(R.id.ticket_assigned_to);
        teamImage = listItemView.findViewById(R.id.team_image);
        dotFourView = listItemView.findViewById(R.id.black_dot_four);
        statusView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        listItemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary_surface_color));
        threadCountView.setTextColor(ContextCompat.getColor(getContext(), R.color.ticket_item_thread_count_text));
        ticketIdView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        ticketIdView.setTypeface(FontManager.getTypeface(FontManager.Font.BOLD));
        statusView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        customerNameView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
    }

    /**
     * Builds the adapter over ticketCursor, attaches it to the pager and jumps to currentPosition.
     * The adapter's cursor is swapped to null before setAdapter and back to ticketCursor after it.
     * The method ends by posting selectCurrentPage.
     */
    private void setupViewPager() {
        viewPager = rootView.findViewById(R.id.view_pager);
        pagerAdapter = createPagerAdapter();
        viewPager.setPageMargin(AppUtils.dpToPx(1.0f));
        pagerAdapter.swapCursor(null);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.swapCursor(ticketCursor);
        viewPager.setCurrentItem(currentPosition);
        viewPager.setPageMarginDrawable(R.drawable.ticket_details_viewpager_separator);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page being left gets its closure notification switched back on before
                // detailsFragment moves to the new page.
                if (detailsFragment != null) {
                    detailsFragment.setSendClosureNotification(true);
                }
                super.onPageSelected(position);
                currentPosition = position;
                // Measured from the row the pager opened on; see positionOffset.
                positionOffset = position - initialPosition;
                if (detailsFragment != null) {
                    detailsFragment.setVisibleToUser(false);
                }
                Fragment fragment = pagerAdapter.getExistingFragment(position);
                if (fragment instanceof TicketDetailsFragment) {
                    detailsFragment = (TicketDetailsFragment) fragment;
                    // On the first selection, if the ready callback has not fired yet, this counts
                    // as the page being ready and the new page's pending task is cancelled.
                    if (!isPageReady) {
                        animationState = true;
                        isPageReady = true;
                        detailsFragment.cancelPendingTask();
                    }
                    String title = TicketDetailsFragment.getLastSearchText(detailsFragment);
                    if (detailsHost != null) {
                        detailsHost.setTitleText(title);
                        detailsHost.setPageVisible(true);
                    }
                    updatePageStates();
                    // The new row snapshot is fetched, rebound and its read state pushed to the
                    // page.
                    ticketItem = detailsHost.getTicketItemAt(position);
                    bindTicketListItem();
                    if (ticketItem != null) {
                        detailsFragment.setReadStatus(ticketItem.isRead);
                    }
                    hostActivity.invalidateOptionsMenu();
                    // While a page load is in flight, the FAB shows on real rows and hides on the
                    // trailing position at or past the cursor end.
                    if (isLoadingMore && ticketCursor != null) {
                        if (position < ticketCursor.getCount()) {
                            updateFab();
                        } else {
                            hideFab();
                        }
                    }
                    // Near the end of the loaded tickets: request the next page.
                    if (ticketCursor != null && position + 1 >= ticketCursor.getCount() && !isLoadingMore
                            && (sourceType.equals("ticketlist")
                            && AppUtils.getPrefBoolean("is_Load_More_Available_" + customViewId)
                            || sourceType.equals("tableview") && ticketCursor.getCount() % 50 == 0
                            || sourceType.equals("queueview") && ticketCursor.getCount() % 25 == 0
                            || sourceType.equals("search") && ticketCursor.getCount() % 25 == 0)) {
                        // Checked when the selected page is the last one or past it and no load is
                        // running. Ticket lists rely on the per-view preference, table views on a
                        // full page of 50 rows, and queue and search on full pages of 25. Example:
                        // a search cursor of 50 rows at position 49 gives 49 + 1 >= 50 and 50 % 25
                        // == 0, so the next page is requested; 43 rows means a partial last page
                        // and no request.
                        hideFab();
                        if (detailsHost != null) {
                            detailsHost.loadTicketPage(sourceType, slotId);
                            // isLoadingMore is set only when there is a host to ask, so without a
                            // host the check runs again on the next swipe.
                            isLoadingMore = true;
                        }
                    }
                    detailsFragment.setVisibleToUser(true);
                }
            }
        });
        postSelectCurrentPage();
    }

    private void setRootTranslation(int dx, int dy) {
        rootView.setTranslationY(dy);
        rootView.setTranslationX(dx);
    }

    /**
     * One frame of the list open animation. The height is the animator's int value and the
     * translation shrinks toward 0 in step; example: a starting translation of 400 at fraction
     * 0.25 gives 300. When the value equals toHeight, the progress view appears, onEnd runs and
     * isOpenAnimationDone is set.
     */
    private void updateOpenAnimation(float originalTranslationX, float originalTranslationY, int toHeight, AnimatorListenerAdapter onEnd, ValueAnimator valueAnimator) {
        rootView.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
        float fractionInv = 1.0f - valueAnimator.getAnimatedFraction();
        rootView.setTranslationX(originalTranslationX * fractionInv);
        rootView.setTranslationY(originalTranslationY * fractionInv);
        rootView.requestLayout();
        if ((Integer) valueAnimator.getAnimatedValue() == toHeight) {
            rootView.findViewById(R.id.list_progress).setVisibility(View.VISIBLE);
            onEnd.onAnimationEnd(null);
            isOpenAnimationDone = true;
        }
    }

    /**
     * Example: fromHeight 1800 and toHeight 120 at factor 50 give 900 + 60 = 960. The truncated
     * factor reaches 100 only at fraction 1, where adapter is called.
     */
    private void updateRootHeight(int fromHeight, int toHeight, AnimatorListenerAdapter adapter, ValueAnimator animation) {
        float factor = animation.getAnimatedFraction() * 100;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1,
                (int) (fromHeight * (100 - factor) / 100) + (int) (toHeight * factor / 100));
        rootView.setLayoutParams(params);
        if ((int) factor == 100) {
            adapter.onAnimationEnd(null);
        }
    }

    /**
     * Width moves linearly between the two widths and height grows from 0 to toHeight while the
     * translation shrinks to 0. Example: widths 360 to 1080 at fraction 0.5 give 720 wide and, for
     * toHeight 1800, 900 high. onEnd runs once the fraction reaches 1.
     */
    private void updateRootSize(int fromWidth, int toWidth, int toHeight, float translateX, float translateY, AnimatorListenerAdapter onEnd, ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        float fractionInv = 1.0f - animation.getAnimatedFraction();
        rootView.getLayoutParams().width = (int) (fromWidth + (toWidth - fromWidth) * fraction);
        rootView.getLayoutParams().height = (int) (toHeight * fraction);
        rootView.setTranslationX(translateX * fractionInv);
        rootView.setTranslationY(translateY * fractionInv);
        rootView.requestLayout();
        if ((int) fraction == 1) {
            onEnd.onAnimationEnd(null);
        }
    }

    /**
     * Adds the timer action to the menu when the department's time-tracking preference has the
     * auto timer on. It is skipped for pages without a department id and for the "Spam Cases"
     * view. The preference arrives through a callback, so optionsMenu must already be set, as it
     * is in onCreateOptionsMenu and in the delayed call from onCursorChanged.
     */
    private void setupTimerMenu() {
        if (detailsFragment != null && detailsFragment.departmentId != null && !Utilities.INSTANCE.equals(detailsFragment.viewName, "Spam Cases")) {
            DepartmentCache.getTimePreference(detailsFragment.orgId, detailsFragment.departmentId, new AbstractProgressCallback() {
                // Resumes the page's timer fragment and shows its panel again in its current
                // expanded state, provided the page still has a context and the child fragment
                // exists.
                private void refreshTimer() {
                    if (detailsFragment.getContext() != null) {
                        TimerFragment timerFragment = (TimerFragment) detailsFragment.getChildFragmentManager().findFragmentById(R.id.timer_fragment);
                        if (timerFragment != null) {
                            timerFragment.resumeTimer();
                            timerFragment.showTimerPanel(timerFragment.isBarExpanded());
                        }
                    }
                }

                // Tapping the timer action flips the timer panel between expanded and collapsed.
                private void toggleTimer(View view) {
                    if (detailsFragment != null) {
                        TimerFragment timerFragment = (TimerFragment) detailsFragment.getChildFragmentManager().findFragmentById(R.id.timer_fragment);
                        if (timerFragment != null) {
                            timerFragment.showTimerPanel(!timerFragment.isBarExpanded());
                        }
                    }
                }

                @Override
                public void onResult(Object result) {
                    onPreferenceLoaded((TimeTrackingPreference) result);
                }

                public void onPreferenceLoaded(TimeTrackingPreference preference) {
                    // The findItem(R.id.timer) == null check keeps repeated callbacks from adding
                    // a second timer item.
                    if (optionsMenu.findItem(R.id.timer) == null && preference != null && preference.isTimeTracking()
                            && preference.getTicketPreference() != null && preference.getTicketPreference().isAutoTimer()) {
                        MenuItem item = optionsMenu.add(0, R.id.timer, 0, R.string.timer);
                        item.setActionView(R.layout.timer_menu_item);
                        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        View actionView = item.getActionView();
                        // Archived tickets still get the item, but it is hidden and its action
                        // view set to GONE.
                        if (detailsFragment != null && detailsFragment.isArchived()) {
                            item.setVisible(false);
                            actionView.setVisibility(View.GONE);
                        } else {
                            actionView.setVisibility(View.VISIBLE);
                        }
                        timerIcon = actionView.findViewById(R.id.timer_view);
                        timerProgress = actionView.findViewById(R.id.progress);
                        // The child fragment manager is touched only while the page is added and
                        // its state is not saved. The refresh is posted to the action view, so it
                        // runs on the UI thread after the current pass.
                        if (detailsFragment.isAdded() && !detailsFragment.isStateSaved()
                                && detailsFragment.getChildFragmentManager().findFragmentById(R.id.timer_fragment) != null) {
                            actionView.post(() -> refreshTimer());
                        }
                        actionView.setOnClickListener(view -> toggleTimer(view));
                    }
                }
            });
        }
    }

    /**
     * Sets the AI items from the configuration flags and permissions. Reply assistance and content
     * generation need their flag, no limited access and a non-archived ticket; the summary needs
     * only its flag. The insights entry shows when the summary flag is on, or either other flag on
     * a non-archived ticket, because && binds tighter than ||.
     */
    private void updateZiaMenu(OrgLevelPreferences permissions, Menu menu) {
        try {
            MenuItem insightsItem = menu.findItem(R.id.zia_insights);
            SessionPrefs prefs = SessionPrefs.INSTANCE;
            // Until the insights item has been opened once, its icon gets the highlighted form;
            // afterwards it is tinted white (-1 is 0xFFFFFFFF).
            if (!prefs.getBoolean("ZIA_INSIGHTS_MENU_ACCESSED", false)) {
                AttachmentUtils.instance.setZiaInsightsIcon(requireContext(), menu);
            } else {
                PorterDuffColorFilter filter = new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN);
                insightsItem.getIcon().setColorFilter(filter);
            }
            MenuItem summaryItem = menu.findItem(R.id.zia_summary);
            MenuItem replyAssistanceItem = menu.findItem(R.id.zia_reply_assistance);
            MenuItem generateContentItem = menu.findItem(R.id.zia_generate_content);
            boolean isArchived = detailsFragment != null && detailsFragment.isArchived();
            summaryItem.setVisible(hasSummary);
            replyAssistanceItem.setVisible(hasReplyAssistance && !permissions.getProfilePermissions().isLimitedAccess() && !isArchived);
            generateContentItem.setVisible(hasWritingAssistant && !permissions.getProfilePermissions().isLimitedAccess() && !isArchived);
            insightsItem.setVisible(hasSummary || hasReplyAssistance && !isArchived || hasWritingAssistant && !isArchived);
        } catch (Exception e) {
            // Zia menu items are optional; failures are ignored.
        }
    }

    /**
     * Ready callback for single-ticket sources. It performs the same steps as the one in
     * initializeDetails: it marks the page ready and cancels the neighbours' pending tasks.
     */
    private void onPageReadyForSingleTicket() {
        animationState = true;
        isPageReady = true;
        TicketDetailsFragment next = (TicketDetailsFragment) pagerAdapter.getExistingFragment(currentPosition + 1);
        if (next != null) {
            next.cancelPendingTask();
        }
        TicketDetailsFragment previous = (TicketDetailsFragment) pagerAdapter.getExistingFragment(currentPosition - 1);
        if (previous != null) {
            previous.cancelPendingTask();
        }
    }

    /**
     * Invoke-URL buttons show the loading text, other buttons the execution text. The dialog
     * cannot be cancelled, so it stays until dismissProcessDialog runs.
     */
    private void showProcessDialog(String buttonType) {
        Bundle bundle = new Bundle();
        int messageId = "INVOKE_URL".equals(buttonType) ? R.string.common_loading : R.string.custom_function_execution;
        bundle.putString("dialog_message", getResources().getString(messageId));
        processDialog = EvvevelProgressDialogBuilder.newInstance(bundle);
        processDialog.setCancelable(false);
        processDialog.show(getParentFragmentManager(), "EvvevelProcessDialogBuilder");
    }

    /**
     * Makes the page at currentPosition the current one and wires it to this fragment.
     * detailsFragment is replaced even with null, and the remaining steps run only when that page
     * exists and is added.
     */
    private void selectCurrentPage() {
        if (detailsFragment != null) {
            detailsFragment.setVisibleToUser(false);
        }
        TicketDetailsFragment fragment = (TicketDetailsFragment) pagerAdapter.getExistingFragment(currentPosition);
        detailsFragment = fragment;
        if (fragment != null && fragment.isAdded()) {
            String title = TicketDetailsFragment.getLastSearchText(detailsFragment);
            if (detailsHost != null) {
                detailsHost.setTitleText(title);
                detailsHost.setPageVisible(true);
            }
            detailsFragment.setVisibleToUser(true);
            detailsFragment.setRootView(rootView);
            detailsFragment.attachAddCommentView(addCommentView, false);
            if (ticketItem != null) {
                detailsFragment.setReadStatus(ticketItem.isRead);
            } else if (sourceType.equals("feeds") || sourceType.equals("notification") || "EXTERNAL_APP".equals(sourceType)) {
                if (ticketCursor != null && !ticketCursor.isClosed()) {
                    ticketCursor.moveToFirst();
                    String readStatus = ticketCursor.getString(ticketCursor.getColumnIndex("READSTATUS"));
                    boolean isRead = readStatus != null && readStatus.equals("Read");
                    detailsFragment.setReadStatus(isRead);
                    updateFab();
                }
            }
            // Only sources other than list, search, customer, queue and table get the
            // single-ticket ready callback; the others get theirs in initializeDetails.
            if (!sourceType.equals("ticketlist") && !sourceType.equals("search") && !sourceType.equals("customer") && !sourceType.equals("queueview")
                    && !sourceType.equals("tableview")) {
                detailsFragment.setPageReadyCallback(() -> onPageReadyForSingleTicket());
            }
            if (detailsFragment != null) {
                detailsFragment.setVisibleToUser(true);
            }
        }
    }

    /**
     * Opens the comment editor in mode 0 for the current page. The ticket, org and department ids
     * are parsed as longs, and any failure, such as a null or non-numeric id, shows the generic
     * error. The result comes back through onActivityResult with request code 264.
     */
    private void onAddCommentClick(View view) {
        if (detailsFragment != null) {
            try {
                Analytics.trackEvent(327);
                Intent intent = new Intent(getContext(), AddOrEditCommentActivity.class);
                intent.putExtra("mode", 0);
                intent.putExtra("caseid", Long.parseLong(detailsFragment.ticketId));
                intent.putExtra("portalid", Long.parseLong(detailsFragment.orgId));
                intent.putExtra("departmentid", Long.parseLong(detailsFragment.departmentId));
                // Shared-access tickets also pass the public-comment flag and the shared
                // department id.
                if (ticketPermissions != null && detailsFragment.sharedDepartmentId != null) {
                    intent.putExtra("isPublicCommentAllowed", ticketPermissions.getPublicComment());
                    intent.putExtra("sharedDepartmentId", Long.parseLong(detailsFragment.sharedDepartmentId));
                }
                startActivityForResult(intent, 264);
            } catch (Exception e) {
                Utilities.INSTANCE.toast(getString(R.string.common_error_occurred));
            }
        }
    }

    /**
     * Opens the options sheet for a social channel, passing whether the details are locked; reply
     * strict mode stops it.
     */
    private void showSocialOptions(String channel) {
        if (detailsFragment != null && !detailsFragment.checkReplyStrictMode(true)) {
            OptionsBottomSheet.newInstance(channel, isDetailsLocked())
                    .show(getChildFragmentManager(), "OptionsBottomSheet");
        }
    }

    /**
     * Sets the title from the state before the toggle, then flips isFollowing. Example: while not
     * following, the title becomes unfollow and isFollowing turns true.
     */
    private void toggleFollowTitle() {
        optionsMenu.findItem(R.id.follow_ticket).setTitle(getString(!isFollowing ? R.string.common_unfollow : R.string.common_follow));
        isFollowing ^= true;
    }

    /**
     * Click handler used when strict mode has disabled the comment action.
     */
    private void onCommentDisabledClick(View view) {
        AppUtils.showSnackbar(detailsFragment.rootView, getString(R.string.common_strict_mode_msg), Snackbar.LENGTH_LONG);
    }

    /**
     * Click handler used when shared permissions have disabled the timer action.
     */
    private void onTimerDisabledClick(View view) {
        AppUtils.showNoPermissionSnackbar(detailsFragment.rootView);
    }

    private void onInstagramDmClick(View view) {
        showSocialOptions("INSTAGRAM_DM");
    }

    private void onInstagramClick(View view) {
        showSocialOptions("INSTAGRAM");
    }

    private void onTwitterDmClick(View view) {
        showSocialOptions("TWITTER_DM");
    }

    private void onTwitterClick(View view) {
        showSocialOptions("TWITTER");
    }

    private void onFacebookDmClick(View view) {
        showSocialOptions("FACEBOOK_DM");
    }

    private void onFacebookClick(View view) {
        showSocialOptions("FACEBOOK");
    }

    /**
     * List open animation. The root is made visible at once, but the pre-draw listener runs before
     * its first frame. It removes itself, reads the full-size position and height, moves the root
     * onto the row at row height, and then animates back. Returning false cancels that first
     * frame, so the full-size layout is not drawn before the animation starts.
     */
    private void startOpenAnimation() {
        overlayLayout = rootView.findViewById(R.id.frame_layout);
        listItemView.setAlpha(0.0f);
        viewPager.setAlpha(1.0f);
        bindTicketListItem();
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] vi = new int[2];
                rootView.getLocationOnScreen(vi);
                int x = vi[0];
                int y = vi[1];
                int height = rootView.getHeight();
                // Example: the root at screen y 180 and the row top at 620 give dy 440, so the
                // root starts over the row and slides up to 0.
                int dx = dimLeft - x;
                int dy = dimTop - y;
                setRootTranslation(dx, dy);
                setRootHeight(dimHeight);
                prepareOpenAnimation();
                animateRootHeight(height, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Details setup waits 200 ms after the animation ends.
                        TaskExecutor.postDelayed(() -> initializeDetails(), 200L);
                    }
                });
                return false;
            }
        });
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Queue variant of the open animation. It also starts at the row's width and grows to the full
     * width measured in the pre-draw pass.
     */
    private void startQueueOpenAnimation() {
        overlayLayout = rootView.findViewById(R.id.frame_layout);
        listItemView.setAlpha(0.0f);
        viewPager.setAlpha(1.0f);
        bindTicketListItem();
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] vi = new int[2];
                rootView.getLocationOnScreen(vi);
                int x = vi[0];
                int y = vi[1];
                int height = rootView.getHeight();
                int width = rootView.getWidth();
                int dx = dimLeft - x;
                int dy = dimTop - y;
                int itemWidth = dimWidth;
                setRootTranslation(dx, dy);
                setRootSize(dimHeight, itemWidth);
                prepareOpenAnimation();
                animateRootSize(height, itemWidth, width, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        TaskExecutor.postDelayed(() -> initializeDetails(), 200L);
                    }
                });
                return false;
            }
        });
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Table sources slide in with a view animation instead of growing out of a row. Setup runs 400
     * ms later, whatever the state of the animation.
     */
    private void startTableOpenAnimation() {
        overlayLayout = rootView.findViewById(R.id.frame_layout);
        listItemView.setAlpha(0.0f);
        viewPager.setAlpha(1.0f);
        bindTicketListItem();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_to_left);
        rootView.startAnimation(animation);
        rootView.setVisibility(View.VISIBLE);
        TaskExecutor.postDelayed(() -> initializeDetails(), 400L);
    }

    @Override
    public void onKeyboardHidden() {
    }

    /**
     * Non-social channels start an email reply. Social channels compose on the first conversation
     * thread with the channel name.
     */
    @Override
    public void onStringSelected(String channel) {
        if (!SocialMessageHelper.Companion.isSocialChannel(channel)) {
            openReply();
            return;
        }
        ConversationThreadViewItem item = detailsFragment.conversationList.getThreadViewAt(0);
        TicketDetailsFragment.getActionsHelper(detailsFragment).startSocialCompose(TicketDetailsFragment.getActionsHelper(detailsFragment).buildSocialIntent(channel, item.getThreadId(), 1));
    }

    /**
     * Forwards a page action, with this fragment's source and slot, for the host to show its
     * dialog.
     */
    public void onTicketAction(TicketDetailsPresenter action, int position, String value) {
        if (detailsHost != null) {
            detailsHost.showActionDialog(action, position, value, sourceType, slotId);
        }
    }

    /**
     * Null or empty cursors only hide the progress view and leave the pager as it was. The first
     * non-empty cursor takes a source-specific path, and later ones go straight to
     * onCursorChanged.
     */
    public void onCursorLoaded(Loader loader, Cursor cursor) {
        if (isAdded() && cursor != null && cursor.getCount() > 0) {
            if (isFirstLoad) {
                onCursorChanged(cursor);
                // Sources not listed here, including feeds, notification and external-app, build
                // the pager now that rows exist.
                if (!sourceType.equals("ticketlist") && !sourceType.equals("search") && !sourceType.equals("customer")
                        && !sourceType.equals("tableview") && !sourceType.equals("queueview")) {
                    // These sources have no pager yet, so it is built here and made visible.
                    rootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
                    setupViewPager();
                    actionFab.setAlpha(1.0f);
                    viewPager.setAlpha(1.0f);
                } else if (isRestored) {
                    // After a restore, onActivityCreated skipped setupViewPager, so the pager is
                    // built here and the cursor applied again to the new adapter.
                    setupViewPager();
                    onCursorChanged(cursor);
                } else {
                    // A fresh list open already has a pager from onActivityCreated and only needs
                    // the new cursor.
                    pagerAdapter.updateCursor(cursor, true);
                }
                isFirstLoad = false;
                return;
            }
            onCursorChanged(cursor);
            return;
        }
        rootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
    }

    /**
     * Hands the comment action to the host with this fragment's source and slot.
     */
    public void updateTicket(String ticketId, String orgId, boolean refresh, boolean isChecked) {
        if (detailsHost != null) {
            detailsHost.sendCommentAction(ticketId, orgId, refresh, sourceType, slotId, isChecked);
        }
    }

    /**
     * Any current snackbar is dismissed when the keyboard opens.
     */
    @Override
    public void onKeyboardShown() {
        SnackbarHelper.dismissCurrent();
    }

    /**
     * Forwards the result of a page action to the host with source and slot.
     */
    public void onTicketActionResult(TicketDetailsPresenter action, int position, String value, Intent data) {
        if (detailsHost != null) {
            detailsHost.handleIntentResult(action, position, value, data, sourceType, slotId);
        }
    }

    /**
     * Loader API failures are reported on the root view.
     */
    @Override
    public void onFailure(APIException exception) {
        ErrorHandler.handleApiError(rootView, exception, getActivity());
    }

    /**
     * Request code 11 sends the ticket update again with refresh on, reading isChecked with a
     * default of true. Code 13 goes to the current page's onOptionSelected. Any other code is
     * ignored.
     */
    public void onActionResult(int requestCode, Bundle bundle) {
        if (requestCode != 11) {
            if (requestCode != 13) {
                return;
            }
            getDetailsFragment().onOptionSelected(requestCode, bundle);
            return;
        }
        updateTicket(bundle.getString("caseid"), bundle.getString("orgId"), true, bundle.getBoolean("isChecked", true));
    }

    /**
     * The timer action shows its icon again and hides its progress.
     */
    @Override
    public void showError() {
        if (timerIcon != null && timerProgress != null) {
            timerIcon.setVisibility(View.VISIBLE);
            timerProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Lets the host move to the comments page after the ticket was moved.
     */
    public void onTicketMoved(String ticketId, String value) {
        if (detailsHost != null) {
            detailsHost.showCommentsPage(ticketId, value, sourceType, slotId);
        }
    }

    /**
     * Runs the insights item as if it had been tapped; optionsMenu must already exist.
     */
    public void openZiaInsights() {
        optionsMenu.performIdentifierAction(R.id.zia_insights, 0);
    }

    /**
     * Clears the reference, so the cursor null checks elsewhere skip cursor-based work.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        ticketCursor = null;
    }

    /**
     * Positions with no created page, or a page of another type, are skipped. showActionResult
     * relies on this when currentPosition + 1 is past the last ticket.
     */
    public void refreshPage(int position) {
        Fragment fragment;
        if (pagerAdapter != null) {
            fragment = pagerAdapter.getExistingFragment(position);
        } else {
            fragment = null;
        }
        if (fragment instanceof TicketDetailsFragment) {
            ((TicketDetailsFragment) fragment).refreshTicketDetails();
        }
    }

    /**
     * Null until a prefetch thread has been started.
     */
    public Handler getPrefetchHandler() {
        return prefetchHandler;
    }

    public void openReply() {
        if (detailsFragment != null && !detailsFragment.checkReplyStrictMode(true)) {
            Analytics.trackEvent(518);
            detailsFragment.onMenuAction(2, true, false);
        }
    }

    @Override
    public void showInfoMessage(String message) {
        AppUtils.showSnackbarWithCallback(rootView, message, -1, null, null, new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                if (detailsHost != null) {
                    detailsHost.onDetailsDismissed();
                }
            }
        });
    }

    public TicketDetailsFragment getDetailsFragment() {
        return detailsFragment;
    }

    // Loader 98 holds the ticket list cursor for the pager.
    public void restartTicketLoader() {
        // restartLoader builds a new loader through onCreateLoader, reading the current field
        // values, and drops the previous load.
        if (isAdded()) {
            LoaderManager.getInstance(this).restartLoader(98, null, this);
        }
    }

    /**
     * Chooses the loader constructor by source. List and table views load by custom view, search
     * by query, queue by slot and queue type, and customer by its slot, filter and module. Feeds
     * and external-app sources load by case id with an empty exclusion list. Any other source,
     * including notification, loads by case id with fdk and info.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        if ("ticketlist".equals(sourceType)) {
            return new TicketCursorLoader(hostActivity, portalId, departmentId, customViewId, customViewOriginalName, notInCaseIds, sourceType, this, "", 0);
        }
        if (!"feeds".equals(sourceType) && !"EXTERNAL_APP".equals(sourceType)) {
            if ("search".equals(sourceType)) {
                return new TicketCursorLoader(hostActivity, portalId, departmentId, customViewId, null, notInCaseIds, sourceType, this, queryString, 0);
            }
            if ("queueview".equals(sourceType)) {
                return new TicketCursorLoader(hostActivity, portalId, departmentId, customViewId, customViewOriginalName, notInCaseIds, sourceType, this, slotId, typeOfQueue);
            }
            if ("customer".equals(sourceType)) {
                return new TicketCursorLoader(hostActivity, portalId, departmentId, customViewId, notInCaseIds, sourceType, this, customerSlotId, typeOfQueue, filterType, module);
            }
            if ("tableview".equals(sourceType)) {
                return new TicketCursorLoader(hostActivity, portalId, departmentId, customViewId, customViewOriginalName, notInCaseIds, sourceType, this, "", 0);
            }
            return new TicketCursorLoader(hostActivity, portalId, departmentId, caseId, fdk, info, type, sourceType, this);
        }
        return new TicketCursorLoader(hostActivity, portalId, departmentId, Collections.EMPTY_LIST, caseId, type, sourceType, this);
    }

    /**
     * Title updates are dropped once closing has started. refreshMenu rebuilds the menu and
     * re-evaluates the FAB.
     */
    public void onTitleChanged(String title, boolean refreshMenu) {
        if (detailsHost != null && !isClosing) {
            detailsHost.setTitleText(title);
            detailsHost.setPageVisible(true);
        }
        if (refreshMenu) {
            getActivity().invalidateOptionsMenu();
            updateFab();
        }
    }

    /**
     * Unlike the automatic request in onPageSelected, this leaves isLoadingMore unchanged, so the
     * next cursor is handled as an ordinary update.
     */
    public void loadMore() {
        if (detailsHost != null) {
            detailsHost.loadTicketPage(sourceType, slotId);
        }
    }

    /**
     * Starts the timer icon's drawable animation; hideEmptyState stops it.
     */
    @Override
    public void refreshList() {
        if (timerIcon != null) {
            DrawableAnimator.start(timerIcon.getDrawable());
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Set by pages; shouldRefreshQueue reads it for queue type 4.
     */
    public void markQueueItemChanged() {
        hasQueueItemChanged = true;
    }

    /**
     * Queue type 4 returns the item-changed flag, 7 the status flag and 8 the priority flag; every
     * other type returns false. The position argument is not consulted.
     */
    public boolean shouldRefreshQueue(int position) {
        int queueType = typeOfQueue;
        if (queueType != 4) {
            if (queueType != 7) {
                if (queueType != 8) {
                    return false;
                }
                return hasPriorityChanged;
            }
            return hasStatusChanged;
        }
        return hasQueueItemChanged;
    }

    /**
     * onPrepareOptionsMenu takes the follow item's visibility and title from these values.
     */
    public void setFollowState(boolean canFollow, boolean isFollowing) {
        this.canFollow = canFollow;
        this.isFollowing = isFollowing;
        hostActivity.invalidateOptionsMenu();
    }

    /**
     * Uses INVISIBLE rather than GONE, so the FAB keeps its layout space; a FAB that is already
     * hidden is left alone.
     */
    void hideFab() {
        if (actionFab.getVisibility() == View.VISIBLE) {
            actionFab.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Spam views always hide the FAB; otherwise the permission checks in updateFabVisibility
     * decide.
     */
    void updateFab() {
        if (isSpamCase) {
            hideFab();
            return;
        }
        updateFabVisibility();
    }

    /**
     * Loader status codes go to the shared error handler on the root view.
     */
    @Override
    public void onStatusCode(int errorCode) {
        ErrorHandler.showError(rootView, errorCode);
    }

    /**
     * Items missing from the menu are ignored.
     */
    public void hideMenuItem(Menu menu, int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setVisible(false);
        }
    }

    public void hideItem(MenuItem item) {
        if (item != null) {
            item.setVisible(false);
        }
    }

    /**
     * The next menu preparation uses this value to title the read/unread item.
     */
    public void setReadState(boolean isRead) {
        isTicketRead = isRead;
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Applies shared-access limits on top of the prepared menu, using the stored optionsMenu.
     * Edit, marketplace and share are always hidden under shared access; the other items depend on
     * the matching permission. Without send-reply rights, the reply, social and draft items go,
     * and the FAB stays only for a draft on a department whose override level is not "READ_ONLY".
     */
    public void applySharedPermissions(String accessLevel, SharedAccessDetails permissions) {
        this.sharedAccessLevel = accessLevel;
        this.ticketPermissions = permissions;
        if (accessLevel != null && permissions != null) {
            hideItem(optionsMenu.findItem(R.id.edit));
            if (!permissions.getForwardReply()) {
                hideItem(optionsMenu.findItem(R.id.forward));
            }
            if (!permissions.getSendReply()) {
                hideSocialMenuItems(optionsMenu);
                hideDraftMenuItems(optionsMenu, true);
                hideItem(optionsMenu.findItem(R.id.reply));
                if (isDraftMode) {
                    String level = detailsFragment.departmentOverride;
                    if (level != null && !level.equals("READ_ONLY")) {
                        showFab();
                    } else {
                        hideFab();
                    }
                } else {
                    hideFab();
                }
            } else {
                showFab();
            }
            if (!permissions.canWriteStatus()) {
                hideItem(optionsMenu.findItem(R.id.close));
                hideItem(optionsMenu.findItem(R.id.closure_ticket));
                hideItem(optionsMenu.findItem(R.id.revoke_bp));
                hideItem(optionsMenu.findItem(R.id.apply_macro));
            }
            if (!permissions.getMove()) {
                hideItem(optionsMenu.findItem(R.id.move));
            }
            if (!permissions.getDelete()) {
                hideItem(optionsMenu.findItem(R.id.delete));
            }
            hideItem(optionsMenu.findItem(R.id.marketplace));
            if (!permissions.getMarkSpam()) {
                hideItem(optionsMenu.findItem(R.id.spam));
                hideItem(optionsMenu.findItem(R.id.not_spam));
            }
            if (!permissions.canWriteAssignee()) {
                hideItem(optionsMenu.findItem(R.id.assign));
            }
            if (!permissions.canReadFollowers()) {
                hideItem(optionsMenu.findItem(R.id.followers));
            }
            if (!permissions.canReadTags()) {
                hideItem(optionsMenu.findItem(R.id.ticket_tag));
            }
            hideItem(optionsMenu.findItem(R.id.share));
            if (!permissions.canReadFollowers()) {
                hideItem(optionsMenu.findItem(R.id.follow_ticket));
            }
            // Without time-entry write rights, the timer action is dimmed to half alpha, its taps
            // show the no-permission snackbar and the page's timer fragment is disabled.
            if (!permissions.canWriteTimeEntry() && optionsMenu.findItem(R.id.timer) != null) {
                MenuItem item = optionsMenu.findItem(R.id.timer);
                if (item != null) {
                    item.setEnabled(false);
                    item.getActionView().setAlpha(0.5f);
                    item.getActionView().setOnClickListener(view -> onTimerDisabledClick(view));
                }
                if (detailsFragment.getContext() != null) {
                    TimerFragment timerFragment = (TimerFragment) detailsFragment.getChildFragmentManager().findFragmentById(R.id.timer_fragment);
                    if (timerFragment != null) {
                        timerFragment.disableTimer();
                    }
                }
            }
        }
    }

    /**
     * Set by pages, read for queue type 7, and saved with the instance state.
     */
    public void markStatusChanged() {
        hasStatusChanged = true;
    }

    /**
     * Saved with the instance state and restored in onCreate.
     */
    public void markTicketSplitted() {
        isTicketSplitted = true;
    }

    /**
     * Applies a new cursor in one of two modes. After a load-more request, it swaps the cursor in
     * and, if the current or the next page is the trailing progress page, makes that page load
     * from the new cursor. Otherwise it updates the adapter, passing true only when the row count
     * changed, and reloads the current page from the cursor.
     */
    public void onCursorChanged(Cursor cursor) {
        Fragment fragment = null;
        if (isLoadingMore) {
            if (pagerAdapter != null) {
                pagerAdapter.swapCursor(cursor);
            }
            isLoadingMore = false;
            this.ticketCursor = cursor;
            if (pagerAdapter != null) {
                fragment = pagerAdapter.getExistingFragment(currentPosition);
            }
            if (fragment instanceof TicketDetailsFragment) {
                TicketDetailsFragment current = (TicketDetailsFragment) fragment;
                current.setCursor(this.ticketCursor);
                // Example: 25 rows are loaded and the user waits on the trailing page at position
                // 25. When the 50-row cursor arrives, that page is the progress page and is told
                // to load from the new cursor.
                if (current.isLastProgressFragment()) {
                    current.loadTicketFromCursor();
                } else {
                    Fragment nextFragment = pagerAdapter.getExistingFragment(currentPosition + 1);
                    if (nextFragment instanceof TicketDetailsFragment) {
                        TicketDetailsFragment next = (TicketDetailsFragment) nextFragment;
                        next.setCursor(this.ticketCursor);
                        if (next.isLastProgressFragment()) {
                            next.loadTicketFromCursor();
                        }
                    }
                }
                // The timer menu is set up again 3 seconds later for the page now shown.
                TaskExecutor.postDelayed(() -> setupTimerMenu(), 3000L);
            }
        } else {
            // A changed row count, for example 25 becoming 24, updates the adapter with true and
            // hands the next page the new cursor; an equal count updates with false.
            if (this.ticketCursor != null && cursor != null && this.ticketCursor.getCount() != cursor.getCount()) {
                if (pagerAdapter != null) {
                    pagerAdapter.updateCursor(cursor, true);
                    Fragment nextFragment = pagerAdapter.getExistingFragment(currentPosition + 1);
                    if (nextFragment instanceof TicketDetailsFragment) {
                        TicketDetailsFragment next = (TicketDetailsFragment) nextFragment;
                        next.setCursor(cursor);
                        if (next.isLastProgressFragment()) {
                            next.loadTicketFromCursor();
                        }
                    }
                }
            } else if (pagerAdapter != null) {
                pagerAdapter.updateCursor(cursor, false);
            }
            this.ticketCursor = cursor;
            if (pagerAdapter != null) {
                fragment = pagerAdapter.getExistingFragment(currentPosition);
                if (fragment == null) {
                    // If the pager has not created the current page yet, it is instantiated at the
                    // pager's current item so that it can be reloaded.
                    fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                }
            }
            if (fragment instanceof TicketDetailsFragment && fragment.isAdded()) {
                ((TicketDetailsFragment) fragment).setCursorAndReload(this.ticketCursor, true);
                // When no page had been selected yet, selection is tried again on the next
                // message.
                if (detailsFragment == null) {
                    postSelectCurrentPage();
                }
            }
        }
    }

    /**
     * Chooses the FAB from the page's reply state, in order. Archived tickets get the follow-up
     * FAB, a loaded conversation on a non-email channel gets the chat reply, and a draft the user
     * may see gets the draft FAB. A known social channel gets its own icon and action, and
     * anything else gets the email reply. The options menu is invalidated first.
     */
    public void updateReplyFab(boolean hasDraft, boolean isScheduled, String channel, String draftOwnerId) {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        if (detailsFragment != null && detailsFragment.isArchived()) {
            setupFollowUpFab();
            this.isDraftMode = false;
            this.replyChannel = channel == null ? "EMAIL" : channel;
            return;
        }
        if (detailsFragment.isConversationLoaded && !Utilities.INSTANCE.equals(channel, "EMAIL")) {
            actionFab.setOnClickListener(imReplyClickListener);
            actionFab.setImageResource(R.drawable.ic_fab_reply);
            this.isDraftMode = false;
            this.replyChannel = "CUSTOM_CHANNEL";
            return;
        }
        if (hasDraft && TicketUtils.canShowDraft(portalId, draftOwnerId)) {
            Drawable drawable = DrawableCompat.wrap(AppCompatDrawableManager.get()
                    .getDrawable(getContext(), R.drawable.ic_fab_draft_aligned));
            // -1 tints the draft icon white (0xFFFFFFFF).
            DrawableCompat.setTint(drawable.mutate(), -1);
            actionFab.setImageDrawable(drawable);
            actionFab.setOnClickListener(draftClickListener);
            this.isDraftMode = true;
            this.isScheduledDraft = isScheduled;
            return;
        }
        // Instagram and Facebook posts carry hasDraft into the draft flag, while the other social
        // channels clear it. The capitalised "Facebook" and "Twitter" map to the direct-message
        // actions.
        if (channel != null) {
            switch (channel) {
                case "INSTAGRAM":
                    actionFab.setImageResource(R.drawable.ic_instagram);
                    actionFab.setImageTintList(ColorStateList.valueOf(-1));
                    actionFab.setOnClickListener(view -> onInstagramClick(view));
                    this.isDraftMode = hasDraft;
                    this.replyChannel = channel;
                    return;
                case "FACEBOOK_DM":
                case "Facebook":
                    actionFab.setImageResource(R.drawable.ic_facebook);
                    actionFab.setOnClickListener(view -> onFacebookDmClick(view));
                    this.isDraftMode = false;
                    this.replyChannel = channel;
                    return;
                case "TWITTER":
                case "TWITTER_DM":
                case "Twitter":
                    actionFab.setImageResource(R.drawable.ic_thread_action_twitter);
                    actionFab.setImageTintList(ColorStateList.valueOf(-1));
                    if (!channel.equals("TWITTER_DM") && !channel.equals("Twitter")) {
                        actionFab.setOnClickListener(view -> onTwitterClick(view));
                    } else {
                        actionFab.setOnClickListener(view -> onTwitterDmClick(view));
                    }
                    this.isDraftMode = false;
                    this.replyChannel = channel;
                    return;
                case "INSTAGRAM_DM":
                    actionFab.setImageResource(R.drawable.ic_instagram);
                    actionFab.setImageTintList(ColorStateList.valueOf(-1));
                    actionFab.setOnClickListener(view -> onInstagramDmClick(view));
                    this.isDraftMode = false;
                    this.replyChannel = channel;
                    return;
                case "FACEBOOK":
                    actionFab.setImageResource(R.drawable.ic_facebook);
                    actionFab.setOnClickListener(view -> onFacebookClick(view));
                    this.isDraftMode = hasDraft;
                    this.replyChannel = channel;
                    return;
                default:
                    setupReplyFab();
                    return;
            }
        }
        setupReplyFab();
    }

    /**
     * Marks that an action has run, which makes onPrepareOptionsMenu hide the menu items, then
     * shows a short snackbar (-1 is LENGTH_SHORT). Dismissing it closes the details unless
     * keepOpen is set.
     */
    @Override
    public void showConnectionError(String message, boolean keepOpen) {
        isActionPerformed = true;
        if (hostActivity != null) {
            hostActivity.invalidateOptionsMenu();
        }
        AppUtils.showSnackbarWithCallback(rootView, message, -1, null, null, new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                if (!keepOpen && detailsHost != null) {
                    detailsHost.onDetailsDismissed();
                }
            }
        });
    }

    /**
     * The close item's visibility and title, and the revoke item, follow these values in
     * onPrepareOptionsMenu.
     */
    public void setCloseState(boolean isCloseAllowed, boolean isTicketClosed) {
        this.isTicketClosed = isTicketClosed;
        this.isCloseAllowed = isCloseAllowed;
        hostActivity.invalidateOptionsMenu();
    }

    /**
     * While syncing, the timer action shows its progress instead of its icon.
     */
    @Override
    public void onSyncComplete() {
        if (timerIcon != null && timerProgress != null) {
            timerIcon.setVisibility(View.INVISIBLE);
            timerProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loader results are cast to Cursor and handled by onCursorLoaded.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    /**
     * Decides the FAB from the page and the org permissions. Archived tickets use the follow-up
     * rules. Pages with a department override hide the FAB when send-reply is denied, except that
     * a draft on a level other than "READ_ONLY" shows it unless access is limited. With send-reply
     * allowed or no shared permissions, the FAB is left as it is. All other pages show it unless
     * the view is spam or access is limited.
     */
    public void updateFabVisibility() {
        if (detailsFragment != null && detailsFragment.isArchived()) {
            setupFollowUpFab();
            return;
        }
        if (detailsFragment != null && detailsFragment.hasDepartmentOverride) {
            SharedAccessDetails permissions = detailsFragment.sharedPermissions;
            if (permissions != null && !permissions.getSendReply()) {
                if (isDraftMode) {
                    String level = detailsFragment.departmentOverride;
                    if (level != null && !level.equals("READ_ONLY")) {
                        OrgPermissionCache.getOrgPermissions(portalId, new AbstractProgressCallback() {
                            @Override
                            public void onResult(Object result) {
                                onPermissions((OrgLevelPreferences) result);
                            }

                            public void onPermissions(OrgLevelPreferences portalPermissions) {
                                if (portalPermissions != null && portalPermissions.getProfilePermissions() != null) {
                                    if (portalPermissions.getProfilePermissions().isLimitedAccess()) {
                                        hideFab();
                                        return;
                                    }
                                    showFab();
                                }
                            }
                        });
                        return;
                    }
                }
                hideFab();
            }
            return;
        }
        OrgPermissionCache.getOrgPermissions(portalId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {
                onPermissions((OrgLevelPreferences) result);
            }

            public void onPermissions(OrgLevelPreferences portalPermissions) {
                if (portalPermissions != null && portalPermissions.getProfilePermissions() != null) {
                    if (!isSpamCase && !portalPermissions.getProfilePermissions().isLimitedAccess()) {
                        showFab();
                        return;
                    }
                    hideFab();
                }
            }
        });
    }

    /**
     * Wires the views and starts loading once the activity exists. List-style sources build the
     * pager (except on a restore), run the open animation for their source and restart loader 98.
     * Feeds, notification and external-app sources skip the animation: they start the prefetch
     * thread, hide the row, show the progress view and build the pager when the cursor arrives.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        rootView = getView();
        hostActivity = getActivity();
        if (detailsHost != null) {
            // The pager starts on the host's cursor until loader 98 delivers its own.
            ticketCursor = detailsHost.getTicketsCursor();
        }
        bindListItemViews();
        if (hostActivity instanceof BaseSupportActivity) {
            ((BaseSupportActivity) hostActivity).setKeyboardListener(this);
        }
        if (!"feeds".equals(sourceType) && !"notification".equals(sourceType) && !"EXTERNAL_APP".equals(sourceType)) {
            if ("search".equals(sourceType)) {
                ((TicketsSearchableActivity) hostActivity).showToolbar();
                isOpenAnimationDone = true;
            }
            // On a restore the pager is built later, in onCursorLoaded.
            if (bundle == null) {
                setupViewPager();
            }
            if ("queueview".equals(sourceType)) {
                detailsHost.setTitleText("");
                isOpenAnimationDone = true;
                startQueueOpenAnimation();
            } else if ("tableview".equals(sourceType)) {
                startTableOpenAnimation();
            } else {
                startOpenAnimation();
            }
            restartTicketLoader();
            return;
        }
        startPrefetchThread();
        rootView.setVisibility(View.VISIBLE);
        listItemView.setVisibility(View.GONE);
        rootView.findViewById(R.id.list_progress).setVisibility(View.VISIBLE);
        detailsHost.setTitleText("");
        restartTicketLoader();
        isOpenAnimationDone = true;
    }

    /**
     * Results, including the comment editor's, are passed on to the current page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (detailsFragment != null) {
            detailsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only hosts that implement DetailsHost are kept; other contexts leave detailsHost null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DetailsHost) {
            detailsHost = (DetailsHost) context;
        }
    }

    /**
     * Reads the factory arguments into fields by source, then lets saved state override the case
     * id, the position and the change flags. The host window is switched to adjust-pan. Non-spam
     * views also start the generative AI configuration fetch for the portal's tickets module.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Bundle arguments = getArguments();
        if (arguments != null) {
            initialPosition = arguments.getInt("CURRENT_THREAD_POSITION");
            TicketsListItemDimension dimension = arguments.getParcelable("ticketsListItemDimension");
            ticketItem = arguments.getParcelable("ticketsListItemData");
            customViewId = arguments.getString("customViewId");
            customViewOriginalName = arguments.getString("customViewOriginalName");
            portalId = arguments.getString("portalid");
            filterType = arguments.getString("filterType");
            departmentId = arguments.getString("departmentid");
            sourceType = arguments.getString("from");
            module = arguments.getInt("module", -1);
            notInCaseIds = arguments.getStringArrayList("notInCaseId");
            isOpenEditPage = arguments.getBoolean("isOpenEditPage", false);
            // Feeds and external-app sources read caseid and type; each other source reads only
            // its own extra keys.
            if (!"feeds".equals(sourceType) && !"EXTERNAL_APP".equals(sourceType)) {
                if ("notification".equals(sourceType)) {
                    caseId = arguments.getString("caseid");
                    type = arguments.getString("type");
                    fdk = arguments.getString("fdk");
                    info = arguments.getString("info");
                    isNotificationDetails = arguments.getBoolean("isNotificationDetails");
                } else if ("search".equals(sourceType)) {
                    queryString = arguments.getString("queryString");
                    isFromAllDepartmentSearch = arguments.getBoolean("isFromAllDepartmentSearch");
                } else if ("queueview".equals(sourceType)) {
                    slotId = arguments.getString("slotid");
                    typeOfQueue = arguments.getInt("typeOfQueue");
                } else if ("customer".equals(sourceType)) {
                    customerSlotId = arguments.getString("slotid");
                }
            } else {
                caseId = arguments.getString("caseid");
                type = arguments.getString("type");
            }
            if (dimension != null) {
                dimLeft = dimension.left;
                dimTop = dimension.top;
                dimHeight = dimension.height;
                dimWidth = dimension.width;
            }
        }
        currentPosition = initialPosition;
        // Saved state wins over the arguments for currentPosition, so a restored pager reopens on
        // the page last shown, and isRestored makes onCursorLoaded build the pager.
        if (bundle != null) {
            isRestored = true;
            caseId = bundle.getString("caseId");
            currentPosition = bundle.getInt("currentTicketPosition");
            hasStatusChanged = bundle.getBoolean("hasStatusChanged");
            hasPriorityChanged = bundle.getBoolean("hasPriorityChanged");
            isTicketSplitted = bundle.getBoolean("isTicketSplitted");
        }
        // The case-insensitive compare here differs from the exact "Spam Cases" match used for the
        // spam items in onPrepareOptionsMenu.
        isSpamCase = "Spam Cases".equalsIgnoreCase(customViewOriginalName);
        setHasOptionsMenu(true);
        if (!isSpamCase) {
            UseCaseExecutor.execute(AppProviders.UseCaseProvider.getGenerativeAiConfigUseCase(),
                    new FetchConfigurationsUseCase.FetchConfigurationsRequest(new ModuleFilter(Long.parseLong(portalId), 0L, 0L,
                            Module.TICKETS), false), new ResultCallback() {
                        @Override
                        public void onError(ErrorResponse errorResponse) {
                        }

                        @Override
                        public void onSuccess(UseCase.ResponseValue response) {
                            // Each configuration whose name matches and whose status is true turns
                            // its flag on. Flags are never turned off here, and an exception
                            // inside the loop just stops it.
                            List configurations = ((FetchConfigurationsUseCase.FetchConfigurationsResponse) response).getConfigurationList();
                            try {
                                for (GenerativeAIConfiguration configuration : (List<GenerativeAIConfiguration>) configurations) {
                                    if (configuration.getConfigurationName().equals("writingAssistant") && configuration.getConfigurationStatus()) {
                                        hasWritingAssistant = Boolean.TRUE;
                                    }
                                    if (configuration.getConfigurationName().equals("replyAssistance") && configuration.getConfigurationStatus()) {
                                        hasReplyAssistance = Boolean.TRUE;
                                    }
                                    if (configuration.getConfigurationName().equals("summary") && configuration.getConfigurationStatus()) {
                                        hasSummary = Boolean.TRUE;
                                    }
                                }
                            } catch (Exception e) {
                                // Missing configuration entries leave the Zia features disabled.
                            }
                        }
                    });
        }
    }

    /**
     * Rebuilds the menu from the resource each time, so optionsMenu points at the latest menu. The
     * add-comment item uses a custom action view that gets its own click listener, description and
     * tooltip; its inner view is kept for the pages.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.ticketdetails_menu, menu);
        optionsMenu = menu;
        // The timer and the FAB are refreshed against the new menu as soon as it exists.
        setupTimerMenu();
        updateFabVisibility();
        View actionView = menu.findItem(R.id.add_comment).getActionView();
        actionView.setContentDescription(getString(R.string.common_add_comment));
        actionView.setOnClickListener(view -> onAddCommentClick(view));
        UiUtils.INSTANCE.setTooltip(actionView, getString(R.string.common_add_comment));
        addCommentView = menu.findItem(R.id.add_comment).getActionView().findViewById(R.id.add_comment_view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.ticketdetails_pager_fragment, container, false);
    }

    /**
     * Releases the connectivity receiver helper and quits the prefetch thread's looper.
     */
    @Override
    public void onDestroy() {
        networkReceiver.release();
        if (prefetchThread != null) {
            prefetchThread.quit();
        }
        super.onDestroy();
    }

    /**
     * After detach, null-checked host calls stop, the static animation flag is reset, the keyboard
     * listener is cleared and loader 98 is destroyed.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        detailsHost = null;
        animationState = false;
        if (hostActivity instanceof BaseSupportActivity) {
            ((BaseSupportActivity) hostActivity).clearKeyboardListener();
        }
        getLoaderManager().destroyLoader(98);
    }

    /**
     * Handles menu taps only while a current page exists and is added; then every item returns
     * true, otherwise the method returns false. threadId is the first conversation thread's id, or
     * empty when there is none, and feeds the social compose items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment = detailsFragment;
        if (fragment != null && fragment.isAdded()) {
            ConversationThreadViewItem threadItem = detailsFragment.conversationList.getThreadViewAt(0);
            String threadId;
            if (threadItem != null) {
                threadId = threadItem.getThreadId();
            } else {
                threadId = "";
            }
            int itemId = item.getItemId();
            if (itemId == android.R.id.home) {
                AppUtils.hideSoftKeyboard(AppConstants.instance, hostActivity.getWindow().getCurrentFocus());
                if (detailsHost != null) {
                    detailsHost.onDetailsDismissed();
                }
            } else if (itemId == R.id.edit) {
                if (detailsFragment != null) {
                    Analytics.trackEvent(360);
                    TicketDetailsFragment.getActionsHelper(detailsFragment).openEditTicketWithClosure(detailsFragment.isClosureNotificationEnabled());
                }
            } else if (itemId == R.id.move) {
                if (detailsFragment != null) {
                    Analytics.trackEvent(377);
                    detailsFragment.moveTicket();
                }
            } else if (itemId == R.id.close) {
                if (detailsFragment != null) {
                    Analytics.trackEvent(533);
                    detailsFragment.confirmStatusChange(true, null, null);
                }
            } else if (itemId == R.id.revoke_bp) {
                if (detailsFragment != null) {
                    detailsFragment.showRevokeBlueprintDialog();
                }
            } else if (itemId == R.id.delete) {
                if (detailsFragment != null) {
                    detailsFragment.confirmDeleteTicket();
                }
            } else if (itemId == R.id.assign) {
                if (detailsFragment != null) {
                    Analytics.trackEvent(341);
                    TicketDetailsFragment.getActionsHelper(detailsFragment).openAssignTab();
                }
            } else if (itemId == R.id.reply) {
                if (detailsFragment != null) {
                    if (detailsFragment.isConversationLoaded) {
                        Analytics.trackEvent(1032);
                        detailsFragment.onMenuAction(20, true, false);
                    } else {
                        Analytics.trackEvent(515);
                        detailsFragment.onMenuAction(1, true, false);
                    }
                }
            } else if (itemId == R.id.reply_via_email) {
                if (detailsFragment != null) {
                    detailsFragment.onMenuAction(2, true, false);
                }
            } else if (itemId == R.id.forward) {
                if (detailsFragment != null) {
                    Analytics.trackEvent(368);
                    detailsFragment.onMenuAction(3, true, false);
                }
            } else if (itemId == R.id.send_immediately) {
                Analytics.trackEvent(1124);
                if (detailsFragment != null) {
                    detailsFragment.onMenuAction(5, true, true);
                }
            } else if (itemId == R.id.send_draft) {
                if (detailsFragment != null) {
                    detailsFragment.onMenuAction(5, true, false);
                }
            } else if (itemId == R.id.discard_draft) {
                if (detailsFragment != null) {
                    detailsFragment.onMenuAction(6, true, false);
                }
            } else if (itemId == R.id.discard_schedule) {
                if (detailsFragment != null) {
                    detailsFragment.onMenuAction(18, true, false);
                }
            } else if (itemId != R.id.spam && itemId != R.id.not_spam) {
                if (itemId == R.id.followers) {
                    if (detailsFragment != null) {
                        Analytics.trackEvent(361);
                        TicketDetailsFragment.getActionsHelper(detailsFragment).openFollowers();
                    }
                } else if (itemId == R.id.share_ticket_url) {
                    if (detailsFragment != null) {
                        Analytics.trackEvent(521);
                        TicketDetailsFragment.getActionsHelper(detailsFragment).shareTicketUrl();
                    }
                } else if (itemId == R.id.closure_ticket) {
                    // The checked state is flipped first, so analytics event 355 is recorded when
                    // the notification is turned off, and the page and the toggle icon get the new
                    // state.
                    item.setChecked(!item.isChecked());
                    if (!item.isChecked()) {
                        Analytics.trackEvent(355);
                    }
                    detailsFragment.setSendClosureNotification(item.isChecked());
                    updateClosureItemTitle(item);
                } else if (itemId == R.id.twitter_dm) {
                    TicketDetailsFragment.getActionsHelper(detailsFragment).startSocialCompose(TicketDetailsFragment.getActionsHelper(detailsFragment).buildSocialIntent("TWITTER_DM", threadId, 1));
                } else if (itemId == R.id.twitter_post) {
                    TicketDetailsFragment.getActionsHelper(detailsFragment).startSocialCompose(TicketDetailsFragment.getActionsHelper(detailsFragment).buildSocialIntent("TWITTER", threadId, 1));
                } else if (itemId == R.id.fb_dm) {
                    TicketDetailsFragment.getActionsHelper(detailsFragment).startSocialCompose(TicketDetailsFragment.getActionsHelper(detailsFragment).buildSocialIntent("FACEBOOK_DM", threadId, 1));
                } else if (itemId == R.id.fb_post) {
                    TicketDetailsFragment.getActionsHelper(detailsFragment).startSocialCompose(TicketDetailsFragment.getActionsHelper(detailsFragment).buildSocialIntent("FACEBOOK", threadId, 1));
                } else if (itemId == R.id.conversation_instagram_reply) {
                    TicketDetailsFragment.getActionsHelper(detailsFragment).startSocialCompose(TicketDetailsFragment.getActionsHelper(detailsFragment).buildSocialIntent("INSTAGRAM", threadId, 1));
                } else if (itemId == R.id.conversation_instagram_message) {
                    TicketDetailsFragment.getActionsHelper(detailsFragment).startSocialCompose(TicketDetailsFragment.getActionsHelper(detailsFragment).buildSocialIntent("INSTAGRAM_DM", threadId, 1));
                } else if (itemId == R.id.apply_macro) {
                    detailsFragment.openMacrosSheet();
                } else if (itemId == R.id.ticket_tag) {
                    TicketDetailsFragment.getActionsHelper(detailsFragment).openTags();
                } else if (itemId == R.id.marketplace) {
                    detailsFragment.openMarketplacePanel();
                    AppUtils.clearFlag("isMarketplaceNewBannerShow");
                    if (getContext() != null) {
                        item.setTitle(getString(R.string.marketplace_label));
                    }
                } else if (itemId == R.id.share) {
                    Analytics.trackEvent(790);
                    TicketDetailsFragment.getActionsHelper(detailsFragment).openShareTicket(false);
                } else if (itemId == R.id.follow_ticket) {
                    AppUtils.clearFlag("showFollowUnfollowBanner");
                    if (isFollowing) {
                        Analytics.trackEvent(1625);
                    } else {
                        Analytics.trackEvent(1624);
                    }
                    // Following needs the network. The title flips only in the page's completion
                    // callback, through toggleFollowTitle.
                    if (AppUtils.isNetworkAvailable()) {
                        String agentId = SessionPrefs.INSTANCE.getUserAssigneeId(portalId, null);
                        detailsFragment.setFollowStatus(!isFollowing, agentId, () -> toggleFollowTitle());
                    } else {
                        AppUtils.showMessage(requireContext(), getString(R.string.common_no_network_connection));
                    }
                } else if (itemId == R.id.read_unread) {
                    if (isTicketRead) {
                        Analytics.trackEvent(1880);
                        detailsFragment.markAsUnread();
                    } else {
                        Analytics.trackEvent(1879);
                        detailsFragment.markAsRead();
                    }
                } else if (itemId == R.id.zia_summary) {
                    detailsFragment.openAiSummary();
                } else if (itemId == R.id.zia_reply_assistance) {
                    detailsFragment.openReplyAssistance();
                } else if (itemId == R.id.zia_generate_content) {
                    detailsFragment.openGenerateContent();
                } else if (itemId == R.id.zia_insights) {
                    Analytics.trackEvent(1943);
                    SessionPrefs prefs = SessionPrefs.INSTANCE;
                    // The first use records that insights were opened and rebuilds the menu, so
                    // the icon loses its highlight.
                    if (!prefs.getBoolean("ZIA_INSIGHTS_MENU_ACCESSED", false)) {
                        prefs.putBoolean("ZIA_INSIGHTS_MENU_ACCESSED", true);
                        requireActivity().invalidateOptionsMenu();
                    }
                }
            } else {
                if (detailsFragment != null) {
                    detailsFragment.showSpamDialog(item.getItemId() == R.id.spam);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Undoes onResume: the receiver is unregistered and the network banner detached.
     */
    @Override
    public void onPause() {
        if (networkReceiver != null) {
            hostActivity.unregisterReceiver(networkReceiver);
        }
        NetworkBanner.getInstance().setRootView(null);
        super.onPause();
    }

    /**
     * Rebuilds visibility each time the menu is shown. Local state sets the base, org permissions
     * arriving through a callback hide more, and shared access, chat mode, extensions and custom
     * buttons are applied afterwards.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Items are hidden after an action has been performed or on the trailing load-more page.
        // Example: 25 rows with load-more available and currentPosition 25 is the progress page,
        // so each item present is hidden.
        if (!isActionPerformed && (!AppUtils.getPrefBoolean("is_Load_More_Available_" + customViewId) || ticketCursor == null
                || currentPosition != ticketCursor.getCount())) {
            // Spam views reduce the menu to not-spam and delete, which are removed and added again
            // after everything else is hidden.
            if (isSpamCase) {
                menu.removeItem(R.id.delete);
                menu.removeItem(R.id.not_spam);
                for (int i = 0; i < menu.size(); i++) {
                    menu.getItem(i).setVisible(false);
                }
                MenuItem notSpamItem = menu.add(0, R.id.not_spam, 0, R.string.tickets_options_not_spam);
                notSpamItem.setIcon(R.drawable.ic_mark_spam);
                notSpamItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                MenuItem deleteItem = menu.add(0, R.id.delete, 1, R.string.common_delete);
                deleteItem.setIcon(R.drawable.ic_delete_24);
                if (deleteItem.getIcon() != null) {
                    deleteItem.getIcon().setTint(ContextCompat.getColor(requireContext(), R.color.white));
                }
                deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            } else {
                // Free editions hide macros here, and their share item is hidden in the permission
                // callback.
                boolean isFreeEdition = PortalEditions.INSTANCE.isFreeEdition(portalId);
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    int itemId = item.getItemId();
                    if (itemId == R.id.apply_macro) {
                        item.setVisible(!isFreeEdition);
                    } else if (itemId == R.id.reply || itemId == R.id.forward) {
                        item.setVisible(!isDraftMode);
                    } else if (itemId == R.id.send_immediately || itemId == R.id.discard_schedule) {
                        item.setVisible(isDraftMode && isScheduledDraft);
                    } else if (itemId == R.id.send_draft || itemId == R.id.discard_draft) {
                        item.setVisible(isDraftMode && !isScheduledDraft);
                    } else if (itemId == R.id.twitter_post || itemId == R.id.twitter_dm) {
                        // Social items are adjusted only when the current channel matches;
                        // otherwise they keep their previous visibility.
                        if (replyChannel.equals("TWITTER_DM") || replyChannel.equals("TWITTER")) {
                            item.setVisible(!isDraftMode);
                        }
                    } else if (itemId == R.id.fb_dm) {
                        if (replyChannel.equals("FACEBOOK_DM")) {
                            item.setVisible(!isDraftMode);
                        }
                    } else if (itemId == R.id.conversation_instagram_reply) {
                        if (replyChannel.equals("INSTAGRAM")) {
                            item.setVisible(!isDraftMode);
                        }
                    } else if (itemId == R.id.conversation_instagram_message) {
                        if (replyChannel.equals("INSTAGRAM_DM")) {
                            item.setVisible(!isDraftMode);
                        }
                    } else if (itemId == R.id.fb_post) {
                        if (replyChannel.equals("FACEBOOK")) {
                            item.setVisible(!isDraftMode);
                        }
                    } else if (itemId == R.id.close) {
                        item.setVisible(isCloseAllowed);
                        item.setTitle(getString(isTicketClosed ? R.string.common_open_ticket
                                : R.string.common_close_ticket));
                    } else if (itemId == R.id.follow_ticket) {
                        item.setVisible(canFollow);
                        item.setTitle(getString(isFollowing ? R.string.common_unfollow : R.string.common_follow));
                    } else if (itemId == R.id.revoke_bp) {
                        // Revoke shows only when closing is not allowed; the permission callback
                        // can then narrow it to automation rights.
                        item.setVisible(false);
                        if (!isCloseAllowed) {
                            item.setVisible(true);
                        }
                    } else if (itemId == R.id.read_unread) {
                        item.setTitle(getString(isTicketRead
                                ? R.string.ticket_action_mark_as_unread
                                : R.string.ticket_action_mark_as_read));
                    } else {
                        item.setVisible(true);
                    }
                }
                // Forward is hidden for Facebook and Twitter channels.
                if (replyChannel.equals("FACEBOOK") || replyChannel.equals("FACEBOOK_DM") || replyChannel.equals("TWITTER") || replyChannel.equals("TWITTER_DM")) {
                    MenuItem forwardItem = menu.findItem(R.id.forward);
                    if (forwardItem != null && forwardItem.isVisible()) {
                        menu.findItem(R.id.forward).setVisible(false);
                    }
                }
                MenuItem spamItem = menu.findItem(R.id.spam);
                MenuItem notSpamItem = menu.findItem(R.id.not_spam);
                boolean showSpam;
                // Spam is hidden and not-spam shown only inside the "Spam Cases" view opened from
                // a source other than feeds, notification, search, contacts or external app.
                if ("Spam Cases".equals(customViewOriginalName) && !"feeds".equals(sourceType) && !"notification".equals(sourceType) && !"search".equals(sourceType)
                        && !"contacts".equals(sourceType) && !"EXTERNAL_APP".equals(sourceType)) {
                    showSpam = false;
                } else {
                    showSpam = true;
                }
                if (spamItem != null) {
                    spamItem.setVisible(showSpam);
                }
                if (notSpamItem != null) {
                    notSpamItem.setVisible(!showSpam);
                }
                MenuItem closureItem = menu.findItem(R.id.closure_ticket);
                if (closureItem != null) {
                    // The closure notification item needs the feature enabled for the portal and
                    // department, a ticket that is not closed and unlocked details. Its checked
                    // state and toggle title follow the page.
                    if (TicketUtils.isClosureNotificationAvailable(portalId, departmentId) && !isTicketClosedStatus() && !isDetailsLocked()) {
                        closureItem.setVisible(true);
                    } else {
                        closureItem.setVisible(false);
                    }
                    if (detailsFragment != null) {
                        closureItem.setChecked(detailsFragment.isClosureNotificationEnabled());
                    }
                    updateClosureItemTitle(closureItem);
                }
                // The permission result can arrive after this method returns and then changes the
                // same menu object; it does nothing for an empty menu.
                OrgPermissionCache.getOrgPermissions(portalId, new AbstractProgressCallback() {
                    @Override
                    public void onResult(Object result) {
                        onPermissions((OrgLevelPreferences) result);
                    }

                    public void onPermissions(OrgLevelPreferences portalPermissions) {
                        if (portalPermissions != null && portalPermissions.getProfilePermissions() != null && menu.size() > 0) {
                            if (isDraftMode && !portalPermissions.getProfilePermissions().canReply()) {
                                hideDraftMenuItems(menu, false);
                            }
                            if (!portalPermissions.getProfilePermissions().canDelete()) {
                                menu.findItem(R.id.delete).setVisible(false);
                            }
                            if (!portalPermissions.getProfilePermissions().canMove()) {
                                menu.findItem(R.id.move).setVisible(false);
                            }
                            if (!portalPermissions.getProfilePermissions().canEdit()) {
                                menu.findItem(R.id.edit).setVisible(false);
                                menu.findItem(R.id.close).setVisible(false);
                                menu.findItem(R.id.spam).setVisible(false);
                                menu.findItem(R.id.not_spam).setVisible(false);
                                menu.findItem(R.id.apply_macro).setVisible(false);
                            } else if (!isTicketClosed && !portalPermissions.getProfilePermissions().canClose()) {
                                menu.findItem(R.id.close).setVisible(false);
                                MenuItem closure = menu.findItem(R.id.closure_ticket);
                                if (closure != null) {
                                    closure.setVisible(false);
                                }
                            }
                            if (!isCloseAllowed) {
                                // When closing is blocked, revoke shows only with the automation
                                // permission.
                                menu.findItem(R.id.revoke_bp).setVisible(portalPermissions.getProfilePermissions().hasPermission(AccessContext.AUTOMATION));
                            }
                            if (portalPermissions.getProfilePermissions().isLimitedAccess()) {
                                menu.findItem(R.id.apply_macro).setVisible(false);
                                menu.findItem(R.id.reply).setVisible(false);
                                menu.findItem(R.id.reply_via_email).setVisible(false);
                                menu.findItem(R.id.forward).setVisible(false);
                                menu.findItem(R.id.share).setVisible(false);
                                menu.findItem(R.id.ticket_tag).setVisible(false);
                                menu.findItem(R.id.followers).setVisible(false);
                                hideSocialMenuItems(menu);
                                hideDraftMenuItems(menu, true);
                            }
                            if (!portalPermissions.getProfilePermissions().canShareTickets() || isFreeEdition) {
                                menu.findItem(R.id.share).setVisible(false);
                            }
                            MenuItem marketplaceItem = menu.findItem(R.id.marketplace);
                            // The marketplace item is shown only after the flag check succeeds
                            // while the fragment is still added and no shared-access permissions
                            // are set; an error hides it.
                            if (MarketplaceNavigator.instance.canOpenWidget(portalPermissions, portalId)) {
                                TaskRunner.getInstance().execute(AppProviders.UseCaseProvider.createAttributeUseCase(), new MarketplaceFlagUseCase.RequestValues(portalId), new BackgroundTask.TaskCallback() {
                                    public void onMarketplaceChecked(MarketplaceFlagUseCase.ResponseValues response) {
                                        if (response.isEnabled() && isAdded()) {
                                            if (marketplaceItem != null && ticketPermissions == null) {
                                                marketplaceItem.setVisible(true);
                                            }
                                            marketplaceLoaded = true;
                                        }
                                    }

                                    @Override
                                    public void onSuccess(Object response) {
                                        onMarketplaceChecked((MarketplaceFlagUseCase.ResponseValues) response);
                                    }

                                    @Override
                                    public void onError(ErrorResult error) {
                                        if (isAdded()) {
                                            if (marketplaceItem != null) {
                                                marketplaceItem.setVisible(false);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onProgress(int progress) {
                                    }
                                });
                            } else {
                                marketplaceItem.setVisible(false);
                            }
                            updateZiaMenu(portalPermissions, menu);
                        }
                    }
                });
                // For pages with a filter key, a blocked comment dims the comment action, whose
                // taps then show the strict-mode message. Strict mode drops the reply, forward,
                // social and draft items, and a blocked share hides sharing unless a department
                // override exists. Archived tickets are trimmed afterwards.
                if (detailsFragment != null && menu.size() > 0) {
                    if (detailsFragment.hasFilterKey()) {
                        if (detailsFragment.isBlockedValue("COMMENT")) {
                            MenuItem commentItem = menu.findItem(R.id.add_comment);
                            if (commentItem != null) {
                                commentItem.setEnabled(false);
                                commentItem.getActionView().setAlpha(0.5f);
                                commentItem.getActionView().setOnClickListener(view -> onCommentDisabledClick(view));
                            }
                        }
                        if (detailsFragment.checkReplyStrictMode(false)) {
                            menu.findItem(R.id.forward).setVisible(false);
                            menu.findItem(R.id.reply).setVisible(false);
                            menu.findItem(R.id.reply_via_email).setVisible(false);
                            hideSocialMenuItems(menu);
                            hideDraftMenuItems(menu, true);
                        }
                        if (detailsFragment.isBlockedValue("SHARING") && !detailsFragment.hasDepartmentOverride) {
                            menu.findItem(R.id.share).setVisible(false);
                        }
                    }
                    hideActionsIfArchived(menu);
                }
            }
        } else {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
        MenuItem marketplaceItem = menu.findItem(R.id.marketplace);
        MenuItem followItem = menu.findItem(R.id.follow_ticket);
        if (marketplaceItem != null) {
            // While the banner flag is set, a small, bold, superscript, accent-colored "new" tag
            // follows the title. Example: an 11-character title plus two spaces puts all four
            // spans from index 11 to the end.
            if (AppUtils.getBoolean("isMarketplaceNewBannerShow", false)) {
                if (getContext() != null && marketplaceItem.getTitle() instanceof String) {
                    String title = (String) marketplaceItem.getTitle();
                    String bannerTitle = (String) marketplaceItem.getTitle() + "  "
                            + getString(R.string.crm_queueview_title_new).toUpperCase();
                    SpannableString spannable = new SpannableString(bannerTitle);
                    spannable.setSpan(new ForegroundColorSpan(ThemeHelper.getAccentColor()), title.length(), bannerTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannable.setSpan(new RelativeSizeSpan(0.6f), title.length(), bannerTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), title.length(), bannerTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannable.setSpan(new SuperscriptSpan(), title.length(), bannerTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    marketplaceItem.setTitle(spannable);
                }
            } else {
                marketplaceItem.setTitle(getResources().getString(R.string.marketplace_label));
            }
        }
        // While the banner flag is set, two spaces follow the follow title and the stars image is
        // laid over the second one, at index length + 1.
        if (followItem != null && AppUtils.getBoolean("showFollowUnfollowBanner", false) && getContext() != null
                && followItem.getTitle() instanceof String) {
            String title = followItem.getTitle().toString();
            SpannableString spannable = new SpannableString(title + "  ");
            Drawable starsDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.stars);
            if (starsDrawable != null) {
                starsDrawable.setBounds(0, 0, starsDrawable.getIntrinsicWidth(), starsDrawable.getIntrinsicHeight());
                spannable.setSpan(new ImageSpan(starsDrawable, ImageSpan.ALIGN_BASELINE), title.length() + 1, title.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            followItem.setTitle(spannable);
        }
        // The follow item is removed outright, not just hidden, after an action or in spam views.
        if (isActionPerformed || isSpamCase) {
            menu.removeItem(R.id.follow_ticket);
        }
        // Department override pages apply the shared-access limits after the steps above.
        if (detailsFragment != null && detailsFragment.hasDepartmentOverride) {
            String level = detailsFragment.departmentOverride;
            if (level != null) {
                SharedAccessDetails permissions = detailsFragment.sharedPermissions;
                if (permissions != null) {
                    applySharedPermissions(level, permissions);
                }
            }
        }
        // A loaded chat conversation retitles reply and hides forward, social and draft items;
        // otherwise the reply-via-email item is hidden.
        if (detailsFragment != null && detailsFragment.isConversationLoaded) {
            menu.findItem(R.id.reply).setTitle(R.string.reply_in_im);
            menu.findItem(R.id.forward).setVisible(false);
            hideSocialMenuItems(menu);
            hideDraftMenuItems(menu, true);
        } else {
            menu.findItem(R.id.reply_via_email).setVisible(false);
        }
        // Extension items are removed and added again on each preparation so they do not pile up.
        // Each gets id R.id.extension + i and its installation id in an Intent, which the click
        // listener reads back.
        menu.removeGroup(R.id.extension);
        // Orders count up from the last item's order. Example: a last order of 40 and two
        // extensions give orders 40 and 41. This needs a non-empty menu.
        int order = menu.getItem(menu.size() - 1).getOrder();
        if (detailsFragment != null && detailsFragment.extensions != null) {
            for (int i = 0; i < detailsFragment.extensions.size(); i++) {
                Intent intent = new Intent();
                intent.putExtra("installationId", ((Extensions) detailsFragment.extensions.get(i)).getInstallationId());
                int extension = R.id.extension;
                menu.add(extension, extension + i, order + i, ((Extensions) detailsFragment.extensions.get(i)).getWidgetName()).setIntent(intent)
                        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                if (menuItem.getIntent() != null && menuItem.getIntent().getStringExtra("installationId") != null
                                        && detailsFragment != null) {
                                    detailsFragment.openMarketplaceExtension(String.valueOf(menuItem.getTitle()),
                                            menuItem.getIntent().getStringExtra("installationId"),
                                            ZDExtensionLocation.DESK_TICKET_DETAIL_MORE_ACTION);
                                }
                                return false;
                            }
                        });
            }
            // Group dividers exist only from Android P.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                menu.setGroupDividerEnabled(true);
            }
        }
        // Custom buttons get the same remove-and-add treatment, read from
        // detailsFragment.selectedAttachments, with ids based on R.id.custom_button and orders
        // after the current last item.
        menu.removeGroup(R.id.custom_button);
        int customButtonOrder = menu.getItem(menu.size() - 1).getOrder();
        if (detailsFragment != null && detailsFragment.selectedAttachments != null) {
            for (int i = 0; i < detailsFragment.selectedAttachments.size(); i++) {
                CustomButtonFunction button = (CustomButtonFunction) detailsFragment.selectedAttachments.get(i);
                int customButton = R.id.custom_button;
                menu.add(customButton, customButton + i, customButtonOrder + i, ((CustomButtonFunction) detailsFragment.selectedAttachments.get(i)).getName())
                        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                Analytics.trackEvent(2181);
                                // Without a network only the snackbar is shown. With one, only
                                // invoke-URL and custom-function buttons show the progress dialog
                                // and run.
                                if (AppUtils.isNetworkAvailable()) {
                                    try {
                                        if (button.getType().equals("INVOKE_URL") || button.getType().equals("CUSTOM_FUNCTION")) {
                                            showProcessDialog(button.getType());
                                            executeCustomAction(button);
                                        }
                                    } catch (Exception e) {
                                        // Buttons of other types are ignored.
                                    }
                                } else {
                                    AppUtils.showSnackbar(rootView,
                                            AppConstants.instance.getResources().getString(R.string.common_no_network_connection), Snackbar.LENGTH_LONG);
                                }
                                return false;
                            }
                        });
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                menu.setGroupDividerEnabled(true);
            }
        }
    }

    /**
     * Paired with onPause: it listens for connectivity broadcasts and attaches the network banner
     * to this root view while resumed.
     */
    @Override
    public void onResume() {
        hostActivity.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        NetworkBanner.getInstance().setRootView(rootView);
        super.onResume();
    }

    /**
     * onCreate reads these keys back to restore the case id, position and change flags.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("caseId", caseId);
        bundle.putInt("currentTicketPosition", currentPosition);
        bundle.putBoolean("animState", animationState);
        bundle.putBoolean("hasStatusChanged", hasStatusChanged);
        bundle.putBoolean("hasPriorityChanged", hasPriorityChanged);
        bundle.putBoolean("isTicketSplitted", isTicketSplitted);
    }

    /**
     * Tells the host the details page is no longer visible whenever the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        detailsHost.setPageVisible(false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    /**
     * Shows the FAB once org permissions arrive, unless the profile has limited access; null
     * permissions or a null profile change nothing.
     */
    void showFab() {
        OrgPermissionCache.getOrgPermissions(portalId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {
                onPermissions((OrgLevelPreferences) result);
            }

            public void onPermissions(OrgLevelPreferences portalPermissions) {
                if (portalPermissions != null && portalPermissions.getProfilePermissions() != null) {
                    if (portalPermissions.getProfilePermissions().isLimitedAccess()) {
                        hideFab();
                        return;
                    }
                    if (actionFab.getVisibility() != View.VISIBLE) {
                        actionFab.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Starts the close. isClosing stops later title updates, and a visible FAB is hidden first, so
     * the shrink starts only after its hide animation.
     */
    public void closeDetails(OnClosedCallback callback, boolean descriptionExpanded) {
        isClosing = true;
        if (actionFab.isShown() && actionFab.getVisibility() == View.VISIBLE) {
            actionFab.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    super.onHidden(fab);
                    animateCloseToList(callback, descriptionExpanded);
                }
            });
            return;
        }
        animateCloseToList(callback, descriptionExpanded);
    }

    /**
     * Queue close. It works like the list close but also narrows the width back to the row width,
     * through animateLayoutBounds, and pushes the read state to the page first.
     */
    public void animateQueueClose(OnClosedCallback callback, boolean descriptionExpanded) {
        hideFab();
        notifyClosing();
        applyReadSubjectStyle();
        int[] vi = new int[2];
        rootView.getLocationOnScreen(vi);
        int x = vi[0];
        int y = vi[1];
        int dx = dimLeft - x;
        int dy = dimTop + dimHeight * positionOffset - y;
        if (ticketItem != null && detailsFragment != null) {
            detailsFragment.setReadStatus(ticketItem.isRead);
        } else if (sourceType.equals("feeds") || sourceType.equals("notification") || "EXTERNAL_APP".equals(sourceType)) {
            if (ticketCursor != null && !ticketCursor.isClosed()) {
                ticketCursor.moveToFirst();
                String readStatus = ticketCursor.getString(ticketCursor.getColumnIndex("READSTATUS"));
                boolean isRead = readStatus != null && readStatus.equals("Read");
                detailsFragment.setReadStatus(isRead);
            }
        }
        moveRootTo(dx, dy);
        fadeInListItem();
        fadeOutPager();
        int height = rootView.getHeight();
        int width = rootView.getWidth();
        animateLayoutBounds(height, descriptionExpanded ? 0 : dimHeight, width, dimWidth, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) {
                    callback.onClosed();
                }
            }
        });
    }

    /**
     * Table views close with no animation: resources are released and the callback runs at once.
     */
    public void animateTableClose(OnClosedCallback callback, boolean descriptionExpanded) {
        notifyClosing();
        if (callback != null) {
            callback.onClosed();
        }
    }

    /**
     * The empty state of the timer list shows the timer icon again.
     */
    @Override
    public void showEmptyState() {
        showError();
    }

    /**
     * Stops the drawable animation started by refreshList.
     */
    @Override
    public void hideEmptyState() {
        if (timerIcon != null) {
            DrawableAnimator.stop(timerIcon.getDrawable());
        }
    }

    /**
     * Shows a long snackbar (0 is LENGTH_LONG). Dismissing it closes the details unless keepOpen
     * is set.
     */
    @Override
    public void showErrorMessage(String message, boolean keepOpen) {
        AppUtils.showSnackbarWithCallback(rootView, message, 0, null, null, new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                if (!keepOpen && detailsHost != null) {
                    detailsHost.onDetailsDismissed();
                }
            }
        });
    }

    /**
     * Contract the host activity fulfils: row views, cursor, titles, paging and action routing.
     * Several calls carry the source type and slot id of this pager.
     */
    public interface DetailsHost {
        void showActionDialog(TicketDetailsPresenter action, int position, String value, String source, String slotId);

        void prepareListItemViews();

        Cursor getTicketsCursor();

        void onDetailsDismissed();

        void sendCommentAction(String ticketId, String orgId, boolean refresh, String source, String slotId, boolean isChecked);

        void handleIntentResult(TicketDetailsPresenter action, int position, String value, Intent data, String source, String slotId);

        void setTitleText(String title);

        void loadTicketPage(String source, String slotId);

        void showCommentsPage(String ticketId, String value, String source, String slotId);

        void setPageVisible(boolean visible);

        void cancelPendingRequests();

        void onListReady();

        TicketDetails getTicketItemAt(int position);
    }

    public interface ActionListener {
        void onAction();
    }

    /**
     * Registered on pages through setPageReadyCallback and called when a page reports it is ready.
     */
    public interface OnPageReadyCallback {
        void onPageReady();
    }

    public interface OnDoneCallback {
        void onDone();
    }

    /**
     * Called once a close animation, or the instant table close, has finished.
     */
    public interface OnClosedCallback {
        void onClosed();
    }
}
