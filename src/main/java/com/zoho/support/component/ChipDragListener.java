/*
 * Moves Chip views between FlexboxLayout containers by drag and drop, with this listener set on
 * each container. Only plain-text drags are accepted. On a drop, the dragged chip (passed as the
 * drag's local state) moves into the target unless a chip with the same tag is already there. Each
 * container holds its chips, then one trailing view; when the container's tag holds a List of
 * hidden chips, a placeholder view also sits just before that trailing view. The static
 * dropHandled flag is shared by every instance, so the DRAG_ENDED handler can tell whether any
 * listener already moved the chip.
 */
package com.zoho.support.component;

import android.content.ClipDescription;
import android.content.Context;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.chip.Chip;

import java.util.List;

public class ChipDragListener implements View.OnDragListener {
  private Context context;
  /**
   * Static, so one flag spans all listeners: it is reset at each drag start and set when a drop is
   * taken.
   */
  static boolean dropHandled;

  public ChipDragListener(Context context) {
    this.context = context;
  }

  /**
   * Checks the hidden chip list and the visible chips, skipping the trailing view and, when hidden
   * chips exist, the placeholder too. With one child or none it returns false, and a null tag
   * never matches.
   */
  private boolean containsTag(FlexboxLayout layout, String tag) {
    boolean contains = false;
    if (layout.getChildCount() > 1) {
      List tempChips = (List) layout.getTag();
      if (tempChips != null) {
        for (int j=0; j<tempChips.size(); j++) {
          Chip chip = (Chip) tempChips.get(j);
          if (tag != null && chip.getTag().toString().equals(tag)) contains = true;
        }
        for (int i = 0; i < layout.getChildCount()-2; i++) {
          Chip chip = (Chip) layout.getChildAt(i);
          if (tag != null && chip.getTag().toString().equals(tag))
            contains = true;
        }
      }
      else {
        for (int i = 0; i < layout.getChildCount() - 1; i++) {
          Chip chip = (Chip) layout.getChildAt(i);
          if (tag != null && chip.getTag().toString().equals(tag))
            contains = true;
        }
      }
    }
    return contains;
  }

  /**
   * Removes the placeholder and inserts each listed chip just before the trailing view, walking
   * the list from its end. It then clears the tag, so later calls do nothing.
   */
  private void restoreHiddenChips(FlexboxLayout layout) {
    List tempChips = (List) layout.getTag();
    if (tempChips != null) {
      layout.removeViewAt(layout.getChildCount() - 2);
      for (int k=tempChips.size()-1; k>=0; k--)
        layout.addView((Chip) tempChips.get(k), layout.getChildCount()-1);
      layout.setTag(null);
    }
  }

  @Override
  public boolean onDrag(View v, DragEvent event) {
    int action = event.getAction();
    switch (action) {
      case DragEvent.ACTION_DRAG_STARTED:
        dropHandled=false;
        ClipDescription clipDescription = event.getClipDescription();
        // Returning false for a drag without a plain-text type means this view gets no further
        // events for that drag.
        if (clipDescription != null)
          return clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);
        break;
      case DragEvent.ACTION_DRAG_ENTERED:
        return true;
      case DragEvent.ACTION_DRAG_EXITED:
        return true;
      case DragEvent.ACTION_DRAG_ENDED:
        // A successful drop that no instance of this listener handled means another target took
        // the chip, so it is removed from its old parent here. A failed drop makes the hidden chip
        // visible again.
        if (event.getResult()) {
          View view = (View) event.getLocalState();
          if (view != null) {
            ViewGroup owner = (ViewGroup) view.getParent();
            if (owner != null && !dropHandled)
              owner.removeView(view);
          }
          return true;
        }
        else {
          View view = (View) event.getLocalState();
          if (view != null) {
            view.setVisibility(View.VISIBLE);
          }
        }
        return true;
      case DragEvent.ACTION_DROP:
        if (event.getClipData().getItemCount() > 0) {
          View view = (View) event.getLocalState();
          if (view != null) {
            ViewGroup owner = (ViewGroup) view.getParent();
            if (owner != null) {
              // Set before the move so the DRAG_ENDED event does not also remove the chip from its
              // new parent.
              dropHandled=true;
              try {
                FlexboxLayout container = (FlexboxLayout) v;
                // A chip whose tag is already in the target is only made visible again. A target
                // that is not a FlexboxLayout ends in the catch below with the same result.
                if (!containsTag(container, view.getTag().toString())) {
                  owner.removeView(view); //remove the dragged view
                  // The count is read before restoreHiddenChips changes the children. With no
                  // hidden chips, three chips plus the trailing view give 4, so the chip goes in
                  // at index 3, just before the trailing view.
                  int childCount = container.getChildCount();
                  restoreHiddenChips(container);
                  if (container.getTag() != null)
                    container.addView(view, childCount - 2);
                  else
                    container.addView(view, childCount - 1);
                  view.setVisibility(View.VISIBLE);
                }
                else view.setVisibility(View.VISIBLE);
              }catch (Exception e){
                view.setVisibility(View.VISIBLE);
              }
              return true;
            }
          }
        }
        break;
    }
    return false;
  }
}
