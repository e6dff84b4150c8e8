/*
 * Shows one-line system notices in the chat list. render clears the text first, so a recycled
 * holder never keeps an old notice, then picks a string by the meta mode, compared
 * case-insensitively. ADDSUPPORTREP reads dname from the user list and ACCEPT_TRANSFER from the
 * operator map. Any other mode, or a null meta, leaves the view empty.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Map;

public class MessagesInfoViewHolder extends RecyclerView.ViewHolder {
	public TextView infoView;
	public MessagesInfoViewHolder(View itemView) {
		super(itemView);
		infoView = (TextView) itemView.findViewById(R.id.info_msg);
	}

	public void render(SalesIQMessage message) {
		infoView.setText(null);
		SalesIQMessageMeta messageMeta = message.getMeta();
		if(messageMeta != null){
			String mode = messageMeta.getMode();
			if("ADDSUPPORTREP".equalsIgnoreCase(mode)) {
				// The user list must be non-null for this mode, or the get call throws.
				Map userMap = messageMeta.getUserlist();
				String dname = LiveChatUtil.getString(userMap.get("dname"));
				infoView.setText(infoView.getContext().getString(R.string.livechat_messages_operator_joined, dname));
			}
			
			else if("ACCEPT_TRANSFER".equalsIgnoreCase(mode)) {
				Map oprMap = messageMeta.getOpruser();
				String dname = LiveChatUtil.getString(oprMap.get("dname"));
				infoView.setText(infoView.getContext().getString(R.string.livechat_messages_transfer, dname));
			}
		}
	}
}
