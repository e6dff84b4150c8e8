/*
 * Backs a mention-suggestion dropdown by turning each cursor row into a list item and into the
 * text inserted when it is picked. A row counts as a user when the cursor has an EMAIL_ID column,
 * as a team when it has a TEAM_NAME column, and as the contact-owner entry otherwise; bindView and
 * convertToString both branch on this same test. The query field holds the text typed after the
 * last '@', set by the constructor or updateQuery, and bindView bolds its first case-insensitive
 * match. Filtering is handed to whatever FilterQueryProvider has been set on the adapter.
 */
package app.mention;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zoho.support.R;
import com.zoho.support.module.tickets.details.ConversationCommentSendEditText;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.AppUtils;

import java.util.Locale;

import media.AgentCache;

public class MentionSuggestionAdapter extends CursorAdapter {

    /**
     * Text typed after '@', compared case-insensitively with names and emails in bindView to
     * choose the highlighted range.
     */
    private String query = "";
    private Context context;
    /**
     * Avatar edge in pixels (40dp); used only to size the initials bitmap drawn for team rows.
     */
    private int avatarSize = AppUtils.dpToPx(40.0F);
    /**
     * Text size in pixels (15sp) for the initials drawn on team avatars.
     */
    private final int initialsSize = (int) AppUtils.spToPx(15);

    public MentionSuggestionAdapter(Context context, Cursor c, String query) {
        super(context, c, 0);
        this.context = context;
        this.query = query;
    }

    /**
     * Joins first and last name with one space and trims the result, so first "Ann" with no last
     * name gives "Ann" and both names give "Ann Lee". Only when both names are null does it fall
     * back to the email, and to "" if that is null too. It reads columns by name, so the cursor
     * must have all three columns.
     */
    protected static String buildDisplayName(Cursor cursor) {
        String fName = cursor.getString(cursor.getColumnIndex("FIRST_NAME"));
        String lName = cursor.getString(cursor.getColumnIndex("LAST_NAME"));
        String email = cursor.getString(cursor.getColumnIndex("EMAIL_ID"));
        String displayName = "";
        if (fName != null) {
            displayName = displayName + fName + " ";
        }
        if (lName != null) {
            displayName = displayName + lName;
        }
        if (fName == null && lName == null) {
            displayName = email != null ? email : "";
        }
        return displayName.trim();
    }

