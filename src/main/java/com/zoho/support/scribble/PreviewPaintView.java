/*
 * Paints finger strokes into an off-screen ARGB bitmap and shows that bitmap in onDraw. Touch
 * down, move and up go through startStroke, continueStroke and endStroke, which share the current
 * point, previous point and ribbon edge fields. paintMode picks one of three styles: stamping
 * random pencil bitmaps along midpoint-smoothed quadratic curves (33), filling a ribbon polygon
 * per segment (44), or extending one quadratic Path (any other value). Once the view has a size it
 * allocates the bitmap and draws a guide stroke in the current mode; the first later touch clears
 * it and notifies the AnimDismissListener.
 */
package com.zoho.support.scribble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zoho.support.R;

import java.security.SecureRandom;
import java.util.ArrayList;

public class PreviewPaintView extends View {

  /**
   * Static, so every instance shares it; drawCurveSegment sets it to 1.0 or 0.5 as the share of
   * each curve that gets stamps.
   */
  static float stepFactor = 1.0f;
  private Path                  path;
  private Canvas                drawCanvas;
  private Bitmap                canvasBitmap;
  private Paint                 paint;
  /**
   * The last accepted touch point; -1 means no stroke is in progress, and endStroke resets it to
   * that.
   */
  private float                 touchX      = -1;
  private float                 touchY      = -1;
  private RectF                 dirtyRect;
  // 1 = draw, 2 = erase, 55 = overlay
  private int                   blendMode   = 1;
  private boolean               paused;
  private int                   eraserSize  = 5;
  private int                   strokeSize  = 3;
  private int                   strokeAlpha = 255;
  private int                   strokeColor = Color.BLACK;
  private boolean animPending;

  /**
   * The accepted point before touchX/touchY; it stays -1 until the second accepted move of a
   * stroke.
   */
  private float prevX = -1;

  private float prevY = -1;
  /**
   * ctrlX/ctrlY and lastEdgeX/lastEdgeY hold the two edge ends of the previous mode-44 band, so
   * the next band starts where it ended; -1 in ctrlX means there is no previous band.
   */
  private float ctrlX = -1;
  private float ctrlY = -1;

  /**
   * Half-width offsets of the mode-44 band, computed once per stroke in drawStrokeSegment; -1
   * means not yet computed.
   */
  private float offsetX = -1;
  private float offsetY = -1;
  private float lastEdgeX = -1;
  private float lastEdgeY = -1;
  // minimum finger travel before a move is drawn
  private float minMoveDistance = 5.0f;
  /**
   * Direction in degrees (0 to 360) of the first mode-44 segment; it picks the quadrant builder
   * for the rest of the stroke.
   */
  private double strokeAngle    = -1;
  // 33 = pencil stamps, 44 = filled stroke, other = plain path
  private int paintMode = 33;
  private ColorFilter colorFilter     = null;
  /**
   * Set once a move has drawn something in the current stroke and cleared after ACTION_UP, so
   * endStroke can tell a tap from a drag.
   */
  private boolean     hasSegments     = false;
  private int[] pencilResIds;
  /**
   * Scaled pencil variants filled by setPencilWidth; drawStamp reads it and pencilBitmap, so mode
   * 33 needs setPencilWidth to have run.
   */
  private ArrayList pencilBitmaps;
  private Bitmap pencilBitmap;
  /**
   * -1 makes the first call with any other width load the bitmaps.
   */
  private int pencilWidth = -1;

  public PreviewPaintView(
      Context context,
      AttributeSet attrs,
      int defStyle
  )
  {
    super(context, attrs, defStyle);
    pencilResIds  = new int[]{  R.drawable.pencil_1, R.drawable.pencil_2, R.drawable.pencil_3,R.drawable.pencil_4,R.drawable.pencil_5,  R.drawable.pencil_6,  R.drawable.pencil_7, R.drawable.pencil_8 };
    initPaint();
  }

  public PreviewPaintView(
      Context context,
      AttributeSet attrs
  )
  {
    this(context, attrs, 0);
    initPaint();
  }

