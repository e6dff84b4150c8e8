/*
 * These nested classes link an HTML editor in a WebView to the native compose screen. JsBridge
 * receives calls from the editor's JavaScript: putContent stores the body and picks a send path
 * from the fragment's flags, smartCompose matches the word before the cursor against snippet names
 * and shows a footer to insert or open the snippet, and hasHref shows a link banner.
 * ComposeWebViewClient loads the composed body, the signature and the focus into the editor once
 * the page finishes, and it stops every navigation. JavaScript interface calls arrive off the UI
 * thread, so view changes are posted to the WebView or run through runOnUiThread.
 */
package app.compose;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.d1_2;
import androidx.loader.app.a_2;
import app.model4.Snippet;
import app.provider.Reloadable;
import ai.compose.MapCallback;
import analytics.Analytics;
import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.component.CustomWebView;
import com.zoho.support.component.SplitButton;
import com.zoho.support.snippets.view.SnippetsActivity;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentPreviewFragment;
import com.zoho.support.util.DeskWebViewClient;
import com.zoho.support.util.WeakAsyncQueryHandler;
import com.zoho.support.util.ZSupportAPICallHandler;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class ComposeFragment extends ToolbarFragment implements WeakAsyncQueryHandler.AsyncQueryListener, AttachmentPreviewFragment.ConfirmDialogListener, Reloadable, a_2.a_3<List>, SplitButton.Callbacks, View.OnClickListener, MapCallback {

	ImageView attachmentIcon;
	int composeType;
	public String caseId;
	public String orgId;
	public CustomWebView editorWebView;
	String composedBody;
	String originalBody;
	boolean isBodyEmpty;
	String threadId;
	boolean isScheduled;
	boolean isForward;
	ConstraintLayout bottomBar;
	boolean initialLoaded;
	ConstraintLayout footerLayout;
	androidx.fragment.app.m_2 alertDialog;
	boolean checkedComment;
	TextView sendButtonLabel;
	ImageView closeIcon;
	ImageView sendIcon;
	CardView infoCard;
	CheckBox signatureCheckBox;
	String subject;
	LinearLayout articleLinkLayout;
	TextView bannerText;
	TextView articleLinkText;
	List<Snippet> snippetSuggestions = new ArrayList<Snippet>();
	List<Snippet> sharedWithMeList = new ArrayList<Snippet>();
	ArrayList<String> toRecipients;
	public boolean contentLocked;
	String initialContent;
	String content;
	boolean draftMode;
	boolean isEditMode2;

	// Methods called from the editor's JavaScript.
	public class JsBridge {

		@JavascriptInterface
		public void putContent(String content, String sendmail) {
			// Blank or whitespace-only content becomes an empty div, so the stored body is never
			// an empty string.
			if (content.trim().isEmpty()) {
				content = "<div></div>";
			}
			ComposeFragment.this.content = content;
			setPendingAddress(ComposeFragment.this, sendmail);
			// The flags are checked in a fixed order: isScheduled, then isBodyEmpty, then
			// isForward, then draftMode. With isBodyEmpty and isForward both true, the second
			// branch runs, clears both flags and calls performSend(false, true).
			Runnable runnable = null;
			if(isScheduled) {
				runnable = () -> {
					isScheduled = false;
					scheduleSend();
				};
			} else if(isBodyEmpty) {
				runnable = () -> {
					isForward = false;
					isBodyEmpty = false;
					performSend(false, true);
				};
			} else if (isForward) {
				runnable = () -> {
					isForward = false;
					performSend(true, false);
				};
			} else if (draftMode) {
				runnable = () -> performSend(false, false);
			} else {
				// The default path sets isForward and the sending state before it calls
				// performSend(true, false).
				runnable = () -> {
					isForward = true;
					setIsSending(ComposeFragment.this, true);
					performSend(true, false);
				};
			}
			// The chosen action must run on the UI thread because this method is called on the
			// WebView's JavaScript thread.
			getActivity().runOnUiThread(runnable);
			AppUtils.hideKeyboard(getActivity());
		}

		@JavascriptInterface
		public void putContentInitial(String content) {
			// Each call before setInitialLoadedContent overwrites the snapshot, so the last one
			// wins. Calls made after that are ignored.
			if (!initialLoaded) {
				initialContent = content;
			}
		}

		@JavascriptInterface
		public void setInitialLoadedContent() {
			if (!initialLoaded) {
				initialLoaded = true;
			}
		}

		@JavascriptInterface
		public void onEnterKey() {
			// When the content is locked, smart compose is skipped. The script is posted so that
			// runScript runs on the UI thread.
			if(!contentLocked) {
				editorWebView.post(() -> showSmartComposeInWebView());
			}
		}

		private void showSmartComposeInWebView() {
			editorWebView.runScript(editorWebView.buildScript("smartcomposeinwebview", null));
		}

		@JavascriptInterface
		public void smartCompose(String text, String position) {
			if (text != null) {
				// If both snippet lists are empty, nothing happens, and the footer is left as it
				// was.
				if (!(snippetSuggestions.isEmpty() && sharedWithMeList.isEmpty())) {
					// The position is a character index. For the text "Hi there thx more" and
					// position "12", presentLine is "hi there thx" and lastString is "thx". With
					// no space, lastIndexOf gives -1, so the whole line is used.
					String presentLine = text.substring(0, Integer.parseInt(position)).toLowerCase();
					String lastString = presentLine.substring(presentLine.lastIndexOf(" ") + 1);
					String lastStringWithoutSpaces = lastString.replace(" ", "").replaceAll("^\\s+","");
					List<Snippet> suggestions = new ArrayList<>();
					// Own snippets come before shared ones, so when two names are the same, the
					// own snippet matches first.
					suggestions.addAll(snippetSuggestions);
					suggestions.addAll(sharedWithMeList);
					for (int i = 0; i < suggestions.size(); i++) {
						if (suggestions.get(i).getSnippetName().toLowerCase().equals(lastStringWithoutSpaces)) {
							if (infoCard.getVisibility() == View.VISIBLE) {
								editorWebView.post(() -> infoCard.setVisibility(View.GONE));
							}
							Snippet snippet = suggestions.get(i);
							editorWebView.post(() -> {
								sendButtonLabel.setText(snippet.getSnippetName());
								footerLayout.setVisibility(View.VISIBLE);
								bottomBar.setVisibility(View.VISIBLE);
							});
							// Tapping the label or the send icon passes the cursor position and
							// the typed word's length, both quoted as JSON strings, to the
							// getSnippetWord script. It then fetches the snippet by its id and
							// hides the footer.
							View.OnClickListener listener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									editorWebView.post(() -> {
										showLoadingMessage(ComposeFragment.this, getResources().getString(R.string.loading_snippets));
										editorWebView.runScript(editorWebView.buildScript("getSnippetWord", JSONObject.quote(position), JSONObject.quote(Integer.toString(lastStringWithoutSpaces.length()))));
										fetchReplyContent(String.valueOf(snippet.getSnippetId()));
										footerLayout.setVisibility(View.GONE);
									});
									Analytics.logEvent(1365);
								}
							};
							// The listeners are replaced on every match, so they always hold the
							// latest snippet, position and word length.
							sendButtonLabel.setOnClickListener(listener);
							sendIcon.setOnClickListener(listener);
							// The close icon opens SnippetsActivity with the same snippet,
							// position and word length. It is started for a result with request
							// code 20.
							closeIcon.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Analytics.logEvent(1364);
									Intent intent = new Intent(getContext(), SnippetsActivity.class);
									intent.putExtra("selectedSnippet", snippet);
									intent.putExtra("snippetId", snippet.getSnippetId());
									intent.putExtra("portalid", orgId);
									intent.putExtra("fromSnippetViewer", true);
									intent.putExtra("presentLine", position);
									intent.putExtra("lastWordLength", lastStringWithoutSpaces.length());
									intent.putExtra("caseid", caseId);
									startActivityForResult(intent, 20);
									getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
								}
							});
							return;
						}
						else {
							// Each non-matching snippet checked before a match posts a hide. Posts
							// run in order, so the show posted on a match runs last and the footer
							// ends up visible.
							editorWebView.post(() -> footerLayout.setVisibility(View.GONE));
						}
					}
				}
			} else {
				// A null text hides the footer.
				editorWebView.post(() -> footerLayout.setVisibility(View.GONE));
			}
		}

		@JavascriptInterface
		public void hasHref(String href){
			// The literal string "undefined" sent by the script counts as having no link.
			if (href != null && href.length() != 0 && !href.equals("undefined"))
			{
				editorWebView.post(new Runnable(){
					@Override
					public void run() {
						articleLinkLayout.setVisibility(View.VISIBLE);
						slideDownView(articleLinkLayout);
						articleLinkText.setText(href);
						articleLinkText.setContentDescription(getString(R.string.talkback_article_link, href));
						d1_2.l0(bannerText, e4.y_2.a_2.i, getString(R.string.talkback_open_article_link), null);
						// Tapping the banner opens the link with ACTION_VIEW.
						bannerText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Uri uri = Uri.parse(href);
								Intent i = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(i);
							}
						});
						d1_2.l0(attachmentIcon, e4.y_2.a_2.i, getString(R.string.talkback_close_article_link), null);
						// The attachment icon closes the banner. It starts the slide-up animation,
						// then posts the hide.
						attachmentIcon.setOnClickListener(new View.OnClickListener()  {
							@Override
							public void onClick(View v) {
								slideUpView(articleLinkLayout);
								editorWebView.post(new Runnable(){
									@Override
									public void run() {
										articleLinkLayout.setVisibility(View.GONE);
									}
								});
							}
						});
					}
				});
			}
		}

	}

	public class ComposeWebViewClient extends DeskWebViewClient {

		/**
		 * The orgId is read when the client is built, so it must be set before the client is
		 * created.
		 */
		ComposeWebViewClient() {
			super(orgId);
		}


		@Override
		public void onPageFinished(WebView view, String url) {

			if(composedBody != null) {
				// The body is quoted as a JavaScript string literal. The edit flag, the element
				// ids built from threadId and the desk host URL are passed along with it.
				editorWebView.runScript("javascript:setMessage(" + JSONObject.quote(composedBody) + ","+isEditMode2+",'visitorIcon_"+threadId+"','hiddenVisitorDiv_"+threadId+"' , '"+ZSupportAPICallHandler.getDeskHostUrl(getContext())+"')");

			}


			// The signature is added only when not in edit mode.
			if(!isEditMode2)
			applySignature();

			// With no composed or original body, the editor gets empty content and the focus.
			if(composedBody==null&&originalBody==null){
						editorWebView.runScript(editorWebView.buildScript("setContentWithFocus", ""));
					}
				
			// The superclass handling runs only after the editor scripts have been queued.
			super.onPageFinished(view, url);
		}


		// Navigation inside the editor is blocked.
		@Override
		public boolean shouldOverrideUrlLoading (WebView view, String url) 
		{
			// Returning true stops the WebView from loading any URL the editor page tries to open.
			return true;
		}
	
	
	}

}
