/*
 * Feeds a RecyclerView from one untyped list whose elements' runtime classes pick the row kind:
 * solution responses become article rows, search history entries become search suggestions,
 * category responses become top-level or subcategory rows by parent id, and plain strings become
 * section headers. getItemViewType maps each element to a type code, createItemViewHolder inflates
 * the matching holder and bindItemViewHolder dispatches on the same codes, so the three switches
 * must stay in step. setItems or setItemsWithQuery replaces the whole list, and the latter also
 * stores a lower-cased query that highlightQuery colours in titles. Row clicks go to an injected
 * listener, with row data in view tags, or else to the Category contract.
 */
package com.zoho.deskportalsdk.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.contract.DeskHelpContract;
import com.zoho.desk.asap.common.utils.CircleTransform;
import com.zoho.deskportalsdk.android.entity.DeskSearchHistoryEntity;
import com.zoho.deskportalsdk.android.network.DeskCategoryResponse;
import com.zoho.deskportalsdk.android.network.DeskSolutionResponse;
import com.zoho.deskportalsdk.android.util.DeskPicassoUtil;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DeskCategoryAdapter extends DeskLoadmoreAdapter implements DeskHelpContract.AdapterContract {

    /**
     * Receives openCategory and onCategoryEvent calls, but only for rows bound while the matching
     * click listener was null.
     */
    private DeskHelpContract.Category category;
    private View.OnClickListener searchClickListener;
    private View.OnClickListener solutionClickListener;
    private View.OnClickListener categoryClickListener;
    /**
     * Accent colour as "#rrggbb", built once in the constructor and parsed again for each
     * highlight span.
     */
    private String accentColorHex;
    private Context context;
    private boolean footerVisible = false;
    /**
     * Raw list mixing DeskSolutionResponse, DeskSearchHistoryEntity, DeskCategoryResponse and
     * String elements; getItemViewType decides each row's kind from the element's class.
     */
    private List items = new ArrayList();
    /**
     * Stays null until setItemsWithQuery runs; highlightQuery skips highlighting while it is null
     * or empty.
     */
    private String searchQuery;


    public DeskCategoryAdapter(RecyclerView view, OnLoadMoreListener loadMoreListener, DeskHelpContract.Category category, Context context) {
        super(view, loadMoreListener);
        this.category = category;
        this.context = context;
        TypedValue typedValue = new TypedValue();
        int[] color = { R.attr.colorPrimary };
        context.obtainStyledAttributes(typedValue.data, color).recycle();
        // For an opaque accent such as 0xFF2196F3, toHexString gives "ff2196f3", and substring(2)
        // drops the alpha byte to leave "#2196f3".
        this.accentColorHex = "#" + Integer.toHexString(DeskUtil.getThemeColor(context, R.attr.colorAccent, R.color.desk_light_theme_accentColor)).substring(2);

    }


    /**
     * setItems keeps the caller's list by reference, so this empties that same list object and
     * then redraws the rows.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
            this.notifyDataSetChanged();
        }
    }


    /**
     * The codes here match getItemViewType and createItemViewHolder; any other code, such as 102
     * for the loading row, binds nothing in this method.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 2:
                bindSolutionHolder((SolutionViewHolder) holder, position);
                break;
            case 1:
                bindSubCategoryHolder((CategorySubViewHolder) holder, position);
                break;
            case 0:
                bindCategoryHolder((CategoryViewHolder) holder, position);
                break;
            case 6:
                bindSearchHolder((SearchHolder) holder, position);
                break;
            case 3:
                bindHeaderHolder((CategoryHeaderViewHolder) holder, position);
                break;

        }
    }

    /**
     * The title is stored as the row's tag, so the shared search listener can read the chosen
     * query from the clicked view.
     */
    private void bindSearchHolder(SearchHolder holder, int position) {
        DeskSearchHistoryEntity deskSearchHistoryEntity = (DeskSearchHistoryEntity) items.get(position);
        String title = deskSearchHistoryEntity.getTitle();
        holder.nameView.setText(title);
        holder.iconView.setImageResource(R.drawable.desk_ic_search_black_24);
        holder.itemView.setTag(title);
        holder.itemView.setOnClickListener(searchClickListener);
    }


    /**
     * Stores the category id on the holder before the logo request starts, so the Picasso callback
     * can tell whether the row was rebound. Initials are drawn first, and a logo that loads later
     * hides them. With a category listener set, the title, id and parent id go into view tags
     * under three ids for that listener to read. Otherwise the row opens the category through the
     * contract.
     */
    private void bindCategoryHolder(CommonHolder holder, int position) {
        DeskCategoryResponse deskCategoryResponse = (DeskCategoryResponse) items.get(position);
        final String name = deskCategoryResponse.getName();
        final long categoryId = deskCategoryResponse.getId();
        final long parentCategoryId = deskCategoryResponse.getParentCategoryId();
        holder.titleView.setText(highlightQuery(name));
        final Long psId = deskCategoryResponse.getDepartmentId();
        holder.categoryId = categoryId;
        DeskUtil.setInitialAvatar(name, holder.logoImageView, holder.logoTextView);
        if (!TextUtils.isEmpty(deskCategoryResponse.getLogoUrl())) {
            holder.logoImageView.setVisibility(View.VISIBLE);
            RequestCreator picassoRequest = DeskPicassoUtil.getInstance(context).getPicasso().load(deskCategoryResponse.getLogoUrl());
            picassoRequest.transform(new CircleTransform());
            picassoRequest.into(holder.logoImageView, new DeskPicassoImageCallback(holder, name, categoryId));
        }
        if (!TextUtils.isEmpty(deskCategoryResponse.getDescription())) {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(deskCategoryResponse.getDescription());
        } else {
            // Hidden explicitly so a recycled row does not keep the previous category's
            // description.
            holder.descriptionView.setVisibility(View.GONE);
        }
        if (categoryClickListener != null) {
            holder.itemView.setTag(R.id.help_center_category_title, deskCategoryResponse.getName());
            holder.itemView.setTag(R.id.help_center_category_id, categoryId);
            holder.itemView.setTag(R.id.help_center_parent_category_id, parentCategoryId);
            holder.itemView.setOnClickListener(categoryClickListener);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    category.openCategory(name, categoryId, parentCategoryId);
                }
            });
        }
    }
    /**
     * Holds the category id captured when the request started and compares it with the holder's
     * current id once the image arrives.
     */
    class DeskPicassoImageCallback implements Callback {
        long categoryId;
        CommonHolder holder;
        DeskPicassoImageCallback(CommonHolder holder, String title, long categorId) {
            this.holder = holder;
            this.categoryId = categorId;
        }

        @Override
        public void onSuccess() {
            // the holder may have been rebound to another category while loading
            if (holder.categoryId != categoryId) {
                // Removes the logo that Picasso just set, which belongs to the earlier category,
                // from the row now showing another one.
                holder.logoImageView.setImageDrawable(null);
            } else {
                // INVISIBLE hides the initials behind the logo but keeps their space in the
                // layout.
                holder.logoTextView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onError(Exception e) {

        }
    }

    /**
     * A header equal to the departments string is hidden only at position 0; that string at any
     * other position, and every other header, is shown as text.
     */
    private void bindHeaderHolder(CategoryHeaderViewHolder holder, int position) {
        String header = (String) items.get(position);
        if(header.equals(holder.nameView.getContext().getResources().getString(R.string.desk_library_departments)) && position == 0){
            String totalDepartments = getItemCount() - 1 +" "+header;
            holder.nameView.setVisibility(View.GONE);
        }else{
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(header);
        }
    }

    /**
     * With a solution listener set, the article id and title go into view tags for it to read.
     * Otherwise a click reports the article through onCategoryEvent with the articles-list source.
     */
    private void bindSolutionHolder(SolutionViewHolder holder, int position) {
        final DeskSolutionResponse deskSolutionResponse = ((DeskSolutionResponse) items.get(position));
        holder.titleView.setText(highlightQuery(deskSolutionResponse.getTitle()));
        if (solutionClickListener != null) {
            holder.itemView.setTag(R.id.help_center_article_id, deskSolutionResponse.getId());
            holder.itemView.setTag(R.id.help_center_article_title, deskSolutionResponse.getTitle());
            holder.itemView.setOnClickListener(solutionClickListener);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    long solutionId = deskSolutionResponse.getId();
                    category.onCategoryEvent(solutionId, deskSolutionResponse.getTitle(), ZDeskEvents.SourceOfTheEvent.ARTICLES_LIST);
                }
            });
        }
    }

    /**
     * Like bindCategoryHolder but without a logo or description, and with an article count line
     * instead.
     */
    private void bindSubCategoryHolder(CategorySubViewHolder holder, int position) {
        DeskCategoryResponse deskCategoryResponse = (DeskCategoryResponse) items.get(position);
        final String name = deskCategoryResponse.getName();
        final long categoryId = deskCategoryResponse.getId();
        final long parentCategoryId = deskCategoryResponse.getParentCategoryId();

        TypedValue typedValue = new TypedValue();
        holder.titleView.setText(highlightQuery(name));
        // Hidden first and shown only for a positive count, so a recycled row never keeps another
        // subcategory's count.
        holder.countView.setVisibility(View.GONE);
        if (deskCategoryResponse.getArticlesCount() > 0) {
            holder.countView.setText(context.getString(R.string.desk_library_helpcenter_articles_count,deskCategoryResponse.getArticlesCount()));
            holder.countView.setVisibility(View.VISIBLE);
        }
        if (categoryClickListener != null) {
            holder.itemView.setTag(R.id.help_center_category_title, deskCategoryResponse.getName());
            holder.itemView.setTag(R.id.help_center_category_id, categoryId);
            holder.itemView.setTag(R.id.help_center_parent_category_id, parentCategoryId);
            holder.itemView.setOnClickListener(categoryClickListener);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    category.openCategory(name, categoryId, parentCategoryId);
                }
            });
        }
    }

    /**
     * Matches on a lower-cased copy, because searchQuery is stored lower-cased, and puts the span
     * on the original text at the same indexes. Only the first match is coloured. Example:
     * "Billing FAQ" with query "faq" gives "billing faq", where the match is at 8, so the span
     * covers 8 to 11, the letters "FAQ".
     */
    private SpannableString highlightQuery(String text) {
        String textSearch;
        SpannableString highlighted = new SpannableString(text);
        textSearch = text.toLowerCase();
        if (!TextUtils.isEmpty(searchQuery)) {
            if (textSearch.indexOf(searchQuery, 0) != -1) {
                int indexPoint = textSearch.indexOf(searchQuery);
                highlighted.setSpan(new ForegroundColorSpan(Color.parseColor(accentColorHex)), indexPoint, indexPoint + searchQuery.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return highlighted;
    }

    /**
     * Codes 0 and 3 share one layout; each holder's constructor shows either the title or the name
     * sub-layout. Any code not listed returns null from this method.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View itemView;
        switch (viewType) {
            case 2:
                itemView = mInflater.inflate(R.layout.desk_solution_category_holder, parent, false);
                return new SolutionViewHolder(itemView);
            case 1:
                itemView = mInflater.inflate(R.layout.desk_subcategory_holder, parent, false);
                return new CategorySubViewHolder(itemView);
            case 0:
                itemView = mInflater.inflate(R.layout.deskcategoryholder, parent, false);
                return new CategoryViewHolder(itemView);
            case 6:
                itemView = mInflater.inflate(R.layout.desk_helpcenterlayoutsearch, parent, false);
                return new SearchHolder(itemView);
            case 3:
                itemView = mInflater.inflate(R.layout.deskcategoryholder, parent, false);
                return new CategoryHeaderViewHolder(itemView);

        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Adds one slot while the base class reports loading; that slot sits at index items.size()
        // and gets type 102.
        return items.size() + (isLoading() ? 1 : 0);
    }

    /**
     * The instanceof checks run in order. A category whose parent id is -1 is top-level (0), any
     * other category is a subcategory (1), and an element of any other class falls back to 0.
     */
    @Override
    public int getItemViewType(int position) {
        // the position right after the last item is the extra loading row
        if (position == items.size()) {
            return 102;
        } else {
            if (items.get(position) instanceof DeskSolutionResponse) {
                return 2;
            }else if(items.get(position) instanceof DeskSearchHistoryEntity){
                return 6;
            } else if (items.get(position) instanceof DeskCategoryResponse) {
                if (((DeskCategoryResponse) items.get(position)).getParentCategoryId() == -1) {
                    return 0;
                } else {
                    return 1;
                }
            } else if (items.get(position) instanceof String) {
                return 3;
            } else
                return 0;
        }
    }

    public void hideFooter() {
        if (!footerVisible) {
            return;
        }
        // Read before clearing the flag, because getFooterPosition returns -1 once footerVisible
        // is false.
        int position = getFooterPosition();
        footerVisible = false;
        notifyItemRemoved(position);
    }
    private int getFooterPosition() {
        return footerVisible ? getItemCount() - 1 : -1;
    }

    /**
     * Keeps the given list itself rather than a copy, so clearItems and later calls work on the
     * caller's object.
     */
    public void setItems(List items, HashMap subCategories) {
        if (this.items != null) {
            int len = this.items.size();
        }
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * query must be non-null, since toLowerCase is called on it. Storing it lower-cased lets
     * highlightQuery match titles without regard to case.
     */
    public void setItemsWithQuery(List items, HashMap subCategories, final String query) {
        this.items = items;
        this.searchQuery = query.toLowerCase();
        notifyDataSetChanged();
        try{
            Pattern.compile(query, Pattern.CASE_INSENSITIVE);
        } catch (PatternSyntaxException e) {
        }
    }

    /**
     * Takes effect only for rows bound afterwards; rows already on screen keep their old click
     * handling until rebound.
     */
    public void setSolutionClickListener(View.OnClickListener solutionClickListener) {
        this.solutionClickListener = solutionClickListener;
    }

    public void setCategoryClickListener(View.OnClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }
    public void setSearchClickListener(View.OnClickListener searchClickListener) {
        this.searchClickListener = searchClickListener;
    }

   /**
    * Holds the suggestion text and icon views from the search layout.
    */
   public class SearchHolder extends RecyclerView.ViewHolder {
       public TextView nameView;
       public ImageView iconView;

       public SearchHolder(View itemView) {
           super(itemView);
           nameView = itemView.findViewById(R.id.deskhelpsearch);
           TextView pathView = itemView.findViewById(R.id.deskCategoryTitle);
           iconView = itemView.findViewById(R.id.deskSuggestionType);
       }

    }

    /**
     * Finds every view of the shared category layout once. categoryId records the category last
     * bound, for the image callbacks to compare.
     */
    static abstract class CommonHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView logoTextView;
        public TextView nameView;
        public TextView descriptionView;
        public long categoryId;
        public ImageView logoImageView;

        public CommonHolder(View itemView) {
            super(itemView);
            logoTextView = itemView.findViewById(R.id.deskCategoryLogo);
            logoImageView = itemView.findViewById(R.id.deskCategoryLogoImage);
            titleView = itemView.findViewById(R.id.deskCategoryTitle);
            nameView = itemView.findViewById(R.id.deskCategoryName);
            descriptionView = itemView.findViewById(R.id.deskCategoryDescription);
        }
    }


    /**
     * Shows the title sub-layout and hides the name sub-layout; the category holders do the same.
     */
    static class SolutionViewHolder extends CommonHolder {
        public SolutionViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.deskCategoryTitleLayout).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.deskCategoryNameLayout).setVisibility(View.GONE);
        }
    }

    public class CategorySubViewHolder extends CommonHolder {
        public TextView countView;



        public CategorySubViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.deskCategoryTitleLayout).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.deskCategoryNameLayout).setVisibility(View.GONE);
            // Reuses the section view to show the subcategory's article count.
            countView = itemView.findViewById(R.id.deskCategorySection);
        }
    }

    /**
     * The reverse of the other holders: hides the title sub-layout and shows the name sub-layout
     * that carries the header text.
     */
    static class CategoryHeaderViewHolder extends CommonHolder {
        public CategoryHeaderViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.deskCategoryTitleLayout).setVisibility(View.GONE);
            itemView.findViewById(R.id.deskCategoryNameLayout).setVisibility(View.VISIBLE);
        }
    }

    public class CategoryViewHolder extends CommonHolder {
        public CategoryViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.deskCategoryTitleLayout).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.deskCategoryNameLayout).setVisibility(View.GONE);
        }
    }

    static class LoadingMoreHolder extends RecyclerView.ViewHolder {

        protected LoadingMoreHolder() {
            super(null);
        }
    }

}