  /**
   * Screen y grows downward, so y is taken as from minus to, making upward motion positive, and
   * atan2's -180..180 range is folded into 0..360. Example: (0,0) to (10,-10) gives 45; (0,0) to
   * (0,10), straight down, gives -90 and then 270.
   */
  public static double angleDegrees(
      float fromX,
      float fromY,
      float toX,
      float toY
  )
  {
    float ydiff = fromY - toY;
    float xdiff = toX - fromX;
    double radian = Math.atan2(ydiff, xdiff);
    radian = Math.toDegrees(radian);
    if (radian < 0) {
      radian = 360 + radian;
    }
    return radian;
  }

  /**
   * Folds an angle into 0..90 by its distance from the horizontal: 135 becomes 45, 200 becomes 20,
   * 350 becomes 170 and then 10.
   */
  private int normalizeAngle(int angle) {
    angle = angle % 180;
    if (angle > 90) {
      angle = 180 - angle;
    }
    return angle;
  }

  /**
   * Builder for strokes heading 0 to 90 degrees. A first band is outlined as a closed shape:
   * across the start from its plus side to its minus side, a curve along the minus side to the
   * end, across, then a curve back along the plus side. Later bands begin at the saved ends of the
   * previous band, so neighbours meet without a gap; the new end edges are saved for the next
   * call.
   */
  private void addQuadrantCurve1( float leftEdgeX, float leftEdgeY, float controlX, float controlY,float rightEdgeX,float rightEdgeY) {
    if (ctrlX == -1) {
      path.moveTo(leftEdgeX + offsetX, leftEdgeY + offsetY);
      path.lineTo(leftEdgeX - offsetX, leftEdgeY - offsetY);
      path.cubicTo(leftEdgeX - offsetX, leftEdgeY - offsetY, controlX - offsetX, controlY - offsetY, rightEdgeX - offsetX, rightEdgeY - offsetY);
      path.lineTo(rightEdgeX + offsetX, rightEdgeY + offsetY);
      path.cubicTo(rightEdgeX + offsetX, rightEdgeY + offsetY, controlX + offsetX, controlY + offsetY, leftEdgeX + offsetX, leftEdgeY + offsetY);
    } else {
      path.moveTo(ctrlX, ctrlY);
      path.cubicTo(ctrlX, ctrlY, controlX - offsetX, controlY - offsetY, rightEdgeX - offsetX, rightEdgeY - offsetY);
      path.lineTo(rightEdgeX + offsetX, rightEdgeY + offsetY);
      path.cubicTo(rightEdgeX + offsetX, rightEdgeY + offsetY, controlX + offsetX, controlY + offsetY, lastEdgeX, lastEdgeY);
    }
    ctrlX = rightEdgeX - offsetX;
    ctrlY = rightEdgeY - offsetY;
    lastEdgeX = rightEdgeX + offsetX;
    lastEdgeY = rightEdgeY + offsetY;
  }

  /**
   * As addQuadrantCurve1 for 180 to 270 degrees, with the plus and minus sides taken in the
   * opposite order.
   */
  private void addQuadrantCurve3( float leftEdgeX, float leftEdgeY, float controlX, float controlY,float rightEdgeX,float rightEdgeY) {
    if (ctrlX == -1) {
      path.moveTo(leftEdgeX - offsetX, leftEdgeY - offsetY);
      path.lineTo(leftEdgeX + offsetX, leftEdgeY + offsetY);
      path.cubicTo(leftEdgeX + offsetX, leftEdgeY + offsetY, controlX + offsetX, controlY + offsetY, rightEdgeX + offsetX, rightEdgeY + offsetY);
      path.lineTo(rightEdgeX - offsetX, rightEdgeY - offsetY);
      path.cubicTo(rightEdgeX - offsetX, rightEdgeY - offsetY, controlX - offsetX, controlY - offsetY, leftEdgeX - offsetX, leftEdgeY - offsetY);
    } else {
      path.moveTo(ctrlX, ctrlY);
      path.cubicTo(ctrlX, ctrlY, controlX + offsetX, controlY + offsetY, rightEdgeX + offsetX, rightEdgeY + offsetY);
      path.lineTo(rightEdgeX - offsetX, rightEdgeY - offsetY);
      path.cubicTo(rightEdgeX - offsetX, rightEdgeY - offsetY, controlX - offsetX, controlY - offsetY, lastEdgeX, lastEdgeY);
    }
    ctrlX = rightEdgeX + offsetX;
    ctrlY = rightEdgeY + offsetY;
    lastEdgeX = rightEdgeX - offsetX;
    lastEdgeY = rightEdgeY - offsetY;
  }

