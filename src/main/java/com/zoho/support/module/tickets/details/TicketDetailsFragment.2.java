package com.zoho.support.module.tickets.details;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.c_2;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.provider.AppProviders;
import app.provider.TaskExecutor;
import com.zoho.support.R;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.component.ConversationListLinearLayout;
import com.zoho.support.component.DateTimePickerDialog;
import com.zoho.support.component.OptionDialogFragment;
import com.zoho.support.conversations.pins.view.PinnedActivity;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.followup.view.FollowUpTicketsActivity;
import com.zoho.support.layouts.domain.models.Field;
import com.zoho.support.module.attachments.view.AttachmentsBrowserActivity;
import com.zoho.support.module.tickets.blueprint.ui.BlueprintFormActivity;
import com.zoho.support.module.tickets.blueprint.ui.BlueprintTransitionDialog;
import com.zoho.support.module.tickets.blueprint.ui.TransitionListAdapter;
import com.zoho.support.tickets.view.ParentChildTicketActivity;
import com.zoho.support.timeentry.view.TimeEntryListActivity;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.UseCaseExecutor;
import com.zoho.support.contentsecurity.util.DepartmentConfigCache;
import com.zoho.support.contentsecurity.views.ContentSecurityAlertDialog;
import com.zoho.support.contentsecurity.views.ContentSecurityViewModel2;

import app.attachment.AttachmentsFragment;
import app.blueprint.usecase.SaveBlueprintUseCase;
import app.blueprint.usecase.TransitionFormUseCase;
import app.form.RecordLayout;
import app.listener.SelectionSheetBinder;
import app.macros.TicketMacrosViewModel;
import app.model2.RelatedListItem;
import app.pins3.PinViewModel;
import app.sharing.SharedAccessDetails;
import app.ticket.timeline.RelatedListAdapter;
import app.ticket.timeline.RelatedViewModel;
import ai.summary.ScreenCallbacks;
import permissions.AccessContext;
import entity.PortalEditions;
import tickets.Ticket2;
import transition.TransitionRequest;
import activityresult.ActivityResultHelper;
import picklist.viewmodel.SetSelectionViewModel;
import usecase.ResultCallback;
import usecase.UseCase;
import analytics.Analytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

import org.json.JSONArray;
import org.json.JSONObject;

