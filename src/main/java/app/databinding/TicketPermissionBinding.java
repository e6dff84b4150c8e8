/*
 * Holds four views (learnMoreInfo, the listView RecyclerView and two label text views) in final
 * fields set by the protected constructor. No inflate helpers are declared.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.support.view.VTextView;

public abstract class TicketPermissionBinding extends ViewDataBinding {

    @NonNull
    public final VTextView learnMoreInfo;
    @NonNull
    public final RecyclerView listView;
    /**
     * This field and the next use a different VTextView class from learnMoreInfo, written with its
     * full package name.
     */
    @NonNull
    public final com.zoho.vtouch.views.VTextView sourceDepartmentName;
    @NonNull
    public final com.zoho.vtouch.views.VTextView ticketPermissionLabel;

    protected TicketPermissionBinding(Object _bindingComponent, View _root, int _localFieldCount,
        VTextView learnMoreInfo, RecyclerView listView, com.zoho.vtouch.views.VTextView sourceDepartmentName,
        com.zoho.vtouch.views.VTextView ticketPermissionLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.learnMoreInfo = learnMoreInfo;
        this.listView = listView;
        this.sourceDepartmentName = sourceDepartmentName;
        this.ticketPermissionLabel = ticketPermissionLabel;
    }
}
