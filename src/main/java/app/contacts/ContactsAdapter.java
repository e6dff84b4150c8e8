/*
 * Shows cursor rows as contact list items in a RecyclerView, with a shimmering load-more footer
 * and sticky section headers supplied through the load-more and sticky-header base types. The
 * adapter and its base class work on the same Cursor, and every bind and every getHeaderId call
 * moves that cursor's position, so each method repositions it before reading. Row content is
 * filled only for moduleType 2, from the PRODUCTNAME, PRODUCT_OWNER and PRODUCT_ID columns, and a
 * row's section is the uppercased first character of PRODUCTNAME. setSectionEnabled and
 * setSelectionMode change how rows are decorated; outside selection mode, adjacent rows with the
 * same header id are drawn as one rounded card.
 */
package app.contacts;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.zoho.support.R;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.ImageUtility;
import com.zoho.evvevel.resources.FontManager;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import app.listing.LoadMoreAdapter;
import app.listing.OnLoadMoreListener;
import app.listing.StickyHeaderAdapter;
import model.ProductItemTag;

public class ContactsAdapter extends LoadMoreAdapter implements StickyHeaderAdapter {

    RecyclerView recyclerView;
    private final int edgePadding;
    private final int minHeight;
    Context context;
    private ImageUtility imageUtility;

    OnItemClickListener listener;

    /**
     * Selected items in insertion order; setSelectedItems replaces the contents and
     * getSelectedItems hands out this same set.
     */
    private Set selectedItems;

    /**
     * The same cursor the base class holds; swapCursor keeps both in step. Binds and header
     * lookups move its position.
     */
    Cursor cursor;
    /**
     * When false, getHeaderId returns -1 for every row, so all rows form one group.
     */
    boolean sectionEnabled;
    /**
     * Switches binding from card backgrounds and margins to separator lines between rows.
     */
    boolean selectionMode;
    boolean flatStyle;

    /**
     * Only the value 2 has binding and header logic; other values leave rows and headers without
     * text.
     */
    int moduleType;

    /**
     * Top and bottom padding of the name text, read from the dp16 dimension.
     */
    int padding;

    public ContactsAdapter(Context context, RecyclerView recyclerView, Cursor cursor, int moduleType, boolean flatStyle, OnLoadMoreListener onLoadMoreListener, OnItemClickListener onItemClickListener) {
        super(recyclerView, cursor, onLoadMoreListener);
        minHeight = AppUtils.dpToPx(45.0f);
        edgePadding = (int) AppUtils.spToPx(16);
        this.flatStyle = false;
        imageUtility = ImageUtility.INSTANCE;
        this.cursor = cursor;
        listener = onItemClickListener;
        this.moduleType = moduleType;
        this.recyclerView = recyclerView;

        padding=AppConstants.instance.getResources().getDimensionPixelOffset(R.dimen.dp16);
        this.flatStyle = flatStyle;
        selectedItems = new LinkedHashSet();
        this.context = context;
    }

