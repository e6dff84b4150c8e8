/*
 * Hosts a WebView-based rich text editor. Java drives the page by building JavaScript calls with
 * buildCall or buildCallWithArg and running them through runScript, and the page reports back
 * through the JsBridge object registered as "ContentEditable". Content is cached in the content
 * field, pushed into the page when onPageFinished fires, refreshed by the page's returnContent and
 * sendEditorContent callbacks, and carried across view state saves through SavedState. Several
 * bridge callbacks wrap a numbered action in EditorRunnable and post it to the UI thread, where it
 * updates the parent view or the ChildToParentCommunicator. Touch handling turns short taps on
 * images and links into Communicator callbacks and works out scrolling with an enclosing scroll
 * view.
 */
package view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.example.htmlparse.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.editor.util.RichEditorHtml;

import org.json.JSONObject;

import app.colorpicker.InsertLinkDialogFragment;

import callbacks.ChildToParentCommunicator;
import callbacks.Communicator;

/**
 * WebView that hosts the HTML editor page. Java drives it by calling page functions by name
 * through runScript, and the page calls back through JsBridge. Much of the class casts
 * getParent().getParent() to EvveVelEditorParentView, so the editor must sit exactly two levels
 * below such a view, or those calls throw.
 */
public class EvveVelRichEditor extends WebView
{
	/**
	 * Kept from the constructor and cast to Activity for runOnUiThread, and also used for
	 * getSystemService when reaching the clipboard, so the editor must be built with an Activity
	 * context.
	 */
	private Context context=null;	
	/**
	 * Cached in onTouchEvent and applyEditorSettings from getParent().getParent(); other methods
	 * repeat that cast instead of reading this field.
	 */
	private EvveVelEditorParentView parentView=null;
	/**
	 * Receives tap, focus, text change and touch release events, and gets the first chance to
	 * answer resource requests; it may be null, and most callers check for that.
	 */
	private Communicator communicator=null;
	/**
	 * Receives content, style, color, undo and error callbacks; logError and most bridge methods
	 * skip it when it is null.
	 */
	private ChildToParentCommunicator parentCommunicator = null;
	
	private boolean inputEnabled = true;	
	
	private SavedState savedState;
	/**
	 * Set only in onPageFinished; setPlaceholder checks it to decide whether the page function can
	 * be called yet or the value must be stored on the parent for later.
	 */
	private boolean pageLoaded=false; // to check whether page is fully loaded or not[JS_Function are not available  when page load is not finished]
	/**
	 * Java-side copy of the editor HTML: set by setContent, applyEditorSettings, state restore and
	 * the page's callbacks, and sent to the page in onPageFinished.
	 */
	private String content="";
	/**
	 * True from getHtml until the page answers through sendEditorContent, which reports
	 * onContentSet only while this is set and then clears it.
	 */
	boolean contentRequested = false;
	/**
	 * Original clipboard HTML and text saved by onPasteContent before images are stripped;
	 * copyPendingHtmlToClipboard puts them back and resets both to null.
	 */
	private String copiedHtml = null;
	private String copiedText = null;
	private boolean pasteDisabled = false;
	/** When false, pasted HTML loses its images (onPasteContent strips them from the clipboard copy). */
	private boolean canCopyAndPasteImages = true;
	
	/**
	 * Position of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
	 */
	float downX;
	float downY=0;
	
	/**
	 * Chooses evaluateJavascript over a "javascript:" URL in runScript and onPageFinished; as a
	 * constant it is true, so evaluateJavascript is the path in use.
	 */
	private static final boolean USE_EVALUATE_JAVASCRIPT=true;
	
	/**
	 * One builder shared by buildCall and buildCallWithArg; each call resets it, so a built script
	 * must be taken as a String before the next one is built.
	 */
	private StringBuilder scriptBuffer = new StringBuilder(50);
	
	/**
	 * Carries the editor HTML through the view state save and restore; the Parcel constructor must
	 * read the strings in the same order writeToParcel writes them: html, then extra.
	 */
	private static class SavedState extends android.view.View.BaseSavedState {
        String savedHtml;
        String savedExtra;

