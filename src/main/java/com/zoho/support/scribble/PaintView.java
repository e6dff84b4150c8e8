/*
 * Records finger drawing onto an off-screen bitmap and keeps each finished stroke as a Stroke
 * record that undo and redo can replay. When mode is neither 1 nor 65536, onTouchEvent feeds
 * touches through startStroke, continueStroke and endStroke. Those three build the live stroke in
 * one of three forms chosen by paintMode: 33 stamps scaled pencil bitmaps, 44 fills closed outline
 * segments, and any other value smooths a single stroked path. endStroke appends the stroke to
 * strokes, tags a canvas snapshot when strokeCount is a multiple of ten, and then calls
 * cacheBaseLayer, which folds the oldest stroke into baseBitmap once 52 strokes are held. undo and
 * redo move one stroke between strokes and redoStrokes, rebuild canvasBitmap from the newest
 * snapshot, the base bitmap or a blank bitmap, and replay the strokes after it; every one of these
 * paths reconfigures the single shared Paint.
 */
package com.zoho.support.scribble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.brush.FloatBounds;
import app.brush.ViewUtils;

import com.zoho.support.R;

import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * Nothing is drawn until canvasBitmap exists, which onSizeChanged or setBitmap provides; onDraw
 * returns early without it and the drawing methods skip their canvas work while drawCanvas is
 * null.
 */
