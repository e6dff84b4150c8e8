/*
 * Binds mention suggestions from a cursor to list rows, and picks each row's kind from the columns
 * the cursor has: an EMAIL_ID column makes a user row, a TEAM_NAME column makes a team row, and
 * anything else makes a fixed owner row. For each row, bindView bolds and tints the first
 * case-insensitive match of the highlight text in the name or email. When a row is picked,
 * convertToString returns its name as a Spannable that carries a CommentMentionSpan with that
 * row's id. setTypedTextToHighlight changes state that bindView reads, so it must run before the
 * rows rebind.
 */
package com.zoho.support.module.tickets.agents;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.module.tickets.details.ConversationCommentSendEditText;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ImageUtility;

import java.util.Locale;

public class UserSelectionAdapter extends CursorAdapter
{
	/**
	 * Holds the four row views, found once per inflated row and kept as that row's tag.
	 */
	static class ViewHolder {

		TextView userNameTextView = null;
		TextView userEmail= null;

		ImageView userPhotoImageView = null;
		ImageView teamImage = null;
	}

	/**
	 * Font size in pixels, converted from 15sp, for the letter drawn in a team image.
	 */
	private final int mLetterFontSize = (int) AppUtil.convertSpToPixel(15);
	/**
	 * An empty value matches at index 0, which makes a zero-length span with no visible effect.
	 */
	private String mTypedTextToHighlight = "";

	private ImageUtility mImageUtility = ImageUtility.INSTANCE;



	/**
	 * Edge length in pixels, converted from 40dp, of the generated team letter image.
	 */
	private int teamImageSize = AppUtil.convertDpToPixel(40.0F);

