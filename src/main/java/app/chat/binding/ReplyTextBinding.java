/*
 * Wraps the reply preview: a cancel button, an image and two text views, plus the FrameLayout
 * root. Only bind is provided, so instances are built from an existing view, as
 * FragmentUploadAttachmentBinding does with its reply container. Lookups stop at the first absent
 * child, and the exception names it by resource name.
 */
package app.chat.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.zoho.im.sdk.R;
import com.zoho.im.sdk.ui.utils.views.IMTextView;

public final class ReplyTextBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button cancelReplyButton;

  @NonNull
  public final FrameLayout replyContainer;

  @NonNull
  public final ImageView replyTextImage;

  @NonNull
  public final IMTextView replyTextMessage;

  @NonNull
  public final IMTextView replyTextSender;

  private ReplyTextBinding(@NonNull FrameLayout rootView, @NonNull Button cancelReplyButton,
      @NonNull FrameLayout replyContainer, @NonNull ImageView replyTextImage,
      @NonNull IMTextView replyTextMessage, @NonNull IMTextView replyTextSender) {
    this.rootView = rootView;
    this.cancelReplyButton = cancelReplyButton;
    this.replyContainer = replyContainer;
    this.replyTextImage = replyTextImage;
    this.replyTextMessage = replyTextMessage;
    this.replyTextSender = replyTextSender;
  }

  @NonNull
  public static ReplyTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The button is checked before the root is cast, so a missing button is reported even if the
      // root is not a FrameLayout.
      id = R.id.cancelReplyButton;
      Button cancelReplyButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelReplyButton == null) {
        break missingId;
      }

      // The root view itself is the reply container
      FrameLayout replyContainer = (FrameLayout) rootView;

      // From here on, a root that is not a FrameLayout has already thrown ClassCastException at
      // the cast above.
      id = R.id.replyTextImage;
      ImageView replyTextImage = ViewBindings.findChildViewById(rootView, id);
      if (replyTextImage == null) {
        break missingId;
      }

      id = R.id.replyTextMessage;
      IMTextView replyTextMessage = ViewBindings.findChildViewById(rootView, id);
      if (replyTextMessage == null) {
        break missingId;
      }

      id = R.id.replyTextSender;
      IMTextView replyTextSender = ViewBindings.findChildViewById(rootView, id);
      if (replyTextSender == null) {
        break missingId;
      }

      // The same root object is passed for both rootView and replyContainer, so both fields point
      // at it.
      return new ReplyTextBinding(replyContainer, cancelReplyButton, replyContainer,
          replyTextImage, replyTextMessage, replyTextSender);
    }
    // Reports the first missing child by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
