/*
 * Composes a status post for one department, with user mentions, and sends it in the background.
 * newInstance packs the portal, department, source rectangle and entry flag into arguments.
 * onCreateView settles the department from saved state or the first enabled department, and plays
 * a circular reveal when entered with flag 1. A send from the toolbar passes the checks in
 * onSendClicked and then runs SendStatusTask. That task rewrites mentions, posts the params and,
 * on success, clears the text and dismisses through the host callbacks. A department picked in the
 * bottom sheet is checked against the mentioned agents before it replaces the current one.
 */
package app.feeds;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.support.R;
import com.zoho.support.common.selection.models.SelectionMode;
import com.zoho.support.component.FeedsUserMentionEditText;
import com.zoho.support.module.notification.NotificationFragment;
import com.zoho.support.module.tickets.details.TicketDetailsFragment2;
import com.zoho.support.module.tickets.list.TicketListHelper;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.ApiErrorUtils;
import com.zoho.support.util.AnimationEndListener;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.OnCompleteListener;
import com.zoho.support.util.ProgressUtils;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.support.util.ViewUtils;
import com.zoho.evvevel.resources.FontManager;

import app.listener.SelectionSheetBinder;
import app.locale2.EdgeToEdgeUtils;
import app.departments.DepartmentsViewModel;
import app.model.ListItem;
import app.model.SelectionConfig;
import app.model.SelectionResult;
import app.prefs.SessionPrefs;
import app.selectable.SelectableDepartment;
import media.AgentCache;
import model.ViewDimension;
import picklist.viewmodel.SetSelectionViewModel;
import selection.sheet.SelectionBottomSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class AddStatusFragment extends com.zoho.support.ToolbarFragment {
    private String portalId;
    private String departmentId;
    private String departmentName;
    FeedsUserMentionEditText commentEditText;
    Activity activity;
    View rootView;
    Toolbar toolbar;
    private NotificationFragment.NotificationActions callbacks;

    /**
     * Mention map taken from the edit text right before a send (onPreExecute) and before a
     * department check. Its values are handed to the agent check, and the whole map drives
     * replaceMentions.
     */
    private HashMap tagNames;
    SendStatusTask sendTask;
    boolean statusSent;
    ViewDimension dimension;
    /**
     * The reveal center and radius are set by startReveal and reused by hideReveal, so the closing
     * circle shrinks around the point it grew from. When startReveal never ran, all three stay 0.
     */
    int revealCenterX;
    int revealCenterY;
    int revealRadius;
    /**
     * Milliseconds, shared by the circle and background animators in both directions so the two
     * finish together.
     */
    int animationDuration = 400;
    int fromActivity;

    DecelerateInterpolator interpolator = new DecelerateInterpolator(1.5f);
    /**
     * Both view models are scoped to the activity, not the fragment. That lets the child bottom
     * sheet and this fragment reach the same instances. feedsViewModel carries selection results;
     * selectionViewModel is the list source handed to the sheet.
     */
    private SetSelectionViewModel feedsViewModel;
    private DepartmentsViewModel selectionViewModel;

    ViewGroup departmentView;

    @Override
    protected void onNavigationClick(View view) {
        handleBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys match those written by newInstance. Without arguments, every field stays null or 0,
        // and no reveal plays.
        if (getArguments() != null) {
            portalId = getArguments().getString("portalid");
            departmentId = getArguments().getString("departmentid");
            dimension = getArguments().getParcelable("dimension");
            fromActivity = getArguments().getInt("fromactivity");

        }

        feedsViewModel = new ViewModelProvider(getActivity()).get(SetSelectionViewModel.class);
        selectionViewModel = new ViewModelProvider(getActivity()).get(DepartmentsViewModel.class);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.feeds_add_status_fragment, container, false);
        revealContainer = rootView.findViewById(R.id.container);
        commentEditText = rootView.findViewById(R.id.comment_edit_text);
        departmentView = rootView.findViewById(R.id.choose_department_view);
        // A saved department wins, so a recreated view keeps the user's pick. Otherwise, when the
        // department pref is set, the first enabled department from the cursor replaces the
        // argument. With an empty cursor, departmentId keeps the argument value and departmentName
        // stays null.
        if(savedInstanceState!=null){
            departmentId = savedInstanceState.getString("departmentid");
            departmentName = savedInstanceState.getString("departmentName");
        }else if(SessionPrefs.INSTANCE.isRequestDepartmentNone()){
            Cursor cursor = TicketListHelper.queryEnabledDepartments(portalId);
            if(cursor != null){
                if (cursor.moveToFirst()) {
                    departmentId = cursor.getString(cursor.getColumnIndex("DEPARTMENTID"));
                    departmentName = cursor.getString(cursor.getColumnIndex("DEPARTMENT_NAME"));
                }
                cursor.close();
            }
        }
        // The chooser row is shown only under that pref, but its click listener is attached in
        // every case.
        if(SessionPrefs.INSTANCE.isRequestDepartmentNone()) {
            departmentView.setVisibility(View.VISIBLE);
            ((TextView)departmentView.findViewById(R.id.department_name)).setText(departmentName);
        }
        departmentView.setOnClickListener(this::openDepartmentPicker);
        // The reveal runs only on first creation with fromActivity 1. A pre-draw listener is used
        // so the root is already measured when the radius is computed. It removes itself first, so
        // it fires once. The edit text starts invisible and fades in when the reveal ends.
        if (savedInstanceState == null && fromActivity == 1) {
            rootView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                            startReveal();
                            commentEditText.setAlpha(0);
                            return true;
                        }
                    });
        }
        // Returning false keeps the edit text's own handling of the action after the keyboard is
        // hidden.
        commentEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                ViewUtils.hideSoftKeyboard(AppConstants.appContext, v);
            }
            return false;
        });
        EdgeToEdgeUtils.applyHorizontalPadding(rootView.findViewById(R.id.container));
        // A tap anywhere on the scroll parent brings up the keyboard for the comment field.
        rootView.findViewById(R.id.scrollview_parentLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.showKeyboard(AppConstants.appContext, commentEditText);
            }
        });
        return rootView;
    }

    /**
     * The current department is preselected only when both its id and name are known. The request
     * key must equal the one observed in onViewCreated, or the result never arrives. The filter is
     * set for this portal before the sheet is built from the view model.
     */
    private void openDepartmentPicker(View view) {
        ViewUtils.hideKeyboard(getActivity());
        Set<SelectableDepartment> selectedDepts = new HashSet<>();
        if (departmentId != null && departmentName != null) {
            selectedDepts.add(new SelectableDepartment(departmentId, departmentName, false));
        }
        SelectionConfig config = new SelectionConfig(
                "department_selection_request", getString(R.string.department_lookup_title), SelectionMode.Single,
                true, true, true, selectedDepts, null,
                true, false);
        selectionViewModel.setFilter(portalId, false, false);
        SelectionBottomSheet sheet = SelectionBottomSheet.Companion.newInstance(config, selectionViewModel);
        sheet.show(getChildFragmentManager(), "SelectionBottomSheet");
    }

    /**
     * Only the first selected item is used, matching the single-selection config. An empty result
     * leaves the department as it was.
     */
    private void onDepartmentSelected(SelectionResult result) {
        Set<ListItem> selected = result.getSelectedItems();
        if (!selected.isEmpty()) {
            validateMentions(selected.iterator().next());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observation is tied to the view lifecycle, so it stops when the view is destroyed and
        // resumes with a new view.
        SelectionSheetBinder.observe(getViewLifecycleOwner(), feedsViewModel, "department_selection_request",
                this::onDepartmentSelected);
    }

    /**
     * i is stored as "fromactivity"; only the value 1 triggers the opening reveal.
     */
    public static AddStatusFragment newInstance(String portalId, String departmentId, ViewDimension dimenSrc, int i) {
        AddStatusFragment f = new AddStatusFragment();
        Bundle b = new Bundle();
        b.putString("portalid", portalId);
        b.putString("departmentid", departmentId);
        b.putParcelable("dimension", dimenSrc);
        b.putInt("fromactivity", i);
        f.setArguments(b);
        return f;

    }

    /**
     * Every value is a string, and isPrivate is always "false". content is the message after
     * mention replacement. departmentId is sent as is, and may be null if none was ever resolved.
     */
    protected HashMap buildStatusParams(String content) {
        HashMap hashMap = new HashMap();
        hashMap.put("orgId", portalId);
        hashMap.put("departmentId", departmentId);
        hashMap.put("message", content);
        hashMap.put("accFrom", "android");
        hashMap.put("isPrivate","false");
        return hashMap;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootView = getView();
        activity = getActivity();
        // Relies on onAttach having set callbacks; there is no null check here.
        callbacks.prepareListItemViews();
        callbacks.setTitleText(getResources().getString(R.string.common_add_status));
        // Keeps the edit text bound to the current department; applyDepartment repeats this call
        // whenever the department changes.
        commentEditText.setDepartmentId(portalId, departmentId);
        commentEditText.setIsFeedStatus(true);
        commentEditText.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        toolbar = rootView.findViewById(R.id.common_toolbar);
        setupToolbar(toolbar, getResources().getString(R.string.common_add_status), R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow, R.menu.feed_add_comment_menu);
        // Every item click is consumed. Send hides the keyboard before validating, and home goes
        // through the same discard check as the navigation icon.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.send_comment) {
                    ViewUtils.hideSoftKeyboard(activity, commentEditText);
                    onSendClicked(null);
                } else if (item.getItemId() == android.R.id.home) {
                    handleBack();

                }
                return true;
            }
        });
    }

    /**
     * The checks run in order, and the first failure returns. Blank text shows a snackbar, then no
     * network does the same, then a running task silently ignores the click. After that, trimmed
     * text over 3000 characters is rejected; for example, 3001 fails and 3000 passes. Only then is
     * a fresh task started, since an AsyncTask runs once.
     */
    public void onSendClicked(View button) {
        String content = commentEditText.getProcessedContent();
        if (content == null || content.trim().equals("")) {
            ViewUtils.showSnackbar(rootView.findViewById(R.id.container), getString(R.string.feeds_enter_status_to_add), Snackbar.LENGTH_SHORT);
            return;

        }

        if (!ViewUtils.isNetworkConnected()) {
            ViewUtils.showSnackbar(rootView.findViewById(R.id.container), getString(R.string.common_no_network_connection), Snackbar.LENGTH_SHORT);
            return;
        }

        if (sendTask != null && sendTask.getStatus() == AsyncTask.Status.RUNNING) {
            // message sending in progress. ignore further clicks to prevent concurrent access.
            return;
        }

        if (content.trim().length() > 3000) {
            ViewUtils.showSnackbar(rootView.findViewById(R.id.container), getString(R.string.feeds_add_status_limit_exceeded), Snackbar.LENGTH_SHORT);
            return;
        }
        ViewUtils.showMessage(getContext(), getString(R.string.feeds_sending_please_wait));

        sendTask = new SendStatusTask();
        sendTask.execute(content);
    }

    /**
     * Inner, non-static class, so it reads the fragment's toolbar, edit text and mention map. A
     * result of "" means success and null means failure. hasError and errorMessage carry an API
     * error from the worker thread to onPostExecute.
     */
    public class SendStatusTask extends AsyncTask<String, Boolean, String> {


        boolean hasError;
        String errorMessage;


        @Override
        protected String doInBackground(String... text) {
            return sendStatus(text);
        }

        @Override
        protected void onPreExecute() {
            ProgressUtils.setProgressVisible(toolbar.findViewById(R.id.sync_indicator),true);
            tagNames = commentEditText.getTagName();
            super.onPreExecute();
        }

        /**
         * Only param[0] is used. An error bundle sets hasError and returns null. A Status of
         * "success" returns "". Anything else, including a null bundle, returns null and leads to
         * the generic failure snackbar.
         */
        protected String sendStatus(String... param) {
            String   commentText = param[0],
                    sb,
                    content = commentText;
            sb = ViewUtils.replaceMentions(content, tagNames);

            HashMap hashMap = buildStatusParams(sb);

            BaseBundle bundle = FeedTextFormatter.postComment(hashMap);

            if (bundle != null && bundle.getBoolean("isError")) {
                hasError = true;
                errorMessage = ApiErrorUtils.getErrorCode(bundle.getString("message"), bundle.getInt("code"));
                return null;
            }

            if (bundle != null && "success".equals(bundle.getString("Status"))) {
                return "";
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String c) {
            handleResult(c);
        }

        /**
         * The progress indicator is hidden on every path. An API error is reported through
         * ApiErrorUtils and stops there. On success, the text is cleared, observers of the feed
         * details URI are notified so they can reload, and the host is told to clear notifications
         * and dismiss.
         */
        protected void handleResult(String resultData) {
            super.onPostExecute(resultData);
            ProgressUtils.setProgressVisible(toolbar.findViewById(R.id.sync_indicator),false);
            if (hasError) {
                ApiErrorUtils.handleApiError(rootView, new APIException(AddStatusFragment.this.getString(R.string.feeds_add_status_failed), errorMessage), activity);
                return;
            }
            if (resultData != null) {
                commentEditText.setText("");
                statusSent = true;
                AppConstants.appContext.getContentResolver().notifyChange(SupportDatabaseContract.SupportFeedDetailsColumns.CONTENT_URI, null);
                ViewUtils.hideSoftKeyboard(activity, commentEditText);
                // callbacks may already be null if the fragment detached while the request ran.
                if (callbacks != null) {
                    callbacks.onNotificationsCleared();
                    callbacks.onDetailsDismissed();
                }
            } else {
                ViewUtils.showSnackbar(rootView.findViewById(R.id.container), getString(R.string.feeds_add_status_failed), Snackbar.LENGTH_SHORT);
            }
        }
    }


    /**
     * The host must be a DetailsHost, or attaching throws a RuntimeException. The same context
     * then serves as the NotificationActions callbacks until onDetach clears them.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof TicketDetailsFragment2.DetailsHost)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        callbacks = (NotificationFragment.NotificationActions) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    /**
     * Keeps the chosen department across recreation; onCreateView reads both keys back first.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("departmentid", departmentId);
        savedInstanceState.putString("departmentName" , departmentName);
    }

    /**
     * The default continuation closes the screen through the host callbacks.
     */
    protected void confirmDiscard() {
        confirmDiscard(this::closeScreen);
    }

    /** On "yes" the keyboard is hidden and onConfirmed runs (the activity pops this screen). */
    public void confirmDiscard(OnCompleteListener onConfirmed) {
        // Returns without building another dialog while discardDialog is showing.
        if (discardDialog != null && discardDialog.isShowing()) {
            return;
        }

        TicketUiUtils.showConfirmDialog(getContext(),
                getString(R.string.feeds_status_discard_title),
                getString(R.string.feeds_status_discard_message),
                getString(R.string.common_yes),
                getString(R.string.common_no),
                (dialog, which) -> onDiscardConfirmed(dialog, onConfirmed));
    }

    /**
     * The dialog is dismissed and the keyboard hidden before the continuation runs, so neither
     * outlives the screen.
     */
    private void onDiscardConfirmed(android.content.DialogInterface dialog, OnCompleteListener onConfirmed) {
        dialog.dismiss();
        ViewUtils.hideSoftKeyboard(activity, commentEditText);
        onConfirmed.onComplete();
    }


    AlertDialog discardDialog;
    View revealContainer;
    boolean exiting;


    /**
     * Once exiting is set, later calls return at once, so only the first completion is used. The
     * keyboard is closed when the content area is more than 100 px taller than the root. The 200
     * ms delay lets that start before the circle collapses. The completion runs only when the
     * collapse animation ends.
     */
    public void dismissWithAnimation(final OnCompleteListener completion) {
        if (exiting) {
            return;
        }
        exiting = true;
        final Runnable endRunnable = () -> hideReveal(completion);

        int heightDiff = activity.findViewById(android.R.id.content).getHeight() - rootView.getHeight();
        if (heightDiff > 100) { // most likely the soft keyboard is open
            View view = getActivity().getCurrentFocus();

            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        rootView.postDelayed(endRunnable, 200);
    }

    /**
     * Static nested class with an explicit fragment reference. When the collapse ends, it makes
     * the root fully transparent and then runs the completion.
     */
    static class RevealEndListener extends AnimatorListenerAdapter {
        final AddStatusFragment fragment;
        final OnCompleteListener completion;

        RevealEndListener(AddStatusFragment fragment, OnCompleteListener completion) {
            this.fragment = fragment;
            this.completion = completion;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            fragment.rootView.setAlpha(0f);
            completion.onComplete();
        }
    }

    /**
     * Animators are built only while the fragment is added. They shrink the circle from
     * revealRadius to 0 around the stored center and fade the background in step. If the fragment
     * is not added, nothing starts, and the completion never runs.
     */
    private void hideReveal(OnCompleteListener completion) {
        Animator revealAnimator = null;
        Animator bgAnimator = null;
        RevealEndListener revealEndListener = new RevealEndListener(this, completion);
        if (isAdded()) {
            revealAnimator = ViewAnimationUtils.createCircularReveal(revealContainer, revealCenterX, revealCenterY, revealRadius, 0);
            revealAnimator.addListener(revealEndListener);
            revealAnimator.setDuration(animationDuration);
            revealAnimator.setInterpolator(interpolator);

            bgAnimator = ObjectAnimator.ofObject(rootView,
                    "backgroundColor",
                    new ArgbEvaluator(),
                    0x44222222,
                    0);

            bgAnimator.setInterpolator(interpolator);
            bgAnimator.setDuration(animationDuration);
            bgAnimator.start();
        }
        if (revealAnimator != null) {
            revealAnimator.start();

        }
    }


    /**
     * Clearing first leaves the menu holding only this screen's items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.feed_add_comment_menu, menu);
    }

    /**
     * A null item is ignored. The mention map is refreshed, and its values go with the selected id
     * and portal to the agent check. Success applies the department; failure shows an alert and
     * leaves the department unchanged.
     */
    public void validateMentions(ListItem departmentFields) {
        if (departmentFields != null){
            String selectedId = departmentFields.getItemId();
            tagNames = commentEditText.getTagName();
            Function0<Unit> onSuccess = () -> applyDepartment(selectedId, departmentFields);
            Function0<Unit> onFailure = () -> showNonAssociatedAgentAlert(departmentFields);
            AgentCache.INSTANCE.checkTeamAgentsAvailable(new ArrayList<>(tagNames.values()), selectedId, portalId, onSuccess, onFailure);
        }
    }

    /**
     * Returns null to fit the Function0<Unit> callbacks. The label and the edit text's department
     * are updated together. The keyboard comes back 200 ms later, after the sheet has had time to
     * close.
     */
    private Unit applyDepartment(String selectedId, ListItem listItem) {
        departmentId = selectedId;
        departmentName = listItem.getDisplayName();
        ((TextView)departmentView.findViewById(R.id.department_name)).setText(departmentName);
        commentEditText.setDepartmentId(portalId, departmentId);
        new Handler().postDelayed(() -> showKeyboard(), 200);
        return null;
    }

    private void showKeyboard(){
        ViewUtils.showKeyboard(getContext(), commentEditText);
    }

    /**
     * The one-button dialog can be cancelled, and every listener method is empty, so it only
     * informs. The department stays as it was.
     */
    private Unit showNonAssociatedAgentAlert(ListItem listItem) {
        Bundle args = new Bundle();
        args.putString("dialog_content", getString(R.string.nonAssociatedAgentMsg, listItem.getDisplayName()));
        args.putInt("dialog_button_count", 1);
        args.putInt("dialog_from", 0);
        ActionDialogFragment dialog_d = ActionDialogFragment.newInstance(args);
        dialog_d.setCancelable(true);
        dialog_d.setListener(new ActionDialogFragment.DialogActionListener() {
            @Override
            public void onPositiveClick(int from) {
            }

            @Override
            public void onOptionNegative(int from) {
            }

            @Override
            public void onNeutralClick(int from) {
            }
        });
        dialog_d.show(getChildFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
        return null;
    }

    /**
     * Relies on callbacks being set; the host removes this screen.
     */
    private void closeScreen() {
        callbacks.onDetailsDismissed();
    }

    /**
     * Text that is blank after trimming counts as empty and closes the screen without asking.
     * closeScreen is posted, so it runs on a later turn of the message loop after the keyboard
     * hide call.
     */
    public void handleBack() {
        if (commentEditText.getText().toString().trim().length()!=0) {
            ViewUtils.hideSoftKeyboard(activity, commentEditText);
            confirmDiscard();
        } else {
            ViewUtils.hideSoftKeyboard(activity, commentEditText);
            new Handler().post(() -> closeScreen());
        }
    }

    /**
     * The center comes from the source rectangle: x = left + width/2 and y = top - height/2. For
     * example, left 100, width 40, top 500 and height 60 give (120, 470). Without a dimension, the
     * center stays (0, 0). The radius comes from ViewUtils.maxCornerDistance on that center and
     * the measured size, and is stored for hideReveal. The circle grows from 0 while the
     * background goes from 0 to 0x44222222. When it ends, the edit text fades in over 200 ms and
     * then takes focus and the keyboard, if an activity is still attached.
     */
    private void startReveal() {
        if (dimension != null) {
            revealCenterX = dimension.left + dimension.width / 2;
            revealCenterY = dimension.top - dimension.height / 2;
        }
        revealRadius = (int) ViewUtils.maxCornerDistance(revealCenterX, revealCenterY, rootView.getMeasuredHeight(), rootView.getMeasuredWidth());

        revealContainer.setElevation(getActivity().getResources().getDimension(R.dimen.fab_translation_z_pressed));

        Animator fillRevealAnimator = ViewAnimationUtils.createCircularReveal(revealContainer, revealCenterX, revealCenterY, 0, revealRadius);
        fillRevealAnimator.addListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                ViewCompat.animate(commentEditText).alpha(1.0f).translationY(0.0f).setInterpolator(new DecelerateInterpolator()).setDuration(200).withEndAction(() -> focusCommentField());

            }

            private void focusCommentField() {
                if (getActivity() != null) {
                    ViewUtils.showKeyboard(getContext(), commentEditText);
                    commentEditText.requestFocus();
                }
            }
        });
        fillRevealAnimator.setInterpolator(interpolator);
        fillRevealAnimator.setDuration(animationDuration);

        ObjectAnimator bgAnimator = ObjectAnimator.ofObject(rootView,
                "backgroundColor",
                new ArgbEvaluator(),
                0,
                0x44222222);

        bgAnimator.setInterpolator(interpolator);
        bgAnimator.setDuration(animationDuration);
        bgAnimator.start();
        fillRevealAnimator.start();


    }
}
