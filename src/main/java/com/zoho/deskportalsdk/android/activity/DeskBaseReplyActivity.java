/*
 * Runs a reply editor screen whose text lives in a contenteditable div inside a WebView, with
 * attachment rows listed in a scroll view below it. Page script calls back into Java through a
 * bridge object, and reply and draft actions are moved to the UI thread and passed to subclass
 * methods. A repeating task polls the page so typedContent keeps up with what the user has typed.
 * Attachments come from a server list, a file picker (request 101) or the camera (request 102),
 * and they share one key space across two maps. setupWebView must run before any page is loaded,
 * and draftHandler must be set before startDraftSaving.
 */
package com.zoho.deskportalsdk.android.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskLocalAttachment;
import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.DrawableHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply what happens on submit, draft edit and send, and how each local attachment row
 * is bound.
 */
public abstract class DeskBaseReplyActivity extends DeskBaseActivity
{
	/**
	 * Output location handed to the camera app; it is filled before capture and read back in
	 * onActivityResult.
	 */
	Uri cameraImageUri;
	private EditText subjectEditText;
	private WebView replyWebView;
	protected TextView attachmentCountView;
	/**
	 * Attachments already on the ticket, keyed by their index in the list given to
	 * showTicketAttachments, so keys run from 0 to size minus one.
	 */
	protected HashMap<Integer, DeskAttachment> ticketAttachments = new HashMap<Integer, DeskAttachment>();
	/**
	 * Newly picked or captured files, keyed from nextAttachmentKey upward so they do not reuse a
	 * ticket key. Example: 3 ticket attachments followed by two local files give local keys 3 and
	 * 4.
	 */
	protected HashMap<Integer, DeskAttachment> localAttachments = new HashMap<Integer, DeskAttachment>();
	protected int localAttachmentCount = 0;
	/**
	 * When true, onCreateOptionsMenu hides both the send and attach items.
	 */
	protected boolean sendDisabled = false;
	/**
	 * Makes onResume raise the keyboard only on the first resume while the editor is visible.
	 */
	private boolean focusPending = true;
	/**
	 * Drives the draft polling loop; it is null until a subclass assigns it and again after
	 * stopDraftSaving.
	 */
	protected Handler draftHandler;
	/**
	 * Latest editor HTML, written by the page bridge off the UI thread and also by setQuotedReply.
	 */
	protected String typedContent = "";
	protected ScrollView attachmentScrollView;
	protected int ticketAttachmentCount = 0;
	/**
	 * Next free key for a local attachment; showTicketAttachments resets it to the ticket
	 * attachment count.
	 */
	private int nextAttachmentKey = 0;

	@Override
	protected void onDownloadPermitted()
	{
		// Inserting an empty row into the external images collection yields a content Uri the
		// camera app can write the full-size photo to.
		ContentValues values = new ContentValues();
		cameraImageUri  = getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
		try
		{
			// Request code 102 routes the result to the camera branch of onActivityResult.
			startActivityForResult(intent, 102);
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(this,R.string.des_library_no_app_message,Toast.LENGTH_SHORT).show();
		}
		catch (SecurityException e)
		{
			// Launching capture can be refused for lack of camera permission, so the permission is
			// requested instead.
			requestCameraPermission();
		}
	}

	/**
	 * Object exposed to page script; only the annotated methods are callable from JavaScript, and
	 * they run on a WebView thread rather than the UI thread.
	 */
	public class JavaScriptInterface
	{
		/**
		 * The arguments are not kept; the bridge reaches the activity through its outer instance.
		 */
		JavaScriptInterface(Context context, WebView webview) {
		}