    //Create a new view for each suggestion (a custom list item view)
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.tag_user_info, parent, false);
    }

    //Fill the suggestion row with the name, email or team and its avatar, highlighting the typed query
    @Override
    public void bindView(View v, Context context, Cursor cursor) {
        // Rows are recycled: a view built by newView has no holder until its first bind, which
        // creates and tags one.
        ViewHolder holder = (ViewHolder) v.getTag();
        if (null == holder)
            holder = createViewHolder(v);

        // Reset to the standard size on every bind because the contact-owner branch shrinks the
        // avatar to 24dp; without this a recycled row would keep the small size.
        applyAvatarSize(v, holder);

        // Stops any image load still pending for this recycled ImageView so a late result for an
        // earlier row cannot overwrite the new one.
        AgentCache.instance.cancelImageRequest(holder.avatarView);

        // Branches on whether the column exists in the cursor, not on its value.
        if (cursor.getColumnIndex("EMAIL_ID") != -1) {
            holder.outerImageView.setVisibility(View.GONE);
            holder.emailView.setVisibility(View.VISIBLE);

            String displayName = buildDisplayName(cursor);
            String displayEmail = cursor.getString(cursor.getColumnIndex("EMAIL_ID"));

            // Example: name "Jane Doe" with query "do" gives start 5 and end 7, so "Do" is drawn
            // bold in the accent color. When the query is not found, indexOf gives -1 and the
            // plain name is shown.
            int spannableNameStart = displayName.toLowerCase(Locale.getDefault()).indexOf(query.toLowerCase(Locale.getDefault()));
            int spannableNameEnd = spannableNameStart + query.length();

            if (spannableNameStart != -1) {
                Spannable spannableName = new SpannableString(displayName);
                TextAppearanceSpan highlightSpanName = new TextAppearanceSpan(null, Typeface.BOLD, -1, new ColorStateList(new int[][]{new int[]{}}, new int[]{AppUtils.getThemeColor(context, R.attr.colorAccent)}), null);
                spannableName.setSpan(highlightSpanName, spannableNameStart, spannableNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.nameView.setText(spannableName);
            } else {
                holder.nameView.setText(displayName);
            }

            // The email gets the same highlight test on its own, so a query can be bolded in the
            // name, the email, both or neither.
            int spannableEmailStart = displayEmail.toLowerCase(Locale.getDefault()).indexOf(query.toLowerCase(Locale.getDefault()));
            int spannableEmailEnd = spannableEmailStart + query.length();

            if (spannableEmailStart != -1) {
                Spannable spannableEmail = new SpannableString(displayEmail);
                TextAppearanceSpan highlightSpanEmail = new TextAppearanceSpan(null, Typeface.BOLD, -1, new ColorStateList(new int[][]{new int[]{}}, new int[]{AppUtils.getThemeColor(context, R.attr.colorAccent)}), null);
                spannableEmail.setSpan(highlightSpanEmail, spannableEmailStart, spannableEmailEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.emailView.setText(spannableEmail);

            } else {
                holder.emailView.setText(displayEmail);
            }

            // Keeps the display name on the row view under the userName id as well as in the
            // TextView.
            v.setTag(R.id.userName, displayName);
            String userId = cursor.getString(cursor.getColumnIndex("AGENT_ID"));
            // A missing or empty agent id shows the bundled placeholder photo instead of asking
            // the cache, and the literal string "null" becomes the avatar's tag.
            if (userId == null || userId.equals("")) {
                Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.user_photo);
                holder.avatarView.setImageBitmap(bm);
                userId = "null";
            } else {
                AgentCache.instance.loadImage(context, displayName, cursor.getString(cursor.getColumnIndex("PHOTO_URL")), holder.avatarView, true);
            }
            holder.avatarView.setTag(userId);
        } else if (cursor.getColumnIndex("TEAM_NAME") != -1) {
            String teamName = cursor.getString(cursor.getColumnIndex("TEAM_NAME"));
            int spannableNameStart = teamName.toLowerCase(Locale.getDefault()).indexOf(query.toLowerCase(Locale.getDefault()));
            int spannableNameEnd = spannableNameStart + query.length();
            if (spannableNameStart != -1) {
                Spannable spannableName = new SpannableString(teamName);
                TextAppearanceSpan highlightSpanName = new TextAppearanceSpan(null, Typeface.BOLD, -1, new ColorStateList(new int[][]{new int[]{}}, new int[]{AppUtils.getThemeColor(context, R.attr.colorAccent)}), null);
                spannableName.setSpan(highlightSpanName, spannableNameStart, spannableNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.nameView.setText(spannableName);
            } else {
                holder.nameView.setText(teamName);
            }
            // Restores the drawable captured in createViewHolder and removes the tint, since a
            // recycled contact-owner row may have left a circle with a color filter here.
            holder.outerImageView.setVisibility(View.VISIBLE);
            holder.outerImageView.setImageDrawable(holder.outerImageDefault);
            holder.outerImageView.clearColorFilter();
            holder.emailView.setVisibility(View.GONE);
            // The team name is passed as both arguments of the initials bitmap, drawn at the sizes
            // held in avatarSize and initialsSize.
            holder.avatarView.setImageBitmap(ImageUtility.INSTANCE.createInitialsBitmap(teamName, teamName, avatarSize, initialsSize));
        } else {
            // The contact-owner entry always shows a fixed label, so the query is matched against
            // that label using Locale.US and highlighted with the theme's primary color.
            int spannableNameStart = "CRM Contact Owner".toLowerCase(Locale.US).indexOf(query.toLowerCase(Locale.US));
            int spannableNameEnd = spannableNameStart + query.length();
            if (spannableNameStart != -1) {
                Spannable spannableName = new SpannableString("CRM Contact Owner");
                TextAppearanceSpan highlightSpanName = new TextAppearanceSpan(null, Typeface.BOLD, -1, new ColorStateList(new int[][]{new int[]{}}, new int[]{AppUtils.getThemeColor(context, R.attr.colorPrimary)}), null);
                spannableName.setSpan(highlightSpanName, spannableNameStart, spannableNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.nameView.setText(spannableName);
            } else {
                holder.nameView.setText("CRM Contact Owner");
            }
            holder.emailView.setVisibility(View.GONE);
            holder.outerImageView.setVisibility(View.VISIBLE);
            holder.outerImageView.setImageResource(R.drawable.bg_circle);
            holder.outerImageView.setColorFilter(v.getResources().getColor(R.color.crm_contact_icon_bg));

            // Shrinks the avatar to 24dp so the icon sits inside the tinted circle;
            // applyAvatarSize undoes this on the next bind.
            ViewGroup.LayoutParams params = holder.avatarView.getLayoutParams();
            params.width = v.getResources().getDimensionPixelOffset(R.dimen.dp24);
            params.height = v.getResources().getDimensionPixelOffset(R.dimen.dp24);
            holder.avatarView.setLayoutParams(params);

            holder.avatarView.setImageResource(R.drawable.ic_crm_contact_owner);
        }
    }

    //This method defines the string which will be inserted into the edit text on selecting a particular entry in the suggestion list
    @Override
    public CharSequence convertToString(Cursor cursor) {
        // The returned text carries a MentionSpan and a mention-colored span over its whole length
        // so the edit text can recognise the inserted mention. An empty name gets neither span.
        String displayName;
        SpannableString s;
        if (cursor.getColumnIndex("EMAIL_ID") != -1) {
            displayName = buildDisplayName(cursor);
            s = new SpannableString(displayName);

            int start = 0;
            int end = s.length();
            if (end > 0) {
                // For users the span gets the display name, the ZUID column and the flags true,
                // false.
                ConversationCommentSendEditText.MentionSpan suggestionSpan = new ConversationCommentSendEditText.MentionSpan(displayName, cursor.getString(cursor.getColumnIndex("ZUID")), true, false);
                s.setSpan(suggestionSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(context, R.color.comment_mention)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (cursor.getColumnIndex("TEAM_NAME") != -1) {
            displayName = cursor.getString(cursor.getColumnIndex("TEAM_NAME"));
            s = new SpannableString(displayName);
            int start = 0;
            int end = s.length();
            if (end > 0) {
                // For teams the span gets the team name, the TEAM_ID column and the flags false,
                // false.
                ConversationCommentSendEditText.MentionSpan suggestionSpan = new ConversationCommentSendEditText.MentionSpan(displayName, cursor.getString(cursor.getColumnIndex("TEAM_ID")), false, false);
                s.setSpan(suggestionSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(context, R.color.comment_mention)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // The contact-owner row is read by position: column 1 is the inserted text and column
            // 2 the id, while the span's name is the fixed label and its flags are false, true.
            displayName = cursor.getString(1);
            s = new SpannableString(displayName);
            int start = 0;
            int end = s.length();
            if (end > 0) {
                ConversationCommentSendEditText.MentionSpan suggestionSpan = new ConversationCommentSendEditText.MentionSpan("CRM Contact Owner", cursor.getString(2), false, true);
                s.setSpan(suggestionSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(context, R.color.comment_mention)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return s;
    }

    //This method is used for filtering the suggestions
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A null constraint goes to the CursorAdapter default; any other constraint goes straight
        // to the provider set with setFilterQueryProvider.
        if (constraint == null)
            return super.runQueryOnBackgroundThread(constraint);

        FilterQueryProvider filter = getFilterQueryProvider();
        return filter.runQuery(constraint);
    }

    //This method is used to update the query to recognize only that part of the edit text which follows '@'
    public void updateQuery(CharSequence constraint) {
        // Cuts the text at the cursor, then keeps what follows the last space and then what
        // follows the last '@'. Example: "ask @an then" with the cursor after "an" (end 7) gives
        // "ask @an", then "@an", then "an". With no selection, getSelectionEnd is -1 and the whole
        // text is kept. A null constraint leaves the query unchanged.
        if (constraint != null) {
            query = constraint.toString();
            int end = Selection.getSelectionEnd(constraint);
            if (end > 0) {
                query = query.substring(0, end);
            }
            if (query.contains(" ")) {
                query = query.substring(query.lastIndexOf(" ") + 1);
            }
            if (query.contains("@")) {
                query = query.substring(query.lastIndexOf("@") + 1);
            }
        }
    }

    private ViewHolder createViewHolder(View v) {
        ViewHolder holder = new ViewHolder();

        holder.nameView = v.findViewById(R.id.userName);
        holder.avatarView = v.findViewById(R.id.userImage);
        holder.emailView = v.findViewById(R.id.user_email);
        holder.outerImageView = v.findViewById(R.id.outer_image);
        // Saves the layout's own drawable for the outer image before any bind changes it, so team
        // rows can put it back.
        holder.outerImageDefault = holder.outerImageView.getDrawable();
        v.setTag(holder);

        return holder;
    }

    private void applyAvatarSize(View v, ViewHolder holder) {
        ViewGroup.LayoutParams params = holder.avatarView.getLayoutParams();

        params.width = v.getResources().getDimensionPixelOffset(R.dimen.agent_suggestion_image);
        params.height = v.getResources().getDimensionPixelOffset(R.dimen.agent_suggestion_image);
        holder.avatarView.setLayoutParams(params);
    }

    /**
     * Caches the row's child views so bindView does not repeat findViewById on recycled rows.
     */
    static class ViewHolder {
        TextView nameView = null;
        TextView emailView = null;
        ImageView avatarView = null;
        ImageView outerImageView = null;
        Drawable outerImageDefault = null;
    }

}
