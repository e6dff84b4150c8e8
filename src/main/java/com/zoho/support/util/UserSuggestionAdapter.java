/*
 * Cursor adapter for recipient suggestions that accepts three row shapes. Agent rows have
 * AGENT_ID, EMAIL_ID, FULL_NAME and PHOTO_URL; contact rows have CONTACT_NAME and EMAIL; any other
 * row is read by position, with the name in column 1 and the email in column 2. bindView fills a
 * row with the name and email, highlights the first case-insensitive match of the query set by
 * setQuery, and shows an agent photo or a name drawable through AgentCache. convertToString turns
 * the chosen row into the text inserted as the suggestion, and non-null filters go through the
 * adapter's FilterQueryProvider.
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

import app.locale2.ThemeHelper;
import com.zoho.support.R;
import com.zoho.evvevel.resources.FontManager;
import media.AgentCache;
import com.zoho.evvevel.components.BaseCursorAdapter;
import com.zoho.evvevel.components.CustomSpan;

public class UserSuggestionAdapter extends BaseCursorAdapter {

    /**
     * Starts empty so that highlightMatch never gets a null query before setQuery is called.
     */
    String query = "";

    @Override
    public CharSequence convertToString(Cursor cursor) {
        String agentId = null;
        String emailId = null;
        String name = null;

        // Column presence decides the shape: AGENT_ID wins, then CONTACT_NAME; otherwise columns 1
        // and 2 are taken as name and email.
        if (cursor.getColumnIndex("AGENT_ID") != -1) {
            agentId = cursor.getString(cursor.getColumnIndex("AGENT_ID"));
            emailId = cursor.getString(cursor.getColumnIndex("EMAIL_ID"));
            name = cursor.getString(cursor.getColumnIndex("FULL_NAME"));
        } else if (cursor.getColumnIndex("CONTACT_NAME") != -1) {
            emailId = cursor.getString(cursor.getColumnIndex("EMAIL"));
            name = cursor.getString(cursor.getColumnIndex("CONTACT_NAME"));
        } else {
            emailId = cursor.getString(2);
            name = cursor.getString(1);
        }

        String nameStr = (name == null || name.equals("")) ? emailId : name;

        String value = ViewUtils.urlEncode(nameStr, "UTF-8") + "<" + emailId + ">(" + agentId + ")";
        return value;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence filter) {

        // A null filter uses the base class query. Any other filter needs a FilterQueryProvider,
        // because getFilterQueryProvider is used without a null check.
        if (filter == null)
            return super.runQueryOnBackgroundThread(filter);

        return getFilterQueryProvider().runQuery(filter);
    }

    public UserSuggestionAdapter(Context context, Cursor cursor, String from) {
        super(context, cursor, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // A view inflated by newView has no holder tag yet, so its first bind creates the holder
        // and stores it as the view's tag.
        if (viewHolder == null) {
            viewHolder = createViewHolder(view);
        }

        // Binding reads the name and email from columns 1 and 2 whatever the row shape, unlike
        // convertToString.
        String	name        = cursor.getString(1);
        if (name == null) {
            name = "";
        }
        String  email       = cursor.getString(2);
        String  imageUrl    = null;
        // The highlighted text is flattened back to plain strings here. The spans are rebuilt when
        // the views are set, and name is also passed to the image calls.
        name                = String.valueOf(highlightMatch(name,query));
        email               = String.valueOf(highlightMatch(email,query));

        viewHolder.nameView.setText(highlightMatch(name,query));
        viewHolder.emailView.setText(highlightMatch(email,query));

        // The plain email is stored under the user_email key, separate from the holder tag stored
        // with setTag(Object).
        view.setTag(R.id.user_email, email);

        AgentCache agentCache = AgentCache.INSTANCE;
        // Any pending image load for this recycled ImageView is cancelled first, so an earlier
        // request is not left running for the new row.
        agentCache.cancelImageRequest(viewHolder.imageView);
        if (cursor.getColumnIndex("AGENT_ID") != -1) {
            imageUrl = cursor.getString(cursor.getColumnIndex("PHOTO_URL"));
            agentCache.loadImage(context,name,imageUrl, viewHolder.imageView, true);
        }
        else {
            agentCache.showNameDrawable(context, name, viewHolder.imageView);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View rView = inflater.inflate(R.layout.tag_user_info, parent, false);

        return rView;
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // The entries count is updated only for a non-null cursor; swapping to null leaves the
        // previous count in place.
        Cursor newCursor = super.swapCursor(cursor);
        if (cursor != null) {
            super.setEntriesCount(cursor.getCount());
        }
        return newCursor;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Highlights only the first occurrence, found on lowercased copies, over a span as long as the
     * query. Example: source Annabel and query NA match at index 2, so characters 2 and 3 ("na")
     * get a medium-weight font span and the accent colour.
     */
    private SpannableString highlightMatch(String source,String query){
        SpannableString highlightedString = new SpannableString(source);
        if(source.toLowerCase().contains(query.toLowerCase())){
            int startIndex = source.toLowerCase().indexOf(query.toLowerCase());
            highlightedString.setSpan(new CustomSpan(FontManager.Font.MEDIUM),startIndex,startIndex + query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            highlightedString.setSpan(new ForegroundColorSpan(ThemeHelper.getAccentColor()),startIndex,startIndex + query.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return highlightedString;
    }

    private ViewHolder createViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.nameView = (TextView) view.findViewById(R.id.userName);
        viewHolder.imageView = (ImageView) view.findViewById(R.id.userImage);
        viewHolder.emailView = (TextView)view.findViewById(R.id.user_email);
        view.setTag(viewHolder);

        return viewHolder;
    }

    /**
     * Holds the three child views so each bind avoids calling findViewById.
     */
    static class ViewHolder  {
        TextView nameView = null;
        TextView emailView = null;
        ImageView imageView = null;
    }
}
