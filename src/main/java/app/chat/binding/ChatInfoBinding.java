/*
 * Binds the chat info screen: a LinearLayout root holding a contact card, a RecyclerView and a
 * toolbar. inflate builds the layout and hands the root to bind. bind finds each child by ID and
 * passes the two included sub-layouts to their own binding classes, so a missing view anywhere in
 * the tree ends in a NullPointerException naming its ID.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.im.sdk.R;

public final class ChatInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChannelCardItemBinding contactLayout;

  @NonNull
  public final RecyclerView moduleList;

  @NonNull
  public final ToolbarTitleBinding toolbarContainer;

  private ChatInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ChannelCardItemBinding contactLayout, @NonNull RecyclerView moduleList,
      @NonNull ToolbarTitleBinding toolbarContainer) {
    this.rootView = rootView;
    this.contactLayout = contactLayout;
    this.moduleList = moduleList;
    this.toolbarContainer = toolbarContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching, so the returned view is the new root
    // rather than the parent and bind gets the right view. A given parent still supplies the
    // layout params.
    View root = inflater.inflate(R.layout.fragment_chat_info_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contactLayoutContainer;
      View contactLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contactLayout == null) {
        break missingId;
      }
      // The card is bound at once, so a child missing inside it throws from
      // ChannelCardItemBinding.bind before moduleList is checked.
      ChannelCardItemBinding binding_contactLayout = ChannelCardItemBinding.bind(contactLayout);

      id = R.id.moduleList;
      RecyclerView moduleList = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (moduleList == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      View toolbarContainer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      ToolbarTitleBinding binding_toolbarContainer = ToolbarTitleBinding.bind(toolbarContainer);

      return new ChatInfoBinding((LinearLayout) rootView, binding_contactLayout, moduleList,
          binding_toolbarContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