	public UserSelectionAdapter(Context context, Cursor c, String typedTextToHighlight) {
		// Flags 0 turn off the adapter's automatic requery and content observer.
		super(context, c, 0);
		this.mTypedTextToHighlight = typedTextToHighlight;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The view is not attached here; bindView creates its ViewHolder on first use.
		return inflater.inflate(R.layout.tag_user_info, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();

		// A freshly inflated row has no tag yet, so its views are looked up once and cached.
		if(holder == null) {
			holder = initViewHolder(view);
		}
		// The checks run in order, so a cursor that has both EMAIL_ID and TEAM_NAME is shown as
		// user rows.
		if(cursor.getColumnIndex("EMAIL_ID") != -1) {
			holder.teamImage.setVisibility(View.GONE);
			holder.userEmail.setVisibility(View.VISIBLE);
			String userName = getUserName(cursor);
			String userEmail = cursor.getString(cursor.getColumnIndex("EMAIL_ID"));
			//set username
			int i = userName.toLowerCase(Locale.getDefault()).indexOf(mTypedTextToHighlight.toLowerCase(Locale.getDefault()));
			int j = i + mTypedTextToHighlight.length();
			if (i != -1) {
				Spannable mSpannable = new SpannableString(userName);
				// A single empty state set applies the theme's primary colour in every view state.
				ColorStateList color=new ColorStateList(new int[][]{ new int[]{}},
						new int[]{ AppUtil.getThemeColor(context, R.attr.colorPrimary) });
				// Null family and size -1 keep the current font face and size and change only
				// style and colour.
				mSpannable.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1,color, null), i, j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.userNameTextView.setText(mSpannable);
			} else {
				holder.userNameTextView.setText(userName);
			}
			//set email
			i = userEmail.toLowerCase(Locale.getDefault()).indexOf(mTypedTextToHighlight.toLowerCase(Locale.getDefault()));
			j = i + mTypedTextToHighlight.length();
			if (i != -1) {
				Spannable mSpannable = new SpannableString(userEmail);
				ColorStateList color=new ColorStateList(new int[][]{ new int[]{}},
						new int[]{ AppUtil.getThemeColor(context, R.attr.colorPrimary) });
				mSpannable.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, color, null), i, j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.userEmail.setText(mSpannable);
			} else {
				holder.userEmail.setText(userEmail);
			}
			// The display name is stored under its own key, separate from the ViewHolder tag.
			view.setTag(R.id.userName,userName);
			String userId = cursor.getString(cursor.getColumnIndex("USER_ID"));

			// A missing or empty USER_ID shows the bundled placeholder photo and tags the image
			// with the string "null".
			if(userId == null || userId.equals("")) {
				userId = "null";
				Bitmap bitMap =  BitmapFactory.decodeResource(context.getResources(),R.drawable.user_photo);
				holder.userPhotoImageView.setImageBitmap(bitMap);
			} else {
				mImageUtility.loadOwnerImage(holder.userPhotoImageView,userId);
			}

			holder.userPhotoImageView.setTag(userId);
		}
		else if(cursor.getColumnIndex("TEAM_NAME") != -1)
		{
			String teamName = cursor.getString(cursor.getColumnIndex("TEAM_NAME"));
			int i = teamName.toLowerCase(Locale.getDefault()).indexOf(mTypedTextToHighlight.toLowerCase(Locale.getDefault()));
			int j = i + mTypedTextToHighlight.length();
			if (i != -1) {
				Spannable mSpannable = new SpannableString(teamName);
				ColorStateList color=new ColorStateList(new int[][]{ new int[]{}},
						new int[]{ AppUtil.getThemeColor(context, R.attr.colorPrimary) });
				mSpannable.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1,color, null), i, j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.userNameTextView.setText(mSpannable);
			} else {
				holder.userNameTextView.setText(teamName);
			}
			holder.teamImage.setVisibility(View.VISIBLE);
			holder.userEmail.setVisibility(View.GONE);
			// Team rows draw a letter image from the team name instead of loading a photo.
			holder.userPhotoImageView.setImageBitmap(
					mImageUtility.getDefaultLetterTeamImage(teamName,
							teamName, teamImageSize, mLetterFontSize));
		}
		else
		{
			String ownerName = "CRM Contact Owner";

			// This branch lowercases with Locale.US, while the user and team branches use the
			// default locale.
			int i = ownerName.toLowerCase(Locale.US).indexOf(mTypedTextToHighlight.toLowerCase(Locale.US));
			int j = i + mTypedTextToHighlight.length();
			if (i != -1) {
				Spannable mSpannable = new SpannableString(ownerName);
				ColorStateList color=new ColorStateList(new int[][]{ new int[]{}},
						new int[]{ AppUtil.getThemeColor(context, R.attr.colorPrimary) });
				mSpannable.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1,color, null), i, j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.userNameTextView.setText(mSpannable);
			} else {
				holder.userNameTextView.setText(ownerName);
			}
			// Owner rows use a fixed icon and hide the email line and the team badge.
			holder.userPhotoImageView.setImageResource(R.drawable.ic_crm_contact);
			holder.userEmail.setVisibility(View.GONE);
			holder.teamImage.setVisibility(View.GONE);
		}
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// With a null constraint the CursorAdapter default runs. Any other constraint goes
		// straight to the filter query provider, so one must be set.
		if(constraint == null)
			return super.runQueryOnBackgroundThread(constraint);
		return getFilterQueryProvider().runQuery(constraint);
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		Spannable spannable;
        if(cursor.getColumnIndex("EMAIL_ID") != -1)
		{
			String userName = getUserName(cursor);
			spannable = new SpannableString(userName);
			if(spannable.length() > 0)
			{
				// User rows use ZUID as the span id with flags (true, false), and team rows pass
				// (false, false). An empty name gets no span.
				spannable.setSpan(new ConversationCommentSendEditText.CommentMentionSpan(
						userName, cursor.getString(cursor.getColumnIndex("ZUID")),true,false), 0, spannable.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		else if(cursor.getColumnIndex("TEAM_NAME") != -1)
		{
			String teamName = cursor.getString(cursor.getColumnIndex("TEAM_NAME"));
			spannable = new SpannableString(teamName);
			if(spannable.length() > 0)
			{
				spannable.setSpan(new ConversationCommentSendEditText.CommentMentionSpan(
						teamName, cursor.getString(cursor.getColumnIndex("TEAM_ID")),false,false), 0, spannable.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		else
		{
			// Owner rows read the name and id by column positions 1 and 2, so the cursor's column
			// order matters here.
			String ownerName = cursor.getString(1);
			spannable = new SpannableString(ownerName);
			if(spannable.length() > 0)
			{
				spannable.setSpan(new ConversationCommentSendEditText.CommentMentionSpan(
						"CRM Contact Owner", cursor.getString(2),false,true), 0, spannable.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/**
	 * Stores the holder as the view's tag so that later binds of this row skip the lookups.
	 */
	private ViewHolder initViewHolder(View view) {

		ViewHolder holder = new ViewHolder();

		holder.userNameTextView = (TextView) view.findViewById(R.id.userName);
		holder.userPhotoImageView = (ImageView) view.findViewById(R.id.userImage);
		holder.userEmail = (TextView) view.findViewById(R.id.user_email);
		holder.teamImage=(ImageView) view.findViewById(R.id.outer_image);
		view.setTag(holder);
		return holder;
	}

	protected static String getUserName(Cursor cursor)
	{
		// Example: first "Ann" and last null give "Ann " and then "Ann" after trim. When both are
		// null, the email is returned.
		String userName = "", firstName = cursor.getString(cursor.getColumnIndex("FIRST_NAME")), lastName = cursor.getString(cursor.getColumnIndex("LAST_NAME"));
		String userEmail = cursor.getString(cursor.getColumnIndex("EMAIL_ID"));
		if(firstName != null) userName += firstName + " ";
		if(lastName != null) userName += lastName;

		return ((firstName == null && lastName == null) ?  userEmail : userName).trim(); // use email id if fname & lname are null
	}

	public void setTypedTextToHighlight(CharSequence typedTextToHighlight)
	{
		if(typedTextToHighlight != null){
			mTypedTextToHighlight = typedTextToHighlight.toString();
			// Selection end is -1 when there is no cursor, and at -1 or 0 the full text is kept.
			int position = Selection.getSelectionEnd(typedTextToHighlight);
			if(position > 0)
				mTypedTextToHighlight = mTypedTextToHighlight.substring(0, position);
			// Example: "hi @jo" with the cursor at the end gives "@jo" after the last space, then
			// "jo" after the '@'. A null argument leaves the previous value.
			if(mTypedTextToHighlight.contains(" "))
				mTypedTextToHighlight = mTypedTextToHighlight.substring(mTypedTextToHighlight.lastIndexOf(" ")+1);
			if(mTypedTextToHighlight.contains("@"))
				mTypedTextToHighlight = mTypedTextToHighlight.substring(mTypedTextToHighlight.lastIndexOf("@")+1);
		}
	}
}
