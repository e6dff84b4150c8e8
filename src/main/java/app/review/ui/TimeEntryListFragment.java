/*
 * Shows time entries grouped under day headers, with a toolbar spinner for a billing filter, a
 * popup for the owning record type, running totals, and add, edit and delete actions. A presenter
 * must be attached through attachPresenter or setPresenter before onCreateView runs; its filter
 * holds the flags, owner name and org id that loads, form launches and the summary all read. User
 * actions change that filter and then ask the presenter to reload or refresh, while showItems,
 * showEmpty, showError and setRefreshing are the view-side methods that fill, clear or animate the
 * list. Deletes are confirmed in a child dialog, removed from the adapter at once and then passed
 * to the presenter; forms open for a result, and a successful result reloads the list and rebinds
 * any open detail sheet.
 */
package app.review.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.AppBarLayout;

import app.callbacks2.AbstractProgressCallback;
import app.databinding.TimeTrackingBaseBinding;
import app.base.ErrorResult;
import app.fields.FieldUtils;
import listadapter.TimeEntryListAdapter;
import listpresenter.TimeEntryListPresenter;
import app.provider.FilterablePresenter;
import app.provider.ListView2;
import app.provider.Presenter;
import network.NetworkUtils;
import organization.PortalCache;
import app.prefs.SessionPrefs;
import timeentry.domain.TimeEntryTotal;
import analytics.Analytics;
import widgets.SwipeRefreshUtils;

