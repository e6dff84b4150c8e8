/*
 * Runs the app's main screen, where a side drawer picks a module and one list fragment at a time
 * is shown in list_frame_container. Details, notifications, search and feed composers go on the
 * back stack in frame_container or containerFragment. A module choice goes through
 * onModuleSelected, which stores it with setCurrentModule and then calls openModule, either at
 * once or after the drawer closes (pendingModuleSwitch, read in DrawerToggle.onDrawerClosed).
 * Ticket changes made in a details screen come back through dispatchTicketChange, which picks the
 * list, feeds or notification fragment by a source string. Dialog buttons arrive as a "which" code
 * and sub-screen results as a request code, and both are switched on to reach the matching
 * fragment or refresh.
 */
package com.zoho.support.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.TransitionDrawable;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.graphics.drawable.DrawableKt;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwnerKt;

import com.zoho.desk.marketplace.ZDExtensionLocation;
import com.zoho.desk.marketplace.ZDExtensionWidgetViewCallback;
import com.zoho.desk.marketplace.extension.geolocalization.ZDMarketPlace;
import com.zoho.desk.marketplace.utils.ZDExtensionResult;
import com.zoho.desk.marketplace.utils.ZDWidgetData;
import com.zoho.support.DownloadActivity;
import com.zoho.support.R;
import com.zoho.support.SSOLoginActivity;
import com.zoho.support.TicketMultiSelectActivity;
import com.zoho.support.ZohoSupportActivity;
import com.zoho.support.activities.view.ActivityListFragment;
import com.zoho.support.articles.view.ArticleFilterOptionsActivity;
import com.zoho.support.articles.view.ArticlesListFragment;
import com.zoho.support.common.filters.fields.views.FilterOptionsActivity;
import com.zoho.support.common.filters.list.views.FiltersListActivity;
import com.zoho.support.common.sort.SortBy;
import com.zoho.support.common.sort.SortOrderType;
import com.zoho.support.component.PopUpWindowHolder;
import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.deeplinking.DeepLinkingActivity;
import com.zoho.support.module.notification.NotificationApi;
import com.zoho.support.module.notification.NotificationFragment;
import com.zoho.support.module.settings.PrivacySettingsActivity;
import com.zoho.support.module.settings.SettingsActivity;
import com.zoho.support.module.settings.SignOutHelper;
import com.zoho.support.module.tickets.details.TicketDetailsFragment2;
import com.zoho.support.module.tickets.details.TicketDetailsPresenter;
import com.zoho.support.module.tickets.list.TicketsListBaseFragment;
import com.zoho.support.module.tickets.list.TicketListHelper;
import com.zoho.support.module.tickets.list.TicketSearchFragment;
import com.zoho.support.module.tickets.list.TicketsListFragment;
import com.zoho.support.module.tickets.list.WorkModes;
import com.zoho.support.module.tickets.queueview.QueueViewListFragment;
import com.zoho.support.module.tickets.queueview.QueueFragment;
import com.zoho.support.navigationDrawer.domain.model.ModuleItem;
import com.zoho.support.im.view.IMOnboardingActivity;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.service.InitialDownloadService;
import com.zoho.support.service.ProductsSilentDownloadService;
import com.zoho.support.util.AccessibilityUtils;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.ActionCallback;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.OnCompleteListener;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.LocalizationUtilsKt;
import com.zoho.support.util.RootAppsDetector;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.support.util.UiUtils;
import com.zoho.support.util.ZohoSupportAsyncQueryHandler;
import com.zoho.support.workers.BackgroundWorkScheduler;
import com.zoho.evvevel.resources.FontManager;
import com.zoho.evvevel.universalfab.MainFabHandle;
import com.zoho.evvevel.universalfab.SpeedDialFling;

import actionmode.SpeedDialActionListener;
import app.actionmode.ActionModeCallback;
import analytics.Analytics;
import app.support.session.SessionHelper;
import app.tickets.TicketUseCase;
import app.callbacks2.AbstractProgressCallback;
import presenter.ModuleListFragment;
import customers.CustomerDetailsFragment;
import app.customers.list2.CustomerListFragment;
import dept.usecase.DeptListUseCase;
import entity.PortalEditions;
import app.feeds.AddCommentFragment;
import app.feeds.AddStatusFragment;
import app.feeds.FeedDetailsFragment;
import app.feeds.FeedsFragment;
import app.callbacks.FilterMenu;
import app.callbacks.ChooserCallbacks;
import app.callbacks.FilterStore;
import app.layout.fielditems.FilterFieldsItem;
import app.im.ImManager;
import list.RefreshableList;
import ai.result.ModuleFilter;
import app.velmetia.ModuleView;
import marketplace.ExtensionsFragment;
import com.zoho.support.model.TicketsListItemDimension;
import com.zoho.support.model.TicketIds;
import com.zoho.support.model.CustomViewInfo;
import model.TicketDetails;
import model.ViewDimension;
import app.user.model.ModuleInfo;
import app.module2.BaseModuleListFragment;
import app.navigation.NavigationDrawerFragment;
import app.list.MarketplaceNavigator;
import permissions.AccessContext;
import app.base.TicketData;
import app.prefs.SessionPrefs;
import app.sort.SortOptions;
import app.sort.SortBottomSheet;
import app.sort.SortOptionsStore;
import app.sort.SelectionListener;
import app.support.ui.RecordCountListener;
import app.sort.SortValue;
import app.provider.TaskExecutor;
import app.provider.AppProviders;
import ticketlist.ListActionCallbacks;
import app.support.ui.TicketsCallbacks;
import app.support.ui.TicketsHostFragment;
import app.support.ui.TicketsHostListener;
import app.locale2.EdgeToEdgeUtils;
import media.AgentCache;
import com.zoho.support.util.ViewUtils;
import app.ai.analysis.ImChatSupport;
import com.zoho.support.module.WhatsNewDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import com.google.android.material.snackbar.Snackbar;

/**
 * Implements the host callbacks of its list, details, notification, feed, search, sort, filter,
 * marketplace and drawer fragments and dialogs, so they all reach this one activity. Most handlers
 * push a fragment, pop the back stack or forward to ticketListController. The multi-select state
 * (actionMode, actionModeCallback, selectedTickets), drawerLayout and the default dialog handlers
 * reached through super are inherited from the TicketMultiSelectActivity hierarchy, not declared
 * here.
 */