// Ticket details screen: attachments, pinned items, parent-child and transition navigation,
// content-security handling and view-model setup.
public class TicketDetailsFragment extends Fragment implements TicketDetailsPresenter.TicketDetailsView, ConversationListLinearLayout.ConversationListListener, AdapterView.OnItemSelectedListener, DateTimePickerDialog.DateTimeListener, ActionDialogFragment.DialogActionListener, OptionDialogFragment.OptionClickListener, TransitionListAdapter.TransitionListener, AttachmentsFragment.AttachmentActionListener,
        ScreenCallbacks {

    private static final String ENTITY_ID = "entityId";
    private static final String HAS_BLUEPRINT = "hasBlueprint";
    private static final String DATA_JSON = "dataJson";
    private static final String SHARED_DEPARTMENT_ID = "sharedDepartmentId";

    private String currentTicketId;
    TicketDetailsPresenter conversationPresenter;
    View rootView;
    ConversationListLinearLayout conversationList;
    String relationshipType;
    String parentTicketId;
    private TicketPresenter actionsHelper;
    String orgId;
    int isDownloadRequired;
    public String departmentId;
    WeakReference listenerRef;
    private c_2 progressDialog;
    String channelName;
    private CursorStateTracker cursorAdapter;
    private ViewGroup containerView;
    String contactEmail;
    private Activity hostActivity;
    public String entityId;
    String createdTime2;
    RecordLayout attachmentHelper;
    private Ticket2 contactDetailsProvider;
    private TextView statusView;
    AccessContext ticketDataSource;
    SharedAccessDetails approvalInfo;
    String departmentIdOverride;
    View loadingView;
    private Group groupView;
    String imSessionId;
    boolean isConversationLoaded;
    Spinner conversationFilterSpinner;
    View loadingView2;
    private ImageView agentIconView;
    String department;
    PinViewModel attachmentController;
    String requestId;
    ContentSecurityViewModel2 contentSecurityHelper;
    RelatedViewModel activitiesViewModel;
    String lastStatus;
    TicketMacrosViewModel approvalsViewModel;
    String statusType;
    SetSelectionViewModel sharedViewModel;
    String layoutId;
    private String lockedTime;
    RelatedListAdapter adapter;
    private String blueprintName;
    /**
     * 0 shows all pinned items, 1 threads and 2 comments, matching the labels chosen in
     * updatePinnedItems.
     */
    int conversationFilterIndex = 0;
    private boolean followupAdded = false;
    boolean hasPendingChanges = false;
    String blueprintStrictMode = null;
    boolean hasBlueprint = false;
    boolean isGuest = false;
    /**
     * An empty string is treated as having no transitions by hasPerformableTransition.
     */
    String blueprintDetails = "";
    boolean hasCountData = false;
    boolean hideTransitionGroup = false;
    boolean hasDepartmentOverride = false;
    int assignmentStatusCode = 0;
    ArrayList extensionItems = new ArrayList<>();
    private final Handler handler;
    private boolean isDelayedRefreshPending;
    private final Runnable deferredUpdate;
    ActivityResultHelper activityResultLauncher;
    private final ActivityResultHelper parentChildLauncher;

    private void showPermissionDeniedMessage(View v) {
        AppUtils.showSnackbar(rootView, getString(R.string.common_agent_update_permission_denied_info), 0);
    }

    /**
     * The department config is loaded before the view model is read. All observers are bound to
     * the view lifecycle, so they are dropped when the view is destroyed.
     */
    private void setupContentSecurity(View  view) {

        DepartmentConfigCache.ensureLoaded(orgId);

        contentSecurityHelper = new ViewModelProvider(this).get(ContentSecurityViewModel2.class);
        getChildFragmentManager().setFragmentResultListener(
                "contentSecurityDialogResult",
                getViewLifecycleOwner(),
                this::onContentSecurityResult
        );

        contentSecurityHelper.getPendingActionLiveData().j(
                getViewLifecycleOwner(),
                pendingAction -> forwardContentSecurityDialog(this, (ContentSecurityViewModel2.PendingAction) pendingAction)
        );
        contentSecurityHelper.getLoadingLiveData().j(getViewLifecycleOwner(),
                loading -> forwardToggleProgress(this, (Boolean) loading));

        // Revealed masks survive in the view model across view recreation. The remaining reveal
        // time is rescheduled, or the view model is reset once the time has run out.
        if(contentSecurityHelper.hasRevealedMasks()){
            long left = contentSecurityHelper.getRemainingRevealMillis();
            if(left > 0){
                scheduleUnmaskTimeout(left);
            }else{
                contentSecurityHelper.reset();
            }
        }

        contentSecurityHelper.getResultLiveData().j(
                getViewLifecycleOwner(),
                event -> forwardContentSecurityResult(this, (ContentSecurityViewModel2.SingleUseEvent) event)
        );
    }

    static void forwardStatusViews(TicketDetailsFragment fragment) {
        fragment.updateStatusViews();
    }

    private void showStrictModeMessage(View v) {
        AppUtils.showSnackbar(rootView, getString(R.string.common_strict_mode_msg), 0);
    }

    /**
     * Nothing opens when entityId is empty. entityId and orgId must be numeric, since
     * Long.parseLong throws on any other text.
     */
    private void openAttachments() {
        if (!TextUtils.isEmpty(entityId)) {
            Intent i = new Intent(getContext(), AttachmentsBrowserActivity.class);
            i.putExtra(ENTITY_ID, Long.parseLong(entityId));
            i.putExtra("orgId", Long.parseLong(orgId));
            i.putExtra("isReadOnly", isGuest);
            i.putExtra("lockedTime",lockedTime);
            i.putExtra("strictMode",isBlockedValue("ATTACHMENT"));
            // This second put overrides the guest-based value, forcing read-only when the sharing
            // details forbid attachment writes.
            if(approvalInfo != null && !approvalInfo.canWriteAttachments()){
                i.putExtra("isReadOnly",true);
            }
            i.putExtra("ticketDetailUpdate",ticketDataSource != null && ticketDataSource.isTicketDetailUpdate());
            startActivityForResult(i, 0);
            getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
            // Pending tasks grouped under this class name are cancelled once the browser is
            // opened.
            TaskExecutor.cancelGroup(getClass().getName());
        }
    }

    /**
     * When transition visibility is controlled and neither hideTransitionGroup nor hasCountData is
     * set, the group keeps its current visibility. The assignmentStatusCode check runs last, so a
     * code of 0 hides the group even after the branches above showed it.
     */
    private void updateTransitionGroupVisibility() {
        if (ticketDataSource == null || !ticketDataSource.isTransitionVisibilityControlled()) {
            groupView.setVisibility(View.VISIBLE);
        } else {
            if (hideTransitionGroup) {
                groupView.setVisibility(View.GONE);
            }else if (hasCountData){
                groupView.setVisibility(View.VISIBLE);
            }
        }
        if (assignmentStatusCode == 0) {
            groupView.setVisibility(View.GONE);
        }
    }

    static void forwardTicketLoaded(TicketDetailsFragment fragment, String ticketId, SharedAccessDetails sharedAccess) {
        fragment.onTicketLoaded(ticketId, sharedAccess);
    }

    /**
     * Each view model is created only once. The selection view model is scoped to the activity, so
     * other fragments in the same activity share it.
     */
    private void initViewModels() {
        if(attachmentController == null) {
            attachmentController = new ViewModelProvider(this).get(PinViewModel.class);
        }
        if(activitiesViewModel == null) {
            activitiesViewModel = new ViewModelProvider(this).get(RelatedViewModel.class);
        }

        if(approvalsViewModel == null){
            approvalsViewModel = new ViewModelProvider(this).get(TicketMacrosViewModel.class);
        }
        if (sharedViewModel == null) {
            sharedViewModel = new ViewModelProvider(requireActivity()).get(SetSelectionViewModel.class);
        }
    }

    private void refreshTicketDetails(){
        actionsHelper.refreshDetails();

    }

    private void addFollowUpTickets(){
        Intent intent = new Intent(getActivity(), FollowUpTicketsActivity.class);
        intent.putExtra("sourceLockedTicketId",blueprintName);
        intent.putExtra("caseId",entityId);
        intent.putExtra("departmentId",departmentId);
        intent.putExtra("portalId",orgId);
        startActivity(intent);
    }

    /**
     * Does nothing unless a delayed refresh is pending. Removing the queued runnable before
     * posting means repeated calls produce one run, 1500 ms after the last call.
     */
    private void scheduleDelayedRefresh() {
        if (!isDelayedRefreshPending) {
            return;
        }
        handler.removeCallbacks(deferredUpdate);
        handler.postDelayed(deferredUpdate, 1500);
    }

    static void forwardDueDateIcon(TicketDetailsFragment fragment, boolean visible, boolean enabled) {
        fragment.updateDueDateIcon(visible, enabled);
    }

    // True when the blueprint details hold a transition the user may perform and whose criteria are met;
    // unreadable details count as none.
    private boolean hasPerformableTransition() {
        try {
            if (blueprintDetails != null && !blueprintDetails.isEmpty()) {
                JSONArray transitions = new JSONObject(blueprintDetails).optJSONArray("transitions");
                if (transitions != null && transitions.length() > 0) {
                    for (int i = 0; i < transitions.length(); i++) {
                        JSONObject transition = transitions.getJSONObject(i);
                        // Both flags are required. optBoolean returns false for a missing key, so
                        // a transition without either flag is never performable.
                        if (transition.optBoolean("canUserPerformTransition")
                                && transition.optBoolean("isCriteriaSatisfied")) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void notifyPageDisplayed() {
        cursorAdapter.onDisplayRequested();
        // The listener is held weakly. It is called only while it is still reachable and is
        // expected to implement OnPageReadyCallback.
        if(listenerRef != null && listenerRef.get() != null){
            ((TicketDetailsFragment2.OnPageReadyCallback) listenerRef.get()).onPageReady();
        }
        updateDraftState();
    }

    private void setupTicketObservers() {
        if (sharedViewModel == null) {
            sharedViewModel = new ViewModelProvider(requireActivity()).get(SetSelectionViewModel.class);
        }
        SelectionSheetBinder.observe(
                getViewLifecycleOwner(),
                sharedViewModel,
                getMacroPickerTag(),
                selection -> onItemsSelected(selection)
        );
        // approvalsViewModel must already be set, by initViewModels, before these observers are
        // attached.
        approvalsViewModel.getErrors().j(getViewLifecycleOwner(),res -> forwardRefreshRequested(this,(Boolean)res));
        approvalsViewModel.getMessages().j(getViewLifecycleOwner(),res2 -> forwardErrorResponse(this,(ErrorResponse)res2));
    }

    static void forwardSharedCount(TicketDetailsFragment fragment, int count) {
        fragment.updateSharedCount(count);
    }

    /**
     * A change is reported when the sizes differ or some entry of comments is missing from
     * commentPins. Order is not compared.
     */
    private boolean hasPinListChanged(List comments, List commentPins) {
        return comments.size() != commentPins.size() || !commentPins.containsAll(comments);
    }

    private void reloadAfterUpdate() {
        updateDraftState();
        scrollToTop();
        scheduleDelayedRefresh();
    }

    static void forwardStatusDrawables(TicketDetailsFragment fragment, boolean visible, boolean enabled) {
        fragment.updateStatusDrawables(visible, enabled);
    }

    private void showPinnedMessage(Triple res) {
        String str = (String) res.getSecond();
        String msg =null;
        // Only THREADS, compared case-insensitively, gets the thread label. Every other module
        // name is shown as a comment.
        if(str.equalsIgnoreCase(Module.THREADS.name())){
            str = getString(R.string.common_thread);
        }else {
            str = getString(R.string.common_blueprint_list_comment);
        }
        // Operation 3 is a pin; any other operation is an unpin.
        if((Integer)res.getFirst() == 3){
            // The third element picks the wording: true means pinned for all agents, false means
            // pinned only for the current agent.
            if((Boolean)res.getThird()){
                msg = getString(R.string.common_pinned_for_all, str);
            }else{
                msg = getString(R.string.common_pinned_for_me, str);
            }

            AppUtils.showSnackbar(rootView,msg,0);
        }
        else{
            msg = getString(R.string.common_unpinned, str);
            AppUtils.showSnackbar(rootView,msg, 0);
        }

    }

    static void forwardTransitionGroupVisibility(TicketDetailsFragment fragment) {
        fragment.updateTransitionGroupVisibility();
    }

    /**
     * For a non-empty list, filter index 0 counts every pinned item, 1 counts threads and 2 counts
     * comments. Any other index keeps the full list size and leaves the label unchanged.
     */
    private void updatePinnedItems(List itemsList) {
        if(!itemsList.isEmpty()){
             int count = itemsList.size();
             if(conversationFilterIndex ==0){
                 ((TextView)loadingView2.findViewById(R.id.pinned_items)).setText(getString(R.string.common_pinned_items,getString(R.string.common_items),itemsList.size()));
             }else {
                if (conversationFilterIndex == 2){
                    count = this.attachmentController.countPinsOfType(Module.COMMENTS.name());
                    ((TextView)loadingView2.findViewById(R.id.pinned_items)).setText(getString(R.string.common_pinned_items,getString(R.string.conversation_view_option_comments),count));
                }
                 else if (conversationFilterIndex == 1){
                     count = this.attachmentController.countPinsOfType(Module.THREADS.name());
                     ((TextView)loadingView2.findViewById(R.id.pinned_items)).setText(getString(R.string.common_pinned_items,getString(R.string.conversation_view_option_threads),count));
                }

             }

            // The panel is toggled and the conversation refetched only while the filter spinner is
            // visible.
            if(conversationFilterSpinner.getVisibility() == View.VISIBLE){
                if(count>0){
                    showPinnedPanel();
                }else{
                    hidePinnedItemsLayout();
                }
                int pinCommentSize =  attachmentController.getComments().size();
                int pinThreadSize =  attachmentController.getThreads().size();
                // Sizes and membership are compared against the conversation list's pins before
                // they are overwritten below. Otherwise a changed pin set would never trigger
                // queryNewestTickets.
                if(pinCommentSize != conversationList.getCommentPins().size() || pinThreadSize != conversationList.getThreadPins().size() || hasPinListChanged(attachmentController.getComments(), conversationList.getCommentPins()) || hasPinListChanged(attachmentController.getThreads(), conversationList.getThreadPins())) {
                    conversationPresenter.queryNewestTickets();
                }
            }
        }else{
            if(conversationFilterSpinner.getVisibility() == View.VISIBLE){
                hidePinnedItemsLayout();
                int pinCommentSize =  attachmentController.getComments().size();
                int pinThreadSize =  attachmentController.getThreads().size();
                // With no pinned items, only the sizes are compared.
                if(pinCommentSize != conversationList.getCommentPins().size()  || pinThreadSize != conversationList.getThreadPins().size()){
                    conversationPresenter.queryNewestTickets();
                }
            }
        }

        // These run on every path, so the conversation list always ends up holding the
        // controller's current pins.
        conversationList.setPinnedComments(attachmentController.getComments());
        conversationList.setPinnedThreads(attachmentController.getThreads());
    }

    private void openParentChildTickets(){
        Intent i = new Intent(getContext(), ParentChildTicketActivity.class);
        i.putExtra("orgId", orgId);
        i.putExtra("departmentId", departmentId);
        i.putExtra("department", department);
        i.putExtra(ENTITY_ID,entityId);
        i.putExtra("Status",lastStatus);
        i.putExtra("ticketID",requestId);
        i.putExtra("statusType",statusType);
        i.putExtra(HAS_BLUEPRINT,hasBlueprint);
        i.putExtra("relationshipType",relationshipType);
        i.putExtra("parentTicketId",parentTicketId);
        i.putExtra("isParentChildTicketingEnabled", TicketUtils.isThreadFlagged(orgId, departmentId));
        // The strict-mode extra is sent only for blueprint tickets, and only when the value is
        // non-empty and is not the literal text "null".
        if (hasBlueprint && !TextUtils.isEmpty(blueprintStrictMode) && !blueprintStrictMode.equalsIgnoreCase("null")) {
            i.putExtra("strictMode", blueprintStrictMode);
        }
        i.putExtra("layoutId", layoutId);
        parentChildLauncher.launch(i);
    }

    /**
     * This only shows the panel, and only when pins exist. It never hides it.
     */
    private void showPinnedPanel() {
        if(attachmentController.hasPins()){
            loadingView2.setVisibility(View.VISIBLE);
        }
    }

    static void forwardShowPinnedPanel(TicketDetailsFragment fragment) {
        fragment.showPinnedPanel();
    }

    private void onReloadRequested(Boolean reload) {
        if (reload) {
            conversationPresenter.refreshConversations();
        }
    }

    static void forwardScrollToTop(TicketDetailsFragment fragment) {
        fragment.scrollToTop();
    }

    private void openPinnedActivity(View view) {

        if(hostActivity != null){
            Analytics.track(1413);
            Intent intent = new Intent(hostActivity,PinnedActivity.class);
            intent.putExtra("orgId",orgId);
            intent.putExtra("departmentid",departmentId);
            intent.putExtra(ENTITY_ID,entityId);
            intent.putExtra("isPinningAllowedForAllAgent",ticketDataSource!=null && ticketDataSource.isPinningAllowedForAllAgents());
            intent.putExtra("type",conversationFilterIndex);
            intent.putExtra("contactName",channelName);
            intent.putExtra("email",contactEmail);
            intent.putExtra("createdTime",createdTime2);
            activityResultLauncher.launch(intent);
            hostActivity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
        }

    }

    private void handleTransitionResult(TransitionFormUseCase.ResponseValue result,String name,String transition,Bundle bundle) {

        JSONArray jsonArray = result.getTransitionForm().optJSONArray("formActions");
        // If the transition sheet is open and has a row tagged with this name, that row switches
        // from spinner to tick before the sheet is dismissed.
        if(getFragmentManager()!= null && getFragmentManager().findFragmentByTag("transitionBottomSheet")!=null){
            BlueprintTransitionDialog dialog = (BlueprintTransitionDialog) getFragmentManager().findFragmentByTag("transitionBottomSheet");
            View transitionView = dialog.getRecyclerView().findViewWithTag(name);
            if (transitionView != null) {
                ProgressBar progressBar = transitionView.findViewById(R.id.transition_progress_bar);
                ImageView imgDone = transitionView.findViewById(R.id.transition_done_image);
                progressBar.setVisibility(View.GONE);
                imgDone.setVisibility(View.VISIBLE);

                //Giving a delay so that imageview(with tick mark at transition row) becomes visible
                new Handler().postDelayed(() -> dialog.dismissAllowingStateLoss(), 500);
            }
        }

        // A non-empty formActions array means the transition needs input, so the blueprint form
        // opens with request code 263 and nothing is submitted here. Without form actions the
        // transition is submitted directly.
        if (jsonArray != null && jsonArray.length() != 0) {

            final Intent intent = new Intent(getContext(), BlueprintFormActivity.class);
            // The shared department id is added only when a department override is active.
            if (hasDepartmentOverride) {
                bundle.putString(SHARED_DEPARTMENT_ID, departmentIdOverride);
            }
            bundle.putBoolean("isIMTicket", isConversationLoaded);
            bundle.putString("IMSessionId",imSessionId);
            bundle.putBundle("ticketDetailsExtras",actionsHelper.getDetailsExtras());
            bundle.putString(DATA_JSON, result.getTransitionForm().toString());
            intent.putExtras(bundle);
            intent.putExtra("layoutId", layoutId);
            startActivityForResult(intent, 263);
            hostActivity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            return;
        }
        submitTransition(transition);
    }

    private void updateEmptyStateVisibility() {
        if (extensionItems.isEmpty()) {
            containerView.setVisibility(View.GONE);
            return;
        }
        containerView.setVisibility(View.VISIBLE);
    }

    public static void forwardPinnedMessage(TicketDetailsFragment f, Triple result) {
        f.showPinnedMessage(result);
    }

    /**
     * The parent-child tab goes just before the first custom-module ("cm_") tab, so custom tabs
     * stay after it. Returning right after the insert keeps the loop from running over the shifted
     * list. If there are no custom tabs, the parent-child tab is appended.
     */
    private void addParentChildTab() {
        for(int i = 0; i < extensionItems.size(); i++) {
            final String name = ((RelatedListItem) extensionItems.get(i)).getRelatedModuleName();
            if (name.startsWith("cm_")) {
                extensionItems.add(i, new RelatedListItem("0", "tickets", "", "parentTicket", "parent-child-ticketing", "Parent - Child", getString(R.string.common_parent_child), "parent_child_ticketing"));
                return;
            }
        }
        extensionItems.add(new RelatedListItem("0", "tickets", "", "parentTicket", "parent-child-ticketing", "Parent - Child",getString(R.string.common_parent_child), "parent_child_ticketing"));
    }

    /**
     * The tab list is rebuilt from scratch, with Resolution always first.
     */
    private void buildTabs(List<RelatedListItem> extensions) {
        extensionItems.clear();
        extensionItems.add(0, new RelatedListItem("0", "tickets", "", "", "resolution", "resolution", "Resolution", "resolution"));
        int approvalsAnchorIndex = -1;
        int activitiesIndex = -1;
        for (RelatedListItem extension : extensions) {
            String relatedName = extension.getRelatedModuleName();
            // Custom-module tabs, timeEntry, attachments and activities are kept. Of the remaining
            // entries, only followup_tickets is kept, and only when canShowTabs() holds.
            if (!relatedName.startsWith("cm_") && !relatedName.equals("timeEntry") && !relatedName.equals("attachments") && !relatedName.equals("activities")) {
                if(canShowTabs() && "followup_tickets".equals(extension.getRelatedListName())) {
                    extensionItems.add(extension);
                    followupAdded = true;
                }
                continue;
            }
            extensionItems.add(extension);
            if(relatedName.equals("activities")){
                // The activities position is recorded so the approvals tab can be placed directly
                // after it.
                activitiesIndex = extensionItems.size()-1;
            }
        }

        // The parent-child tab is added only for tickets that are not assigned, and only when the
        // thread flag is set or the ticket is already a parent or a child.
        if(!isAssigned() &&( TicketUtils.isThreadFlagged(orgId, departmentId) || "Parent".equals(relationshipType )|| "Child".equals(relationshipType ))) {
            addParentChildTab();
        }

        PortalEditions editions = PortalEditions.instance;
        // On express or free-core editions activities is removed and the anchor stays -1, so
        // approvals, if shown, is appended at the end.
        if(editions.isExpressOrFreeCore(orgId)){
            activitiesViewModel.removeItemByName(extensionItems,"activities");
        } else {
            approvalsAnchorIndex = activitiesIndex;
        }
        if (!editions.isBasicEdition(orgId) && !isGuest && !hasDepartmentOverride) {
            // A null approvalInfo does not block the approvals tab. Only an explicit lack of read
            // permission does.
            if (approvalInfo == null || approvalInfo.canReadApprovals()) {
                RelatedListItem approvalTab = new RelatedListItem("0", "tickets", "", "", "approvals", "approvals", getString(R.string.common_approvals), "approvals");
                if (approvalsAnchorIndex >= 0) {
                    extensionItems.add(approvalsAnchorIndex + 1, approvalTab);
                } else {
                    extensionItems.add(approvalTab);
                }
            }
        }
        // Visibility and counts are set before the adapter receives the rebuilt list.
        updateEmptyStateVisibility();
        updateSubtabCounts();
        adapter.updateItems(extensionItems);
        conversationPresenter.refreshAfterChange(isDownloadRequired);
    }

    private void openTimeEntries() {
        Intent intent = new Intent(getContext(), TimeEntryListActivity.class);
        // orgId, entityId and departmentId must all be numeric strings. Long.parseLong throws on
        // null or non-numeric input.
        intent.putExtra("orgId", Long.parseLong(orgId));
        intent.putExtra(ENTITY_ID, Long.parseLong(entityId));
        intent.putExtra("departmentId", Long.parseLong(departmentId));
        intent.putExtra("isReadOnly", isGuest);
        // Read-only is forced when the sharing details deny time-entry writes, whatever the guest
        // flag says.
        if (approvalInfo != null && !approvalInfo.canWriteTimeEntries()) {
            intent.putExtra("isReadOnly", true);
        }
        if (isAssigned()) {
            intent.putExtra("lockedTime", lockedTime);
        }
        startActivityForResult(intent, 276);
        getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    private boolean isCurrentTicketLocked() {
        return currentTicketId!=null && currentTicketId.equals(entityId);
    }

    private void onContentSecurityResult(String key, Bundle bundle){
        // A missing "confirmed" key reads as false, so the pending action is dismissed.
        boolean isConfirmed = bundle.getBoolean("confirmed");
        if(isConfirmed){
            contentSecurityHelper.executePendingAction();
        }else{
            contentSecurityHelper.dismissPendingAction();
        }
    }

    private void updateStatusViews() {
        boolean isVisible = AppUtils.isFieldVisible("status",attachmentHelper,contactDetailsProvider);
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        statusView.setVisibility(visibility);
        Field field = attachmentHelper.getFieldByName("dueDate");
        if (field != null) {
            if (field.isEditable() ) {
                // An editable due-date field turns the due-date icon off, with both visible and
                // enabled set to false.
                updateDueDateIcon(false,false);
            }

        }
    }

    private boolean canShowTabs() {
        return hasBlueprintName() || getLocked();
    }

    private void showContentSecurityDialog(ContentSecurityViewModel2.PendingAction pendingAction){
        if(pendingAction == null){
            return;
        }
        // No dialog is shown while a content-security request is still loading.
        if(contentSecurityHelper.getLoadingLiveData().f() == Boolean.TRUE){
            return;
        }
        ContentSecurityAlertDialog.show(getChildFragmentManager(),pendingAction.getType());
    }

    private void submitTransition(String transitionId) {
        // The request carries 0 for the third id and an empty form body. Only the transition id is
        // set. A success refreshes the screen, and an error shows a snackbar.
        TransitionRequest request = new TransitionRequest(Long.parseLong(orgId), Long.parseLong(entityId), 0L,
                com.zoho.support.coroutinebase.domain.model.Module.TICKETS);
        request.setTransitionId(transitionId);
        SaveBlueprintUseCase.RequestValues requestValues = new SaveBlueprintUseCase.RequestValues(request, new JSONObject());
        UseCaseExecutor.execute(AppProviders.Holder.getUseCaseHandler(), requestValues, new ResultCallback() {
            @Override
            public void onError(ErrorResponse response) {
                AppUtils.showSnackbar(rootView, getString(R.string.agentlist_error), 0);
            }

            @Override
            public void onSuccess(UseCase.ResponseValue value) {
                refresh();
            }
        });
    }

    private void scrollToTop() {
        // Index 1 is passed, so the first-thread click in scrollConversationTo never runs from
        // here.
        scrollConversationTo(1);
    }

    private void toggleProgressDialog(Boolean loading){
        if(Boolean.TRUE.equals(loading)){
            // Only one dialog exists at a time, and none is created without a context. Anything
            // other than TRUE, including null, dismisses the dialog.
            if(progressDialog == null && getContext() != null){
                progressDialog = TicketUiUtils.showProgressDialog(getContext(),null);
            }
        }else{
            if(progressDialog != null){
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    private void scrollConversationTo(final int index) {

        // childCount is captured before the post, so the queued update sees the count at call
        // time.
        final int childCount = conversationList.getChildCount();
        TicketDetailsFragment2 fragment2 = getParentTabFragment();
        if (fragment2 != null) {
            Handler h = fragment2.getPrefetchHandler();
            if(h != null) {
                h.post(() -> updateConversationItems(index,childCount));
            }
        }
        // Only index 0 with at least one child opens the first thread. Failures while doing so are
        // ignored.
        if ((childCount > 0) && index == 0) {
            try {
                ConversationThreadViewItem viewItem = conversationList.getThreadViewAtSkipComments(0);
                if (viewItem != null) viewItem.threadHeader.performClick();
            }
                catch (Exception e) {
                }
        }
    }

    private boolean isPinnedPanelVisible() {
        return loadingView2.getVisibility() == View.VISIBLE;
    }
}
