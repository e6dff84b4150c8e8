/*
 * Runs a hand-drawing screen: a PaintView canvas, a one-page pager whose BrushFragment chooses
 * tools, a pull-up colour and stroke picker with a live preview, and a fullscreen mode that hides
 * the tool bar and app bar. Tool choices flow from BrushFragment callbacks into the shared
 * DrawingSettings and then into PaintView, with seek-bar progress (0 to 100) mapped to dp sizes by
 * the four size methods. Picker edits stay in pendingColor until Done or dismissal commits them. A
 * background Timer snapshots strokes every five seconds. Done exports the canvas as a JPEG and
 * returns its FileProvider URI as the activity result.
 */
package com.zoho.support.scribble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.brush.BrushFragment;
import app.brush.ColorSelectionListener;
import app.brush.DrawingSettings;
import app.brush.FloatBounds;
import app.brush.SwipeGestureListener;
import app.brush.ViewUtils;

import com.zoho.support.R;
import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.util.AccessibilityUtils;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentPreviewFragment;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ToastHelper;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import app.locale2.ThemeHelper;

import app.review.ui.BaseActivity;

/**
 * Acts as the listener for the zoom view, the paint view, the brush fragment and the discard
 * dialog, so every user action on the screen arrives as a callback here.
 */
public class HandDrawNoteFragment extends ToolbarFragment implements View.OnClickListener, ZoomView.ScaleListener, PaintView.ViewModeListener, PaintView.UndoRedoListener, ColorSelectionListener, AttachmentPreviewFragment.ConfirmDialogListener {
    private DrawingSettings brushSettings;
    private SketchColorView colorView;
    private Toolbar toolbar;
    /**
     * Colour the picker opened with; Reset restores it, and the seek-bar preview falls back to it
     * while no new colour is pending.
     */
    private int savedColor;
    /**
     * The isFinal flag from the last picker change, passed on when the colour is added to the
     * recent-colour list.
     */
    private boolean colorPickerChanged;
    /**
     * Sentinel meaning "no colour pending"; pendingColor equals it whenever no picker change is
     * waiting to be committed.
     */
    private int unsetColor;
    private FragmentActivity hostActivity;
    private SeekBar strokeSeekBar;
    /**
     * Stored width (seek-bar scale, 0 to 100) of the active tool, read from DrawingSettings
     * whenever a tool is chosen.
     */
    private int currentBrushSize;
    private int pendingColor;
    /**
     * Stroke width the picker opened with, as returned by applyToolStroke; Reset puts the seek bar
     * back to it.
     */
    private int savedStrokeSize;
    private boolean hasPendingChanges;
    private LinearLayout colorPickerContainer;
    private boolean colorPickerVisible;
    private SketchStrokeCircleView strokeCircleView;

    private FrameLayout slideAnimLayout;
    private RelativeLayout strokeWidthContainer;
    private ImageView currentBrushView;

    private LinearLayout dummyPaintViewLayout;
    private LinearLayout commonAppBar;
    private Bitmap exportBitmap;
    private RelativeLayout handdrawParentLayout;
    private BrushFragment scribbleFragment;
    private SketchCustomLayout paintBgLayout;
    private PaintView paintView;
    private PreviewPaintView previewPaintView;
    private Bitmap circleBitmap;
    /**
     * Fires on its own background thread, not the UI thread; exists only between startRedrawTimer
     * and cancelRedrawTimer.
     */
    private Timer redrawTimer;
    private ObjectAnimator slideAnimator;
    private TextView eraserAllView;
    private TextView colorPickerResetView;
    private FrameLayout blackTransparentShadow;
    private FrameLayout fullscreenExitView;
    private ImageView selectedBrushView;
    /**
     * Kept between launchCamera and onActivityResult because the camera writes to this URI and
     * returns no data of its own.
     */
    private Uri cameraImageUri;
    private View rootView;
    /**
     * Marked volatile so reads of the flag see the latest write on any thread.
     */
    private volatile boolean fullscreenMode;

    /**
     * Starts with no pending colour and fullscreen off; views are bound later, in onViewCreated.
     */
    public HandDrawNoteFragment() {
        unsetColor = -2;
        pendingColor = unsetColor;
        hasPendingChanges = false;
        fullscreenMode = false;
    }

    /**
     * Needs hostActivity to be set, since it casts it to BaseToolbarActivity to install the
     * toolbar as the action bar.
     */
    private void initToolbar(View view) {
        toolbar = view.findViewById(R.id.common_toolbar);
        setToolbarWithNavIcon(toolbar, getString(R.string.common_scribble), R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow);
        ((BaseToolbarActivity) hostActivity).setSupportActionBar(toolbar);
    }

    /**
     * Binds views and wires listeners; needs brushSettings, which onCreateView sets before this
     * runs from onViewCreated.
     */
    private void initViews(View view) {
        paintView = view.findViewById(R.id.paintView);
        paintBgLayout = view.findViewById(R.id.paint_bg_view);
        ViewCompat.replaceAccessibilityAction(paintBgLayout, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, getString(R.string.talkback_toggle_fullscreen), null);

        fullscreenExitView = view.findViewById(R.id.fullscreen_exit);
        fullscreenExitView.setVisibility(View.GONE);
        fullscreenExitView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        selectedBrushView = view.findViewById(R.id.selected_brush);
        commonAppBar = view.findViewById(R.id.common_app_bar);

        blackTransparentShadow = view.findViewById(R.id.black_transparent_shadow);

        handdrawParentLayout = view.findViewById(R.id.handdraw_parent_layout);

        ZoomView zoomView = view.findViewById(R.id.zoom_view);
        zoomView.setScaleListener(this);

        CustomViewPager pager = view.findViewById(R.id.pager);
        pager.setSwipeDownListener(this);
        ScribblePagerAdapter pagerAdapter = new ScribblePagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);

