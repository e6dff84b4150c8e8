package compose;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.loader.app.LoaderManager;

import analytics.Analytics;
import app.base.ErrorResult;
import app.base.TicketData;
import ai.compose.MapCallback;
import app.colors.TagColors;
import app.customer.CustomerListModel;
import graphics.Insets;
import keyboard.KeyboardHelper;
import app.provider.AppProviders;
import app.provider.BackgroundTask;
import app.provider.Reloadable;
import app.provider.TaskExecutor;
import ticket.Ticket2;
import app.review.ui.BaseActivity;
import app.tickets.TicketSaveUseCase;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.chip.Chip;
import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.component.CustomWebView;
import com.zoho.support.component.SplitButton;
import com.zoho.support.module.attachments.AttachmentGridAdapter;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.EmailRecipientUtils;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.WeakAsyncQueryHandler;
import com.zoho.support.view.VTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for composing new emails and replies.
 */
public class ComposeFragment extends ToolbarFragment
		implements WeakAsyncQueryHandler.AsyncQueryListener,
		ActionDialogFragment.DialogActionListener,
		Reloadable,
		LoaderManager.LoaderCallbacks,
		SplitButton.Callbacks,
		View.OnClickListener,
		MapCallback {

	public static boolean SHOW_QUOTED_TEXT = true;

	int composeType;
	boolean hasSignature;
	private boolean hasPendingDraft;
	FlexboxLayout toChipLayout;
	FlexboxLayout ccChipLayout;
	private boolean isLoading;
	FlexboxLayout bccChipLayout;
	AutoCompleteTextView toField;
	private boolean isCcVisible;
	AutoCompleteTextView ccField;
	private boolean isSubmitting;
	AutoCompleteTextView bccField;
	public String caseId;
	View addCcButton;
	public String orgId;
	View addBccButton;
	public CustomWebView editorWebView;
	boolean isPrivateThread;
	boolean closeOnSend;
	String defaultSender;
	String threadId;
	String threadStatus;
	String departmentId;
	String draftDateText;
	boolean isForward;
	String detailText;
	Date scheduledDate;
	ConstraintLayout footerLayout;
	String contactEmail;
	String contactId;
	String emailType;
	String initialContent;
	boolean isTicketUpdate;
	private SplitButton sendButton;
	boolean isClosureNotificationEnabled;
	private KeyboardHelper composeViewModel;
	String formData;
	long accountId;
	int composeMode;
	VTextView fromAddressView;
	View bannerContainer;
	CheckBox ticketNumberCheckBox;
	private AttachmentGridAdapter attachmentAdapter;
	public boolean isEditMode = false;
	public boolean isReviewMode = false;
	ArrayList contactEmails;
	ArrayList ccList;
	ArrayList toRecipients;
	ArrayList ccAddresses;
	ArrayList bccAddresses;
	ArrayList senderAddresses;
	HashMap secondaryContacts;
	// Sender address last added to the cc chips
	String previousCcSender;
	public boolean contentLocked;
	int threadQueryToken;
	String content;
	String ccListText;
	String senderEmail;
	boolean draftMode;
	boolean isThreadReply;
	private String closedStatus;

	private void submitTicketUpdate() {
		Analytics.logEvent(328);
		try {
			// A JSONException from this parse or from the "cf" and "lookUpFields" reads below ends
			// the method before the keyboard is hidden or any save starts. orgId and departmentId
			// must be numeric strings, because the NumberFormatException from Long.valueOf is not
			// caught here.
			JSONObject ticketPayload = new JSONObject(this.formData);
			TicketData ticketData = new TicketData(this.accountId);
			ticketData.setCreatedTime(Long.valueOf(this.departmentId));
			ticketData.setOrgId(Long.valueOf(this.orgId));
			ticketData.setModule(Module.TICKETS);
			ticketData.setModifiedTime(this.accountId);
			Ticket2 ticket2 = new Ticket2(0L);

			// These keys are stripped so the payload carries only ticket fields; custom and lookup
			// fields travel separately through the setters on ticket2.
			ticketPayload.remove("accountId");
			if (!ticketPayload.isNull("cf")) {
				ticket2.setCustomFields(ticketPayload.getJSONObject("cf"));
			}
			if (!ticketPayload.isNull("lookUpFields")) {
				ticket2.setLookUpFields(ticketPayload.getJSONObject("lookUpFields"));
			}
			ticketPayload.remove("description");
			if (ticketPayload.has("uploads")) {
				ticketPayload.remove("uploads");
			}
			if (ticketPayload.has("cc_emails")) {
				ticketPayload.remove("cc_emails");
			}
			ticketPayload.remove("lookUpFields");
			ticketPayload.put("ticketCreationType", "sendAsEmail");
			ticket2.setPayload(ticketPayload);
			ticket2.setClosureNotification(this.isClosureNotificationEnabled);

			final TicketSaveUseCase.SaveRequest saveRequest =
					new TicketSaveUseCase.SaveRequest(ticketData, ticket2, this.isTicketUpdate, false);
			AppUtils.hideKeyboard(getActivity());
			initActionBar(getString(isTicketUpdate
					? R.string.updating_ticket
					: R.string.edit_adding_request_please_wait));

			AppProviders.getComponent().execute(
					AppProviders.UseCaseProvider.createFolderUseCase(),
					saveRequest,
					new BackgroundTask.TaskCallback<TicketSaveUseCase.SaveResponse>() {
						@Override
						public void onSuccess(TicketSaveUseCase.SaveResponse saveResponse) {
							ComposeFragment.dismissComposeDialog(ComposeFragment.this);
							// The new ticket id becomes caseId, which buildRequestParams2 sends as
							// entityId, so the getFinalContent result that follows builds the
							// email against the saved ticket.
							caseId = String.valueOf(saveResponse.getEntityId().getId());
							isForward = true;
							editorWebView.runScript(editorWebView.buildScript("getFinalContent", null));
						}

						@Override
						public void onError(ErrorResult errorResult) {
							ComposeFragment.dismissComposeDialog(ComposeFragment.this);
							Intent i = new Intent();
							i.putExtra("isError", true);
							i.putExtra("errorCode", errorResult.code);
							i.putExtra("errorMessage", errorResult.message);
							i.putExtra("isUpdate", saveRequest.isUpdate);
							// The caller tells failure apart by the "isError" extra, not by the
							// result code, which is RESULT_OK here too.
							getActivity().setResult(Activity.RESULT_OK, i);
							ComposeFragment.closeCompose(ComposeFragment.this, false);
						}

						@Override
						public void onProgress(int i) {}
					});
		} catch (JSONException ignored) {}
	}

	private void showTemplateLoading() {
		initActionBar(getString(R.string.template_loading_template));
	}

	private void addRecipientChips(AutoCompleteTextView field, ArrayList emails) {
		for (String email : (ArrayList<String>) emails) {
			new Chip(getContext()).setText(email);
			if (field.getId() == toField.getId()) {
				addRecipientChip(toField, toChipLayout, null, email, false);
			} else if (field.getId() == ccField.getId()) {
				addRecipientChip(ccField, ccChipLayout, null, email, false);
				addCcButton.setVisibility(View.GONE);
				ccField.setVisibility(View.VISIBLE);
				ccChipLayout.setVisibility(View.VISIBLE);
				bannerContainer.findViewById(R.id.cc_compose).setVisibility(View.VISIBLE);
				bannerContainer.findViewById(R.id.cc_divider).setVisibility(View.VISIBLE);
				if (bccField.getVisibility() == View.VISIBLE) {
					addBccButton.setVisibility(View.GONE);
				} else {
					// The bcc button shows only while the bcc row is still hidden.
					addBccButton.setVisibility(View.VISIBLE);
				}
			} else if (field.getId() == bccField.getId()) {
				addRecipientChip(bccField, bccChipLayout, null, email, false);
				// Adding a bcc address also reveals the cc row, so the bcc row never shows without
				// it.
				addCcButton.setVisibility(View.GONE);
				ccField.setVisibility(View.VISIBLE);
				ccChipLayout.setVisibility(View.VISIBLE);
				bannerContainer.findViewById(R.id.cc_compose).setVisibility(View.VISIBLE);
				bannerContainer.findViewById(R.id.cc_divider).setVisibility(View.VISIBLE);
				addBccButton.setVisibility(View.GONE);
				bccField.setVisibility(View.VISIBLE);
				bccChipLayout.setVisibility(View.VISIBLE);
				bannerContainer.findViewById(R.id.bcc_compose).setVisibility(View.VISIBLE);
				bannerContainer.findViewById(R.id.bcc_divider).setVisibility(View.VISIBLE);
			}
		}
	}

	private void refreshComposeState() {
		dismissProgressDialog();
	}

	private void refreshAllChipLayouts() {
		refreshChips(toChipLayout);
		refreshChips(ccChipLayout);
		refreshChips(bccChipLayout);
	}

	private void applyToolbarInsets(View toolbar, Insets insets) {
		if (toolbar == null) {
			return;
		}
		// Top inset pads the outer toolbar, and side insets pad the inner common_toolbar, so
		// neither edge is padded twice.
		toolbar.setPadding(0, insets.top, 0, 0);
		View common_toolbar = toolbar.findViewById(R.id.common_toolbar);
		if (common_toolbar != null) {
			common_toolbar.setPadding(insets.left, 0, insets.right, 0);
		}
	}

	private HashMap buildRequestParams2() {
		HashMap params = new HashMap<>();
		params.put("orgId", orgId);
		params.put("entityId", caseId);
		params.put("channel", "email");
		params.put("fromAddress", getSenderText());
		params.put("accFrom", "android");
		// Edit mode always sends isPrivate as "false", whatever the view model allows.
		params.put("isPrivate", String.valueOf(!isEditMode && composeViewModel.allowsPrivate()));
		params.put("toAddress", AppUtils.joinWithCommas(this.toRecipients));
		// cc, bcc, thread and attachment keys are left out entirely when empty, not sent as empty
		// strings.
		if (ccAddresses.size() != 0) {
			params.put("ccAddress", AppUtils.joinWithCommas(this.ccAddresses));
		}
		if (bccAddresses.size() != 0) {
			params.put("bccAddress", AppUtils.joinWithCommas(this.bccAddresses));
		}
		params.put("content", this.content);
		params.put("action", getActionName(composeType));
		if (!TextUtils.isEmpty(this.threadId)) {
			params.put("inReplyToThreadId", this.threadId);
		}
		if (this.attachmentAdapter.getAttachmentIds() != null
				&& !this.attachmentAdapter.getAttachmentIds().isEmpty()) {
			params.put("attachmentIds", AttachmentUtils.instance.joinWithDelimiter(
					this.attachmentAdapter.getAttachmentIds(), ","));
		}
		// sendAsEmailMode is sent only in edit mode, taken from the ticket-number checkbox.
		if (isEditMode) {
			String mode = ticketNumberCheckBox.isChecked() ? "includeTicketNumber" : "removeTicketNumber";
			params.put("sendAsEmailMode", mode);
		}
		if (closeOnSend) {
			params.put("ticketStatus", closedStatus);
		}
		return params;
	}

	private void hideLoadingLayout() {
		footerLayout.setVisibility(View.GONE);
	}

	private void refreshChips(FlexboxLayout chipLayout) {
		if (chipLayout == null) return;
		// The last child is the input field; with hidden chips a '+n' chip sits before it
		int chipCount = chipLayout.getTag() == null
				? chipLayout.getChildCount() - 1
				: chipLayout.getChildCount() - 2;
		for (int i = 0; i < chipCount; i++) {
			View child = chipLayout.getChildAt(i);
			if (child instanceof Chip) {
				styleChip2((Chip) child);
			}
		}
		// Hidden chips are not children of the layout, so the loop above never reaches them and
		// they are styled here.
		List<Chip> hiddenChips = (List<Chip>) chipLayout.getTag();
		if (hiddenChips != null) {
			for (Chip hiddenChip : hiddenChips) {
				styleChip2(hiddenChip);
			}
		}
	}

	/**
	 * Bottom padding is a.bottom minus the larger of b.bottom and, only while the IME is showing,
	 * a.bottom. For example, a.bottom=48 and b.bottom=20 give 28 with the keyboard hidden and 0
	 * with it shown.
	 */
	private void applyMaxPadding(View v, Insets a, Insets b, Insets ime) {
		if (v == null) return;
		int pad = Math.max(ime.bottom > 0 ? a.bottom : 0, b.bottom);
		v.setPadding(a.left, v.getPaddingTop(), a.right, Math.max(0, a.bottom - pad));
	}

	private void jumpToHashRef() { editorWebView.runScript(editorWebView.buildScript("hashref", null)); }

	private void prepareFinalSend(boolean closeOnSend) {
		this.closeOnSend = closeOnSend;
		// Unlike sendForStatus, this path always sets isForward false and draftMode true.
		isForward = false;
		draftMode = true;
		isCcVisible = false;
		isSubmitting = false;
		editorWebView.runScript(editorWebView.buildScript("getFinalContent", null));
	}

	private void applyHorizontalPadding(View v, Insets ime) {
		if (v == null) return;
		v.setPadding(ime.left, v.getPaddingTop(), ime.right, v.getPaddingBottom());
	}

	private String getSaveButtonTitle() {
		return getString(shouldShowSignature() ? R.string.compose_save_reply : R.string.compose_draft_title);
	}

	private void loadInitialContent() {
		insertText(initialContent);
	}

	private void styleChip2(Chip chip) {
		// The chip tag holds the address. Chips without a tag, or whose tag is not a valid email,
		// keep their current look.
		if (chip == null || chip.getTag() == null || getContext() == null) {
			return;
		}
		String email = chip.getTag().toString();
		if (!AppUtils.isValidEmail(email)) {
			return;
		}
		if (validateRecipient(email)) {
			// The colour is derived from both the address and caseId.
			int color = TagColors.colorFor(TagColors.pickColorName(email, caseId));
			int[] colors = new int[]{color};
			int[][] states = new int[][]{new int[]{}};
			chip.setChipBackgroundColor(new ColorStateList(states, colors));
			chip.setTextAppearanceResource(R.style.ChipWhiteText);
			ImageUtility iu = ImageUtility.INSTANCE;
			Bitmap bmp = iu.toCircularBitmap(iu.createAvatarBitmapWithBorder(email, email, Color.WHITE, color));
			chip.setChipIcon(new BitmapDrawable(getContext().getResources(), bmp));
		} else {
			chip.setTextAppearanceResource(R.style.ChipBlackText);
			chip.setChipBackgroundColorResource(R.color.chip_background_light);
			ImageUtility iu = ImageUtility.INSTANCE;
			Bitmap bmp = iu.toCircularBitmap(iu.createDefaultAvatar(email, email));
			chip.setChipIcon(new BitmapDrawable(getContext().getResources(), bmp));
		}
		setChipDescription(chip, email, validateRecipient(email));
	}

	private String getSecondaryContactIds() {
		Set contactKeys = secondaryContacts.keySet();
		ArrayList contactIds = new ArrayList<>();
		// Entries with null values are skipped. The result uses ArrayList.toString, e.g. "[12,
		// 34]", and is "[]" when none remain.
		for (String key : (Set<String>) contactKeys) {
			if (secondaryContacts.get(key) != null)
				contactIds.add(Long.valueOf(((CustomerListModel) secondaryContacts.get(key)).getCustomerId()));
		}
		return contactIds.toString();
	}

	private void loadExtensionContent() {
		insertText(getArguments().getString("contentFromExtension"));
	}

	private void setChipDescription(Chip chip, String email, boolean isExternal) {
		if (isExternal) {
			CharSequence name = chip.getText() != null && chip.getText().length() > 0 ? chip.getText() : email;
			chip.setContentDescription(getString(R.string.talkback_external_recipient, name));
		} else {
			chip.setContentDescription(null);
		}
	}

	private void showCcFieldAndFocus(View ccView) {
		ccView.setVisibility(View.GONE);
		ccField.setVisibility(View.VISIBLE);
		ccField.requestFocus();
		ccChipLayout.setVisibility(View.VISIBLE);
		bannerContainer.findViewById(R.id.cc_compose).setVisibility(View.VISIBLE);
		bannerContainer.findViewById(R.id.cc_divider).setVisibility(View.VISIBLE);
		addBccButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Starts sending the message.
	 *
	 * @param status true if closing the ticket after sending, false otherwise
	 */
	private void sendForStatus(boolean status) {
		closeOnSend = status;
		isCcVisible = false;
		isSubmitting = false;
		// Edit mode validates before fetching content. The other paths ask the editor for final
		// content straight away.
		if (isEditMode) {
			validateBeforeSend();
		} else if (isReviewMode) {
			// In review mode, isForward holds only when composeMode is 7.
			isForward = (composeMode == 7);
			draftMode = true;
			isCcVisible = true;
			editorWebView.runScript(editorWebView.buildScript("getFinalContent", null));
		} else {
			isForward = true;
			editorWebView.runScript(editorWebView.buildScript("getFinalContent", null));
		}
	}

	private void showBccFieldAndFocus(View bccView) {
		bccView.setVisibility(View.GONE);
		bccField.setVisibility(View.VISIBLE);
		bccField.requestFocus();
		bccChipLayout.setVisibility(View.VISIBLE);
		bannerContainer.findViewById(R.id.bcc_compose).setVisibility(View.VISIBLE);
		bannerContainer.findViewById(R.id.bcc_divider).setVisibility(View.VISIBLE);
	}

	private void queryThreadMessages() {
		WeakAsyncQueryHandler queryHandler = new WeakAsyncQueryHandler(AppConstants.instance.getContentResolver(), this);
		// threadQueryToken identifies this query's result in the AsyncQueryListener callback.
		queryHandler.queryUri(threadQueryToken, SupportDatabaseContract.SupportThreadDetailsColumns.CONTENT_URI, null, "THREADID = ? ", new String[]{threadId}, null);
	}

	private void applyContactRecipients() {
		setContactRecipients(contactEmail, contactEmails);
	}

	// Looks up the contact's email address and applies it on the UI thread
	private void loadContactEmail() {
		Cursor cursor = AppProviders.RepositoryProvider.contactRepository()
				.getContactCursor(Long.parseLong(contactId), com.zoho.support.coroutinebase.domain.model.Module.CONTACTS);
		if (cursor.moveToFirst()) {
			contactEmail = cursor.getString(cursor.getColumnIndex("EMAIL"));
			cursor.close();
			TaskExecutor.postUI(() -> applyContactRecipients());
		}
	}

	private void addSenderToCc() {
		// Types 3, 4 and 7 never get the sender copied into cc. The membership check uses the
		// English-lowercased address, but the address is added as typed.
		if (composeType != 4 && composeType != 7 && composeType != 3 && hasSignature
				&& !ccList.contains(senderEmail.toLowerCase(Locale.ENGLISH))) {
			ccList.add(senderEmail);
			previousCcSender = senderEmail;
			ArrayList senders = new ArrayList<>();
			senders.add(senderEmail);
			addRecipientChips(ccField, senders);
			ccListText = ccList.toString();
		}
	}

	private void showTemplateDownloading() {
		initActionBar(getString(R.string.downloading_template));
	}

	private void addCcRecipients(ArrayList recipients) {
		// Compose types 1, 3, 4 and 7 never receive these cc recipients.
		if (composeType != 1 && composeType != 4 && composeType != 7 && composeType != 3
				&& recipients != null && recipients.size() > 0) {
			if (ccList.size() != 0 && ccChipLayout.getChildCount() > 1) {
				// De-duplication runs only when cc already has chips besides the input field. It
				// removes entries from the caller's list in place.
				recipients.removeAll(ccList);
			}
			ccList.addAll(recipients);
			ccListText = ccList.toString();
			addRecipientChips(ccField, recipients);
		}
	}

	private void onRetryClick(View v) {
		Analytics.logEvent(2097);
		reloadContent();
	}

	private void updateReplyOptions(ArrayList recipients) {
		if (!isThreadReply) {
			// Because && binds tighter than ||, this reads (no pending draft and private thread)
			// or type 3.
			if (!hasPendingDraft && isPrivateThread || composeType == 3) {
				applyReplyRestriction(true);
				return;
			}
			clearReplyRestriction();
			return;
		}
		// In a thread reply, having the contact's address among the recipients (ignoring case)
		// clears the restriction. Otherwise it is applied as false only when public replies are
		// not allowed.
		if (composeType != 3 && !AppUtils.textEquals(threadStatus, "Forward Draft")) {
			if (recipients != null && recipients.size() > 0) {
				for (int i = 0; i < recipients.size(); i++) {
					if (((String) recipients.get(i)).equalsIgnoreCase(contactEmail)) {
						clearReplyRestriction();
						return;
					}
				}
				if (!composeViewModel.allowsPublic()) {
					applyReplyRestriction(false);
					return;
				}
			} else if (!composeViewModel.allowsPublic()) {
				applyReplyRestriction(false);
			}
			return;
		}
		// Type 3 and "Forward Draft" replies always get the restriction applied as true.
		applyReplyRestriction(true);
	}

	private void showSenderError() {
		// There are three cases: no sender at all, only a saved sender that is not in the list, or
		// a list from which a new address must be chosen.
		if (this.senderAddresses.isEmpty() && this.senderEmail.isEmpty()) {
			showErrorDialog(getString(R.string.no_from_address), 6);
		} else if (this.senderAddresses.isEmpty()) {
			showErrorDialog(getString(R.string.common_error_invalid_sender, senderEmail), 6);
		} else {
			showErrorDialog(getString(R.string.common_error_select_new_address), 6);
		}
	}

	private void onEditButtonClick(View v) {
		openEditThread();
	}

	private void parseDraftDate() {
		String draftDateText = this.draftDateText;
		if (draftDateText != null) {
			scheduledDate = DateTimeUtil.parseDate(draftDateText);
		}
	}

	private void validateBeforeSend() {
		int errorCode = getSendErrorCode();
		// Codes other than 1, 3, 4 and 6 do nothing. Code 3 reuses dialog id 1.
		switch (errorCode) {
			case 1:
				showErrorDialog(getString(R.string.common_error_invalid_recipient), 1);
				break;
			case 3:
				showErrorDialog(getString(R.string.common_error_to_address_cannot_be_empty), 1);
				break;
			case 6:
				showSenderError();
				break;
			case 4:
				// Code 4 means the message can go. It shows the external-recipient alert when it
				// can send now, and otherwise the send-as-email dialog.
				if (canSendNow()) {
					isLoading = true;
					showExternalRecipientAlert();
				} else {
					showSendAsEmailDialog();
				}
				break;
		}
	}

	private boolean containsAnyRecipient(List list, Set recipients) {
		// A null list has no recipients and yields false.
		if(list==null) return false;
		for(String recipient: (List<String>)list) {
			if(EmailRecipientUtils.isExternalRecipient(recipient, recipients)) {
				return true;
			}
		}
		return false;
	}

	private void runSmartCompose() {
		if (contentLocked) {
			return;
		}
		editorWebView.runScript(editorWebView.buildScript("smartcomposeinwebview", null));
	}

	private void restoreThreadState(Bundle savedInstanceState) {
		// A saved thread id means a reply to an existing thread, which is reloaded from the
		// database. Otherwise compose starts fresh from the arguments.
		if (savedInstanceState.getString("threadid") != null) {
			threadId = savedInstanceState.getString("threadid");
			threadStatus = savedInstanceState.getString("Thread Status");
			queryThreads();
		} else {
			threadStatus = "Case Description";
			populateFromArguments();
			populateFields(null, null, null, null, null);
		}
	}

	/**
	 * Replaces the cc chip added for the previous sender with one for the new sender email. If no
	 * such chip is found, the new one is appended, going into the hidden list when a '+n' chip
	 * exists.
	 */
	private void updateCcChip(String email) {
		if (!hasSignature
				|| composeType == 3) {
			return;
		}
		int existingChipCount = ccChipLayout.getChildCount();
		boolean isUpdated = false;

		if (existingChipCount > 1) {  // ccChipLayout holds chips besides the input field
			final List<Chip> hiddenChips = (List<Chip>) ccChipLayout.getTag();
			if (hiddenChips != null && previousCcSender != null) { // '+n' chips available
				for (int childCount = 0; childCount < hiddenChips.size() && !isUpdated; childCount++) {
					Chip chip = hiddenChips.get(childCount);// iterating hidden chips.
					if (chip.getTag().equals(previousCcSender)) {
						// An empty email removes the previous sender chip instead of renaming it.
						if (!email.equals("")) {
							createRecipientChip(email, chip);
						} else {
							hiddenChips.remove(chip);
						}
						isUpdated = true;
					}
					addOverflowChip();
				}
				ccChipLayout.setTag(hiddenChips);

				// Minus 2 skips both the '+n' chip and the input field, which sit last and are not
				// sender chips.
				for (int childCount = 0; childCount < ccChipLayout.getChildCount() - 2 && !isUpdated; childCount++) {
					Chip visibleChip = (Chip) ccChipLayout.getChildAt(childCount); // iterating visible chips.
					if (previousCcSender != null && visibleChip.getTag().equals(previousCcSender)) {
						if (!email.equals("")) {
							createRecipientChip(email, visibleChip);
						} else {
							ViewGroup parent = (ViewGroup) visibleChip.getParent();
							if (parent != null) {
								// The removal is posted, so the child count used by this loop
								// stays unchanged while it runs.
								parent.post(() -> parent.removeView(visibleChip));
							}
						}
						isUpdated = true;
					}
				}
			} else { // '+n' chip not available
				for (int childCount = 0; childCount < ccChipLayout.getChildCount() - 1 && !isUpdated; childCount++) {
					Chip visibleChip = (Chip) ccChipLayout.getChildAt(childCount);
					if (previousCcSender != null && visibleChip.getTag() != null && visibleChip.getTag().equals(previousCcSender)) { // comparison with the previously added sender address
						if (!email.equals("")) {
							createRecipientChip(email, visibleChip);
						} else {
							ViewGroup parent = (ViewGroup) visibleChip.getParent();
							if (parent != null) {
								parent.post(() -> parent.removeView(visibleChip));
							}
						}
						isUpdated = true;
					}
				}
			}
		}
		if (!isUpdated) {
			// corresponding sender address chip not found,
			// so the chip has to be added.
			if (ccChipLayout.getTag() == null) {
				addRecipientChip(ccField, ccChipLayout, null, email, true);
			} else {
				final List<Chip> hiddenChips = (List<Chip>)ccChipLayout.getTag();
				final Chip newChip = new Chip(getContext());
			    newChip.setOnClickListener(v -> onChipTagClick(newChip, v));
				Chip addedChip = createRecipientChip(email, newChip);
				hiddenChips.add(addedChip);
				Chip overFlowChip = new Chip(getContext());
				overFlowChip.setText("+" + hiddenChips.size());

				LinearLayout.LayoutParams layoutParams =
						new LinearLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(32.0F));
				layoutParams.setMargins(AppUtils.dpToPx(3.0F), AppUtils.dpToPx(3.0F), AppUtils.dpToPx(3.0F), AppUtils.dpToPx(3.0F));
				addedChip.setLayoutParams(layoutParams);
				addedChip.setGravity(4);

				overFlowChip.setTextAppearanceResource(R.style.ChipThemeColor);
				overFlowChip.setChipBackgroundColorResource(R.color.chip_background_light);
				overFlowChip.setOnClickListener(v -> onRecipientFieldFocus(v));
				// This swaps the old '+n' chip for the new one. For example, [A, B, +2, input]
				// becomes [A, B, input] and then [A, B, +3, input] once hiddenChips has grown to
				// 3.
				ccChipLayout.removeViewAt(ccChipLayout.getChildCount() - 2);
				ccChipLayout.addView(overFlowChip, ccChipLayout.getChildCount() - 1);
				collectRecipients();
			}
		}
		// Recorded even when it is empty, so the next sender change looks for this address, not
		// the older one.
		previousCcSender = email;
	}

	private boolean hasExternalRecipient() {
		Set userRecipients = getSelectedRecipients();
		return  containsAnyRecipient(toRecipients,userRecipients) ||
				containsAnyRecipient(ccAddresses,userRecipients) ||
				containsAnyRecipient(bccAddresses, userRecipients);
	}

	private void updateSendButton(Boolean isPrivate) {
		// Review mode always shows its own caption and ignores isPrivate.
		if (isReviewMode) {
			sendButton.setCaptionVisible(true);
			sendButton.setCaptionText(R.string.common_send_for_review_new);
			return;
		}
		sendButton.setCaptionVisible(isPrivate);
		if (isPrivate) {
			sendButton.setCaptionText(R.string.conversation_private_thread);
		}
	}

	private Intent buildResultIntent() {
		Intent intent = new Intent();
		if (getActivity() instanceof BaseActivity) {
			// RESULT_CANCELED is set only for a BaseActivity host. The intent is returned either
			// way.
			getActivity().setResult(Activity.RESULT_CANCELED, ((BaseActivity) getActivity()).putActiveTime(intent));
		}
		return intent;
	}

	private void applySenderList(List emailList, boolean isOnCreate) {
		if (emailList != null && !emailList.isEmpty()) {
			// The first address becomes the sender, and the list itself is kept as
			// senderAddresses.
			senderEmail = (String) emailList.get(0);
			senderAddresses = (ArrayList) emailList;
			refreshAllChipLayouts();
		} else if (!SHOW_QUOTED_TEXT) {
			senderEmail = defaultSender;
		} else {
			refreshAttachments(true, isOnCreate);
		}
		fromAddressView.setText(senderEmail);
	}
}
