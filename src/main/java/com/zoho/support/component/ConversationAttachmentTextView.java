/*
 * Single-line text view for an attachment entry in a conversation, styled entirely in code. The
 * one- and two-argument constructors pass through to the three-argument one, so init runs for
 * every construction path.
 */
package com.zoho.support.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.evvevel.resources.FontManager;

/**
 * TextView for conversation attachment item view
 */
public class ConversationAttachmentTextView extends TextView{


	public ConversationAttachmentTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ConversationAttachmentTextView(Context context){
		this(context, null);
	}

	public ConversationAttachmentTextView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	private void init(){
        int left, top, right, bottom;
		// Horizontal padding uses the dp16 dimension and vertical padding the dp4 one, each as a
		// pixel offset.
		left = right = getResources().getDimensionPixelOffset(R.dimen.dp16);
		top = bottom = getResources().getDimensionPixelOffset(R.dimen.dp4);
		// WRAP_CONTENT LinearLayout params are set here, and a parent that adds the view with its
		// own params replaces them.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setSingleLine();
		setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		setPadding(left, top, right, bottom);
		setTextColor(getResources().getColor(R.color.ticketdetails_attachment));
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