public class PaintView extends View {
    /**
     * Touch routing chosen by setMode: 1 sends touches to the long-press detector and reports
     * releases, 65536 ignores touches, and any other value draws strokes.
     */
    private int                             mode;
    /**
     * With 1, strokes use strokeColor and strokeAlpha; with 2, setXfermode installs a CLEAR
     * transfer mode and the paint is set to opaque black, so strokes erase pixels.
     */
    private int                             drawMode = 1;
    private int                             paintMode = 33;
    /**
     * setStrokeSize divides its argument by the screen aspect ratio and also derives minMove from
     * the result; this default of 3 bypasses both.
     */
    private int                             strokeSize = 3;
    private int                             strokeAlpha = 255;
    private int                             strokeColor = Color.BLACK;
    /**
     * -1 means no stamp bitmaps have been built yet; setPencilWidth rebuilds pencilBitmaps only
     * when the requested width differs from this value.
     */
    private int                             pencilWidth = -1;
    /**
     * The last accepted touch point; -1 marks that no point has been accepted since the stroke
     * ended.
     */
    private float                           curX = -1;
    private float                           curY = -1;
    /**
     * The accepted point before curX/curY; it stays -1 until the second accepted point, which lets
     * continueStroke tell the first move from later ones.
     */
    private float                           prevX = -1;
    private float                           prevY = -1;
    /**
     * Ends of the two outline edges of the previous brush segment, saved so the next segment
     * starts from them and adjacent segments touch; -1 means the next segment is the first and
     * gets an end cap.
     */
    private float                           lastLeftX = -1;
    private float                           lastLeftY = -1;
    private float                           lastRightX = -1;
    private float                           lastRightY = -1;
    /**
     * Offset between the brush outline's centre line and each of its edges, split across the axes
     * and computed once per stroke on its first segment; -1 means not computed yet.
     */
    private float                           offsetX = -1;
    private float                           offsetY = -1;
    /**
     * Kept within 0 to 1 by setSmoothingRatio.
     */
    private float                           smoothingRatio;
    private float                           zoom = 1f;
    /**
     * Smallest move in either axis that continueStroke accepts, and also the spacing between
     * pencil stamps; setStrokeSize resets it to a third of the stroke size.
     */
    private float                           minMove = 5;
    /**
     * Travel direction in degrees, 0 up to but not including 360, of a stroke's first brush
     * segment; it picks the quadrant builder for every later segment of the same stroke.
     */
    private double                          strokeAngle = -1;
    private Path                            currentPath;
    private Paint                           paint;
    /**
     * canvasBitmap is what onDraw shows; baseBitmap holds strokes folded out of the list by
     * cacheBaseLayer; stampBitmap is the last scaled pencil variant and sizes stamp centring;
     * backgroundBitmap is drawn centred beneath new strokes.
     */
    private Bitmap                          canvasBitmap,baseBitmap,stampBitmap,backgroundBitmap;
    private Canvas                          drawCanvas,baseCanvas;
    private RectF                           dirtyRect;
    /**
     * moved becomes true once a touch move passes the minMove filter; paused makes onTouchEvent
     * refuse drawing touches; longPressed swallows the release that ends a long press.
     */
    private boolean                         moved,paused,viewRotated,longPressed;
    /**
     * Stamps and closed outline pieces of the stroke in progress; startStroke replaces both lists,
     * so a finished Stroke keeps its own list instances.
     */
    private ArrayList currentStamps = new ArrayList();
    private ArrayList currentPaths = new ArrayList();
    /**
     * Checkpoints into strokes, in the order they were added; each index names a stroke position
     * and must be shifted whenever strokes loses its first element.
     */
    private ArrayList<HistoryEntry> historyEntries = new ArrayList<>();
    /**
     * pencilBitmaps holds one scaled bitmap per pencilResIds entry, in the same order, so a
     * stamp's bitmapIndex picks the variant; savedStrokes receives the copies made by
     * snapshotStrokes.
     */
    private ArrayList pencilBitmaps,savedStrokes = new ArrayList();
    /**
     * Finished strokes, oldest first; redo removes from the end of this list and undo appends back
     * to it.
     */
    private ArrayList<Stroke>               strokes        = new ArrayList<>();
    /**
     * Strokes taken off by redo and waiting for undo to restore them; any newly finished stroke
     * clears this list.
     */
    private ArrayList<Stroke>               redoStrokes        = new ArrayList<>();
    /**
     * Tint applied to pencil stamps; setPaintMode builds it from strokeColor and each pencil
     * Stroke stores the value current when it ended.
     */
    private ColorFilter                     colorFilter = null;
    private float                           pivotX,pivotY,viewRotation,density;
    private UndoRedoListener                undoRedoListener;
    private ViewModeListener                viewModeListener;
    /**
     * Zoom transform; onTouchEvent reads its translation and scale to map touches, and
     * onSizeChanged applies it to drawCanvas.
     */
    private Matrix                          matrix = new Matrix();
    /**
     * Static, so it is shared by every PaintView; addStampsAlongCurve sets it to the upper bound
     * of the curve parameter before stamping.
     */
    static float                            stepScale = 1f;
    /**
     * Numbers every Stroke ever constructed and only grows, unlike strokeCount, which undo and
     * redo move up and down to drive the checkpoint cadence.
     */
    private int                             strokeCounter;
    /**
     * Only long presses are handled; the flag set here makes the matching ACTION_UP skip
     * onTouchUp, and nothing is recorded when no ViewModeListener is set.
     */
    GestureDetector gestureDetector = new GestureDetector (new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent event) {
            if (viewModeListener != null) {
                longPressed=true;
                viewModeListener.onLongPress();
            }
        }
    });
    private int strokeCount = 0;
    /**
     * Eight pencil textures; setPencilWidth scales all of them, and addStamp picks one at random
     * per stamp so strokes do not look uniform.
     */
    private int[] pencilResIds = {R.drawable.pencil_1, R.drawable.pencil_2, R.drawable.pencil_3, R.drawable.pencil_4,
            R.drawable.pencil_5, R.drawable.pencil_6, R.drawable.pencil_7, R.drawable.pencil_8};

    /**
     * Delegates to the three-argument constructor with a default style of 0.
     */
    public PaintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaint();
    }

    public PaintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * Subtracting y1 - y2 flips the screen's downward y axis, so the angle turns counterclockwise;
     * from (0,0) to (10,-10) it is atan2(10,10) = 45, and from (0,0) to (0,10) it is -90, wrapped
     * to 270.
     */
    public static double angleDegrees(float x1, float y1, float x2, float y2) {
        double angle = Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    /**
     * For 90 and 270 degrees the view's width and height are passed swapped, so the fit is
     * computed for the rotated footprint; the resulting ratios become the view's x and y scale.
     */
    private void applyScale(float rotation) {
        FloatBounds floatBounds;
        if (rotation == 90.0f || rotation == 270.0f) {
            floatBounds = computeFitScale((float) getHeight(), (float) getWidth(), (float) ViewUtils.getWidthForLayout(getContext(), ViewUtils.isEditorLocked(getContext())), (float) ViewUtils.getAvailableHeight(getContext()));
        } else {
            floatBounds = computeFitScale((float) getWidth(), (float) getHeight(), (float) ViewUtils.getWidthForLayout(getContext(), ViewUtils.isEditorLocked(getContext())), (float) ViewUtils.getAvailableHeight(getContext()));
        }
        setScaleX(floatBounds.right);
        setScaleY(floatBounds.bottom);
    }

    /**
     * Only 2 gives a CLEAR transfer mode; unlike setXfermode this leaves drawMode untouched, so
     * replaying a stored stroke does not change the view's current mode.
     */
    private void applyXfermode(int xfermode, Paint paint) {
        if (xfermode != 2) {
            paint.setXfermode(null);
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    /**
     * Requires strokes to be non-empty. A checkpoint naming the removed stroke is dropped, and
     * every remaining index is lowered by one so it still names the same stroke; entries at 0 and
     * 10 become a single entry at 9.
     */
    private void dropOldestEntry() {
        int i;
        this.strokes.remove(0);
        if (this.historyEntries.size() > 0 && this.historyEntries.get(0).index == 0) {
            this.historyEntries.remove(0);
        }
        for (i = 0; i < this.historyEntries.size(); i++) {
            this.historyEntries.get(i).index--;
        }
    }

    /**
     * Redraws one stored stroke onto baseCanvas with the given paint, choosing stamps for paint
     * mode 33, filled outline pieces for 44, and the single stroked path otherwise; cacheBaseLayer
     * uses it to fold a stroke into the base bitmap.
     */
    private void drawStroke(Stroke stroke, Paint paint) {
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        int strokeMode = stroke.paintMode;
        if (strokeMode != 33) {
            if (strokeMode == 44) {
                if (stroke.paths != null && stroke.paths.size() > 0) {
                    paint.setColor(stroke.color);
                    paint.setAlpha(stroke.alpha);
                    paint.setXfermode(null);
                    paint.setStrokeWidth(stroke.width);
                    paint.setColorFilter(null);
                    paint.setStyle(Paint.Style.FILL);
                    for (int pathIndex = 0; pathIndex < stroke.paths.size(); pathIndex++) {
                        this.baseCanvas.drawPath(stroke.paths.get(pathIndex), paint);
                        invalidate();
                    }
                }
                return;
            }
            applyXfermode(stroke.xferMode, paint);
            paint.setColor(stroke.color);
            paint.setAlpha(stroke.alpha);
            paint.setStrokeWidth(stroke.width);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColorFilter(null);
            this.baseCanvas.drawPath(stroke.path, paint);
            return;
        }
        if (stroke.stamps != null && stroke.stamps.size() > 0) {
            paint.setColor(stroke.color);
            paint.setAlpha(stroke.alpha);
            paint.setXfermode(null);
            paint.setStrokeWidth(stroke.width);
            paint.setColorFilter(stroke.colorFilter);
            paint.setStyle(Paint.Style.FILL);
            // Stamp bitmaps are rebuilt at the stroke's own width so the folded stroke matches its
            // original size, then restored unless no width had been set before.
            int previousWidth = this.pencilWidth;
            setPencilWidth(stroke.width);
            for (int stampIndex = 0; stampIndex < stroke.stamps.size(); stampIndex++) {
                Stamp stamp = stroke.stamps.get(stampIndex);
                this.baseCanvas.drawBitmap((Bitmap) this.pencilBitmaps.get(stamp.bitmapIndex), stamp.posX, stamp.posY, paint);
            }
            if (previousWidth != -1) {
                setPencilWidth(previousWidth);
            }
        }
    }

    private float getDensity() {
        return this.density;
    }

    /**
     * Centres the stamp on the point using the current stampBitmap size, with integer halving, and
     * picks a random variant. The choice is stored in the Stamp so replays reuse the same bitmap,
     * and the stamp is drawn onto drawCanvas at once so it shows while drawing.
     */
    private void addStamp(float x, float y) {
        Stamp stamp = new Stamp();
        stamp.posX = x - (this.stampBitmap.getWidth() / 2);
        stamp.posY = y - (this.stampBitmap.getHeight() / 2);
        stamp.bitmapIndex = new SecureRandom().nextInt(this.pencilBitmaps.size());
        this.currentStamps.add(stamp);
        Canvas canvas = this.drawCanvas;
        if (canvas != null) {
            canvas.drawBitmap((Bitmap) this.pencilBitmaps.get(stamp.bitmapIndex), stamp.posX, stamp.posY, this.paint);
        }
    }

    /**
     * Arguments run end, control, start. The curve parameter runs from 0 up to stepScale in steps
     * of stepScale / (length / minMove), so with usePressure only the first half of the curve is
     * stamped. Example: length 30 and minMove 5 give 6 steps, so roughly six stamps cover the span
     * from t = 0 up to stepScale.
     */
    private void addStampsAlongCurve(float endX, float endY, float controlX, float controlY, float startX, float startY, boolean usePressure, boolean unusedFlag) {
        float baseStep;
        if (usePressure) {
            baseStep = 0.5f;
        } else {
            baseStep = 1.0f;
        }
        stepScale = baseStep;
        double length = 0.0;
        // If the chord is no longer than minMove, length stays 0 and no stamps are placed for this
        // move.
        if (distance(endX, endY, startX, startY) > this.minMove) {
            length = curveLength(endX, endY, controlX, controlY, startX, startY);
        }
        // Dividing by at least 1 keeps a zero minMove from producing an infinite step count.
        float steps = (float) (length / Math.max(1.0f, this.minMove));
        if (steps > 0.0f) {
            float increment = stepScale / steps;
            float currentT = 0.0f;
            // Places pencil stamps along the quadratic curve from the start point to the end point
            while (currentT < stepScale) {
                // Quadratic Bézier weights (1-t)², 2t(1-t) and t², which always sum to 1; at t = 0
                // the point is exactly the start.
                float inverse = 1.0f - currentT;
                float startWeight = inverse * inverse;
                float controlWeight = inverse * 2.0f * currentT;
                float endWeight = currentT * currentT;
                addStamp(startWeight * startX + controlWeight * controlX + endWeight * endX, startWeight * startY + controlWeight * controlY + endWeight * endY);
                currentT += increment;
            }
        }
    }

    /**
     * Builds one closed ribbon piece for travel between 0 and 90 degrees: one edge is the curve
     * shifted by minus the offset and the other by plus the offset, joined by straight lines at
     * the ends. The first piece of a stroke draws its start cap from the raw start point, while
     * later pieces begin at the previous piece's saved edge ends. The four quadrant builders
     * differ only in the offset signs, which keep the offset roughly perpendicular to the travel
     * direction.
     */
    private void addCurveFirstQuadrant(float startX, float startY, float controlX, float controlY, float endX, float endY) {
        float leftX = this.lastLeftX;
        if (leftX == -1.0f) {
            this.currentPath.moveTo(this.offsetX + startX, this.offsetY + startY);
            this.currentPath.lineTo(startX - this.offsetX, startY - this.offsetY);
            this.currentPath.cubicTo(startX - this.offsetX, startY - this.offsetY, controlX - this.offsetX, controlY - this.offsetY, endX - this.offsetX, endY - this.offsetY);
            this.currentPath.lineTo(this.offsetX + endX, this.offsetY + endY);
            this.currentPath.cubicTo(this.offsetX + endX, this.offsetY + endY, this.offsetX + controlX, this.offsetY + controlY, this.offsetX + startX, this.offsetY + startY);
        } else {
            this.currentPath.moveTo(leftX, this.lastLeftY);
            this.currentPath.cubicTo(this.lastLeftX, this.lastLeftY, controlX - this.offsetX, controlY - this.offsetY, endX - this.offsetX, endY - this.offsetY);
            this.currentPath.lineTo(this.offsetX + endX, this.offsetY + endY);
            this.currentPath.cubicTo(this.offsetX + endX, this.offsetY + endY, this.offsetX + controlX, this.offsetY + controlY, this.lastRightX, this.lastRightY);
        }
        // Saves this piece's edge ends so the next piece of the stroke starts where this one
        // stopped.
        this.lastLeftX = endX - this.offsetX;
        this.lastLeftY = endY - this.offsetY;
        this.lastRightX = endX + this.offsetX;
        this.lastRightY = endY + this.offsetY;
    }

    /**
     * Same ribbon as the first quadrant, for travel from 180 to 270 degrees; the offset signs
     * match, but the two edges swap roles because the direction is reversed.
     */
    private void addCurveThirdQuadrant(float startX, float startY, float controlX, float controlY, float endX, float endY) {
        float leftX = this.lastLeftX;
        if (leftX == -1.0f) {
            this.currentPath.moveTo(startX - this.offsetX, startY - this.offsetY);
            this.currentPath.lineTo(this.offsetX + startX, this.offsetY + startY);
            this.currentPath.cubicTo(this.offsetX + startX, this.offsetY + startY, this.offsetX + controlX, this.offsetY + controlY, this.offsetX + endX, this.offsetY + endY);
            this.currentPath.lineTo(endX - this.offsetX, endY - this.offsetY);
            this.currentPath.cubicTo(endX - this.offsetX, endY - this.offsetY, controlX - this.offsetX, controlY - this.offsetY, startX - this.offsetX, startY - this.offsetY);
        } else {
            this.currentPath.moveTo(leftX, this.lastLeftY);
            this.currentPath.cubicTo(this.lastLeftX, this.lastLeftY, controlX + this.offsetX, controlY + this.offsetY, endX + this.offsetX, endY + this.offsetY);
            this.currentPath.lineTo(endX - this.offsetX, endY - this.offsetY);
            this.currentPath.cubicTo(endX - this.offsetX, endY - this.offsetY, controlX - this.offsetX, controlY - this.offsetY, this.lastRightX, this.lastRightY);
        }
        this.lastLeftX = endX + this.offsetX;
        this.lastLeftY = endY + this.offsetY;
        this.lastRightX = endX - this.offsetX;
        this.lastRightY = endY - this.offsetY;
    }

    /**
     * Ribbon for travel between 270 and 360 degrees, which runs right and down on screen; x and y
     * offsets have opposite signs here so the offset stays roughly perpendicular to that
     * direction.
     */
    private void addCurveFourthQuadrant(float startX, float startY, float controlX, float controlY, float endX, float endY) {
        float leftX = this.lastLeftX;
        if (leftX == -1.0f) {
            this.currentPath.moveTo(startX - this.offsetX, this.offsetY + startY);
            this.currentPath.lineTo(this.offsetX + startX, startY - this.offsetY);
            this.currentPath.cubicTo(this.offsetX + startX, startY - this.offsetY, this.offsetX + controlX, controlY - this.offsetY, this.offsetX + endX, endY - this.offsetY);
            this.currentPath.lineTo(endX - this.offsetX, this.offsetY + endY);
            this.currentPath.cubicTo(endX - this.offsetX, this.offsetY + endY, controlX - this.offsetX, this.offsetY + controlY, startX - this.offsetX, startY + this.offsetY);
        } else {
            this.currentPath.moveTo(leftX, this.lastLeftY);
            this.currentPath.cubicTo(this.lastLeftX, this.lastLeftY, controlX + this.offsetX, controlY - this.offsetY, endX + this.offsetX, endY - this.offsetY);
            this.currentPath.lineTo(endX - this.offsetX, this.offsetY + endY);
            this.currentPath.cubicTo(endX - this.offsetX, this.offsetY + endY, controlX - this.offsetX, this.offsetY + controlY, this.lastRightX, this.lastRightY);
        }
        this.lastLeftX = endX + this.offsetX;
        this.lastLeftY = endY - this.offsetY;
        this.lastRightX = endX - this.offsetX;
        this.lastRightY = endY + this.offsetY;
    }

    /**
     * Ribbon for travel between 90 and 180 degrees, which runs left and up on screen; like the
     * fourth quadrant it uses opposite signs for the x and y offsets, with the edges swapped.
     */
    private void addCurveSecondQuadrant(float startX, float startY, float controlX, float controlY, float endX, float endY) {
        float leftX = this.lastLeftX;
        if (leftX == -1.0f) {
            this.currentPath.moveTo(this.offsetX + startX, startY - this.offsetY);
            this.currentPath.lineTo(startX - this.offsetX, this.offsetY + startY);
            this.currentPath.cubicTo(startX - this.offsetX, this.offsetY + startY, controlX - this.offsetX, this.offsetY + controlY, endX - this.offsetX, this.offsetY + endY);
            this.currentPath.lineTo(this.offsetX + endX, endY - this.offsetY);
            this.currentPath.cubicTo(this.offsetX + endX, endY - this.offsetY, this.offsetX + controlX, controlY - this.offsetY, this.offsetX + startX, startY - this.offsetY);
        } else {
            this.currentPath.moveTo(leftX, this.lastLeftY);
            this.currentPath.cubicTo(this.lastLeftX, this.lastLeftY, controlX - this.offsetX, controlY + this.offsetY, endX - this.offsetX, endY + this.offsetY);
            this.currentPath.lineTo(this.offsetX + endX, endY - this.offsetY);
            this.currentPath.cubicTo(this.offsetX + endX, endY - this.offsetY, this.offsetX + controlX, controlY - this.offsetY, this.lastRightX, this.lastRightY);
        }
        this.lastLeftX = endX - this.offsetX;
        this.lastLeftY = endY + this.offsetY;
        this.lastRightX = endX + this.offsetX;
        this.lastRightY = endY - this.offsetY;
    }

    /**
     * Every change decodes all eight resources again and scales them to the new width, so
     * alternating widths during a replay decodes them repeatedly. stampBitmap ends as the last
     * variant, which addStamp uses for centring.
     */
    public void setPencilWidth(int strokeWidth) {
        if (this.pencilWidth != strokeWidth) {
            this.pencilWidth = strokeWidth;
            this.pencilBitmaps = new ArrayList();
            for (int i = 0; i < this.pencilResIds.length; i++) {
                Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), this.pencilResIds[i]);
                this.stampBitmap = scaleBitmap(decodeResource, this.pencilWidth);
                this.pencilBitmaps.add(this.stampBitmap);
            }
        }
    }

    /**
     * Restores the live paint for the current paintMode after a replay: alpha 100 and fill for 44,
     * alpha 255 and stroke style for other modes, and for 33 the given stroke's tint plus stamps
     * rebuilt at strokeSize.
     */
    private void setpaintStyleAndColor(Stroke stroke) {
        int currentMode = this.paintMode;
        if (currentMode != 33) {
            if (currentMode != 44) {
                this.paint.setStyle(Paint.Style.STROKE);
                setStrokeAlpha(255);
                this.paint.setColorFilter(null);
                return;
            }
            this.paint.setStyle(Paint.Style.FILL);
            setStrokeAlpha(100);
            this.paint.setColorFilter(null);
            return;
        }
        this.paint.setColorFilter(stroke.colorFilter);
        this.paint.setStyle(Paint.Style.FILL);
        setStrokeAlpha(255);
        setPencilWidth(this.strokeSize);
    }

    /**
     * Builds the shared Paint from the current colour, alpha and size with round joins and caps;
     * the background colour -1 is opaque white.
     */
    private void initPaint() {
        setBackgroundColor(-1);
        setSaveEnabled(true);
        this.drawMode = 1;
        this.currentPath = new Path();
        Paint newPaint = new Paint();
        this.paint = newPaint;
        newPaint.setColor(this.strokeColor);
        this.paint.setAlpha(this.strokeAlpha);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setStrokeWidth(this.strokeSize);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.dirtyRect = new RectF();
        setSmoothingRatio(0.75f);
        this.density = getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Folds any angle onto 0 to 90 degrees away from horizontal: 135 becomes 45, 200 becomes 20,
     * and 300 becomes 120 and then 60.
     */
    private int normalizeAngle(int angle) {
        int normalized = angle % 180;
        return normalized > 90 ? 180 - normalized : normalized;
    }

    /**
     * Takes three consecutive accepted points and uses the midpoints of the two legs as the curve
     * ends and the middle point as the control, so consecutive pieces meet at shared midpoints and
     * join smoothly.
     */
    private void drawBrushSegment(float touch1x, float touch1y, float touch2x, float touch2y, float touch3x, float touch3y) {
        CurvePoint firstMid = midpoint(touch1x, touch1y, touch2x, touch2y);
        CurvePoint secondMid = midpoint(touch2x, touch2y, touch3x, touch3y);
        if (this.offsetX == -1.0f) {
            // Splits the stroke size into x/y offsets by direction and grows the size until the outline is wide enough
            this.strokeAngle = angleDegrees(firstMid.posX, firstMid.posY, secondMid.posX, secondMid.posY);
            // normalizeAngle folds the direction to its distance from horizontal; with size 9 and
            // angle 30, offsetX = 9 * 30 / 90 = 3 in integer arithmetic and offsetY = 6, and the
            // width check gives 2 * √45 ≈ 13.4, which is at least 9, so the loop ends.
            int normalizedAngle = normalizeAngle((int) this.strokeAngle);
            this.offsetX = getStrokeSize() * normalizedAngle / 90;
            this.offsetY = getStrokeSize() - this.offsetX;
            while (true) {
                float midX = firstMid.posX;
                float midY = firstMid.posY;
                if (distance(midX + this.offsetX, midY + this.offsetY, midX - this.offsetX, midY - this.offsetY) >= getStrokeSize()) {
                    break;
                }
                setStrokeSize(getStrokeSize() + 1);
                this.offsetX = getStrokeSize() * normalizedAngle / 90;
                this.offsetY = getStrokeSize() - this.offsetX;
            }
        }
        // Because strokeAngle is computed only on the first piece, the whole stroke keeps the
        // quadrant chosen at its start.
        double angle = this.strokeAngle;
        if (angle >= 0.0d && angle <= 90.0d) {
            addCurveFirstQuadrant(firstMid.posX, firstMid.posY, touch2x, touch2y, secondMid.posX, secondMid.posY);
        } else if (angle > 90.0d && angle < 180.0d) {
            addCurveSecondQuadrant(firstMid.posX, firstMid.posY, touch2x, touch2y, secondMid.posX, secondMid.posY);
        } else if (angle >= 180.0d && angle <= 270.0d) {
            addCurveThirdQuadrant(firstMid.posX, firstMid.posY, touch2x, touch2y, secondMid.posX, secondMid.posY);
        } else if (angle > 270.0d && angle < 360.0d) {
            addCurveFourthQuadrant(firstMid.posX, firstMid.posY, touch2x, touch2y, secondMid.posX, secondMid.posY);
        }
        // The piece is closed, copied into currentPaths and drawn at once; a copy is needed
        // because currentPath is reset and reused for the next piece.
        this.currentPath.close();
        this.currentPaths.add(new Path(this.currentPath));
        Canvas canvas = this.drawCanvas;
        if (canvas != null) {
            canvas.drawPath(this.currentPath, this.paint);
        }
        this.currentPath.reset();
        invalidate();
    }

    /**
     * Resets every per-stroke field to its unset value so nothing from the previous stroke carries
     * over; the lists are replaced rather than cleared because the finished Stroke still holds the
     * old ones.
     */
    private void startStroke(float touch1x, float touch1y) {
        this.currentStamps = new ArrayList();
        this.currentPaths = new ArrayList();
        this.currentPath.reset();
        this.currentPath.moveTo(touch1x, touch1y);
        this.curX = touch1x;
        this.curY = touch1y;
        this.prevX = -1.0f;
        this.prevY = -1.0f;
        this.lastLeftX = -1.0f;
        this.lastLeftY = -1.0f;
        this.lastRightX = -1.0f;
        this.lastRightY = -1.0f;
        this.offsetX = -1.0f;
        this.offsetY = -1.0f;
        this.moved = false;
    }

    /**
     * Ignores points closer than minMove on both axes: with minMove 5, a move from (100,100) to
     * (103,104) is dropped but one to (106,101) is accepted. The timestamp is not read.
     */
    private void continueStroke(float touch1x, float touch1y, long timestamp) {
        if (!(Math.abs(touch1x - this.curX) >= this.minMove) && !(Math.abs(touch1y - this.curY) >= this.minMove)) {
            return;
        }
        int currentMode = this.paintMode;
        // For modes other than 33 and 44, each move adds a quadratic whose control is the last
        // point and whose end is the midpoint to the new point, which rounds the corners between
        // touch samples.
        if (currentMode != 33) {
            if (currentMode != 44) {
                this.moved = true;
                Path path = this.currentPath;
                float lastX = this.curX;
                float lastY = this.curY;
                path.quadTo(lastX, lastY, (touch1x + lastX) / 2.0f, (touch1y + lastY) / 2.0f);
            } else if (this.prevY != -1.0f) {
                this.moved = true;
                drawBrushSegment(this.prevX, this.prevY, this.curX, this.curY, touch1x, touch1y);
            }
        } else {
            // On the first move there is no earlier point, so a straight span is stamped with the
            // midpoint as control and only its first half covered; later moves stamp from midpoint
            // to midpoint, using the current point as control.
            if (this.prevY == -1.0f || this.prevX == -1.0f) {
                float lastX = this.curX;
                float lastY = this.curY;
                addStampsAlongCurve(touch1x, touch1y, (touch1x + lastX) / 2.0f, (touch1y + lastY) / 2.0f, lastX, lastY, true, false);
            } else {
                CurvePoint midpoint = midpoint(this.prevX, this.prevY, this.curX, this.curY);
                CurvePoint nextMidpoint = midpoint(this.curX, this.curY, touch1x, touch1y);
                addStampsAlongCurve(nextMidpoint.posX, nextMidpoint.posY, this.curX, this.curY, midpoint.posX, midpoint.posY, false, false);
            }
            this.moved = true;
        }
        // The points shift only after a move is accepted, so ignored small moves never become
        // curve controls.
        this.prevX = this.curX;
        this.prevY = this.curY;
        this.curX = touch1x;
        this.curY = touch1y;
    }

    /**
     * Chooses the stroke type first: 77, which adds a HistoryEntry at the position the new stroke
     * will take, when strokes is non-empty, strokeCount is a multiple of ten and the stroke is not
     * an unmoved brush tap. The last test matters because an unmoved brush stroke is never stored,
     * so the entry would name no stroke.
     */
    private void endStroke(float touch1x, float touch1y) {
        Stroke stroke = null;
        ArrayList<Stroke> strokeList = this.strokes;
        if (strokeList != null) {
            int type;
            // Every tenth stroke keeps a copy of the canvas so undo and redo can restart from it
            if (strokeList.size() <= 0 || this.strokeCount % 10 != 0 || (this.paintMode == 44 && !this.moved)) {
                type = 66;
            } else {
                HistoryEntry historyEntry = new HistoryEntry();
                historyEntry.index = this.strokes.size();
                historyEntry.type = 77;
                this.historyEntries.add(historyEntry);
                type = 77;
            }
            int currentMode = this.paintMode;
            if (currentMode != 33) {
                if (currentMode != 44) {
                    // A tap without movement gets a one-pixel line so it still leaves a visible
                    // dot.
                    if (this.moved) {
                        this.currentPath.lineTo(this.curX, this.curY);
                    } else {
                        this.currentPath.lineTo(this.curX + 1.0f, this.curY);
                    }
                    Stroke lineStroke = new Stroke(this.strokeColor, this.strokeAlpha, this.strokeSize, this.drawMode, this.paintMode, new Path(this.currentPath), null, null, null, type);
                    stroke = lineStroke;
                    this.strokes.add(lineStroke);
                    this.strokeCount++;
                } else if (this.moved) {
                    Stroke brushStroke = new Stroke(this.strokeColor, this.strokeAlpha, this.strokeSize, this.drawMode, this.paintMode, new Path(this.currentPath), null, null, this.currentPaths, type);
                    stroke = brushStroke;
                    this.strokes.add(brushStroke);
                    this.strokeCount++;
                }
            } else {
                // A pencil tap with no movement places a single stamp at the release point.
                if (!this.moved) {
                    addStamp(touch1x, touch1y);
                }
                this.paint.setAlpha(255);
                Stroke pencilStroke = new Stroke(this.strokeColor, this.strokeAlpha, this.strokeSize, this.drawMode, this.paintMode, new Path(this.currentPath), this.colorFilter, this.currentStamps, null, type);
                stroke = pencilStroke;
                this.strokes.add(pencilStroke);
                this.strokeCount++;
            }
            // Commits the path onto the bitmap; in erase mode the paint is opaque black so the
            // CLEAR mode removes pixels fully.
            this.paint.setColor(this.drawMode == 1 ? this.strokeColor : -16777216);
            this.paint.setAlpha(this.drawMode == 1 ? this.strokeAlpha : 255);
            Canvas canvas = this.drawCanvas;
            if (canvas != null) {
                canvas.drawPath(this.currentPath, this.paint);
            }
            // The snapshot is taken after drawing, so a checkpoint's bitmap already contains its
            // own stroke; undo and redo rely on this when they replay from the stroke after the
            // checkpoint.
            if (stroke != null && stroke.type == 77 && this.canvasBitmap != null) {
                stroke.bitmap = Bitmap.createBitmap(this.canvasBitmap);
            }
            this.currentPath.reset();
            this.curX = -1.0f;
            this.curY = -1.0f;
            // Runs after the stroke is appended, so folding can only happen once the list has
            // reached its limit.
            cacheBaseLayer();
            invalidate();
        }
    }

    /**
     * Sums the chords from the start through the points at t = 0.1, 0.2 and so on up to 1.0; t is
     * clamped because repeated float additions of 0.1 can slightly overshoot 1. A straight curve
     * (0,0), (5,0), (10,0) gives ten chords of 1, so the length is 10.
     */
    public double curveLength(float startX, float startY, float controlX, float controlY, float endX, float endY) {
        float t = 0.1f;
        double length = 0.0;
        float lastX = startX;
        float lastY = startY;
        // Approximates the quadratic curve by ten straight segments
        for (int i = 0; i < 10; i++) {
            if (t > 1.0f) {
                t = 1.0f;
            }
            float inverse = 1.0f - t;
            float startWeight = inverse * inverse;
            float controlWeight = inverse * 2.0f * t;
            float endWeight = t * t;
            float x = startWeight * startX + controlWeight * controlX + endWeight * endX;
            float y = startWeight * startY + controlWeight * controlY + endWeight * endY;
            length += distance(lastX, lastY, x, y);
            t = (float) (t + 0.1);
            lastY = y;
            lastX = x;
        }
        return length;
    }

    /**
     * Plain Euclidean distance between the two points.
     */
    public double distance(float touch1x, float touch1y, float touch2x, float touch2y) {
        return Math.sqrt(Math.pow((double) (touch2x - touch1x), 2.0d) + Math.pow((double) (touch2y - touch1y), 2.0d));
    }

    /**
     * Keeps the source aspect ratio with the width fixed to the target: a 40 by 20 source at
     * target 10 has ratio 2 and becomes 10 by 5.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int targetSize) {
        int width;
        float aspectRatio = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());
        int height;
        if (aspectRatio > 0.0f) {
            width = targetSize;
            height = (int) (((float) targetSize) / aspectRatio);
        } else {
            width = (int) (((float) targetSize) * aspectRatio);
            height = targetSize;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Shows the committed bitmap, then the stroke in progress. In erase mode the live path is
     * cleared straight into the off-screen bitmap, so erased pixels appear on the next frame;
     * otherwise it is only drawn over the screen canvas until endStroke commits it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.canvasBitmap == null) {
            return;
        }
        canvas.drawBitmap(this.canvasBitmap, 0.0f, 0.0f, null);
        if (this.drawMode == 2) {
            setXfermode(2);
            this.paint.setColor(-16777216);
            this.paint.setAlpha(255);
            this.paint.setStrokeWidth(this.strokeSize);
            this.drawCanvas.drawPath(this.currentPath, this.paint);
            return;
        }
        setXfermode(1);
        this.paint.setColor(this.strokeColor);
        this.paint.setAlpha(this.strokeAlpha);
        this.paint.setStrokeWidth(this.strokeSize);
        // The tint applies only to pencil strokes.
        if (this.paintMode == 33) {
            this.paint.setColorFilter(this.colorFilter);
        } else {
            this.paint.setColorFilter(null);
        }
        canvas.drawPath(this.currentPath, this.paint);
    }

    /**
     * The off-screen bitmap is created once, at the first positive size, and only when the screen
     * is large or not in landscape; later size changes keep the existing bitmap and its content.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (getWidth() > 0 && getHeight() > 0) {
            if (ViewUtils.isLargeScreen(getContext()) || !ViewUtils.isLandscape(getContext())) {
                if (this.canvasBitmap == null) {
                    this.canvasBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                    this.drawCanvas = new Canvas(this.canvasBitmap);
                    this.drawCanvas.setMatrix(this.matrix);
                    setBackgroundBitmap(this.drawCanvas);
                }
            }
        }
    }

    /**
     * Returns false only when drawing is paused; every other path reports the event as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = true;
        // The gesture detector is consulted only in mode 1, and an event it consumes is neither
        // drawn nor reported.
        boolean isGesture = this.mode == 1 && this.gestureDetector.onTouchEvent(event);
        if ((this.mode != 65536) && !isGesture) {
            if (this.paused) {
                return false;
            }
            float[] reverse = new float[9];
            this.matrix.getValues(reverse);
            float matTx = reverse[Matrix.MTRANS_X] * -1.0f;
            float matTy = reverse[Matrix.MTRANS_Y] * -1.0f;
            float matScaleX = reverse[Matrix.MSCALE_X];
            float matScaleY = reverse[Matrix.MSCALE_Y];
            float canvasW = ViewUtils.getWidthForLayout(getContext(), ViewUtils.isEditorLocked(getContext()));
            float canvasH = ViewUtils.getScreenHeight(getContext());
            // A view rotated by 180 degrees flips the sign of the zoom correction.
            int rotSign = getRotation() == 180.0f ? -1 : 1;
            float eventX = event.getX();
            float eventY = event.getY();
            boolean canDraw = true;
            // Maps the touch point from view coordinates into the zoomed canvas
            float effectiveX = (float) ((int) (eventX + (((matTx - (((canvasW * matScaleX) - canvasW) / 2.0f)) / matScaleX) * ((float) rotSign))));
            float effectiveY = (float) ((int) (eventY + (((matTy - (((canvasH * matScaleY) - canvasH) / 2.0f)) / matScaleY) * ((float) rotSign))));
            if (this.mode != 1) {
                // A blank canvas with no strokes and no background ignores drawing while paintMode
                // is 55, but still consumes the touch.
                if (this.backgroundBitmap != null || !this.strokes.isEmpty() || this.paintMode != 55) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        ViewModeListener viewModeListener = this.viewModeListener;
                        if (viewModeListener != null) {
                            viewModeListener.onTouchDown();
                        }
                        startStroke(effectiveX, effectiveY);
                    } else if (action != MotionEvent.ACTION_UP) {
                        if (action != MotionEvent.ACTION_MOVE) {
                            // A cancelled gesture is finished like a release only if it moved; an
                            // unmoved cancel leaves the stroke unrecorded.
                            if (action == MotionEvent.ACTION_CANCEL && this.moved) {
                                endStroke(effectiveX, effectiveY);
                                this.redoStrokes.clear();
                                if (this.paintMode != 44 || this.moved) {
                                    // undoRedoListener must be set before any stroke ends. redo()
                                    // is the method that removes the newest stroke, so it is
                                    // enabled here, while undo(), which restores from redoStrokes,
                                    // is disabled because that list was just cleared.
                                    this.moved = false;
                                    this.undoRedoListener.setRedoEnabled(true);
                                    this.undoRedoListener.setUndoEnabled(false);
                                } else {
                                    canDraw = false;
                                }
                                consumed = canDraw;
                            }
                        } else {
                            continueStroke(effectiveX, effectiveY, event.getEventTime());
                        }
                    } else {
                        endStroke(effectiveX, effectiveY);
                        // Any new stroke discards the strokes waiting in redoStrokes.
                        this.redoStrokes.clear();
                        if (this.paintMode != 44 || this.moved) {
                            this.moved = false;
                            this.undoRedoListener.setRedoEnabled(true);
                            this.undoRedoListener.setUndoEnabled(false);
                        } else {
                            // An unmoved brush tap stores no stroke, so the listener is left alone
                            // and no redraw is requested.
                            canDraw = false;
                        }
                        consumed = canDraw;
                    }
                    if (!consumed) {
                        return true;
                    }
                    // Only the in-progress path's bounds, padded by the stroke width plus 1, are
                    // redrawn; a width of 8 pads each side by 9 pixels.
                    this.currentPath.computeBounds(this.dirtyRect, false);
                    int padding = ((int) this.paint.getStrokeWidth()) + 1;
                    invalidate((int) (this.dirtyRect.left - padding), (int) (this.dirtyRect.top - padding), (int) (this.dirtyRect.right + padding), (int) (this.dirtyRect.bottom + padding));
                    return true;
                }
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                ViewModeListener listener = this.viewModeListener;
                if (listener != null) {
                    if (this.longPressed) {
                        this.longPressed = false;
                    } else {
                        listener.onTouchUp();
                    }
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Moves the newest entry of redoStrokes back onto strokes, and re-adds a history entry unless
     * its type is 66. The bitmap is then rebuilt, starting from the newest checkpoint's snapshot
     * (replaying after it), from a copy of baseBitmap when no checkpoint is left, or from a blank
     * bitmap with the background otherwise. All strokes after the chosen start are then replayed.
     */
    public void undo() {
        if (!this.redoStrokes.isEmpty()) {
            int strokeIndex = 0;
            // Restoring the last waiting stroke leaves nothing more to restore, so this action is
            // disabled.
            if (this.redoStrokes.size() == 1) {
                this.undoRedoListener.setUndoEnabled(false);
            }
            this.undoRedoListener.setRedoEnabled(true);
            Stroke redoStroke = this.redoStrokes.remove(this.redoStrokes.size() - 1);
            this.strokes.add(redoStroke);
            this.strokeCount++;
            if (redoStroke.type != 66 && this.strokes.size() > 0) {
                HistoryEntry restoredEntry = new HistoryEntry();
                restoredEntry.index = this.strokes.size() - 1;
                restoredEntry.type = redoStroke.type;
                this.historyEntries.add(restoredEntry);
            }
            int savedDraw = this.drawMode;
            int savedSize = this.strokeSize;
            if (this.historyEntries.size() > 0) {
                HistoryEntry lastHistory = this.historyEntries.get(this.historyEntries.size() - 1);
                strokeIndex = lastHistory.index;
                // A snapshot already contains its own stroke, so replay starts after it; any other
                // checkpoint replays from its own index onto a blank bitmap.
                if (lastHistory.type == 77 && strokeIndex < this.strokes.size()) {
                    strokeIndex = lastHistory.index + 1;
                    this.canvasBitmap = Bitmap.createBitmap(this.strokes.get(lastHistory.index).bitmap);
                    this.drawCanvas.setBitmap(this.canvasBitmap);
                } else {
                    this.canvasBitmap.recycle();
                    this.canvasBitmap = Bitmap.createBitmap(this.canvasBitmap.getWidth(), this.canvasBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    this.drawCanvas.setBitmap(this.canvasBitmap);
                }
            } else if (this.baseBitmap != null) {
                Bitmap background = this.baseBitmap;
                this.canvasBitmap = Bitmap.createBitmap(background);
                this.drawCanvas.setBitmap(this.canvasBitmap);
            } else {
                this.canvasBitmap.recycle();
                this.canvasBitmap = Bitmap.createBitmap(this.canvasBitmap.getWidth(), this.canvasBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                this.drawCanvas.setBitmap(this.canvasBitmap);
                setBackgroundBitmap(this.drawCanvas);
            }
            for (int idx = strokeIndex; idx < this.strokes.size(); idx++) {
                Stroke step = this.strokes.get(idx);
                // setXfermode also sets drawMode to the stroke's stored mode, so an erase stroke
                // replays as opaque black with CLEAR and a normal one with its own colour and
                // alpha.
                setXfermode(step.xferMode);
                this.paint.setColor(this.drawMode == 1 ? step.color : -16777216);
                this.paint.setAlpha(this.drawMode == 1 ? step.alpha : 255);
                this.paint.setStrokeWidth(step.width);
                int mode = step.paintMode;
                if (mode != 33) {
                    if (mode == 44) {
                        if (step.paths != null && step.paths.size() > 0) {
                            for (int segIndex = 0; segIndex < step.paths.size(); segIndex++) {
                                this.paint.setColor(this.drawMode == 1 ? step.color : -16777216);
                                this.paint.setAlpha(this.drawMode == 1 ? step.alpha : 255);
                                this.paint.setStrokeWidth(step.width);
                                this.paint.setColorFilter(null);
                                this.paint.setStyle(Paint.Style.FILL);
                                this.drawCanvas.drawPath(step.paths.get(segIndex), this.paint);
                            }
                        }
                    } else {
                        this.paint.setColorFilter(null);
                        this.paint.setStyle(Paint.Style.STROKE);
                        this.drawCanvas.drawPath(step.path, this.paint);
                    }
                } else if (step.stamps != null && step.stamps.size() > 0) {
                    setPencilWidth(step.width);
                    for (int stampIndex = 0; stampIndex < step.stamps.size(); stampIndex++) {
                        Stamp stamp = step.stamps.get(stampIndex);
                        this.paint.setColorFilter(step.colorFilter);
                        this.paint.setStyle(Paint.Style.FILL);
                        this.drawCanvas.drawBitmap((Bitmap) this.pencilBitmaps.get(stamp.bitmapIndex), stamp.posX, stamp.posY, this.paint);
                    }
                }
            }
            // Replay changed drawMode and the paint, so the values saved before the loop are put
            // back, and the paint style and tint follow the current paintMode.
            this.strokeSize = savedSize;
            setXfermode(savedDraw);
            setpaintStyleAndColor(redoStroke);
        }
        invalidate();
    }

    /**
     * Each call turns the view 90 degrees counterclockwise, wrapping into 0 to 360: 0 becomes 270,
     * and 270 becomes 180. The scale is then refitted for the new orientation.
     */
    public void rotateView() {
        this.viewRotation = getRotation() - 90.0f;
        if (this.viewRotation < 0.0f) {
            this.viewRotation += 360.0f;
        }
        setRotation(this.viewRotation);
        applyScale(this.viewRotation);
    }

    /**
     * ArrayList.clone copies only the list, so savedStrokes shares the same Stroke objects; an
     * empty stroke list leaves the previous copy in place.
     */
    public void snapshotStrokes() {
        if (this.strokes != null && this.strokes.size() > 0) {
            this.savedStrokes = new ArrayList();
            this.savedStrokes = (ArrayList) this.strokes.clone();
        }
    }

    /**
     * The matrix is kept by reference, so later changes the caller makes to it also change how
     * onTouchEvent maps touches.
     */
    public void setZoomMatrix(float zoom, float pivotX, float pivotY, Matrix matrix) {
        this.zoom = zoom;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.matrix = matrix;
    }

    /**
     * Takes the newest stroke off strokes into redoStrokes and drops the last history entry when
     * the stroke's type is not 66. The bitmap is then rebuilt, from the newest remaining
     * checkpoint's snapshot, from baseBitmap, or blank with the background, and the strokes after
     * that point are replayed.
     */
    public void redo() {
        if (!this.strokes.isEmpty()) {
            int strokeIndex = 0;
            // Removing the only stroke leaves nothing more to remove, so this action is disabled.
            if (this.strokes.size() == 1) {
                this.undoRedoListener.setRedoEnabled(false);
            }
            this.undoRedoListener.setUndoEnabled(true);
            Stroke redoStroke = this.strokes.remove(this.strokes.size() - 1);
            this.strokeCount--;
            if (redoStroke.type != 66 && this.historyEntries.size() > 0) {
                this.historyEntries.remove(this.historyEntries.size() - 1);
            }
            this.redoStrokes.add(redoStroke);
            int savedDraw = this.drawMode;
            int savedSize = this.strokeSize;
            if (this.historyEntries.size() > 0) {
                HistoryEntry lastHistory = this.historyEntries.get(this.historyEntries.size() - 1);
                // Replay always starts after the checkpoint here; the bound check keeps a stale
                // index from reading past the list.
                strokeIndex = lastHistory.index + 1;
                if (lastHistory.type == 77 && lastHistory.index < this.strokes.size()) {
                    this.canvasBitmap = Bitmap.createBitmap(this.strokes.get(lastHistory.index).bitmap);
                    this.drawCanvas.setBitmap(this.canvasBitmap);
                } else {
                    this.canvasBitmap.recycle();
                    this.canvasBitmap = Bitmap.createBitmap(this.canvasBitmap.getWidth(), this.canvasBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    this.drawCanvas.setBitmap(this.canvasBitmap);
                }
            } else if (this.baseBitmap != null) {
                Bitmap background = this.baseBitmap;
                this.canvasBitmap = Bitmap.createBitmap(background);
                this.drawCanvas.setBitmap(this.canvasBitmap);
            } else {
                this.canvasBitmap.recycle();
                this.canvasBitmap = Bitmap.createBitmap(this.canvasBitmap.getWidth(), this.canvasBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                this.drawCanvas.setBitmap(this.canvasBitmap);
                setBackgroundBitmap(this.drawCanvas);
            }
            // The paint is restored from the last replayed stroke, or from the removed stroke when
            // nothing is replayed.
            Stroke lastStroke = redoStroke;
            for (int idx = strokeIndex; idx < this.strokes.size(); idx++) {
                Stroke step = this.strokes.get(idx);
                lastStroke = step;
                int mode = step.paintMode;
                if (mode != 33) {
                    if (mode == 44) {
                        if (step.paths != null && step.paths.size() > 0) {
                            setXfermode(step.xferMode);
                            this.paint.setColor(this.drawMode == 1 ? step.color : -16777216);
                            this.paint.setAlpha(this.drawMode == 1 ? step.alpha : 255);
                            this.paint.setStrokeWidth(step.width);
                            this.paint.setColorFilter(null);
                            this.paint.setStyle(Paint.Style.FILL);
                            for (int pathIdx = 0; pathIdx < step.paths.size(); pathIdx++) {
                                this.drawCanvas.drawPath(step.paths.get(pathIdx), this.paint);
                                invalidate();
                            }
                        }
                    } else {
                        setXfermode(step.xferMode);
                        this.paint.setColor(this.drawMode == 1 ? step.color : -16777216);
                        this.paint.setAlpha(this.drawMode == 1 ? step.alpha : 255);
                        this.paint.setStrokeWidth(step.width);
                        this.paint.setStyle(Paint.Style.STROKE);
                        this.paint.setColorFilter(null);
                        this.drawCanvas.drawPath(step.path, this.paint);
                    }
                } else if (step.stamps != null && step.stamps.size() > 0) {
                    setXfermode(step.xferMode);
                    this.paint.setColor(this.drawMode == 1 ? step.color : -16777216);
                    this.paint.setAlpha(this.drawMode == 1 ? step.alpha : 255);
                    this.paint.setStrokeWidth(step.width);
                    this.paint.setColorFilter(step.colorFilter);
                    this.paint.setStyle(Paint.Style.FILL);
                    setPencilWidth(step.width);
                    for (int stampIndex = 0; stampIndex < step.stamps.size(); stampIndex++) {
                        Stamp stamp = step.stamps.get(stampIndex);
                        this.drawCanvas.drawBitmap((Bitmap) this.pencilBitmaps.get(stamp.bitmapIndex), stamp.posX, stamp.posY, this.paint);
                    }
                }
            }
            this.strokeSize = savedSize;
            setXfermode(savedDraw);
            setpaintStyleAndColor(lastStroke);
        }
        invalidate();
    }

    /**
     * Empties both stroke lists, the history and the base bitmap, resets rotation and scale, and
     * replaces canvasBitmap with a blank bitmap of the same size without drawing the background.
     * canvasBitmap and undoRedoListener must already exist; strokeCounter is not reset.
     */
    public void clearCanvas() {
        this.strokes.clear();
        this.historyEntries.clear();
        this.strokeCount = 0;
        this.redoStrokes.clear();
        this.baseBitmap = null;
        this.undoRedoListener.setUndoEnabled(false);
        this.undoRedoListener.setRedoEnabled(false);
        this.viewRotation = 0.0f;
        setRotation(0.0f);
        applyScale(this.viewRotation);
        this.currentPath.reset();
        this.paused = false;
        this.canvasBitmap = Bitmap.createBitmap(this.canvasBitmap.getWidth(), this.canvasBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.drawCanvas.setBitmap(this.canvasBitmap);
        invalidate();
    }

    /**
     * The fold happens when strokes holds 52 or more entries: the 52nd finished stroke makes size
     * - 1 = 51 exceed 50, so the oldest is drawn into baseBitmap and removed, leaving 51. The
     * first fold creates baseBitmap with the background under it. An oldest stroke of type 88
     * instead replaces baseBitmap with an empty bitmap and is not drawn.
     */
    public void cacheBaseLayer() {
        if (this.strokes != null) {
            ArrayList<Stroke> strokeList = this.strokes;
            // Folds the oldest stroke into the base bitmap once the stroke list grows past the limit
            if (strokeList.size() - 1 > 50) {
                if (this.baseBitmap == null) {
                    this.baseCanvas = new Canvas();
                    this.baseBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                    this.baseCanvas = new Canvas(this.baseBitmap);
                    setBackgroundBitmap(this.baseCanvas);
                    drawStroke(this.strokes.get(0), new Paint());
                } else if (this.strokes.get(0).type == 88) {
                    this.baseBitmap.recycle();
                    this.baseBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                    this.baseCanvas.setBitmap(this.baseBitmap);
                } else {
                    drawStroke(this.strokes.get(0), new Paint());
                }
                // Also shifts the history indices so checkpoints still name the right strokes.
                dropOldestEntry();
            }
        }
    }

    public ColorFilter getColorFilter() {
        return this.colorFilter;
    }

    public int getPaintMode() {
        return this.paintMode;
    }

    public float getSmoothingRatio() {
        return this.smoothingRatio;
    }

    public int getStrokeAlpha() {
        return this.strokeAlpha;
    }

    /**
     * Reads the paint rather than strokeColor, so after an erase stroke or a replay this can
     * report opaque black or a replayed stroke's colour.
     */
    public int getStrokeColor() {
        return this.paint.getColor();
    }

    public int getStrokeSize() {
        return this.strokeSize;
    }

    /**
     * Reports onTouchUp to the listener, if one is set, outside any touch event.
     */
    public void notifyModeChanged() {
        ViewModeListener viewModeListener = this.viewModeListener;
        if (viewModeListener != null) {
            viewModeListener.onTouchUp();
        }
    }

    /**
     * A null bitmap is ignored; otherwise the image is drawn at once on top of what drawCanvas
     * already holds, so drawCanvas must exist.
     */
    public void setBgBitmap(Bitmap bmp) {
        if (bmp != null) {
            this.backgroundBitmap = bmp;
            setBackgroundBitmap(this.drawCanvas);
        }
    }

    /**
     * Centres with integer division: a 1000 by 1000 image in a 1080 by 1920 view is drawn at (40,
     * 460).
     */
    private void setBackgroundBitmap(Canvas canvas) {
        Bitmap bitmap = this.backgroundBitmap;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, (float) ((getWidth() - this.backgroundBitmap.getWidth()) / 2), (float) ((getHeight() - this.backgroundBitmap.getHeight()) / 2), (Paint) null);
        }
    }

    /**
     * Makes the given bitmap the one onDraw shows and gives drawCanvas a fresh Canvas object.
     */
    public void setBitmap(Bitmap mBitmap) {
        this.canvasBitmap = mBitmap;
        this.drawCanvas = new Canvas();
        this.drawCanvas.drawBitmap(mBitmap, this.matrix, this.paint);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Applies the style, alpha and tint for the mode: 100 alpha and fill for 44, opaque stroke
     * style for other modes, and for 33 a LightingColorFilter whose multiply and add colours are
     * both strokeColor. Call setStrokeColor first, or the pencil tint keeps the old colour.
     */
    public void setPaintMode(int paintMode) {
        this.paintMode = paintMode;
        if (paintMode != 33) {
            if (paintMode != 44) {
                setStrokeAlpha(255);
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setColorFilter(null);
                setColorFilter(null);
                return;
            }
            this.paint.setStyle(Paint.Style.FILL);
            setStrokeAlpha(100);
            this.paint.setColorFilter(null);
            setColorFilter(null);
            return;
        }
        setStrokeAlpha(255);
        LightingColorFilter lightingColorFilter = new LightingColorFilter(this.strokeColor, this.strokeColor);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColorFilter(lightingColorFilter);
        setColorFilter(lightingColorFilter);
    }

    public void setPausePaint(boolean pausePaint) {
        this.paused = pausePaint;
    }

    /**
     * Resets the shared matrix to a rotation about the canvas centre, with integer halving, and
     * draws the bitmap rotated onto its own canvas; the same matrix also feeds touch mapping in
     * onTouchEvent.
     */
    public void setRotateCanvas(int angle) {
        this.matrix.setRotate(angle, this.drawCanvas.getWidth() / 2, this.drawCanvas.getHeight() / 2);
        this.drawCanvas.drawBitmap(this.canvasBitmap, this.matrix, null);
    }

    /**
     * Clamps to 0 to 1: 1.5 becomes 1 and -0.2 becomes 0.
     */
    public void setSmoothingRatio(float ratio) {
        this.smoothingRatio = Math.max(Math.min(ratio, 1.0f), 0.0f);
    }

    public void setStrokeAlpha(int alpha) {
        this.strokeAlpha = alpha;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    /**
     * The size is divided by the screen aspect ratio and truncated, and minMove is a third of the
     * result in integer division: size 12 at ratio 1.5 gives 8, and minMove 2.
     */
    public void setStrokeSize(int size) {
        this.strokeSize = (int) (((float) size) / ViewUtils.getAspectRatio(getContext()));
        this.minMove = this.strokeSize / 3;
    }

    public void setUndoRedoListener(UndoRedoListener undoRedoListener) {
        this.undoRedoListener = undoRedoListener;
    }

    public void setViewModeListener(ViewModeListener viewModeListener) {
        this.viewModeListener = viewModeListener;
    }

    public void setViewRotation(boolean rotated) {
        this.viewRotated = rotated;
    }

    /**
     * Records the mode and installs CLEAR only for 2, so any other value behaves as normal
     * drawing.
     */
    public void setXfermode(int xfermode) {
        this.drawMode = xfermode;
        if (xfermode == 2) {
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            this.paint.setXfermode(null);
        }
    }

    /**
     * Fits width by height inside the max box while keeping its shape: left and top get the fitted
     * size, right and bottom the scale factors. A 1000 by 2000 view in an 800 by 1200 box gives
     * ratios 0.8 and 0.6, so the fitted size is 600 by 1200 and both scales are 0.6.
     */
    public FloatBounds computeFitScale(float width, float height, float maxWidth, float maxHeight) {
        FloatBounds floatBounds = new FloatBounds();
        floatBounds.left = maxWidth;
        floatBounds.top = maxHeight;
        float widthRatio = maxWidth / width;
        float heightRatio = maxHeight / height;
        if (heightRatio < widthRatio) {
            floatBounds.left = heightRatio * width;
        } else if (widthRatio < heightRatio) {
            floatBounds.top = widthRatio * height;
        }
        floatBounds.right = floatBounds.left / width;
        floatBounds.bottom = floatBounds.top / height;
        return floatBounds;
    }

    public boolean hasCachedBitmap() {
        return this.baseBitmap != null;
    }

    /**
     * Counts folded strokes too, so a canvas whose strokes were all folded into baseBitmap still
     * has content.
     */
    public boolean hasContent() {
        return (this.strokes != null && this.strokes.size() > 0) || this.baseBitmap != null;
    }

    /**
     * True when the newest stroke has type 88, the type cacheBaseLayer answers by resetting the
     * base bitmap.
     */
    public boolean isLastStrokeLocked() {
        return !this.strokes.isEmpty() && this.strokes.get(this.strokes.size() - 1).type == 88;
    }

    public boolean isStrokeListEmpty() {
        return this.strokes.isEmpty();
    }

    /**
     * Returns a new point halfway between the two; brush pieces and pencil stamping use it to
     * place curve ends between touch samples.
     */
    private CurvePoint midpoint(float x1, float y1, float x2, float y2) {
        CurvePoint curvePoint = new CurvePoint();
        curvePoint.posX = (x1 + x2) / 2.0f;
        curvePoint.posY = (y1 + y2) / 2.0f;
        return curvePoint;
    }

    /**
     * index names a position in strokes and must move with it; type copies the stroke type, where
     * 77 means that stroke carries a snapshot bitmap.
     */
    public class HistoryEntry {
        public int index;
        public int type;

        public HistoryEntry() {
        }
    }

    /**
     * Everything needed to replay one finished stroke: pencil strokes use stamps and colorFilter,
     * brush strokes use paths, and other modes use the single path.
     */
    private class Stroke {
        /**
         * Set only for type 77 strokes, right after the stroke is drawn, so it includes that
         * stroke.
         */
        public Bitmap bitmap;
        /**
         * Taken from the view-wide counter, so each Stroke gets a distinct, increasing number.
         */
        public int index;
        public int color;
        public int alpha;
        public int width;
        public int xferMode;
        public int paintMode;
        public int type;
        public Path path;
        public ColorFilter colorFilter;
        public ArrayList<Stamp> stamps;
        public ArrayList<Path> paths;

        public Stroke(int color, int alpha, int width, int xferMode, int paintMode, Path path, ColorFilter colorFilter, ArrayList<Stamp> stamps, ArrayList<Path> paths, int type) {
            // Post-increments the outer counter, so the first Stroke gets 0.
            int strokeCounter = PaintView.this.strokeCounter;
            PaintView.this.strokeCounter = strokeCounter + 1;
            this.index = strokeCounter;
            this.color = color;
            this.alpha = alpha;
            this.width = width;
            this.xferMode = xferMode;
            this.paintMode = paintMode;
            this.path = path;
            this.type = type;
            this.colorFilter = colorFilter;
            this.stamps = stamps;
            this.paths = paths;
        }
    }

    /**
     * Top-left draw position of one stamp and which pencilBitmaps variant it uses; the position is
     * already centred by addStamp.
     */
    public class Stamp {
        int bitmapIndex;
        float posX;
        float posY;

        public Stamp() {
        }
    }

    /**
     * A bare point used for curve midpoints.
     */
    public class CurvePoint {
        float posX;
        float posY;

        public CurvePoint() {
        }
    }

    /**
     * Told when the undo and redo actions should be on or off; onTouchEvent, undo, redo and
     * clearCanvas call it without a null check.
     */
    public interface UndoRedoListener {
        void setRedoEnabled(boolean enabled);
        void setUndoEnabled(boolean enabled);
    }

    /**
     * onLongPress comes from the gesture detector, onTouchDown from the start of a drawing touch,
     * and onTouchUp from a mode 1 release or notifyModeChanged.
     */
    public interface ViewModeListener {
        void onLongPress();
        void onTouchDown();
        void onTouchUp();
    }

}