public class CustomViewActivity extends TicketMultiSelectActivity implements ActionCallback,
        NotificationFragment.NotificationActions, TicketsListFragment.TicketsListHost,
        TicketDetailsFragment2.DetailsHost, FeedsFragment.OnFragmentInteractionListener,
        TicketSearchFragment.SearchListener, ZohoSupportAsyncQueryHandler.AsyncQueryListener,
        DarkThemeOnboardingDialog.DarkThemeOnboardingCallback, ListActionCallbacks, ZDExtensionWidgetViewCallback,
        SignOutHelper.SignOutListener, SpeedDialFling.OnItemSelectedListener, ActivityListFragment.ItemActionListener,
        CustomerDetailsFragment.Callbacks, TicketsHostListener, ChooserCallbacks, SelectionListener,
        RecordCountListener, NavigationListFragment.ModuleDepartmentCommunicator {
    /**
     * The Bundle given to onCreate, null on a fresh start. setupDrawer reads the saved navigation
     * description from it, and onPortalChanged treats non-null as a recreated activity.
     */
    Bundle savedState;
    DrawerLayout drawer;
    /**
     * True while a module switch waits for the drawer to finish closing.
     * DrawerToggle.onDrawerClosed consumes it by reopening the stored module, and
     * resetModuleSwitch clears it without opening anything.
     */
    boolean pendingModuleSwitch;
    ActionBarDrawerToggle drawerToggle;
    /**
     * Set in onCreate from the "isFromNotification" extra, except for CNS notifications. While
     * true, openModule stacks the notification panel over the module, and onModuleSelected skips
     * the hamburger animation. onNotificationsClosed clears it.
     */
    boolean fromNotification;
    /**
     * Exposed to fragments through getTicketsCursor. Only setCursor assigns it, and nothing in
     * this class closes it.
     */
    Cursor cursor;
    /**
     * Centre of the circular reveal that shrinks the notification panel in
     * closeNotificationsWithAnimation.
     */
    int revealX;
    int revealY;
    /**
     * Action views captured in onCreateOptionsMenu. They get their click listeners and tooltips
     * there, and filterActionView also shows the applied-filter state. Both are replaced each time
     * the menu is rebuilt.
     */
    View searchActionView;
    View filterActionView;
    public Toolbar toolbar;
    /**
     * Pops asked for after onSaveInstanceState cannot run, so popBackStackFragments records them
     * in these two flags and onResumeFragments replays them. If both are set, only the plain pop
     * runs.
     */
    boolean pendingPopBack;
    boolean pendingPopBackImmediate;
    /**
     * Copied from the "onimagechangevalue" extra and carried through the saved state, but not read
     * anywhere else in this class.
     */
    boolean onImageChangeValue;
    private ViewGroup rootLayout;
    /**
     * False from onSaveInstanceState until onResumeFragments, true otherwise. allowFragmentCommit
     * lets fragments check it before committing a transaction.
     */
    private boolean canCommitFragments;
    /**
     * The current agent id, appended to per-user preference keys such as
     * "allowPushNotificationSettings" and "isPushNotificationAlertShown". It is set in onCreate
     * before any of those keys are built.
     */
    private String userId;
    private SpeedDialFling speedDialFling;
    private MainFabHandle mainFab;
    private SpeedDialActionListener speedDialListener;
    /**
     * Current content description of the toolbar navigation icon. It is either the back-arrow
     * string or the open-drawer string, is saved as "currentNavigationDesc", and is compared in
     * setupDrawer so a recreated screen keeps the right description.
     */
    private String navigationDescription;
    /**
     * Request code for the IM intro screen. onActivityResult checks it before its RESULT_OK
     * switch, so it must stay clear of the codes used there (9, 17 to 20, 100 to 103).
     */
    private static final int IM_ONBOARDING_REQUEST = 104;
    /** moduleId, displayName and apiName of the IM item chosen while its intro shows. */
    private String[] pendingImModule;
    public ActionBar actionBar;
    String departmentName;
    String departmentId;
    String portalName;
    String portalId;
    /**
     * Tag of the fragment placed in list_frame_container by the module openers.
     * getCurrentListConfig, reloadCurrentList and the refresh menu item use it for lookups, and it
     * is saved so a restore can re-attach the same fragment.
     */
    private String currentFragmentTag = "";
    /**
     * True once a push or privacy prompt has been shown in this session. Request 20's result,
     * which 3 in onPositiveClick and resetPushAlertShown set it back to false.
     */
    public boolean pushAlertShown = false;
    /**
     * Tracks whether the activity is between onResume and onPause. onTouchExplorationChanged uses
     * it to decide whether the menu must be rebuilt again on the next resume.
     */
    boolean isActivityResumed = true;
    /**
     * Read and written only through setRefreshPending and isRefreshPending, which fragments call.
     */
    boolean skipRefresh = false;
    /**
     * Set to false when an app shortcut opens search directly.
     */
    boolean searchRequested = true;
    View notificationActionView = null;
    /**
     * Read from the "isFromSignUp" extra on a fresh start. showWhatsNew uses it to show the
     * new-user onboarding instead of the privacy notice.
     */
    boolean isFromSignUp = false;
    private View placeholderView = null;
    /**
     * When true, portal and department come from the launching intent's long extras instead of the
     * stored session, and loadPortalDetails writes them back into the session.
     */
    boolean fromWidget = false;
    private int pendingCount = 0;
    private boolean isActionPending = false;
    /**
     * One-shot flags for onSyncCompleted, which announces "showing filtered/sorted result" once
     * and then clears both. hasFilterOrSort reports whether either is set.
     */
    private boolean showingFilteredResult = false;
    private boolean showingSortedResult = false;
    /**
     * False while a details or actions screen covers the list. It is saved, and on restore it sets
     * whether the list is visible to accessibility services.
     */
    private boolean isOnListPage = true;
    private boolean isReloadPending = false;
    private boolean isSearchPanelOpen = false;
    /**
     * The tickets host fragment once showTickets has run or a restore found one. It stays null
     * before that, which is why most callers check for null. onDestroy releases it.
     */
    private TicketsCallbacks ticketListController = null;
    /**
     * Ticket list layout as reported by onWorkModeChanged. It decides which ticket menu items show
     * and whether a bulk action needs a full list refresh. It is saved by name, and an unreadable
     * saved value falls back to CLASSIC_VIEW.
     */
    private WorkModes workMode = WorkModes.CLASSIC_VIEW;
    /**
     * Registered in onResume and unregistered in onPause. Every broadcast it receives only
     * refreshes the notification badge from the stored count.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNotificationBadge();
        }
    };
    /**
     * The four current-module fields are written together by setCurrentModule, which also stores
     * them, and are read back by restoreCurrentModule. Tickets with id "0" is the starting value.
     */
    private String currentModule = "Tickets";
    private String currentModuleId = ModuleItem.TICKETS.getId();
    private String currentModuleDisplayName = "Tickets";
    private String currentModuleApiName = "Tickets";
    /**
     * Kept from the last onCreateOptionsMenu so setMultilingualVisible can toggle it later.
     */
    private MenuItem multilingualItem = null;
    /**
     * Set when touch exploration changes while the activity is paused, so onResume rebuilds the
     * options menu once.
     */
    private boolean optionsMenuRefreshNeeded = false;
    /**
     * Created in the constructor, added in onCreate and removed in onDestroy. It swaps tooltips
     * and rebuilds the menu whenever touch exploration is turned on or off.
     */
    AccessibilityManager.TouchExplorationStateChangeListener touchExplorationListener;
    /**
     * Result launchers must be registered before the activity reaches STARTED, so this one is
     * created in the constructor. Its callback is onNotificationPermissionResult.
     */
    private final ActivityResultLauncher<String> notificationPermissionLauncher;

    /**
     * Both fields are set up here, before onCreate, so the permission launcher registration
     * happens early enough and the listener exists when onCreate adds it.
     */
    public CustomViewActivity() {
        CustomViewActivity activity = this;
        touchExplorationListener = enabled -> activity.onTouchExplorationChanged(enabled);
        notificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                granted -> onNotificationPermissionResult(granted));
    }

    /**
     * Called by the launcher with the user's answer. A denial switches push off through
     * updatePushRegistration(false), and in either case the what's-new dialog comes next.
     */
    private void onNotificationPermissionResult(Boolean granted) {
        updatePushRegistration(granted);
        showWhatsNew();
    }

    /**
     * Only Tickets, Activities and Knowledge Base have a filter icon. For any other module the
     * call returns without touching filterActionView.
     */
    private void updateFilterIconState(boolean applied) {
        if (!currentModule.equalsIgnoreCase("Tickets") && !currentModule.equalsIgnoreCase("Activities")
                && !currentModule.equalsIgnoreCase("Knowledge Base")) {
            return;
        }
        FilterMenu.INSTANCE.updateFilterIcon(filterActionView, applied);
    }

    /**
     * Runs after the feed comments view finishes its exit animation. It pops the comments, turns
     * the arrow back into a hamburger, rebuilds the menu and makes the main content visible to
     * accessibility again, since openStatusDetails had hidden it.
     */
    private void onFeedCommentsClosed() {
        popFragment();
        animateToHamburger();
        supportInvalidateOptionsMenu();
        setMainContentAccessibility(true);
    }

    /**
     * Runs once the notification panel's reveal closes. A list refresh left pending by a ticket
     * split or by a ticket created from a contact is applied here and both flags are cleared.
     * Activities also gets its speed dial rebuilt.
     */
    private void onNotificationsClosed() {
        fromNotification = false;
        updateNotificationBadge();
        popFragment();
        if (isRefreshNeededAfterSplit() || isTicketCreatedFromContact()) {
            refreshTicketList();
            AppUtils.putBoolean("Is need to refresh list after split", false);
            AppUtils.putBoolean("Is new ticket is created from contact", false);
        }
        supportInvalidateOptionsMenu();
        if (currentModule.equals("Activities")) {
            setupActivitySpeedDial();
        }
    }

    /**
     * 0 and 8 are View.VISIBLE and View.GONE, and visibility is only set when it actually changes.
     * Showing the IM toolbar clears the title and hides the sync indicator; hiding it reverses
     * both.
     */
    private void showImToolbar(boolean show) {
        View imToolbar = toolbar.findViewById(com.zoho.im.sdk.R.id.im_toolbar);
        View syncIndicator = toolbar.findViewById(R.id.sync_indicator);
        if (show) {
            setToolbarTitle("");
            if (imToolbar != null && imToolbar.getVisibility() != 0) {
                imToolbar.setVisibility(View.VISIBLE);
            }
            if (syncIndicator != null && syncIndicator.getVisibility() != 8) {
                syncIndicator.setVisibility(View.GONE);
                return;
            }
        } else {
            if (imToolbar != null && imToolbar.getVisibility() != 8) {
                imToolbar.setVisibility(View.GONE);
            }
            if (syncIndicator != null && syncIndicator.getVisibility() != 0) {
                syncIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing unless the user allowed push for this agent. Registration happens only when no
     * "Notification_Register_Time" is stored, and a fresh (non-restored) start also fetches the
     * unread count.
     */
    private void registerPushIfAllowed(boolean restored) {
        if (AppUtils.getBooleanPref("allowPushNotificationSettings" + userId, Boolean.FALSE)) {
            if (!AppUtils.hasPref("Notification_Register_Time")) {
                AppUtils.setPushNotifications(this, true);
            }
            if (!restored) {
                new NotificationSyncTask().execute(new Void[0]);
            }
        }
    }

    /**
     * Null items, which a menu might lack, are skipped, so callers can pass whatever findItem
     * returned.
     */
    private void showMenuItems(MenuItem... items) {
        for (MenuItem item : items) {
            if (item != null) {
                item.setVisible(true);
            }
        }
    }

    /**
     * Fetches the unread count in the background and then refreshes the badge (see
     * NotificationSyncTask).
     */
    private void clearNotificationsAsync() {
        new NotificationSyncTask().execute(new Void[0]);
    }

    /**
     * Returns false so the click is not consumed here and normal menu handling also runs.
     */
    private boolean onMultilingualClicked(MenuItem item) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("ArticlesListFragment");
        if (fragment != null && fragment instanceof ArticlesListFragment) {
            ((ArticlesListFragment) fragment).toggleMultilingual();
        }
        return false;
    }

    /**
     * A sign-up user always gets the onboarding dialog. Other users get the privacy notice while
     * "isPrivacySettingsShownForFirstTime" for this agent is still true, which is its default when
     * unset.
     */
    private void showWhatsNew() {
        if (isFromSignUp) {
            WhatsNewDialogFragment.newInstance(getResources()
                    .getString(R.string.common_new_user_onboarding_message_heading, getString(R.string.app_name)),
                    getResources().getString(R.string.common_new_user_onboarding_message_main_content),
                    getResources()
                    .getString(R.string.common_new_user_onboarding_message_setup_content,
                    getString(R.string.desk_host_name))).show(getSupportFragmentManager(), "WhatsNew");
            return;
        }
        if (AppUtils.getBooleanPref("isPrivacySettingsShownForFirstTime" + userId, Boolean.TRUE)) {
            WhatsNewDialogFragment.newInstance(getResources().getString(R.string.privacy_setting_whats_new_dialog_title), "", "")
                    .show(getSupportFragmentManager(), "WhatsNew");
        }
    }

    /**
     * The speed dial is collapsed first so it does not stay open over the notification panel. The
     * tapped view is passed on so the panel's reveal can start from its centre.
     */
    private void onNotificationIconClicked(View view) {
        Analytics.track(291);
        UiUtils.INSTANCE.collapseSpeedDial(speedDialFling);
        openNotifications(view, false);
    }

    /**
     * Used only when touch exploration is off; onTouchExplorationChanged and onCreateOptionsMenu
     * clear the tooltips otherwise.
     */
    private void setMenuTooltips() {
        UiUtils uiUtils = UiUtils.INSTANCE;
        uiUtils.setTooltip(notificationActionView, getString(R.string.title_notifications));
        uiUtils.setTooltip(searchActionView, getString(R.string.common_search));
        uiUtils.setTooltip(filterActionView, getString(R.string.filter_and_sort_app_bar_title));
    }

    /**
     * Main content is hidden from accessibility until onSearchReset or back on the search fragment
     * restores it. Activities passes search type 4 and every other module 0.
     */
    private void onSearchIconClicked(View view) {
        setMainContentAccessibility(false);
        openSearch(view, currentModule.equalsIgnoreCase(ModuleItem.ACTIVITIES.name()) ? 4 : 0);
    }

    /**
     * Chooses at most one prompt, tested in order. (1) The migration flag is still set (default
     * true), the alert was shown before and the push provider is not 0: the allow/deny dialog
     * again. (2) A newly logged-in user who has not seen it: the same dialog, after the dark
     * onboarding dialog is dismissed. (3) Neither the privacy notice nor the alert is still due:
     * the upgrade notice, shown only when the provider is not 1, though it is marked shown either
     * way. (4) Otherwise, while the privacy notice is still due: a root check on the pool. Any
     * exception is ignored.
     */
    private void showPushNotificationAlert() {
        try {
            String alertShownKey = "isPushNotificationAlertShown" + userId;
            Boolean falseValue = Boolean.FALSE;
            boolean alertShown = AppUtils.getBooleanPref(alertShownKey, falseValue);
            String privacyShownKey = "isPrivacySettingsShownForFirstTime" + userId;
            Boolean trueValue = Boolean.TRUE;
            boolean privacyShownFirstTime = AppUtils.getBooleanPref(privacyShownKey, trueValue);
            if (AppUtils.getBooleanPref("isPushyMigration" + userId, trueValue) && alertShown
                    && AppUtils.getPushProvider() != 0) {
                Bundle bundle = new Bundle();
                bundle.putString("dialog_builder_title",
                        getString(R.string.push_notification_alert_for_new_user_title, getString(R.string.app_name)));
                bundle.putString("dialog_content", getPushAlertContent());
                bundle.putString("positive_content", getString(R.string.common_allow));
                bundle.putString("negative_content", getString(R.string.common_notallow));
                bundle.putInt("dialog_button_count", 2);
                // dialog_from 5 matches the which value that onPositiveClick and onOptionNegative
                // answer with push registration, and the dialog cannot be cancelled, so one of
                // those two must run.
                bundle.putInt("dialog_from", 5);
                ActionDialogFragment dialog = ActionDialogFragment.newInstance(bundle);
                dialog.setListener(this);
                dialog.setCancelable(false);
                dialog.show(getSupportFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
                AppUtils.putBooleanPref("isPushyMigration" + userId, falseValue);
            } else if (AppUtils.isPrefEnabled("newlyLoggedInUser") && !alertShown) {
                pushAlertShown = true;
                dismissDarkOnboarding();
                Bundle bundle = new Bundle();
                bundle.putString("dialog_builder_title",
                        getString(R.string.push_notification_alert_for_new_user_title, getString(R.string.app_name)));
                bundle.putString("dialog_content", getPushAlertContent());
                bundle.putString("positive_content", getString(R.string.common_allow));
                bundle.putString("negative_content", getString(R.string.common_notallow));
                bundle.putInt("dialog_button_count", 2);
                bundle.putInt("dialog_from", 5);
                ActionDialogFragment dialog = ActionDialogFragment.newInstance(bundle);
                dialog.setListener(this);
                dialog.setCancelable(false);
                dialog.show(getSupportFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
            } else if (!privacyShownFirstTime && !alertShown) {
                Bundle bundle = new Bundle();
                bundle.putString("dialog_builder_title", "");
                bundle.putString("dialog_content", getString(R.string.push_notification_alert_onupgrade));
                bundle.putString("positive_content", getString(R.string.common_ok));
                bundle.putString("negative_content", "");
                bundle.putString("neutral_content", getString(R.string.common_button_review_settings));
                bundle.putInt("dialog_button_count", 3);
                // dialog_from 3 matches the which value onNeutralClick answers by opening privacy
                // settings for request 20.
                bundle.putInt("dialog_from", 3);
                ActionDialogFragment dialog = ActionDialogFragment.newInstance(bundle);
                dialog.setListener(this);
                dialog.setCancelable(true);
                if (AppUtils.getPushProvider() != 1) {
                    pushAlertShown = true;
                    dialog.show(getSupportFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
                }
                AppUtils.putBooleanPref("isPushNotificationAlertShown" + userId, trueValue);
            } else if (privacyShownFirstTime) {
                RootAppsDetector checker = new RootAppsDetector(this);
                CustomViewActivity activity = this;
                TaskExecutor.executeOnPool(() -> activity.showPrivacyWhatsNewIfNeeded(checker));
            }
            // The migration flag is cleared after every branch, so branch (1) can run at most once
            // per agent.
            AppUtils.putBooleanPref("isPushyMigration" + userId, falseValue);
        } catch (Exception e) {}
    }

    /**
     * getCurrentModuleType returns null for Activities when its list has no config yet, and then
     * no filter menu opens.
     */
    private void onFilterIconClicked(View view) {
        Module module = getCurrentModuleType();
        if (module != null) {
            FilterMenu.INSTANCE.showFilterMenu(this, view, module, hasAppliedFilter(), this);
        }
    }

    private void closeStartDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Light mode is forced for the login screen, the login screen opens in a new task, and
     * finishAffinity drops every activity of this task.
     */
    private void restartLogin() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        Intent intent = new Intent(this, SSOLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Receives IM navigation levels. A panel opened from a notification hides the IM toolbar, and
     * levels 1 and 2 turn the icon into a back arrow; other levels leave it as it is.
     */
    private void onImNavigationChanged(int level) {
        if (fromNotification) {
            showImToolbar(false);
        }
        if (level != 1 && level != 2) {
            return;
        }
        showBackArrow();
    }

    /**
     * The module is stored through AppUtils.saveCurrentModule so restoreCurrentModule can read it
     * back after a drawer close or a restart.
     */
    private void setCurrentModule(String module, String moduleId, String displayName, String apiName) {
        this.currentModule = module;
        currentModuleId = moduleId;
        currentModuleDisplayName = displayName;
        this.currentModuleApiName = apiName;
        AppUtils.saveCurrentModule(module, moduleId, displayName, apiName);
    }

    /**
     * The argument strings here are the same fixed values openSearch uses. No anchor view is
     * given, so the search has no reveal dimension. It runs half a second after onCreate, when
     * state may already be saved, hence commitAllowingStateLoss.
     */
    private void openSearchFromShortcut() {
        TicketSearchFragment searchFragment = TicketSearchFragment.newInstance("portalid", "department", "selectfields",
                "departmentid", "", null, 0, false);
        getSupportFragmentManager().beginTransaction().add(R.id.containerFragment, searchFragment, "search")
                .addToBackStack("search").commitAllowingStateLoss();
    }

    /**
     * Stops at the first TextView child, the same child setupToolbar gave its font, which is the
     * title view.
     */
    private void setToolbarTitleSelectable(boolean selectable) {
        for (int index = 0; index < toolbar.getChildCount(); index++) {
            View childAt = toolbar.getChildAt(index);
            if (childAt instanceof TextView) {
                ((TextView) childAt).setTextIsSelectable(selectable);
                return;
            }
        }
    }

    /**
     * Nothing happens unless ticket details is the top fragment. The list is told about the change
     * only after details has finished closing, through the callback passed to closeDetails.
     */
    private void closeDetailsAndDispatch(TicketDetailsPresenter update, int position, String ticketId, Intent intent, int action,
            String source, String field, Fragment fragment, boolean flag) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Fragment topFragment = getTopFragment();
            if (topFragment instanceof TicketDetailsFragment2) {
                ((TicketDetailsFragment2) topFragment).closeDetails(
                        () -> notifyTicketList(update, position, ticketId, intent, action, source, field, fragment, flag),
                        true);
            }
        }
    }

    /**
     * Reads the stored "notification_count" text. Example: "150" shows "99+", "7" shows "7", and
     * "0", a negative number, an empty string or null hides the badge. A non-numeric value throws
     * inside the try and is ignored.
     */
    private void updateNotificationBadge() {
        View view = notificationActionView;
        if (view != null) {
            TextView countView = view.findViewById(R.id.nftCountIndication);
            String count = AppUtils.getString("notification_count");
            if (count != null && count.trim().length() > 0) {
                try {
                    countView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                    countView.setVisibility(View.VISIBLE);
                    int parseInt = Integer.parseInt(count);
                    if (parseInt > 99) {
                        countView.setText("99+");
                    } else if (parseInt > 0) {
                        countView.setText("" + parseInt);
                    } else {
                        countView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {}
            } else {
                countView.setVisibility(View.GONE);
            }
            notificationActionView.invalidate();
        }
    }

    /**
     * Only acts when the tickets host fragment is under its usual tag; other modules are left
     * alone.
     */
    private void refreshTicketListFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TicketListWithViewPickerFragment");
        if (fragment instanceof TicketsHostFragment) {
            ((TicketsHostFragment) fragment).refreshList();
        }
    }

    /**
     * Runs on a pool thread from showPushNotificationAlert. On a rooted device it shows the
     * privacy notice and marks the push alert as shown, which rules out prompt (3) on later
     * starts.
     */
    private void showPrivacyWhatsNewIfNeeded(RootAppsDetector checker) {
        if (checker.isRooted()) {
            pushAlertShown = true;
            WhatsNewDialogFragment.newInstance(getResources().getString(R.string.privacy_setting_whats_new_dialog_title), "", "")
                    .show(getSupportFragmentManager(), "WhatsNew");
            AppUtils.putBooleanPref("isPushNotificationAlertShown" + userId, Boolean.TRUE);
        }
    }

    /**
     * The view keeps its bottom margin equal to EdgeToEdgeUtils' extra bottom inset and its right
     * margin equal to the right inset of the system bars and cutout, so it stays clear of the
     * navigation bar in edge-to-edge layouts. The insets are returned unconsumed so sibling views
     * still receive them. requestApplyInsets triggers the first pass.
     */
    private void applyWindowInsets(View view) {
        if (view == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(view, (insetView, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) insetView.getLayoutParams();
            layoutParams.bottomMargin = EdgeToEdgeUtils.getExtraBottomInset(windowInsets);
            layoutParams.rightMargin = insets.right;
            insetView.setLayoutParams(layoutParams);
            return windowInsets;
        });
        ViewCompat.requestApplyInsets(view);
    }

    /**
     * Caller guarantees a non-null "from" extra. A shortcut start schedules background work and
     * refreshes permissions and translations. The page is only acted on for a fresh start (no
     * saved state), so recreation does not repeat it. The ticket-view pages only select the
     * Tickets module, and openModule later turns the page into a view name with
     * getShortcutViewName.
     */
    private void handleShortcut(Intent intent, Bundle savedInstanceState) {
        if (intent.getStringExtra("from").equals("shortcut")) {
            BackgroundWorkScheduler.schedule(this, 15);
            OrgPermissionCache.refreshOrgPermissions();
            LocalizationUtilsKt.loadLocalizations(LifecycleOwnerKt.getLifecycleScope(this), portalId, null);
            String page = intent.getStringExtra("page");
            if (page != null && savedInstanceState == null) {
                switch (page) {
                    case "unAssign":
                    case "myOpen":
                    case "myOnHold":
                    case "allTickets":
                    case "myOverdue":
                        setCurrentModule("Tickets", "0", "Tickets", "Tickets");
                        break;
                    // Opens the status composer at once and returns, skipping the rest of the
                    // shortcut handling.
                    case "addstatus":
                        {
                            Analytics.track(305);
                            SessionPrefs session = SessionPrefs.INSTANCE;
                            openDetailsWithDimension(session.getCurrentPortalId(), session.getRequestDepartmentId(), null);
                            return;
                        }
                    case "searchticket":
                        openSearchDelayed();
                        searchRequested = false;
                        return;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * A one-shot preference flag, cleared as soon as the sync is posted. The request uses the
     * current department and portal (portalId must parse as a long). Posting to the main looper
     * runs the sync after onCreate has finished.
     */
    private void syncDepartmentsIfNeeded() {
        if (AppUtils.getBoolean("shouldSyncDepartmentsList", false)) {
            TicketData request = new TicketData(SessionPrefs.INSTANCE.getRequestDepartmentIdLong());
            request.setOrgId(Long.parseLong(portalId));
            request.setFlags(1);
            request.setSubject("");
            DeptListUseCase.ListRequest requestValues = new DeptListUseCase.ListRequest(request, true);
            CustomViewActivity activity = this;
            new Handler(Looper.getMainLooper()).post(() -> activity.executeDepartmentsSync(requestValues));
            AppUtils.putBoolean("shouldSyncDepartmentsList", false);
        }
    }

    /**
     * Flags are checked in order: split, archive (only in the archived view), then ticket created
     * from a contact. The first one set is cleared and gets refreshAfterAction on the tickets
     * host. With none set, a plain refreshList runs. The two parameters are not read.
     */
    private void reloadTicketList(String ticketId, boolean flag) {
        if (isRefreshNeededAfterSplit()) {
            AppUtils.putBoolean("Is need to refresh list after split", false);
            TicketsCallbacks controller = this.ticketListController;
            if (controller != null) {
                ((TicketsHostFragment) controller).refreshAfterAction();
                return;
            }
        } else if (isRefreshNeededAfterArchive()) {
            AppUtils.putBoolean("isListNeedToRefreshAfterArchivedChange", false);
            TicketsCallbacks controller = this.ticketListController;
            if (controller != null) {
                ((TicketsHostFragment) controller).refreshAfterAction();
                return;
            }
        } else if (isTicketCreatedFromContact()) {
            AppUtils.putBoolean("Is new ticket is created from contact", false);
            TicketsCallbacks controller = this.ticketListController;
            if (controller != null) {
                ((TicketsHostFragment) controller).refreshAfterAction();
                return;
            }
        } else {
            TicketsCallbacks controller = this.ticketListController;
            if (controller != null) {
                controller.refreshList();
            }
        }
    }

    private void loadPortal() {
        ImChatSupport.initChatSupport(portalId, this);
    }

    private boolean isTicketCreatedFromContact() {
        return AppUtils.getBoolean("Is new ticket is created from contact", false);
    }

    /**
     * Accounts and Contacts share the "CustomerListWithViewPicker" tag, so request 100's result
     * and the final back step find either list. portalId and departmentId must be numeric, because
     * Long.parseLong throws otherwise.
     */
    private void showAccounts() {
        currentFragmentTag = "CustomerListWithViewPicker";
        setToolbarTitle(getString(R.string.title_accounts));
        CustomerListFragment fragment = CustomerListFragment.newInstance(
                Long.parseLong(portalId), Long.parseLong(departmentId), Module.ACCOUNTS);
        Analytics.track(564);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.list_frame_container, fragment, currentFragmentTag).commitAllowingStateLoss();
        supportInvalidateOptionsMenu();
    }

    private boolean isRefreshNeededAfterSplit() {
        return AppUtils.getBoolean("Is need to refresh list after split", false);
    }

    /**
     * Only this module makes the speed dial visible and fills it. The list gets the agent id and
     * an empty third argument.
     */
    private void showActivities() {
        speedDialFling.setVisibility(View.VISIBLE);
        setupActivitySpeedDial();
        currentFragmentTag = "ActivityListWithViewPickerFragment";
        ActivityListFragment fragment = ActivityListFragment.Companion.newInstance(new ModuleFilter(
                Long.parseLong(portalId), 0L, Long.parseLong(departmentId), Module.ACTIVITY), userId, "");
        Analytics.track(1555);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.list_frame_container, fragment, "ActivityListWithViewPickerFragment").commitAllowingStateLoss();
        supportInvalidateOptionsMenu();
    }

    /**
     * The archive refresh flag counts only while the archived view is selected, so it can stay set
     * in any other view.
     */
    private boolean isRefreshNeededAfterArchive() {
        return isArchivedView() && AppUtils.getBoolean("isListNeedToRefreshAfterArchivedChange", false);
    }

    private void showContacts() {
        currentFragmentTag = "CustomerListWithViewPicker";
        setToolbarTitle(getString(R.string.title_contacts));
        CustomerListFragment fragment = CustomerListFragment.newInstance(
                Long.parseLong(portalId), Long.parseLong(departmentId), Module.CONTACTS);
        Analytics.track(289);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.list_frame_container, fragment, currentFragmentTag).commitAllowingStateLoss();
        supportInvalidateOptionsMenu();
    }

    /**
     * The list's title and key come from the module name. Example: "Sales Orders" gives the title
     * "All Sales Orders" and the key "sales_orders". The module id must parse as a long.
     */
    private void showCustomModule(String name, String moduleId, String apiName) {
        Analytics.track(1287);
        currentFragmentTag = "CustomModuleTableFragment";
        ModuleListFragment fragment = ModuleListFragment.Companion.newInstance(new ModuleFilter(
                Long.parseLong(portalId), 0L, Long.parseLong(departmentId), Module.CUSTOM_MODULE,
                Long.parseLong(moduleId), apiName), userId,
                "All " + name, name.toLowerCase().replace(' ', '_'), departmentName);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.list_frame_container, fragment, "CustomModuleTableFragment").commitAllowingStateLoss();
        supportInvalidateOptionsMenu();
    }

    /**
     * Intent.getExtras returns a copy, so the extension settings added here do not change the
     * activity's own intent. It still needs the launching intent to carry extras, or the copy is
     * null. The installation id arrives as the module id from openModule.
     */
    private void showExtension(String installationId) {
        Fragment fragment = new ExtensionsFragment();
        Bundle extras = getIntent().getExtras();
        extras.putString("portalid", portalId);
        ZDExtensionLocation location = ZDExtensionLocation.DESK_TOP_BAND;
        extras.putSerializable("marketplace_position", location);
        extras.putString("orgId", portalId);
        extras.putString("departmentid", departmentId);
        extras.putString("installationId", installationId);
        extras.putString("location", location.getKey());
        extras.putBoolean("hideToolbar", true);
        fragment.setArguments(extras);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.list_frame_container, fragment, "marketplace").commitAllowingStateLoss();
        supportInvalidateOptionsMenu();
    }

    /**
     * Action 1 reports an updated ticket, 2 a move result, and 3 and 4 spam marking (3 means
     * marked as spam). Any other action is ignored. ticketListController must be set when this
     * runs.
     */
    private void notifyTicketList(TicketDetailsPresenter update, int position, String ticketId, Intent intent, int action,
            String source, String field, Fragment fragment, boolean flag) {
        if (action != 1) {
            if (action != 2) {
                if (action != 3 && action != 4) {
                    return;
                }
                ticketListController.onTicketSpamChanged(ticketId, this.portalId, action == 3, source, field, flag);
                return;
            }
            ticketListController.onTicketMoveResult(update, position, ticketId, intent, source, field);
            return;
        }
        ticketListController.onTicketUpdated(update, position, ticketId, source, field);
    }

    /**
     * Passes the portal list, the department-to-portal map and the chosen portal and department to
     * the download service. Work for one JobIntentService must always use the same job id, here
     * 1001.
     */
    private void startDepartmentDownload(ArrayList portalList, HashMap departmentDetails, String portal,
            String department) {
        Intent intent = new Intent(this, InitialDownloadService.class);
        intent.putExtra("departmentdetails", departmentDetails);
        intent.putExtra("portallist", portalList);
        intent.putExtra("isDepartmentFieldDownload", true);
        intent.putExtra("portalid", portal);
        intent.putExtra("departmentid", department);
        JobIntentService.enqueueWork(this, InitialDownloadService.class, 1001, intent);
    }

    /**
     * Needs the shared IM session; without one nothing happens. The IM toolbar is shown and every
     * fragment except the drawer is removed before the session fragment is built in the list
     * container. On any failure the exception is logged and the stored "CurrentModuleDetails"
     * preference is removed.
     */
    private void showIm() {
        try {
            loadWhatsAppStatus(portalId);
            ImManager imManager = AppConstants.zohoIMSession;
            if (imManager != null) {
                Toolbar toolbar = this.toolbar;
                if (toolbar != null) {
                    imManager.setToolbar(toolbar);
                }
                CustomViewActivity activity = this;
                AppConstants.zohoIMSession.navigationEvents.observe(level -> activity.onImNavigationChanged(level));
                showImToolbar(true);
                removeAllFragmentsExceptDrawer();
                AppConstants.zohoIMSession.initSessionsFragment(getSupportFragmentManager(), R.id.list_frame_container, portalId);
            }
            return;
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.removePref("CurrentModuleDetails");
            return;
        }
    }

    /**
     * Missing stored values fall back to Tickets, and that default is stored at once. An empty
     * module name gives Tickets with id "0" and the stored apiName. An all-uppercase name is
     * turned into a capitalised one: "TICKETS" becomes "Tickets", while "IM" becomes "Im" and is
     * then put back to "IM" so it still matches ModuleItem.IM. Mixed-case names such as "Knowledge
     * Base" are kept as they are.
     */
    private void restoreCurrentModule() {
        String module = AppUtils.getUserString("CurrentModule");
        String moduleId = AppUtils.getUserString("CurrentModuleId");
        String displayName = AppUtils.getUserString("CurrentModuleName");
        String apiName = AppUtils.getUserString("CurrentModuleApiName");
        String resolvedId = "0";
        String resolvedModule = "Tickets";
        if (module == null) {
            setCurrentModule(currentModule, "0", "Tickets", "Tickets");
            moduleId = "0";
            module = "Tickets";
            displayName = "Tickets";
        }
        if (module.length() == 0) {
            displayName = "Tickets";
        } else {
            resolvedModule = module;
            resolvedId = moduleId;
        }
        if (resolvedModule.equals(resolvedModule.toUpperCase())) {
            resolvedModule = resolvedModule.charAt(0) + resolvedModule.substring(1).toLowerCase();
        }
        currentModule = resolvedModule.equals("Im") ? resolvedModule.toUpperCase(Locale.ROOT) : resolvedModule;
        currentModuleId = resolvedId;
        currentModuleDisplayName = displayName;
        currentModuleApiName = apiName;
    }

    /** Tickets: the module a portal switch opens (restoreCurrentModule falls back to it too). */
    private String getDefaultModule() {
        return "Tickets";
    }

    /**
     * Sets the "KB_MODULE_ACCESSED" flag every time the knowledge base opens.
     */
    private void showKnowledgeBase() {
        AppUtils.putBoolean("KB_MODULE_ACCESSED", true);
        currentFragmentTag = "ArticlesListFragment";
        ArticlesListFragment fragment = ArticlesListFragment.Companion.newInstance(new ModuleFilter(
                Long.parseLong(portalId), 0L, Long.parseLong(departmentId), Module.KNOWLEDGE_BASE));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.list_frame_container, fragment, "ArticlesListFragment").commitAllowingStateLoss();
        supportInvalidateOptionsMenu();
    }

    /**
     * Without a portal and department the session is ended as if the server had returned 401. When
     * called from onModuleSelected, currentModule already holds the module being opened, so
     * opening IM keeps the back stack while any other module pops it entirely (flag 1 is
     * POP_BACK_STACK_INCLUSIVE). No pop happens after state is saved.
     */
    private void openModule(String module, String moduleId, String displayName, String apiName) {
        if (portalId != null && departmentId != null) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0 && !getSupportFragmentManager().isStateSaved()
                    && !currentModule.equals(ModuleItem.IM.name())) {
                getSupportFragmentManager().popBackStack(null, 1);
            }
            boolean isIm = Objects.equals(module, ModuleItem.IM.name());
            if (!isIm) {
                showImToolbar(false);
            }
            UiUtils.INSTANCE.collapseSpeedDial(speedDialFling);
            ViewUtils.hideKeyboard(this);
            switch (module) {
                case "Accounts":
                    showAccounts();
                    break;
                case "extension":
                    showExtension(moduleId);
                    break;
                case "Contacts":
                    showContacts();
                    break;
                // "Requests" and "Tickets" open the same host. A view name is passed only when the
                // intent carries both "from" and "page", which is how a shortcut's chosen view
                // reaches the list.
                case "Requests":
                case "Tickets":
                    showTickets(getIntent().getStringExtra("from") != null && getIntent().getStringExtra("page") != null
                            ? getShortcutViewName(getIntent().getStringExtra("page")) : null);
                    break;
                case "Activities":
                    showActivities();
                    break;
                // From a notification, IM returns early after opening the notification panel, so
                // the check below cannot open a second panel.
                case "IM":
                    if (fromNotification) {
                        showIm();
                        openNotifications(null, true);
                        return;
                    }
                    Analytics.track(1030);
                    showIm();
                    break;
                case "Feeds":
                    showFeeds();
                    break;
                case "customModule":
                    showCustomModule(displayName, moduleId, apiName);
                    break;
                case "Knowledge Base":
                    showKnowledgeBase();
                    break;
                // Any unrecognised module name is treated as a custom module.
                default:
                    showCustomModule(displayName, moduleId, apiName);
                    break;
            }
            // The tag check keeps a notification start from stacking a second panel when the
            // module is reopened.
            if (fromNotification && getSupportFragmentManager().findFragmentByTag("notification_fragment") == null) {
                openNotifications(null, true);
            }
            return;
        }
        // Clearing the stored portal before reporting 401 means the next start does not reuse it.
        SessionPrefs.INSTANCE.clearPortal();
        AppUtils.handleSessionStatus(401);
    }

    /**
     * Activities reports the module of its current list config (the view can be calls, events or
     * tasks), or null when there is none. Knowledge Base is fixed, and every other module,
     * Contacts and custom modules included, counts as Tickets here.
     */
    private Module getCurrentModuleType() {
        if (currentModule.equalsIgnoreCase("Activities")) {
            ModuleView config = getCurrentListConfig();
            if (config != null) {
                return config.getModule();
            }
            return null;
        }
        if (currentModule.equalsIgnoreCase("Knowledge Base")) {
            return Module.KNOWLEDGE_BASE;
        }
        return Module.TICKETS;
    }

    /**
     * The 500 ms delay lets the module opened in onCreate commit before search is added on top.
     */
    private void openSearchDelayed() {
        Analytics.track(308);
        CustomViewActivity activity = this;
        new Handler().postDelayed(() -> activity.openSearchFromShortcut(), 500L);
    }

    /**
     * Only a BaseModuleListFragment or ArticlesListFragment under currentFragmentTag has a config;
     * anything else gives null.
     */
    private ModuleView getCurrentListConfig() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
        if (fragment instanceof BaseModuleListFragment) {
            return ((BaseModuleListFragment) fragment).getCurrentViewValue();
        }
        if (fragment instanceof ArticlesListFragment) {
            return ((ArticlesListFragment) fragment).getListConfig();
        }
        return null;
    }

    /**
     * The analytics event fires only when a fragment is already in the container, that is, on a
     * switch rather than the first show. ticketListController is set before the commit, so
     * callbacks that arrive right after already find it.
     */
    private void showTickets(String viewName) {
        currentFragmentTag = "TicketListWithViewPickerFragment";
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.findFragmentById(R.id.list_frame_container) != null) {
            Analytics.track(1081);
        }
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        TicketsHostFragment fragment = TicketsHostFragment.Companion.newInstance(
                new ModuleFilter(Long.parseLong(portalId), 0L, Long.parseLong(departmentId), Module.TICKETS), userId,
                viewName);
        ticketListController = fragment;
        transaction.replace(R.id.list_frame_container, fragment, "TicketListWithViewPickerFragment").commitAllowingStateLoss();
        supportInvalidateOptionsMenu();
    }

    /**
     * The dialog text depends on which push provider is enabled.
     */
    private String getPushAlertContent() {
        if (AppConstants.isPushyEnabled) {
            return getString(R.string.pushy_push_notification_alert_for_new_user);
        }
        return getString(R.string.push_notification_alert_for_new_user);
    }

    /**
     * Source "ticketlist": after 300 ms the details screen closes and then notifies the list,
     * while the title goes back to the stored module's title at once. Sources "tableview" and
     * "queueview": back is pressed and the list is notified straight away. The controller's column
     * filter is set first in every tickets-host case.
     */
    private void dispatchToListFragment(TicketDetailsPresenter update, int position, String ticketId, Intent intent, int action,
            String source, String field, Fragment fragment, boolean flag) {
        if (fragment != null) {
            if (fragment instanceof TicketsHostFragment) {
                TicketsCallbacks controller = this.ticketListController;
                if (controller != null) {
                    controller.setColumnFilter(ticketId, field);
                }
                if ("ticketlist".equals(source)) {
                    CustomViewActivity activity = this;
                    TaskExecutor.postDelayed(() -> activity.closeDetailsAndDispatch(update, position, ticketId, intent,
                            action, source, field, fragment, flag), 300L);
                    if (drawerToggle != null) {
                        setToolbarTitle(getString(
                                ModuleItem.valueOf(AppUtils.getUserString("CurrentModule").toUpperCase()).getTitleRes()));
                    }
                    supportInvalidateOptionsMenu();
                    return;
                }
                onBackPressed();
                if (this.ticketListController != null) {
                    notifyTicketList(update, position, ticketId, intent, action, source, field, fragment, flag);
                    return;
                }
            } else if ("customer".equals(source)) {
                // The cast assumes the "contactsTicketList" tag holds a TicketsListBaseFragment
                // when source is "customer". The ticket is hidden from the list before the details
                // pop, so the list returns without it.
                TicketsListBaseFragment listFragment = (TicketsListBaseFragment) fragment;
                listFragment.setNotInCaseId(ticketId);
                onBackPressed();
                if (action != 1) {
                    if (action == 2) {
                        listFragment.onMoveMenuItemClick(null, position, ticketId, intent, field);
                        return;
                    }
                    if (action == 3 || action == 4) {
                        listFragment.onMarkSpam(null, ticketId, this.portalId, action == 3);
                        return;
                    }
                } else {
                    listFragment.refreshListData();
                }
            }
        }
    }

    /**
     * Each pair is a sort field and its order style. Name-like fields use ASC_DESC and time fields
     * use OLD_LATEST, with the same order object reused within a case. Tickets get 4 options,
     * Activity 7, Calls 6, Events 7, Tasks 7, and custom modules and the knowledge base 2. Any
     * other module gets an empty list.
     */
    private List getSortOptions(Module module) {
        switch (module) {
            case TICKETS:
                {
                    SortOrderType type;
                    return Arrays.asList(new Pair[]{new Pair<>(SortBy.RESPONSE_DUE_DATE, SortOrderType.ASC_DESC),
                            new Pair<>(SortBy.RECENT_THREAD, type = SortOrderType.OLD_LATEST),
                            new Pair<>(SortBy.MODIFIED_TIME, type), new Pair<>(SortBy.CREATED_TIME, type)});
                }
            case ACTIVITY:
                {
                    Pair[] pairs = new Pair[7];
                    SortOrderType type;
                    pairs[0] = new Pair<>(SortBy.SUBJECT, type = SortOrderType.ASC_DESC);
                    pairs[1] = new Pair<>(SortBy.CATEGORY, type);
                    pairs[2] = new Pair<>(SortBy.ACTIVITY_TIME, type);
                    pairs[3] = new Pair<>(SortBy.STATUS, type);
                    pairs[4] = new Pair<>(SortBy.PRIORITY, type);
                    SortOrderType timeType;
                    pairs[5] = new Pair<>(SortBy.CREATED_TIME, timeType = SortOrderType.OLD_LATEST);
                    pairs[6] = new Pair<>(SortBy.MODIFIED_TIME, timeType);
                    return Arrays.asList(pairs);
                }
            case CALLS:
                {
                    Pair[] pairs = new Pair[6];
                    SortOrderType type;
                    pairs[0] = new Pair<>(SortBy.SUBJECT, type = SortOrderType.ASC_DESC);
                    pairs[1] = new Pair<>(SortBy.START_TIME, type);
                    pairs[2] = new Pair<>(SortBy.STATUS, type);
                    pairs[3] = new Pair<>(SortBy.PRIORITY, type);
                    SortOrderType timeType;
                    pairs[4] = new Pair<>(SortBy.CREATED_TIME, timeType = SortOrderType.OLD_LATEST);
                    pairs[5] = new Pair<>(SortBy.MODIFIED_TIME, timeType);
                    return Arrays.asList(pairs);
                }
            case EVENTS:
                {
                    Pair[] pairs = new Pair[7];
                    SortOrderType type;
                    pairs[0] = new Pair<>(SortBy.SUBJECT, type = SortOrderType.ASC_DESC);
                    pairs[1] = new Pair<>(SortBy.CATEGORY, type);
                    pairs[2] = new Pair<>(SortBy.START_TIME, type);
                    pairs[3] = new Pair<>(SortBy.STATUS, type);
                    pairs[4] = new Pair<>(SortBy.PRIORITY, type);
                    SortOrderType timeType;
                    pairs[5] = new Pair<>(SortBy.CREATED_TIME, timeType = SortOrderType.OLD_LATEST);
                    pairs[6] = new Pair<>(SortBy.MODIFIED_TIME, timeType);
                    return Arrays.asList(pairs);
                }
            case TASKS:
                {
                    Pair[] pairs = new Pair[7];
                    SortOrderType type;
                    pairs[0] = new Pair<>(SortBy.SUBJECT, type = SortOrderType.ASC_DESC);
                    pairs[1] = new Pair<>(SortBy.CATEGORY, type);
                    pairs[2] = new Pair<>(SortBy.DUE_DATE, type);
                    pairs[3] = new Pair<>(SortBy.STATUS, type);
                    pairs[4] = new Pair<>(SortBy.PRIORITY, type);
                    SortOrderType timeType;
                    pairs[5] = new Pair<>(SortBy.CREATED_TIME, timeType = SortOrderType.OLD_LATEST);
                    pairs[6] = new Pair<>(SortBy.MODIFIED_TIME, timeType);
                    return Arrays.asList(pairs);
                }
            case CUSTOM_MODULE:
            case KNOWLEDGE_BASE:
                {
                    SortOrderType type;
                    return Arrays.asList(new Pair[]{new Pair<>(SortBy.CREATED_TIME, type = SortOrderType.OLD_LATEST),
                            new Pair<>(SortBy.MODIFIED_TIME, type)});
                }
            default:
                return new ArrayList<>();
        }
    }

    /**
     * Maps a shortcut's page extra to the name of a ticket view. Unknown pages give null, and the
     * tickets host then opens its default view.
     */
    private String getShortcutViewName(String page) {
        switch (page) {
            case "unAssign":
                return "Unassigned Open Requests";
            case "myOpen":
                return "My Open Requests";
            case "myOnHold":
                return "My On Hold Cases";
            case "allTickets":
                return "All Cases";
            case "myOverdue":
                return "My Overdue Cases";
            default:
                return null;
        }
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33. Below that, and when already
     * granted, registration goes ahead directly.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(AppConstants.appContext, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED) {
                updatePushRegistration(true);
                showWhatsNew();
                return;
            }
            // The launcher's callback, onNotificationPermissionResult, continues with registration
            // and the what's-new dialog.
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            return;
        }
        updatePushRegistration(true);
        showWhatsNew();
    }

    /**
     * Only the fragment under currentFragmentTag is reloaded. The activity list also gets its
     * speed dial rebuilt, because permissions can change with the data.
     */
    private void reloadCurrentList() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
        if (fragment instanceof BaseModuleListFragment) {
            ((BaseModuleListFragment) fragment).reloadList();
        } else if (currentFragmentTag.equals("ArticlesListFragment") && fragment instanceof ArticlesListFragment) {
            ((ArticlesListFragment) fragment).reloadList();
        }
        if (currentFragmentTag.equals("ActivityListWithViewPickerFragment") && fragment instanceof ActivityListFragment) {
            setupActivitySpeedDial();
        }
    }

    /**
     * Looking the dialog up by its tag also finds one restored by the fragment manager after
     * recreation.
     */
    private void dismissDarkOnboarding() {
        if (getSupportFragmentManager().findFragmentByTag("dark") != null) {
            ((DarkThemeOnboardingDialog) getSupportFragmentManager().findFragmentByTag("dark")).dismiss();
        }
    }

    /**
     * Offline, the user sees a message and the push setting is left unchanged.
     */
    private void updatePushRegistration(boolean enabled) {
        if (AppUtils.isNetworkAvailable()) {
            AppUtils.setPushNotifications(this, enabled);
            return;
        }
        AppUtils.showMessage(this, getString(R.string.no_network_alert_for_push_notification_permission));
    }

    /**
     * Clears the tooltips while touch exploration is on; setMenuTooltips puts them back.
     */
    private void clearMenuTooltips() {
        UiUtils uiUtils = UiUtils.INSTANCE;
        uiUtils.setTooltip(notificationActionView, "");
        uiUtils.setTooltip(searchActionView, "");
        uiUtils.setTooltip(filterActionView, "");
    }

    /**
     * Each removal is its own transaction, allowed after state save. Only the
     * "NavigationDrawerFragment" tag is kept, so the drawer keeps working after IM takes over the
     * container.
     */
    private void removeAllFragmentsExceptDrawer() {
        List fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : (List<Fragment>) fragments) {
                if (!Objects.equals(fragment.getTag(), "NavigationDrawerFragment")) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * setupToolbar must run first because the drawer toggle attaches to the action bar. The saved
     * navigation description decides which description the toggle starts with, so a screen
     * recreated while showing a back arrow keeps saying "back". The toggle is added as a drawer
     * listener so the DrawerToggle callbacks run.
     */
    private void setupDrawer() {
        setupToolbar();
        Bundle bundle = savedState;
        if (bundle != null) {
            navigationDescription = bundle.getString("currentNavigationDesc");
        }
        String description = navigationDescription;
        int descriptionRes = description != null
                && description.equals(getString(R.string.accessibility_content_nav_back_arrow))
                ? R.string.accessibility_content_nav_back_arrow
                : R.string.talkback_open_navigation_drawer;
        (drawerToggle = new DrawerToggle(this, drawer, descriptionRes, R.string.common_close)).setDrawerIndicatorEnabled(true);
        drawer.addDrawerListener(drawerToggle);
    }

    /**
     * Gives the first TextView child, the title, the regular font. 14 is ActionBar
     * DISPLAY_SHOW_HOME, DISPLAY_HOME_AS_UP and DISPLAY_SHOW_TITLE together, which shows the
     * navigation icon and a title.
     */
    private void setupToolbar() {
        (toolbar = (Toolbar) findViewById(R.id.common_toolbar)).dismissPopupMenus();
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        for (int index = 0; index < toolbar.getChildCount(); index++) {
            View childAt = toolbar.getChildAt(index);
            if (childAt instanceof TextView) {
                ((TextView) childAt).setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                break;
            }
        }
        actionBar.setDisplayOptions(14);
        setToolbarTitle(" ");
    }

    /**
     * Sets AppConstants.hasMultipleDepartments when more than one department id is stored for the
     * portal. Nothing here sets it back to false.
     */
    private void checkMultipleDepartments() {
        String portal = this.portalId;
        if (portal != null && !portal.isEmpty()) {
            Set departmentIds = AppUtils.getStringSet("associatedDepartmentIds_" + this.portalId);
            if (departmentIds != null && departmentIds.size() > 1) {
                AppConstants.hasMultipleDepartments = true;
            }
        }
    }

    /**
     * Queued with job id 1004; the two extras go to ProductsSilentDownloadService as they are.
     */
    private void startProductsDownload() {
        Intent intent = new Intent(this, ProductsSilentDownloadService.class);
        intent.putExtra("numberofrecordsdownloaded", 1);
        intent.putExtra("DOWNLOAD_TYPE", 1);
        JobIntentService.enqueueWork(this, ProductsSilentDownloadService.class, 1004, intent);
    }

    /**
     * The arrow drawable's progress runs from 1 (arrow) to 0 (hamburger) in 300 ms at constant
     * speed. The new content description is stored in navigationDescription so it survives a save.
     */
    private void animateToHamburger() {
        if (drawerToggle != null) {
            ValueAnimator animator = ValueAnimator.ofFloat(1.0F, 0.0F);
            animator.addUpdateListener(
                    animation -> drawerToggle.getDrawerArrowDrawable().setProgress((Float) animation.getAnimatedValue()));
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(300L);
            animator.start();
        }
        if (toolbar != null) {
            String description = navigationDescription = getString(R.string.talkback_open_navigation_drawer);
            toolbar.setNavigationContentDescription(description);
        }
    }

    /**
     * False when no articles list is shown. If the only stored filter field is TRANSLATION_STATUS
     * and the list is not the published view, that field does not count as a filter. Example: a
     * draft view with only that field reports false, the published view with the same field
     * reports true.
     */
    private boolean hasKnowledgeBaseFilter(Module module) {
        FilterStore filterStore = FilterStore.INSTANCE;
        List filterFields = filterStore.getList(portalId, departmentId, Module.KNOWLEDGE_BASE.name());
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("ArticlesListFragment");
        if (!(fragment instanceof ArticlesListFragment)) {
            return false;
        }
        boolean publishedView = ((ArticlesListFragment) fragment).isPublishedView();
        if (filterFields != null && filterFields.size() == 1) {
            boolean onlyTranslationStatus = ((FilterFieldsItem) filterFields.get(0)).getApiName().equals("TRANSLATION_STATUS");
            if (!publishedView && onlyTranslationStatus) {
                return false;
            }
        }
        return filterStore.hasAny(portalId, departmentId, module.name());
    }

    /**
     * Like updateNotificationBadge, but it also remembers the view as notificationActionView and
     * gives the badge a spoken description. 1 to 99 get a plural string with the number, and above
     * 99 a fixed "more than 99" string.
     */
    private void setupNotificationBadge(View view) {
        if (view != null) {
            notificationActionView = view;
            TextView countView = view.findViewById(R.id.nftCountIndication);
            String count = AppUtils.getString("notification_count");
            if (count == null || count.trim().length() <= 0) {
                countView.setVisibility(View.GONE);
                return;
            }
            try {
                countView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                countView.setVisibility(View.VISIBLE);
                int parseInt = Integer.parseInt(count);
                if (parseInt > 99) {
                    countView.setText("99+");
                } else if (parseInt > 0) {
                    countView.setText("" + parseInt);
                } else {
                    countView.setVisibility(View.GONE);
                }
                countView.setFocusable(true);
                if (parseInt > 0 && parseInt <= 99) {
                    countView.setContentDescription(view.getContext().getResources()
                            .getQuantityString(R.plurals.talkback_notification_count, parseInt,
                            Integer.valueOf(parseInt)));
                    return;
                }
                if (parseInt > 99) {
                    countView.setContentDescription(view.getResources()
                            .getString(R.string.talkback_notification_count_more_than_99));
                }
            } catch (Exception e) {}
        }
    }

    /**
     * MODE_NIGHT_FOLLOW_SYSTEM relies on a system dark theme, which exists from API 28 (P). Older
     * devices use the battery-saver mode instead (see onThemeSelected).
     */
    private boolean isAutoDarkSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Matches "Archived Cases" exactly and case-sensitively, while isSpamCasesView ignores case.
     */
    private boolean isArchivedView() {
        TicketsCallbacks controller = this.ticketListController;
        return controller != null && controller.getSelectedModuleView() != null
                && this.ticketListController.getSelectedModuleView().getName().equals("Archived Cases");
    }

    /**
     * Runs the department request with DepartmentsSyncCallback, which takes no action on the
     * result.
     */
    private void executeDepartmentsSync(DeptListUseCase.ListRequest requestValues) {
        AppProviders.getComponent().execute(AppProviders.UseCases.createPluginUseCase(), requestValues,
                new DepartmentsSyncCallback(this));
    }

    /**
     * Tooltips are turned off while touch exploration is on. If the activity is paused now,
     * optionsMenuRefreshNeeded makes onResume invalidate the menu once more.
     */
    private void onTouchExplorationChanged(boolean enabled) {
        if (enabled) {
            clearMenuTooltips();
        } else {
            setMenuTooltips();
        }
        invalidateOptionsMenu();
        optionsMenuRefreshNeeded = !isActivityResumed;
    }

    /**
     * Looked up by tag so a dialog already restored by the fragment manager is not shown twice.
     */
    private void showDarkOnboarding() {
        if (getSupportFragmentManager().findFragmentByTag("dark") == null) {
            new DarkThemeOnboardingDialog().show(getSupportFragmentManager(), "dark");
        }
    }

    /**
     * Which 3 is the upgrade notice's "review settings" button. It opens privacy settings for
     * request 20, whose result resets pushAlertShown.
     */
    @Override
    public void onNeutralClick(int which) {
        if (which == 3) {
            startActivityForResult(new Intent(this, PrivacySettingsActivity.class), 20);
        }
        super.onNeutralClick(which);
    }

    /**
     * Token 6 is the department query started in onCreate (enabled departments ordered by portal,
     * then department). It collects the portal list and a department-to-portal map for the
     * download service.
     */
    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (token == 6) {
            HashMap departmentPortals = new HashMap<>();
            HashMap portalByDepartment = new HashMap<>();
            ArrayList portalIds = new ArrayList<>();
            HashMap departmentNames = new HashMap<>();
            ArrayList departmentIds = new ArrayList<>();
            portalByDepartment.clear();
            portalIds.clear();
            String selectedDepartment = null;
            int foundDefault = 0;
            while (cursor.moveToNext()) {
                String portal = cursor.getString(cursor.getColumnIndex("PORTALID"));
                String department = cursor.getString(cursor.getColumnIndex("DEPARTMENTID"));
                String name = cursor.getString(cursor.getColumnIndex("DEPARTMENT_NAME"));
                int isDefault = cursor.getInt(cursor.getColumnIndex("IS_DEFAULT")) == 1 ? 1 : 0;
                portalByDepartment.put(department, portal);
                departmentPortals.put(department, portal);
                departmentNames.put(department, name);
                departmentIds.add(department);
                if (!portalIds.contains(portal)) {
                    portalIds.add(portal);
                }
                // A row is skipped once a department is chosen, or when its portal is not the
                // current portal. So the first department row of the current portal wins, and
                // IS_DEFAULT does not change that choice.
                if (foundDefault != 0 && isDefault == 0 || !SessionPrefs.INSTANCE.isCurrentPortal(portal)
                        || selectedDepartment != null) {
                    continue;
                }
                selectedDepartment = department;
                foundDefault = 1;
            }
            cursor.close();
            // If the current portal has no rows, the first department of the result is used.
            if (selectedDepartment == null) {
                selectedDepartment = (String) departmentIds.get(0);
            }
            startDepartmentDownload(portalIds, departmentPortals, (String) portalByDepartment.get(selectedDepartment),
                    selectedDepartment);
        }
    }

    /**
     * The current top fragment is found through the name of the last back-stack entry, which works
     * because every entry here is added with its own tag as its name. The comment composer slides
     * up, and the old top is hidden in a separate transaction. onBackRequested shows that fragment
     * again.
     */
    @Override
    public void openFeed(String portal, String department, String feedId, String statusId, String commentId,
            String mode, int source) {
        AddCommentFragment commentFragment = AddCommentFragment.newInstance(portal, department, feedId, statusId,
                commentId, mode, source);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment fragment;
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
            fragment = supportFragmentManager.findFragmentByTag(supportFragmentManager
                    .getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 1).getName());
        } else {
            fragment = null;
        }
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.move_bottom_to_top, 0, 0, R.anim.move_top_to_bottom);
        transaction.add(R.id.containerFragment, commentFragment, "feeds_add_comment").addToBackStack("feeds_add_comment")
                .commit();
        if (fragment != null) {
            supportFragmentManager.beginTransaction().hide(fragment).commit();
        }
    }

    /**
     * Announces at most one message per sync. The filtered result takes precedence, and both flags
     * are cleared so the next sync stays silent.
     */
    public void onSyncCompleted() {
        if (showingFilteredResult) {
            String message = getResources().getString(R.string.showing_filtered_result);
            UiUtils.INSTANCE.announce(message, 0);
            showingFilteredResult = false;
            showingSortedResult = false;
            return;
        }
        if (showingSortedResult) {
            String message = getResources().getString(R.string.showing_sorted_result);
            UiUtils.INSTANCE.announce(message, 0);
            showingSortedResult = false;
            showingFilteredResult = false;
        }
    }

    @Override
    public void onSignOutComplete(boolean signedOut) {
        restartLogin();
    }

    /**
     * Skips the animation when the icon is already a full back arrow (progress 1.0).
     */
    public void showBackArrow() {
        ActionBarDrawerToggle toggle = drawerToggle;
        if (toggle != null && toggle.getDrawerArrowDrawable().getProgress() != 1.0F) {
            animateToBackArrow(true);
        }
    }

    @Override
    public void prepareListItemViews() {
    }

    @Override
    public void cancelPendingRequests() {
    }

    @Override
    public void loadTicketPage(String source, String slotId) {
    }

    /**
     * The activity list's selection count goes to the action mode title (started at "1").
     */
    @Override
    public void updateCount(String count) {
        ActionMode mode = this.actionMode;
        if (mode != null) {
            mode.setTitle(count);
        }
    }

    /**
     * An open action mode takes the title and is invalidated so its menu is rebuilt; otherwise the
     * toolbar gets it.
     */
    @Override
    public void setTitleText(String title) {
        ActionMode mode = this.actionMode;
        if (mode != null) {
            mode.setTitle(title);
            this.actionMode.invalidate();
            return;
        }
        setToolbarTitle(title);
    }

    public void setMultilingualVisible(boolean visible) {
        MenuItem item = this.multilingualItem;
        if (item != null) {
            item.setVisible(visible);
        }
    }

    /**
     * Reports an updated ticket (action 1) with no result intent and no spam flag.
     */
    @Override
    public void showActionDialog(TicketDetailsPresenter update, int position, String ticketId, String source, String field) {
        dispatchTicketChange(update, position, ticketId, null, 1, source, field, false);
    }

    /**
     * Any view the tickets host shows is refreshed; other modules are not affected.
     */
    public void updateRecordCount() {
        TicketsCallbacks controller = this.ticketListController;
        if (controller != null) {
            controller.refreshList();
        }
    }

    /**
     * True only until onSyncCompleted has announced the result.
     */
    public boolean hasFilterOrSort() {
        return showingSortedResult || showingFilteredResult;
    }

    @Override
    public void onDetailsDismissed() {
        popFragment();
    }

    @Override
    public void onNotificationsCleared() {
    }

    @Override
    public void openTask(String portalId, String taskId, String fdkey, String stkey, String fromActivity) {
    }

    @Override
    public void onCancel2() {
    }

    @Override
    public void onRetry() {
    }

    /**
     * Removes every stored filter for the current module and reloads the list, so the filter icon
     * goes back to its plain state. Nothing happens when the module type is unknown.
     */
    @Override
    public void onShow() {
        Module module = getCurrentModuleType();
        if (module == null) {
            return;
        }
        Analytics.track(2137);
        FilterStore.INSTANCE.removeAllForKeys(portalId, departmentId, module.name());
        updateFilterIconState(false);
        reloadCurrentList();
    }

    public void onShowBackArrow() {
        animateToBackArrow(true);
    }

    public void updateFilterIcon() {
        updateFilterIconState(hasAppliedFilter());
    }

    /** The options menu decides the filter/sort item's visibility (Knowledge Base: always shown). */
    public void updateFilterSortVisibility() {
        supportInvalidateOptionsMenu();
    }

    /**
     * Uses commit rather than commitAllowingStateLoss, so it must not run after
     * onSaveInstanceState or it throws IllegalStateException.
     */
    @Override
    public void openTicketDetails(String portal, String department, String ticketId, String source, String viewId) {
        TicketDetailsFragment2 fragment = TicketDetailsFragment2.newBasicInstance(portal, department, ticketId,
                source, viewId);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment, "TicketDetailsPagerFragment_Tag")
                .addToBackStack("TicketDetailsPagerFragment_Tag").commit();
    }

    /**
     * Opens the filter editor for request 103, whose result updates the icon and reloads.
     * Knowledge Base gets the article editor plus whether the published view is shown; other
     * modules get their view id and module name. With no list config only the bare activity is
     * started.
     */
    @Override
    public void onHide() {
        ModuleView config = getCurrentListConfig();
        Intent intent;
        if (currentFragmentTag.equals("ArticlesListFragment")) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
            boolean publishedView = fragment instanceof ArticlesListFragment
                    ? ((ArticlesListFragment) fragment).isPublishedView() : false;
            intent = new Intent(this, ArticleFilterOptionsActivity.class);
            if (config != null) {
                intent.putExtra("orgId", config.getOrgId());
                intent.putExtra("departmentid", config.getDepartmentId());
                intent.putExtra("isPublishedView", publishedView);
            }
        } else {
            intent = new Intent(this, FilterOptionsActivity.class);
            if (config != null) {
                switch (config.getModule()) {
                    case TICKETS:
                        Analytics.track(2135);
                        break;
                    case ACTIVITY:
                        Analytics.track(2178);
                        break;
                    case CALLS:
                        Analytics.track(2169);
                        break;
                    case EVENTS:
                        Analytics.track(2166);
                        break;
                    case TASKS:
                        Analytics.track(2163);
                        break;
                    default:
                        break;
                }
                intent.putExtra("orgId", config.getOrgId());
                intent.putExtra("departmentid", config.getDepartmentId());
                intent.putExtra("viewId", config.getViewId());
                intent.putExtra("module", config.getModule().name());
            }
        }
        startActivityForResult(intent, 103);
    }

    /**
     * Widget starts read portal and department from long extras (a missing one gives "0"). They
     * are written into the session, and onPortalChanged then resets to the default module. Other
     * starts only copy the session values and open nothing.
     */
    public void loadPortalDetails() {
        if (!fromWidget) {
            SessionPrefs session = SessionPrefs.INSTANCE;
            portalId = session.getCurrentPortalId();
            portalName = session.getCurrentPortalName();
            departmentId = session.getRequestDepartmentId();
            departmentName = session.getRequestDepartmentName();
            return;
        }
        portalId = Long.toString(getIntent().getLongExtra("portalid", 0L));
        departmentId = Long.toString(getIntent().getLongExtra("departmentid", 0L));
        portalName = getIntent().getStringExtra("portalname");
        departmentName = getIntent().getStringExtra("department");
        SessionPrefs session = SessionPrefs.INSTANCE;
        session.setCurrentPortal(portalId, portalName);
        session.setRequestDepartment(departmentId, departmentName);
        onPortalChanged();
    }

    @Override
    public void onQueryTextChanged(String query, int type) {}

    /** The search panel has hidden itself: the same close as back on the search panel. */
    @Override
    public void onSearchReset() {
        // Accessibility is turned back on before the pop so the list is announced once the panel
        // has gone.
        setMainContentAccessibility(true);
        popFragment();
    }

    /**
     * Lets child fragments avoid committing between onSaveInstanceState and onResumeFragments.
     */
    public boolean allowFragmentCommit() {
        return canCommitFragments;
    }

    /** The selection menu's merge, assign, update, move, edit and WhatsApp actions open their screens. */
    @Override
    public void performBulkAction(int action) {
        onBulkActionSelected(action);
    }

    /**
     * Action 32 (mark as spam) is swapped for 64 (not spam) in the spam view. The ticket list path is
     * taken if either the picker tag or, failing that, "contactsTicketList" holds a
     * TicketsHostFragment. Otherwise the queue fragment gets the action. Action mode
     * always ends afterwards.
     */
    public void performBulkAction(int action, Bundle bundle) {
        if (action == 32 && isSpamCasesView()) {
            action = 64;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TicketListWithViewPickerFragment");
        if ((fragment == null ? getSupportFragmentManager().findFragmentByTag("contactsTicketList") : fragment)
                instanceof TicketsHostFragment) {
            TicketsCallbacks controller = this.ticketListController;
            if (controller != null) {
                // The ids come from selectedTickets, the selection kept by the inherited
                // multi-select code.
                controller.onBulkActionRequested(action, bundle, TicketUiUtils.getSelectedIds(selectedTickets));
            }
        } else {
            Fragment queueFragment = getSupportFragmentManager().findFragmentByTag("QueueView");
            if (queueFragment instanceof QueueFragment) {
                if (action != 16) {
                    if (action == 32 || action == 64) {
                        Analytics.track(402);
                    }
                } else {
                    Analytics.track(393);
                }
                ((QueueFragment) queueFragment).performBulkAction(action, TicketUiUtils.getSelectedIds(selectedTickets),
                        bundle);
            }
        }
        finishActionMode();
    }

    /**
     * Undoes onListReady's closed drawer lock and back arrow. The title goes back to Contacts or,
     * for any other module, Accounts.
     */
    @Override
    public void onCustomerDetailsClosed() {
        setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        animateToHamburger();
        if (Objects.equals(currentModule, "Contacts")) {
            setToolbarTitle(getString(R.string.title_contacts));
            return;
        }
        setToolbarTitle(getString(R.string.title_accounts));
    }

    /**
     * Hides the list from accessibility behind the panel. A null view means the panel was opened
     * by code (from a push or a module switch) and has no reveal anchor. It uses
     * commitAllowingStateLoss because it can run during onCreate and from delayed paths.
     */
    public void openNotifications(View view, boolean fromPush) {
        setListAccessibility(false);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_container,
                NotificationFragment.newInstance(this.portalId, fromPush, getIntent().getStringExtra("fdk"),
                AppUtils.getViewCenter(view), false), "notification_fragment").addToBackStack("notification_fragment")
                .commitAllowingStateLoss();
    }

    /**
     * Added rather than replaced, so the list stays alive underneath. The four animations are
     * enter, exit, pop-enter and pop-exit.
     */
    @Override
    public void showTicketDetails(TicketIds source, int position, TicketDetails item, String viewId,
            ArrayList tickets) {
        TicketDetailsFragment2 fragment = TicketDetailsFragment2.newListItemInstance(source, position, null,
                item, viewId, tickets);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        setListAccessibility(false);
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.left_to_right_enter, R.anim.left_to_right_exit,
                R.anim.right_to_left_enter, R.anim.right_to_left_exit)
                .add(R.id.frame_container, fragment, "TicketDetailsPagerFragment_Tag")
                .addToBackStack("TicketDetailsPagerFragment_Tag").commitAllowingStateLoss();
    }

    /**
     * An open search or sort sheet is popped first so search is never stacked twice. Both that pop
     * and this add are queued, so they run in that order. The anchor's on-screen position and size
     * are passed for the search's opening animation.
     */
    public void openSearch(View view, int searchType) {
        if (getSupportFragmentManager().findFragmentByTag("SORT_OPTIONS_MENU") != null
                || getSupportFragmentManager().findFragmentByTag("search") != null) {
            popFragment();
        }
        ViewDimension dimension;
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            dimension = new ViewDimension(left, top, left + view.getWidth(), top + view.getBottom(), view.getWidth(),
                    view.getHeight());
        } else {
            dimension = null;
        }
        TicketSearchFragment searchFragment = TicketSearchFragment.newInstance("portalid", "department", "selectfields",
                "departmentid", "", dimension, searchType, true);
        getSupportFragmentManager().beginTransaction().add(R.id.containerFragment, searchFragment, "search")
                .addToBackStack("search").commit();
    }

    /**
     * Ends selection before refreshing, because the refreshed rows no longer match the selected
     * items.
     */
    public void refreshTicketList() {
        finishActionMode();
        refreshTicketListFragment();
    }

    public void resetPushAlertShown() {
        pushAlertShown = false;
    }

    @Override
    public Cursor getTicketsCursor() {
        return cursor;
    }

    /**
     * Uses the same "notification_fragment" tag as the panel, so back handling and
     * dispatchTicketChange find whichever notification screen is on top.
     */
    @Override
    public void openNotificationDetails(String portal, String department, String notificationId, String entityId,
            String entityType, String source) {
        NotificationFragment fragment = NotificationFragment.newInstanceForDetails(portal, department, notificationId,
                entityId, entityType);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.move_right_to_left, 0, 0, R.anim.move_left_to_right);
        transaction.replace(R.id.frame_container, fragment, "notification_fragment").addToBackStack("notification_fragment")
                .commit();
    }

    /**
     * The title comes from the display name except for IM, whose toolbar shows its own. Leaving IM
     * hides that toolbar. The hamburger animation is skipped for a notification start, where the
     * panel will need a back arrow.
     */
    public void onModuleSelected(String module, String moduleId, String displayName, String apiName) {
        String current = this.currentModule;
        ModuleItem imItem = ModuleItem.IM;
        // The messaging intro comes first, once: IM opens when it ends with RESULT_OK.
        if (module.equalsIgnoreCase(imItem.name()) && !AppUtils.getUserBooleanOrDefault("IM_ON_BOARDING_SHOWN", false)) {
            pendingImModule = new String[]{moduleId, displayName, apiName};
            startActivityForResult(new Intent(this, IMOnboardingActivity.class), IM_ONBOARDING_REQUEST);
            return;
        }
        if (Objects.equals(current, imItem.name())) {
            showImToolbar(false);
        }
        if (!module.equalsIgnoreCase(imItem.name())) {
            setToolbarTitle(displayName);
        }
        setCurrentModule(module, moduleId, displayName, apiName);
        // On this path the switch is deferred: pendingModuleSwitch is
        // set, and DrawerToggle.b opens the module after the drawer closes.
        if (drawer.isDrawerOpen(Gravity.START)) {
            pendingModuleSwitch = true;
            drawer.closeDrawer(Gravity.START);
        } else {
            openModule(module, moduleId, displayName, apiName);
        }
        if (!fromNotification) {
            animateToHamburger();
        }
    }

    /**
     * The list is told selection is on each time, even when an action mode already exists, so a
     * restored selection reaches a newly attached list.
     */
    @Override
    public void startSelectionMode() {
        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback);
            TicketsCallbacks controller = this.ticketListController;
            if (controller != null) {
                controller.onSelectionChanged(true);
            }
        }
        TicketsCallbacks controller = this.ticketListController;
        if (controller != null) {
            controller.onSelectionChanged(true);
        }
    }

    @Override
    public void showSwipeActionSheet(TicketIds source, int position, TicketsListItemDimension filter, TicketDetails item,
            String viewId, String viewName, ArrayList tickets) {}

    /**
     * Reloads the feed only when a Feeds fragment is present under its tag.
     */
    public void refreshFeeds() {
        FeedsFragment feedsFragment = (FeedsFragment) getSupportFragmentManager().findFragmentByTag("Feeds");
        if (feedsFragment != null) {
            feedsFragment.reloadFeeds();
        }
    }

    /**
     * openModule reads the "page" extra each time it opens Tickets, so removing it stops a
     * shortcut's view from coming back on later switches.
     */
    public void clearPageExtra() {
        if (getIntent().hasExtra("page")) {
            getIntent().removeExtra("page");
        }
    }

    /**
     * The status composer first asks to discard; if confirmed, the keyboard is hidden, the feeds
     * title and hamburger return, and the composer is popped. The comment composer shows again the
     * fragment openFeed hid, or restores main-content accessibility when it was the only entry.
     * Everything else goes through onBackPressed.
     */
    public void onBackRequested() {
        Fragment fragment = getTopFragment();
        if (fragment instanceof AddStatusFragment) {
            ((AddStatusFragment) fragment).confirmDiscard(new OnCompleteListener() {
                @Override
                public void onComplete() {
                    if (CustomViewActivity.this.getCurrentFocus() != null) {
                        ((InputMethodManager) CustomViewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(CustomViewActivity.this.getCurrentFocus().getWindowToken(), 0);
                    }
                    CustomViewActivity activity = CustomViewActivity.this;
                    activity.setToolbarTitle(activity.getString(R.string.title_feeds));
                    CustomViewActivity.this.animateToHamburger();
                    CustomViewActivity.this.popFragment();
                }
            });
            return;
        }
        if (fragment instanceof AddCommentFragment) {
            if (((AddCommentFragment) fragment).from == 30) {
                setToolbarTitle(getString(R.string.title_feeds));
            }
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            if (supportFragmentManager.getBackStackEntryCount() > 1) {
                Fragment previousFragment = supportFragmentManager.findFragmentByTag(supportFragmentManager
                        .getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 2).getName());
                if (previousFragment != null) {
                    supportFragmentManager.beginTransaction().show(previousFragment).commit();
                }
            } else {
                setMainContentAccessibility(true);
            }
            popFragment();
            return;
        }
        onBackPressed();
    }

    /**
     * Picks up the new department from the session and drops any pending drawer switch. Tickets,
     * Contacts and Accounts reopen as the Tickets module. Any other module returns before reaching
     * openModule and keeps its current fragment.
     */
    @Override
    public void onDepartmentChanged() {
        departmentId = SessionPrefs.INSTANCE.getRequestDepartmentId();
        departmentName = SessionPrefs.INSTANCE.getRequestDepartmentName();
        resetModuleSwitch();
        if (!this.currentModule.equalsIgnoreCase(ModuleItem.TICKETS.name())) {
            String module = this.currentModule;
            ModuleItem contactsItem = ModuleItem.CONTACTS;
            if (!module.equalsIgnoreCase(contactsItem.name())) {
                String currentName = this.currentModule;
                ModuleItem accountsItem = ModuleItem.ACCOUNTS;
                if (!currentName.equalsIgnoreCase(accountsItem.name())) {
                    if (this.currentModule.equalsIgnoreCase(contactsItem.name())
                            || this.currentModule.equalsIgnoreCase(accountsItem.name())) {
                        String moduleId = currentModuleId;
                        if (moduleId != null) {
                            String displayName = currentModuleDisplayName;
                            if (displayName != null) {
                                openModule(this.currentModule, moduleId, displayName, currentModuleApiName);
                            }
                        }
                    }
                    return;
                }
            }
        }
        openModule("Tickets", "0", "Tickets", "Tickets");
    }

    /**
     * Expects the notification panel to be present, since its view is used directly. The bottom
     * bar slides up by its own height. The panel then shrinks in a 200 ms circular reveal from its
     * width to 0 around revealX/revealY, and is popped immediately at the end. The app bar's
     * background transition (300 ms) runs in parallel.
     */
    public void closeNotificationsWithAnimation() {
        updateNotificationBadge();
        View notificationView = getSupportFragmentManager().findFragmentByTag("notification_fragment").getView();
        View bottomLayout = notificationView.findViewById(R.id.bottom_layout);
        View appBar = (Toolbar) notificationView.findViewById(R.id.app_bar);
        ViewCompat.animate(bottomLayout).translationY(-bottomLayout.getHeight()).withEndAction(new Runnable() {
            @Override
            public void run() {
                View view = notificationView;
                CustomViewActivity activity = CustomViewActivity.this;
                Animator animator = ViewAnimationUtils.createCircularReveal(view, activity.revealX, activity.revealY,
                        view.getWidth(), 0.0F);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        CustomViewActivity.this.popBackStackFragments(true);
                    }
                });
                animator.setDuration(200L);
                animator.start();
            }
        });
        appBar.setBackgroundResource(R.drawable.toolbar_bg_blue_white);
        ((TransitionDrawable) appBar.getBackground()).startTransition(300);
    }

    /**
     * The "Feeds" tag is what refreshFeeds and dispatchTicketChange look up.
     */
    public void showFeeds() {
        setToolbarTitle(getString(R.string.title_feeds));
        FeedsFragment feedsFragment = FeedsFragment.newInstance(portalId, portalName, departmentId, departmentName);
        Analytics.track(290);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.list_frame_container, feedsFragment, "Feeds").commitAllowingStateLoss();
        supportInvalidateOptionsMenu();
    }

    /**
     * Which 2 is the app-link alert from onCreate, whose negative button opens the "url" extra.
     * Which 4 opens settings at the ticket notification section. Which 5 is the push prompt: it is
     * marked as shown, push is turned off, and the what's-new dialog follows. Any other value goes
     * to the superclass.
     */
    @Override
    public void onOptionNegative(int which) {
        if (which != 2) {
            if (which != 4) {
                if (which != 5) {
                    super.onOptionNegative(which);
                    return;
                }
                AppUtils.putBooleanPref("isPushNotificationAlertShown" + userId, Boolean.TRUE);
                updatePushRegistration(false);
                showWhatsNew();
                return;
            }
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.putExtra("showTicketNotification", true);
            startActivity(intent);
            return;
        }
        DeepLinkingActivity.openDeepLink(getIntent().getStringExtra("url"), this);
    }

    /**
     * A new action mode is built from the row's view config, the department permissions and the
     * fragment's callbacks, and titled "1" for the row that started it. Disabling finishes any
     * open mode and drops the reference.
     */
    @Override
    public void onItemActionClicked(ModuleView config, boolean enabled, Function1 onAction, Function0 onFinish) {
        if (enabled) {
            (this.actionMode = startSupportActionMode(new ActionModeCallback(config,
                    SessionPrefs.INSTANCE.getDepartmentPermissions(departmentId), this, onAction, onFinish))).setTitle("1");
            this.actionMode.invalidate();
            return;
        }
        ActionMode mode = this.actionMode;
        if (mode != null) {
            mode.finish();
        }
        this.actionMode = null;
    }

    /**
     * Finds where the bulk action came from: the classic "Requests" list, the contact list
     * ("contactsTicketList") or the queue view. The analytics event is picked from the action and
     * that origin. Action 1024 reads selectedTickets.get(0), so it needs a non-empty selection.
     */
    public void onBulkActionSelected(int action) {
        int fromContacts;
        int fromQueue;
        if (!(getSupportFragmentManager().findFragmentByTag("Requests") instanceof TicketsListFragment)) {
            if (getSupportFragmentManager().findFragmentByTag("contactsTicketList")
                    instanceof QueueViewListFragment) {
                fromContacts = 1;
                fromQueue = 0;
            } else if (getSupportFragmentManager().findFragmentByTag("QueueView") instanceof QueueFragment) {
                fromQueue = 1;
                fromContacts = 0;
            } else {
                fromContacts = 0;
                fromQueue = 0;
            }
        } else {
            fromContacts = 0;
            fromQueue = 0;
        }
        if (action != 1) {
            if (action != 2) {
                if (action != 4) {
                    if (action != 8) {
                        if (action != 256) {
                            if (action != 1024) {
                                if (action == 2048) {
                                    Analytics.track(fromContacts != 0 ? 2184 : fromQueue != 0 ? 2192 : 2193);
                                }
                            } else if (((TicketDetails) selectedTickets.get(0)).isSpam) {
                                Analytics.track(1876);
                            } else {
                                Analytics.track(1865);
                            }
                        } else {
                            Analytics.track(fromContacts != 0 ? 643 : fromQueue != 0 ? 641 : 640);
                        }
                    } else {
                        Analytics.track(fromContacts != 0 ? 100 : fromQueue != 0 ? 390 : 389);
                    }
                } else {
                    Analytics.track(fromContacts != 0 ? 96 : fromQueue != 0 ? 372 : 371);
                }
            } else {
                Analytics.track(fromContacts != 0 ? 112 : fromQueue != 0 ? 405 : 404);
            }
        } else {
            Analytics.track(fromContacts != 0 ? 98 : fromQueue != 0 ? 387 : 386);
        }
        // The bulk request is built from the action, the current portal and department, and every
        // selected ticket.
        TicketData request = TicketUiUtils.buildCaseRequest(action, portalId, departmentId, selectedTickets);
        // getSelectedModuleView() is dereferenced directly, so a controller whose config is null throws
        // NullPointerException here.
        if (ticketListController != null) {
            TicketListHelper.openBulkActionScreen(this, buildBulkActionRequest(action, request),
                    String.valueOf(ticketListController.getSelectedModuleView().getViewId()));
            return;
        }
        TicketListHelper.openBulkActionScreen(this, buildBulkActionRequest(action, request), null);
    }

    /**
     * Which 1 asks for AppConstants.requiredPermission (request code 0). Which 3 clears
     * pushAlertShown. Which 5 records the push prompt as answered and goes on to the permission
     * request. Which 8 and 9 start bulk actions 16 and 8. Which 12 and 14 go to the open details
     * fragment. Which 2 and 4 do nothing, and other values go to the superclass.
     */
    @Override
    public void onPositiveClick(int which) {
        if (which != 1) {
            if (which != 2) {
                if (which != 3) {
                    if (which != 4) {
                        if (which == 5) {
                            AppUtils.putBooleanPref("isPushNotificationAlertShown" + userId, Boolean.TRUE);
                            requestNotificationPermission();
                            return;
                        }
                        if (which == 8) {
                            performBulkAction(16, null);
                            return;
                        }
                        if (which == 9) {
                            onBulkActionSelected(8);
                            return;
                        }
                        if (which != 12 && which != 14) {
                            super.onPositiveClick(which);
                            return;
                        }
                        TicketDetailsFragment2 detailsFragment = (TicketDetailsFragment2) getSupportFragmentManager()
                                .findFragmentByTag("TicketDetailsPagerFragment_Tag");
                        if (detailsFragment != null) {
                            detailsFragment.getDetailsFragment().onPositiveClick(which);
                            return;
                        }
                    }
                } else {
                    pushAlertShown = false;
                }
            }
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{AppConstants.requiredPermission}, 0);
    }

    /**
     * Despite its name, it opens the status composer (AddStatusFragment) in containerFragment with
     * the given origin dimension.
     */
    @Override
    public void openDetailsWithDimension(String portal, String department, ViewDimension dimension) {
        AddStatusFragment statusFragment = AddStatusFragment.newInstance(portal, department, dimension, 1);
        getSupportFragmentManager().beginTransaction().replace(R.id.containerFragment, statusFragment, "feeds_add_status")
                .addToBackStack("feeds_add_status").commit();
    }

    /**
     * The list must leave selection mode however the action mode ends, including the system's own
     * close button.
     */
    @Override
    protected void onActionModeFinished() {
        super.onActionModeFinished();
        TicketsCallbacks controller = this.ticketListController;
        if (controller != null) {
            controller.onSelectionChanged(false);
        }
    }

    /**
     * The list is told before the mode finishes; onActionModeFinished then tells it again.
     */
    public void finishActionMode() {
        if (actionMode != null) {
            TicketsCallbacks controller = this.ticketListController;
            if (controller != null) {
                controller.onSelectionChanged(false);
            }
            actionMode.finish();
        }
    }

    /**
     * Turns the boolean into spam action 3 (removed) or 4 for dispatchTicketChange, with no
     * position or result intent.
     */
    @Override
    public void sendCommentAction(String ticketId, String portal, boolean removed, String source, String field,
            boolean flag) {
        dispatchTicketChange(null, 0, ticketId, null, removed ? 3 : 4, source, field, flag);
    }

    /**
     * For a custom module, the drawer's module info decides where the option is stored: org-level
     * modules under department "0" with the module's apiName, department-level ones as given.
     * Saving a custom-module option needs the drawer fragment. The list reloads in every case so
     * the new order shows.
     */
    @Override
    public void onSelected(SortOptions option) {
        if (option.getModule() == Module.CUSTOM_MODULE) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("NavigationDrawerFragment");
            if (fragment instanceof NavigationDrawerFragment) {
                ModuleInfo moduleInfo = ((NavigationDrawerFragment) fragment).getModuleInfo(currentModuleId);
                if (moduleInfo != null && !moduleInfo.isDepartmentLevel()) {
                    SortOptions orgLevelOption = new SortOptions(option.getOrgId(), "0", option.getViewId(),
                            option.getModule(), moduleInfo.getApiName(), option.getSortValue());
                    SortOptionsStore.INSTANCE.saveSortOptions(orgLevelOption);
                } else {
                    SortOptionsStore.INSTANCE.saveSortOptions(option);
                }
            }
        } else {
            SortOptionsStore.INSTANCE.saveSortOptions(option);
        }
        reloadCurrentList();
    }

    /**
     * Passes on a move result (action 2) with its result intent.
     */
    @Override
    public void handleIntentResult(TicketDetailsPresenter update, int position, String ticketId, Intent intent, String source,
            String field) {
        dispatchTicketChange(update, position, ticketId, intent, 2, source, field, false);
    }

    /**
     * Requires actionBar, which setupToolbar assigns, so it cannot run before setupDrawer in
     * onCreate.
     */
    @Override
    public void setToolbarTitle(String title) {
        String resolvedTitle = AppConstants.orDefault(title, "");
        actionBar.setTitle(resolvedTitle);
    }

    /**
     * Lets the tickets list mark the row as read; other modules ignore it.
     */
    @Override
    public void onTicketRead(String portal, String ticketId) {
        TicketsCallbacks controller = this.ticketListController;
        if (controller != null) {
            controller.onTicketRead(ticketId);
        }
    }

    /**
     * For action 2048, the department id and name come from the first selected ticket (the list's
     * row keeps the name in zipCode). A non-numeric departmentId is ignored, and the request goes
     * out without them. The contact request carries every selected contactId joined, plus the
     * selection size.
     */
    public TicketUseCase.RequestValues buildBulkActionRequest(int action, TicketData request) {
        if (action == 2048) {
            if (!selectedTickets.isEmpty()) {
                try {
                    request.setCreatedTime(Long.parseLong(((TicketDetails) selectedTickets.get(0)).departmentId));
                    request.setEmail(((TicketDetails) selectedTickets.get(0)).zipCode);
                } catch (Exception e) {}
            }
            return new TicketUseCase.ContactsRequestValues(request,
                    TicketListHelper.toHashSet(TicketListHelper.collectContactIds(selectedTickets, "contactId")),
                    selectedTickets.size());
        }
        return new TicketUseCase.RequestValues(request);
    }

    /**
     * Picks the fragment to update from the source string. "feeds" and "notification" press back
     * and then call that fragment's handler; the notification fragment also reloads its feed. The
     * ticket list sources and "customer" go on to dispatchToListFragment with the tickets host or
     * "contactsTicketList". Any other source is ignored.
     */
    public void dispatchTicketChange(TicketDetailsPresenter update, int position, String ticketId, Intent intent, int action,
            String source, String field, boolean flag) {
        boolean fromTicketList = "ticketlist".equals(source);
        if (!fromTicketList && !"tableview".equals(source) && !"queueview".equals(source)
                && !"customer".equals(source)) {
            if ("feeds".equals(source)) {
                onBackPressed();
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("Feeds");
                if (action == 1) {
                    ((FeedsFragment) fragment).showTicketDeletedSnackbar(update, position, ticketId);
                    return;
                }
                if (action == 2) {
                    ((FeedsFragment) fragment).showMoveSnackbar(position, ticketId, intent);
                    return;
                }
                if (action == 3 || action == 4) {
                    ((FeedsFragment) fragment).showSpamSnackbar(ticketId, this.portalId, action == 3, flag);
                    return;
                }
            } else if ("notification".equals(source)) {
                onBackPressed();
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("notification_fragment");
                if (action != 1) {
                    if (action != 2) {
                        if (action == 3 || action == 4) {
                            ((NotificationFragment) fragment).onSpamMarked(ticketId, this.portalId, action == 3,
                                    flag);
                        }
                    } else {
                        ((NotificationFragment) fragment).onTicketMoved(position, ticketId, intent);
                    }
                } else {
                    ((NotificationFragment) fragment).onTicketDeleted(update, position, ticketId);
                }
                ((NotificationFragment) fragment).reloadFeed();
            }
            return;
        }
        Fragment fragment;
        switch (source) {
            case "tableview":
            case "queueview":
            case "ticketlist":
                fragment = getSupportFragmentManager().findFragmentByTag("TicketListWithViewPickerFragment");
                break;
            default:
                fragment = getSupportFragmentManager().findFragmentByTag("contactsTicketList");
                break;
        }
        dispatchToListFragment(update, position, ticketId, intent, action, source, field, fragment, flag);
    }

    public void onTitleChanged(String title) {
        setToolbarTitle(title);
    }

    /**
     * Does nothing on an empty back stack. Before state is saved, the pop runs now, synchronously
     * when immediate is true.
     */
    public void popBackStackFragments(boolean immediate) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
            if (!supportFragmentManager.isStateSaved()) {
                if (immediate) {
                    supportFragmentManager.popBackStackImmediate();
                    return;
                }
                supportFragmentManager.popBackStack();
                return;
            }
            // State is already saved; the pop runs in onResumeFragments
            if (immediate) {
                pendingPopBackImmediate = true;
                return;
            }
            pendingPopBack = true;
        }
    }

    public void popFragment() {
        popBackStackFragments(false);
    }

    /**
     * commit throws IllegalStateException once state is saved, so in that case the same
     * transaction is committed allowing state loss.
     */
    @Override
    public void openRequestDetails(String portal, String department, String ticketId, String source,
            String viewId, String threadId, String commentId, boolean fromPush) {
        setListAccessibility(false);
        TicketDetailsFragment2 fragment = TicketDetailsFragment2.newNotificationInstance(portal, department, ticketId,
                source, viewId, threadId, commentId, fromPush);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (!supportFragmentManager.isStateSaved()) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.frame_container, fragment, "TicketDetailsPagerFragment_Tag")
                    .addToBackStack("TicketDetailsPagerFragment_Tag").commit();
            return;
        }
        supportFragmentManager.beginTransaction().replace(R.id.frame_container, fragment, "TicketDetailsPagerFragment_Tag")
                .addToBackStack("TicketDetailsPagerFragment_Tag").commitAllowingStateLoss();
    }

    /**
     * After a recreation, an open drawer is closed on the next message loop rather than during the
     * call. pendingModuleSwitch is set before onModuleSelected, so even when the drawer is closed
     * and Tickets opens at once, a later drawer close reopens the stored module unless
     * resetModuleSwitch clears the flag first.
     */
    @Override
    public void onPortalChanged() {
        SessionPrefs session = SessionPrefs.INSTANCE;
        departmentId = session.getRequestDepartmentId();
        departmentName = session.getRequestDepartmentName();
        if (savedState != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            CustomViewActivity activity = this;
            new Handler().post(() -> activity.closeStartDrawer());
        }
        pendingModuleSwitch = true;
        onModuleSelected(getDefaultModule(), "0", "Tickets", "Tickets");
    }

    /**
     * Speed dial taps go to whichever list registered through setSpeedDialListener; with none
     * registered they are dropped.
     */
    @Override
    public void onItemSelected2(SpeedDialFling.SpeedDialItem item) {
        SpeedDialActionListener listener = this.speedDialListener;
        if (listener != null) {
            listener.onSpeedDialItemSelected(item);
        }
    }

    /**
     * Opens the details pager with the row's dimension (filter) so it can animate from the row.
     * isOnListPage becomes false until back restores it.
     */
    @Override
    public void showTicketActionsSheet(TicketIds source, int position, TicketsListItemDimension filter, TicketDetails item, String viewId,
            ArrayList tickets) {
        isOnListPage = false;
        setListAccessibility(false);
        TicketDetailsFragment2 fragment = TicketDetailsFragment2.newListItemInstance(source, position, filter,
                item, viewId, tickets);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment, "TicketDetailsPagerFragment_Tag")
                .addToBackStack("TicketDetailsPagerFragment_Tag").commitAllowingStateLoss();
    }

    /**
     * The list sources tell the tickets host that the ticket was removed. "customer" reloads the
     * contact's ticket list when that fragment is a TicketsListBaseFragment. Other sources do
     * nothing.
     */
    @Override
    public void showCommentsPage(String ticketId, String status, String source, String field) {
        switch (source) {
            case "tableview":
            case "queueview":
            case "ticketlist":
                {
                    TicketsCallbacks controller = this.ticketListController;
                    if (controller != null) {
                        controller.onTicketRemoved(ticketId, this.portalId, source, field);
                    }
                    break;
                }
            case "customer":
                {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("contactsTicketList");
                    if (fragment instanceof TicketsListBaseFragment) {
                        ((TicketsListBaseFragment) fragment).refreshListData();
                        return;
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Makes the toolbar title text selectable, or not, to match the shown page.
     */
    @Override
    public void setPageVisible(boolean selectable) {
        setToolbarTitleSelectable(selectable);
    }

    /**
     * A row of the drawer's view list: Feeds ("1") and Contacts ("2") open their modules, any other row opens the
     * tickets list on that view. The chosen view's id is kept for the drawer's next comparison.
     */
    @Override
    public void onModuleDepartmentSelected(CustomViewInfo customViewInfo, boolean ticketViewChanged, boolean fromUser) {
        String viewId = customViewInfo.getCustomViewId();
        AppUtil.putSharedPreferences("current_Selected_CustomView_Id", viewId);
        if ("1".equals(viewId) || "2".equals(viewId)) {
            onModuleSelected(customViewInfo.getCustomViewOriName(), "0", customViewInfo.getCustomViewValue(),
                    customViewInfo.getCustomViewOriName());
            return;
        }
        if (ticketViewChanged) {
            setCurrentModule("Tickets", "0", "Tickets", "Tickets");
            setToolbarTitle(customViewInfo.getCustomViewValue());
            showTickets(customViewInfo.getCustomViewOriName());
        }
        if (fromUser && drawerLayout.isDrawerOpen(Gravity.START)) {
            closeStartDrawer();
        }
    }

    /** The drawer's views were reloaded; when the shown view is no longer among them, the list opens the first. */
    @Override
    public void onViewRefresh(CustomViewInfo view, boolean isRefreshEnded, boolean shouldEnableNotifications) {
        if (isRefreshEnded) {
            onModuleDepartmentSelected(view, true, false);
        }
    }

    /** The department already shown was picked again: the drawer goes back to its view list. */
    @Override
    public void showNavigationView() {
        ((NavigationListFragment) getSupportFragmentManager().findFragmentByTag("NavigationDrawerFragment")).switchList();
    }

    /**
     * Lets fragments turn the navigation icon back into a hamburger.
     */
    public void onShowHamburger() {
        animateToHamburger();
    }

    /**
     * Searches from the most recently added fragment. A slot id targets the queue view's column, and
     * null targets the tickets list. Only the first match is refreshed.
     */
    public void refreshFragmentAfterFilter(String slotId) {
        List fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (int index = fragments.size() - 1; index >= 0; index--) {
                Fragment fragment = (Fragment) fragments.get(index);
                if (fragment instanceof QueueFragment && slotId != null) {
                    ((QueueFragment) fragment).refreshColumn(slotId);
                    return;
                }
                if (fragment instanceof TicketsListFragment && slotId == null) {
                    ((TicketsListFragment) fragment).reloadList();
                    return;
                }
            }
        }
    }

    /**
     * A license-disabled result ends the session whatever the request or result code. Only
     * RESULT_OK results are acted on below, but request 20 always clears pushAlertShown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent != null && intent.getBooleanExtra("is_License_Disabled", false)) {
            AppUtils.handleSessionStatus(401);
            return;
        }
        // The stored IM choice is cleared whatever the result, so a cancelled intro leaves nothing
        // behind. On RESULT_OK the choice goes through onModuleSelected again.
        if (requestCode == IM_ONBOARDING_REQUEST) {
            String[] im = pendingImModule;
            pendingImModule = null;
            if (resultCode == RESULT_OK && im != null) {
                onModuleSelected(ModuleItem.IM.name(), im[0], im[1], im[2]);
            }
        }
        if (resultCode == RESULT_OK) {
            // Request 9 (bulk update) shows a success message sized by the number of selected
            // tickets and ends selection. The list refreshes when the result asks for it, in the
            // archived view, or in table view.
            if (requestCode != 9) {
                switch (requestCode) {
                    // Request 17 confirms a merge. The list is refreshed only in the archived view
                    // or in table view.
                    case 17:
                        AppUtils.showSnackbar(findViewById(R.id.placeSnackBar),
                                getResources().getString(R.string.merge_ticket_success), Snackbar.LENGTH_SHORT);
                        if (isArchivedView() || workMode == WorkModes.TABLE_VIEW) {
                            refreshTicketList();
                        }
                        finishActionMode();
                        break;
                    // Request 18 turns the returned extras into bulk action 256.
                    case 18:
                        if (intent != null) {
                            performBulkAction(256, intent.getExtras());
                        }
                        break;
                    // Request 19 assigns the tickets described by the result, passing the
                    // table-view and archived-view context.
                    case 19:
                        if (intent != null) {
                            if (workMode == WorkModes.TABLE_VIEW) {
                                intent.putExtra("currentFragment", "tableview");
                            }
                            intent.putExtra("Archived Cases", isArchivedView());
                            TicketListHelper.assignTicketsFromIntent(this, intent);
                            finishActionMode();
                        }
                        break;
                    case 20:
                        finishActionMode();
                        break;
                    default:
                        switch (requestCode) {
                            // Request 100 reloads the customer list, and 101 reopens the current
                            // module when it is Tickets.
                            case 100:
                                {
                                    Fragment fragment = getSupportFragmentManager()
                                            .findFragmentByTag("CustomerListWithViewPicker");
                                    if (fragment instanceof CustomerListFragment) {
                                        ((CustomerListFragment) fragment).reloadList();
                                    }
                                    break;
                                }
                            case 101:
                                if (currentModule.equalsIgnoreCase(ModuleItem.TICKETS.name())) {
                                    openModule(currentModule, currentModuleId, currentModuleDisplayName,
                                            currentModuleApiName);
                                }
                                break;
                            // A null "filterId" means all filters were cleared, so every stored
                            // filter for the org, department and module is removed; otherwise the
                            // chosen filter's name is stored. In both cases the icon is updated
                            // and the list reloads.
                            case 102:
                                if (intent != null) {
                                    if (intent.getStringExtra("filterId") == null) {
                                        FilterStore.INSTANCE.removeAllForKeys(intent.getStringExtra("orgId"),
                                                intent.getStringExtra("departmentid"), intent.getStringExtra("module"));
                                        updateFilterIconState(false);
                                    } else {
                                        FilterStore.INSTANCE.putName(intent.getStringExtra("orgId"),
                                                intent.getStringExtra("departmentid"), intent.getStringExtra("module"),
                                                intent.getStringExtra("filterId"));
                                        updateFilterIconState(true);
                                    }
                                    reloadCurrentList();
                                }
                                break;
                            // Request 103 comes from the filter editor opened by onHide.
                            case 103:
                                updateFilterIcon();
                                reloadCurrentList();
                                break;
                            default:
                                break;
                        }
                        break;
                }
            } else {
                AppUtils.showSnackbar(findViewById(R.id.placeSnackBar),
                        getResources().getQuantityString(R.plurals.update_ticket_success, selectedTickets.size()), Snackbar.LENGTH_LONG);
                finishActionMode();
                if (intent != null && intent.getBooleanExtra("refreshNeeded", false) || isArchivedView()
                        || workMode == WorkModes.TABLE_VIEW) {
                    refreshTicketList();
                }
            }
        }
        // Runs for every result code, so leaving privacy settings with back also allows the next
        // prompt.
        if (requestCode == 20) {
            pushAlertShown = false;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Back is consumed in this order: an open popup, the start drawer (Gravity.START),
     * the end drawer (Gravity.END), the top back-stack fragment, the open customer view,
     * and last finishAffinity.
     */
    @Override
    public void onBackPressed() {
        if (!PopUpWindowHolder.Companion.dismissIfShowing()) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
                return;
            }
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
                return;
            }
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                Fragment fragment = getTopFragment();
                // Feed comments opened from the notification panel just pop back to it, restore
                // its title and reload it. Other comments run their enter animation first and
                // close in onFeedCommentsClosed.
                if (fragment instanceof FeedDetailsFragment) {
                    String notificationTag = NotificationFragment.class.getSimpleName();
                    FeedDetailsFragment commentsFragment = (FeedDetailsFragment) fragment;
                    if (notificationTag.equals(commentsFragment.activitySource)) {
                        popFragment();
                        supportInvalidateOptionsMenu();
                        setToolbarTitle(getString(R.string.title_notifications));
                        Fragment notificationFragment = getSupportFragmentManager()
                                .findFragmentByTag("notification_fragment");
                        if (notificationFragment != null) {
                            ((NotificationFragment) notificationFragment).reloadFeed();
                        }
                        setMainContentAccessibility(true);
                        return;
                    }
                    CustomViewActivity activity = this;
                    commentsFragment.startEnterAnimation(() -> activity.onFeedCommentsClosed());
                } else if (fragment instanceof NotificationFragment) {
                    // A notification details screen only pops back to the notification list. The
                    // list itself closes with a reveal, then onNotificationsClosed applies pending
                    // refreshes.
                    isOnListPage = true;
                    setListAccessibility(true);
                    NotificationFragment notificationFragment = (NotificationFragment) fragment;
                    if (notificationFragment.isNotificationDetails) {
                        popFragment();
                        setToolbarTitle(getString(R.string.title_notifications));
                        return;
                    }
                    animateToHamburger();
                    CustomViewActivity activity = this;
                    notificationFragment.closeWithReveal(() -> activity.onNotificationsClosed());
                } else if (fragment instanceof TicketDetailsFragment2) {
                    // Notification and customer sources pop and set the title of the screen they
                    // return to. A contact's queue list is refreshed if a split left the flag set,
                    // and the flag is cleared only then.
                    isOnListPage = true;
                    setListAccessibility(true);
                    TicketDetailsFragment2 detailsFragment = (TicketDetailsFragment2) fragment;
                    String source = detailsFragment.sourceType;
                    if ("notification".equals(source) || "customer".equals(source)) {
                        String title = getString(R.string.title_notifications);
                        if ("customer".equals(source)) {
                            popFragment();
                            title = getString(R.string.title_tickets);
                            if (isRefreshNeededAfterSplit()) {
                                Fragment listFragment = getSupportFragmentManager().findFragmentByTag("contactsTicketList");
                                if (listFragment instanceof QueueViewListFragment) {
                                    ((QueueViewListFragment) listFragment).refreshListData();
                                    AppUtils.putBoolean("Is need to refresh list after split", false);
                                }
                            }
                        } else {
                            popFragment();
                            Fragment notificationFragment = getSupportFragmentManager()
                                    .findFragmentByTag("notification_fragment");
                            if (notificationFragment != null) {
                                ((NotificationFragment) notificationFragment).reloadFeed();
                            }
                        }
                        setToolbarTitle(title);
                        return;
                    }
                    // Feed details pop with no animation of the details itself.
                    if ("feeds".equals(source)) {
                        animateToHamburger();
                        popFragment();
                    } else if ("queueview".equals(source)) {
                        // The queue view is reloaded right away, not after details has finished
                        // closing.
                        detailsFragment.closeDetails(this::popFragment, false);
                        reloadTicketList(null, false);
                    } else if ("ticketlist".equals(source)) {
                        // With no split, contact-created or archive refresh pending, details just
                        // closes. Otherwise the list reloads after the close finishes, and
                        // reloadTicketList clears the flag it used.
                        if (!isRefreshNeededAfterSplit() && !isTicketCreatedFromContact()
                                && !isRefreshNeededAfterArchive()) {
                            detailsFragment.closeDetails(this::popFragment, false);
                        } else {
                            detailsFragment.closeDetails(new TicketDetailsFragment2.OnClosedCallback() {
                                @Override
                                public void onClosed() {
                                    CustomViewActivity.this.popFragment();
                                    CustomViewActivity.this.reloadTicketList(null, false);
                                }
                            }, false);
                        }
                    } else if ("tableview".equals(source)) {
                        if (!isRefreshNeededAfterSplit() && !isTicketCreatedFromContact()
                                && !isRefreshNeededAfterArchive()) {
                            detailsFragment.closeDetails(this::popFragment, false);
                        } else {
                            detailsFragment.closeDetails(new TicketDetailsFragment2.OnClosedCallback() {
                                @Override
                                public void onClosed() {
                                    CustomViewActivity.this.popFragment();
                                    CustomViewActivity.this.reloadTicketList(null, false);
                                }
                            }, false);
                        }
                    }
                } else if (fragment instanceof TicketSearchFragment) {
                    // Accessibility returns to the main content at once; the fragment pops once
                    // the panel's hide animation ends.
                    setMainContentAccessibility(true);
                    TicketSearchFragment searchFragment = (TicketSearchFragment) fragment;
                    searchFragment.hideSearchPanel(this::popFragment);
                } else if (fragment instanceof AddStatusFragment) {
                    ((AddStatusFragment) fragment).handleBack();
                } else if (fragment instanceof AddCommentFragment) {
                    ((AddCommentFragment) fragment).handleBackPress();
                } else {
                    // The queue view list and customer details are handled here and return before
                    // the title reset below.
                    if (fragment instanceof QueueViewListFragment) {
                        popFragment();
                        setToolbarTitle(getString(R.string.title_details));
                        return;
                    }
                    if (fragment instanceof CustomerDetailsFragment) {
                        onCustomerDetailsClosed();
                        ((CustomerDetailsFragment) fragment).onClosed();
                        return;
                    }
                    popFragment();
                }
                // In IM, a single back-stack entry left ends the activity. The IM fragment at
                // index 1 gets the hamburger back, and a notification panel on top brings back the
                // IM toolbar.
                if (Objects.equals(currentModule, ModuleItem.IM.name())) {
                    if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                        finish();
                    } else {
                        ImManager imManager;
                        if (getTopFragment() != null && (imManager = AppConstants.zohoIMSession) != null
                                && imManager.getFragmentIndex(getTopFragment()) == 1) {
                            animateToHamburger();
                        } else if (getTopFragment() instanceof NotificationFragment) {
                            setToolbarTitle("");
                            showImToolbar(true);
                        }
                    }
                } else if (drawerToggle != null) {
                    // Outside IM the title goes back to the module's display name once the overlay
                    // closes.
                    setToolbarTitle(currentModuleDisplayName);
                }
                supportInvalidateOptionsMenu();
                return;
            }
            // With an empty back stack, an open customer list first closes its current view; only
            // after that does back leave the app.
            CustomerListFragment customerListFragment = (CustomerListFragment)
                    getSupportFragmentManager().findFragmentByTag("CustomerListWithViewPicker");
            if (customerListFragment != null) {
                customerListFragment.closeCurrentView();
                onCustomerDetailsClosed();
                return;
            }
            finishAffinity();
        }
    }

    /**
     * ActionBarDrawerToggle needs configuration changes forwarded to keep its indicator correct.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        drawerToggle.onConfigurationChanged(configuration);
    }

    @Override
    public void onConsoleMessage(ConsoleMessage message) {
        message.message();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        boolean restored = true;
        // Commits are allowed from the start; only onSaveInstanceState turns this off.
        canCommitFragments = true;
        savedState = bundle;
        setContentView(R.layout.slidinglayout);
        // Must be set before the preference keys below, which append it.
        userId = AgentCache.INSTANCE.getCurrentUserZuid();
        // The dark-theme intro shows while "darkOnboardingShown" is false; its default is true, so
        // it never shows when the key is missing.
        if (!AppUtils.getBooleanPref("darkOnboardingShown", Boolean.TRUE)) {
            showDarkOnboarding();
        } else {
            dismissDarkOnboarding();
        }
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        rootLayout = (ViewGroup) findViewById(R.id.root_layout);
        (speedDialFling = (SpeedDialFling) findViewById(R.id.speed_dial_fling))
                .setMenuBackgroundColor(ContextCompat.getColor(this, R.color.overlay_color));
        speedDialFling.setMainFabTint(ContextCompat.getColor(this, R.color.speed_fling_color));
        speedDialFling.setLabelTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
        // Keeps the floating speed dial above the system navigation bar and out of the cutout.
        applyWindowInsets(speedDialFling);
        Intent intent = getIntent();
        // A widget start reads its ids here and again in loadPortalDetails.
        if (intent.getExtras() != null && intent.getBooleanExtra("fromWidget", false)) {
            fromWidget = true;
            Analytics.track(550);
            this.portalId = Long.toString(getIntent().getLongExtra("portalid", 0L));
            departmentId = Long.toString(getIntent().getLongExtra("departmentid", 0L));
            portalName = getIntent().getStringExtra("portalname");
            departmentName = getIntent().getStringExtra("department");
        }
        String fromActivity = intent.getStringExtra("fromactivity");
        onImageChangeValue = intent.getBooleanExtra("onimagechangevalue", false);
        // Must run before any setToolbarTitle call, because that needs the action bar it sets up.
        setupDrawer();
        // Coming from the download or login screen counts as a first start: notification and
        // vibration defaults are enabled, a product download starts and a first sync is flagged.
        // One other named source only schedules background work.
        if (fromActivity != null) {
            if (!fromActivity.equals(DownloadActivity.class.getSimpleName())
                    && !fromActivity.equals(SSOLoginActivity.class.getSimpleName())) {
                if (fromActivity.equals(ZohoSupportActivity.class.getSimpleName())) {
                    BackgroundWorkScheduler.schedule(this, 15);
                }
            } else {
                AppUtils.putBoolean("is_push_notify_enabled", true);
                AppUtils.putBoolean("is_vibration_enabled", true);
                AppUtils.putBoolean("isOnBoardingBannerForListAppearanceVisible", false);
                startProductsDownload();
                BackgroundWorkScheduler.setFirstSync(true);
                BackgroundWorkScheduler.schedule(this, 15);
            }
        }
        // Shortcut extras are handled only for a logged-in user. A logged-out user is sent to
        // login in light mode, and this activity finishes.
        if (intent.getExtras() != null && intent.getStringExtra("from") != null
                && SessionHelper.getInstance().isLoggedIn()) {
            handleShortcut(intent, bundle);
        } else if (!SessionHelper.getInstance().isLoggedIn()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            AppUtils.showMessage(this, getString(R.string.login_please_login_to_continue));
            startActivity(new Intent(getApplicationContext(), SSOLoginActivity.class));
            finish();
        } else if (intent.getBooleanExtra("fromWidget", false)) {
            fromWidget = true;
        }
        if (bundle == null) {
            restored = false;
        }
        // After login or download, push registration is posted to run after onCreate. On other
        // fresh starts where push is not allowed, only the unread count is fetched.
        if (fromActivity != null && (fromActivity.equals(DownloadActivity.class.getSimpleName())
                || fromActivity.equals(SSOLoginActivity.class.getSimpleName()))) {
            CustomViewActivity activity = this;
            boolean isRestored = restored;
            TaskExecutor.post(() -> activity.registerPushIfAllowed(isRestored));
        } else if (!restored && SessionHelper.getInstance().isLoggedIn()
                && !AppUtils.getBooleanPref("allowPushNotificationSettings" + userId, Boolean.FALSE)) {
            CustomViewActivity activity = this;
            TaskExecutor.post(() -> activity.clearNotificationsAsync());
        }
        // The product download flag is cleared only when the network is available, so an offline
        // start tries again next time.
        if (AppUtils.getBoolean("isDownloadAllProducts", false) && AppUtils.isNetworkAvailable()) {
            AppUtils.putBoolean("isDownloadAllProducts", false);
            startProductsDownload();
        }
        isFromSignUp = false;
        // The alert's flag is cleared on the intent so a recreated activity does not show it
        // again. For codes 403 and 404 the alert has no "open in browser" button. The alert is
        // shown with id 2, which onOptionNegative handles.
        if (intent.getBooleanExtra("isFromAppLink", false)) {
            String message = intent.getStringExtra("message");
            int code = intent.getIntExtra("code", 0);
            if (message != null && !message.isEmpty()) {
                intent.putExtra("isFromAppLink", false);
                UiUtils.INSTANCE.showAlert(getSupportFragmentManager(), message, getString(R.string.common_ok),
                        code != 403 && code != 404 ? getString(R.string.open_in_browser) : "",
                        this, 2);
            }
        }
        // Loads the stored module first so both branches below work with it.
        restoreCurrentModule();
        // A recreated activity takes its portal, department, fragment tag, list accessibility and
        // work mode from the saved Bundle.
        if (bundle != null) {
            this.portalId = bundle.getString("portalid");
            portalName = bundle.getString("portalName");
            departmentId = bundle.getString("departmentid");
            departmentName = bundle.getString("departmentName");
            currentFragmentTag = bundle.getString("currentFragment");
            onImageChangeValue = bundle.getBoolean("onimagechangevalue");
            isOnListPage = bundle.getBoolean("isOnListPage");
            canSendWhatsApp = bundle.getBoolean("isIMChannelsEmpty");
            setListAccessibility(isOnListPage);
            try {
                this.workMode = WorkModes.valueOf(bundle.getString("workMode"));
            } catch (Exception e) {
                this.workMode = WorkModes.CLASSIC_VIEW;
            }
            WorkModes mode = this.workMode;
            // Selection mode is rebuilt only for the classic and table layouts. The saved tickets
            // become the selection and the mode title shows their count.
            if ((mode == WorkModes.CLASSIC_VIEW || mode == WorkModes.TABLE_VIEW)
                    && bundle.getBoolean("ActionMode", false)) {
                startSelectionMode();
                ArrayList savedTickets = bundle.getParcelableArrayList("selectedTicketItem");
                selectedTickets = savedTickets;
                if (savedTickets != null) {
                    actionMode.setTitle(String.valueOf(savedTickets.size()));
                    actionMode.invalidate();
                }
            }
            // IM is rebuilt from its session. Any other module's fragment is re-attached under its
            // saved tag, and a tickets host becomes the controller again.
            if (currentModule.equalsIgnoreCase(ModuleItem.IM.name())) {
                showIm();
            } else {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
                if (fragment != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                    transaction.replace(R.id.list_frame_container, fragment, currentFragmentTag).commitAllowingStateLoss();
                    if (fragment instanceof TicketsHostFragment) {
                        ticketListController = (TicketsHostFragment) fragment;
                    }
                    supportInvalidateOptionsMenu();
                }
                // A sort sheet restored by the fragment manager is given this activity again as
                // its listener.
                Fragment sortFragment = getSupportFragmentManager().findFragmentByTag("SORT_OPTIONS_MENU");
                if (sortFragment instanceof SortBottomSheet) {
                    ((SortBottomSheet) sortFragment).setSortCommunicator(this);
                }
            }
        } else {
            // A fresh start marks a notification launch, except for CNS notifications, loads the
            // portal and shows a push prompt when no department field download is running.
            if ((fromNotification = intent.getBooleanExtra("isFromNotification", false))
                    && intent.getBooleanExtra("isCNSNotification", false)) {
                fromNotification = false;
            }
            isFromSignUp = intent.getBooleanExtra("isFromSignUp", false);
            loadPortalDetails();
            if (!PreferenceManager.getDefaultSharedPreferences(AppConstants.appContext)
                    .getBoolean("isDepartmentFieldDownload", false) && !AppConstants.isDepartmentDownloadRunning) {
                showPushNotificationAlert();
            }
        }
        // Starts the department query that onQueryComplete handles as token 6, with only enabled
        // rows.
        if (AppUtils.isPrefEnabled("downloadPrefrence")) {
            AppUtils.setAppString("LAST_REFRESHED", DateTimeUtil.getCurrentTime());
            new ZohoSupportAsyncQueryHandler(getContentResolver(), this)
                    .startQuery(6, SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI, null,
                    "IS_USER_ENABLED = 1 AND IS_ENABLED = 1", null, "PORTALID, DEPARTMENTID");
        }
        // A fresh start opens the stored module. A recreated one keeps its restored fragments and
        // only resets the icon and title, unless the notification panel is open.
        if (SessionHelper.getInstance().isLoggedIn()) {
            if (bundle == null) {
                onModuleSelected(currentModule, currentModuleId, currentModuleDisplayName, currentModuleApiName);
                checkMultipleDepartments();
            } else if (getSupportFragmentManager().findFragmentByTag("notification_fragment") == null) {
                animateToHamburger();
                setToolbarTitle(currentModuleDisplayName);
            }
        }
        // Written back even on restore, so the session matches the portal the screen shows.
        SessionPrefs.INSTANCE.setCurrentPortal(this.portalId, portalName);
        OrgPermissionCache.requestOrgPermissions(this.portalId, null);
        // Removed again in onDestroy.
        AccessibilityUtils.addTouchExplorationListener(this, touchExplorationListener);
        loadPortal();
        syncDepartmentsIfNeeded();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the items each module needs are made visible below.
        getMenuInflater().inflate(R.menu.options_menu, menu);
        MenuItem sortItem = menu.findItem(R.id.sort);
        MenuItem filterSortItem = menu.findItem(R.id.filter_sort);
        MenuItem searchItem = menu.findItem(R.id.search);
        MenuItem notificationItem = menu.findItem(R.id.notification);
        MenuItem refreshItem = menu.findItem(R.id.refresh);
        MenuItem languageItem = multilingualItem = menu.findItem(R.id.multilingual);
        MenuItem kbSearchItem = menu.findItem(R.id.kb_search);
        String module = this.currentModule;
        // Accounts, Contacts and IM make no items visible here.
        switch (module) {
            case "Accounts":
            case "Contacts":
            case "IM":
                break;
            case "extension":
                showMenuItems(notificationItem, refreshItem);
                break;
            case "Activities":
                showMenuItems(notificationItem, filterSortItem);
                break;
            case "customModule":
                showMenuItems(notificationItem, sortItem);
                break;
            // Tickets show search and notifications. Filter and sort show only in the classic and
            // table layouts.
            case "Tickets":
                {
                    showMenuItems(searchItem, notificationItem);
                    WorkModes mode = this.workMode;
                    WorkModes classicView = WorkModes.CLASSIC_VIEW;
                    filterSortItem.setVisible(mode == classicView || mode == WorkModes.TABLE_VIEW);
                    refreshItem.setTitle(getString(R.string.talkback_refresh_list,
                            toolbar.getTitle().toString().toLowerCase()));
                    // The refresh item's title includes the list title, such as "refresh my open
                    // requests", and it appears only for screen-reader users in the classic
                    // layout.
                    refreshItem.setVisible(AccessibilityUtils.isTouchExplorationEnabled(getApplicationContext())
                            && this.workMode == classicView);
                    break;
                }
            // The articles fragment decides the state of the filter, language and search items.
            case "Knowledge Base":
                {
                    showMenuItems(filterSortItem, kbSearchItem);
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("ArticlesListFragment");
                    if (fragment != null && fragment instanceof ArticlesListFragment) {
                        ((ArticlesListFragment) fragment).setupMenuItems(filterSortItem, languageItem, kbSearchItem);
                    }
                    break;
                }
            default:
                showMenuItems(notificationItem);
                break;
        }
        // Returns false, so onOptionsItemSelected also receives the click.
        menu.findItem(R.id.refresh).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Fragment fragment = CustomViewActivity.this.getSupportFragmentManager().findFragmentByTag("marketplace");
                if (fragment != null && fragment instanceof ExtensionsFragment) {
                    ((ExtensionsFragment) fragment).refreshWidget();
                }
                return false;
            }
        });
        CustomViewActivity activity = this;
        // The notification, search and filter views are action views, so their taps go to their
        // own click listeners rather than onOptionsItemSelected.
        menu.findItem(R.id.multilingual).setOnMenuItemClickListener(item -> activity.onMultilingualClicked(item));
        if (notificationItem != null) {
            View actionView = notificationItem.getActionView();
            if (actionView != null) {
                actionView.setOnClickListener(view -> activity.onNotificationIconClicked(view));
            }
            setupNotificationBadge(actionView);
        }
        // searchItem is used without a null check, so the menu resource must contain the search
        // item.
        View actionView = searchItem.getActionView();
        searchActionView = actionView;
        if (actionView != null) {
            actionView.setOnClickListener(view -> activity.onSearchIconClicked(view));
        }
        View filterView = filterSortItem.getActionView();
        filterActionView = filterView;
        if (filterView != null) {
            filterView.setOnClickListener(view -> activity.onFilterIconClicked(view));
        }
        // The filter icon is updated on every rebuild because filters can change while the menu is
        // hidden.
        updateFilterIcon();
        if (AccessibilityUtils.isTouchExplorationEnabled(getApplicationContext())) {
            clearMenuTooltips();
        } else {
            setMenuTooltips();
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Removes the listener that onCreate added.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ticketListController = null;
        AccessibilityUtils.removeTouchExplorationListener(this, touchExplorationListener);
    }

    /**
     * Refresh reloads an extension widget, or else the current fragment's "ListFragment" child
     * when it can refresh. Home acts as back when the icon is a full arrow (progress 1.0) and
     * otherwise toggles the drawer. The sort item opens the sort sheet through onClear.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            if (currentModule.equalsIgnoreCase("extension")) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("marketplace");
                if (fragment instanceof ExtensionsFragment) {
                    ((ExtensionsFragment) fragment).refreshWidget();
                }
            } else {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
                Fragment listFragment;
                if (fragment != null) {
                    listFragment = fragment.getChildFragmentManager().findFragmentByTag("ListFragment");
                } else {
                    listFragment = null;
                }
                if (listFragment instanceof RefreshableList) {
                    ((RefreshableList) listFragment).refresh();
                }
            }
        } else {
            if (item.getItemId() == android.R.id.home) {
                if (drawerToggle.getDrawerArrowDrawable().getProgress() == 1.0F) {
                    onBackPressed();
                } else {
                    drawerToggle.onOptionsItemSelected(item);
                }
                return true;
            }
            if (item.getItemId() == R.id.sort) {
                onClear();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * and that exception is ignored here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isActivityResumed = false;
        try {
            BroadcastReceiver receiver = this.notificationReceiver;
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (IllegalArgumentException e) {}
    }

    /**
     * Syncs the toggle's icon with the drawer state restored during onCreate.
     */
    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        drawerToggle.syncState();
    }

    /**
     * Updates the badge every time the menu is prepared, so invalidating the menu also refreshes
     * the count.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.notification);
        if (item != null) {
            setupNotificationBadge(item.getActionView());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRecordBasedNavigation(ZDWidgetData data) {
        MarketplaceNavigator.INSTANCE.openWidget(portalId, departmentId, null, data, this);
    }

    /**
     * The badge is refreshed before the receiver is registered, so a count stored while paused is
     * shown at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActivityResumed = true;
        AppUtils.showStartupDialogs(this, getSupportFragmentManager());
        updateNotificationBadge();
        // Context.RECEIVER_NOT_EXPORTED exists from API 33. It keeps the receiver
        // from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notificationReceiver, new IntentFilter("com.zoho.support"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationReceiver, new IntentFilter("com.zoho.support"));
        }
        // An open action mode keeps its drawer lock; otherwise the lock goes back to the layout's
        // default.
        if (actionMode == null) {
            setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
        }
        if (optionsMenuRefreshNeeded) {
            invalidateOptionsMenu();
            optionsMenuRefreshNeeded = false;
        }
        loadWhatsAppStatus(portalId);
    }

    /**
     * A pop left over from after onSaveInstanceState runs before the fragments resume, so they
     * resume with the popped stack. The plain pop wins if both flags were set, and both are
     * cleared.
     */
    @Override
    protected void onResumeFragments() {
        canCommitFragments = true;
        if (pendingPopBack) {
            getSupportFragmentManager().popBackStack();
        } else if (pendingPopBackImmediate) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        pendingPopBack = false;
        pendingPopBackImmediate = false;
        super.onResumeFragments();
    }

    @Override
    public void onRouteTo(ZDWidgetData data) {
        MarketplaceNavigator.INSTANCE.handleWidgetAction(portalId, departmentId, null, getIntent(), createActiveTimeIntent(), data, this);
    }

    /**
     * canCommitFragments is turned off after the keys are written, and stays off until
     * onResumeFragments.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("portalid", portalId);
        bundle.putString("portalName", portalName);
        bundle.putString("departmentid", departmentId);
        bundle.putString("departmentName", departmentName);
        bundle.putBoolean("onimagechangevalue", onImageChangeValue);
        bundle.putBoolean("ActionMode", actionMode != null);
        bundle.putString("workMode", workMode.name());
        bundle.putParcelableArrayList("selectedTicketItem", selectedTickets);
        bundle.putString("currentFragment", currentFragmentTag);
        bundle.putString("currentNavigationDesc", navigationDescription);
        bundle.putBoolean("isOnListPage", isOnListPage);
        bundle.putBoolean("isIMChannelsEmpty", canSendWhatsApp);
        canCommitFragments = false;
    }

    /**
     * While an overlay is open the screen reader skips the whole list.
     */
    /** The ticket search panel reports its closing (TicketSearchFragment.onDestroyView). */
    public void setSearchClosed(boolean closed) {
        isSearchPanelOpen = !closed;
    }

    /**
     * NO_HIDE_DESCENDANTS hides the whole list subtree from screen readers, not just the
     * container.
     */
    public void setListAccessibility(boolean enabled) {
        int listFrameContainer = R.id.list_frame_container;
        int importance = enabled ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
        findViewById(listFrameContainer).setImportantForAccessibility(importance);
    }

    /**
     * Only animates when there is a back-stack entry to pop at the end of the animation.
     */
    public void closeNotifications() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            closeNotificationsWithAnimation();
        }
    }

    /**
     * Theme 1 (dark) maps to MODE_NIGHT_YES (2). Theme 2 (automatic) maps to
     * MODE_NIGHT_FOLLOW_SYSTEM (-1) on API 28+ and MODE_NIGHT_AUTO_BATTERY (3) below. Any other
     * value maps to MODE_NIGHT_NO (1). Both per-agent preferences are written before the mode is
     * applied.
     */
    @Override
    public void onThemeSelected(int theme) {
        int nightMode = 1;
        AppUtils.putUserBoolean("autoDark", theme == 2, userId);
        AppUtils.putUserBoolean("darkMode", theme == 1, userId);
        if (theme == 1) {
            nightMode = 2;
        } else if (theme == 2) {
            nightMode = isAutoDarkSupported() ? -1 : 3;
        }
        AppCompatDelegate.setDefaultNightMode(nightMode);
        dismissDarkOnboarding();
    }

    /**
     * Main content is hidden from accessibility until onFeedCommentsClosed or back restores it.
     */
    @Override
    public void openStatusDetails(Bundle bundle) {
        setMainContentAccessibility(false);
        FeedDetailsFragment commentsFragment = FeedDetailsFragment.newInstance(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.containerFragment, commentsFragment, "feeds_comments")
                .addToBackStack("feeds_comments").commit();
    }

    public void setMainContentAccessibility(boolean enabled) {
        int relativeLayout = R.id.relativeLayout;
        int importance = enabled ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
        findViewById(relativeLayout).setImportantForAccessibility(importance);
    }

    /**
     * The drawer stays locked closed and the icon becomes a back arrow; onCustomerDetailsClosed
     * undoes both.
     */
    @Override
    public void onListReady() {
        setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        showBackArrow();
    }

    /**
     * The menu is rebuilt because the ticket items depend on the layout.
     */
    @Override
    public void onWorkModeChanged(WorkModes workMode) {
        this.workMode = workMode;
        supportInvalidateOptionsMenu();
    }

    /**
     * Which 10 starts bulk action 32, which performBulkAction swaps for 64 in the spam view. Which
     * 11 and 13 go to the open details fragment with the bundle. Other values do nothing.
     */
    @Override
    public void onOptionSelected(int which, Bundle bundle) {
        if (which != 10) {
            if (which == 11 || which == 13) {
                TicketDetailsFragment2 detailsFragment = (TicketDetailsFragment2) getSupportFragmentManager()
                        .findFragmentByTag("TicketDetailsPagerFragment_Tag");
                if (detailsFragment != null) {
                    detailsFragment.onActionResult(which, bundle);
                }
            }
            return;
        }
        performBulkAction(32, bundle);
    }

    /**
     * The knowledge base uses its own rule, other modules ask FilterStore for any stored filter,
     * and an unknown module reports none.
     */
    public boolean hasAppliedFilter() {
        Module module = getCurrentModuleType();
        if (module != null) {
            if (module == Module.KNOWLEDGE_BASE) {
                return hasKnowledgeBaseFilter(module);
            }
            return FilterStore.INSTANCE.hasAny(portalId, departmentId, module.name());
        }
        return false;
    }

    /**
     * The arrow drawable's progress runs from 0 to 1 in 300 ms. With animate false only the
     * content description changes.
     */
    public void animateToBackArrow(boolean animate) {
        if (drawerToggle != null && animate) {
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.addUpdateListener(
                    animation -> drawerToggle.getDrawerArrowDrawable().setProgress((Float) animation.getAnimatedValue()));
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(300L);
            animator.start();
        }
        if (toolbar != null) {
            String description = navigationDescription = getString(R.string.accessibility_content_nav_back_arrow);
            toolbar.setNavigationContentDescription(description);
        }
    }

    public void setSpeedDialListener(SpeedDialActionListener listener) {
        this.speedDialListener = listener;
    }

    /**
     * Opens the saved filters list for the current module for request 102, whose result applies or
     * clears a filter.
     */
    @Override
    public void onRefresh() {
        Module module = getCurrentModuleType();
        if (module == null) {
            return;
        }
        switch (module) {
            case TICKETS:
                Analytics.track(2136);
                break;
            case CALLS:
                Analytics.track(2176);
                break;
            case EVENTS:
                Analytics.track(2167);
                break;
            case TASKS:
                Analytics.track(2164);
                break;
            default:
                break;
        }
        Intent intent = new Intent(this, FiltersListActivity.class);
        intent.putExtra("orgId", portalId);
        intent.putExtra("departmentid", departmentId);
        intent.putExtra("module", module.name());
        startActivityForResult(intent, 102);
    }

    public ActionMode getCurrentActionMode() {
        return actionMode;
    }

    @Override
    public ActionMode getActionMode() {
        return actionMode;
    }

    @Override
    public void exitSelectionMode() {
        finishActionMode();
    }

    @Override
    public void clearSelection() {
        exitSelectionMode();
    }

    /**
     * Toggles the item in selectedTickets. An empty selection ends the mode; otherwise the title
     * shows the count. Needs an open action mode.
     */
    @Override
    public void selectTicketAt(int position, TicketDetails item) {
        TicketUiUtils.toggleSelection(selectedTickets, item);
        if (selectedTickets.size() == 0) {
            finishActionMode();
            return;
        }
        actionMode.setTitle(String.valueOf(selectedTickets.size()));
        actionMode.invalidate();
    }

    public void onListLoaded() {}

    public void setRefreshPending(boolean skip) {
        skipRefresh = skip;
    }

    /**
     * Matches the "Spam Cases" view name in any letter case.
     */
    public boolean isSpamCasesView() {
        TicketsCallbacks controller = this.ticketListController;
        return controller != null && controller.getSelectedModuleView() != null
                && this.ticketListController.getSelectedModuleView().getName().equalsIgnoreCase("Spam Cases");
    }

    /** The speed dial draws its icons from bitmaps: the tinted drawable at its own size. */
    private static Bitmap toBitmap(Drawable drawable) {
        return DrawableKt.toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), null);
    }

    /**
     * Waits for the org permissions asynchronously. Event and call entries need a non-free edition
     * as well as permission, while the task entry needs only permission. With no permissions or no
     * entries the main button is hidden. Otherwise the old views are removed first so repeated
     * calls do not add entries twice, and the main button's icon is tinted white.
     */
    public void setupActivitySpeedDial() {
        if (!UiUtils.INSTANCE.isSpeedDialDisabled()) {
            OrgPermissionCache.getOrgPermissions(portalId, new AbstractProgressCallback() {
                @Override
                public void onResult(Object result) {
                    onPermissionsLoaded((OrgLevelPreferences) result);
                }

                public void onPermissionsLoaded(OrgLevelPreferences result) {
                    AccessContext permissions = result.permissions();
                    boolean restrictedEdition = PortalEditions.INSTANCE
                            .isFreeEdition(SessionPrefs.INSTANCE.getCurrentPortalId().toString());
                    if (permissions != null) {
                        List items = new ArrayList<>();
                        if (!restrictedEdition && permissions.hasPermission("events", 2)) {
                            items.add(new SpeedDialFling.SpeedDialItem(2,
                                    toBitmap(ImageUtility.INSTANCE.tintDrawable(ContextCompat.getDrawable(CustomViewActivity.this,
                                    R.drawable.ic_event_in_list),
                                    ContextCompat.getColor(CustomViewActivity.this, R.color.speed_fling_icon_color))),
                                    ContextCompat.getColor(CustomViewActivity.this, R.color.speed_dial_menu_bg),
                                    "   " + CustomViewActivity.this.getString(R.string.common_event) + "   ", false));
                        }
                        if (permissions.hasPermission("tasks", 2)) {
                            items.add(new SpeedDialFling.SpeedDialItem(1,
                                    toBitmap(ImageUtility.INSTANCE.tintDrawable(ContextCompat.getDrawable(CustomViewActivity.this,
                                    R.drawable.ic_task_in_list),
                                    ContextCompat.getColor(CustomViewActivity.this, R.color.speed_fling_icon_color))),
                                    ContextCompat.getColor(CustomViewActivity.this, R.color.speed_dial_menu_bg),
                                    "   " + CustomViewActivity.this.getString(R.string.common_task) + "   ", false));
                        }
                        if (!restrictedEdition && permissions.hasPermission("calls", 2)) {
                            items.add(new SpeedDialFling.SpeedDialItem(3,
                                    toBitmap(ImageUtility.INSTANCE.tintDrawable(ContextCompat.getDrawable(CustomViewActivity.this,
                                    R.drawable.ic_add_call),
                                    ContextCompat.getColor(CustomViewActivity.this, R.color.speed_fling_icon_color))),
                                    ContextCompat.getColor(CustomViewActivity.this, R.color.speed_dial_menu_bg),
                                    "   " + CustomViewActivity.this.getString(R.string.common_call) + "   ", false));
                        }
                        if (items.isEmpty()) {
                            speedDialFling.hideMainFab();
                            mainFab = null;
                            return;
                        }
                        speedDialFling.removeAllViews();
                        speedDialFling.setVisibility(View.VISIBLE);
                        speedDialFling.setHorizontalMenu(true);
                        speedDialFling.setFabPosition(ViewUtils.fabPosition);
                        speedDialFling.setItems(items);
                        speedDialFling.setListener(CustomViewActivity.this).show();
                        mainFab = speedDialFling.getMainFab();
                        mainFab.getFab().setSupportImageTintList(ColorStateList.valueOf(
                                ContextCompat.getColor(mainFab.getFab().getContext(), R.color.white)));
                        return;
                    }
                    speedDialFling.hideMainFab();
                    mainFab = null;
                }
            });
        }
    }

    /**
     * Drops a deferred drawer switch and syncs the drawer icon with the drawer's state.
     */
    public void resetModuleSwitch() {
        pendingModuleSwitch = false;
        refreshDrawer();
    }

    /** Brings the drawer indicator back in step with the drawer. */
    private void refreshDrawer() {
        drawerToggle.syncState();
    }

    /**
     * Opens the sort sheet for the current list's module with its stored option. Custom modules
     * use a key starting with "cm_": "cm_orders" stays as it is, "All cm_orders" becomes
     * "cm_orders", and "Orders" becomes "cm_Orders". Nothing opens when the list has no config.
     */
    @Override
    public void onClear() {
        ModuleView config = getCurrentListConfig();
        if (config != null) {
            switch (config.getModule()) {
                case TICKETS:
                    Analytics.track(2134);
                    break;
                case ACTIVITY:
                    Analytics.track(2177);
                    break;
                case CALLS:
                    Analytics.track(2168);
                    break;
                case EVENTS:
                    Analytics.track(2165);
                    break;
                case TASKS:
                    Analytics.track(2162);
                    break;
                case CUSTOM_MODULE:
                    Analytics.track(2179);
                    break;
                default:
                    break;
            }
            String moduleKey;
            if (config.getModule() == Module.CUSTOM_MODULE) {
                moduleKey = config.getName();
                if (!moduleKey.startsWith("cm_")) {
                    if (moduleKey.contains("cm_")) {
                        moduleKey = moduleKey.substring(moduleKey.indexOf("cm_"));
                    } else {
                        moduleKey = "cm_" + moduleKey;
                    }
                }
            } else {
                moduleKey = config.getModule().name();
            }
            SortOptions option = SortOptionsStore.INSTANCE.loadSortOptions(String.valueOf(config.getOrgId()),
                    String.valueOf(config.getDepartmentId()), String.valueOf(config.getViewId()), config.getModule(),
                    moduleKey);
            // Ticket ID sorting is shown as created time in the sort sheet
            SortOptions sheetOption = config.getModule() == Module.TICKETS
                    && option.getSortValue().getSortBy() == SortBy.TICKET_ID
                    ? new SortOptions(option.getOrgId(), option.getDepartmentId(), option.getViewId(), option.getModule(),
                    option.getModuleName(), new SortValue(SortBy.CREATED_TIME, option.getSortValue().getSortOrder()))
                    : option;
            SortBottomSheet.newInstance(getSortOptions(config.getModule()), sheetOption, this)
                    .show(getSupportFragmentManager(), "SORT_OPTIONS_MENU");
        }
    }

    /**
     * Returns the flag set by setRefreshPending.
     */
    public boolean isRefreshPending() {
        return skipRefresh;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Like showTicketActionsSheet, but from the queue view, with the view's name and ticket count.
     */
    @Override
    public void showTicketBottomSheet(TicketIds source, int position, TicketsListItemDimension filter, TicketDetails item, String viewId,
            String viewName, int count, ArrayList tickets) {
        isOnListPage = false;
        setListAccessibility(false);
        TicketDetailsFragment2 fragment = TicketDetailsFragment2.newQueueInstance(source, position, filter,
                item, viewId, viewName, count, tickets);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment, "TicketDetailsPagerFragment_Tag")
                .addToBackStack("TicketDetailsPagerFragment_Tag").commitAllowingStateLoss();
    }

    /**
     * 0 and 8 are View.VISIBLE and View.GONE.
     */
    public void setForegroundDarkVisible(boolean visible) {
        findViewById(R.id.foreground_dark).setVisibility(visible ? 0 : 8);
    }

    /**
     * Only the classic list under the "Requests" tag can answer; if that tag is missing the result
     * is null.
     */
    @Override
    public TicketDetails getTicketItemAt(int position) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Requests");
        if (fragment != null) {
            return ((TicketsListFragment) fragment).findTicketAtPosition(position);
        }
        return null;
    }

    /**
     * The marketplace widget callbacks below have no effect on this screen: form data is not
     * supported and events are ignored.
     */
    @Override
    public ZDExtensionResult getFormData(String key) {
        return null;
    }

    @Override
    public void onAction(ZDMarketPlace.ACTIONS actions, ArrayList list) {}

    @Override
    public void onHookEventResult(ZDWidgetData data) {}

    @Override
    public void onInsert(ZDWidgetData data) {}

    @Override
    public ZDExtensionResult setFormData(String key, com.google.gson.JsonObject value) {
        return null;
    }

    @Override
    public void showLoader(boolean show) {}

    /**
     * Receives the department list re-synced from the server after a database upgrade. The use
     * case stores the fresh list itself, so the screen has nothing more to do.
     */
    static class DepartmentsSyncCallback implements app.provider.BackgroundTask.TaskCallback<DeptListUseCase.ListResponse> {
        DepartmentsSyncCallback(CustomViewActivity activity) {
        }

        @Override
        public void onSuccess(DeptListUseCase.ListResponse value) {
        }

        @Override
        public void onError(app.base.ErrorResult error) {
        }

        @Override
        public void onProgress(int percentage) {
        }
    }

    /**
     * Besides the drawer indicator, it shifts the content while the drawer slides and carries out
     * the deferred module switch when the drawer closes.
     */
    class DrawerToggle extends ActionBarDrawerToggle {
        public DrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDescription, int closeDescription) {
            super(activity, drawerLayout, openDescription, closeDescription);
        }

        /**
         * Clears the accounts banner flag each time the drawer opens and ignores any failure.
         */
        @Override
        public void onDrawerOpened(View view) {
            try {
                AppUtils.clearFlag("isAccountsNewBannerNeedToShow");
            } catch (Exception e) {}
        }

        /**
         * Resets the content shift, tells the drawer fragment, and applies a module chosen while
         * the drawer was open, re-read from storage, before clearing the flag.
         */
        @Override
        public void onDrawerClosed(View view) {
            rootLayout.setTranslationX(0.0F);
            Fragment fragment = CustomViewActivity.this.getSupportFragmentManager()
                    .findFragmentByTag("NavigationDrawerFragment");
            if (fragment instanceof NavigationDrawerFragment) {
                ((NavigationDrawerFragment) fragment).onDrawerClosed();
            }
            if (CustomViewActivity.this.pendingModuleSwitch) {
                restoreCurrentModule();
                openModule(currentModule, currentModuleId, currentModuleDisplayName, currentModuleApiName);
                CustomViewActivity.this.pendingModuleSwitch = false;
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            super.onDrawerStateChanged(newState);
        }

        /**
         * Moves the content up to 15% of its width, to the left in RTL layouts. Example: 1080 px
         * wide at offset 0.5 moves 1080 × 0.15 × 0.5 = 81 px.
         */
        @Override
        public void onDrawerSlide(View view, float slideOffset) {
            float direction = CustomViewActivity.this.getResources().getBoolean(R.bool.isRTL) ? -1.0F : 1.0F;
            rootLayout.setTranslationX(rootLayout.getMeasuredWidth() * 0.15F * slideOffset * direction);
        }
    }

    /**
     * doInBackground runs off the main thread and onPostExecute on it, so the network fetch never
     * blocks the UI and the badge is updated on the main thread.
     */
    class NotificationSyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            NotificationApi.fetchUnreadCount();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            updateNotificationBadge();
        }
    }
}
