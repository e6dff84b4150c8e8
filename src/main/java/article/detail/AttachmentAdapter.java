/*
 * Shows a list of attachment records as cards in a RecyclerView, each with a type icon, name, size
 * and options button. onCreateViewHolder inflates a card and applies typography and theme colors
 * once. onBindViewHolder fills the card from the record at that position and wires two clicks.
 * Tapping the card goes through openTicket, which gives every record a content URI and opens the
 * chosen one in "OPEN" mode. The options button opens the record in "SAVE" mode when storage
 * permission is granted and otherwise passes the list to the ArticleListRenderer. Both paths cast
 * the context to AppCompatActivity.
 */
package article.detail;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.zoho.support.R;
import com.zoho.support.provider.ZohoSupportContentProvider;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.StoragePermissionChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.locale2.ThemeHelper;

import app.articles.view.ArticleListRenderer;

import app.model5.RecordModel;

import analytics.Analytics;

public class AttachmentAdapter extends RecyclerView.Adapter implements ActionDialogFragment.DialogActionListener {

  /**
   * Raw List whose elements are cast to RecordModel on each read. The constructor takes the
   * caller's list as is, so its size drives getItemCount.
   */
  private final List tickets;
      private final Context context;

      /**
       * Receives the list, record and position when the options button is used without storage
       * permission.
       */
      private final ArticleListRenderer actionListener;

      public AttachmentAdapter(List<RecordModel> tickets, Context context, ArticleListRenderer actionListener) {
          this.tickets = tickets;
          this.context = context;
          this.actionListener = actionListener;
      }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast only holds because onCreateViewHolder always returns an AttachmentViewHolder.
        AttachmentViewHolder attachmentViewHolder = (AttachmentViewHolder) holder;
        RecordModel record = (RecordModel) tickets.get(position);
        // The thumbnail is picked from the file name, so the icon follows the name's type.
        attachmentViewHolder.iconView.setImageResource(AppUtils.getAttachmentThumb(record.getDetailsName()));
        attachmentViewHolder.titleView.setText(record.getDetailsName());
        attachmentViewHolder.sizeView.setText(record.getDetailsSizeText());
        // The position captured at bind time is the one passed to openTicket.
        attachmentViewHolder.container.setOnClickListener(view -> openTicket(position, view));
        attachmentViewHolder.optionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Analytics.logEvent(614);
                RecordModel record = (RecordModel) tickets.get(position);
                // Passes a copy of the list, so changes made by the receiver do not alter the
                // adapter's list.
                ArrayList<RecordModel> tickets = new ArrayList<>(AttachmentAdapter.this.tickets);
                // With storage permission the record is opened in "SAVE" mode with the full list
                // and its position. The return keeps the fallback below from also running.
                if (StoragePermissionChecker.INSTANCE.isStoragePermissionGranted(
                    context)) {
                    AttachmentUtils.INSTANCE.openAttachment(
                        record,
                        tickets,
                        0L,
                        ((AppCompatActivity) context).getSupportFragmentManager(),
                        "SAVE", false, position, context);
                    return;
                }

                // Without permission the list, record and position go to the renderer instead.
                actionListener.showArticles(tickets, record, position);
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        AttachmentViewHolder holder = new AttachmentViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.article_attachment, parent, false));
        // Maps each text view to its typography style so both styles are applied in one call.
        Map<TextView, Integer> textViewFluxTokens =  new HashMap<>();
        textViewFluxTokens.put(holder.titleView, com.zoho.flux.R.style.typography_android_label_medium_regular);
        textViewFluxTokens.put(holder.sizeView, com.zoho.flux.R.style.typography_android_label_small_regular);
        AttachmentUtils.INSTANCE.applyTextViewFluxTokens(textViewFluxTokens);
        // Colors are set once when the holder is created, not on each bind, since they do not
        // depend on the record.
        holder.titleView.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_primary));
        holder.sizeView.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_secondary));
        holder.card.setStrokeColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_border_secondary));
        holder.card.setCardBackgroundColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_bg_surface_primary));
        holder.optionsView.setImageTintList(ColorStateList.valueOf(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_icon_tertiary)));
        return holder;
    }


    public static class AttachmentViewHolder extends RecyclerView.ViewHolder {

        MaterialCardView card;

        ImageView iconView, optionsView;
        TextView titleView, sizeView;
        ConstraintLayout container;

        public AttachmentViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looks up the child views once so each bind reuses them without searching the layout
            // again.
            this.iconView = itemView.findViewById(R.id.article_attachment_iv);
            this.optionsView = itemView.findViewById(R.id.article_options);
            this.titleView = itemView.findViewById(R.id.attachment_name);
            this.sizeView = itemView.findViewById(R.id.attachment_size);
            this.container = itemView.findViewById(R.id.attachment_constrain);
            this.card = itemView.findViewById(R.id.card);
        }
    }


    private void openTicket(int position, View view) {
        RecordModel record = (RecordModel) this.tickets.get(position);
        // The chosen record gets a "tickets" attachment URI built from its id and name before it
        // is opened.
        record.setDetailsUri(
                ZohoSupportContentProvider.buildDeskAttachmentUri("tickets", record.getId(), record.getDetailsName()));
        ArrayList<RecordModel> tickets = new ArrayList<>();
        // Every record in the list is also given its URI. The same objects are added to the new
        // list, so the adapter's records are changed in place.
        for (int i = 0; i < this.tickets.size(); i++) {
            RecordModel item = (RecordModel) this.tickets.get(i);
            item.setDetailsUri(ZohoSupportContentProvider.buildDeskAttachmentUri("tickets", item.getId(), item.getDetailsName()));
            tickets.add(item);
        }

        // "OPEN" mode opens the record with the whole list and its position.
        AttachmentUtils.INSTANCE
            .openAttachment(record, tickets, 0L, ((AppCompatActivity) context).getSupportFragmentManager(), "OPEN",
                false,
                position, context);
    }

    @Override
    public void onOptionNegative(int position) {

    }

    @Override
    public void onPositiveClick(int position) {

    }

    @Override
    public void onNeutralClick(int position) {

    }
}