        public SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);			
            out.writeString(this.savedHtml);
            out.writeString(this.savedExtra);
			
		}

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
			
			@Override
			public SavedState createFromParcel(Parcel source) {
				return new SavedState(source);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		
        };
    
		 /**
         * Reads the saved strings back from the Parcel
         *
         * @param in
         *            The Parcel to read the strings from
         */
        public SavedState(Parcel in) {
			super(in);
			this.savedHtml = in.readString();
			this.savedExtra = in.readString();
		}
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The restored HTML only lands in the cached field; onPageFinished later passes it to the
		// page's setMessageContent.
		SavedState ss=(SavedState) state;
		//restoring content;
		this.content = ss.savedHtml;	
		super.onRestoreInstanceState(ss.getSuperState());
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		
		// Kept in a field so the page's later sendEditorContent reply can update savedHtml on this
		// same object.
		savedState =new SavedState(superState);
		
		//saving content;
		savedState.savedHtml = this.content;
		
		//Async call to fetch latest html from the editor
		if(!contentRequested)
			runScript(buildCall("sendEditorContent"));
		return savedState;
	}
	
	/**
	 * Asks the page for its HTML; the answer comes back through JsBridge.sendEditorContent, which
	 * then calls onContentSet because contentRequested is set here.
	 */
	public void getHtml()
	{
		contentRequested = true;
		runScript(buildCall("sendEditorContent"));
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fails with an exception outside the try blocks when the view two levels up is not an
        // EvveVelEditorParentView.
        parentView = (EvveVelEditorParentView) getParent().getParent();
        int action = event.getAction();
        // ACTION_DOWN only records the start point; other actions may end in a tap check, and
        // every action then goes through the scroll handling below.
        if (action != MotionEvent.ACTION_DOWN) {
            try {
                // a tap (no real movement) on an image or a link is handed to the communicator
                if (action == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) < 15.0F
                        && Math.abs(event.getY() - downY) < 15.0F && communicator != null) {
                    int type = getHitTestResult().getType();
                    if (type == HitTestResult.IMAGE_TYPE) {
                        communicator.onImageClick(this, getHitTestResult().getExtra());
                        return true;
                    }
                    // Plain links become onLinkClick only when the parent is in mode 0; in any
                    // other mode the tap falls through to the default WebView handling so the link
                    // text can be edited.
                    if (type == HitTestResult.SRC_ANCHOR_TYPE) {
                        if (parentView.mode == 0) {
                            communicator.onLinkClick(getHitTestResult().getExtra());
                            return true;
                        }
                    } else if (type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        communicator.onImageClick(this, getHitTestResult().getExtra());
                        return true;
                    }
                }
            }
            catch (Exception e)
            {
                logError("::::EDITOR PASHE 2 ::: ROBIN exception occured while calling onTouch method from the editor view..Error_msg "
                        + e.getMessage());
            }
        }
        else {
            downX = event.getX();
            downY = event.getY();
        }
        // Decides whether parent views may take this gesture: once the editor itself is scrolled
        // (getScrollY() greater than 0) it keeps the touch; at the top, a release is reported
        // through onTouchReleased; otherwise it keeps the touch when the parent scroll view's
        // vertical scroll flag is off. A null communicator or missing parent ends in the catch and
        // is reported through logError.
        try {
            if (parentView.hasParentAsScrollView) {
                if (getScrollY() > 0) {
                    requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    communicator.onTouchReleased();
                } else if (!parentView.getParentScrollViewVerticalScrollFlag()) {
                    requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        catch (Exception e)
        {
            logError("::::EDITOR PASHE 2 ::: ROBIN exception occured while calling onTouch method from the editor view..Error_msg "
                    + e.getMessage());
        }
        return super.onTouchEvent(event);
    }
	
	/**
	 * Object the page calls under the name "ContentEditable". Its methods are called from the
	 * WebView's JavaScript bridge thread rather than the UI thread, so the ones that change views
	 * post an EditorRunnable through runOnUiThread.
	 */
	private class JsBridge
    {
        @JavascriptInterface
        public void printMsg(String tstMsg) {
        }

        /**
         * Puts the clipboard content that was replaced for pasting back on the clipboard
         */
        @JavascriptInterface
        public void callBackFromJs() {
            // Pairs with onPasteContent, which replaced the clipboard with an image-free copy;
            // this restores the user's original clipboard.
            copyPendingHtmlToClipboard();
        }

        @JavascriptInterface
        public void resetRedo()
        {
            try {
                // Reads the redo button's state from the parent view; only when it is enabled does
                // it post action 5, which calls onUndoRequested on the UI thread.
                if (((EvveVelEditorParentView) getParent().getParent()).findViewById(R.id.redo).isEnabled()) {
                    ((Activity) context).runOnUiThread(new EditorRunnable(EvveVelRichEditor.this, 5));
                }
            }
            catch (Exception e)
            {
                logError(" Unexpected exception faced while resetRedo  method is calling. ");
            }
        }

        @JavascriptInterface
        public void undoReturns(boolean isRedoNeeded)
        {
            try
            {
                ((Activity) context).runOnUiThread(new EditorRunnable(EvveVelRichEditor.this, isRedoNeeded));
            }
            catch (Exception e)
            {
                logError(" Unexpected exception faced while undoReturns  method is calling. ");
            }
        }


        @JavascriptInterface
        public void scrollToBottomCallback()
        {
            try
            {
                ((Activity) context).runOnUiThread(new EditorRunnable(EvveVelRichEditor.this, 7));
            }
            catch (Exception e)
            {
                logError(" Unexpected exception faced while undoReturns  method is calling. ");
            }
        }


        /**
         * Called from JS with the current editor content
         */
        @JavascriptInterface
        public void returnContent(String content)
        {
          // Updates the cache and reports it through onContentChanged, whether or not getHtml
          // asked for it.
          EvveVelRichEditor.this.content = content;

           if (parentCommunicator != null) {
                parentCommunicator.onContentChanged(EvveVelRichEditor.this.content);
            }
        }

        /**
         * Called from JS with the editor content requested by sendEditorContent()
         */
        @JavascriptInterface
        public void sendEditorContent(String content)
        {
            try {
                // A null reply from the page is stored as an empty string, so content is never set
                // to null on this path.
                if (content == null) {
                    content = "";
                }
                EvveVelRichEditor.this.content = content;
                // Only a reply to getHtml is reported through onContentSet; replies started by
                // onSaveInstanceState just refresh the cache and the saved state.
                if (EvveVelRichEditor.this.contentRequested) {

                    if (parentCommunicator != null) {
                        parentCommunicator.onContentSet(EvveVelRichEditor.this.content);
                    }
                    EvveVelRichEditor.this.contentRequested = false;
                }
                // Updates the last SavedState created by onSaveInstanceState with the page's
                // current HTML.
                if(savedState!=null)
                {
                    savedState.savedHtml = content;
                }
            }
            catch (Exception e)
            {
                logError(" Unexpected exception faced while sendEditorContent method is calling. "+e.getMessage());
            }
        }

        /**
         * Called from JS when the editor text changes
         */
        @JavascriptInterface
        public void afterTextChanged()
        {
            if(communicator != null)
            {
                communicator.onTextChanged();
            }
            // Each text change is also reported to the parent as onEditorLoaded.
            if (parentCommunicator != null) {
                parentCommunicator.onEditorLoaded();
            }

        }

        @JavascriptInterface
        public void onFocusChanged(int focus) {
            if(communicator != null)
            {
                // The page sends 1 for focused; any other number is passed on as not focused.
                communicator.onFocusChanged((1 == focus));
            }



        }

        @JavascriptInterface
        public void onPasteContent() {
            // Runs only when pasting is allowed but images may not be pasted; in every other case
            // the clipboard is left untouched.
            if (!pasteDisabled && !canCopyAndPasteImages) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                    // If the clipboard holds html, remember it and put a copy without images on the clipboard
                    if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType("text/html")) {
                        ClipData.Item clipdata = clipboard.getPrimaryClip().getItemAt(0);
                        copiedHtml = clipdata.getHtmlText();
                        copiedText = clipdata.getText().toString();

                        // Removes each img tag with a lazy, case-insensitive match up to the first
                        // ">"; for example "<p>a<IMG src=x>b</p>" becomes "<p>ab</p>". The
                        // original HTML and text were saved just above so callBackFromJs can
                        // restore them.
                        Pattern pattern = Pattern.compile("<img(.*?)>", Pattern.CASE_INSENSITIVE);
                        StringBuffer sb = new StringBuffer(copiedHtml.length());
                        Matcher matcher = pattern.matcher(copiedHtml);

                        while (matcher.find()) {
                            matcher.appendReplacement(sb, "");
                        }
                        matcher.appendTail(sb);

                        // The stripped copy keeps the original plain text and is the clip the page
                        // reads when it pastes.
                        clipboard.setPrimaryClip(ClipData.newHtmlText("text", clipdata.getText(), sb.toString()));
                    }

                }
                catch (Exception e)
                {
                    logError(" Unexpected exception faced while onPasteContent method is calling. "+e.getMessage());
                }
            }

        }

        @JavascriptInterface
        public void updateSelectedFontSize(String fontSize, boolean isMobileFontSize)
        {
            try
            {
                ((Activity) context).runOnUiThread(new EvveVelRichEditor.EditorRunnable(EvveVelRichEditor.this, isMobileFontSize, fontSize));
            }
            catch (Exception e)
            {
                logError(" Unexpected exception faced while updateSelectedFontSize method is calling. "+e.getMessage());
            }
        }

        @JavascriptInterface
        public void updateSelectedColor(String color, boolean isSelectedLink)
        {
            try {
                ((Activity) context).runOnUiThread(new EvveVelRichEditor.EditorRunnable(EvveVelRichEditor.this, color, isSelectedLink));

            }
            catch (Exception e)
            {
                logError(" Unexpected exception faced while updateSelectedColor method is calling. "+e.getMessage());
            }
        }

        @JavascriptInterface
        public void updateAvailableStylesView(String[] AvailableStyles)
        {
            try {
                ((Activity) context).runOnUiThread(new EditorRunnable(EvveVelRichEditor.this, AvailableStyles));

            }
            catch (Exception e)
            {
                logError(" Unexpected exception faced while updateSelectedColor method is calling. "+e.getMessage());
            }
        }

        @JavascriptInterface
        public void showLinkDialog(String href, String description, String tooltip, boolean isSelectedHref)
        {
            try {
                // Any exception, including UnsupportedEncodingException from openLinkDialog, is
                // reported through onError rather than thrown back into the page.
                openLinkDialog(href, description, tooltip, isSelectedHref);
            }
            catch (Exception e)
            {
                if (parentCommunicator != null) {
                    parentCommunicator.onError("Unexpected exception faced while showLinkDialog  method is calling. ");
                }
            }
        }

    }

    /**
     * Finishes editor setup once the page has loaded, and lets the Communicator serve resource
     * requests before the default loading.
     */
    protected class EditorWebViewClient extends WebViewClient
    {

        /**
         * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView,
         *      java.lang.String)
         */
        @Override
        public void onPageFinished(WebView view, String url)
        {
            // Set before anything else so the setPlaceholder call further down sends its script to
            // the page instead of storing the value again.
            pageLoaded=true;
            super.onPageFinished(view, url);
            EvveVelEditorParentView editorParentView = (EvveVelEditorParentView) getParent().getParent();

            if (parentCommunicator != null) {
                // The parent is told about the cached content before the page receives it.
                parentCommunicator.onContentChanged(content);
            }

            // JSONObject.quote turns the HTML into a quoted, escaped JavaScript string literal, so
            // quotes and line breaks in the content cannot break the call.
            if (content != null)
            {
                if (USE_EVALUATE_JAVASCRIPT)
                    EvveVelRichEditor.this.evaluateJavascript("setMessageContent(" + JSONObject.quote(content) + ")", null);
                else
                    loadUrl("javascript:setMessageContent(" + JSONObject.quote(content) + ")" );
            }

            // Mode 1 is the editable mode: input is turned on, and the view either restores a
            // pending horizontal scroll (only when the loaded URL is about:blank) or shows the
            // horizontal area and pages down after a delay. Any other mode turns input off.
            if(editorParentView.mode == 1)
            {
                setInputEnabled(true, true);
                if(editorParentView.scrollPending)
                {
                    if("about:blank".equals(url))
                    {
                        ((EvveVelEditorParentView)getParent().getParent()).scrollToSelectedOption();
                        ((EvveVelEditorParentView) getParent().getParent()).scrollHorizontalHint();
                    }
                }
                else {

                    ((EvveVelEditorParentView) getParent().getParent()).setHorizantalVisible(View.VISIBLE);

                    pageDownDelayed();
                }
            }
            else{
                setInputEnabled(false, false);
            }
            // A value of -1 on the parent means the padding is not set. The padding type codes
            // match the parent fields: 1 left, 2 top, 3 right, 4 bottom; the single-side calls run
            // after setAllPaddings, so they override it for their side.
            if (editorParentView.padding != -1)
            {
                setAllPaddings(editorParentView.padding);
            }

            if (editorParentView.paddingLeft != -1)
            {
                setPadding(1, editorParentView.paddingLeft);
            }
            if (editorParentView.paddingTop != -1) {
                setPadding(2, editorParentView.paddingTop);
            }
            if (editorParentView.paddingRight != -1) {
                setPadding(3, editorParentView.paddingRight);
            }
            if (editorParentView.paddingBottom != -1) {
                setPadding(4, editorParentView.paddingBottom);
            }

            // pageLoaded is already true here, so this sends the placeholder stored on the parent
            // straight to the page when the parent is in mode 1.
            if (editorParentView.placeHolderContent != null)
            {
                setPlaceholder(editorParentView.placeHolderContent);
            }
            // An editor font size set on the parent is applied as a CSS pixel value, for example
            // 16 becomes "16px", through action 3.
            if(editorParentView.editorFontSize != -1)
            {
                ((Activity) context).runOnUiThread(new EditorRunnable(EvveVelRichEditor.this, true, editorParentView.editorFontSize+"px"));
            }

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
        {
            // The Communicator may answer any request with its own response; a null answer, or no
            // communicator, falls back to the WebView's normal loading. This is called off the UI
            // thread.
            if((request.getUrl() != null) && (communicator != null))
            {
               WebResourceResponse response = communicator.interceptRequest(view, request.getUrl().toString());
                if(response != null)
                {
                    return response;
                }

            }
            return super.shouldInterceptRequest(view, request);
        }


    }

    /**
     *
     * Runs editor callbacks on the UI thread
     *
     */
    private static class EditorRunnable implements Runnable
    {
        /**
         * Selects the branch in run: 1 styles, 2 color, 3 font size, 4 undo and redo state, 5 undo
         * request, 6 page down, 7 scroll. The convenience constructors set it to match the data
         * they store.
         */
        private int actionTO=0;
        /**
         * WeakReference to the editor the action is run on
         */
        private WeakReference editorRef;
        /**
         * Used for updating fontSize
         * gets value directly from event
         */
        private String fontSize;
        /**
         * Used for updating DefaultEditor FontSize
         * assigned with event
         */
        private boolean isMobileFontSize;
        /**
         * Used for updating Selected Color
         * gets value directly from event
         */
        private String selectedColor;
        /**
         * Whether the selected color belongs to a link
         */
        private boolean isSelectedLink;
        /**
         * Used for enabling redo when undo triggerred
         */
        private boolean isRedoNeeded;

        private String[] AvailableStyles;
        /**
         * @param editor the editor the action is run on
         * @param actionTO the action to run
         */
        public EditorRunnable(EvveVelRichEditor editor, int actionTO)
        {
            this.actionTO = actionTO;
            editorRef = new WeakReference(editor);
        }

        /**
         * Action 3.
         */
        public EditorRunnable(EvveVelRichEditor editor, boolean isMobileFontSize, String fontSize)
        {
            this(editor, 3);
            this.fontSize = fontSize;
            this.isMobileFontSize = isMobileFontSize;
        }

        /**
         * Action 2.
         */
        public EditorRunnable(EvveVelRichEditor editor, String color, boolean isSelectedLink)
        {
            this(editor, 2);
            this.selectedColor = color;
            this.isSelectedLink = isSelectedLink;
        }

        /**
         * Action 1.
         */
        public EditorRunnable(EvveVelRichEditor editor, String[] AvailableStyles)
        {
            this(editor, 1);
            this.AvailableStyles = AvailableStyles;
        }

        /**
         * Action 4.
         */
        public EditorRunnable(EvveVelRichEditor editor, boolean isRedoNeeded)
        {
            this(editor, 4);
            this.isRedoNeeded = isRedoNeeded;
        }

        public void run()
        {
            try
            {
                String[] str = null;
                switch (actionTO)
                {
                    case 1 :
                        // "bold", "underline", "italic", "st (strike through)", "sub", "sup", "al", "ac", "ar", "uL" ,"oL"
                            String ac = Arrays.toString(this.AvailableStyles);

                        try {

                                // A null parentCommunicator throws here and ends in the catch,
                                // which then skips onError; a null format util leaves the state
                                // unchanged and sends no refresh.
                                if (((EvveVelRichEditor) editorRef.get()).parentCommunicator.getFormateSelectedUtil() != null) {

                                    ((EvveVelRichEditor) editorRef.get()).parentCommunicator.getFormateSelectedUtil().bold = ac.contains("bold");
                                    ((EvveVelRichEditor) editorRef.get()).parentCommunicator.getFormateSelectedUtil().underline = ac.contains("underline");
                                    ((EvveVelRichEditor) editorRef.get()).parentCommunicator.getFormateSelectedUtil().italic = ac.contains("italic");
                                    ((EvveVelRichEditor) editorRef.get()).parentCommunicator.getFormateSelectedUtil().strikeThrough = ac.contains("st");
                                    ((EvveVelRichEditor) editorRef.get()).parentCommunicator.getFormateSelectedUtil().superscript = ac.contains("sup");
                                    ((EvveVelRichEditor) editorRef.get()).parentCommunicator.getFormateSelectedUtil().subscript = ac.contains("sub");


                                    // alignment: 3 left, 1 right, 2 center, 0 justify
                                    if (ac.matches(".*\\bal\\b.*")) {
                                        ((EvveVelRichEditor) editorRef.get()).parentCommunicator.getFormateSelectedUtil().alignment = 3;
                                    } else if (ac.contains("ar")) {
                                        ((EvveVelRichEditor) editorRef.get()).parentCommunicator.getFormateSelectedUtil().alignment = 1;
                                    } else if (ac.contains("ac")) {
                                        ((EvveVelRichEditor) editorRef.get()).parentCommunicator.getFormateSelectedUtil().alignment = 2;
                                    } else if (ac.contains("af")) {
                                        ((EvveVelRichEditor) editorRef.get()).parentCommunicator.getFormateSelectedUtil().alignment = 0;
                                    }




                                    ((EvveVelRichEditor) editorRef.get()).parentCommunicator.getFormateSelectedUtil().unorderedList = ac.contains("uL");
                                    ((EvveVelRichEditor) editorRef.get()).parentCommunicator.getFormateSelectedUtil().orderedList = ac.contains("oL");

                                    ((EvveVelRichEditor) editorRef.get()).parentCommunicator.getFormateSelectedUtil().link = ac.contains("link");

                                    ((EvveVelRichEditor) editorRef.get()).parentCommunicator.getFormateSelectedUtil().undo = ac.contains("undo");
                                    ((EvveVelRichEditor) editorRef.get()).parentCommunicator.getFormateSelectedUtil().redo = ac.contains("redo");

                                    ((EvveVelRichEditor) editorRef.get()).parentCommunicator.getFormateSelectedUtil().blockQuote = ac.contains("bq");


                                    ((EvveVelRichEditor) editorRef.get()).notifyParentStylesChanged();
                                }

                        }
                        catch (Exception e)
                        {
                            if (((EvveVelRichEditor) editorRef.get()).parentCommunicator != null) {
                                ((EvveVelRichEditor) editorRef.get()).parentCommunicator.onError(" Unexpected exception faced while updateAvailableStylesView  method is calling. ");
                            }
                        }

                        break;
                    case 2 :
                        if (((EvveVelRichEditor) editorRef.get()).parentCommunicator != null) {

                            // Keeps the part between "(" and ")", drops spaces and splits on
                            // commas; for example "rgb(255, 0, 0)" gives ["255", "0", "0"], and
                            // Color.rgb(255, 0, 0) is reported.
                            str = (this.selectedColor.substring(this.selectedColor.indexOf("(")+1, this.selectedColor.length())).replace(")", "").replace(" ", "").split(",");
                            int transRes;

                            // With exactly four parts equal to 0, 1, 2 and 3, the app's bg_color
                            // is reported; any other four parts are passed in order as the alpha,
                            // red, green and blue arguments of Color.argb. Any count other than
                            // four uses the first three parts as red, green and blue.
                            if(str.length == 4) {
                                if ("0".equals(str[0]) && "1".equals(str[1]) && "2".equals(str[2]) && "3".equals(str[3])) {
                                    transRes = RichEditorHtml.getColor(((EvveVelRichEditor) editorRef.get()).context, R.color.bg_color);
                                } else {
                                    transRes = Color.argb(Integer.parseInt(str[0]), Integer.parseInt(str[1]), Integer.parseInt(str[2]), Integer.parseInt(str[3]));
                                }
                            }
                            else {

                                transRes = Color.rgb(Integer.parseInt(str[0]), Integer.parseInt(str[1]), Integer.parseInt(str[2]));
                            }
                            ((EvveVelRichEditor) editorRef.get()).parentCommunicator.onColorSelected(transRes, this.isSelectedLink);
                        }
                        break;
                    case 3 :
                        ((EvveVelEditorParentView)(((EvveVelRichEditor)editorRef.get()).getParent().getParent())).updateFontSizeFromCss(this.fontSize, this.isMobileFontSize);
                        break;
                    case 4 :
                        ((EvveVelRichEditor) editorRef.get()).parentCommunicator.onUndoRedoStateChanged(this.isRedoNeeded, true);
                        break;
                    case 5 :
                        ((EvveVelRichEditor) editorRef.get()).parentCommunicator.onUndoRequested();
                        break;
                    case 6 :
                        //Added for delay pagedown on desktop mode
                        ((EvveVelRichEditor) editorRef.get()).pageDown(true);
                        break;
                    case 7:
                        ((EvveVelRichEditor) editorRef.get()).scrollTo(0, 1000000000);
                        break;
                    default:
                        break;

                }
            }
            catch (Exception e)
            {
                // A failure in any action, including a null editor or communicator, a parse error
                // or a bad parent cast, is only logged, and only while the editor still exists.
                if (editorRef.get() != null) {
                    ((EvveVelRichEditor) editorRef.get()).logError("Unexpected exception faced while CustomRunnable's run method is calling. calledFor "+actionTO);
                }
            }

        }
    }


    /**
     * The Handler uses the calling thread's looper; onPageFinished runs on the UI thread, so
     * action 6 runs there 150 ms later, after the content and padding scripts were sent.
     */
    private void pageDownDelayed() {

        Handler handler = new Handler();
        Runnable EditorRunnable = new EditorRunnable(this, 6);
        handler.postDelayed(EditorRunnable, 150);

    }

    /**
     * With a selected link and no href, the tooltip-only dialog is shown; otherwise the full
     * dialog gets href, description, tooltip and the selection flag. The parent's isToolTipNeeded
     * is passed to both, and the view's context must be a FragmentActivity.
     */
    private void openLinkDialog(String href, String description, String tooltip, boolean isSelectedHref) throws UnsupportedEncodingException {
        (isSelectedHref && href == null
                ? InsertLinkDialogFragment.Companion.newInstanceWithToolTip(href, ((EvveVelEditorParentView) (getParent().getParent())).isToolTipNeeded)
                : InsertLinkDialogFragment.Companion.newInstance(href, description, tooltip, isSelectedHref, ((EvveVelEditorParentView) (getParent().getParent())).isToolTipNeeded))
                .show(((FragmentActivity)getContext()).getSupportFragmentManager(), "INSERT_LINK_DIALOG");

    }

    private void notifyParentStylesChanged() {

        (((EvveVelEditorParentView)(getParent().getParent()))).refreshFormatState();

    }

    /**
     * Callers are often already inside catch blocks, so an exception thrown by onError itself is
     * swallowed and never reaches them; with no parentCommunicator the message is dropped.
     */
    private void logError(String string) {
        try {
            if (parentCommunicator != null) {
                parentCommunicator.onError(string);
            }
        }
        catch (Exception ignore)
        {
            // catching exception to avoid further exceptions, if any.
        }
    }

    private void copyPendingHtmlToClipboard() {
        // Does nothing when onPasteContent saved nothing; clearing both fields afterwards makes a
        // second call a no-op.
        if (copiedHtml != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newHtmlText("text", copiedText, copiedHtml));
            copiedHtml = null;
            copiedText = null;
        }
    }


    public EvveVelRichEditor(Context context, AttributeSet attrs)
    {
        // Uses the platform WebView style as the default style attribute.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint("SetJavaScriptEnabled")
	public EvveVelRichEditor(Context ctx, AttributeSet attrs, int defStyle)
	{		
		super(ctx, attrs, defStyle);

		// Lets onSaveInstanceState and onRestoreInstanceState carry the cached HTML.
		this.setSaveEnabled(true);
		this.context=ctx;		
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setScrollbarFadingEnabled(false);
        // Wide viewport, overview mode and an initial scale of 1 make the page lay out at its own
        // viewport width and fit it to the view.
        this.setInitialScale(1);
        WebSettings webSettings = getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        setWebViewClient(new EditorWebViewClient());

        // Needed because every editing action is a JavaScript call, and the page reaches Java only
        // through the interface added next.
        webSettings.setJavaScriptEnabled(true);

        // The page must call Java under exactly this name.
        addJavascriptInterface(new JsBridge(), "ContentEditable");
        onCheckIsTextEditor();


        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        // Also sent to the page as a hex color script.
        setTextBackgroundColor(ContextCompat.getColor(ctx, R.color.bg_color));
        setBackgroundColor(ContextCompat.getColor(ctx, R.color.bg_color));


    }
    
	public void setCommunicator(Communicator communicator)
	{
		this.communicator = communicator;
	}

    public void setChildToParentCommunicator(ChildToParentCommunicator parentCommunicator) {
        this.parentCommunicator = parentCommunicator;
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sends the color as an RGB hex string; the alpha byte is dropped.
     */
    protected void setTextColor(int color) {
        runScript(buildCallWithArg("setTextColor", toHexColor(color)));
    }

    private String toHexColor(int color) {
        // Masks off alpha and pads to six hex digits, then wraps in single quotes to form a
        // JavaScript string; for example 0xFF336699 becomes "'#336699'" and 0xFF0000FF becomes
        // "'#0000FF'".
        String hexColor = String.format("#%06X", (0xFFFFFF & color));
        return "'"+hexColor+"'";
    }

    private void setFontSize(int size) {
        // Clamps to the range 1 to 7; for example 0 is sent as '1' and 9 as '7', giving the script
        // "setFontSize('7');".
        if (size < 1) {
            size = 1;
        } else if (size > 7) {
            size = 7;
        }
        runScript(buildCallWithArg("setFontSize", "'"+size+"'"));
    }

    protected void changeFontSize(int size) {
        setFontSize(size);
    }

    protected void applyItalic() {
        runScript(buildCall("setItalic"));
    }

    protected void applySubscript() {
        runScript(buildCall("setSubscript"));
    }

    protected void applySuperscript() {
        runScript(buildCall("setSuperscript"));
    }

    protected void applyStrikeThrough() {
        runScript(buildCall("setStrikeThrough"));
    }

    protected void applyUnderline() { runScript(buildCall("setUnderline")); }

    protected void applyBold() {
        runScript(buildCall("setBold"));
    }

    protected void alignCenter() {
        runScript(buildCall("setJustifyCenter"));
    }

    protected void alignLeft() {
        runScript(buildCall("setJustifyLeft"));
    }

    protected void alignRight() {
        runScript(buildCall("setJustifyRight"));
    }

    /**
     * Only the first argument reaches the page, as the literal true or false.
     */
    public void setInputEnabled(boolean transp, boolean isFromOnPageFinished)
    {
            runScript(buildCallWithArg("setInputEnabled", transp ? "true" : "false"));
    }

    protected void applyBullets() {
        runScript(buildCall("setBullets"));
    }

    protected void applyNumbers() {
        runScript(buildCall("setNumbers"));
    }

    protected void unselectBlockQuote() {
        runScript(buildCall("unSelectBlockQuote"));
    }

    protected void undo() {
        runScript(buildCall("undo"));
    }

    protected void redo() {
        runScript(buildCall("redo"));
    }

    protected void indent() {
        runScript(buildCall("setIndent"));
    }

    protected void outdent() {
        runScript(buildCall("setOutdent"));
    }

    protected void alignJustify() {
        runScript(buildCall("setFullJustify"));
    }

    /**
     * Calls prepareInsert before insertLink; the three quoted strings become the call's arguments
     * in the order href, description, tooltip.
     */
    public void insertLink(String href, String description, String tooltip) {
        runScript(buildCall("prepareInsert"));
        runScript(buildCallWithArg("insertLink", JSONObject.quote(href)+", "+JSONObject.quote(description)+", "+JSONObject.quote(tooltip)));
    }

    protected void onInsertLinkClick() {
        runScript(buildCall("onInsertLinkClick"));
    }

    protected void insertHorizontalRule() {
        runScript(buildCall("insertHorizontalRule"));
    }

    /**
     * Normalizes the blockquote markup and loads the content into the editor
     * @param content - content to process
     */
    protected void setContent(String content) {
        // The cached field holds the sanitized HTML, which is what later saves and reloads use.
        this.content = sanitizeContent(content);
        runScript(buildCallWithArg("setMessageContent", JSONObject.quote(this.content)));
    }

    protected void setFontTypeFace(String fontTypeFace) {

        runScript(buildCall("setFontTypeFace"));
    }

    /**
     * Mode 0 turns input off and mode 1 turns it on, matching the mode checks in onPageFinished;
     * other values are ignored.
     */
    protected void setModeOfTheEditor(int mode) {
        switch (mode)
        {
            case 0:
                setInputEnabled(false, false);
                break;
            case 1:
                setInputEnabled(true, false);
                break;
            default:
                break;
        }
    }

    protected void setPlaceholder(String placeHolderContent) {
        // Before the page has loaded, the value is stored on the parent so onPageFinished can call
        // this again. After loading it is sent only in mode 1, and the value sent is the one
        // stored on the parent, not the argument.
        if (this.pageLoaded)
        {
            if (((EvveVelEditorParentView) getParent().getParent()).mode == 1)
            {
                runScript(buildCallWithArg("setPlaceholder", JSONObject.quote(
                        ((EvveVelEditorParentView) getParent().getParent()).placeHolderContent)));
            }
        }
        else {
            ((EvveVelEditorParentView) getParent().getParent()).placeHolderContent = placeHolderContent;
        }
    }

    public void updateLink(String href, String description, String tooltip) {
        // Same argument order as insertLink, without the prepareInsert step.
        runScript(buildCallWithArg("updateLink", JSONObject.quote(href)+", "+JSONObject.quote(description)+", "+JSONObject.quote(tooltip)));
    }

    public void setCanCopyAndPasteImages(boolean canCopyAndPasteImages) {
        this.canCopyAndPasteImages = canCopyAndPasteImages;
    }

    protected void removeLink() {
        runScript(buildCall("unLink"));
    }


    public void setAllPaddings(int padding) {
        // The number is written into the script unquoted, for example "setAllPaddings(12);".
        runScript(buildCallWithArg("setAllPaddings", padding+""));
    }

    protected void setPadding(int typeOfPadding, int padding) {
        // Sends both numbers, for example type 2 and 10 give "setPadding(2,10);".
        runScript(buildCallWithArg("setPadding", typeOfPadding+","+padding));
    }

    protected void insertCode() {
        runScript(buildCall("insertCode"));
    }

    protected void setTextBackgroundColor(int color) {
        runScript(buildCallWithArg("setTextBackgroundColor", toHexColor(color)));

    }

    /**
     * Must run once the editor sits two levels under its parent view. The parent's content
     * replaces the cached content only when it is not empty, and the parent's mode, fonts, content
     * and colors are passed to RichEditorHtml.loadEditorHtml along with this editor.
     */
    protected void applyEditorSettings(boolean disablePaste) {
        pasteDisabled  = disablePaste;
        parentView = ((EvveVelEditorParentView) getParent().getParent());
        EvveVelEditorParentView editorParentView = parentView;
        if (!"".equals(editorParentView.content)) {
            content = editorParentView.content;
        }
        RichEditorHtml.loadEditorHtml(getContext(),
                editorParentView.mode,
                editorParentView.fontName,
                editorParentView.fontTypeFaceUrl,
                editorParentView.content,
                this,
                editorParentView.linkColor,
                editorParentView.colorPrimary,
                editorParentView.colorPrimaryDark,
                editorParentView.textColor,
                ContextCompat.getColor(getContext(), R.color.bg_color),
                editorParentView.quoteBgColor,
                editorParentView.quoteBorderColor
                );

    }


    ///***************************************** EDITOR RELATED METHODS *****************************/

    private void runScript(String js) {
        // The result callback is null, so return values from the page functions are ignored.
        if (USE_EVALUATE_JAVASCRIPT) {
            evaluateJavascript(js, null);
        }
        else {
            loadUrl("javascript:" + js);
        }
    }

    private String buildCall(String method) {
        // Clears what the previous call left in the shared builder; without this the scripts would
        // pile up into one string.
        scriptBuffer.setLength(0);
        scriptBuffer.append(method).append("();");
        return scriptBuffer.toString();
    }

    private String buildCallWithArg(String method, String arg) {
        scriptBuffer.setLength(0);
        scriptBuffer.append(method).append("(").append(arg).append(");");
        return scriptBuffer.toString();
    }

    /**
     * Empty or null input becomes "". Otherwise an empty blockquote with the inline style gets a
     * U+FEFF character inside, the inline style is replaced by a class attribute, and content
     * ending in a blockquote or an hr gets a trailing U+FEFF.
     */
    private String sanitizeContent(String source) {
        if (source == null || "".equals(source)) {
            return "";
        }
        // For example a styled "<blockquote ...></blockquote>" first gains the U+FEFF between its
        // tags, then its style becomes the class below, and since it ends with </blockquote>
        // another U+FEFF is added at the end.
        String dest = source.contains("style=\"border-left: 2px solid #ccc; margin: 12px 0 12px 0px; padding: 12px 12px; border-radius: 0; background: #f5f5f5;\"></blockquote>") ? source.replace("style=\"border-left: 2px solid #ccc; margin: 12px 0 12px 0px; padding: 12px 12px; border-radius: 0; background: #f5f5f5;\"></blockquote>",
                "style=\"border-left: 2px solid #ccc; margin: 12px 0 12px 0px; padding: 12px 12px; border-radius: 0; background: #f5f5f5;\">\ufeff</blockquote>") : source;
        dest = dest.replace("style=\"border-left: 2px solid #ccc; margin: 12px 0 12px 0px; padding: 12px 12px; border-radius: 0; background: #f5f5f5;\"", "class=\"own4ro78qw33BlockQuoteClass\"");
        // Content ending in any other tag is left as it is.
        if (dest.endsWith("</blockquote>") || dest.endsWith("<hr>")) {
            dest = TextUtils.concat(dest,"\ufeff").toString();
        }

        return dest;
    }
}
