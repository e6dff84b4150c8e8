package menu;

import com.zoho.support.base.adapter.BottomSheetMenuAdapter;
import com.zoho.support.base.domain.model.VMenuItem;

import java.util.List;

/**
 * The option list of an attachment's bottom-sheet menu: each click reports the option's menu id
 * and the attachment that the menu was opened for.
 */
public class AttachmentMenuAdapter extends BottomSheetMenuAdapter {

    public interface MenuItemListener {
        void onMenuItemClicked(int id, Object item);
    }

    public AttachmentMenuAdapter(List<VMenuItem> options, MenuItemListener listener) {
        super(options, listener::onMenuItemClicked);
    }

    public void setAttachment(Object attachment) {
        setTag(attachment);
    }
}
