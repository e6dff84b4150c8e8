/*
 * Binds a cursor of users to list rows showing name, email and photo, reading name from column 1,
 * email from column 2 and, only when the cursor has exactly four columns, a photo value from
 * column 3. The first case-insensitive match of the current search text in the name and email is
 * rendered in medium font and the theme color. convertToString turns a selected row into one
 * "name<email>(photo)" string, using the email when the name is empty. Row views are inflated from
 * tag_user_info and their child views are cached in a ViewHolder stored as the view's tag.
 */
package com.zoho.support.util;

import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.module.settings.ThemeUtil;
import com.zoho.evvevel.components.BaseCursorAdapter;
import com.zoho.evvevel.components.CustomSpan;
import com.zoho.evvevel.resources.FontManager;

public class UserSelectionAdapter extends BaseCursorAdapter {
	private ImageUtility mImageUtil;
	
	static class ViewHolder {
		TextView userNameTextView = null;
		TextView userEmail = null;
		ImageView userPhotoImageView = null;   
	}
	/**
	 * Text to highlight in each row; set through setSearchedText and applied to rows bound
	 * afterwards.
	 */
	String searchedText="";

	public UserSelectionAdapter(Context context, Cursor c, String selectedList) {
		super(context, c, 0);
		mImageUtil = ImageUtility.INSTANCE;
	}

	@Override
	public void bindView(View convertView, Context c, Cursor cursor) {
		// The holder is created on the first bind of a recycled view and reused on later binds
		// through the view tag.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		String ImgData="";
		if(holder == null)
			holder = initViewHolder(convertView);
		String nameText = cursor.getString(1);
		String emailText = cursor.getString(2);
		// String.valueOf drops the spans, giving plain text that is highlighted again for display
		// and also passed to the image loader.
		String userNameText = String.valueOf(getSpannableString(nameText,searchedText));
		String userEmailText = String.valueOf(getSpannableString(emailText,searchedText));
		holder.userNameTextView.setText(getSpannableString(userNameText,searchedText));
		holder.userEmail.setText(getSpannableString(userEmailText,searchedText));
		// Stored under a keyed tag, so it does not replace the untagged ViewHolder.
		convertView.setTag(R.id.user_email, userEmailText);
		// the photo URL column is only present when the cursor has four columns
		if(cursor.getColumnCount() == 4) {
			ImgData = cursor.getString(3);
			mImageUtil.loadConversationViewOwnerImage(holder.userPhotoImageView, ImgData, userNameText, userEmailText);
		}
		else {
			ImgData = null;
			mImageUtil.loadConversationViewOwnerImage(holder.userPhotoImageView, ImgData, userNameText, userEmailText);
		}
	}
	/**
	 * Example: orgName "Alice Brown" and searchedName "bro" give index 6, so characters 6 to 9 get
	 * the font and color spans; only the first occurrence is highlighted.
	 */
	private SpannableString getSpannableString(String orgName,String searchedName) {
		SpannableString ss = new SpannableString(orgName);
		if (orgName.toLowerCase().contains(searchedName.toLowerCase())) {
				ss.setSpan(new CustomSpan(FontManager.Font.MEDIUM), orgName.toLowerCase().indexOf(searchedName.toLowerCase()),orgName.toLowerCase().indexOf(searchedName.toLowerCase()) + searchedName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(ThemeUtil.getThemeColor()), orgName.toLowerCase().indexOf(searchedName.toLowerCase()),orgName.toLowerCase().indexOf(searchedName.toLowerCase())+ searchedName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.tag_user_info, parent, false);
	}
	private ViewHolder initViewHolder(View convertView){
		ViewHolder holder=new ViewHolder();
		holder.userNameTextView = (TextView)convertView.findViewById(R.id.userName);
		holder.userPhotoImageView = (ImageView) convertView.findViewById(R.id.userImage);
		holder.userEmail = (TextView)convertView.findViewById(R.id.user_email);
		convertView.setTag(holder);
		return holder;
	}
	/**
	 * Passes the cursor to the base class, then updates the entries count from the cursor it
	 * returns when that is non-null.
	 */
	public Cursor swapCursor(Cursor newCursor) {
		newCursor = super.swapCursor(newCursor);
		if (newCursor != null)
			super.setEntriesCount(newCursor.getCount());
		return newCursor;
	}

	public CharSequence convertToString(Cursor cursor) {

		String userEmail = getUserEmail(cursor);
		String usrNm = (String) cursor.getString(1);
		String usrImg = null;
		if (cursor.getColumnCount() == 4){
			usrImg = cursor.getString(3);
		}
		usrNm = AppUtil.getEncodedString(usrNm == null || usrNm.equals("")
				? userEmail : usrNm, "UTF-8");

		return usrNm + "<" + userEmail + ">" + "(" + usrImg + ")";
	}

	/**
	 * A non-null constraint goes straight to the FilterQueryProvider, so one must be set before
	 * filtering with text.
	 */
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		if (constraint == null) {
			return super.runQueryOnBackgroundThread(constraint);
		}
		return getFilterQueryProvider().runQuery(constraint);
	}
	/**
	 * Protected so a subclass can read the email from another column; convertToString uses it too.
	 */
	protected String getUserEmail(Cursor cursor) {
		return cursor.getString(2);
	}
	public void setSearchedText(String searchedText){
		this.searchedText = searchedText;
	}
}
