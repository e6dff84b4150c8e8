/*
 * Shows a drawing toolbar with four brush holders (pencil, pen, highlighter, eraser) plus undo,
 * redo, rotate, canvas and clear buttons, and reports the user's choices to a
 * ColorSelectionListener. Settings come from the shared DrawingSettings in onCreate, and
 * onViewCreated then wires the views. After the first layout, the saved brush is restored: the
 * selected holder stays up and the other three drop and dim. Clicks pick a brush or, on the brush
 * already picked, ask for the color picker. The set* methods let the host repaint colors, sizes
 * and button states, and previewBrush draws a brush into a second, detached copy of the layout.
 */
package app.brush;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.zoho.support.R;
import com.zoho.support.util.TicketUiUtils;

import java.util.ArrayList;
import java.util.List;

public class BrushFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * The four size fields hold size codes (80, 81 or 82) from sizeCodeFor, not raw widths. The
	 * update*Drawables methods store them when called with isUpdateSize true, and refreshBrush
	 * compares against them.
	 */
	private int pencilSize;
	private int penSize;
	private int highlighterSize;
	private int eraserSize;
	/**
	 * Color of the selected brush, read from DrawingSettings for pencil, pen and highlighter and
	 * from a color resource for the eraser; it is passed to every listener callback.
	 */
	private int currentColor;

	/**
	 * Y position of the raised (selected) holder, captured once in restoreBrushByType before any
	 * holder moves; animateSelection lifts newly chosen holders back to it.
	 */
	private float restingY;
	/**
	 * Alpha given to every holder that is not selected; the selected one is set to 1.0.
	 */
	private float dimAlpha = 0.5f;

	/**
	 * Holder layout currently selected; null until restoreBrushByType matches a saved brush id,
	 * and compared by reference in onClick and onLongClick.
	 */
	private View selectedView;
	/**
	 * Second inflation of the brush layout, never returned from onCreateView; previewBrush draws
	 * into it so the toolbar's own icons and stored sizes are not touched.
	 */
	private View previewView;

	private ImageView undoButton;
	private ImageView redoButton;
	private ImageView rotateButton;
	private ImageView dropDownArrow;
	private ImageView deleteCanvasButton;
	private ImageView addCanvasButton;
	private ImageView clearScribbleButton;

	private ImageView pencilNib;
	private ImageView penNib;
	private ImageView markerNib;
	private ImageView eraserIcon;
	private ImageView pencilBody;
	private ImageView penBody;
	private ImageView markerBody;
	private ImageView pencilNibTip;
	private ImageView penNibTip;
	private ImageView markerNibTip;
	private ImageView previewNib;

	private DrawingSettings brushSettings;

	private RelativeLayout pencilLayout;
	private RelativeLayout penLayout;
	private RelativeLayout highlighterLayout;
	private RelativeLayout eraserLayout;

	private LinearLayout entireBrushLayout;
	private LinearLayout brushMainLayout;

	/**
	 * May be null: onClick and onLongClick check it, but the attachment menu handlers call it
	 * directly.
	 */
	private ColorSelectionListener brushListener;

	/**
	 * 80 - thin brush
	 * 81 - medium sized brush
	 * 82 - thick brush
	 *
	 */
	private int sizeCodeFor(int size) {
		// Maps a width to a band: 0–32 gives 80, 33–65 gives 81, and anything else, including
		// negatives, gives 82. For example, 50 gives 81 and 70 gives 82.
		if (size >= 0 && size < 33) {
			return 80;
		} else if (size >= 33 && size < 66) {
			return 81;
		} else {
			return 82;

		}
	}

	private void initViews(View rootView) {
		// Linear Layouts
		brushMainLayout = rootView.findViewById(R.id.brush_mainlayout);
		entireBrushLayout = rootView.findViewById(R.id.entire_brush_layout);
		// Relative Layouts
		pencilLayout = rootView.findViewById(R.id.pencil);
		penLayout = rootView.findViewById(R.id.pen);
		highlighterLayout = rootView.findViewById(R.id.highlighter);
		eraserLayout = rootView.findViewById(R.id.eraser);
		// ImageViews
		undoButton = rootView.findViewById(R.id.undo);
		redoButton = rootView.findViewById(R.id.redo);
		rotateButton = rootView.findViewById(R.id.rotate);
		dropDownArrow = rootView.findViewById(R.id.drop_down_arrow);
		deleteCanvasButton = rootView.findViewById(R.id.delete_canvas);
		addCanvasButton = rootView.findViewById(R.id.add_canvas);
		clearScribbleButton = rootView.findViewById(R.id.clear_scribble);
		// ImageViews in relative layouts
		pencilNib = rootView.findViewById(R.id.iv_pencil_nib);
		penNib = rootView.findViewById(R.id.iv_pen_nib);
		markerNib = rootView.findViewById(R.id.iv_marker_nib);
		eraserIcon = rootView.findViewById(R.id.iv_eraser);
		pencilBody = rootView.findViewById(R.id.iv_pencil_body);
		penBody = rootView.findViewById(R.id.iv_pen_body);
		markerBody = rootView.findViewById(R.id.iv_marker_body);
		pencilNibTip = rootView.findViewById(R.id.iv_pencil_nib_tip);
		penNibTip = rootView.findViewById(R.id.iv_pen_nib_tip);
		markerNibTip = rootView.findViewById(R.id.iv_marker_nib_tip);
		// Adding click and Longclick listeners for brush layouts
		pencilLayout.setOnClickListener(this);
		penLayout.setOnClickListener(this);
		highlighterLayout.setOnClickListener(this);
		eraserLayout.setOnClickListener(this);

		undoButton.setOnClickListener(this);
		redoButton.setOnClickListener(this);
		rotateButton.setOnClickListener(this);
		dropDownArrow.setOnClickListener(this);
		deleteCanvasButton.setOnClickListener(this);
		clearScribbleButton.setOnClickListener(this);

		pencilLayout.setOnLongClickListener(this);
		penLayout.setOnLongClickListener(this);
		highlighterLayout.setOnLongClickListener(this);
		eraserLayout.setOnLongClickListener(this);
		// Getting the brush view and lowering the brushes and applying the selected
		// brush
		brushMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Runs after the first layout pass because restoreBrushByType needs measured getY
				// and getHeight values; before that they are zero.
				restoreBrushByType(brushSettings.getBrushId());
				// Removing the listener makes the restore happen once, so later relayouts do not
				// drop the holders again.
				brushMainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

			}
		});
		// The add-canvas button opens a popup menu instead of going through onClick.
		addCanvasButton.setOnClickListener(this::showAttachmentMenu);

		// Starts with undo, clear, redo and delete-canvas disabled; setCanvasButtonsEnabled(false)
		// leaves add-canvas enabled, since it is given the inverse flag.
		setUndoClearEnabled(false);
		setRedoEnabled(false);
		setCanvasButtonsEnabled(false);
		// Paints all four brushes and seeds the stored size codes before any refreshBrush
		// comparison.
		refreshAll();
	}

	private boolean onCameraSelected(MenuItem item) {
		// Here the second argument is a menu id (R.id.camera or R.id.photos), not a color as in
		// onClick, with addCanvasButton as the view.
		brushListener.onItemClick(addCanvasButton, R.id.camera);
		return true;
	}

	private boolean onGallerySelected(MenuItem item) {
		brushListener.onItemClick(addCanvasButton, R.id.photos);
		return true;
	}

	private void showAttachmentMenu(View v) {
		// Anchored to addCanvasButton; each item's handler returns true to mark the selection
		// consumed.
		PopupMenu menu = new PopupMenu(getActivity(), addCanvasButton);
		menu.getMenu().add(R.string.common_attachment_camera).setOnMenuItemClickListener(this::onCameraSelected);
		menu.getMenu().add(R.string.common_gallery).setOnMenuItemClickListener(this::onGallerySelected);
		menu.show();
	}

	// Restoring the saved state of the brush
	private void restoreBrushByType(int brushId) {
		// The ids match those written in onClick: 33 pencil, 22 pen, 44 highlighter, 55 eraser.
		// Each case keeps its own holder up, lowers and dims the other three, and loads that
		// brush's color.
		switch (brushId) {

			case 33:
				// Read before lowerBrushes so restingY is the holder's untouched layout position.
				restingY = pencilLayout.getY();
				currentColor = brushSettings.getPencilColor();
				lowerBrushes(penLayout, highlighterLayout, eraserLayout);
				setSelectedView(pencilLayout);
				penLayout.setAlpha(dimAlpha);
				highlighterLayout.setAlpha(dimAlpha);
				eraserLayout.setAlpha(dimAlpha);

				break;

			case 22:
				restingY = penLayout.getY();
				currentColor = brushSettings.getPenColor();
				lowerBrushes(pencilLayout, highlighterLayout, eraserLayout);
				setSelectedView(penLayout);
				pencilLayout.setAlpha(dimAlpha);
				highlighterLayout.setAlpha(dimAlpha);
				eraserLayout.setAlpha(dimAlpha);

				break;

			case 44:
				restingY = highlighterLayout.getY();
				currentColor = brushSettings.getMarkerColor();
				lowerBrushes(pencilLayout, penLayout, eraserLayout);
				setSelectedView(highlighterLayout);
				pencilLayout.setAlpha(dimAlpha);
				penLayout.setAlpha(dimAlpha);
				eraserLayout.setAlpha(dimAlpha);

				break;

			case 55:
				restingY = eraserLayout.getY();
				// The eraser has no stored color, so a fixed resource color stands in as
				// currentColor.
				currentColor = getResources().getColor(R.color.current_brush_color);
				lowerBrushes(pencilLayout, penLayout, highlighterLayout);
				setSelectedView(eraserLayout);
				pencilLayout.setAlpha(dimAlpha);
				penLayout.setAlpha(dimAlpha);
				highlighterLayout.setAlpha(dimAlpha);

				break;

			// An unknown id leaves selectedView null and every holder raised and undimmed.
			default:
				break;
		}
	}

	private void lowerBrushes(View view1, View view2, View view3) {
		// Each holder jumps straight, with duration 0, to a Y equal to a quarter of its own
		// height. For example, a 200 px tall holder lands at y = 50.
		ObjectAnimator.ofFloat(view1, "y", view1.getY(), view1.getHeight() / 4f).setDuration(0).start();
		ObjectAnimator.ofFloat(view2, "y", view2.getY(), view2.getHeight() / 4f).setDuration(0).start();
		ObjectAnimator.ofFloat(view3, "y", view3.getY(), view3.getHeight() / 4f).setDuration(0).start();
	}

	private void refreshAll() {
		// updateAllDrawables already tints each nib; the three color calls then retint the nibs
		// from the same settings.
		updateAllDrawables();
		updatePencilColor(brushSettings.getPencilColor());
		updatePenColor(brushSettings.getPenColor());
		updateMarkerColor(brushSettings.getMarkerColor());

	}

	private void updateAllDrawables() {
		// Passes true, so each brush's stored size code is set from its current width.
		updatePencilDrawables(sizeCodeFor(brushSettings.getPencilWidth()), brushSettings.getPencilColor(), pencilNib, pencilBody, pencilNibTip, true);
		updatePenDrawables(sizeCodeFor(brushSettings.getPenWidth()), brushSettings.getPenColor(), penNib, penBody, penNibTip, true);
		updateMarkerDrawables(sizeCodeFor(brushSettings.getMarkerWidth()), brushSettings.getMarkerColor(), markerNib, markerBody, markerNibTip, true);
		updateEraserIcon(sizeCodeFor(brushSettings.getEraserWidth()), eraserIcon, true);
	}

	/**
	 * Brush Drawable Update
	 */

	private void updateEraserIcon(int size, ImageView eraser, boolean isUpdateSize) {

		// Any code outside 80–82 falls back to the thin icon. With isUpdateSize false, as in
		// previewBrush, the stored eraserSize is left unchanged.
		switch (size) {
			case 80:
				// thin brush
				eraser.setImageDrawable(getResources().getDrawable(R.drawable.eraser_thin));
				break;

			case 81:
				// medium sized brush
				eraser.setImageDrawable(getResources().getDrawable(R.drawable.eraser_medium));
				break;

			case 82:
				// thick brush
				eraser.setImageDrawable(getResources().getDrawable(R.drawable.eraser_thick));
				break;
			default:
				eraser.setImageDrawable(getResources().getDrawable(R.drawable.eraser_thin));
				break;
		}
		if (isUpdateSize)
			setEraserSize(size);
	}

	private void updateMarkerColor(int color) {
		if (markerNib != null) {
			// Tints the nib drawable already set, with SRC_ATOP so only its opaque pixels take the
			// color; the null check covers calls made before initViews.
			markerNib.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			markerNib.requestLayout();
		}

	}

	private void updateMarkerDrawables(int size, int color, ImageView markerimgNib,
									   ImageView markerimgBody, ImageView markerimgNibTip, boolean isUpdateSize) {
		// Only the nib is tinted; body and tip are set untinted. Each branch loads a fresh nib
		// drawable and tints it before setting it, so the color survives a size change.
		switch (size) {
			case 80:
				// thin brush
				Drawable NibTop = getResources().getDrawable(R.drawable.marker_thin_nib);
				NibTop.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				markerimgNib.setImageDrawable(NibTop);
				markerimgBody.setImageDrawable(getResources().getDrawable(R.drawable.marker_thin_body));
				markerimgNibTip.setImageDrawable(getResources().getDrawable(R.drawable.marker_thin_nib_tip));
				break;

			case 81:
				// medium sized brush
				NibTop = getResources().getDrawable(R.drawable.marker_medium_nib);
				NibTop.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				markerimgNib.setImageDrawable(NibTop);
				markerimgBody.setImageDrawable(getResources().getDrawable(R.drawable.marker_medium_body));
				markerimgNibTip.setImageDrawable(getResources().getDrawable(R.drawable.marker_medium_nib_tip));

				break;

			case 82:
				// thick brush
				NibTop = getResources().getDrawable(R.drawable.marker_thick_nib);
				NibTop.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				markerimgNib.setImageDrawable(NibTop);
				markerimgBody.setImageDrawable(getResources().getDrawable(R.drawable.marker_thick_body));
				markerimgNibTip.setImageDrawable(getResources().getDrawable(R.drawable.marker_thick_nib_tip));
				break;
			default:
				NibTop = getResources().getDrawable(R.drawable.marker_thin_nib);
				NibTop.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				markerimgNib.setImageDrawable(NibTop);
				markerimgBody.setImageDrawable(getResources().getDrawable(R.drawable.marker_thin_body));
				markerimgNibTip.setImageDrawable(getResources().getDrawable(R.drawable.marker_thin_nib_tip));
				break;
		}
		if (isUpdateSize)
			setHighlighterSize(size);

	}

	private void updatePenColor(int color) {
		if (penNib != null) {
			penNib.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			penNib.requestLayout();
		}
	}

	private void updatePenDrawables(int size, int color, ImageView penimgNib, ImageView penimgBody,
									ImageView peningNibTip, boolean isUpdateSize) {
		// Same scheme as the marker: code 80–82 picks thin, medium or thick art, and other codes
		// fall back to thin.
		switch (size) {

			case 80:
				// thin brush
				Drawable NibTop = getResources().getDrawable(R.drawable.pen_thin_nib);
				NibTop.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				penimgNib.setImageDrawable(NibTop);
				penimgBody.setImageDrawable(getResources().getDrawable(R.drawable.pen_thin_body));
				peningNibTip.setImageDrawable(getResources().getDrawable(R.drawable.pen_thin_nib_tip));
				break;

			case 81:
				// medium sized brush
				NibTop = getResources().getDrawable(R.drawable.pen_medium_nib);
				NibTop.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				penimgNib.setImageDrawable(NibTop);
				penimgBody.setImageDrawable(getResources().getDrawable(R.drawable.pen_medium_body));
				peningNibTip.setImageDrawable(getResources().getDrawable(R.drawable.pen_medium_nib_tip));
				break;

			case 82:
				// thick brush
				NibTop = getResources().getDrawable(R.drawable.pen_thick_nib);
				NibTop.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				penimgNib.setImageDrawable(NibTop);
				penimgBody.setImageDrawable(getResources().getDrawable(R.drawable.pen_thick_body));
				peningNibTip.setImageDrawable(getResources().getDrawable(R.drawable.pen_thick_nib_tip));
				break;
			default:
				NibTop = getResources().getDrawable(R.drawable.pen_thin_nib);
				NibTop.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				penimgNib.setImageDrawable(NibTop);
				penimgBody.setImageDrawable(getResources().getDrawable(R.drawable.pen_thin_body));
				peningNibTip.setImageDrawable(getResources().getDrawable(R.drawable.pen_thin_nib_tip));
				break;
		}
		if (isUpdateSize)
			setPenSize(size);

	}

	private void updatePencilColor(int color) {
		if (pencilNib != null) {
			pencilNib.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			pencilNib.requestLayout();
		}
	}

	private void updatePencilDrawables(int size, int color, ImageView pencilimgNib,
									   ImageView pencilingBody, ImageView pencilingNibTip, boolean isUpdateSize) {
		// Same scheme for the pencil; the nib drawable is tinted before it is placed in the view.
		switch (size) {
			case 80:
				// thin brush

				Drawable NibTop = getResources().getDrawable(R.drawable.pencil_thin_nib);
				NibTop.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				pencilimgNib.setImageDrawable(NibTop);
				pencilingBody.setImageDrawable(getResources().getDrawable(R.drawable.pencil_thin_body));
				pencilingNibTip.setImageDrawable(getResources().getDrawable(R.drawable.pencil_thin_nib_tip));
				break;

			case 81:
				// medium sized brush
				NibTop = getResources().getDrawable(R.drawable.pencil_medium_nib);
				NibTop.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				pencilimgNib.setImageDrawable(NibTop);
				pencilingBody.setImageDrawable(getResources().getDrawable(R.drawable.pencil_medium_body));
				pencilingNibTip.setImageDrawable(getResources().getDrawable(R.drawable.pencil_medium_nib_tip));
				break;

			case 82:
				// thick brush
				NibTop = getResources().getDrawable(R.drawable.pencil_thick_nib);
				NibTop.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				pencilimgNib.setImageDrawable(NibTop);
				pencilingBody.setImageDrawable(getResources().getDrawable(R.drawable.pencil_thick_body));
				pencilingNibTip.setImageDrawable(getResources().getDrawable(R.drawable.pencil_thick_nib_tip));
				break;
			default:
				NibTop = getResources().getDrawable(R.drawable.pencil_thin_nib);
				NibTop.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				pencilimgNib.setImageDrawable(NibTop);
				pencilingBody.setImageDrawable(getResources().getDrawable(R.drawable.pencil_thin_body));
				pencilingNibTip.setImageDrawable(getResources().getDrawable(R.drawable.pencil_thin_nib_tip));
				break;
		}
		if (isUpdateSize) {
			setPencilSize(size);
		}
	}

	/**
	 * Set the view selected
	 *
	 * @param view View to be selected
	 */
	private void animateSelection(View view) {
		// Must run before setSelectedView, because it reads the previous selection to dim and
		// lower it.
		if (selectedView != null) {
			selectedView.setAlpha(dimAlpha);
		}
		view.setAlpha(1.0f);
		List animators = new ArrayList();
		if (selectedView != null) {
			// The old holder drops to a quarter of its height, matching where lowerBrushes puts
			// unselected holders.
			animators.add(ObjectAnimator.ofFloat(selectedView, "y", selectedView.getY(), selectedView.getHeight() / 4));
		}
		animators.add(ObjectAnimator.ofFloat(view, "y", view.getY(), restingY));
		// Both animators are played together so the swap looks like one motion.
		ObjectAnimator[] animatorsListener = (ObjectAnimator[]) animators.toArray(new ObjectAnimator[animators.size()]);
		AnimatorSet animation = new AnimatorSet();
		animation.playTogether(animatorsListener);
		animation.setDuration(150);
		animation.start();

	}

	private void updateBrush(View view, int size, int color, int brushId) {
		// Dispatches on the layout id to the matching drawable updater, with isUpdateSize true so
		// the stored size code follows.
		if (brushId == R.id.pencil) {
			updatePencilDrawables(size, color, pencilNib, pencilBody, pencilNibTip, true);
		} else if (brushId == R.id.pen) {
			updatePenDrawables(size, color, penNib, penBody, penNibTip, true);
		} else if (brushId == R.id.highlighter) {
			updateMarkerDrawables(size, color, markerNib, markerBody, markerNibTip, true);
		} else if (brushId == R.id.eraser) {
			updateEraserIcon(size, eraserIcon, true);
		}
	}

	public void refreshBrush(int brushId) {
		if (brushId == R.id.pencil) {
			// Redraws only when the width crosses a band. For example, a width going from 40 to 60
			// stays at 81 and nothing changes, while going from 60 to 70 gives 82 and the icons
			// are replaced.
			int newPencilSize = sizeCodeFor(brushSettings.getPencilWidth());
			if (newPencilSize != getPencilSize()) {
				updateBrush(pencilLayout, newPencilSize, brushSettings.getPencilColor(), brushId);
			}
		} else if (brushId == R.id.pen) {
			int newPenSize = sizeCodeFor(brushSettings.getPenWidth());
			if (newPenSize != getPenSize()) {
				updateBrush(penLayout, newPenSize, brushSettings.getPenColor(), brushId);
			}
		} else if (brushId == R.id.highlighter) {
			int newMarkerSize = sizeCodeFor(brushSettings.getMarkerWidth());
			if (newMarkerSize != getHighlighterSize()) {
				updateBrush(highlighterLayout, newMarkerSize, brushSettings.getMarkerColor(), brushId);
			}
		} else if (brushId == R.id.eraser) {
			int newEraserSize = sizeCodeFor(brushSettings.getEraserWidth());
			if (newEraserSize != getEraserSize()) {
				updateBrush(eraserLayout, newEraserSize, brushSettings.getPencilColor(), brushId);
			}
		}
	}

	/**
	 * Brush color setter
	 *
	 * @param color Color to be set for selected view
	 */
	public void setBrushColor(int color) {
		// Acts only when a brush is selected and the color differs from the stored one; then it
		// tints the nib, updates currentColor and writes the setting. With the eraser selected,
		// nothing changes.
		if (selectedView != null) {
			int requiredBrush = selectedView.getId();
			if (requiredBrush == R.id.pencil) {
				if (color != brushSettings.getPencilColor()) {
					updatePencilColor(color);
					currentColor = color;
					brushSettings.setPencilColor(color);
				}
			} else if (requiredBrush == R.id.pen) {
				if (color != brushSettings.getPenColor()) {
					updatePenColor(color);
					currentColor = color;
					brushSettings.setPenColor(color);
				}
			} else if (requiredBrush == R.id.highlighter) {
				if (color != brushSettings.getMarkerColor()) {
					updateMarkerColor(color);
					currentColor = color;
					brushSettings.setMarkerColor(color);
				}
			}
		}
	}

	public int getEraserSize() {
		return eraserSize;
	}

	public int getHighlighterSize() {
		return highlighterSize;
	}

	public int getPenSize() {
		return penSize;
	}

	public int getPencilSize() {
		return pencilSize;
	}

	public RelativeLayout previewBrush(int setColor, int setBrushSize) {
		RelativeLayout brushLayout = null;
		previewNib = null;
		// Needs a selection: getSelectedView() is dereferenced directly. It returns the matching
		// holder from previewView, or null if the selected id matches none.
		if (getSelectedView().getId() == R.id.pencil) {
			brushLayout = previewView.findViewById(R.id.pencil);
			previewNib = previewView.findViewById(R.id.iv_pencil_nib);
			ImageView previewBody = previewView.findViewById(R.id.iv_pencil_body);
			ImageView previewNibTip = previewView.findViewById(R.id.iv_pencil_nib_tip);
			// -1 means keep the stored size code; any other value is a raw width, converted by
			// sizeCodeFor. isUpdateSize is false, so stored sizes stay as they are.
			if (setBrushSize != -1) {
				updatePencilDrawables(sizeCodeFor(setBrushSize), setColor, previewNib, previewBody, previewNibTip, false);
			} else {
				updatePencilDrawables(getPencilSize(), setColor, previewNib, previewBody, previewNibTip, false);
			}
		} else if (getSelectedView().getId() == R.id.pen) {
			brushLayout = previewView.findViewById(R.id.pen);
			previewNib = previewView.findViewById(R.id.iv_pen_nib);
			ImageView previewBody = previewView.findViewById(R.id.iv_pen_body);
			ImageView previewNibTip = previewView.findViewById(R.id.iv_pen_nib_tip);
			if (setBrushSize != -1) {
				updatePenDrawables(sizeCodeFor(setBrushSize), setColor, previewNib, previewBody, previewNibTip, false);
			} else {
				updatePenDrawables(getPenSize(), setColor, previewNib, previewBody, previewNibTip, false);
			}
		} else if (getSelectedView().getId() == R.id.highlighter) {
			brushLayout = previewView.findViewById(R.id.highlighter);
			previewNib = previewView.findViewById(R.id.iv_marker_nib);
			ImageView previewBody = previewView.findViewById(R.id.iv_marker_body);
			ImageView previewNibTip = previewView.findViewById(R.id.iv_marker_nib_tip);
			if (setBrushSize != -1) {
				updateMarkerDrawables(sizeCodeFor(setBrushSize), setColor, previewNib, previewBody, previewNibTip, false);
			} else {
				updateMarkerDrawables(getHighlighterSize(), setColor, previewNib, previewBody, previewNibTip, false);
			}
		} else if (getSelectedView().getId() == R.id.eraser) {
			// The eraser has no nib, so previewNib stays null in this branch.
			brushLayout = previewView.findViewById(R.id.eraser);
			ImageView eraserPreview = previewView.findViewById(R.id.iv_eraser);
			if (setBrushSize != -1) {
				updateEraserIcon(sizeCodeFor(setBrushSize), eraserPreview, false);
			} else {
				updateEraserIcon(getEraserSize(), eraserPreview, false);
			}
		}

		return brushLayout;
	}

	public int getCurrentColor() {
		return currentColor;
	}

	public View getSelectedView() {
		return selectedView;
	}

	public void setEraserSize(int eraserSize) {
		this.eraserSize = eraserSize;
	}

	public void setHighlighterSize(int highlighterSize) {
		this.highlighterSize = highlighterSize;
	}

	public void setPenSize(int penSize) {
		this.penSize = penSize;
	}

	public void setPencilSize(int pencilSize) {
		this.pencilSize = pencilSize;
	}

	/**
	 * Only records the view; it does not animate or change alpha.
	 */
	public void setSelectedView(View selectedView) {
		this.selectedView = selectedView;
	}

	public void setBrushListener(ColorSelectionListener listener) {
		this.brushListener = listener;
	}

	/**
	 * Click events function
	 *
	 * @param view Clicked view
	 */
	@Override
	public void onClick(View view) {
		// Becomes true when the clicked holder is already selected; that second click asks the
		// listener for the color picker instead of reporting a selection.
		boolean isColorPicker = false;
		if (view.getId() == R.id.pencil) {
			if (selectedView != pencilLayout) {
				brushSettings.setBrushId(33);
				// Brush id is saved first, then animateSelection runs while selectedView still
				// points at the old holder, and only then is the new one recorded.
				animateSelection(pencilLayout);
				setSelectedView(pencilLayout);
				currentColor = brushSettings.getPencilColor();
			} else {
				isColorPicker = true;
			}
		} else if (view.getId() == R.id.pen) {
			if (selectedView != penLayout) {
				brushSettings.setBrushId(22);
				animateSelection(penLayout);
				setSelectedView(penLayout);
				currentColor = brushSettings.getPenColor();

			} else {
				isColorPicker = true;
			}
		} else if (view.getId() == R.id.highlighter) {
			if (selectedView != highlighterLayout) {
				brushSettings.setBrushId(44);
				animateSelection(highlighterLayout);
				setSelectedView(highlighterLayout);
				currentColor = brushSettings.getMarkerColor();
			} else {
				isColorPicker = true;
			}
		} else if (view.getId() == R.id.eraser) {
			if (selectedView != eraserLayout) {
				brushSettings.setBrushId(55);
				animateSelection(eraserLayout);
				setSelectedView(eraserLayout);
				currentColor = getResources().getColor(R.color.current_brush_color);
			} else {
				isColorPicker = true;
			}
		}
		/*
		 * Implementing color picker layout if its a same view. Means that the
		 * selected view is again clicked then we are starting color picker chooser
		 * layout
		 */
		if (brushListener != null) {
			// Clicks on undo, redo, rotate, drop-down, delete and clear match no branch above, so
			// they also reach onItemClick with the current brush color.
			if (!isColorPicker) {
				brushListener.onItemClick(view, currentColor);
			} else {
				brushListener.onItemLongClick(view, currentColor);
			}
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		/*
		 * Get the color and size settings of the canvas
		 */
		brushSettings = DrawingSettings.getShared();
		// Runs before onCreateView and onViewCreated, so brushSettings is set when initViews and
		// the layout callback read it.
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		// A separate, detached copy of the same layout for previewBrush; the second inflation is
		// the one shown.
		previewView = layoutInflater.inflate(R.layout.brush_layout, viewGroup, false);
		return layoutInflater.inflate(R.layout.brush_layout, viewGroup, false);
	}

	@Override
	public boolean onLongClick(View view) {
		if (brushListener != null) {
			// A long press on the selected holder opens the color picker. On any other holder it
			// runs onClick, which selects it and reports onItemClick.
			if (selectedView == view) {
				brushListener.onItemLongClick(view, currentColor);
			} else {
				onClick(view);
			}
		} else {
			return true;
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		// Views are wired only once the root view exists; the setters below reach into these
		// fields.
		initViews(rootView);

	}

	public void setCanvasButtonsEnabled(boolean isEnabled) {
		// The add and delete canvas buttons are kept in opposite states: when one is enabled the
		// other is disabled, and a disabled button is drawn at 0.4 alpha.
		TicketUiUtils.setEnabledWithAlpha(deleteCanvasButton, isEnabled, 0.4f);
		TicketUiUtils.setEnabledWithAlpha(addCanvasButton, !isEnabled, 0.4f);
	}

	public void setRedoEnabled(boolean isEnabled) {
		TicketUiUtils.setEnabledWithAlpha(redoButton, isEnabled, 0.4f);
	}

	public void setUndoClearEnabled(boolean isEnabled) {
		// Undo and clear share one state because both act on the same scribble history.
		TicketUiUtils.setEnabledWithAlpha(undoButton, isEnabled, 0.4f);
		TicketUiUtils.setEnabledWithAlpha(clearScribbleButton, isEnabled, 0.4f);
	}
}
