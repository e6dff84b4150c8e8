/*
 * Shows, adds, edits and deletes the resolution text of one case. onCreate reads the case ids, any
 * existing resolution and the permission flags from the arguments. onCreateView builds the views,
 * and restoreState then picks the edit or the display layout. Saves and deletes run through
 * ResolutionLoader, which gets the shared requestParams map: loader id 1 adds or updates and id 2
 * deletes. onLoadFinished either closes the activity with a result after 200 ms or shows the error
 * text. Toolbar back and navigation clicks go through handleBack, which asks before it drops
 * unsaved text.
 */
package support.resolution;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ContentFrameLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.graphics.Insets;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.snackbar.Snackbar;

import app.provider.Reloadable;
import app.provider.TaskExecutor;
import app.review.ui.BaseActivity;

import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.ApiErrorListener;
import com.zoho.support.util.ApiErrorUtils;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.ViewAnimationKt;
import com.zoho.support.util.ViewUtils;
import com.zoho.support.util.WeakAsyncQueryHandler;
import com.zoho.evvevel.resources.FontManager;

import java.util.HashMap;

/**
 * Serves as its own loader callback, as the loader's ApiErrorListener, as the listener for the
 * local record query and as the listener for the discard and delete confirmation dialogs.
 */
public class ResolutionFragment extends ToolbarFragment implements Toolbar.OnMenuItemClickListener,LoaderManager.LoaderCallbacks,ApiErrorListener,Reloadable,WeakAsyncQueryHandler.AsyncQueryListener, ActionDialogFragment.DialogActionListener {

    View rootView;
    CheckBox notifyCheckBox;
    TextView displayText;
    /**
     * Rebuilt before each request and handed to the loader by onCreateLoader; the loader removes
     * "departmentid" from this same map.
     */
    HashMap requestParams;
    String title;
    View bottomBar;
    EditText resolutionEditText;

    String caseId;
    String portalId;
    String departmentId;

    /**
     * The resolution known when the screen opened, taken from the arguments, the saved state or
     * the local query; handleBack compares the edit text with it to detect unsaved changes.
     */
    String initialResolution;
    /**
     * Trimmed text sent by the last submit; returned to the caller once the save succeeds.
     */
    String currentResolution;

    /**
     * Set to 1 when the screen opens straight into editing, to 3 by the edit menu item and to 4
     * for the display layout; onLoadFinished uses 1 to choose the "added" toast over the "updated"
     * one.
     */
    int currentMode;
    ContentFrameLayout contentFrame;
    View syncIndicator;
    MenuItem addMenuItem,deleteMenuItem,editMenuItem;

    boolean ticketDetailUpdate;
    boolean strictMode;

    Reloadable navigator;
    Toolbar toolbar;
    String lockedTime;
    /**
     * Request codes passed to the confirmation dialogs and matched in onPositiveClick to tell
     * delete from discard.
     */
    private static int deleteRequestCode = 4;
    private static int discardRequestCode = 3;
    /**
     * Comes from the arguments and defaults to 1. With 2 the add button hands the text straight
     * back to the caller with no network call, the local query is skipped, the toolbar gets a
     * close icon and the screen always starts in edit mode.
     */
    int mode ;

    boolean isReadOnly = false;
    public ResolutionFragment() {
        lockedTime = null;
        title = "";
    }

    /**
     * Used only when mode is 2. Extras are added only for non-blank text, so blank text still
     * finishes with RESULT_OK and an intent with no resolution; here the intent returned by
     * putActiveTime replaces the local one.
     */
    private void finishWithResult()
    {
        if (getActivity()!=null)
        {

            Intent result = new Intent();
            if(!resolutionEditText.getText().toString().trim().isEmpty()) {
                result.putExtra("Resolution", resolutionEditText.getText().toString());
                result.putExtra("toNotifyContactForResolution", notifyCheckBox.isChecked());
                if(getActivity() instanceof BaseActivity) {
                    result = ((BaseActivity) getActivity()).putActiveTime(result);
                }
            }
            getActivity().setResult(Activity.RESULT_OK,result);
            closeScreen();
        }
    }

