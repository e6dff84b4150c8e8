package com.zoho.desk.asap.common.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zoho.desk.asap.common.R;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.richtexteditorjava.EditorCallbacks;
import com.zoho.desk.richtexteditorjava.ZDRichTextEditor;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;

/**
 * Editor screens: the rich text editor's typed and submitted content, the attachment bar that
 * toggles the attachment list, and the list hidden while the keyboard is up.
 */
public abstract class DeskAddEditWebViewBaseActivity extends DeskAddEditBaseActivity {

    protected ZDRichTextEditor content;
    /** What the editor hands back on send. */
    protected String contentText;
    /** What the editor holds as the user types. */
    protected String typedContent;
    protected TextView attachmentsHeader;
    protected ScrollView attachmentsScrollView;
    private boolean keyboardVisible;
    private int lastLayoutHeight;

    /** Checks the submitted content and sends it. */
    protected abstract void checkAndSend();

    /** Asks the editor for its content; it comes back in onReply. */
    @Override
    public void sendAction() {
        content.getHtmlContent();
    }

    protected void configureWebView(ZDRichTextEditor editor) {
        content = editor;
        content.setEditable(true);
        content.setOnEditListener(new EditorCallbacks.EditorListener() {
            @Override
            public void onEnterKey() {
            }

            @Override
            public void onAtMention(String dataString) {
            }

            @Override
            public void onReply(String reply, boolean isEdit) {
                contentText = reply;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkAndSend();
                    }
                });
            }

            @Override
            public void onContentChanged(String changed) {
                typedContent = changed;
            }
        });
        content.setOnPagefinishedListener(new EditorCallbacks.PageFinishedListener() {
            @Override
            public void onPageFinished() {
                onWebPageFinished();
            }
        });
    }

    /**
     * The bar shows the attachment count; a tap toggles the list, which opens (keyboard hidden)
     * only when it has rows.
     */
    protected void configureAttachHeader(TextView header) {
        attachmentsHeader = header;
        attachmentsHeader.setText(getString(R.string.DeskPortal_Label_form_attachments, attachmentList.size()));
        attachmentsHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachmentsScrollView.isShown()) {
                    attachmentsScrollView.setVisibility(View.GONE);
                } else {
                    checkAndHideKeyboard();
                    if (attachmentsLinearLayout.getChildCount() > 0) {
                        attachmentsScrollView.setVisibility(View.VISIBLE);
                        attachmentsScrollView.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.show_attachment));
                    }
                }
            }
        });
    }

    /**
     * The keyboard is taken as shown when the layout shrinks and as hidden when it grows again.
     */
    protected void attachKeyboardListeners(final ViewGroup layout) {
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = layout.getHeight();
                if (height <= 0) {
                    return;
                }
                if (!keyboardVisible && height < lastLayoutHeight) {
                    keyboardVisible = true;
                    attachmentsScrollView.setVisibility(View.GONE);
                } else if (keyboardVisible && height > lastLayoutHeight) {
                    keyboardVisible = false;
                    attachmentsHeader.setVisibility(View.VISIBLE);
                }
                lastLayoutHeight = height;
            }
        });
    }

    protected void checkAndHideKeyboard() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /** A field that takes focus hides the attachment list. */
    protected View.OnFocusChangeListener attachViewClearListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && attachmentsScrollView != null) {
                attachmentsScrollView.setVisibility(View.GONE);
            }
        }
    };

    /** Asks before leaving unsent content; OK finishes the screen and records the cancel. */
    protected void showDialogOnBackPress(final ZDeskEvents.ScreenName screenName, final ZDeskEvents.SourceOfTheEvent source,
                                         final ZDeskEvents.ActionName actionName) {
        DeskCommonUtil.getAlertDialog(this, getLocalisedString(R.string.DeskPortal_Label_back_press_alert_msg), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                triggerAnEvent(screenName, ZDeskEvents.Event.CLICK, source, actionName, null, null);
            }
        }).create().show();
    }

    @Override
    protected void saveFromInstanceState(Bundle savedInstanceState) {
        super.saveFromInstanceState(savedInstanceState);
        typedContent = savedInstanceState.getString("typedContent");
    }

    @Override
    protected void onSaveInstanceState(Bundle out) {
        out.putString("typedContent", typedContent);
        super.onSaveInstanceState(out);
    }
}
