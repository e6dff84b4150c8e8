/*
 * Collects a feedback message, optional file attachments and two opt-in switches, then sends them
 * through a FeedbackLoader while a progress dialog is shown. The loader runs under the id
 * finishActionCode. When it returns, its result text is shown as a message and the host activity
 * is finished. Attachments arrive from an AttachmentSheet child through attachmentCallback: a
 * single file that is not m4a first goes through a rename dialog, and any other pick is added
 * directly. The attachment list, the loader-running flag and any pending rename are saved in the
 * instance state. They are restored in onCreateView, onActivityCreated and onViewCreated. The host
 * activity must implement FeedbackNavigator, which handles the diagnostic and log links.
 */
package com.zoho.support.module.settings.feedback;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import app.attachment.AttachmentSheet;

import app.callbacks2.AbstractProgressCallback;
import app.callbacks2.ProgressCallback;

import com.zoho.support.R;
import com.zoho.support.component.attachments.AttachmentBaseView;
import com.zoho.support.component.attachments.AttachmentGridItemView;
import com.zoho.support.component.attachments.AttachmentListItemView;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.OAuthHelper;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.support.util.ViewUtils;
import com.zoho.support.view.VEditText;
import com.zoho.support.view.VTextView;
import com.zoho.evvevel.resources.FontManager;

import app.locale2.EdgeToEdgeUtils;

import androidx.loader.content.Loader;

import app.model5.RecordDetails;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import com.google.android.material.snackbar.Snackbar;

public class FeedbackFragment extends Fragment implements ActionDialogFragment.DialogActionListener, LoaderManager.LoaderCallbacks {

    TextView viewDiagnosticInfoLink, viewLogFileLink;
    SwitchCompat systemLogsSwitch, diagnosticDetailsSwitch;

    String feedbackText;
    AlertDialog progressDialog;
    FeedbackNavigator listener;
    /**
     * Dialog action codes. finishActionCode is also used as the loader id, so restartLoader and
     * initLoader after recreation refer to the same loader.
     */
    final int permissionActionCode = 2;
    final int finishActionCode = 4;
    private GridLayout attachContainer;
    private RelativeLayout attchmentLabelLayout;
    private VTextView attachmentLabel;
    View rootView;
    private RelativeLayout includeLogsView;
    private VEditText feedbackEditText;
    /**
     * Set when a loader is created and cleared when it finishes. It is saved so that a send still
     * in progress is reattached after recreation.
     */
    private boolean loaderRunning = false;
    /**
     * Raw list of RecordDetails. It is handed by reference to the loader, saved as a parcelable
     * ArrayList, and replaced by the restored list in onCreateView.
     */
    private List attachments = new ArrayList<>();
    /**
     * Non-null only while a rename dialog is pending; onSaveInstanceState checks it to decide
     * whether the dialog must be reopened.
     */
    private RecordDetails lastSelectedFile;
    /**
     * The name typed so far in the rename dialog, kept so a reopened dialog starts with it; it is
     * reset to empty when the dialog is confirmed or cancelled.
     */
    private String renamedFileName = "";

    /**
     * Installed on each AttachmentSheet child in onAttachFragment; the picked files arrive as the
     * result object.
     */
    private ProgressCallback attachmentCallback = new AbstractProgressCallback() {

        @Override
        public void onResult(Object result) {
            onFilesPicked((List) result);
        }

        public void onFilesPicked(List files) {

            // Picking one "report.pdf" opens the rename dialog. Picking one "note.m4a", or any two
            // files, skips it and adds everything at once. An empty pick falls to the else branch
            // and only refreshes visibility.
            if (files.size() == 1 && !AttachmentUtils.instance.getFileExtension(((RecordDetails) files.get(0)).getName()).equals("m4a")) {
                lastSelectedFile = (RecordDetails) files.get(0);
                // The current renamedFileName is the dialog's initial text. Confirming adds the
                // file, cancelling clears the pending state, and each edit stores the typed name.
                AttachmentUtils.instance.showRenameDialog(requireContext(),(RecordDetails) files.get(0),renamedFileName,list -> this.addPickedFiles(list),() -> this.clearPendingFile(),s -> this.setPendingName(s));
            } else {
                attachments.addAll(files);
                renderAttachments(files);
            }

        }

        private Unit addPickedFiles(List list) {
            ((List) attachments).add((RecordDetails) list.get(0));
            renderAttachments(list);
            // Clearing lastSelectedFile marks the rename as finished, so it is not reopened after
            // recreation.
            FeedbackFragment.this.lastSelectedFile = null;
            FeedbackFragment.this.renamedFileName = "";
            return null;
        }

        private Unit clearPendingFile() {
            FeedbackFragment.this.lastSelectedFile = null;
            FeedbackFragment.this.renamedFileName = "";
            return null;
        }

        private Unit setPendingName(String s) {
            FeedbackFragment.this.renamedFileName = s;
            return null;
        }
    };

