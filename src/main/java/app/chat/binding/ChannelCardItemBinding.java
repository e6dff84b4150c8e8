/*
 * Wraps an inflated card view whose root is a FrameLayout and exposes its six required children as
 * typed final fields. The static bind looks up each child by ID in a fixed order, stops at the
 * first one that is absent, and throws with that ID's resource name. Only when all six are found
 * does it call the private constructor. Nothing is inflated here, so callers pass a view inflated
 * elsewhere, such as the nested card container that ChatInfoBinding binds.
 */
package app.chat.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zoho.im.sdk.R;
import com.zoho.im.sdk.ui.utils.views.CircularImageView;
import com.zoho.im.sdk.ui.utils.views.IMTextView;
import com.zoho.im.sdk.ui.utils.views.RoundedImageView;

public final class ChannelCardItemBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircularImageView channelIcon;

  @NonNull
  public final RoundedImageView contactImage;

  @NonNull
  public final IMTextView contactName;

  @NonNull
  public final IMTextView contactNumber;

  @NonNull
  public final ImageView itemPreviewIcon;

  @NonNull
  public final IMTextView lastSeen;

  private ChannelCardItemBinding(@NonNull FrameLayout rootView,
      @NonNull CircularImageView channelIcon, @NonNull RoundedImageView contactImage,
      @NonNull IMTextView contactName, @NonNull IMTextView contactNumber,
      @NonNull ImageView itemPreviewIcon, @NonNull IMTextView lastSeen) {
    this.rootView = rootView;
    this.channelIcon = channelIcon;
    this.contactImage = contactImage;
    this.contactName = contactName;
    this.contactNumber = contactNumber;
    this.itemPreviewIcon = itemPreviewIcon;
    this.lastSeen = lastSeen;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelCardItemBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out while id still holds the ID just tried, so the
    // message built after the block names the first missing view, not a later one.
    missingId: {
      id = R.id.channelIconInCard;
      CircularImageView channelIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (channelIcon == null) {
        break missingId;
      }

      id = R.id.contactImageInCard;
      RoundedImageView contactImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contactImage == null) {
        break missingId;
      }

      id = R.id.contactNameInCard;
      IMTextView contactName = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contactNumberInCard;
      IMTextView contactNumber = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contactNumber == null) {
        break missingId;
      }

      id = R.id.itemPreviewIcon;
      ImageView itemPreviewIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (itemPreviewIcon == null) {
        break missingId;
      }

      id = R.id.lastSeenInCard;
      IMTextView lastSeen = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (lastSeen == null) {
        break missingId;
      }

      // The root is cast only after every lookup has succeeded, so a root that is not a
      // FrameLayout fails here with ClassCastException instead of the missing-ID message.
      return new ChannelCardItemBinding((FrameLayout) rootView, channelIcon, contactImage,
          contactName, contactNumber, itemPreviewIcon, lastSeen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