  /**
   * For 270 to 360 degrees the two sides use opposite signs on x and y; the curve runs first along
   * the x-plus, y-minus side.
   */
  private void addQuadrantCurve4( float leftEdgeX, float leftEdgeY, float controlX, float controlY,float rightEdgeX,float rightEdgeY) {
    if (ctrlX == -1) {
      path.moveTo(leftEdgeX - offsetX, leftEdgeY + offsetY);
      path.lineTo(leftEdgeX + offsetX, leftEdgeY - offsetY);
      path.cubicTo(leftEdgeX + offsetX, leftEdgeY - offsetY, controlX + offsetX, controlY - offsetY, rightEdgeX + offsetX, rightEdgeY - offsetY);
      path.lineTo(rightEdgeX - offsetX, rightEdgeY + offsetY);
      path.cubicTo(rightEdgeX - offsetX, rightEdgeY + offsetY, controlX - offsetX, controlY + offsetY, leftEdgeX - offsetX, leftEdgeY + offsetY);
    } else {
      path.moveTo(ctrlX, ctrlY);
      path.cubicTo(ctrlX, ctrlY, controlX + offsetX, controlY - offsetY, rightEdgeX + offsetX, rightEdgeY - offsetY);
      path.lineTo(rightEdgeX - offsetX, rightEdgeY + offsetY);
      path.cubicTo(rightEdgeX - offsetX, rightEdgeY + offsetY, controlX - offsetX, controlY + offsetY, lastEdgeX, lastEdgeY);
    }
    ctrlX = rightEdgeX + offsetX;
    ctrlY = rightEdgeY - offsetY;
    lastEdgeX = rightEdgeX - offsetX;
    lastEdgeY = rightEdgeY + offsetY;
  }

  /**
   * For 90 to 180 degrees; like addQuadrantCurve4 but the curve runs first along the x-minus,
   * y-plus side.
   */
  private void addQuadrantCurve2(float leftEdgeX, float leftEdgeY, float controlX, float controlY,float rightEdgeX,float rightEdgeY) {
    if (ctrlX == -1) {
      path.moveTo(leftEdgeX + offsetX, leftEdgeY - offsetY);
      path.lineTo(leftEdgeX - offsetX, leftEdgeY + offsetY);
      path.cubicTo(leftEdgeX - offsetX, leftEdgeY + offsetY, controlX - offsetX, controlY + offsetY, rightEdgeX - offsetX, rightEdgeY + offsetY);
      path.lineTo(rightEdgeX + offsetX, rightEdgeY - offsetY);
      path.cubicTo(rightEdgeX + offsetX, rightEdgeY - offsetY, controlX + offsetX, controlY - offsetY, leftEdgeX + offsetX, leftEdgeY - offsetY);
    } else {
      path.moveTo(ctrlX, ctrlY);
      path.cubicTo(ctrlX, ctrlY, controlX - offsetX, controlY + offsetY, rightEdgeX - offsetX, rightEdgeY + offsetY);
      path.lineTo(rightEdgeX + offsetX, rightEdgeY - offsetY);
      path.cubicTo(rightEdgeX + offsetX, rightEdgeY - offsetY, controlX + offsetX, controlY - offsetY, lastEdgeX, lastEdgeY);
    }
    ctrlX = rightEdgeX - offsetX;
    ctrlY = rightEdgeY + offsetY;
    lastEdgeX = rightEdgeX + offsetX;
    lastEdgeY = rightEdgeY - offsetY;
  }

  /**
   * Centres a randomly chosen pencil variant on (x,y), using the size of the last variant loaded,
   * and draws it with the shared paint, whose LightingColorFilter from setPaintMode tints it.
   */
  private void drawStamp(
      float x,
      float y
  )
  {
    StampPosition stampPos = new StampPosition();
    stampPos.x = x - pencilBitmap.getWidth() / 2;
    stampPos.y = y - pencilBitmap.getHeight() / 2;
    int         randomIndex = new SecureRandom().nextInt(pencilBitmaps.size());
    stampPos.index = randomIndex;
    Bitmap bitmap = (Bitmap) pencilBitmaps.get(randomIndex);
    drawCanvas.drawBitmap(bitmap, stampPos.x, stampPos.y, paint);
  }