        // Renders a light-grey ringed circle of radius 35 dp into a 70 dp square bitmap once, for
        // reuse as the backdrop of the fullscreen brush badge.
        int initState = AppUtils.dpToPx(35.0F);
        SketchStrokeCircleView initView = new SketchStrokeCircleView(getActivity());
        initView.configure(Color.LTGRAY, Color.BLACK, false, initState, (int) getResources().getDimension(R.dimen.sketch_preview_circle_stroke));
        circleBitmap = Bitmap.createBitmap(initState * 2, initState * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        initView.draw(canvas);

        // Must run before applyToolConfig below, because that method uses strokeCircleView, which
        // initView binds.
        initView(LayoutInflater.from(getActivity()), view);
        // Only a downward swipe on the tool area does anything: it hides the tools and enters
        // fullscreen.
        handdrawParentLayout.setOnTouchListener(new SwipeGestureListener(getActivity()) {
            @Override
            public void onSwipeRight() {
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeDown() {
                enterFullscreen();
            }

            @Override
            public void onSwipeUp() {
            }
        });


        fullscreenExitView.setOnClickListener(this);
        // Tapping the dim overlay hides both it and the picker without committing the pending
        // colour.
        blackTransparentShadow.setOnClickListener(v -> hideShadowView(v));
        paintView.setViewModeListener(this);
        paintView.setUndoRedoListener(this);
        // Seeds the canvas pencil width from the stored pencil setting so pencil strokes have a
        // width even before the pencil is picked.
        paintView.setPencilWidth(pencilSizeFor(brushSettings.getPencilWidth()));
        applyToolConfig(brushSettings.getBrushId());

        // Starts the snapshot timer once the canvas is wired.
        startRedrawTimer();

    }

    /**
     * Hides the tapped view and slides the picker away without applying the pending colour.
     */
    private void hideShadowView(View v) {
        v.setVisibility(View.GONE);
        hideColorPicker(false);
    }

    /**
     * Back handling in order: an open picker closes (and commits its colour) first; otherwise
     * unsaved drawing prompts a discard dialog whose Yes lands in onPositiveClick; otherwise the
     * activity finishes.
     */
    public void handleBack() {
        if (colorPickerVisible) {
            blackTransparentShadow.setVisibility(View.GONE);
            hideColorPicker(true);
        } else if (hasUnsavedChanges()) {
            // The trailing 1 is the dialog status handed back to the ConfirmDialogListener
            // callbacks.
            ToastHelper.instance.showOptionDialog(getChildFragmentManager(), getString(R.string.common_discard), getString(R.string.common_discard_message), getString(R.string.common_yes), getString(R.string.common_no), this, 1);
        } else {
            ActivityCompat.finishAfterTransition(hostActivity);
        }
    }

    /**
     * True when the newest stroke is not locked, when the paint view holds a cached bitmap, or
     * when hasPendingChanges is set; an empty stroke list alone does not count.
     */
    private boolean hasUnsavedChanges() {
        return (!paintView.isStrokeListEmpty() && !paintView.isLastStrokeLocked()) || paintView.hasCachedBitmap() || hasPendingChanges;
    }

    /**
     * Creating the timer only when the field is null keeps a repeated call from stacking two
     * schedules; cancelRedrawTimer nulls the field so a later call can start a fresh one.
     */
    private void startRedrawTimer() {
        if (redrawTimer == null) {
            redrawTimer = new Timer();
            scheduleRedraw();
        }
    }

    // Snapshots the drawn strokes every five seconds while there is content.
    private void scheduleRedraw() {
        // The first run is immediate (delay 0) and it then repeats every 5000 ms; the check skips
        // empty canvases.
        redrawTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (paintView.hasContent()) {
                    paintView.snapshotStrokes();
                }
            }
        }, 0, 5000);
    }

    /**
     * A cancelled Timer cannot be rescheduled, so the field is cleared rather than reused.
     */
    private void cancelRedrawTimer() {
        if (redrawTimer != null) {
            redrawTimer.cancel();
            redrawTimer = null;
        }
    }

    //    fullscreen modes
    public void toggleFullscreen() {
        // Used by the tap-up callback, so one tap on the canvas flips between fullscreen and
        // normal layout.
        if (fullscreenMode) {
            exitFullscreen();
        } else {
            enterFullscreen();
        }
    }

    /**
     * Returns early when already fullscreen so repeated swipes do not rerun the animations or
     * rebuild the badge.
     */
    public void enterFullscreen() {
        if (fullscreenMode) return;
        setFullscreenMode(true);
        if (paintView != null) {
            // Builds a badge of the current tool: the brush fragment renders a preview layout,
            // that layout is captured at the selected tool view's size, and the capture is cropped
            // into a circle over circleBitmap.
            RelativeLayout relativeLayout = scribbleFragment.previewBrush(scribbleFragment.getCurrentColor(), currentBrushSize);
            View view = scribbleFragment.getSelectedView();
            Bitmap bitmap = ViewUtils.captureViewWithConfig(relativeLayout, view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            // 1 dp in pixels; the badge border is four times that, so 4 dp.
            int strokeSize = AppUtils.dpToPx(1.0F);
            Bitmap badgeBitmap = ViewUtils.makeCircleBadge(bitmap, selectedBrushView.getWidth() * 2, strokeSize * 4);
            selectedBrushView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            selectedBrushView.setImageBitmap(badgeBitmap);
            selectedBrushView.setBackground(new BitmapDrawable(getResources(), circleBitmap));
            selectedBrushView.setVisibility(View.VISIBLE);

        }
        // The app bar is marked GONE only when its slide-up ends, so it stays visible while it
        // animates out.
        Animation slideToTopAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_to_top);
        slideToTopAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                commonAppBar.setVisibility(View.GONE);
            }
        });
        // The tool area, unlike the app bar, is set GONE at once by slideOutView before its
        // animation starts.
        commonAppBar.startAnimation(slideToTopAnim);
        slideOutView(handdrawParentLayout);
        fullscreenExitView.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses enterFullscreen: tools slide up from the bottom, the app bar slides down from the
     * top, and the exit button hides.
     */
    public void exitFullscreen() {
        if (!fullscreenMode) return;
        setFullscreenMode(false);
        slideInView(handdrawParentLayout, null);
        slideInFromTop(commonAppBar);
        fullscreenExitView.setVisibility(View.GONE);
    }

    /**
     * Makes the exit button reachable by screen readers only in fullscreen, matching its
     * visibility, and announces the change.
     */
    private void setFullscreenMode(boolean full) {
        fullscreenMode = full;
        int announceResId;
        if (full) {
            announceResId = R.string.talkback_entered_fullscreen;
            fullscreenExitView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        } else {
            announceResId = R.string.talkback_exited_fullscreen;
            fullscreenExitView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        AccessibilityUtils.announceResource(requireContext(), announceResId);
    }

    //    initializing colour picker pop up
    public void initColorPicker(View view) {
        // Picker height is the popup height minus the title bar, so the title bar and colour grid
        // fill the popup together.
        int colorViewHeight = (int) (ViewUtils.getPopupHeight(getActivity()) - getResources().getDimension(R.dimen.sketch_color_view_title_bar_height));
        dummyPaintViewLayout = view.findViewById(R.id.dummy_paintview_mainlayout);
        colorPickerContainer = view.findViewById(R.id.sketch_note_color_picker_container);
        colorView = view.findViewById(R.id.sketchColorView);
        slideAnimLayout = view.findViewById(R.id.slide_anim_layout);
        previewPaintView = view.findViewById(R.id.dummyCanvas);
        currentBrushView = view.findViewById(R.id.current_brush_view);
        colorPickerResetView = view.findViewById(R.id.sketch_note_color_picker_reset);
        eraserAllView = view.findViewById(R.id.eraser_all);

        RelativeLayout colorPickerTitleBar = view.findViewById(R.id.color_picker_title_bar);
        TextView colorPickerDoneButton = view.findViewById(R.id.sketch_note_color_picker_done_btn);
        colorPickerTitleBar.setOnClickListener(this);
        // Lets the preview stop the canvas slide early; cancelling also runs the animator's end
        // listener, which resets the slide layout.
        previewPaintView.setAnimDismissListener(new PreviewPaintView.AnimDismissListener() {
            @Override
            public void onAnimationDismissed() {
                if (slideAnimator != null && slideAnimator.isRunning()) {
                    slideAnimator.cancel();
                }
            }
        });

        LinearLayout.LayoutParams colorViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, colorViewHeight);
        colorPickerContainer.setBackgroundColor(Color.parseColor("#f7f7f7"));
        colorView.setLayoutParams(colorViewParams);
        // Each change only updates previews and pendingColor; nothing reaches the real canvas
        // until commitPendingColor.
        colorView.setColorChangeListener(new ColorPicker.ColorChangeListener() {
            @Override
            public void onColorChanged(int newColor, boolean isPreview, boolean isFinal) {
                // Stores the colour as pending so Done, back or eraser-all can commit it, or Reset
                // can replace it.
                pendingColor = newColor;
                colorPickerChanged = isFinal;

                if (colorView != null) {
                    colorView.setColorPreview(newColor);
                }

                // The preview canvas takes the new colour straight away so the user sees a sample
                // stroke in it.
                previewPaintView.setStrokeColor(pendingColor);
                updateBrushPreview(pendingColor, -1);

                // Pencil and highlighter set their paint mode on the preview canvas; other tools
                // leave its mode as it was.
                if (scribbleFragment != null) {
                    if (scribbleFragment.getSelectedView().getId() == R.id.pencil) {
                        previewPaintView.setPaintMode(33);
                    } else if (scribbleFragment.getSelectedView().getId() == R.id.highlighter) {
                        previewPaintView.setPaintMode(44);
                    }
                }
                if (strokeCircleView != null) {
                    strokeCircleView.bindContext(getActivity(), pendingColor);
                }
            }

            @Override
            public void onColorPicked(boolean isFinal, int selectedColor) {
            }
        });
        // Opens the picker on the stored pencil colour.
        colorView.setup(getActivity(), brushSettings.getPencilColor(), false);
        colorView.showColorPicker();
        colorPickerResetView.setOnClickListener(this);
        eraserAllView.setOnClickListener(this);
        colorPickerDoneButton.setOnClickListener(this);
    }

    /**
     * Sets up the picker first and then the stroke-width controls, which share the preview views
     * it binds.
     */
    private void initView(LayoutInflater inflater, View view) {
        initColorPicker(view);

        strokeWidthContainer = view.findViewById(R.id.stroke_width_container);
        strokeCircleView = view.findViewById(R.id.stroke_circle_view);
        // The ring's radius is half the stroke_circle_diameter dimension.
        strokeCircleView.configure(Color.parseColor("#f2f2f2"), Color.LTGRAY, true, (int) getResources().getDimension(R.dimen.stroke_circle_diameter) / 2, (int) getResources().getDimension(R.dimen.sketch_preview_circle_stroke));

        strokeSeekBar = view.findViewById(R.id.stroke_seekbar);

        // Tints both the track and the thumb with the theme accent colour.
        strokeSeekBar.getProgressDrawable().setColorFilter(ThemeHelper.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        strokeSeekBar.getThumb().setColorFilter(ThemeHelper.getAccentColor(), PorterDuff.Mode.SRC_ATOP);

        // Fixes the shared 0-to-100 scale that DrawingSettings widths and the four size methods
        // use.
        strokeSeekBar.setMax(100);

        // Dragging only changes previews; the real width is written on finger lift by the touch
        // listener below.
        strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (scribbleFragment != null) {
                    applyToolPreviewStroke(scribbleFragment.getSelectedView(), progress);
                }

                // Uses the pending colour if one is set, else the colour the picker opened with.
                if (pendingColor == unsetColor) {
                    updateBrushPreview(savedColor, strokeSeekBar.getProgress());
                } else {
                    updateBrushPreview(pendingColor, strokeSeekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // On ACTION_UP the width is saved and applied to the canvas; returning false lets the
        // SeekBar still handle the touch and move its thumb.
        strokeSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    applyBrushStroke(true);
                }
                return false;
            }
        });

    }

    /**
     * applyChanges true is used for Done, back and eraser-all; false is used when the dim overlay
     * is tapped.
     */
    private void hideColorPicker(boolean applyChanges) {
        // Commits before hiding, and commitPendingColor then resets pendingColor to the sentinel.
        if (applyChanges) {
            commitPendingColor();
        }
        Animation slideOutAnim = AnimationUtils.loadAnimation(hostActivity, R.anim.slide_to_bottom);
        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });
        // Visibility and the flag switch at once; the slide-out animation does not gate them.
        colorPickerContainer.setVisibility(View.GONE);
        colorPickerContainer.startAnimation(slideOutAnim);
        colorPickerVisible = false;
    }


    // Paint modes: 22 pen, 33 pencil, 44 highlighter, 55 eraser.
    private void applyToolConfig(int paintMode) {
        // Restores a tool from settings at start-up: its stored width is mapped through its size
        // method, and its stored colour is applied to every tool except the eraser. An unknown
        // mode changes nothing.
        if (paintMode == 55) {
            currentBrushSize = brushSettings.getEraserWidth();
            strokeCircleView.setMinStrokeWidth(10);

            paintView.setStrokeSize(eraserSizeFor(currentBrushSize));
            paintView.setXfermode(2);
            paintView.setPaintMode(55);

        } else if (paintMode == 44) {
            currentBrushSize = brushSettings.getMarkerWidth();
            strokeCircleView.setMinStrokeWidth(3);
            paintView.setXfermode(1);
            paintView.setStrokeSize(highlighterSizeFor(currentBrushSize));
            paintView.setStrokeColor(brushSettings.getMarkerColor());
            paintView.setPaintMode(44);
        } else if (paintMode == 33) {
            currentBrushSize = brushSettings.getPencilWidth();
            strokeCircleView.setMinStrokeWidth(3);
            paintView.setXfermode(1);
            paintView.setStrokeColor(brushSettings.getPencilColor());
            paintView.setPaintMode(33);
            paintView.setStrokeSize(pencilSizeFor(currentBrushSize));

        } else if (paintMode == 22) {
            currentBrushSize = brushSettings.getPenWidth();
            strokeCircleView.setMinStrokeWidth(3);
            paintView.setXfermode(1);
            paintView.setStrokeSize(penSizeFor(currentBrushSize));
            paintView.setStrokeColor(brushSettings.getPenColor());
            paintView.setPaintMode(22);
        }
    }

    /**
     * Updates only the preview canvas and the ring's inner dot; value is on the 0-to-100 scale,
     * e.g. pencil at 50 gives 6 dp and a 3 dp dot.
     */
    private void applyToolPreviewStroke(View view, int value) {
        int previewSize;
        int viewId = view.getId();

        if (viewId == R.id.pencil) {
            previewSize = pencilSizeFor(value);
            previewPaintView.setStrokeSize(previewSize);
            previewPaintView.setPencilWidth(previewSize);
            previewPaintView.setPaintMode(33);
            strokeCircleView.setInnerDotRadius(previewSize / 2);

        } else if (viewId == R.id.pen) {
            previewSize = penSizeFor(value);
            previewPaintView.setStrokeSize(previewSize);
            previewPaintView.setPaintMode(22);
            strokeCircleView.setInnerDotRadius(previewSize / 2);

        } else if (viewId == R.id.highlighter) {
            previewSize = highlighterSizeFor(value);
            previewPaintView.setStrokeSize(previewSize);
            previewPaintView.setPaintMode(44);
            // The highlighter alone uses its full size as the dot radius, not half, so its dot
            // looks twice as big as other tools at the same size.
            strokeCircleView.setInnerDotRadius(previewSize);

        } else if (viewId == R.id.eraser) {
            previewSize = eraserSizeFor(value);
            previewPaintView.setStrokeSize(previewSize);
            previewPaintView.setPaintMode(55);
            strokeCircleView.setInnerDotRadius(previewSize / 2);
        }
    }

    /**
     * Writes the seek-bar progress into the tool's DrawingSettings width and sets the matching
     * pixel size on the canvas; shouldSave also asks the brush fragment to refresh that tool's
     * icon.
     */
    private void applyBrushStroke(boolean shouldSave) {
        if (scribbleFragment == null) return;

        int viewId = scribbleFragment.getSelectedView().getId();

        if (viewId == R.id.pencil) {
            // Pencil also sets setPencilWidth, matching initViews, which seeds both from the
            // pencil setting.
            brushSettings.setPencilWidth(strokeSeekBar.getProgress());
            int size = pencilSizeFor(strokeSeekBar.getProgress());
            paintView.setStrokeSize(size);
            paintView.setPencilWidth(size);
            if (shouldSave) {
                scribbleFragment.refreshBrush(R.id.pencil);
            }

        } else if (viewId == R.id.pen) {
            brushSettings.setPenWidth(strokeSeekBar.getProgress());
            int size = penSizeFor(strokeSeekBar.getProgress());
            paintView.setStrokeSize(size);
            if (shouldSave) {
                scribbleFragment.refreshBrush(R.id.pen);
            }

        } else if (viewId == R.id.highlighter) {
            brushSettings.setMarkerWidth(strokeSeekBar.getProgress());
            int size = highlighterSizeFor(strokeSeekBar.getProgress());
            paintView.setStrokeSize(size);
            if (shouldSave) {
                scribbleFragment.refreshBrush(R.id.highlighter);
            }

        } else if (viewId == R.id.eraser) {
            brushSettings.setEraserWidth(strokeSeekBar.getProgress());
            int size = eraserSizeFor(strokeSeekBar.getProgress());
            paintView.setStrokeSize(size);
            if (shouldSave) {
                scribbleFragment.refreshBrush(R.id.eraser);
            }
        }
    }

    /**
     * Stops the snapshot timer whenever the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        cancelRedrawTimer();
    }

    /**
     * Returns true on both paths so the menu click counts as handled even when saving failed.
     */
    private boolean onDoneMenuItem(MenuItem item) {
        // File name is the current time in fileStampFormat plus .jpg, under the app directory.
        File outputFile = new File(AppUtils.getAppDirectory(), DateTimeUtil.fileStampFormat.format(new Date()) + ".jpg");
        // saveCanvasToFile deletes any partial file on failure, so a missing file means the save
        // did not succeed.
        saveCanvasToFile(outputFile);
        if (!outputFile.exists()) {
            ToastHelper.instance.showErrorToast(R.string.conversation_some_error);
            return true;
        }

        // Shares the file through the app's FileProvider authority, so the caller gets a content
        // URI rather than a file path.
        Uri contentUri = FileProvider.getUriForFile(getContext(), "com.zoho.support.fileprovider", outputFile);
        Intent resultIntent = new Intent().setData(contentUri);
        hostActivity.setResult(Activity.RESULT_OK, resultIntent);

        ActivityCompat.finishAfterTransition(hostActivity);
        return true;
    }

    @Override
    public void onTouchDown() {
    }

    @Override
    public void onNeutralClick(int dialogStatus) {

    }

    /**
     * When this callback fires, the layout switches to fullscreen, the same as a downward swipe.
     */
    @Override
    public void onCancel() {
        enterFullscreen();
    }

    /**
     * A tap lift on the canvas flips fullscreen on or off.
     */
    @Override
    public void onTouchUp() {
        toggleFullscreen();
    }

    @Override
    public void onLongPress() {
    }

    /**
     * hostActivity must be set before initToolbar, which casts it.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        hostActivity = getActivity();
        initToolbar(view);
        initViews(view);
    }

    /**
     * Captures exactly what the paint view shows, including its background image, then turns the
     * capture upright by the view's rotation before writing the JPEG.
     */
    private void saveCanvasToFile(File destFile) {
        try {
            exportBitmap = ViewUtils.captureViewToBitmap(paintView, paintView.getWidth(), paintView.getHeight(), Bitmap.Config.ARGB_8888);
            // Only a positive rotation triggers a re-rotate.
            if (paintView.getRotation() > 0) {
                exportBitmap = ViewUtils.rotateBitmap(exportBitmap, (int) paintView.getRotation());
            }
            AppUtils.saveBitmapAsJpeg(destFile, exportBitmap);
        } catch (Exception ignored) {
            destFile.delete();
        }
    }

    /**
     * Fits an image as the canvas background: computeFitScale gives a target size (left is width,
     * top is height) for the usable screen area, the bitmap is scaled to it, and the view is
     * resized and centred. Drawn strokes are cleared.
     */
    public void setCanvasBitmap(Bitmap bitmap) {
        // Rejects null, which BitmapFactory returns for undecodable data, and zero-width bitmaps;
        // both are ignored silently.
        if (bitmap != null && bitmap.getWidth() > 0) {
            scribbleFragment.setCanvasButtonsEnabled(true);
            // Screen width depends on multi-window mode, so a split screen gets a narrower fit.
            FloatBounds bounds = paintView.computeFitScale(bitmap.getWidth(), bitmap.getHeight(), ViewUtils.getWidthForLayout(getContext(), ((BaseActivity) hostActivity).isMultiWindowActive()), ViewUtils.getAvailableHeight(getContext()));

            // Casting truncates fractions, e.g. 719.8 becomes 719 px.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) bounds.left, (int) bounds.top, true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) bounds.left, (int) bounds.top);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            paintView.setLayoutParams(params);
            paintView.setBackground(new BitmapDrawable(getActivity().getResources(), scaledBitmap));
            paintView.clearCanvas();
        }
    }

    /**
     * Passes zoom and rotation from the zoom view to the canvas so touch input can be mapped
     * through the same matrix.
     */
    @Override
    public void onZoomMatrixChanged(float scaleX, float scaleY, float rotationAngle, Matrix matrix) {
        paintView.setZoomMatrix(scaleX, scaleY, rotationAngle, matrix);
    }

    /**
     * Single taps from the brush fragment: a tool tap selects and configures that tool, other ids
     * run actions. For add_canvas, index holds the id of the chosen option, not a position.
     */
    @Override
    public void onItemClick(View item, int index) {
        View view = item;
        int viewId = view.getId();

        // The tool branches mirror applyToolConfig, keyed by view id instead of paint mode.
        if (viewId == R.id.pencil) {
            currentBrushSize = brushSettings.getPencilWidth();
            strokeCircleView.setMinStrokeWidth(3);
            paintView.setXfermode(1);
            paintView.setStrokeSize(pencilSizeFor(currentBrushSize));
            paintView.setStrokeColor(brushSettings.getPencilColor());
            paintView.setPaintMode(33);

        } else if (viewId == R.id.pen) {
            currentBrushSize = brushSettings.getPenWidth();
            strokeCircleView.setMinStrokeWidth(3);
            paintView.setXfermode(1);
            paintView.setStrokeSize(penSizeFor(currentBrushSize));
            paintView.setStrokeColor(brushSettings.getPenColor());
            paintView.setPaintMode(22);

        } else if (viewId == R.id.highlighter) {
            currentBrushSize = brushSettings.getMarkerWidth();
            strokeCircleView.setMinStrokeWidth(3);
            paintView.setXfermode(1);
            paintView.setStrokeSize(highlighterSizeFor(currentBrushSize));
            paintView.setStrokeColor(brushSettings.getMarkerColor());
            paintView.setPaintMode(44);

        } else if (viewId == R.id.eraser) {
            currentBrushSize = brushSettings.getEraserWidth();
            strokeCircleView.setMinStrokeWidth(10);
            paintView.setStrokeSize(eraserSizeFor(currentBrushSize));
            paintView.setXfermode(2);
            paintView.setPaintMode(55);

        } else if (viewId == R.id.undo) {
            paintView.undo();

        } else if (viewId == R.id.redo) {
            paintView.redo();
        } else if (viewId == R.id.rotate) {
            paintView.rotateView();
        } else if (viewId == R.id.drop_down_arrow) {
            enterFullscreen();

        } else if (viewId == R.id.add_canvas) {
            // Both sources come back through onActivityResult with request code 8002 (camera) or
            // 8000 (gallery).
            if (index == R.id.camera) {
                launchCamera();
            } else if (index == R.id.photos) {
                pickImage("image/*");
            }
        } else if (viewId == R.id.delete_canvas) {
            // Replaces the background with a blank bitmap the size of the background layout;
            // setCanvasBitmap enables the canvas buttons, so they are disabled again right after.
            setCanvasBitmap(Bitmap.createBitmap(paintBgLayout.getWidth(), paintBgLayout.getHeight(), Bitmap.Config.ARGB_8888));
            scribbleFragment.setCanvasButtonsEnabled(false);
            paintView.clearCanvas();
        } else if (viewId == R.id.clear_scribble) {
            paintView.clearCanvas();
        }
    }

    /**
     * On a long press, the stroke controls and previews load for the pressed tool, the picker
     * opens for the colour in index, and the picker slides up; when it lands, the preview slides
     * across the screen width.
     */
    @Override
    public void onItemLongClick(View view, int index) {
        applyToolStroke(view, index);
        slideAnimLayout.setVisibility(View.VISIBLE);
        selectColor(index);
        slideInView(colorPickerContainer, new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                animateCanvasSlide(ViewUtils.getWidthForLayout(getActivity(), ((BaseActivity) hostActivity).isMultiWindowActive()));
            }
        });
        // Reloads the recent-colour row so colours committed since the last opening appear.
        colorView.refreshRecentColors();
    }

    /**
     * The paint view's undo state drives both the undo and clear buttons of the brush fragment.
     */
    @Override
    public void setUndoEnabled(boolean enable) {
        if (scribbleFragment != null) {
            scribbleFragment.setUndoClearEnabled(enable);
        }
    }

    @Override
    public void setRedoEnabled(boolean enable) {
        if (scribbleFragment != null) {
            scribbleFragment.setRedoEnabled(enable);
        }
    }

    @Override
    public void onOptionNegative(int dialogStatus) {
    }

    /**
     * Yes in the discard dialog closes the screen without saving.
     */
    @Override
    public void onPositiveClick(int dialogStatus) {
        ActivityCompat.finishAfterTransition(hostActivity);
    }

    /**
     * Sets the ring colour and seek-bar position from the tool's stored width and returns that
     * width, or -1 for a view that is not a tool. The eraser always uses the current_brush_color
     * resource, since it has no colour of its own.
     */
    private int applyToolStroke(View view, int value) {
        int viewId = view.getId();

        if (viewId == R.id.pencil) {
            applyStrokeProgress(value, brushSettings.getPencilWidth());
            return brushSettings.getPencilWidth();

        } else if (viewId == R.id.pen) {
            applyStrokeProgress(value, brushSettings.getPenWidth());
            return brushSettings.getPenWidth();

        } else if (viewId == R.id.highlighter) {
            applyStrokeProgress(value, brushSettings.getMarkerWidth());
            return brushSettings.getMarkerWidth();

        } else if (viewId == R.id.eraser) {
            applyStrokeProgress(getResources().getColor(R.color.current_brush_color), brushSettings.getEraserWidth());
            return brushSettings.getEraserWidth();
        }

        return -1;
    }

    /**
     * Opens the picker for the selected tool with colour value: it saves the starting colour and
     * width for Reset, shows colour controls for drawing tools or only the eraser-all action for
     * the eraser, and shows the dim overlay.
     */
    private void selectColor(int value) {
        if (scribbleFragment == null) return;

        if (previewPaintView != null) {
            previewPaintView.clearBitmap();
        }

        colorView.setColor(value);
        savedColor = value;
        View view = scribbleFragment.getSelectedView();
        updateBrushPreview(value, -1);
        // Setting the seek bar here fires onProgressChanged, so previews refresh before the
        // explicit applyToolPreviewStroke below.
        savedStrokeSize = applyToolStroke(view, value);

        colorPickerVisible = true;
        // The eraser hides the colour grid and preview canvas, since colour does not apply to it.
        if (view.getId() != R.id.eraser) {
            colorView.setVisibility(View.VISIBLE);
            dummyPaintViewLayout.setVisibility(View.VISIBLE);
            eraserAllView.setVisibility(View.GONE);
            colorPickerResetView.setVisibility(View.VISIBLE);
            previewPaintView.setStrokeColor(value);
        } else {
            eraserAllView.setVisibility(View.VISIBLE);
            colorPickerResetView.setVisibility(View.GONE);
            colorView.setVisibility(View.GONE);
            dummyPaintViewLayout.setVisibility(View.GONE);
        }

        applyToolPreviewStroke(view, savedStrokeSize);
        previewPaintView.initGuidePoints();
        colorView.setGridColor(value);
        blackTransparentShadow.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the view visible before animating it up from the bottom; listener may be null.
     */
    private void slideInView(View targetView, Animation.AnimationListener listener) {
        Animation slideInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_slow_from_bottom);
        slideInAnim.setAnimationListener(listener);
        targetView.setVisibility(View.VISIBLE);
        targetView.startAnimation(slideInAnim);
    }

    private void slideInFromTop(View targetView) {
        Animation slideInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_slow_from_top);
        targetView.setVisibility(View.VISIBLE);
        targetView.startAnimation(slideInAnim);
    }

    /**
     * Null views are skipped; the view is hidden at once and the slide-down plays on it.
     */
    private void slideOutView(View targetView) {
        if (targetView != null) {
            Animation slideOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_to_bottom);
            targetView.setVisibility(View.GONE);
            targetView.startAnimation(slideOutAnim);
        }
    }


    /**
     * The camera writes its photo into a new timestamped file through a FileProvider URI; the URI
     * is kept for onActivityResult.
     */
    private void launchCamera() {
        try {
            File outputFile = new File(AppUtils.getAppDirectory(), DateTimeUtil.fileStampFormat.format(new Date()) + ".jpg");
            cameraImageUri = FileProvider.getUriForFile(getContext(), "com.zoho.support.fileprovider", outputFile);
            Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            // Grants the camera app read and write access to the content URI it must fill.
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(cameraIntent, 8002);
        } catch (ActivityNotFoundException e) {
            ToastHelper.instance.showToast(AppConstants.instance.getString(R.string.no_supported_applications_found));
        }
    }

    /**
     * Opens any image picker for the MIME type; with no picker app installed the user gets a toast
     * instead of a crash.
     */
    private void pickImage(String mimeType) {
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            galleryIntent.setType(mimeType);
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(galleryIntent, 8000);
        } catch (ActivityNotFoundException e) {
            ToastHelper.instance.showToast(AppConstants.instance.getString(R.string.no_supported_applications_found));
        }
    }

    /**
     * Only successful results for the gallery (8000) and camera (8002) codes are handled;
     * cancelled or other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && (requestCode == 8000 || requestCode == 8002)) {
            // The gallery returns its URI in data; the camera returns the photo in the URI this
            // fragment supplied.
            Uri imageUri = requestCode == 8000 ? data.getData() : cameraImageUri;
            if (imageUri != null) {
                // try-with-resources closes the stream; a read failure shows an error toast, while
                // a decode that returns null is ignored by setCanvasBitmap.
                try (InputStream inputStream = getContext().getContentResolver().openInputStream(imageUri)) {
                    Bitmap imported = BitmapFactory.decodeStream(inputStream);
                    setCanvasBitmap(imported);
                } catch (Exception e) {
                    ToastHelper.instance.showErrorToast(R.string.conversation_some_error);
                }
            } else {
                ToastHelper.instance.showErrorToast(R.string.conversation_some_error);
            }
        }
    }

    /**
     * Maps progress to 10-30 dp: 50 gives 50/5+10 = 20 dp, 100 gives 30, and 0 gives 10.
     */
    protected int eraserSizeFor(int strokeValue) {
        int scaled = strokeValue / 5 + 10;
        if (scaled > 30) {
            scaled = 30;
        } else if (scaled < 10) {
            scaled = 10;
        }
        return ViewUtils.dpToPxInt(getContext(), scaled);
    }

    /**
     * Maps progress to 3-13 dp: 45 gives 45/10+3 = 7 dp, 100 gives 13.
     */
    protected int highlighterSizeFor(int strokeValue) {
        int scaled = strokeValue / 10 + 3;
        if (scaled > 13) {
            scaled = 13;
        } else if (scaled < 3) {
            scaled = 3;
        }
        return ViewUtils.dpToPxInt(getContext(), scaled);
    }

    /**
     * Maps progress to 3-10 dp: 50 gives 50/14+3 = 6 dp, 100 gives 7+3 = 10.
     */
    protected int penSizeFor(int strokeValue) {
        int scaled = strokeValue / 14 + 3;
        if (scaled > 10) {
            scaled = 10;
        } else if (scaled < 3) {
            scaled = 3;
        }
        return ViewUtils.dpToPxInt(getContext(), scaled);
    }

    /**
     * Same mapping as the pen: 28 gives 28/14+3 = 5 dp.
     */
    protected int pencilSizeFor(int strokeValue) {
        int scaled = strokeValue / 14 + 3;
        if (scaled > 10) {
            scaled = 10;
        } else if (scaled < 3) {
            scaled = 3;
        }
        return ViewUtils.dpToPxInt(getContext(), scaled);
    }

    /**
     * This is where scribbleFragment is set: the pager's BrushFragment registers here and gets
     * this fragment as its listener. Methods that run before that null-check it.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof BrushFragment) {
            scribbleFragment = (BrushFragment) fragment;
            scribbleFragment.setBrushListener(this);
        }
    }

    /**
     * Slides the preview layout from x = 0 to toX over 1.5 s, then clears the preview, puts the
     * layout back at 0 and hides it.
     */
    public void animateCanvasSlide(int toX) {
        if (slideAnimLayout != null) {
            slideAnimator = ObjectAnimator.ofFloat(slideAnimLayout, "x", 0, toX);
            slideAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    previewPaintView.clearBitmap();
                    slideAnimLayout.setX(0);
                    slideAnimLayout.setVisibility(View.GONE);
                }
            });
            slideAnimator.setDuration(1500);
            slideAnimator.start();
        }
    }

    /**
     * The fullscreen exit check is a separate if, so the chain below is still tested for every
     * tap.
     */
    @Override
    public void onClick(View view) {
        View v = view;
        if (v.getId() == R.id.fullscreen_exit) {
            exitFullscreen();
        }
        // Reset restores the opening width and, for drawing tools, the opening colour, and writes
        // the width back to settings.
        if (v.getId() == R.id.sketch_note_color_picker_reset) {
            previewPaintView.clearBitmap();
            // Changing progress fires onProgressChanged, which refreshes the previews for the
            // restored width.
            strokeSeekBar.setProgress(savedStrokeSize);
            if (scribbleFragment == null)
                return;
            if (scribbleFragment.getSelectedView().getId() != R.id.eraser) {
                // Saves the restored width first; pendingColor then becomes the opening colour, so
                // closing with Done commits it.
                applyBrushStroke(true);
                pendingColor = savedColor;

                colorView.setColorPreview(savedColor);
                colorView.setColor(savedColor);
                updateBrushPreview(pendingColor, strokeSeekBar.getProgress());
                previewPaintView.setStrokeColor(savedColor);
                applyToolStroke(scribbleFragment.getSelectedView(), pendingColor);
                applyToolPreviewStroke(scribbleFragment.getSelectedView(), savedStrokeSize);
            }

        } else if (v.getId() == R.id.eraser_all) {
            // Erasing everything also closes the picker and commits any pending colour.
            paintView.clearCanvas();
            hideColorPicker(true);
        } else if (v.getId() == R.id.sketch_note_color_picker_done_btn) {
            blackTransparentShadow.setVisibility(View.GONE);
            hideColorPicker(true);
        }
    }

    /**
     * Loads the shared DrawingSettings before the view exists, because onViewCreated and the init
     * methods read it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retaining the instance keeps fields such as the timer and pending colour across
        // configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        brushSettings = DrawingSettings.getShared();
        View view = inflater.inflate(R.layout.hand_draw_note, container, false);
        rootView = view;
        return rootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleBack();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Clearing first keeps the Done item from being added again each time the menu is prepared.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        menu.add(R.string.common_done)
                .setOnMenuItemClickListener(this::onDoneMenuItem)
                .setIcon(R.drawable.ic_done)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * The toolbar arrow finishes the activity at once, without handleBack's unsaved-changes
     * prompt.
     */
    @Override
    protected void onNavigationClick(View companion) {
        getActivity().finish();
    }

    /**
     * A single page holding a new BrushFragment, which reaches this fragment through
     * onAttachFragment.
     */
    private static class ScribblePagerAdapter extends FragmentPagerAdapter {
        ScribblePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int pos) {
            return new BrushFragment();
        }
    }

    /**
     * Renders the brush fragment's preview for the colour and width and captures it at the
     * selected tool view's size into the picker's brush icon.
     */
    private void updateBrushPreview(int currentColor, int currentValue) {
        if (scribbleFragment != null) {
            RelativeLayout relativeLayout = scribbleFragment.previewBrush(currentColor, currentValue);
            View view = scribbleFragment.getSelectedView();
            Bitmap bitmap = ViewUtils.captureViewWithConfig(relativeLayout, view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            currentBrushView.setImageBitmap(bitmap);
        }
    }

    /**
     * Does nothing until initView has bound the stroke controls; setting progress fires the
     * seek-bar listener.
     */
    public void applyStrokeProgress(int color, int strokeValue) {
        if (strokeWidthContainer != null) {
            strokeCircleView.bindContext(getActivity(), color);
            strokeSeekBar.setProgress(strokeValue);
        }
    }

    /**
     * Applies the pending colour to the brush fragment and the canvas and records it as a recent
     * colour, then resets to the sentinel so a second call does nothing.
     */
    private void commitPendingColor() {
        if (pendingColor != unsetColor && scribbleFragment != null) {
            scribbleFragment.setBrushColor(pendingColor);
            paintView.setStrokeColor(pendingColor);

            int viewId = scribbleFragment.getSelectedView().getId();
            // Pencil alone has its paint mode set again after the colour change.
            if (viewId == R.id.pencil) {
                paintView.setPaintMode(33);
            }

            colorView.addRecentColor(pendingColor, colorPickerChanged);
            colorView.refreshRecentColors();
            pendingColor = unsetColor;
        }
    }
}