    interface FeedbackNavigator{
        void showDiagnosticInfo();
        void showSystemLogs();
    }

    public FeedbackFragment() {

    }

    /**
     * Size limit handed to the file chooser together with the picked files' host activity.
     */
    private int maxAttachmentSize = 10240000;

    /**
     * Appends one tile per given file without removing existing tiles, so callers pass only new
     * files, or the whole list once the grid has been emptied in onCreateView.
     */
    private void renderAttachments(List<RecordDetails> files) {
        if(files.size()>0){
            attachContainer.setVisibility(View.VISIBLE);
        }
        for (RecordDetails file : files) {
            AttachmentBaseView attachmentView;
            // List mode uses one column. Grid mode uses 3 columns when the orientation flag is 0
            // and 2 otherwise.
            if (!FeedbackDataProvider.getProvider().isGridViewEnabled()) {
                attachmentView = (AttachmentListItemView) LayoutInflater.from(getContext())
                        .inflate(R.layout.attachment_item_listview, (ViewGroup) getView(), false);
                AttachmentUtils.instance.getPortraitOrientationFlag();
                attachContainer.setColumnCount(1);
            } else {
                attachmentView = (AttachmentGridItemView) LayoutInflater.from(getContext())
                        .inflate(R.layout.attachment_item_gridview, (ViewGroup) getView(), false);
                attachContainer.setColumnCount(AttachmentUtils.instance.getPortraitOrientationFlag() == 0 ? 3 : 2);
            }
            double attachmentCount = attachments.size();
            double colCount = attachContainer.getColumnCount();
            // Rows are counted from all attachments, not only the new ones, using doubles so the
            // division is not truncated. For example, 7 attachments in 3 columns gives 2.33, which
            // ceil turns into 3 rows.
            double rowCount = attachmentCount / colCount;
            attachContainer.setRowCount((int) Math.ceil(rowCount));
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();

            int margin = ViewUtils.dpToPx(4);
            layoutParams.setMargins(margin, margin, margin, margin);
            int gridViewWidth = attachContainer.getWidth();
            // Square tiles of (grid width minus four margins) divided by the column count. For
            // example, width 1000 px and margin 12 px give (1000 - 48) / 3 = 317 px. getWidth is 0
            // before layout, and restored tiles are rendered from a post on the grid.
            layoutParams.width = layoutParams.height = ((gridViewWidth - (margin * 4)) / attachContainer.getColumnCount());

            attachmentView.setLayoutParams(layoutParams);

            attachmentView.itemText.setText(file.getName());
            attachmentView.sizeText.setText(file.getSizeText());
            attachmentView.ownerText.setVisibility(View.GONE);
            attachmentView.optionsButton.setImageResource(R.drawable.ic_cancel);
            AttachmentBaseView finalView = attachmentView;
            // finalView exists because a lambda can only capture an effectively final local; the
            // button removes exactly this file and this tile.
            attachmentView.optionsButton.setOnClickListener(view -> this.removeAttachment(file, finalView, view));
            // resourceImage records whether the thumbnail is a drawable resource. It starts as the
            // file-type icon, switches to the loaded image for image types, and falls back to the
            // icon if loading throws.
            attachmentView.resourceImage = true;
            attachmentView.thumbnail.setImageResource(ViewUtils.getAttachmentThumb(file.getName()));

            if (file.getType() != null && (file.getType().contains("image"))) {
                try {
                    attachmentView.resourceImage = false;
                    ImageUtility.INSTANCE.loadImageFromUri(attachmentView.thumbnail, file.getUri(), false, false);
                } catch (Exception e1) {
                    attachmentView.resourceImage = true;
                    attachmentView.thumbnail.setImageResource(ViewUtils.getAttachmentThumb(file.getName()));
                }
            }
            attachContainer.addView(attachmentView);
        }
        updateAttachmentsVisibility();
    }