  /**
   * Stamps along the quadratic curve from start through control (edgeX,edgeY) to end, about one
   * stamp per minMoveDistance of curve length; if the end points are no more than minMoveDistance
   * apart, nothing is stamped. Example: a 50-unit curve with minMoveDistance 5 gives distance 10
   * and step 0.1, so about ten stamps at t = 0, 0.1 … 0.9. With punctOnly the step is 0.05 and t
   * stops below 0.5, so the ten stamps cover only the half next to the end point.
   */
  private void drawCurveSegment(
      float startX,
      float startY,
      float edgeX,
      float edgeY,
      float endX,
      float endY,
      boolean punctOnly,
      boolean addSegments
  )
  {
    if (punctOnly) {
      stepFactor = 0.5f;
    } else {
      stepFactor = 1.0f;
    }
    float distance = 0;
    double segLength = 0;
    if (distance(startX, startY, endX, endY) > minMoveDistance) {
      segLength = bezierLength(startX, startY, edgeX, edgeY, endX, endY);
    }
    distance = (float) (segLength / minMoveDistance);
    if (distance > 0) {
      float step         = stepFactor / distance;
      float temp_step    = 0;
      // stamps are laid from the end point back towards the start point
      while (temp_step < stepFactor) {
        float x_point = ((1 - temp_step) * (1 - temp_step) * endX + 2 * (1 - temp_step) * temp_step *
            edgeX + temp_step * temp_step * startX);
        float y_point = ((1 - temp_step) * (1 - temp_step) * endY + 2 * (1 - temp_step) * temp_step *
            edgeY + temp_step * temp_step * startY);
        drawStamp(x_point, y_point);
        temp_step = (float) (temp_step + step);
      }
    }
  }