		@JavascriptInterface
		public void reply(final String content, final boolean isDraft)
		{
			// Hops to the UI thread before calling submitReply. isDraft is true when the page's
			// saveDraft function calls this, and false for its reply or add function.
			DeskBaseReplyActivity.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					submitReply(content, isDraft);
				}
			});
		}

		@JavascriptInterface
		public void setTypedContent(final String content)
		{
			// Written directly without a UI-thread hop; this is the answering end of the poll
			// started by requestTypedContent.
			DeskBaseReplyActivity.this.typedContent = content;
		}

		@JavascriptInterface
		public void editDraft(final String content)
		{
			DeskBaseReplyActivity.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					onEditDraft(content);
				}
			});
		}
	}

	public abstract void onEditDraft(String content);
	public abstract void submitReply(String content, boolean isDraft);

	private void requestTypedContent()
	{
		// Runs the page's getTypedContent function, which answers asynchronously through
		// setTypedContent. Both page builders define that function, so the poll works for ticket
		// replies and community comments alike.
		loadWebContent(this.replyWebView,"javascript:getTypedContent();");
	}

	// Pulls the typed content from the web view every five seconds
	private Runnable draftSaveTask = new Runnable()
	{
		@Override
		public void run()
		{
			requestTypedContent();
			// Rescheduling itself keeps the poll running every 5000 ms until stopDraftSaving
			// removes the pending callback.
			draftHandler.postDelayed(this, 5000);
		}
	};

	/**
	 * Hook called after a loaded page is shown and focused; empty by default.
	 */
	protected void onWebPageLoaded()
	{
	}

	@Override
	protected void onAttachmentLoaded(final DeskLocalAttachment localAttachment)
	{
		super.onAttachmentLoaded(localAttachment);
		// Accepts files whose size divided by one million is under 20. Example: 15,000,000 gives
		// 15.0 and a row is added; 25,000,000 gives 25.0 and only the size error toast appears.
		if(localAttachment.getSize() / 1E06 < 20.0)
        {
            final LinearLayout attachmentLayout = (LinearLayout) findViewById(R.id.deskTicketAttachmentLayout);
            final View itemView = getLayoutInflater().inflate(R.layout.desk_conversation_attachment_layout, attachmentLayout,false);
            TextView attachmentName = itemView.findViewById(R.id.desk_Sdk_attachment_name);
            ImageView attachmentImage = itemView.findViewById(R.id.desk_sdk_file_icon);
            TextView attachmentSize = itemView.findViewById(R.id.desk_sdk_file_size);
            ProgressBar progressBar = itemView.findViewById(R.id.desk_sdk_upload_progress);
            // The progress bar is shown from the start, before bindAttachmentView receives the
            // row.
            progressBar.setVisibility(View.VISIBLE);
            ImageView removeFile = itemView.findViewById(R.id.desk_sdk_remove_file);
            attachmentImage.setImageResource(DeskUtil.getFileTypeIcon(localAttachment.getName()));
            attachmentName.setText(localAttachment.getName());
            attachmentSize.setText(DeskUtil.formatFileSize(localAttachment.getSize()));
            // Captured in a final local so the row tag, the map key and bindAttachmentView all use
            // the same key even though nextAttachmentKey is incremented afterwards.
            final int attachmentKey = nextAttachmentKey;
            itemView.setTag(attachmentKey);
            removeFile.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The row's key is looked up in the ticket map first. Otherwise it is treated
                    // as local, and the local counter is decremented too.
                    if (ticketAttachments.get(itemView.getTag()) != null)
                    {
                        ticketAttachments.remove(itemView.getTag());
                    }
                    else
                    {
                        localAttachments.remove(itemView.getTag());
                        localAttachmentCount--;
                    }
                    attachmentLayout.removeView(itemView);
                    // With no rows left, the whole attachment scroll view is hidden.
                    if (attachmentLayout.getChildCount() <= 0)
                    {
                        findViewById(R.id.deskTicketAttachmentScrollLayout).setVisibility(View.GONE);
                    }
                    // For one to four remaining rows, the scroll view is resized to fit them
                    // exactly, using the first row's measured height plus its margins per row.
                    // Example: rows 150 px high with 8 px top and bottom margins and 3 rows left
                    // give 3 × 166 = 498 px. With five or more rows left, the height stays
                    // unchanged.
                    if (attachmentLayout.getChildCount() <= 4 && attachmentLayout.getChildCount() >= 1)
                    {
                        ScrollView scrollView = (ScrollView) findViewById(R.id.deskTicketAttachmentScrollLayout);
                        ViewGroup.MarginLayoutParams scrollViewParams = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
                        ViewGroup.MarginLayoutParams childParams = (LinearLayout.LayoutParams) attachmentLayout.getChildAt(0).getLayoutParams();
                        // Width is pinned to the current measured width while the height changes.
                        scrollViewParams.width = scrollView.getWidth();
                        int childCount = attachmentLayout.getChildCount();
                        scrollViewParams.height = (attachmentLayout.getChildAt(0).getHeight() * childCount) + (childParams.topMargin * childCount) + (childParams.bottomMargin * childCount);
                        scrollView.setLayoutParams(scrollViewParams);
                    }
                    attachmentCountView.setText(getString(R.string.desk_library_ticket_attachments, DeskBaseReplyActivity.this.localAttachments.size() + DeskBaseReplyActivity.this.ticketAttachments.size()));
                }
            });
            // Counted and stored before the row is shown, so the count text set below includes
            // this file.
            localAttachmentCount++;
            DeskAttachment newticketAttachment = new DeskAttachment();
            newticketAttachment.setName(localAttachment.getName());
            localAttachments.put(nextAttachmentKey, newticketAttachment);
            // runOnUiThread runs at once when already on the UI thread and otherwise queues. On a
            // background caller, bindAttachmentView may therefore receive the row before it is
            // attached.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    attachmentLayout.addView(itemView);
                    // Height is 60 dp per row, capped at four rows. Example: 2 rows give 120 dp; 6
                    // rows give 240 dp and the rest scroll.
                    int attachments = attachmentLayout.getChildCount() > 3 ? 4 : attachmentLayout.getChildCount();
                    ScrollView scrollView = (ScrollView) findViewById(R.id.deskTicketAttachmentScrollLayout);
                    ViewGroup.MarginLayoutParams scrollViewParams = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
                    scrollViewParams.height = DeskUtil.dpToPx(DeskBaseReplyActivity.this,60) * attachments;
                    scrollView.setLayoutParams(scrollViewParams);
                    attachmentCountView.setText(getString(R.string.desk_library_ticket_attachments, DeskBaseReplyActivity.this.localAttachments.size() + DeskBaseReplyActivity.this.ticketAttachments.size()));
                    attachmentScrollView.setVisibility(View.VISIBLE);
                }
            });
            bindAttachmentView(localAttachment.getId(), localAttachment.getName(), localAttachment.getUri(), itemView, attachmentKey);
            // Incremented only for accepted files, so rejected oversize files take no key.
            nextAttachmentKey++;
        }
        else
        {
            // The toast is posted to the UI thread since this method may be called off it.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(DeskBaseReplyActivity.this, getResources().getString(R.string.desk_library_newticket_file_size_error), Toast.LENGTH_LONG).show();
                }
            });
        }
	}

	@Override
	protected void onUploadPermitted()
	{
		super.onUploadPermitted();
		// Accepts any MIME type from providers that return openable streams; results come back
		// with request code 101.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			// Multiple selection is only requested on API 18 and later, where the extra exists.
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
		}
		startActivityForResult(intent, 101);
	}

	protected void showTicketAttachments(List<DeskAttachmentResponse> attachments)
	{
		LinearLayout attachmentLayout = (LinearLayout) findViewById(R.id.deskTicketAttachmentLayout);
		// Clears every row, including any local attachment rows, before rebuilding from the list.
		attachmentLayout.removeAllViews();
		if (attachments.size() > 0)
		{
			LayoutInflater inflater = LayoutInflater.from(this);
			for (int i = 0; i < attachments.size(); i++)
			{
				final DeskAttachmentResponse datum = attachments.get(i);
				final View itemView = inflater.inflate(R.layout.desk_conversation_attachment_layout, attachmentLayout,false);
				attachmentLayout.addView(itemView);
				ScrollView scrollView = (ScrollView) findViewById(R.id.deskTicketAttachmentScrollLayout);
				ViewGroup.MarginLayoutParams scrollViewParams = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
				// Recomputed after each added row with the same rule used for local files: 60 dp
				// per row, capped at four rows.
				scrollViewParams.height = DeskUtil.dpToPx(this,60) * (attachmentLayout.getChildCount() > 3 ? 4 : attachmentLayout.getChildCount());
				scrollView.setLayoutParams(scrollViewParams);
				TextView attachmentName = itemView.findViewById(R.id.desk_Sdk_attachment_name);
				ImageView attachmentImage = itemView.findViewById(R.id.desk_sdk_file_icon);
				TextView attachmentSize = itemView.findViewById(R.id.desk_sdk_file_size);
				ImageView removeFile = itemView.findViewById(R.id.desk_sdk_remove_file);

				// The index is stored on the remove button, not on the row, and the click handler
				// uses that tag as the ticket map key.
				removeFile.setTag(i);
				attachmentName.setText(datum.getName());
				attachmentImage.setImageResource(DeskUtil.getFileTypeIcon(datum.getName()));
				attachmentSize.setText(DeskUtil.formatFileSize(datum.getSize()));
				final DeskAttachment attachment = new DeskAttachment();
				attachment.setId(datum.getId());
				attachment.setName(datum.getName());
				// Size is kept as a string, so restoreState parses it back with Long.parseLong.
				attachment.setSize(String.valueOf(datum.getSize()));
				ticketAttachments.put(i, attachment);
				removeFile.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Only the ticket map changes here; localAttachmentCount is untouched. The
						// resize rules match the local-attachment remove handler.
						ticketAttachments.remove(view.getTag());
						attachmentLayout.removeView(itemView);
						if (attachmentLayout.getChildCount() <= 0)
						{
							findViewById(R.id.deskTicketAttachmentScrollLayout).setVisibility(View.GONE);
						}
						if (attachmentLayout.getChildCount() <= 4 && attachmentLayout.getChildCount() >= 1)
						{
							ScrollView scrollView = (ScrollView) findViewById(R.id.deskTicketAttachmentScrollLayout);
							ViewGroup.MarginLayoutParams scrollViewParams = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
							ViewGroup.MarginLayoutParams childParams = (LinearLayout.LayoutParams) attachmentLayout.getChildAt(0).getLayoutParams();
							scrollViewParams.width = scrollView.getWidth();
							int childCount = attachmentLayout.getChildCount();
							scrollViewParams.height = (attachmentLayout.getChildAt(0).getHeight() * childCount) + (childParams.topMargin * childCount) + (childParams.bottomMargin * childCount);
							scrollView.setLayoutParams(scrollViewParams);
						}
						attachmentCountView.setText(getString(R.string.desk_library_ticket_attachments, DeskBaseReplyActivity.this.localAttachments.size() + DeskBaseReplyActivity.this.ticketAttachments.size()));
					}
				});
			}
		}
		// Keys 0 to size minus one are now taken, so the next local key starts at the size. An
		// empty list leaves both counters and the count text at zero.
		this.ticketAttachmentCount = ticketAttachments.size();
		this.nextAttachmentKey = ticketAttachments.size();
		// Shows only the ticket attachment count, since the rows were just rebuilt from the ticket
		// list.
		attachmentCountView.setText(getString(R.string.desk_library_ticket_attachments, ticketAttachments.size()));
	}

	/**
	 * Builds the same editor page as loadReplyHtml, but with the bridge named CommunityComment,
	 * page functions add and edit instead of reply and editDraft, and the comment placeholder.
	 */
	public void loadCommunityCommentHtml(String reply)
	{
		String htmlHead = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"minimum-scale=1.0,initial-scale=1.0,maximum-scale=1.0\"><meta http-equiv=\"Content-Type\" content=\"text/html charset=utf-8\">";
		String styleSheet = DeskUtil.getInstance(this.getApplicationContext()).buildHtmlStyle(this, true);
		// The style removes the tap highlight, styles quotes, and shows the placeholder only while
		// the div is empty and unfocused. Each script function forwards the div's innerHTML to the
		// bridge.
		String finalReply = "<style type=\"text/css\">" + "#messageContent" + " {-webkit-tap-highlight-color: rgba(0, 0, 0, 0.0);outline: none; }" + "blockquote" + " { border-left: 1px solid #BFBFBF !important;padding-left: 6px; margin-left: 10px;padding-left: 6px; margin-left: 10px; }" + "html" + " { font-size: 16px !important; }" + "#thread" + ":empty:not(:focus):before{\n content:attr(data-placeholder); \nopacity:0.5; \n}" + "</style>" + "<script>" + "function " + "add" + "() {\n" + "CommunityComment.reply(document.getElementById('thread').innerHTML, false);\n" + "}\n" + "function " + "edit" + "() {\n" + "CommunityComment.editDraft(document.getElementById('thread').innerHTML);\n" + "}\n" + "function " + "getTypedContent" + "() {\n" + "CommunityComment.setTypedContent(document.getElementById('thread').innerHTML);\n" + "}\n" + "function " +"setFocusToContent" +"()\n{\nvar contentEditableDiv = document.getElementById(\"thread\");contentEditableDiv.focus();}\n" + "function " +"saveDraft" +"() {\nCommunityComment.reply(document.getElementById('thread').innerHTML,true);\n}\n" + "</script></head>\n";
		String htmlStart = "<div id=\"thread\" data-placeholder=\""+getString(R.string.desk_library_ticket_add_a_comment)+" \" contenteditable=\"true\" style=\"height:100%; width:100%;border:none;overflow: auto; outline: none;\" >";
		// The reply argument is inserted as markup, not as text, so existing HTML such as a quoted
		// block renders inside the editable div.
		String html = htmlHead + styleSheet + finalReply + "<body>" + htmlStart + reply + "</div></body></html>";
		// The bridge is registered under the name the script calls and before the page loads, so
		// the page can reach it.
		this.replyWebView.addJavascriptInterface(new JavaScriptInterface(this, replyWebView), "CommunityComment");
		// Relative URLs in the page resolve against the app's asset folder.
		this.replyWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html; charset=utf-8", "utf-8", null);
	}

	public void setQuotedReply(DeskTicketThreadResponse threadResponse, DeskUtil deskUtil, int position)
	{
		// Null or whitespace-only content gives an empty editor and leaves typedContent unchanged.
		if(threadResponse.getContent()==null || (TextUtils.isEmpty(threadResponse.getContent().trim())))
		{
			loadReplyHtml("");
		}
		else
		{
			// Default quote header: two line breaks, then an opening blockquote, so the cursor
			// area sits above the quoted text.
			String messageHeader = "<br /><br /><blockquote style=\"border-left: 1px dotted rgb(229, 229, 229); margin-left: 5px; padding-left: 5px\">";
			if (threadResponse.getSenderName() != null)
			{
				String threadAuthor = TextUtils.htmlEncode(threadResponse.getSenderName());
				// Only the thread at position 0 with a sender name gets the "On date, author
				// wrote" line. The sender is HTML-encoded, so names with markup characters display
				// as text.
				if (position == 0 && threadAuthor != null)
				{
					messageHeader = "<br /><br /><blockquote style=\"border-left: 1px dotted rgb(229, 229, 229); margin-left: 5px; padding-left: 5px\">" + "<br />" + "----&nbsp On &nbsp" + deskUtil.formatDateTime(deskUtil.parseIsoWithZone(threadResponse.getCreatedTime())) + "&nbsp" + threadAuthor + "&nbsp wrote &nbsp----" + "<br /><br />";
				}
			}
			// typedContent is seeded with the same markup, so a draft taken before the first poll
			// still carries the quote.
			typedContent = messageHeader + threadResponse.getContent() + "</blockquote>";
			loadReplyHtml(messageHeader + threadResponse.getContent() + "</blockquote>");
		}
	}

	public void loadReplyHtml(String reply)
	{
		String htmlHead = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"minimum-scale=1.0,initial-scale=1.0,maximum-scale=1.0\"><meta http-equiv=\"Content-Type\" content=\"text/html charset=utf-8\">";
		String styleSheet = DeskUtil.getInstance(this.getApplicationContext()).buildHtmlStyle(this, true);
		// Same page as loadCommunityCommentHtml except for the bridge name TicketThread, the
		// function names reply and editDraft, and a setFocusToContent that also calls prompt and
		// click on the div after focusing it.
		String finalReply = "<style type=\"text/css\">" + "#messageContent" + " {-webkit-tap-highlight-color: rgba(0, 0, 0, 0.0);outline: none; }" + "blockquote" + " { border-left: 1px solid #BFBFBF !important;padding-left: 6px; margin-left: 10px;padding-left: 6px; margin-left: 10px; }" + "html" + " { font-size: 16px !important; }" + "#thread" + ":empty:not(:focus):before{\n content:attr(data-placeholder); \nopacity:0.5; \n}" + "</style>" + "<script>" + "function " + "reply" + "() {\n" + "TicketThread.reply(document.getElementById('thread').innerHTML, false);\n" + "}\n" + "function " + "editDraft" + "() {\n" + "TicketThread.editDraft(document.getElementById('thread').innerHTML);\n" + "}\n" + "function " + "getTypedContent" + "() {\n" + "TicketThread.setTypedContent(document.getElementById('thread').innerHTML);\n" + "}\n" + "function " +"setFocusToContent" +"()\n{\nvar contentEditableDiv = document.getElementById(\"thread\");contentEditableDiv.focus();contentEditableDiv.prompt();contentEditableDiv.click();}\n" + "function " +"saveDraft" +"() {\nTicketThread.reply(document.getElementById('thread').innerHTML,true);\n}\n" + "</script></head>\n";
		String htmlStart = "<div id=\"thread\" data-placeholder=\""+getString(R.string.desk_library_ticket_add_a_reply)+" \" contenteditable=\"true\" style=\"height:100%; width:100%;border:none;overflow: auto; outline: none;\" >";
		String html = htmlHead + styleSheet + finalReply + "<body>" + htmlStart + reply + "</div></body></html>";
		this.replyWebView.addJavascriptInterface(new JavaScriptInterface(this, replyWebView), "TicketThread");
		this.replyWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html; charset=utf-8","utf-8", null);
	}

	protected void stopDraftSaving()
	{
		// A second call does nothing because the handler has been nulled.
		if(draftHandler != null)
		{
			draftHandler.removeCallbacks(draftSaveTask);
			draftHandler = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        // 101 is the file picker; only the presence of data is checked before the returned Intent
        // is handed to GetAttachmentDataTask.
        if(requestCode == 101 && data != null)
        {
			new GetAttachmentDataTask(this,data,null).execute();
		}
		else if(requestCode == 102 && cameraImageUri != null && resultCode == RESULT_OK)
        {
            // The camera branch needs RESULT_OK and the Uri from onDownloadPermitted. The photo is
            // read back from that Uri and fed into the same path as picked files, or an error
            // toast appears if it cannot be read.
            DeskLocalAttachment localAttachment = DeskUtil.getInstance(getApplicationContext()).getLocalAttachment(cameraImageUri);
            if(localAttachment != null)
            {
                onAttachmentLoaded(localAttachment);
            }
            else
            {
                Toast.makeText(this,getResources().getString(R.string.desk_library_newticket_file_error),Toast.LENGTH_LONG).show();
            }
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.desk_newticket_menu, menu);
		MenuItem sendMenuItem = (MenuItem) menu.findItem(R.id.desk_send_newticket);
		MenuItem attachMenuItem = (MenuItem) menu.findItem(R.id.attach);
		if (sendDisabled)
		{
			sendMenuItem.setVisible(false);
			attachMenuItem.setVisible(false);
		}
		// Before Lollipop, the attach and send icons are tinted by hand with the theme's
		// textColorPrimaryInverse, falling back to 0 if it is missing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			TypedValue typedValue = new TypedValue();
			TypedArray typedArray = this.obtainStyledAttributes(typedValue.data, new int[] {android.R.attr.textColorPrimaryInverse});
			DrawableHelper attachIcon = DrawableHelper.withContext(this);
			attachIcon.withColor(typedArray.getColor(0, 0));
			attachIcon.withDrawable(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.desk_ic_attach_file_black_24dp));
			attachIcon.tint();
			attachMenuItem.setIcon(attachIcon.get());
			DrawableHelper sendIcon = DrawableHelper.withContext(this);
			sendIcon.withColor(typedArray.getColor(0, 0));
			sendIcon.withDrawable(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.desk_ic_send));
			sendIcon.tint();
			sendMenuItem.setIcon(sendIcon.get());
			// Recycled only after both colors have been read.
			typedArray.recycle();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		// Home acts as back and consumes the event; the other branches still fall through to
		// super.
		if (menuItem.getItemId() == android.R.id.home)
		{
			onBackPressed();
			return true;
		}
		else if (menuItem.getItemId() == R.id.desk_ticket_attach_newfiles)
		{
			uploadAttachment(menuItem);
		}
		else if (menuItem.getItemId() == R.id.desk_send_newticket)
		{
			onSendClicked(menuItem);
		}
		else if(menuItem.getItemId() == R.id.open_camera)
		{
			// The camera item goes through downloadAttachment.
			downloadAttachment(menuItem);
		}

		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Devices without a camera feature never see the camera item.
		if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
		{
			menu.findItem(R.id.open_camera).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	public abstract void onSendClicked(MenuItem menuItem);

	@Override
	protected void onResume()
	{
		super.onResume();
		// The keyboard is raised here only when the editor is already visible; otherwise
		// onPageFinished raises it after loading.
		if (replyWebView.getVisibility() == View.VISIBLE)
		{
			if (focusPending)
			{
				focusPending = false;
				showKeyboard();
			}
		}
	}

	protected void startDraftSaving()
	{
		// Requires draftHandler to be assigned first; the first poll happens 5000 ms after this
		// call.
		draftHandler.postDelayed(draftSaveTask, 5000);
	}

	protected void restoreState(Bundle savedInstanceState)
	{
		// Expects the bundle to hold "typedContent" and a HashMap of attachments under
		// "attachmentList".
		typedContent = savedInstanceState.getString("typedContent");
		ticketAttachments = (HashMap<Integer, DeskAttachment>) savedInstanceState.getSerializable("attachmentList");
		List<DeskAttachmentResponse> attachments = new ArrayList<DeskAttachmentResponse>();
		// Keys are renumbered in map iteration order when the list is rebuilt, so restored rows
		// may get different keys than before.
		for (Integer key : ticketAttachments.keySet())
		{
			DeskAttachment attachment = ticketAttachments.get(key);
			DeskAttachmentResponse datum = new DeskAttachmentResponse();
			datum.setId(attachment.getId());
			datum.setName(attachment.getName());
			datum.setSize(Long.parseLong(attachment.getSize()));
			attachments.add(datum);
		}
		// The attachments are added again by showTicketAttachments
		ticketAttachments.clear();
		showTicketAttachments(attachments);
	}

	public abstract void bindAttachmentView(String attachmentId, String name, Uri contentUri, View attachmentViewContainer, int key);

	protected void showKeyboard()
	{
		// The 100 ms delay gives the view time to take focus; the keyboard is requested only if
		// requestFocus succeeds.
		Handler displayHandler = new Handler();
		displayHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (replyWebView.requestFocus())
				{
					((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(replyWebView, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}, 100);
	}

	protected void setupWebView(WebView webView)
	{
		// Methods that load pages, poll content or show the keyboard use this field, so this must
		// run before them.
		replyWebView = webView;
		WebViewClient client = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// When a subject field is visible, nothing is shown, focused or raised here.
				// Otherwise the editor becomes visible, is focused through the page script, the
				// keyboard is raised and onWebPageLoaded runs.
				if (subjectEditText == null || subjectEditText.getVisibility() != View.VISIBLE) {
					replyWebView.setVisibility(View.VISIBLE);

					// evaluateJavascript exists from API 19; older devices run the same function
					// through a javascript: URL.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						replyWebView.evaluateJavascript("javascript:setFocusToContent()", null);
					} else {
						replyWebView.loadUrl("javascript:setFocusToContent()");
					}

					showKeyboard();
					onWebPageLoaded();
				}
			}
		};
		replyWebView.setWebViewClient(client);
		replyWebView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Tapping the editor hides both the attachment list and its count.
				attachmentScrollView.setVisibility(View.GONE);
				attachmentCountView.setVisibility(View.GONE);
			}
		});
		replyWebView.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean b)
			{
				// The attachment list hides while the editor has focus and returns when focus
				// leaves; the count view is not restored here.
				if(b)
				{
					attachmentScrollView.setVisibility(View.GONE);
				}
				else
				{
					attachmentScrollView.setVisibility(View.VISIBLE);
				}
			}
		});
		// configureWebView comes from the base activity and is applied after the client and
		// listeners are set.
		configureWebView(replyWebView);
	}
}