    @Override
    public ContactsAdapter.ContactViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        return new ContactViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contacts_list_item, viewGroup, false));
    }

    @Override
    public ContactsAdapter.LoadMoreViewHolder createFooterViewHolder(ViewGroup viewGroup, int i) {
        return new LoadMoreViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contact_shimmer_loadmore, viewGroup, false));
    }

    @Override
    public void bindItemViewHolder(ViewHolder viewHolder, int position) {
        ContactsAdapter.ContactViewHolder holder = (ContactsAdapter.ContactViewHolder) viewHolder;
        cursor.moveToPosition(position);
        if (!selectionMode) {
            RecyclerView.LayoutParams layoutParams1;
            // A 16dp top margin goes only on the first row when sections are off. Every other case
            // resets it to zero, because recycled views keep the layout params of the row they
            // showed before.
            if (sectionEnabled || position != 0) {
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).setMargins(0, 0, 0, 0);
            } else {
                layoutParams1 = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams1.setMargins(0, AppUtils.dpToPx(16.0f), 0, 0);
            }

            // Leaves 16dp under the last row; the else branch resets the margin for recycled
            // views.
            if (position == cursor.getCount() - 1) {
                layoutParams1 = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams1.bottomMargin = AppUtils.dpToPx(16.0f);
            } else {
                layoutParams1 = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams1.bottomMargin = AppUtils.dpToPx(0.0f);
            }
            // The card shape comes from comparing header ids with the neighbours. With sections
            // off every id is -1, so in a three-row list row 0 gets rounded_border_top, row 1 the
            // plain tint and row 2 rounded_border_bottom, forming one card. A lone row gets the
            // full rounded border.
            if (cursor.getCount() == 1 && position == 0) {
                holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.contact_rounded_border));
            } else if (position == 0 && getHeaderId(position) != getHeaderId(position + 1)) {
                holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.contact_rounded_border));
            } else if (position == cursor.getCount() - 1 && getHeaderId(position) != getHeaderId(position - 1)) {
                holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.contact_rounded_border));
            } else if (position == 0 || position == cursor.getCount() - 1 || getHeaderId(position) == getHeaderId(position - 1) ||
                    getHeaderId(position) == getHeaderId(position + 1)) {
                // Inside a multi-row group: top shape where the group starts, bottom shape where
                // it ends, plain tint in between.
                if (position == 0 || getHeaderId(position) != getHeaderId(position - 1)) {
                    holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_border_top));
                } else if (position == cursor.getCount() - 1 || getHeaderId(position) != getHeaderId(position + 1)) {
                    holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_border_bottom));
                } else {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.contact_list_item_tint));
                }
            } else {
                // A middle row that differs from both neighbours is a group of one.
                holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.contact_rounded_border));
            }

        } else if (holder.getAdapterPosition() == cursor.getCount() - 1) {
            // In selection mode the last row drops its separator so the list does not end on a
            // line; margins and backgrounds are not touched in this mode.
            holder.separator.setVisibility(View.GONE);
        } else {
            holder.separator.setVisibility(View.VISIBLE);
        }
        // getHeaderId above moved the cursor to neighbouring rows, so it must be put back before
        // columns are read.
        cursor.moveToPosition(position);
        switch (moduleType) {

            case 2:
                String fieldNameOne;
                String fieldNameTwo;
                String fieldIdText;
                holder.fieldTwo.setVisibility(View.GONE);
                holder.selectionIcon.setVisibility(View.GONE);
                ProductItemTag contactItemTag = new ProductItemTag();
                fieldNameOne = cursor.getString(cursor.getColumnIndex("PRODUCTNAME"));
                // A null or blank name falls back to the localized no-name string; the owner below
                // does the same with its own string.
                if (fieldNameOne == null || fieldNameOne.trim().length() == 0) {
                    fieldNameOne = AppConstants.instance.getResources().getString(R.string.common_no_name);
                }
                fieldNameTwo = cursor.getString(cursor.getColumnIndex("PRODUCT_OWNER"));
                if (fieldNameTwo == null || fieldNameTwo.trim().length() == 0) {
                    fieldNameTwo = AppConstants.instance.getResources().getString(R.string.common_no_product_owner);
                }
                // The id is stored as read, with no fallback.
                fieldIdText = cursor.getString(cursor.getColumnIndex("PRODUCT_ID"));

                TextView nameView = holder.fieldOne;

                nameView.setPadding(0, padding, 0, padding);

                holder.fieldOne.setText(fieldNameOne);
                contactItemTag.owner = fieldNameTwo;
                contactItemTag.name = fieldNameOne;
                contactItemTag.id = fieldIdText;
                // The tag carries the row's name, owner and id, so click handlers can read them
                // from the row view without touching the cursor.
                holder.itemView.setTag(R.id.product_products_list_item, contactItemTag);
                holder.paidUserIcon.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }

    @Override
    public void bindFooterViewHolder(ViewHolder viewHolder, int i) {
        // Each time the footer is bound, its progress container is shown and its shimmer is
        // started.
        LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) viewHolder;
        loadMoreViewHolder.progressBar.setVisibility(View.GONE);
        loadMoreViewHolder.progressBar.setVisibility(View.VISIBLE);
        loadMoreViewHolder.shimmer.startShimmerAnimation();
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Binding reads this field, so it must follow the base class's cursor.
        this.cursor = cursor;
        return super.swapCursor(cursor);
    }

    /**
     * Returns the live set, not a copy; a caller's edits change the adapter's selection.
     */
    public Set getSelectedItems() {
        return selectedItems;
    }

    /**
     * Nothing is refreshed here; rows pick up the new mode only when they are next bound.
     */
    public void setSelectionMode(boolean enabled) {
        selectionMode = enabled;
    }

    public void setSectionEnabled(boolean enabled) {
        sectionEnabled = enabled;
    }

    /**
     * Clears and then copies, so duplicates collapse and the given collection is not kept;
     * notifyDataSetChanged makes every row rebind.
     */
    public void setSelectedItems(Collection collection) {
        selectedItems.clear();
        selectedItems.addAll(collection);
        notifyDataSetChanged();
    }

    @Override
    public long getHeaderId(int i) {
        // -1 for every row when sections are off, which makes all rows one group.
        long headerId = -1;
        if (!sectionEnabled) {
            return headerId;
        }
        cursor.moveToPosition(i);
        String nameOfContact = "";
        switch (moduleType) {
            case 2:
                nameOfContact = cursor.getString(cursor.getColumnIndex("PRODUCTNAME"));
                break;
            default:
                nameOfContact = "";
                break;
        }

        if (nameOfContact != null && nameOfContact.length() > 0) {
            // For example, "apple" and "Avocado" both give "A".hashCode() = 65, so letter case
            // does not split a section. The id is the hash of a one-character string, so different
            // first letters give different ids.
            headerId = ((long) Math.abs(("" + nameOfContact.charAt(0)).toUpperCase().hashCode()));
        } else {
            // Null or empty names share this fixed id and so form one section.
            headerId = -806176631;
        }
        return headerId;
    }

    @Override
    public ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        return new HeaderViewHolder(from.inflate(R.layout.contact_list_sticky_header, viewGroup, false));
    }

    @Override
    public void onBindHeaderViewHolder(ViewHolder viewHolder, int i) {
        cursor.moveToPosition(i);
        String trimmed;
        HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
        String nameOfContact = "";
        switch (moduleType) {
            case 2:
                nameOfContact = cursor.getString(cursor.getColumnIndex("PRODUCTNAME"));
                break;
            default:
                nameOfContact = "";
                break;
        }
        // The header shows the first character of the trimmed, uppercased name. For a null, empty
        // or all-space name, no text is set.
        if (!(nameOfContact == null || nameOfContact.length() <= 0 || (trimmed = nameOfContact.trim().toUpperCase()) == null || trimmed.length() <= 0)) {
            holder.titleText.setText("" + trimmed.charAt(0));
        }
    }

    /**
     * Called with the tapped row's holder and its item view; the row's ProductItemTag is on that
     * view under product_products_list_item.
     */
    public interface OnItemClickListener {
        public void onItemClick(ContactViewHolder contactViewHolder, View view);

    }

    /**
     * Footer holder; progressBar is a FrameLayout container that is shown while the shimmer runs.
     */
    public class LoadMoreViewHolder extends ViewHolder {
        FrameLayout progressBar;
        ShimmerLayout shimmer;

        public LoadMoreViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progress_bar);
            shimmer = view.findViewById(R.id.shimmer);

        }
    }


    public class HeaderViewHolder extends ViewHolder {
        TextView titleText;

        public HeaderViewHolder(View view) {
            super(view);
            TextView textView = view.findViewById(R.id.section_title);
            titleText = textView;
            // Section titles use the medium typeface.
            textView.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
        }
    }

    public class ContactViewHolder extends ViewHolder {
        TextView fieldOne;
        TextView fieldTwo;
        ImageView contactLetter;
        ImageView paidUserIcon;
        ImageView selectionIcon;
        View separator;

        public ContactViewHolder(View view) {
            super(view);
            // flatStyle and selectionMode are read from the adapter when the holder is created, so
            // later changes reach existing holders only through binding.
            if (flatStyle) {
                view.setForeground(null);
            }
            fieldOne = view.findViewById(R.id.field_one);
            fieldTwo = view.findViewById(R.id.field_two);
            contactLetter = view.findViewById(R.id.contact_letter_image);
            paidUserIcon = view.findViewById(R.id.paid_user);
            selectionIcon = view.findViewById(R.id.selection);
            separator = view.findViewById(R.id.line_separator);
            if (selectionMode) {
                separator.setVisibility(View.VISIBLE);
                selectionIcon.setVisibility(View.INVISIBLE);
            } else {
                separator.setVisibility(View.GONE);
                selectionIcon.setVisibility(View.GONE);
            }

            // Every row tap is passed to listener together with this holder.
            view.setOnClickListener(view1 -> onRowClick(view1));
        }

        private void onRowClick(View view) {
            listener.onItemClick(this, view);
        }
    }
}