  /**
   * Draws one mode-44 band between the midpoints of (start,control) and (control,end), curved
   * through the control point, and fills it into the bitmap at once.
   */
  private void drawStrokeSegment(
      float startX,
      float startY,
      float controlX,
      float controlY,
      float endX,
      float endY
  )
  {
    MidPoint startPoint = midpoint(startX, startY, controlX, controlY);
    MidPoint endPoint = midpoint(controlX, controlY, endX, endY);
    // Offsets are set only on a stroke's first segment, so the band keeps one width for the whole
    // stroke. The offset vector lies roughly across the stroke direction, and offsetX + offsetY
    // equals the stroke size in int arithmetic. Example: angle 45 and size 3 give offsetX 135/90 =
    // 1 and offsetY 2; the edge gap 2·√5 ≈ 4.47 passes the check against 3.
    if (offsetX == -1) {
      strokeAngle = angleDegrees(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
      int angle = (int) strokeAngle;
      angle = normalizeAngle(angle);
      // grow the stroke until its edges are at least one stroke width apart
      while (true) {
        offsetX = (angle * getStrokeSize()) / 90;
        offsetY = getStrokeSize() - offsetX;
        if ((distance(startPoint.x + offsetX, startPoint.y + offsetY, startPoint.x - offsetX, startPoint.y - offsetY)) >= getStrokeSize()) {
          break;
        }
        // Growing the size goes through setStrokeSize, so minMoveDistance grows with it.
        setStrokeSize(getStrokeSize() + 1);
        offsetX = (angle * getStrokeSize()) / 90;
        offsetY = getStrokeSize() - offsetX;
      }
    }
    // The angle's quadrant picks the builder whose offset signs place the band's two sides across
    // the stroke; for an up-right stroke, (+offsetX,+offsetY) points down-right.
    if (strokeAngle >= 0 && strokeAngle <= 90) {
      addQuadrantCurve1(startPoint.x, startPoint.y, controlX, controlY, endPoint.x, endPoint.y);
    } else if (strokeAngle > 90 && strokeAngle < 180) {
      addQuadrantCurve2(startPoint.x, startPoint.y, controlX, controlY, endPoint.x, endPoint.y);
    } else if (strokeAngle >= 180 && strokeAngle <= 270) {
      addQuadrantCurve3(startPoint.x, startPoint.y, controlX, controlY, endPoint.x, endPoint.y);
    } else if (strokeAngle > 270 && strokeAngle < 360) {
      addQuadrantCurve4(startPoint.x, startPoint.y, controlX, controlY, endPoint.x, endPoint.y);
    }
    // Each band is filled and committed by itself, so the next segment starts with an empty path.
    path.close();
    drawCanvas.drawPath(path, paint);
    path.reset();
    invalidate();
  }

  private MidPoint midpoint(
      float startTouchX,
      float startTouchY,
      float endTouchX,
      float endTouchY
  )
  {
    MidPoint m = new MidPoint();
    m.x = (startTouchX + endTouchX) / 2;
    m.y = (startTouchY + endTouchY) / 2;
    return m;
  }

  /**
   * The paint starts as an opaque black stroke with round caps and joins; setPaintMode later
   * changes its style, alpha and filter.
   */
  private void initPaint() {
    setBackgroundColor(Color.TRANSPARENT);
    blendMode = 1;
    path = new Path();
    setStrokeColor(Color.BLACK);
    paint = new Paint();
    paint.setColor(strokeColor);
    paint.setAlpha(strokeAlpha);
    paint.setAntiAlias(true);
    paint.setDither(true);
    paint.setStrokeWidth(strokeSize);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStrokeCap(Paint.Cap.ROUND);
    dirtyRect = new RectF();
    setBackgroundColor(Color.WHITE);
  }

  /**
   * Resets every per-stroke sentinel, so the first move in any mode counts as a stroke start and
   * the band offsets are computed again.
   */
  private void startStroke(
      float x,
      float y
  )
  {
    path.reset();
    path.moveTo(x, y);
    touchX = x;
    touchY = y;
    prevX = -1;
    prevY = -1;
    offsetX = -1;
    offsetY = -1;
    ctrlX = -1;
    ctrlY = -1;
    lastEdgeX = -1;
    lastEdgeY = -1;
  }

  private void continueStroke(
      float x,
      float y,
      long eventtime
  )
  {
    // Moves under minMoveDistance on both axes are dropped without updating touchX/touchY, so
    // small moves add up until one passes.
    if (Math.abs(x - touchX) >= minMoveDistance || Math.abs(y - touchY) >= minMoveDistance) {
      switch (paintMode) {
        case 33:
          hasSegments = true;
          if (prevY != -1 && prevX != -1) {
            // Midpoint smoothing: each curve runs from the midpoint of the older pair to the
            // midpoint of the newer pair and bends through the shared middle point, so
            // neighbouring curves meet at their ends.
            MidPoint startPoint = midpoint(prevX, prevY, touchX, touchY);
            MidPoint endPoint = midpoint(touchX, touchY, x, y);
            drawCurveSegment(endPoint.x, endPoint.y, touchX, touchY, startPoint.x, startPoint.y, false, false);
          } else {
            // On the first move only the half from the touch-down point to the midpoint is
            // stamped, because the next curve starts at that midpoint.
            drawCurveSegment(x, y, (x + touchX) / 2, (y + touchY) / 2, touchX, touchY, true, false);
          }
          break;
        case 44:
          // The first accepted move only records prevX/prevY; a band needs three points.
          if (prevY != -1) {
            hasSegments = true;
            drawStrokeSegment(prevX, prevY, touchX, touchY, x, y);
          }
          break;
        default:
          hasSegments = true;
          // Curves to the midpoint with the raw point as control; endStroke adds the final
          // straight piece.
          path.quadTo(touchX, touchY, (x + touchX) / 2, (y + touchY) / 2);
      }
      prevX = touchX;
      prevY = touchY;
      touchX = x;
      touchY = y;
    }
  }

  private void endStroke(
      float x,
      float y
  )
  {
    // A tap in mode 33 leaves one stamp; in the default mode a path with no segments gets a
    // one-pixel line, so a tap still shows a dot.
    switch (paintMode) {
      case 33:
        if (!hasSegments) {
          drawStamp(x, y);
        }
        break;
      case 44:
        break;
      default:
        if (hasSegments) {
          path.lineTo(touchX, touchY);
        } else {
          path.lineTo(touchX + 1, touchY);
        }
        break;
    }
    // Commits the path with the drawing settings or, in erase mode, with opaque black at eraser
    // width; the CLEAR xfermode removes pixels whatever the colour.
    paint.setColor(blendMode == 1 ? strokeColor : Color.BLACK);
    paint.setAlpha(blendMode == 1 ? strokeAlpha : 255);
    paint.setStrokeWidth(blendMode == 1 ? strokeSize : eraserSize);
    drawCanvas.drawPath(path, paint);
    path.reset();
    touchX = -1;
    touchY = -1;
    invalidate();
  }

  /**
   * Before the first size change there is no bitmap and nothing to clear; otherwise a blank bitmap
   * of the same size replaces it, drawCanvas is pointed at the new one, and touch handling is
   * unpaused.
   */
  public void clearBitmap() {
    if (canvasBitmap == null) {
      return;
    }
    path.reset();
    paused = false;
    canvasBitmap = Bitmap.createBitmap(canvasBitmap.getWidth(), canvasBitmap.getHeight(), Bitmap
        .Config.ARGB_8888);
    drawCanvas.setBitmap(canvasBitmap);
    invalidate();
  }


  public int getBitmapSize() {
    return bitmapSize;
  }

  private int bitmapSize = 30;

  public ColorFilter getColorFilter() {
    return colorFilter;
  }

  public int getEraserSize() {
    return eraserSize;
  }

  public int getStrokeAlpha() {
    return strokeAlpha;
  }

  /**
   * Returns the paint's current colour, which erasing sets to black, not the strokeColor field.
   */
  public int getStrokeColor() {
    return paint.getColor();
  }

  public int getStrokeSize() {
    return strokeSize;
  }

  /**
   * Wipes the bitmap and redraws the guide points as one stroke in the current mode. Mode 33
   * stamps a midpoint-smoothed curve over each triple of points, and mode 44 resets the band state
   * and fills a band per triple. Other modes only build path, which onDraw shows until the next
   * stroke resets it.
   */
  public void redrawGuidePath(){
    if (guidePoints == null || guidePoints.size() == 0) {
      return;
    }
    clearBitmap();
    switch (paintMode) {
      case 33:
        for (int j = 2; j < guidePoints.size(); j++) {
          Point prev = (Point) guidePoints.get(j - 2);
          Point start = (Point) guidePoints.get(j - 1);
          Point endPoint = (Point) guidePoints.get(j);
          MidPoint startPoint = midpoint(prev.x, prev.y, start.x, start.y);
          MidPoint endPointAdjusted = midpoint(start.x, start.y, endPoint.x, endPoint.y);
          drawCurveSegment(endPointAdjusted.x, endPointAdjusted.y, start.x, start.y, startPoint.x, startPoint.y, false, false);
        }
        break;
      case 44:
        offsetX = -1;
        offsetY = -1;
        ctrlX = -1;
        ctrlY = -1;
        lastEdgeX = -1;
        lastEdgeY = -1;
        for (int k = 2; k < guidePoints.size(); k++) {
          Point prev = (Point) guidePoints.get(k - 2);
          Point start = (Point) guidePoints.get(k - 1);
          Point endPoint = (Point) guidePoints.get(k);
          drawStrokeSegment(prev.x, prev.y, start.x, start.y, endPoint.x, endPoint.y);

        }
        break;
      default:
        Point firstPoint = (Point) guidePoints.get(0);
        Point nextPoint = (Point) guidePoints.get(1);
        path.moveTo((firstPoint.x + nextPoint.x) / 2, (firstPoint.y + nextPoint.y) / 2);
        for (int j = 2; j < guidePoints.size(); j++) {
          Point prev = (Point) guidePoints.get(j - 1);
          Point current = (Point) guidePoints.get(j);
          path.quadTo(prev.x, prev.y, (prev.x + current.x) / 2, (prev.y + current.y) / 2);
        }
        break;
    }
  }

  /**
   * Estimates the quadratic curve's length as the sum of ten chords ending at t = 0.1, 0.2 … 1.0,
   * with tNext clamped because adding 0.1 as a float can step past 1. Example: start (0,0),
   * control (5,0) and end (10,0) give 10.
   */
  public double bezierLength(
      float startX,
      float startY,
      float controlX,
      float controlY,
      float endX,
      float endY
  )
  {
    int steps = 10;
    float vX = startX;
    float vY = startY;
    float tNext = (float) (0.1);
    double sl = 0;

    for (int t = 0; t < steps; t++) {
      if (tNext > 1f) {
        tNext = 1;
      }
      float wX = (1 - tNext) * (1 - tNext) * startX + 2 * (1 - tNext) * tNext * controlX +
          tNext * tNext * endX;
      float wY = (1 - tNext) * (1 - tNext) * startY + 2 * (1 - tNext) * tNext * controlY +
          tNext * tNext * endY;
      sl += distance(vX, vY, wX, wY);
      tNext = (float) (tNext + 0.1);
      vX = wX;
      vY = wY;
    }
    return sl;
  }

  private ArrayList guidePoints;

  public double distance(
      float startX,
      float startY,
      float endX,
      float endY
  )
  {
    return Math.sqrt(Math.pow((endX - startX), 2) + Math.pow(endY - startY, 2));
  }

  /**
   * Sets the width to maxDimension and keeps the aspect ratio for the height. Example: 40x20 with
   * maxDimension 30 gives ratio 2 and a 30x15 result.
   */
  public Bitmap scaleBitmap(
      Bitmap src,
      int maxDimension
  )
  {
    int originalWidth = src.getWidth();
    int originalHeight = src.getHeight();
    int resizedWidth = maxDimension;
    int resizedHeight = maxDimension;

    float ratio = ((float) originalWidth) / originalHeight;
    if (ratio > 0) {
      resizedHeight = (int) (resizedWidth / ratio);
    } else {
      resizedWidth = (int) (resizedHeight * ratio);
    }
    Bitmap outputImage = Bitmap.createScaledBitmap(src, resizedWidth, resizedHeight, true);
    return outputImage;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.drawBitmap(canvasBitmap, 0, 0, null);
    // Outside erase mode the live path is drawn only on screen; endStroke commits it to the bitmap
    // on release.
    if (blendMode != 2) {
      setXfermode(blendMode);
      paint.setColor(strokeColor);
      paint.setAlpha(strokeAlpha);
      paint.setStrokeWidth(strokeSize);
      canvas.drawPath(path, paint);
    } else {
      // eraser outline at the touch point
      if (touchX > 0 || touchY > 0) {
        paint.setColor(Color.BLACK);
        paint.setAlpha(255);
        paint.setStrokeWidth(1);
        // The outline is drawn without CLEAR so it shows on screen.
        setXfermode(1);
        canvas.drawCircle(touchX, touchY, eraserSize / 2, paint);
      }
      // While erasing, the live path is drawn into the bitmap with CLEAR, so pixels vanish as the
      // finger moves rather than on release.
      setXfermode(2);
      paint.setColor(Color.BLACK);
      paint.setAlpha(255);
      paint.setStrokeWidth(eraserSize);
      drawCanvas.drawPath(path, paint);
    }
  }

  @Override
  protected void onSizeChanged(
      int newWidth,
      int newHeight,
      int oldWidth,
      int oldHeight
  )
  {
    super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
    // A resize loses the drawing: a blank bitmap of the new size replaces the old one before the
    // guide stroke is redrawn.
    canvasBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    drawCanvas = new Canvas(canvasBitmap);
    initGuidePoints();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // While paused the view does not consume touches.
    if (paused) {
      return false;
    }
    // The first touch after a guide stroke wipes it before the new stroke begins.
    if (animPending) {
      clearBitmap();
      animPending = false;
      if (animDismissListener != null) {
        animDismissListener.onAnimationDismissed();
      }
    }
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        float startX = event.getX();
        float startY = event.getY();
        startStroke(startX, startY);
        break;
      case MotionEvent.ACTION_MOVE:
        float endX = event.getX();
        float endY = event.getY();
        long eventTime = event.getEventTime();
        continueStroke(endX, endY, eventTime);
        break;
      case MotionEvent.ACTION_UP:
        float upEventX = event.getX();
        float upEventY = event.getY();
        endStroke(upEventX, upEventY);
        hasSegments = false;
        break;
      default:
        break;
    }
    // Only the path's bounds, padded by the stroke width plus one, are redrawn.
    path.computeBounds(dirtyRect, false);
    int invalidationPadding = (((int) paint.getStrokeWidth()) + 1);
    invalidate((int) dirtyRect.left - invalidationPadding, (int) dirtyRect.top - invalidationPadding,
        (int) dirtyRect.right + invalidationPadding, (int) dirtyRect.bottom + invalidationPadding);
    return true;
  }