    /**
     * Runs 200 ms after a successful save and returns the trimmed saved text with the case id.
     */
    private void finishWithSavedResolution()
    {
        Intent result = new Intent();
        result.putExtra("Resolution", currentResolution);
        result.putExtra("caseid", caseId);
        if (getActivity()!=null)
        {
            if(getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).putActiveTime(result);
            }
            getActivity().setResult(Activity.RESULT_OK,result);
        }

        closeScreen();

    }

    /**
     * Returns an empty "Resolution" extra so the caller can clear its copy after a successful
     * delete.
     */
    private void finishWithDeletedResolution()
    {
        Intent result = new Intent();
        result.putExtra("Resolution", "");
        result.putExtra("caseid", caseId);
        if (getActivity()!=null)
        {
            if(getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).putActiveTime(result);
            }
            getActivity().setResult(Activity.RESULT_OK,result);
        }
        closeScreen();
    }

    /**
     * Attached in showEditMode to the layout around the edit field, so a tap anywhere in it brings
     * up the keyboard.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onEditAreaClick(v);
        }
    };
    private void onEditAreaClick(View v) {
        ViewUtils.showKeyboard(AppConstants.instance, resolutionEditText);
    }


    /**
     * Posted to the edit field's queue by showEditMode, so the soft input is requested only after
     * the focus request made there has been handled.
     */
    Runnable showKeyboard = new Runnable() {
        @Override
        public void run() {
            showKeyboard();
        }
    };

    private void showKeyboard()
    {
        if (getContext()!=null)
        {
            InputMethodManager inputMethodManager= (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager!=null)
            {
                // Flag 0 asks for the keyboard with no extra show flags.
                inputMethodManager.showSoftInput(resolutionEditText, 0);
            }
        }
    }
    // Starts the delete request; loader id 2 selects the delete endpoint
    private void fetchResolution() {
        requestParams = new HashMap();

        requestParams.put("entityId", caseId);
        requestParams.put("orgId", portalId);
        requestParams.put("departmentid", departmentId);
        requestParams.put("accFrom", "android");
        // The keyboard is hidden only when some view in the activity holds focus.
        if(getActivity()!=null)
        {
            View view = getActivity().getCurrentFocus();
            if (view != null)
            {
                ViewUtils.hideKeyboard(getActivity());
            }
        }
        // forceLoad is needed because an AsyncTaskLoader does not begin loadInBackground on its
        // own when it is restarted.
        getLoaderManager().restartLoader(2 , null, this).forceLoad();
    }

    @Override
    public void onPositiveClick(int dialogId) {
        if(dialogId == discardRequestCode)
        {
            if(currentMode == 3){
                currentMode = 4;
                resolutionEditText.setText(initialResolution);
                showDisplayMode();
            }
            else {
                navigator.onRetry();
            }
        } else if (dialogId == deleteRequestCode) {
            fetchResolution();
        }
    }

    @Override
    public void onNeutralClick(int dialogId) {}

    @Override
    public void onAsyncResult(int token, Object result, Cursor cursor) {
        // restoreState has already run with no initial resolution, so only the edit field is
        // filled here; the display text picks up the value the next time showDisplayMode runs.
        if (cursor!= null && cursor.moveToFirst())
        {
            initialResolution = cursor.getString(cursor.getColumnIndex("RESOLUTION"));
            if(initialResolution!=null)
            {
                resolutionEditText.append(initialResolution);
            }
        }
        // The cursor is closed whether or not it had a row.
        if (cursor != null) {
            cursor.close();
        }
    }

    public void closeScreen()
    {
        if(getActivity()!=null) {
            getActivity().finish();
            // The transition override must come after finish() so that it applies to this
            // activity's exit.
            getActivity().overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
        }
    }


    /**
     * Does nothing but show a snackbar when offline. Otherwise it sends the trimmed text, with the
     * notify flag as the strings "true" or "false", through loader id 1.
     */
    public void submitResolution() {
        if( !ViewUtils.isOnline(AppConstants.instance)) {
            ViewUtils.showSnackbar(contentFrame, getString(R.string.common_no_network_connection), Snackbar.LENGTH_LONG);
            return;
        }
        currentResolution = resolutionEditText.getText().toString().trim();
        requestParams = new HashMap();

        requestParams.put("entityId", caseId);
        requestParams.put("orgId", portalId);
        requestParams.put("departmentid", departmentId);
        requestParams.put("accFrom", "android");
        requestParams.put("content", currentResolution);
        requestParams.put("isNotifyContact", notifyCheckBox.isChecked() ? "true" : "false");
        if(getActivity()!=null)
        {
            View view = getActivity().getCurrentFocus();
            if (view != null)
            {
                ViewUtils.hideKeyboard(getActivity());
            }
        }
            getLoaderManager().restartLoader(1, null, this).forceLoad();

    }

    /**
     * Outside the display layout, the discard dialog appears when there was no initial resolution
     * and the text is not blank, or when the text differs at all from the initial one. For
     * example, initial "Fixed" against text "Fixed " asks, while no initial resolution and text "
     * " does not.
     */
    public void handleBack() {
        if(currentMode != 4 ){
         if(initialResolution == null && resolutionEditText.getText()!=null && resolutionEditText.getText().toString().trim().length() != 0){
                AttachmentUtils.INSTANCE.showDialogWithButtons(getChildFragmentManager(), getString(R.string.resolution_discard_message), getString(R.string.common_discard), getString(R.string.common_cancel), this, discardRequestCode);
                return;
            }else if(initialResolution!=null && !initialResolution.equals(resolutionEditText.getText().toString())) {
                AttachmentUtils.INSTANCE.showDialogWithButtons(getChildFragmentManager(),getString(R.string.resolution_discard_message), getString(R.string.common_discard), getString(R.string.common_cancel), this, discardRequestCode);
                return;
            }
        }
        // After the checks, editing an existing resolution outside mode 2 falls back to the
        // display layout; every other case goes to the navigator's onRetry, which is a different
        // Reloadable from this fragment's own.
        if(currentMode == 3 && mode!=2) {
            currentMode = 4;
            showDisplayMode();
        } else {
            navigator.onRetry();
        }
    }

    /**
     * Called from onCreateView once every view field is assigned. In mode 2 the saved bundle is
     * ignored, so the fields keep their argument values.
     */
    public void restoreState(Bundle savedInstanceState){

        if(mode != 2 && savedInstanceState != null){
            currentMode = savedInstanceState.getInt("currentMode");
            initialResolution = savedInstanceState.getString("initialResolution");
            currentResolution = savedInstanceState.getString("currentResolution");
            notifyCheckBox.setChecked(savedInstanceState.getBoolean("isNotifyContact"));
        }
        resolutionEditText.setTypeface(FontManager.b(FontManager.Font.REGULAR));
        displayText.setTypeface(FontManager.b(FontManager.Font.REGULAR));
        // The empty view starts hidden; showDisplayMode shows it again when there is no
        // resolution.
        rootView.findViewById(R.id.empty_view).setVisibility(View.GONE);

        if(savedInstanceState == null) {
            resolutionEditText.setText(initialResolution);
            displayText.setText(initialResolution);
            // On a fresh start, edit mode needs the screen to be writable and unlocked, and either
            // mode 2 or a ticket update allowed outside strict mode with no resolution yet. For
            // example, mode 1, ticketDetailUpdate true, strictMode false and an empty resolution
            // start in edit mode with currentMode 1.
            if(!isReadOnly && (lockedTime==null) && (     mode==2 || (ticketDetailUpdate && !strictMode && TextUtils.isEmpty(initialResolution)))){
                currentMode = 1;
                showEditMode();
            } else{
                currentMode = 4;
                showDisplayMode();
            }
        } else {
            // After recreation, modes 1 and 3, or mode 2, get the edit layout back; anything else
            // gets the display layout.
            if(currentMode == 3 || currentMode == 1 || mode==2) {
                showEditMode();
            } else {
                showDisplayMode();
            }
        }
    }


    /**
     * Callers set currentMode first, because invalidateOptionsMenu makes onPrepareOptionsMenu
     * rebuild the menu visibility from it.
     */
    public void showDisplayMode(){

        if(getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        displayText.setText(resolutionEditText.getText());
        rootView.findViewById(R.id.scroll_view_editText).setVisibility(View.GONE);
        rootView.findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
        // The display shows initialResolution, so text typed but not saved is not shown.
        displayText.setText(initialResolution);
        rootView.findViewById(R.id.moduleheader).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.resolution_background));
        ViewUtils.hideSoftKeyboard(getContext(), resolutionEditText);
        bottomBar.setVisibility(View.GONE);
        // The notify choice is cleared each time the display layout is shown.
        notifyCheckBox.setChecked(false);
        if(TextUtils.isEmpty(initialResolution)){
            displayText.setVisibility(View.GONE);
            rootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.refresh_layout).setVisibility(View.GONE);
        }
    }

    public void showEditMode(){

        if(getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        rootView.findViewById(R.id.moduleheader).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.resolution_edit_background));
        bottomBar.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.scroll_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.scroll_view_editText).setVisibility(View.VISIBLE);
        resolutionEditText.requestFocus();
        // Places the cursor after the last character.
        resolutionEditText.setSelection(resolutionEditText.getText().length());
        rootView.findViewById(R.id.scrollview_parentLayout_editText).setOnClickListener(onClickListener);
        resolutionEditText.post(showKeyboard);

    }

    @Override
    public void onFailure(APIException exception) {
        // Loader errors reported through ApiErrorListener are shown against the edit field.
        ApiErrorUtils.handleApiError(resolutionEditText,exception, getActivity());
    }

    @Override
    public void onStatusCode(int code) {

    }



    public void setNavigator(Reloadable reloadable) {
        this.navigator = reloadable;
    }

    @Override
    public void onLoaderReset(Loader dataLoader) {

    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The progress indicator shows and all three menu items are disabled while a request runs;
        // onLoadFinished enables the items again.
        ViewAnimationKt.setProgressVisible(syncIndicator,true);
        AttachmentUtils.INSTANCE.setMenuItemEnabled(addMenuItem, false);
        AttachmentUtils.INSTANCE.setMenuItemEnabled(deleteMenuItem, false);
        AttachmentUtils.INSTANCE.setMenuItemEnabled(editMenuItem, false);
        // Loader id 1 runs the add or update request; any other id runs the delete request.
        return new ResolutionLoader(getContext(), requestParams, this, id == 1);
    }

    @Override
    public void onOptionNegative(int requestCode) {

    }

    @Override
    public void onRetry() {
        handleBack();
    }

    @Override
    public void onLoadFinished(Loader dataLoader, Object result) {
        AttachmentUtils.INSTANCE.setMenuItemEnabled(addMenuItem, true);
        AttachmentUtils.INSTANCE.setMenuItemEnabled(deleteMenuItem, true);
        AttachmentUtils.INSTANCE.setMenuItemEnabled(editMenuItem, true);
        // Any result other than "success", whether a localized message, "" or "error", goes to the
        // snackbar, and only that path hides the progress indicator; on success it stays visible
        // until the screen closes.
        if ("success".equals(result))
        {
            String toastMessage;
            if(dataLoader.getId() == 1) {
                // Mode 1 means no resolution existed at open, so the toast says "added"; modes 3
                // and 4 say "updated".
                if (currentMode == 1) {
                    toastMessage = getString(R.string.resolution_resolution_added_successfully);
                } else {
                    toastMessage = getString(R.string.resolution_updated_successfully);
                }
                AttachmentUtils.INSTANCE.showToast(toastMessage);
                ViewUtils.hideSoftKeyboard(getContext(), resolutionEditText);
                ViewUtils.setTicketAttributeChanged(true);
                TaskExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishWithSavedResolution();
                    }
                }, 200);

            } else {
                ViewUtils.hideSoftKeyboard(getContext(), resolutionEditText);
                ViewUtils.setTicketAttributeChanged(true);
                AttachmentUtils.INSTANCE.showToast(getString(R.string.resolution_resolution_deleted_successfully));
                TaskExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishWithDeletedResolution();
                    }
                },200);
            }
        } else {
            ViewUtils.showSnackbar(contentFrame, (String) result, Snackbar.LENGTH_LONG);
            ViewAnimationKt.setProgressVisible(syncIndicator,false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();

        if (activity != null)
        {
            // The activity's content view is the anchor used for every snackbar on this screen.
            contentFrame = (ContentFrameLayout) activity.findViewById(android.R.id.content);

            WeakAsyncQueryHandler weakAsyncQueryHandler = new WeakAsyncQueryHandler(activity.getContentResolver(),this);

            // The local record is queried by case id only when no resolution came in the arguments
            // and mode is not 2; the result arrives in onAsyncResult.
            if(initialResolution==null && mode != 2) {

                weakAsyncQueryHandler.queryUri(1, SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI, null,
                        "tickets.CASEID = ? ",
                        new String[]{caseId},
                        null);
            }

        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // Sets this fragment as the listener on every ActionDialogFragment child as it attaches,
        // including dialogs the fragment manager restores, so their clicks still reach
        // onPositiveClick.
        if (childFragment instanceof ActionDialogFragment) {
            ((ActionDialogFragment) childFragment).setListener(this);
        }
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            caseId = args.getString("caseid");
            portalId = args.getString("portalid");
            departmentId = args.getString("departmentid");
            initialResolution = args.getString("Resolution");
            ticketDetailUpdate = args.getBoolean("ticketDetailUpdate",true);
            strictMode = args.getBoolean("strictMode",false);
            mode = args.getInt("mode",1);
            isReadOnly = args.getBoolean("isReadOnly");
            lockedTime = args.getString("lockedTime");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_resolution_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.add_resolution, null);
        toolbar = (Toolbar) rootView.findViewById(R.id.common_toolbar);
        notifyCheckBox= (CheckBox)rootView.findViewById(R.id.private_or_public);
        notifyCheckBox.setText(R.string.notify_contact);
        if(getArguments()!=null)
        {
            notifyCheckBox.setChecked(getArguments().getBoolean("toNotifyContactForResolution",false));
            title = getArguments().getString("title",getResources().getString(R.string.title_resolution));
        }

        if(mode == 2) {
            setupToolbar(toolbar,title, R.drawable.ic_close_white, R.string.talkback_exit, R.menu.add_resolution_menu);
        }
        else
        {
            setupToolbar(toolbar,title, R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow, R.menu.add_resolution_menu);
        }
        // The cast needs the host to be an AppCompatActivity.
        if(getActivity()!=null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }

        bottomBar = rootView.findViewById(R.id.bottom_bar);
        if(getArguments()!=null)
        {
            notifyCheckBox.setChecked(getArguments().getBoolean("toNotifyContactForResolution",false));
        }

        resolutionEditText = (EditText)rootView.findViewById(R.id.addResolutionText);
        resolutionEditText.setHint(title);
        displayText = (TextView)rootView.findViewById(R.id.resolutionDisplayText);

        // Must follow the lookups above, since restoreState uses the checkbox, both text views,
        // the bottom bar and the root view.
        restoreState(savedInstanceState);
        syncIndicator = toolbar.findViewById(R.id.sync_indicator);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onRetry();
            }
        });
        toolbar.setOnMenuItemClickListener(this);

        if(isReadOnly) {
            bottomBar.setVisibility(View.GONE);
        }


        return rootView;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.add_resolution) {
            // Blank text is rejected with a toast unless mode is 2, where even blank text is
            // handed back.
            if (((resolutionEditText.getText()==null || resolutionEditText.getText().toString().trim().length() == 0) && mode != 2)) {
                AttachmentUtils.INSTANCE.showToast(getString(R.string.common_cannot_be_empty, getString(R.string.title_resolution)));
                return false;
            }else if(mode == 2) {
                finishWithResult();
            }else{
                submitResolution();
            }
        } else if(id == R.id.delete_resolution) {
            AttachmentUtils.INSTANCE.showDialogWithButtons(getChildFragmentManager(), getString(R.string.resolution_delete_message), getString(R.string.common_delete), getString(R.string.common_cancel), this, deleteRequestCode);
        } else if(id == R.id.edit_resolution) {
            // In strict mode editing is refused with a snackbar, even though the edit item stays
            // visible.
            if(!strictMode) {
                currentMode = 3;
                showEditMode();
            }else {
                ViewUtils.showSnackbar(contentFrame, getString(R.string.common_strict_mode_msg), Snackbar.LENGTH_LONG);
            }
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        addMenuItem = menu.findItem(R.id.add_resolution);
        deleteMenuItem = menu.findItem(R.id.delete_resolution);
        editMenuItem = menu.findItem(R.id.edit_resolution);

        // Read-only, locked or no-update screens hide all three items. Strict mode shows only a
        // dimmed edit item, its alpha at 100 of 255. The display layout with an existing
        // resolution outside mode 2 shows edit and delete and hides add; any other case keeps the
        // visibility set by the menu resource.
        if(!ticketDetailUpdate || isReadOnly || lockedTime!=null) {
            addMenuItem.setVisible(false);
            deleteMenuItem.setVisible(false);
            editMenuItem.setVisible(false);
        }else if(strictMode) {
            addMenuItem.setVisible(false);
            deleteMenuItem.setVisible(false);
            editMenuItem.setVisible(true);
            editMenuItem.getIcon().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
            editMenuItem.getIcon().setAlpha(100);
        }else if( mode != 2 && !TextUtils.isEmpty(initialResolution) && currentMode == 4 ) {
            AttachmentUtils.INSTANCE.setMenuItemEnabled(deleteMenuItem, true);
            AttachmentUtils.INSTANCE.setMenuItemEnabled(editMenuItem, true);
            AttachmentUtils.INSTANCE.setMenuItemEnabled(addMenuItem, true);
            deleteMenuItem.getIcon().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
            deleteMenuItem.setVisible(true);
            editMenuItem.getIcon().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
            editMenuItem.setVisible(true);
            addMenuItem.setVisible(false);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These four keys are read back by restoreState.
        outState.putInt("currentMode",currentMode);
        outState.putString("initialResolution",initialResolution);
        outState.putString("currentResolution",currentResolution);
        outState.putBoolean("isNotifyContact", notifyCheckBox.isChecked());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View contentFrame = view.findViewById(R.id.content_frame);
        if (contentFrame == null) return;

        // The insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets systemStatusNavBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.ime());
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            // statusBar takes the combined bottom only when the status bars report a bottom inset;
            // otherwise it is 0.
            int statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars()).bottom > 0 ? systemStatusNavBars.bottom : 0;
            int systemBarsStatus = Math.max(systemBars.bottom,statusBar);
            // The left and right insets become the padding. The bottom padding is the combined
            // bottom (system bars and keyboard) minus the larger of the navigation bar's bottom and
            // statusBar, never below 0. For example, with bottoms 300 and 48 the bottom padding is
            // 252. When the status bars have a bottom inset, statusBar equals the combined bottom,
            // so the bottom padding is 0.
            contentFrame.setPadding(systemStatusNavBars.left, 0, systemStatusNavBars.right,
                    Math.max(0,systemStatusNavBars.bottom - systemBarsStatus));
            return insets;
        });

    }

    @Override
    protected void onNavigationClick(View view) {
        onRetry();
    }
}
