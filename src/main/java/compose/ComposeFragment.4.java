package compose;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.c_2;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.loader.app.LoaderManager;

import app.provider.AppProviders;
import app.provider.BackgroundTask;
import app.provider.Reloadable;
import app.provider.TaskExecutor;
import com.android.volley.Request;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.component.ChipDragListener;
import com.zoho.support.component.CustomWebView;
import com.zoho.support.component.SplitButton;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.UserSuggestionAdapter;
import com.zoho.support.util.ViewUtils;
import com.zoho.support.util.WeakAsyncQueryHandler;
import com.zoho.evvevel.resources.FontManager;

import app.base.ErrorResult;
import app.base.TicketData;
import app.colors.TagColors;
import app.locale2.ThemeHelper;
import app.review.ui.BaseActivity;
import access.AccessContext;
import reply.actions.DiscardScheduledReply;
import ai.compose.MapCallback;
import ai.compose.WritingAssistanceOptionBottomSheet;
import analytics.Analytics;
import graphics.ColorAlphaUtils;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class ComposeFragment extends ToolbarFragment implements WeakAsyncQueryHandler.AsyncQueryListener, ActionDialogFragment.DialogActionListener, Reloadable, LoaderManager.LoaderCallbacks, SplitButton.Callbacks, View.OnClickListener, MapCallback
{

	public String caseId;

	String scheduleDateTime;
	boolean isScheduleActive;


	public String orgId;
	String threadId;
	private boolean isContentTruncated;
	private boolean isContentStoredInFile;


	private AccessContext attachmentListener2;

	c_2 actionBarHelper;
	boolean disableStatusChange;
	public boolean contentLocked;
	public boolean isEditMode = false;

	public boolean isReviewMode = false;

	Boolean animating;

	AutoCompleteTextView toField;
	AutoCompleteTextView ccField;
	AutoCompleteTextView bccField;
	View bannerContainer;
	TextView articleLinkText;
	ImageView attachmentIcon;
	FlexboxLayout toChipLayout;
	FlexboxLayout ccChipLayout;
	FlexboxLayout bccChipLayout;
	CheckBox signatureCheckBox;
	View rootView;
	ConstraintLayout bottomBar;
	private SplitButton sendButton;
	private boolean hasPendingDraft;
	Chip attachChip;
	FrameLayout chipContainer;
	String composedBody;
	String displaySubject;
	String originalBody;
	private String currentDraft;

	UserSuggestionAdapter autoCompleteAdapter;

	public CustomWebView editorWebView;

	boolean isPreviewing;

	int composeType;
	int composeMode;

	ArrayList ccList;
	ArrayList toRecipients;
	ArrayList bccRecipients;
	boolean hasSuggestion;
	boolean showCursor;
	String subject;
	boolean hasSignature;
	String ccAddress;
	String emailType;
	String attachmentsJson;
	String fromAddress;

	WritingAssistanceOptionBottomSheet actionListener;

	boolean custHappinessReplaced;
	int LOADER_USER, LOADER_CASE_ID, LOADER_CASE, LOADER_EDITION;

	PopupWindow suggestionPopup;
	int chipAnimationDelay;


	private void updateSendEnabled(Boolean isEnable)
	{
		if(composeMode==7 && isEnable)
		{
			sendButton.setDropDownVisible(false);
		}
		else if(composeMode==7 && !isEnable)
		{
			sendButton.setDropDownVisible(true);
		}
		if(isReviewMode)
		{
			this.sendButton.setDropDownVisible(false);
		}
		else if(isEnable)
		{
			// When enabled, the drop-down shows if status change is allowed and the access context
			// exists and grants access, or while previewing.
			this.sendButton.setDropDownVisible(!(this.disableStatusChange == true || this.attachmentListener2 == null || !this.attachmentListener2.hasAccess() == true) || this.isPreviewing == true);
		}
		else
		{
			// While sending is disabled, the drop-down stays visible.
			this.sendButton.setDropDownVisible(true);
		}
	}

	private void finishWithResult2(Intent res)
	{
		// The active time is put into the intent before it is set as the result.
		if (getActivity() instanceof BaseActivity)
			((BaseActivity) getActivity()).putActiveTime(res);
		if (getActivity() != null)
		{
			getActivity().setResult(Activity.RESULT_OK, res);
		}
	}

	private void saveDraft2()
	{
		TicketUtils.updateThreadContent(threadId, composedBody);
		// After the body is written into the thread content, the thread is marked as not stored in
		// a file.
		TicketUtils.updateStoredInFile(threadId, false);

	}

	@Override
	public void onNeutralClick(int id)
	{

	}

	@Override
	public void onAsyncResult(int token, Object cookie, Cursor c)
	{
		if (token == LOADER_CASE)
		{
			if (c != null && c.getCount() >= 1)
			{
				// A pending draft is sent at high priority only when there is no suggestion and
				// composeType is neither 4 nor 7. Otherwise the thread list is queried.
				if (hasSuggestion || (composeType == 4 || composeType == 7) || !hasPendingDraft)
				{
					queryThreads();
				}
				else
				{
					sendWithPriority(Request.Priority.HIGH);
				}
			}
			else
			{
				queryThreadMessages();
			}
		}
		else if (token == LOADER_CASE_ID)
		{
			// This local shadows the caseId field. It stays null when the cursor is empty or
			// reading fails, and the dialog is still shown with that null.
			String caseId = null;
			try
			{
				if (c != null && c.getCount() > 0)
				{
					c.moveToFirst();
					caseId = c.getString(c.getColumnIndex("CASEID"));
					c.close();
				}
			}
			catch (Exception e)
			{
				ViewUtils.logError(e);
			}
			showCaseMismatchDialog(caseId);
		}
		else if (token == LOADER_USER)
		{
			// The cursor is swapped only while attached, but draft loading below runs either way.
			if (isAdded())
			{
				swapUserCursor(c);
			}
			// currentDraft must be non-null here whenever the content is truncated and not stored
			// in a file.
			if (isContentTruncated == true && !isContentStoredInFile && !currentDraft.isEmpty())
			{
				TaskExecutor.executeOnSecondaryPool(this::loadDraftBody);
			}
			else
			{
				populateFromArguments();
			}
		}
		else if (token == LOADER_EDITION)
		{
			if (c != null)
			{
				if (c.getCount() > 0)
				{
					c.moveToFirst();
					// Checking the column index first avoids reading column -1. contentLocked is
					// only ever set true here, never cleared.
					if (c.getColumnIndex("EDITION") != -1 && "NEW_FREE".equals(c.getString(c.getColumnIndex("EDITION"))))
					{
						contentLocked = true;
					}
				}
				c.close();
			}
		}
	}

	void insertTextAtCursor(String text)
	{
		// quote() escapes the text into a JavaScript string literal for the editor script.
		editorWebView.runScript(editorWebView.buildScript("insertTextInCursorPosition", JSONObject.quote(text)));
	}

	public void applySignature()
	{
		if (originalBody != null)
		{

			// Compose types 3, 4 and 7 get the body without displaySubject. With no body, they get
			// no signature script at all.
			if ((composeType != 4 && composeType != 7) && composeType != 3)
			{
				// originalBody is rewritten in place, so the placeholder is gone on later calls.
				// The flag then stops displaySubject from being prefixed again.
				if (displaySubject != null && originalBody.contains("${Cases.Customer Happiness Rating}"))//NO I18N
				{
					originalBody = originalBody.replace("${Cases.Customer Happiness Rating}", displaySubject);//NO I18N
					custHappinessReplaced = true;
					editorWebView.runScript(editorWebView.buildScript("setSignature1", JSONObject.quote(originalBody)));//NO I18N
				}
				else if (displaySubject != null && !custHappinessReplaced)
				{
					editorWebView.runScript(editorWebView.buildScript("setSignature1", JSONObject.quote(displaySubject + originalBody)));//NO I18N
				}
				else
				{
					editorWebView.runScript(editorWebView.buildScript("setSignature1", JSONObject.quote(originalBody)));//NO I18N
				}
			}
			else
			{
				editorWebView.runScript(editorWebView.buildScript("setSignature1", JSONObject.quote(originalBody)));//NO I18N
			}
		}
		else
		{

			if (displaySubject != null)
			{
				if (composeType != 4 && composeType != 7 && composeType != 3)
				{
					editorWebView.runScript(editorWebView.buildScript("setSignature1", JSONObject.quote(displaySubject)));
				}
			}
		}
	}


	@Override
	public void onDismiss2()
	{

	}

	public void handleExit()
	{
		// An expired schedule is checked before unsaved changes. The dialog result returns with
		// request code 18.
		if (isScheduleExpired())
		{
			Analytics.logEvent(1143);
			ToastHelper.INSTANCE.showOptionDialog(requireActivity().getSupportFragmentManager(), getString(R.string.common_leave_title), getString(R.string.common_leave_msg), getString(R.string.common_leave_anyway), getString(R.string.common_cancel), this, 18);
		}
		else if (hasUnsavedChanges() == true)
		{
			showDiscardDraftDialog();
		}
		else
		{
			Intent res = buildResultIntent();
			if (composeMode == 7)
			{
				// Mode 7 finishes through finishCompose and does not set the result built above.
				finishCompose(true);
			}
			else
			{
				finishWithResult(res);
				ViewUtils.hideSoftKeyboard(AppConstants.appContext, editorWebView);
			}
		}
	}

	public final void insertText(String text)
	{
		editorWebView.runScript(editorWebView.buildScript("insertTextInCursorPosition", JSONObject.quote(text)));
	}


	void animateChipRemoval(int data, FlexboxLayout fxl, Chip chip)
	{
		animating = true;
		// Scales width to 30% around the start edge: pivot x 0 for LTR and 1 for RTL. Height is
		// unchanged.
		ScaleAnimation animation = new ScaleAnimation(1f, 0.3f, 1f, 1.0f,
				Animation.RELATIVE_TO_SELF, rootView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? 1f : 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// Keeps the faded, shrunk state until the posted removal takes the chip out.
		animation.setFillAfter(true);
		animation.setDuration(data);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			void removeChipView(ViewGroup parent)
			{
				parent.removeView(attachChip);
				collectRecipients();
			}

			public void onAnimationStart(Animation animation)
			{

			}

			public void onAnimationEnd(Animation animation)
			{
				if (attachChip != null)
				{
					ViewGroup currentParent = (ViewGroup) attachChip.getParent();
					if (currentParent != null)
					{
						// Removal is posted so the view is not taken out while the animation end
						// callback is still running.
						currentParent.post(() -> removeChipView(currentParent));
					}
					chipContainer.setVisibility(View.GONE);
				}
				animating = false;
				if (null != suggestionPopup)
				{
					suggestionPopup.dismiss();
				}
			}

			public void onAnimationRepeat(Animation animation)
			{

			}
		});
		final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setInterpolator(new DecelerateInterpolator());
		alphaAnimation.setDuration(data);
		final AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(animation);
		animationSet.addAnimation(alphaAnimation);
		// Animates attachChip, the chip chosen in showChipPopup, not the chip argument.
		attachChip.startAnimation(animationSet);
	}


	void setupRecipientInput(FlexboxLayout fxl, AutoCompleteTextView actv)
	{
		// The suggestion drop-down spans the full screen width.
		actv.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
		actv.setAdapter(autoCompleteAdapter);
		actv.setOnKeyListener((v, keyCode, event) -> onBackspaceKey(v, keyCode, event));
		if (!isEditMode)
			fxl.setOnDragListener(new ChipDragListener(getContext()));
		actv.addTextChangedListener(new TextWatcher()
		{
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			public void afterTextChanged(Editable s)
			{
				if (suggestionPopup != null && suggestionPopup.isShowing())
				{
					suggestionPopup.dismiss();
				}
				// A trailing comma turns the typed text into a chip
				if (s.toString().contains(",") && s.toString().replace(",", "").length() > 0 && s.toString().substring(s.length() - 1, s.length()).equals(","))
				{
					addRecipientChip(actv, fxl, null, s.toString().replace(",", ""), true);
				}
			}
		});
		actv.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
		actv.setOnItemClickListener((parent, v3, position, id) -> onSuggestionSelected(actv, fxl, parent, v3, position, id));
		// Tapping the chip area focuses the input only for cc and bcc, and only outside edit mode.
		if (!isEditMode && actv.getId() != toField.getId())
		{
			fxl.setOnClickListener(v -> postFocusField(actv, v));
		}
		actv.setOnFocusChangeListener((v, hasFocus) -> onRecipientToggled(actv, fxl, v, hasFocus));
	}


	public void populateFromArguments()
	{
		setLoading(false);
		bannerContainer.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.shim).setVisibility(View.GONE);
		// Focus is delayed 300 ms and only when the editor is unfocused and no signature is being
		// shown.
		if (!editorWebView.hasFocus() && !shouldShowSignature())
		{
			new Handler().postDelayed(this::focusComposeArea, 300);
		}
		if (getArguments().getString("title") != null)
		{
			insertText(getArguments().getString("title"));
		}
		if (getArguments().getBoolean("pasteArticleIntoReply", false))
		{
			// Loading is turned back on while the article is fetched.
			setLoading(true);
			addRecipient(getArguments().getString("articleId"), getArguments().getString("locale"), getArguments().getBoolean("fetchArticleFromDB", false));
		}
		if (getArguments().getString("suggested_reply") != null)
		{
			// The regex matches real newlines and turns them into HTML breaks for the web editor.
			String text = getArguments().getString("suggested_reply").replaceAll("\\n", "<br>");
			insertText(text);
		}
	}


	void collapseChips(AutoCompleteTextView actv, FlexboxLayout fxl)
	{
		// A non-null tag means the list is already collapsed and holds the hidden chips, so a
		// second collapse is skipped.
		if (fxl.getTag() == null)
		{
			if (actv.getText().length() > 0)
			{
				addRecipientChip(actv, fxl, null, actv.getText().toString(), true);
			}
			// Keep only the first two lines of chips and fold the rest into a "+n" chip
			if (fxl.getFlexLines().size() > 2)
			{
				// Sums b() over the first two flex lines to get how many chips stay visible.
				// Example: with 10 children (9 chips and the input) and a limit of 6, three chips
				// are hidden and a "+3" chip is added.
				int limit = fxl.getFlexLines().get(0).b() + fxl.getFlexLines().get(1).b();
				if (fxl.getChildCount() - 1 > limit)
				{
					List<Chip> hiddenChips = new ArrayList<>();
					while (fxl.getChildCount() - 1 > limit)
					{
						// The last child is always the input field, so count-2 is the chip just
						// before it. Hidden chips are therefore stored last chip first.
						hiddenChips.add((Chip) fxl.getChildAt(fxl.getChildCount() - 2));
						fxl.removeViewAt(fxl.getChildCount() - 2);
					}
					fxl.setTag(hiddenChips);
					Chip moreChip = new Chip(getContext());
					moreChip.setText("+" + hiddenChips.size());
					moreChip.setTextAppearanceResource(R.style.ChipThemeColor);
					moreChip.setChipBackgroundColorResource(R.color.chip_background_light);
					moreChip.setOnClickListener(v -> onRecipientChipFocus(actv, fxl, v));
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewUtils.dpToPx(34.0F));
					layoutParams.setMargins(ViewUtils.dpToPx(3.0F), ViewUtils.dpToPx(3.0F), ViewUtils.dpToPx(3.0F), ViewUtils.dpToPx(3.0F));
					moreChip.setLayoutParams(layoutParams);
					moreChip.setEnsureMinTouchTargetSize(false);
					moreChip.setGravity(4);
					fxl.addView(moreChip, fxl.getChildCount() - 1);
					actv.setVisibility(View.GONE);
				}
			}

		}
		collectRecipients();
	}

	public void addRecipientChip(AutoCompleteTextView actv, FlexboxLayout fxl, View recipientView, String tagForRecipient, Boolean animate)
	{
		if (!TextUtils.isEmpty(tagForRecipient))
		{
			tagForRecipient = tagForRecipient.replace(" ", "");
		}
		// Needs either non-empty text or a recipient view. With neither, only collectRecipients
		// runs.
		if ((tagForRecipient != null && tagForRecipient.length() > 0) || recipientView != null)
		{
			Chip chip = new Chip(getContext());
			chip.setSelected(false);
			chip.setRippleColor(new ColorStateList(new int[][]{
					new int[0]
			}, new int[]{
					getResources().getColor(R.color.transparent)
			}));
			BitmapDrawable background = new BitmapDrawable();
			int colorbg = ThemeHelper.getNavigationListBackground(getContext());
			background.setColorFilter(colorbg, PorterDuff.Mode.MULTIPLY);
			ChipDrawable chipDrawable = ChipDrawable.createFromResource(getContext(), R.xml.chip);
			ChipDrawable chipDrawable2 = styleChipDrawable(chipDrawable);
			chip.setTextAppearanceResource(R.style.ChipBlackText);
			chip.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
			int colorCode;
			if (tagForRecipient == null)
			{
				String recName = ((TextView) recipientView.findViewById(R.id.userName)).getText().toString();
				String tag = ((TextView) recipientView.findViewById(R.id.user_email)).getText().toString();
				chip.setText(recName);
				chip.setTag(tag);


				if (!tag.isEmpty() && validateRecipient(tag))
				{
					// The color depends on the address and caseId, so the same address gets the
					// same color within a case.
					colorCode = TagColors.colorFor(TagColors.pickColorName(tag, caseId));
					chip.setChipDrawable(chipDrawable2);
					chip.setChipBackgroundColor(new ColorStateList(new int[][]{
							new int[0]
					}, new int[]{
							colorCode
					}));
					chip.setTextAppearanceResource(R.style.ChipWhiteText);


					Bitmap bitmap = ImageUtility.INSTANCE.createAvatarBitmapWithBorder(tag, tag, Color.WHITE, colorCode);   // Create Default Avator here
					Bitmap RoundBmap = ImageUtility.INSTANCE.toCircularBitmap(bitmap);
					chip.setChipIcon(new BitmapDrawable(getContext().getResources(), RoundBmap));
				}
				else
				{
					Bitmap recipientImage = drawableToBitmap((ImageView) recipientView.findViewById(R.id.userImage));
					if (recipientImage != null)
					{
						Bitmap bitmap = ImageUtility.INSTANCE.toCircularBitmap(recipientImage);
						chipDrawable2.M1(new BitmapDrawable(getContext().getResources(), bitmap));
					}
					else
					{
						Bitmap bitmap = ImageUtility.INSTANCE.createDefaultAvatar(tag, tag);
						Bitmap RoundBmap = ImageUtility.INSTANCE.toCircularBitmap(bitmap);
						chipDrawable2.M1(new BitmapDrawable(getContext().getResources(), RoundBmap));
					}
					chip.setChipDrawable(chipDrawable2);
				}
				chip.setCloseIcon(null);
			}
			else
			{
				chip.setChipDrawable(chipDrawable2);
				chip.setText(tagForRecipient);
				if (ViewUtils.isValidEmail(tagForRecipient))
				{

					Bitmap bitmap = ImageUtility.INSTANCE.createDefaultAvatar(tagForRecipient, tagForRecipient);
					Bitmap RoundBmap = ImageUtility.INSTANCE.toCircularBitmap(bitmap);

					chipDrawable2.M1(new BitmapDrawable(getContext().getResources(), RoundBmap));
					chip.setTag(tagForRecipient);
				}
				else
				{
					// Text that is not a valid email gets an empty tag, which keeps it out of the
					// colored-avatar styling below.
					chip.setTag("");
				}
				chip.setCloseIcon(null);
			}
			chip.setOnClickListener(v -> onChipClick(fxl, chip, actv, v));

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(ViewUtils.dpToPx(3.0F), ViewUtils.dpToPx(3.0F), ViewUtils.dpToPx(3.0F), ViewUtils.dpToPx(3.0F));
			chip.setSingleLine(true);
			chip.setLayoutParams(layoutParams);
			chip.setEnsureMinTouchTargetSize(false);
			chip.setGravity(4);
			chip.setChipStartPadding(ViewUtils.spToPx(6));

			String ud = chip.getTag() != null ? chip.getTag().toString() : "";


			boolean isValidEmail = !ud.isEmpty() && validateRecipient(ud);


			if (isValidEmail)
			{
				colorCode = TagColors.colorFor(TagColors.pickColorName(ud, caseId));
				chip.setChipBackgroundColor(new ColorStateList(new int[][]{
						new int[0]
				}, new int[]{
						colorCode
				}));
				chip.setTextAppearanceResource(R.style.ChipWhiteText);
				Bitmap bitmap = ImageUtility.INSTANCE.createAvatarBitmapWithBorder(ud, ud, Color.WHITE, colorCode);   // Create Default Avator here
				Bitmap RoundBmap = ImageUtility.INSTANCE.toCircularBitmap(bitmap);
				chip.setChipIcon(new BitmapDrawable(getContext().getResources(), RoundBmap));
			}
			setChipDescription(chip, ud, isValidEmail);
			// Inserted before the last child so the input field stays at the end.
			fxl.addView(chip, fxl.getChildCount() - 1);
			if (animate)
			{
				ViewUtils.animateView(chip, chipAnimationDelay, rootView.getLayoutDirection());
			}
			if (!isEditMode)
				chip.setOnLongClickListener(view -> onChipDrag(chip, actv, fxl, view));
			// Clearing the input stops the same text from being turned into a chip again.
			actv.setText("");
			chip.setEllipsize(TextUtils.TruncateAt.END);
		}
		collectRecipients();
	}

	void showChipPopup(Chip chip, FlexboxLayout fxl)
	{
		// Remembered so animateChipRemoval and the popup actions act on this chip.
		attachChip = chip;
		chipContainer.setVisibility(View.VISIBLE);
		chipContainer.setOnClickListener(v -> hideSuggestionPopup(v));
		View view = createContactPopupView(chip);
		// A single popup is reused, and only its content is swapped after the first time.
		if (suggestionPopup == null)
		{
			suggestionPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			suggestionPopup.setBackgroundDrawable(new ColorDrawable(0));
			suggestionPopup.getContentView();
		}
		else
		{
			suggestionPopup.setContentView(view);
		}
		chip.setTextAppearanceResource(R.style.ChipWhiteText);
		String ud = chip.getTag() != null ? chip.getTag().toString() : "";
		if (ud.isEmpty() == false && validateRecipient(ud))
		{
			int colorCode = TagColors.colorFor(TagColors.pickColorName(ud, caseId));
			chip.setChipBackgroundColor(new ColorStateList(new int[][]{
					new int[0]
			}, new int[]{ColorAlphaUtils.withAlpha(colorCode, Math.round(255 / 2f))}));
		}
		else
		{
			chip.setChipBackgroundColor(new ColorStateList(new int[][]{
					new int[0]
			}, new int[]{ThemeHelper.getAccentColor()}));
		}
		suggestionPopup.showAsDropDown(chip, 0, 0);
		// Dismissing the popup restores the chip's normal styling.
		suggestionPopup.setOnDismissListener(() -> styleChip(chip));
	}

	public void commitFocusedField()
	{
		// Nothing is committed while a chip removal animation runs.
		if (animating)
		{
			return;
		}

		// Only the first focused field is handled, checked in to, cc, bcc order.
		if (toField.hasFocus())
		{
			handleRecipientInput(toField, toChipLayout);
		}
		else if (ccField.hasFocus())
		{
			handleRecipientInput(ccField, ccChipLayout);
		}
		else if (bccField.hasFocus())
		{
			handleRecipientInput(bccField, bccChipLayout);
		}
	}

	void discardSchedule()
	{
		// parseLong throws if threadId, orgId or caseId is null or not numeric.
		TicketData ticketData = new TicketData(Long.parseLong(threadId));
		ticketData.setOrgId(Long.parseLong(orgId));
		ticketData.setModifiedTime(Long.parseLong(caseId));
		ticketData.setFlags(2);
		DiscardScheduledReply.DiscardRequest request = new DiscardScheduledReply.DiscardRequest(ticketData);
		AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createPinUseCase(), request, new BackgroundTask.TaskCallback<DiscardScheduledReply.DiscardResponse>()
		{
			@Override
			public void onSuccess(DiscardScheduledReply.DiscardResponse data)
			{
				// Schedule state is reset even when detached. Only the view updates need the
				// fragment added.
				isScheduleActive = false;
				scheduleDateTime = null;
				ComposeFragment.this.resetState();
				if (isAdded())
				{
					sendButton.setPrimaryActionText(R.string.common_send);
					bannerContainer.findViewById(R.id.schedule_banner).setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(ErrorResult error)
			{
				ViewUtils.showMessage(getActivity(), getString(R.string.compose_discard_schedule_error));
			}

			@Override
			public void onProgress(int percent)
			{
			}
		});
	}

	boolean isScheduled() {
		// True only while previewing, when the arguments carry a schedule time but the field has
		// been cleared.
		return (isPreviewing && getArguments() != null && getArguments().getString("scheduleDateTime") != null && scheduleDateTime == null);
	}
}
