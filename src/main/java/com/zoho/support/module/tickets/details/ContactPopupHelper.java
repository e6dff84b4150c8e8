/*
 * Builds and shows a focusable popup next to a tapped email address with two actions: copy the
 * address to the clipboard, or send it to an email app through a chooser. showContactPopup
 * inflates the layout, fills in the address and wires both actions, each of which dismisses the
 * window when done. It then calls positionPopup, which measures the content and opens the window
 * below the anchor, or above it when too little room remains beneath. The window is returned
 * already showing, so the caller can dismiss it later or track it through the optional dismiss
 * listener.
 */
package com.zoho.support.module.tickets.details;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.util.AppUtils;
import com.zoho.evvevel.resources.FontManager;

/**
 * Shows a Copy/Send popup anchored to an email link.
 */
abstract class ContactPopupHelper {

    static PopupWindow showContactPopup(View anchor, String emailAddress,
            PopupWindow.OnDismissListener onDismissListener) {
        Context context = anchor.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent means the XML root's layout attributes are not applied, so
        // the window's WRAP_CONTENT sizes decide the popup's size.
        View popupView = inflater.inflate(R.layout.compose_contact_popup, null);

        TextView emailText = popupView.findViewById(R.id.popup_email_text);
        emailText.setTypeface(FontManager.b(FontManager.Font.MEDIUM));
        emailText.setText(emailAddress);
        emailText.setVisibility(View.VISIBLE);

        popupView.findViewById(R.id.popup_divider).setVisibility(View.VISIBLE);
        // The shared layout also has a contact-info section; hiding it leaves only the address,
        // the divider and the two actions.
        popupView.findViewById(R.id.compose_contact_info).setVisibility(View.GONE);

        View copyAction = popupView.findViewById(R.id.action_copy_email);
        View sendAction = popupView.findViewById(R.id.action_send_email);

        copyAction.setVisibility(View.VISIBLE);
        sendAction.setVisibility(View.VISIBLE);

        // The final true makes the window focusable, so it takes input focus and the back key
        // dismisses it.
        PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background is set because a PopupWindow uses its background when handling
        // outside touches; transparent keeps the layout's own look.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (onDismissListener != null) {
            window.setOnDismissListener(onDismissListener);
        }

        copyAction.setOnClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // If the clipboard service is unavailable, nothing is copied, but the toast and the
            // dismissal still run.
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText("text", emailAddress));
            }
            AppUtils.showMessage(context, context.getString(R.string.conversation_menu_copied_to_clipboard_toast));
            window.dismiss();
        });

        sendAction.setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
            // addresses; subject and body start empty.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress));
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.conversation_menu_send_using)));
            window.dismiss();
        });

        positionPopup(window, popupView, anchor);
        return window;
    }

    private static void positionPopup(PopupWindow window, View popupView, View anchor) {
        // The content is measured before it is shown, with width capped at the root view's width
        // and height unbounded, so getMeasuredHeight returns the popup's natural height.
        popupView.measure(
                View.MeasureSpec.makeMeasureSpec(anchor.getRootView().getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.UNSPECIFIED);
        int popupHeight = popupView.getMeasuredHeight();
        int[] anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        // Example: root height 2000, anchor top at 1800 and anchor height 60 give 140 px below the
        // anchor; a 300 px popup does not fit, so it is shown with a y offset of -(60+300), which
        // puts its bottom edge at the anchor's top.
        int spaceBelow = anchor.getRootView().getHeight() - anchorLocation[1] - anchor.getHeight();
        if (spaceBelow < popupHeight) {
            window.showAsDropDown(anchor, 0, -(anchor.getHeight() + popupHeight));
        } else {
            window.showAsDropDown(anchor, 0, 0);
        }
    }
}
