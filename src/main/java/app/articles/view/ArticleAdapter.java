/*
 * Shows SuggestedArticle items as RecyclerView cards and routes taps back to an ArticleActions
 * listener. onCreateViewHolder inflates article_details into an ArticleViewHolder, which finds its
 * views and then applies typography, theme colours, TalkBack labels and tinted icons once per
 * holder. onBindViewHolder fills in the title, the escaped HTML summary, the relative modified
 * time and the category for a position. It also sets button visibility from the readOnly and
 * compactMode flags and the article's permission. The two setters only store flags that are read
 * at bind time, so bound rows change only after they are rebound.
 */
package app.articles.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.zoho.support.R;
import com.zoho.support.component.CircleView;
import com.zoho.support.util.AccessibilityUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.ViewUtils;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.locale2.ThemeHelper;

import app.article3.SuggestedArticle;

public class ArticleAdapter extends RecyclerView.Adapter {

    private final ArticleActions listener;

    /**
     * The list is public and mutable, and the adapter reads it on every count and bind. Replacing
     * it or editing it needs a matching notify call before RecyclerView redraws.
     */
    public List<SuggestedArticle> articles;
    /**
     * While true, bind hides both the paste and share buttons.
     */
    private boolean readOnly;
    /**
     * This flag has the same effect on both buttons as readOnly, because bind ORs the two flags
     * together.
     */
    private boolean compactMode;

    /**
     * The list is kept by reference and not copied, so changes the caller makes later show up at
     * the next bind.
     */
    ArticleAdapter(List<SuggestedArticle> articles, ArticleActions listener) {
        this.articles = articles;
        this.listener = listener;
    }

    /**
     * Each of the three helpers looks up the article at click time, using the position captured at
     * bind, and passes it to the matching listener method. The View argument is not used.
     */
    private void onShareClicked(int position, View v) {
        listener.onShareClick(articles.get(position));
    }

    private void onCardClicked(int position, View v) {
        listener.onCardClick(articles.get(position));
    }

    private void onPasteClicked(int position, View v) {
        listener.onPasteClick(articles.get(position));
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * Every bind rewrites all text, visibility and click listeners, so a recycled holder keeps
     * nothing from its previous row. For example, readOnly false, compactMode false and permission
     * AGENTS leave paste visible and share gone.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ((ArticleViewHolder) holder).titleView.setText(articles.get(position).getTitle());

        ((ArticleViewHolder) holder).titleView.setContentDescription(holder.itemView.getContext().getString(R.string.talkback_article_title, articles.get(position).getTitle()));

        // ViewUtils.escapeHtml processes the summary before Html.fromHtml parses it in legacy
        // mode. The same Spanned also becomes the TalkBack description, so what is read aloud
        // matches what is shown.
        Spanned spannedLink = Html.fromHtml(ViewUtils.escapeHtml(articles.get(position).getSummary()), Html.FROM_HTML_MODE_LEGACY);
        ((ArticleViewHolder) holder).descriptionView.setText(spannedLink);
        ((ArticleViewHolder) holder).descriptionView.setContentDescription(holder.itemView.getContext().getString(R.string.talkback_article_content,spannedLink));

        // DateTimeUtil.timeAgo turns the modified time into elapsed text for the current context.
        // That text is then inserted into the article_modified_time_with_elapsed_time string.
        String timeAgo = DateTimeUtil.timeAgo(holder.itemView.getContext(), articles.get(position).getModifiedTime());
        String modifiedTime = holder.itemView.getContext().getString(R.string.article_modified_time_with_elapsed_time, timeAgo);
        ((ArticleViewHolder) holder).updatedTimeView.setText(modifiedTime);

        ((ArticleViewHolder) holder).categoryNameView.setText(articles.get(position).getCategoryName());
        ((ArticleViewHolder) holder).categoryNameView.setVisibility(View.VISIBLE);
        ((ArticleViewHolder) holder).pasteButton.setVisibility(readOnly || compactMode ? View.GONE : View.VISIBLE);
        // Share is hidden only when the permission is exactly "AGENTS". Calling equals on the
        // literal means a null permission does not throw and counts as not AGENTS.
        boolean isAgentPermission = "AGENTS".equals(articles.get(position).getPermission());
        ((ArticleViewHolder) holder).shareButton.setVisibility(readOnly || isAgentPermission || compactMode ? View.GONE : View.VISIBLE);

        ((ArticleViewHolder) holder).shareButton.setOnClickListener(v -> onShareClicked(position, v));
        ((ArticleViewHolder) holder).cardLayout.setOnClickListener(v -> onCardClicked(position, v));
        ((ArticleViewHolder) holder).pasteButton.setOnClickListener(v -> onPasteClicked(position, v));
    }

