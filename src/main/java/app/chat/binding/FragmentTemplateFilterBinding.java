/*
 * Binds the template filter layout. inflate builds the layout and hands its root to bind, which
 * fetches six required children and wraps them, together with the FrameLayout root, in a holder
 * whose fields cannot be reassigned. Lookups run in a fixed order and stop at the first missing
 * ID, which is reported by resource name in a NullPointerException.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zoho.im.sdk.R;

public final class FragmentTemplateFilterBinding {
  /**
   * Filled by casting the view given to bind, so the layout's root must be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final FrameLayout filterEmptyContainer;

  @NonNull
  public final FrameLayout filterProgressContainer;

  @NonNull
  public final RecyclerView filterRecyclerView;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentTemplateFilterBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView emptyImage, @NonNull FrameLayout filterEmptyContainer,
      @NonNull FrameLayout filterProgressContainer, @NonNull RecyclerView filterRecyclerView,
      @NonNull LinearLayout listContainer, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.emptyImage = emptyImage;
    this.filterEmptyContainer = filterEmptyContainer;
    this.filterProgressContainer = filterProgressContainer;
    this.filterRecyclerView = filterRecyclerView;
    this.listContainer = listContainer;
    this.progressBar = progressBar;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplateFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is forced to false so that the returned view is the layout root that bind expects; a
    // requested attach is then done by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_templatefilter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplateFilterBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the last ID tried. For example, when filterRecyclerView is absent, the break
    // happens with id set to R.id.filterRecyclerView, and listContainer and progressBar stay
    // unchecked.
    missingId: {
      id = R.id.emptyImage;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.filterEmptyContainer;
      FrameLayout filterEmptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterEmptyContainer == null) {
        break missingId;
      }

      id = R.id.filterProgressContainer;
      FrameLayout filterProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterProgressContainer == null) {
        break missingId;
      }

      id = R.id.filterRecyclerView;
      RecyclerView filterRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (filterRecyclerView == null) {
        break missingId;
      }

      id = R.id.listContainer;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other root type throws
      // ClassCastException even after all six lookups succeed.
      return new FragmentTemplateFilterBinding((FrameLayout) rootView, emptyImage,
          filterEmptyContainer, filterProgressContainer, filterRecyclerView, listContainer,
          progressBar);
    }
    // Reached only through a break; the message carries the full resource name of the first absent
    // ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