import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.component.CustomPopupMenu;
import com.zoho.support.component.SectionHeaderDecoration;
import com.zoho.support.timeentry.domain.models.TimeEntry;
import com.zoho.support.timeentry.view.TimeEntryFormActivity;
import com.zoho.support.timeentry.view.TimeEntryListActivity;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AccessibilityUtils;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.LocalizationUtilsKt;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.ViewAnimationKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimeEntryListFragment extends ToolbarFragment
    implements TimeEntryListAdapter.TimeEntriesListener, ActionDialogFragment.DialogActionListener,
    ListView2 {

  TimeTrackingBaseBinding binding;

  TimeEntryListPresenter presenter;

  TimeEntryListAdapter adapter;

  PortalCache moduleFilter;

  /**
   * Totals last handed to the fragment; showEmpty redraws the summary from this value, so a null
   * here shows zero hours and zero cost.
   */
  public TimeEntryTotal summary;
  View rootView;
  /**
   * Request code shared by the delete confirmation dialog and onPositiveClick, which ignores any
   * other code.
   */
  private int deleteRequestCode = 1;
  /**
   * Entry awaiting delete confirmation; it is saved in the instance state so a recreated fragment
   * still knows which row the dialog refers to.
   */
  private TimeEntry selectedTimeEntry;

  MenuItem refreshMenuItem;

  boolean isReadOnly;
  /**
   * Any non-null value hides the add button in onCreateView, just as isReadOnly does.
   */
  String lockedTime = null;


  // Selected filter key, e.g. "allTimeEntries"
  String selectedFilterKey = "allTimeEntries";

  private ImageView syncIndicator;

  /**
   * Shows the accessibility refresh item only while touch exploration is on, because
   * swipe-to-refresh is awkward to perform in that mode.
   */
  private AccessibilityManager.TouchExplorationStateChangeListener touchExplorationListener =
      enabled -> setRefreshMenuVisible(enabled);

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    Bundle args = getArguments();
    if (args != null) {
      isReadOnly = args.getBoolean("isReadOnly", false);
      lockedTime = args.getString("lockedTime");
    }

    // Registered against the context here and removed in onDestroy; both calls must stay paired or
    // the listener outlives the fragment.
    AccessibilityUtils.addTouchExplorationListener(requireContext(), touchExplorationListener);
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState
  ) {
    binding = DataBindingUtil.inflate(inflater, R.layout.time_entry_fragment, container, false);
    rootView = binding.getRoot();

    Toolbar toolbar = binding.toolbar.findViewById(R.id.common_toolbar);
    setupToolbar(toolbar,
        getString(R.string.time_entries),
        R.drawable.ic_menu_back_arrow,
        R.string.accessibility_content_nav_back_arrow,
        R.menu.attachments_browser_menu
    );

    // Scroll and enter-always flags together make the toolbar hide on scroll down and come back on
    // any scroll up.
    setToolbarScrollFlags(toolbar,
        AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
            AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);

    // Hide search and view-type icons
    toolbar.getMenu().findItem(R.id.action_search).setVisible(false);
    toolbar.getMenu().findItem(R.id.view_type).setVisible(false);

    refreshMenuItem = toolbar.getMenu().findItem(R.id.refresh_accessibility_list);
    // The item may be missing from the inflated menu, so every use of refreshMenuItem checks for
    // null first.
    if (getContext() != null && refreshMenuItem != null) {
      refreshMenuItem.setVisible(AccessibilityUtils.isAccessibilityEnabled(
          getContext().getApplicationContext()));
      refreshMenuItem.setTitle(
          getString(R.string.talkback_refresh_list, toolbar.getTitle().toString()));
      refreshMenuItem.setOnMenuItemClickListener(this::onRefreshMenuClicked);
    }

    SwipeRefreshUtils.configure(binding.getRoot().findViewById(R.id.swipe_to_refresh_tt));

    // Setup the billing spinner
    MenuItem filterItem = toolbar.getMenu().findItem(R.id.filter);
    setupFilterSpinner(filterItem);

    syncIndicator = toolbar.findViewById(R.id.sync_indicator);

    binding.swipeToRefreshTt.setProgressBackgroundColorSchemeResource(
        R.color.swipe_refresh_background);
    // The bound method reference reads presenter right now, so presenter must already be attached;
    // a null presenter throws here instead of on the first swipe.
    binding.swipeToRefreshTt.setOnRefreshListener(presenter::refresh);
    binding.swipeToRefreshTt.setColorSchemeResources(AppUtils.getDefaultColorPalette());

    if (isReadOnly || lockedTime != null) {
      binding.ttFab.hide();
    }

    // Setup filter menu click
    binding.viewInfoHeader.setOnClickListener(view -> {
      ArrayList<CustomPopupMenu.CustomPopUpMenuItem> filterItems = new ArrayList<>();
      filterItems.add(
          new CustomPopupMenu.CustomPopUpMenuItem("allTimeEntries", 0, getString(R.string.common_all)));
      filterItems.add(new CustomPopupMenu.CustomPopUpMenuItem("ticketTimeEntry", 0,
          getString(R.string.title_tickets)));
      filterItems.add(new CustomPopupMenu.CustomPopUpMenuItem("taskTimeEntry", 0,
          getString(R.string.common_all_tasks)));
      filterItems.add(new CustomPopupMenu.CustomPopUpMenuItem("eventTimeEntry", 0,
          getString(R.string.common_all_events)));
      filterItems.add(
          new CustomPopupMenu.CustomPopUpMenuItem("callTimeEntry", 0, getString(R.string.common_calls)));

      // The second argument marks the current choice as selected; the callback stores the new key,
      // maps it to the owner name the presenter filters on, and reloads. An unknown key clears
      // nothing and just shows the raw key as the header text.
      CustomPopupMenu popupMenu = new CustomPopupMenu(
          view.getContext(), filterItems, createFilterItem(selectedFilterKey),
          filterKey -> {
            selectedFilterKey = filterKey;
            switch (filterKey) {
              case "allTimeEntries":
                binding.currentViewName.setText(getString(R.string.common_all));
                presenter.getFilter().setOwnerName(null);
                break;
              case "ticketTimeEntry":
                binding.currentViewName.setText(getString(R.string.title_tickets));
                presenter.getFilter().setOwnerName("tickets");
                break;
              case "eventTimeEntry":
                binding.currentViewName.setText(getString(R.string.common_all_events));
                presenter.getFilter().setOwnerName("events");
                break;
              case "taskTimeEntry":
                binding.currentViewName.setText(getString(R.string.common_all_tasks));
                presenter.getFilter().setOwnerName("tasks");
                break;
              case "callTimeEntry":
                binding.currentViewName.setText(getString(R.string.common_calls));
                presenter.getFilter().setOwnerName("calls");
                break;
              default:
                binding.currentViewName.setText(filterKey);
            }
            presenter.loadTimeEntries(true, true);

            return null;
          },
          () -> null
      );

      // The popup sits a fixed 16dp from the start edge and 8dp below the header; for example, a
      // header at window y 200 and 48px tall, on a density of 2, gives y = 200 + 48 + 16 = 264.
      int[] loc = new int[2];
      view.getLocationInWindow(loc);
      int x = AppUtils.dpToPx(16f);
      int y = loc[1] + view.getHeight() + AppUtils.dpToPx(8f);
      popupMenu.showAt(view, x, y, Gravity.TOP | Gravity.START);
    });

    fetchModuleFilter();

    // The permission lookup answers asynchronously, so the add button can vanish after the view is
    // shown; a null result or missing profile permissions leaves it visible.
    OrgPermissionCache.getOrgPermissions(String.valueOf(presenter.getFilter().getOrgId()),
        new AbstractProgressCallback() {
          @Override
          public void onResult(Object result) {
            OrgLevelPreferences orgLevelPrefs = (OrgLevelPreferences) result;
            // Hide the add button when the profile lacks the permission
            if (orgLevelPrefs != null && orgLevelPrefs.getProfilePermissions() != null) {
              if (!orgLevelPrefs.getProfilePermissions().hasPermission(2)) {
                binding.ttFab.hide();
              }
            }
          }
        });
    binding.ttFab.setOnClickListener(this::openNewTimeEntryForm);

    // A locked presenter hides the add button as well, so any of read-only, lockedTime, a missing
    // permission or a lock hides it and nothing here shows it again.
    if (presenter != null && presenter.isLocked()) {
      binding.ttFab.hide();
    }

    adapter = new TimeEntryListAdapter(binding.ttListView, new LinearLayoutManager(getContext()),
        null, this);

    // Time Entry Header Support
    SectionHeaderDecoration decoration = new SectionHeaderDecoration(
        AppUtils.dpToPx(44f), true,
        new SectionHeaderDecoration.SectionCallback() {
          // Position 0 always starts a section when items exist, and positions outside the list
          // never do; otherwise a header is drawn only where the relative-day label differs from
          // the previous entry's, so two entries from the same day share one header.
          @Override
          public boolean isSectionStart(int position) {
            List<TimeEntry> items = adapter.getItems();
            if (items == null || items.isEmpty()) {
              return false;
            }
            else if (position == 0) {
              return true;
            }
            else if (position < 0 || position >= items.size()) {
              return false;
            }

            // Both timestamps must be parsed with the same pattern, or entries from the same day
            // could produce different labels and split a section.
            TimeEntry previousEntry = items.get(position - 1);
            TimeEntry currentEntry = items.get(position);
            String previousHeader = DateTimeUtil.formatRelativeDay(previousEntry.executedTime,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            String currentHeader = DateTimeUtil.formatRelativeDay(currentEntry.executedTime,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            return !AttachmentUtils.instance.areNullSafeEqual(previousHeader, currentHeader);
          }

          @Override
          public CharSequence getSectionTitle(int position) {
            List<TimeEntry> items = adapter.getItems();
            if (items == null || items.isEmpty() || position < 0 || position >= items.size()) {
              return "";
            }
            TimeEntry timeEntry = items.get(position);

            // Entries without an executed time get a fixed placeholder title instead of a parsed
            // date.
            if (TextUtils.isEmpty(timeEntry.executedTime)) {
              return getString(R.string.no_executed_time);
            }
            else {
              return DateTimeUtil.formatRelativeDay(timeEntry.executedTime,
                  "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            }
          }
        }, false);

    binding.ttListView.addItemDecoration(decoration);
    binding.emptyView.setPrimaryTextAppearance(
        com.zoho.flux.R.style.typography_android_heading_small);
    binding.emptyView.setPrimaryTextColor(
        ContextCompat.getColor(requireContext(), R.color.color_text_primary));

    return rootView;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // A first creation starts the presenter; after recreation only the list is reloaded from the
    // current filter.
    if (savedInstanceState == null) {
      presenter.start();
    }
    else {
      presenter.loadTimeEntries(false, true);
    }
  }

  @Override
  public void onDestroy() {
    AccessibilityUtils.removeTouchExplorationListener(requireContext(), touchExplorationListener);
    super.onDestroy();
  }

  private void setRefreshMenuVisible(boolean isEnabled) {
    if (refreshMenuItem != null) {
      refreshMenuItem.setVisible(isEnabled);
    }
  }

  /**
   * Returning false leaves the click unconsumed, so normal menu-item handling still runs after the
   * refresh.
   */
  private boolean onRefreshMenuClicked(MenuItem item) {
    presenter.refresh();
    return false;
  }

  private void openNewTimeEntryForm(View view) {
    Analytics.logEvent(547);

    // Request code 2 marks a new entry, and code 1 in onTimeEntryEdit marks an edit;
    // onActivityResult treats both the same way.
    Intent intent = new Intent(getContext(), TimeEntryFormActivity.class);
    intent.putExtra("orgId", presenter.getFilter().getOrgId());
    intent.putExtra("departmentId", presenter.getFilter().getCreatedTime());
    intent.putExtra("entityId", presenter.getFilter().getModifiedTime());
    intent.putExtra("accFrom", "TimeEntryListView");
    intent.putExtra("Billing", presenter.getFilter().getFlags());
    intent.putExtra("revealX", view.getX());
    intent.putExtra("revealY", view.getY());
    intent.putExtra("width", binding.swipeToRefreshTt.getWidth());
    intent.putExtra("height", binding.swipeToRefreshTt.getHeight());
    startActivityForResult(intent, 2);
    getActivity().overridePendingTransition(R.anim.activity_open_translate,
        R.anim.activity_close_scale);
  }

  @Override
  public void onAttachFragment(Fragment childFragment) {
    // Dialog fragments are recreated without their listener after a configuration change, so the
    // listener is attached again here or delete confirmations would never reach onPositiveClick.
    if (childFragment instanceof ActionDialogFragment) {
      ((ActionDialogFragment) childFragment).setListener(this);
    }

    super.onAttachFragment(childFragment);
  }

  private void showTimeEntryDetails(TimeEntry timeEntry, PortalCache filter) {
    if (getFragmentManager() == null) {
      return;
    }

    final String tag = "TimeEntryDetailsBottomSheetFragment";
    FragmentManager fragmentManager = getFragmentManager();
    Fragment alreadyExistingBottomSheetFragment = fragmentManager.findFragmentByTag(tag);

    // A sheet that already exists but is hidden is left untouched; a visible one only has its
    // argument replaced, and the sheet is created and shown only when none exists.
    if (alreadyExistingBottomSheetFragment instanceof TimeEntryDetailsSheet) {
      if (alreadyExistingBottomSheetFragment.isVisible()) {
        if (alreadyExistingBottomSheetFragment.getArguments() != null) {
          alreadyExistingBottomSheetFragment.getArguments()
              .putParcelable("timeEntry", timeEntry);
        }
      }
    }
    else {
      TimeEntryDetailsSheet mainFragment = TimeEntryDetailsSheet.newInstance(
          timeEntry, String.valueOf(presenter.getFilter().getOrgId()), isReadOnly, filter);
      // The target fragment lets the sheet send results back to this fragment.
      mainFragment.setTargetFragment(this, 0);
      mainFragment.show(getFragmentManager(), tag);
    }
  }

  // Converts billing filter value to spinner position
  private int billableFilterToPosition(int billing) {
    // The flag values 2, 4 and 8 map to spinner rows 0 to 2, and any other value falls to row 3;
    // callers remove bit 0x10 first so it cannot push a known value into the default row.
    switch (billing) {
      case 2:
        return 0;
      case 4:
        return 1;
      case 8:
        return 2;
      default:
        return 3;
    }
  }

  // Creates filter popup item
  private CustomPopupMenu.CustomPopUpMenuItem createFilterItem(String type) {
    switch (type) {
      case "allTimeEntries":
        return new CustomPopupMenu.CustomPopUpMenuItem(type, 0, getString(R.string.common_all));
      case "ticketTimeEntry":
        return new CustomPopupMenu.CustomPopUpMenuItem(type, 0, getString(R.string.title_tickets));
      case "eventTimeEntry":
        return new CustomPopupMenu.CustomPopUpMenuItem(type, 0, getString(R.string.common_all_events));
      case "taskTimeEntry":
        return new CustomPopupMenu.CustomPopUpMenuItem(type, 0, getString(R.string.common_all_tasks));
      case "callTimeEntry":
        return new CustomPopupMenu.CustomPopUpMenuItem(type, 0, getString(R.string.common_calls));
      default:
        return new CustomPopupMenu.CustomPopUpMenuItem(type, 0, type);
    }
  }

  // Setup billing spinner in toolbar
  private void setupFilterSpinner(MenuItem filterItem) {
    final Spinner spinner = (Spinner) filterItem.getActionView();
    String[] items = new String[]{
        getString(R.string.total_time_spent) + "   ",
        getString(R.string.total_billable_hours) + "   ",
        getString(R.string.total_non_billable_hours) + "   ",
        getString(R.string.total_invoiced_hours) + "   ",
    };
    ArrayAdapter<String> adapter =
        new ArrayAdapter<>(getContext(), androidx.appcompat.R.layout.support_simple_spinner_dropdown_item, items);
    adapter.setDropDownViewResource(R.layout.filter_dropdown_item);
    spinner.setAdapter(adapter);

    spinner.setSelection(billableFilterToPosition(presenter.getFilter().getFlags() & ~0x10));

    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The view that was tapped is hidden, leaving the menu item's own label as the only
        // visible text.
        if (view != null)
          view.setVisibility(View.GONE);

        // With no connection, the spinner is moved back to the row that matches the current flags,
        // so the UI never shows a filter the data was not loaded with.
        if (!NetworkUtils.isConnected()) {
          int type = presenter.getFilter().getFlags() & ~0x10;
          spinner.setSelection(billableFilterToPosition(type));
          AttachmentUtils.instance.showErrorToast(R.string.common_no_network_connection);
          return;
        }

        int staticFilter;
        switch (position) {
          case 0:
            staticFilter = 2;
            break;
          case 1:
            staticFilter = 4;
            break;
          case 2:
            staticFilter = 8;
            break;
          default:
            staticFilter = 32;
        }
        staticFilter &= ~0x10;

        // On a real change the flags are replaced by the chosen value, bit 16 is added, and the
        // list is refreshed; reselecting the same value does nothing.
        if (presenter.getFilter().getFlags() != staticFilter) {
          presenter.getFilter().setFlags(staticFilter);
          presenter.getFilter().addFlag(16);
          presenter.refresh();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
        // Nothing to do here
      }
    });
  }

  // Loads the module filter for time entries
  public void fetchModuleFilter() {
    LocalizationUtilsKt.loadLocalizationForModule(LifecycleOwnerKt.getLifecycleScope(this),
        SessionPrefs.INSTANCE.getCurrentPortalId(),
        com.zoho.support.coroutinebase.domain.model.Module.TIME_ENTRY,
        new AbstractProgressCallback() {
          @Override
          public void onResult(Object result) {
            // The result is kept for later detail sheets; it stays null until the callback fires,
            // and sheets opened before that get a null filter.
            PortalCache filter = (PortalCache) result;
            moduleFilter = filter;
          }
        });
  }

  public void handleLoadError(ErrorResult errorResult) {
    // Only a permission error clears the list and zeroes the totals; any other error shows a toast
    // and leaves the current rows on screen.
    if (errorResult.errorCode.equals(ErrorCode.PERMISSION_DENIED)) {
      AttachmentUtils.instance.showErrorToast(R.string.common_unauthorised);

      showError();
      updateSummary(new TimeEntryTotal(0L));
    }
    else {
      AttachmentUtils.instance.showErrorToast(R.string.error_while_loading_timeentries);
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("selectedTimeEntry", selectedTimeEntry);
  }

  @Override
  public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    if (savedInstanceState != null) {
      selectedTimeEntry = savedInstanceState.getParcelable("selectedTimeEntry");
      // The adapter is rebuilt against the restored view binding so it does not point at the list
      // of the destroyed view.
      adapter = new TimeEntryListAdapter(binding.ttListView, new LinearLayoutManager(getContext()),
          null, this);
    }
  }

  @Override
  protected View getAppBarTarget(View view) {
    return binding.toolbar;
  }

  @Override
  protected void onNavigationClick(View v) {
    if (getActivity() != null) {
      getActivity().onBackPressed();
    }
  }

  public void onDeleteSuccess(List<TimeEntry> items, boolean isBatchDelete) {
    if (!isAdded()) {
      return;
    }

    AttachmentUtils.instance.showToast(getString(R.string.common_timeentry_deleted_successfully));

    // The adapter was already updated in onPositiveClick, so an empty list here means the last
    // entry was removed and the empty state is shown.
    if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
      showError();
    }

    Activity activity = getActivity();
    if (activity instanceof TimeEntryListActivity) {
      ((TimeEntryListActivity) activity).markRecordChanged();
    }
  }

  @Override
  public void onTimeEntryClick(TimeEntry timeEntry) {
    showTimeEntryDetails(timeEntry, moduleFilter);
  }

  @Override
  public void onTimeEntryEdit(TimeEntry timeEntry) {
    Intent intent = new Intent(getContext(), TimeEntryFormActivity.class);
    intent.putExtra("orgId", presenter.getFilter().getOrgId());
    intent.putExtra("departmentId", presenter.getFilter().getCreatedTime());
    intent.putExtra("entityId", timeEntry.entityId);

    // The module extra is sent only for the tasks and events agent names; any other value, null
    // included, leaves it out.
    if (timeEntry.getAgentName() != null &&
        timeEntry.getAgentName().equals(Module.TASKS.name())) {
      intent.putExtra("module", timeEntry.getAgentName());
    }
    else if (timeEntry.getAgentName() != null &&
        timeEntry.getAgentName().equals(Module.EVENTS.name())) {
      intent.putExtra("module", timeEntry.getAgentName());
    }
    intent.putExtra("timeEntryId", timeEntry.getId());
    intent.putExtra("layoutId", timeEntry.getEndTime());
    intent.putExtra("isEditMode", true);
    intent.putExtra("Billing", presenter.getFilter().getFlags());
    startActivityForResult(intent, 1);
    getActivity().overridePendingTransition(R.anim.activity_open_translate,
        R.anim.activity_close_scale);
  }

  @Override
  public void onTimeEntryDelete(TimeEntry timeEntry) {
    if (!isAdded()) {
      return;
    }

    selectedTimeEntry = timeEntry;
    if (NetworkUtils.isConnected()) {
      AttachmentUtils.instance.showDialogWithButtons(getChildFragmentManager(),
          getString(R.string.delete_timeentry_confirmation),
          getString(R.string.common_yes),
          getString(R.string.common_cancel),
          this,
          deleteRequestCode);
    }
    else {
      AttachmentUtils.instance.showErrorToast(R.string.common_no_network_connection);
    }
  }

  @Override
  public void onPositiveClick(int requestCode) {
    // The row is removed locally before the delete request is sent. A full data change is used
    // when the list becomes empty so the section decoration and empty layout redraw; an entry not
    // found (index -1) sends no request.
    if (requestCode == deleteRequestCode) {
      if (NetworkUtils.isConnected()) {
        try {
          int position = adapter.getItems().indexOf(selectedTimeEntry);
          if (position > -1) {
            adapter.getItems().remove(position);
            if (adapter.getItemCount() == 0) {
              adapter.notifyDataSetChanged();
            }
            else {
              adapter.notifyItemRemoved(position);
            }
            presenter.deleteTimeEntries(Collections.singletonList(selectedTimeEntry));
          }
        }
        catch (Exception e) {
          AttachmentUtils.instance.showErrorToast(R.string.common_error_while_deleting_timeentry);
        }
      }
      else {
        AttachmentUtils.instance.showErrorToast(R.string.common_no_network_connection);
      }
    }
  }

  @Override
  public void onNeutralClick(int requestCode) {
    // Not used
  }

  @Override
  public void onOptionNegative(int requestCode) {
    // Not used
  }

  @Override
  public void showItems(List list) {
    adapter.setItems(list);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void showEmpty() {
    // The list is stretched to fill the parent, and the summary is redrawn from the stored totals.
    binding.emptyView.setVisibility(View.GONE);
    ViewGroup.LayoutParams layoutParams = binding.ttListView.getLayoutParams();
    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    binding.ttListView.setLayoutParams(layoutParams);
    updateSummary(summary);
  }

  @Override
  public void showError() {
    // Clearing the adapter makes the section callbacks return no headers; the list wraps its
    // content so the empty view below it has room, and the totals drop to zero.
    adapter.setItems(null);
    adapter.notifyDataSetChanged();

    binding.emptyView.setVisibility(View.VISIBLE);
    ViewGroup.LayoutParams layoutParams = binding.ttListView.getLayoutParams();
    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    binding.ttListView.setLayoutParams(layoutParams);

    updateSummary(null);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // The sheet is looked up before the result is checked, so an open sheet gets its expanded
    // style back whether or not the form saved.
    TimeEntryDetailsSheet infoFragment = (TimeEntryDetailsSheet) getFragmentManager()
        .findFragmentByTag("TimeEntryDetailsBottomSheetFragment");

    // On success the list is reloaded, a later refresh is flagged, and an open sheet is rebound
    // with the extras the form returned.
    if (resultCode == Activity.RESULT_OK) {
      AppUtils.setTicketAttributeChanged(true);
      presenter.loadTimeEntries(false, true);
      presenter.setRefreshRequired(true);

      if (infoFragment != null) {
        infoFragment.setArguments(data.getExtras());
        infoFragment.bindTimeEntry();
      }
    }

    if (infoFragment != null) {
      infoFragment.applyExpandedStyle();
    }
  }

  public void onTimeEntriesAppended(List<TimeEntry> timeEntryList, boolean canLoadMore) {
  }

  public void updateSummary(TimeEntryTotal totalTime) {
    // Returns early when not added, since getContext and presenter access below would fail on a
    // detached fragment.
    if (!isAdded()) {
      return;
    }

    TextView totalCost = rootView.findViewById(R.id.summary_total_cost);
    TextView totalTimeSpent = rootView.findViewById(R.id.summary_total_time_spent);

    if (totalTime != null) {
      // The current filter flags are copied into the totals before getBillingType is read, so the
      // label matches the selected spinner row; billing types other than 4, 8 and 32 keep the
      // time-spent label.
      totalTime.setBillingFilter(presenter.getFilter().getFlags());

      TextView totalTimeSpentLabel = rootView.findViewById(R.id.total_time_spent_label);
      int billingResId = R.string.total_time_spent;
      switch (totalTime.getBillingType()) {
        case 4:
          billingResId = R.string.total_billable_hours;
          break;
        case 8:
          billingResId = R.string.total_non_billable_hours;
          break;
        case 32:
          billingResId = R.string.total_invoiced_hours;
          break;
      }
      totalTimeSpentLabel.setText(billingResId);

      totalTimeSpent.setText(getContext().getString(R.string.total_hours, totalTime.getHours(),
          totalTime.getMinutes(), totalTime.getSeconds()));
      totalCost.setText(FieldUtils.formatCurrency(totalTime.getTotalCost()));
    }
    else {
      totalTimeSpent.setText(
          getContext().getString(R.string.total_hours, 0, 0, 0));
      totalCost.setText(FieldUtils.formatCurrency(0.0));
    }
  }

  public void setPresenter(FilterablePresenter presenter) {
    this.presenter = (TimeEntryListPresenter) presenter;
  }

  @Override
  public void setRefreshing(boolean isRefreshing, boolean showSync) {
    // showSync picks the toolbar sync indicator instead of the swipe spinner; stopping clears
    // both, because either one may be running.
    if (isRefreshing) {
      if (showSync) {
        ViewAnimationKt.setProgressVisible(syncIndicator, true);
      }
      else {
        binding.swipeToRefreshTt.setRefreshing(true);
      }
    }
    else {
      ViewAnimationKt.setProgressVisible(syncIndicator, false);
      binding.swipeToRefreshTt.setRefreshing(false);
    }
  }

  @Override
  public void attachPresenter(Presenter presenter) {
    setPresenter((FilterablePresenter) presenter);
  }
}
