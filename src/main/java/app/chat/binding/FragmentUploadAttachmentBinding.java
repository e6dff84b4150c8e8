/*
 * Binds the attachment upload screen, which pairs a file preview and a text input with a send
 * control and an embedded reply preview. inflate creates the layout and passes its root to bind.
 * bind resolves each required view in order and hands the reply sub-layout to
 * ReplyTextBinding.bind, so the result nests a second binding. Any absent view ends binding with a
 * NullPointerException that names the missing ID.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.viewbinding.ViewBindings;

import com.zoho.im.sdk.R;
import com.zoho.im.sdk.ui.utils.views.IMTextView;

public final class FragmentUploadAttachmentBinding {
  /**
   * Filled by casting the view passed to bind, so this layout's root must be a RelativeLayout
   * rather than the FrameLayout used by the sibling bindings.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ReplyTextBinding attachReplyText;

  @NonNull
  public final ImageView fileIcon;

  @NonNull
  public final IMTextView fileNameText;

  @NonNull
  public final IMTextView fileSize;

  @NonNull
  public final ImageView sendButton;

  @NonNull
  public final FrameLayout sendContainer;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final AppCompatMultiAutoCompleteTextView textInputLayout;

  @NonNull
  public final FrameLayout uploadFile;

  @NonNull
  public final ImageView uploadImage;

  private FragmentUploadAttachmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ReplyTextBinding attachReplyText, @NonNull ImageView fileIcon,
      @NonNull IMTextView fileNameText, @NonNull IMTextView fileSize, @NonNull ImageView sendButton,
      @NonNull FrameLayout sendContainer, @NonNull LinearLayout textContainer,
      @NonNull AppCompatMultiAutoCompleteTextView textInputLayout, @NonNull FrameLayout uploadFile,
      @NonNull ImageView uploadImage) {
    this.rootView = rootView;
    this.attachReplyText = attachReplyText;
    this.fileIcon = fileIcon;
    this.fileNameText = fileNameText;
    this.fileSize = fileSize;
    this.sendButton = sendButton;
    this.sendContainer = sendContainer;
    this.textContainer = textContainer;
    this.textInputLayout = textInputLayout;
    this.uploadFile = uploadFile;
    this.uploadImage = uploadImage;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUploadAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root; with attachToParent
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_uploadattachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUploadAttachmentBinding bind(@NonNull View rootView) {
    int id;
    // Local lookups that fail break out of this block to the shared exception, with id naming the
    // failed view.
    missingId: {
      // The reply area is an included sub-layout, so it is fetched as a plain View and handed on,
      // not cast to a specific widget type.
      id = R.id.attachReplyTextContainer;
      View attachReplyTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (attachReplyTextContainer == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups. If one of the reply children is absent,
      // its own NullPointerException escapes from here, naming that child's ID, and fileIcon and
      // later views are never checked. The nested bind also casts the container to FrameLayout.
      ReplyTextBinding attachReplyText = ReplyTextBinding.bind(attachReplyTextContainer);

      id = R.id.fileIcon;
      ImageView fileIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileIcon == null) {
        break missingId;
      }

      id = R.id.fileNameText;
      IMTextView fileNameText = ViewBindings.findChildViewById(rootView, id);
      if (fileNameText == null) {
        break missingId;
      }

      id = R.id.fileSize;
      IMTextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.sendButton;
      ImageView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.sendContainer;
      FrameLayout sendContainer = ViewBindings.findChildViewById(rootView, id);
      if (sendContainer == null) {
        break missingId;
      }

      id = R.id.textContainer;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.textInputLayout;
      AppCompatMultiAutoCompleteTextView textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      id = R.id.uploadFile;
      FrameLayout uploadFile = ViewBindings.findChildViewById(rootView, id);
      if (uploadFile == null) {
        break missingId;
      }

      id = R.id.uploadImage;
      ImageView uploadImage = ViewBindings.findChildViewById(rootView, id);
      if (uploadImage == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after all ten lookups succeed, so a wrongly typed
      // root fails with ClassCastException rather than the missing-ID error.
      return new FragmentUploadAttachmentBinding((RelativeLayout) rootView, attachReplyText,
          fileIcon, fileNameText, fileSize, sendButton, sendContainer, textContainer, textInputLayout,
          uploadFile, uploadImage);
    }
    // Covers only IDs looked up directly in this method; failures inside the nested reply binding
    // have already thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
