/*
 * Shows one horizontal label/value row of a conversation's from and to details. Both texts use the
 * regular font and a DisabledSelectionCallback. Tapping the value opens a popup that copies it to
 * the clipboard or offers to email it through a chooser. The popup appears only when a per-user
 * preference allows it. Its key is USER_COPY_TEXT_PERMISSION plus the stored USER_ZUID value, and
 * it defaults to true.
 */
package com.zoho.support.module.tickets.details;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.appcompat.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.util.AppUtil;
import app.department.DisabledSelectionCallback;
import com.zoho.evvevel.resources.FontManager;

public class ConversationFromToLinearLayout extends LinearLayout
{
	/**
	 * Prefix of the preference key; the current user's stored USER_ZUID is appended to it.
	 */
	public static final String USER_COPY_TEXT_PERMISSION = "permissionToSelectText";

	private TextView mTvLabel;
	private TextView mTvValue;

	public ConversationFromToLinearLayout(Context context)
	{
		this(context,null);
	}
	
	public ConversationFromToLinearLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ConversationFromToLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		LayoutInflater.from(getContext()).inflate(R.layout.conversationview_from_to_linearlayout, this, true);
		
		setOrientation(HORIZONTAL);
		
		mTvLabel = (TextView) findViewById(R.id.from_to_label);
		mTvValue = (TextView) findViewById(R.id.from_to_value);

		mTvLabel.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
		mTvValue.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

		mTvLabel.setCustomSelectionActionModeCallback(new DisabledSelectionCallback());
		mTvValue.setCustomSelectionActionModeCallback(new DisabledSelectionCallback());

		mTvValue.setOnClickListener(emailActions);
	}

	View.OnClickListener emailActions = view -> {
		PopupMenu popup = new PopupMenu(getContext(), view);// Initializing the popup menu and giving the reference as current context
		popup.getMenuInflater().inflate(R.menu.email_options, popup.getMenu());// Inflating popup menu from email_options.xml file
		
		// The address is read at tap time, so it is whatever setText stored last.
		String emailAddress = ((TextView) view).getText().toString();
		// Clears the selected look that the tap sets, once the popup closes.
		popup.setOnDismissListener(menu -> view.setSelected(false));
		popup.setOnMenuItemClickListener(item -> {// Implement item click listener
            switch (item.getItemId()) {
                case R.id.conversation_copy_email_address: {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", emailAddress);
                    clipboard.setPrimaryClip(clip);
                    AppUtil.showStatusToastMessage(getContext(), getResources().getString(R.string.conversation_menu_copied_to_clipboard_toast));// Displaying toast as copied to clipboard
                    return true;
                }
                case R.id.conversation_send_email: {
                    // The mailto URI is built by string concatenation, and the subject and body
                    // are empty.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    getContext().startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.conversation_menu_send_using)));
                    return true;
                }
                default:
                    // Unhandled menu items are reported as not consumed.
                    return false;
            }
        });
		// A missing preference counts as true, so the popup shows by default.
		if(AppUtil.getFromUserSharedPreferences(USER_COPY_TEXT_PERMISSION + AppUtil.getSharedPreferences("USER_ZUID"), Boolean.valueOf(true)))
		{
		    popup.show();//showing popup menu
		}
		view.setSelected(true);
	};
	
	public void setText(String label, String value)
	{
		mTvLabel.setVisibility(View.VISIBLE);
		mTvLabel.setText(label);
		mTvValue.setText(value);
	}
	/**
	 * INVISIBLE hides the label but keeps its space, so the value stays in the same position as in
	 * labelled rows.
	 */
	public void setText(String value)
	{
		mTvLabel.setVisibility(View.INVISIBLE);
		mTvValue.setText(value);
	}
}