    private boolean checkSenderAddress() {
        // Without an SDK client id a snackbar explains the problem and sending stops before any
        // dialog or loader is started.
        if (OAuthHelper.instance.getSdkClientId() == null) {
            ViewUtils.showSnackbar(this.getView(), this.getString(R.string.common_error_while_sending_feedback_no_from_address), Snackbar.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    private void removeAttachment(RecordDetails file, AttachmentBaseView view, View v) {
        // Removes the file by equals from the list, then refreshes the label and count before the
        // tile view is dropped.
        this.attachments.remove(file);
        updateAttachmentsVisibility();
        attachContainer.removeView(view);
    }

    private void onDiagnosticInfoClicked(View view) {
        this.listener.showDiagnosticInfo();
    }

    private void onLogFileClicked(View view) {
          listener.showSystemLogs();

    }

    @Override
    public void onNeutralClick(int userPressedActionCode) {
    }

    public void onSendClicked() {
        feedbackEditText = (VEditText) rootView.findViewById(com.zoho.evvevel.android.R.id.feedback_text);
        feedbackText = feedbackEditText.getText().toString();
        int messageCode = R.string.settings_feedback_hint;
        // Text that is blank after trimming, such as "   ", shows the hint message. Non-blank text
        // while offline shows the no-network message. Otherwise the feedback is sent.
        if (!feedbackText.trim().equals("")) {
            if(ViewUtils.isOnline(getActivity()))
                sendFeedback();
            else {
                messageCode = R.string.common_no_network_connection;
                ViewUtils.showSnackbar(getView(), this.getString(messageCode), Snackbar.LENGTH_SHORT);
            }
        } else {
            ViewUtils.showSnackbar(getView(), this.getString(messageCode), Snackbar.LENGTH_SHORT);
        }
    }

    public Dialog showProgressDialog() {
        // The dialog is stored in the field so onLoadFinished and onStop can dismiss it.
        return progressDialog = TicketUiUtils.showProgressDialog(getActivity(), getResources().getString(R.string.feedback_sending));
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onOptionNegative(int userPressedActionCode) {
    }

    private void renderSavedAttachments(){
        renderAttachments(attachments);
    }

    public void sendFeedback() {
        if (checkSenderAddress()) {
            showProgressDialog().show();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isUserPermitToSendDiagnosisDetails", diagnosticDetailsSwitch.isChecked());
            bundle.putBoolean("sendSystemLogs", systemLogsSwitch.isChecked());
            // restartLoader discards any earlier loader with this id, so each send builds a new
            // FeedbackLoader from the current text, attachments and switch states. forceLoad is
            // needed because FeedbackLoader does not override onStartLoading.
            Loader loader = this.getLoaderManager().restartLoader(finishActionCode, bundle, this);
            loader.forceLoad();
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        loaderRunning = true;
        // The loader gets the attachments list itself, not a copy taken here.
        return new FeedbackLoader(getContext(), bundle, feedbackText, attachments);
    }

    @Override
    public void onPositiveClick(int userPressedActionCode) {
        switch (userPressedActionCode) {
            // Requests GET_ACCOUNTS with request code 1, which onRequestPermissionsResult answers
            // by retrying the send; the request is skipped when AppConstants.useRobotoFont is
            // true.
            case permissionActionCode:
                if (!AppConstants.useRobotoFont) {
                    requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, 1);
                }
                break;
            case finishActionCode:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        // Cleared first so that a state saved after this point does not reattach a finished
        // loader.
        loaderRunning = false;
        // The dismiss sits in its own try so that a failing dismiss still lets the result message
        // show and the activity finish.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is the loader's success or error text, shown through the application context
        // because the activity finishes immediately afterwards.
        ViewUtils.showMessage(AppConstants.instance, result.toString());
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            loaderRunning = savedInstanceState.getBoolean("loaderRunning");
            // initLoader with the same id reconnects to the loader that LoaderManager kept across
            // recreation, so onLoadFinished still fires for the send that was started before.
            if (loaderRunning)
                this.getLoaderManager().initLoader(finishActionCode, null, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // The file chooser is opened in the child fragment manager, so the sheet attaches here.
        // This also happens for a sheet restored after recreation, which gets the callback again.
        if (childFragment instanceof AttachmentSheet) {
            ((AttachmentSheet) childFragment).setCallback(attachmentCallback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the send and attach menu items handled in onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.feedback_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must implement FeedbackNavigator, otherwise this cast throws
        // ClassCastException.
        this.listener = (FeedbackNavigator) getActivity();
        rootView = inflater.inflate(R.layout.feedback_edittext, container, false);
        attachContainer = (GridLayout) rootView.findViewById(R.id.attach_container);
        attchmentLabelLayout = rootView.findViewById(R.id.attchmentLabelLayout);
        attachmentLabel = rootView.findViewById(R.id.attachmentLabel);
        feedbackEditText = (VEditText) rootView.findViewById(R.id.feedback_text);
        viewDiagnosticInfoLink = (TextView) rootView.findViewById(R.id.viewDiagnosticInformation);
        viewLogFileLink = (TextView) rootView.findViewById(R.id.viewLogFile);
        includeLogsView = rootView.findViewById(R.id.include_logs_view_container);
        systemLogsSwitch = (SwitchCompat) rootView.findViewById(R.id.includeSystemLogsSwitch);
        diagnosticDetailsSwitch = (SwitchCompat) rootView.findViewById(R.id.includeDiagnosticDetailsSwitch);

        View scrollContent = rootView.findViewById(R.id.include_diagnostic_info_view_container);
        // The original bottom padding is captured once, so repeated inset dispatches set padding
        // to original plus inset instead of adding up.
        int originalPadding = scrollContent.getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener(scrollContent, (v, insets) -> {
            int extraBottom = EdgeToEdgeUtils.getExtraBottomInset(insets);
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), originalPadding + extraBottom);
            return insets;
        });
        // The log switch and link are hidden when the provider has no log file.
        if (FeedbackDataProvider.getProvider().getLogFile() == null) {
            includeLogsView.setVisibility(View.GONE);
        }

        viewDiagnosticInfoLink.setOnClickListener(view -> this.onDiagnosticInfoClicked(view));
        viewLogFileLink.setOnClickListener(view -> this.onLogFileClicked(view));
        // Emptying the grid first ensures restored attachments are drawn exactly once.
        attachContainer.removeAllViews();
        if (savedInstanceState != null) {
            // The saved list replaces the field. Rendering is posted so the grid has its measured
            // width when tile sizes are computed.
            if (null != (this.attachments = savedInstanceState.getParcelableArrayList("attachments"))) {
                attachContainer.post(() -> {
                    this.renderSavedAttachments();
                });
            }
        } else {
            this.feedbackEditText.requestFocus();
        }

        rootView.findViewById(R.id.feedback_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere in the feedback layout opens the keyboard for the message box.
                ViewUtils.showKeyboard(AppConstants.instance, FeedbackFragment.this.feedbackEditText);
            }
        });

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.feedback_attach_send) {
            this.onSendClicked();
            return true;
        } else if (itemId == R.id.feedback_action_attachment) {
            // The chooser is shown in the child fragment manager, so its sheet reaches
            // onAttachFragment and gets attachmentCallback.
            AttachmentUtils.instance.openFileChooserDialog(getChildFragmentManager(), 10, this.maxAttachmentSize, this.getActivity());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Code 1 matches the request in onPositiveClick. A grant retries the send, while a
            // denial or a cancelled request (empty results) shows a snackbar.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.sendFeedback();
            } else {
                ViewUtils.showSnackbar(this.getView(), this.getString(R.string.feedback_permission_denied_for_account), Snackbar.LENGTH_SHORT);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("attachments", (ArrayList<? extends Parcelable>) this.attachments);
        outState.putBoolean("loaderRunning", loaderRunning);
        // The pending file and the typed name are saved only while a rename dialog is open;
        // onViewCreated reopens it from these keys.
        if (null != lastSelectedFile) {
            outState.putBoolean("isRenameDialogShowing", true);
            outState.putParcelable("lastSelectedFile", lastSelectedFile);
            outState.putString("renamedFileName", renamedFileName);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // The reference is not cleared here, so onLoadFinished can still dismiss it later.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reopens the rename dialog with the saved file and typed name. Its three callbacks do the
        // same work as the ones in attachmentCallback.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isRenameDialogShowing")) {
            lastSelectedFile = savedInstanceState.getParcelable("lastSelectedFile");
            renamedFileName = savedInstanceState.getString("renamedFileName");
            AttachmentUtils.instance.showRenameDialog(requireContext(),lastSelectedFile,renamedFileName,list -> this.addRenamedAttachment(list),() -> this.clearRenameState(),s -> this.updateRenamedFileName(s));
        }
    }

    private Unit updateRenamedFileName(String s) {
        renamedFileName = s;
        return null;
    }

    private Unit addRenamedAttachment(List list) {
        ((List) attachments).add((RecordDetails) list.get(0));
        // As in the first rename path, only the first element is stored while every element of the
        // list is rendered.
        FeedbackFragment.this.renderAttachments(list);
        lastSelectedFile = null;
        renamedFileName = "";
        return null;
    }

    private Unit clearRenameState() {
        lastSelectedFile = null;
        renamedFileName = "";
        return null;
    }

    private void updateAttachmentsVisibility() {
        // A null or empty list hides the grid and the label. Otherwise the label shows the
        // attachments string followed by " - 3" for three files.
        if (attachments == null || attachments.isEmpty()) {
            attachContainer.setVisibility(View.GONE);
            attchmentLabelLayout.setVisibility(View.GONE);
            attachmentLabel.set("");
        } else {
            attachContainer.setVisibility(View.VISIBLE);
            attchmentLabelLayout.setVisibility(View.VISIBLE);
            attachmentLabel.set(getString(R.string.common_attachments) + " - " + attachments.size());
            attachmentLabel.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));

        }
    }
}
