/*
 * Shows a list of VMenuItem entries as bottom-sheet menu rows, each with a title and icon. Each
 * row holder listens for its own clicks and passes the item's menu id, together with the tag set
 * on the adapter, to the listener given at construction. The tag is the same for every row and is
 * read at click time, so setting it later affects later clicks.
 */
package com.zoho.support.base.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.base.domain.model.VMenuItem;

import java.util.List;

public class BottomSheetMenuAdapter extends RecyclerView.Adapter<BottomSheetMenuAdapter.BSMenuItemHolder> {
	
	private onMenuItemClickListener menuItemClickListener;
	
	private List<VMenuItem> menuItem;
	private Object tag;
	
	public BottomSheetMenuAdapter(List<VMenuItem> menuItem, onMenuItemClickListener menuItemClickListener) {
		this.menuItemClickListener = menuItemClickListener;
		this.menuItem = menuItem;
	}
	
	@Override
	public BSMenuItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.bs_menu_item, parent, false);
		return new BSMenuItemHolder(view);
	}
	
	@Override
	public void onBindViewHolder(BSMenuItemHolder holder, int position) {
		// Reads the item by the holder's adapter position; the view's tag gets the item's id,
		// while clicks report its menu id instead.
		holder.menuTitle.setText(menuItem.get(holder.getAdapterPosition()).getTitle());
		holder.menuIcon.setImageResource(menuItem.get(holder.getAdapterPosition()).getIconResId());
		holder.itemView.setTag(menuItem.get(holder.getAdapterPosition()).getId());
	}
	
	@Override
	public int getItemCount() {
		return menuItem.size();
	}
	
	public Object getTag() {
		return tag;
	}
	
	public void setTag(Object tag) {
		this.tag = tag;
	}
	
	class BSMenuItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView menuTitle;
		ImageView menuIcon;
		
		BSMenuItemHolder(View itemView) {
			super(itemView);
			menuTitle = itemView.findViewById(R.id.menu_title);
			menuIcon = itemView.findViewById(R.id.menu_icon);
			itemView.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			// Looks the item up by the holder's adapter position at click time, not at bind time.
			menuItemClickListener.onMenuItemClick(menuItem.get(getAdapterPosition()).getMenuId(), tag);
		}
	}
	
	public interface onMenuItemClickListener {
		void onMenuItemClick(int menuItemId, Object tag);
	}
}