  /**
   * Returns at once until the view has a size. The points step evenly across the inner area, odd i
   * at the bottom and even i at the top. Example: 1200x500 gives margins 100 and 100 and an inner
   * area of 1000x300, so x = 100, 266 … 1096 in steps of 166, with y alternating 400 and 100.
   */
  public void initGuidePoints() {
    if (getWidth() <= 0 || getHeight() <= 0) {
      return;
    }
    // Marks the guide stroke as shown, so the next touch clears it.
    animPending = true;
    int x = getWidth() / 12;
    int y = getHeight() / 5;
    int newWidth = getWidth() - (x * 2);
    int newHeight = getHeight() - (y * 2);
    // zigzag of seven points across the view
    guidePoints = new ArrayList<>();
    for (int i = 1; i < 8; i++) {
      Point point = new Point();
      point.x = ((newWidth / 6) * (i - 1)) + x;
      if (i % 2 == 0) {
        point.y = y;
      } else {
        point.y = newHeight + y;
      }
      guidePoints.add(point);
    }
    redrawGuidePath();
  }

  public void setAnimDismissListener(AnimDismissListener animDismissListener) {
    this.animDismissListener = animDismissListener;
  }

  public void setColorFilter(ColorFilter colorFilter) {
    this.colorFilter = colorFilter;
  }