    /**
     * Every view type gets the same layout, because viewType is ignored. Passing attachToRoot
     * false leaves attaching the row to RecyclerView.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ArticleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.article_details, parent, false), parent.getContext());
    }

    /**
     * Holds one row's views. All styling that does not depend on the article is done once in the
     * constructor, so bind only sets content and visibility.
     */
    public static class ArticleViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descriptionView;
        TextView updatedTimeView;
        TextView categoryNameView;
        MaterialButton pasteButton;
        MaterialButton shareButton;
        ConstraintLayout cardLayout;
        CardView borderView;
        CircleView circleView;
        ImageView categoryIcon;
        View dividerView;

        ArticleViewHolder(View itemView, Context context) {
            super(itemView);
            shareButton = itemView.findViewById(R.id.article_insert);
            titleView = itemView.findViewById(R.id.article_head);
            descriptionView = itemView.findViewById(R.id.article_desc);
            cardLayout = itemView.findViewById(R.id.article_card);
            pasteButton = itemView.findViewById(R.id.article_paste);
            borderView = itemView.findViewById(R.id.article_border);
            dividerView = itemView.findViewById(R.id.divider);
            updatedTimeView = itemView.findViewById(R.id.updated_time);
            categoryIcon = itemView.findViewById(R.id.category_icon);
            categoryNameView = itemView.findViewById(R.id.category_name);
            circleView = itemView.findViewById(R.id.circle);
            
            // Typography tokens go to ToastHelper.applyTextViewFluxTokens as one map from view to
            // style resource. The buttons can be keys because MaterialButton is a TextView.
            Map<TextView, Integer> styleMap = new java.util.HashMap<>();
            styleMap.put(titleView, com.zoho.flux.R.style.typography_android_label_medium_bold);
            styleMap.put(descriptionView, com.zoho.flux.R.style.typography_android_label_medium_regular);
            styleMap.put(pasteButton, com.zoho.flux.R.style.typography_android_label_small_medium);
            styleMap.put(shareButton, com.zoho.flux.R.style.typography_android_label_small_medium);
            styleMap.put(updatedTimeView, com.zoho.flux.R.style.typography_android_label_small_regular);
            styleMap.put(categoryNameView, com.zoho.flux.R.style.typography_android_label_small_regular);
            ToastHelper.instance.applyTextViewFluxTokens(styleMap);

            // Colours are resolved from theme attributes once per holder here, not on each bind.
            titleView.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_primary));
            descriptionView.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_primary));
            pasteButton.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_accent_default));
            shareButton.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_accent_default));
            updatedTimeView.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_secondary));
            categoryNameView.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_secondary));
            cardLayout.setBackgroundColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_bg_surface_primary));
            dividerView.setBackgroundColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_border_secondary));
            circleView.setCircleColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_tertiary));
            categoryIcon.setImageTintList(ColorStateList.valueOf(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_icon_secondary)));
            pasteButton.setAccessibilityDelegate(AccessibilityUtils.getButtonDelegate());
            // replaceAccessibilityAction only relabels the click action that TalkBack announces,
            // while the actual click listeners come from onBindViewHolder. The card gets the
            // relabel but not the button delegate.
            ViewCompat.replaceAccessibilityAction(pasteButton, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, context.getString(R.string.talkback_paste_article_content), null);
            shareButton.setAccessibilityDelegate(AccessibilityUtils.getButtonDelegate());
            ViewCompat.replaceAccessibilityAction(shareButton, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, context.getString(R.string.talkback_share_article_link), null);
            ViewCompat.replaceAccessibilityAction(cardLayout, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, context.getString(R.string.talkback_open_article), null);
            Drawable pasteIcon = AppCompatResources.getDrawable(context, R.drawable.ic_sol_paste);
            setIconWithTint(pasteIcon, pasteButton);
            Drawable shareIcon = AppCompatResources.getDrawable(context, R.drawable.ic_sol_share);
            setIconWithTint(shareIcon, shareButton);
        }

        /**
         * Places the icon as the start compound drawable, then tints that same drawable with
         * ThemeHelper.getAccentColor instead of a theme attribute colour.
         */
        void setIconWithTint(Drawable icon, TextView button) {
            icon.setBounds(0, 0, 40, 40);
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            DrawableCompat.setTint(icon, ThemeHelper.getAccentColor());
        }
    }

    /**
     * The value is only stored and takes effect at the next onBindViewHolder, where true hides the
     * paste and share buttons.
     */
    public void setCompactMode(boolean compactMode){
        this.compactMode = compactMode;
    }
    /**
     * Like setCompactMode, this only stores the flag for the next bind.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