  public void setEraserSize(int eraserSize) {
    this.eraserSize = eraserSize;
  }

  /**
   * Call after setStrokeColor: the tint and the paint colour take strokeColor as it is at this
   * call.
   */
  public void setPaintMode(int mode) {
    paintMode = mode;
    switch (mode) {
      case 33:
        setStrokeAlpha(255);
        // LightingColorFilter multiplies each stamp pixel's colour by strokeColor and adds
        // strokeColor, tinting the pencil bitmaps.
        ColorFilter pencilColorFilter = new LightingColorFilter(strokeColor, strokeColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(strokeAlpha);
        paint.setColorFilter(pencilColorFilter);
        setColorFilter(pencilColorFilter);
        return;
      case 44:
        paint.setStyle(Paint.Style.FILL);
        // Mode 44 fills its bands at alpha 100.
        setStrokeAlpha(100);
        paint.setColor(strokeColor);
        paint.setAlpha(strokeAlpha);
        paint.setColorFilter(null);
        setColorFilter(null);
        break;
      default:
        setStrokeAlpha(255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setAlpha(strokeAlpha);
        paint.setColorFilter(null);
        setColorFilter(null);
        break;
    }
  }

  public void setPausePaint(boolean pause) {
    paused = pause;
  }

  /**
   * Decodes and rescales every pencil variant only when the width changes; pencilBitmap ends up as
   * the last variant.
   */
  public void setPencilWidth(int width) {
    if(pencilWidth != width) {
      pencilWidth = width;
      pencilBitmaps = new ArrayList<>();
      for(int i = 0; i < pencilResIds.length; i++) {
        pencilBitmap = scaleBitmap(BitmapFactory.decodeResource(getResources(), pencilResIds[i]), pencilWidth);
        pencilBitmaps.add(pencilBitmap);
      }
    }
  }

  public void setStrokeAlpha(int alpha) {
    strokeAlpha = alpha;
  }

  public void setStrokeColor(int color) {
    strokeColor = color;
  }

  public void setStrokeSize(int size) {
    strokeSize = size;
    // Uses int division: size 10 gives 3, and size 2 gives 0, which is raised to 1.
    minMoveDistance = Math.max(1, size / 3);
  }

  /**
   * The code is also stored in blendMode, which onDraw and endStroke read to choose colour, alpha
   * and width.
   */
  public void setXfermode(int xfermode) {
    blendMode = xfermode;
    if (blendMode == 2) {
      Xfermode xfer = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
      paint.setXfermode(xfer);
    } else if (blendMode == 55) {
      Xfermode xfer = new PorterDuffXfermode(PorterDuff.Mode.OVERLAY);
      paint.setXfermode(xfer);
    } else {
      paint.setXfermode(null);
    }
  }

  public interface AnimDismissListener {
    public void onAnimationDismissed();
  }

  public class MidPoint {
    float x;
    float y;
  }

  public class StampPosition {
    float x;
    float y;
    int index;
  }

  private AnimDismissListener animDismissListener;
}
