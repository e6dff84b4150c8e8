/*
 * Crop view that draws a bitmap fitted and centred in its padded area, shades everything outside a
 * selection rectangle, and lets the user drag the selection or its corners. setBitmap requests a
 * layout; onLayout measures the usable area and updateLayout fits the image and places or rescales
 * the selection. The touch listener edits the selection fields in view pixels and redraws, and
 * onDraw paints the image, shade, border, corner marks and a thirds grid from those fields.
 * getBitmap maps the selection to bitmap pixels and stores that rectangle, which
 * getImageCoordinates then reports.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

public class PhotoCropView extends FrameLayout {

    /**
     * Shade fills the image outside the selection, border outlines it, and the handle paint draws
     * the corner marks and the thirds grid.
     */
    Paint borderPaint = null, handlePaint = null, shadePaint = null;

    /**
     * Selection size in view pixels; the 600 defaults are replaced when updateLayout first places
     * the selection.
     */
    float selectionWidth = 600, selectionHeight = 600;

    /**
     * -1 for both marks a selection not yet placed, which makes updateLayout choose the initial
     * one.
     */
    float selectionX = -1, selectionY = -1;

    /**
     * scaledWidth and scaledHeight are the size the bitmap is drawn at, and offsetX and offsetY
     * its top-left in the view; viewWidth and viewHeight are the view size less 28dp, set in
     * onLayout.
     */
    int scaledWidth, scaledHeight, offsetX, offsetY, viewWidth, viewHeight;

    /**
     * Crop rectangle in bitmap pixels, written by getBitmap and read by getImageCoordinates; all
     * zero until getBitmap runs.
     */
    int cropX, cropY, cropWidth, cropHeight;

    private Bitmap bitmap;

    /**
     * When false, corner drags apply one delta to both width and height, so the selection keeps
     * its square shape, and the initial selection is the largest centred square. When true,
     * horizontal and vertical deltas act separately and the initial selection covers the whole
     * image.
     */
    boolean aspectLocked;

    private BitmapDrawable bitmapDrawable;

    public PhotoCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Converts with the system display density, truncating; e.g. 14dp at density 2.75 is 38.5,
     * giving 38 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private void initPaints() {
        borderPaint = new Paint();
        borderPaint.setColor(0x3ffafafa);
        borderPaint.setStrokeWidth(dpToPx(2));
        borderPaint.setStyle(Paint.Style.STROKE);

        handlePaint = new Paint();
        handlePaint.setColor(Color.WHITE);

        shadePaint = new Paint();
        shadePaint.setColor(0xc8000000);

        setBackgroundColor(Color.TRANSPARENT);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX(), y = event.getY();
                // A corner counts as hit when the touch lies strictly within this radius of it on
                // both axes, a square hit zone.
                int handleTouchRadius = dpToPx(14);

                // Modes: 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right corner, 5 inside
                // the selection, 0 elsewhere. Corners are tested first, so a touch just inside a
                // corner resizes rather than moves. E.g. with the selection at (100,100), size 600
                // and radius 38, a touch at (120,130) lies within 62..138 on both axes and picks
                // mode 1.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(selectionX - handleTouchRadius < x && selectionX + handleTouchRadius > x &&
                            selectionY - handleTouchRadius < y && selectionY + handleTouchRadius > y) {
                        dragMode = 1;
                    } else if(selectionX + selectionWidth - handleTouchRadius < x && selectionX + handleTouchRadius + selectionWidth > x &&
                            selectionY - handleTouchRadius < y && selectionY + handleTouchRadius > y) {
                        dragMode = 2;
                    } else if(selectionX - handleTouchRadius < x && selectionX + handleTouchRadius > x &&
                            selectionY + selectionHeight - handleTouchRadius < y && selectionY + handleTouchRadius + selectionHeight > y) {
                        dragMode = 3;
                    } else if(selectionX + selectionWidth - handleTouchRadius < x && selectionX + handleTouchRadius + selectionWidth > x &&
                            selectionY + selectionHeight - handleTouchRadius < y && selectionY + handleTouchRadius + selectionHeight > y) {
                        dragMode = 4;
                    } else if(selectionX < x && selectionX + selectionWidth > x &&
                            selectionY < y && selectionY + selectionHeight > y) {
                        dragMode = 5;
                    } else {
                        dragMode = 0;
                    }

                    if(dragMode != 0) {
                        // keep the parent from intercepting the drag
                        requestDisallowInterceptTouchEvent(true);
                    }

                    // Starting point for the first ACTION_MOVE delta.
                    lastTouchX = x;
                    lastTouchY = y;
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    // Lifting the finger ends the drag; later moves are ignored until a new touch
                    // lands on the selection.
                    dragMode = 0;
                } else if(event.getAction() == MotionEvent.ACTION_MOVE && dragMode != 0) {
                    float dx = x - lastTouchX, dy = y - lastTouchY;
                    // Moving translates the whole selection, then pushes it back so it stays
                    // within the drawn image on each axis.
                    if(dragMode == 5) {
                        selectionX += dx;
                        selectionY += dy;
                        if(selectionX < offsetX) selectionX = offsetX;
                        else if(selectionX + selectionWidth > offsetX + scaledWidth )
                            selectionX = offsetX + scaledWidth - selectionWidth;
                        if(selectionY < offsetY) selectionY = offsetY;
                        else if(selectionY + selectionHeight > offsetY + scaledHeight )
                            selectionY = offsetY + scaledHeight - selectionHeight;
                    } else if(dragMode == 1) {
                        // Top-left corner: dx is limited so the width stays at least 160 px and
                        // the left edge stays within the image. E.g. width 600 and dx 500 would
                        // leave 100, so dx becomes 440 and the width ends at 160.
                        if(selectionWidth - dx < 160) dx = selectionWidth - 160;
                        if(selectionX + dx < offsetX) dx = offsetX - selectionX;
                        // Unlocked, the same dx moves the corner diagonally and shrinks both
                        // sides, so dx is also limited by the top edge.
                        if(!aspectLocked) {
                            if(selectionY + dx < offsetY) dx = offsetY - selectionY;
                            selectionX += dx;
                            selectionY += dx;
                            selectionWidth -= dx;
                            selectionHeight -= dx;
                        } else {
                            if(selectionHeight - dy < 160) dy = selectionHeight - 160;
                            if(selectionY + dy < offsetY) dy = offsetY - selectionY;

                            selectionX += dx;
                            selectionY += dy;
                            selectionWidth -= dx;
                            selectionHeight -= dy;
                        }
                    } else if(dragMode == 2) {
                        // Top-right corner: dx grows the width, limited by a 160 px minimum and
                        // the image's right edge; unlocked, the top moves up by the same dx so
                        // both sides change together.
                        if(selectionWidth + dx < 160) dx = -(selectionWidth - 160);
                        if(selectionX + selectionWidth + dx > offsetX + scaledWidth) dx = offsetX + scaledWidth - selectionX - selectionWidth;
                        if(!aspectLocked) {
                            if(selectionY - dx < offsetY) dx = selectionY - offsetY;
                            selectionY -= dx;
                            selectionWidth += dx;
                            selectionHeight += dx;
                        } else {
                            if(selectionHeight - dy < 160) dy = selectionHeight - 160;
                            if(selectionY + dy < offsetY) dy = offsetY - selectionY;
                            selectionY += dy;
                            selectionWidth += dx;
                            selectionHeight -= dy;
                        }
                    } else if(dragMode == 3) {
                        // Bottom-left corner: dx moves the left edge with the same 160 px and
                        // left-edge limits. Unlocked, the bottom check uses selectionWidth as the
                        // height, matching the square shape it keeps; locked, dy moves the bottom
                        // and the height is then floored at 160.
                        if(selectionWidth - dx < 160) dx = selectionWidth - 160;
                        if(selectionX + dx < offsetX) dx = offsetX - selectionX;
                        if(!aspectLocked) {
                            if(selectionY + selectionWidth - dx > offsetY + scaledHeight) dx = selectionY + selectionWidth - offsetY - scaledHeight;
                            selectionX += dx;
                            selectionWidth -= dx;
                            selectionHeight -= dx;
                        } else {
                            if(selectionY + selectionHeight + dy > offsetY + scaledHeight) dy = offsetY + scaledHeight - selectionY - selectionHeight;

                            selectionX += dx;
                            selectionWidth -= dx;
                            selectionHeight += dy;
                            if(selectionHeight < 160) selectionHeight = 160;
                        }
                    } else if(dragMode == 4) {
                        // Bottom-right corner: only the right and bottom edges move, each limited
                        // by the image; both sides are floored at 160 px afterwards rather than by
                        // limiting the delta.
                        if(selectionX + selectionWidth + dx > offsetX + scaledWidth) dx = offsetX + scaledWidth - selectionX - selectionWidth;

                        if(!aspectLocked) {
                            if(selectionY + selectionWidth + dx > offsetY + scaledHeight) dx = offsetY + scaledHeight - selectionY - selectionWidth;

                            selectionWidth += dx;
                            selectionHeight += dx;
                        } else {
                            if(selectionY + selectionHeight + dy > offsetY + scaledHeight) dy = offsetY + scaledHeight - selectionY - selectionHeight;

                            selectionWidth += dx;
                            selectionHeight += dy;
                        }
                        if(selectionWidth < 160) selectionWidth = 160;
                        if(selectionHeight < 160) selectionHeight = 160;
                    }
                    // Each move is measured from the previous event, so deltas are incremental
                    // rather than from the initial touch.
                    lastTouchX = x;
                    lastTouchY = y;

                    // Redraws with the new selection.
                    invalidate();
                }
                // Consuming every event, even one that hits no handle, keeps MOVE and UP events
                // arriving after DOWN.
                return true;
            }
        });
    }

    private void updateLayout() {
        // Nothing can be fitted until onLayout has given a size and setBitmap a bitmap.
        if(viewWidth == 0 || viewHeight == 0 || bitmap == null) return;

        int relativeLayoutPaddingX = dpToPx(14), relativeLayoutPaddingY = dpToPx(14);

        // Records the selection as fractions of the previous image size so it keeps its relative
        // place when the size changes. On the first pass scaledWidth is 0 and the float divisions
        // give NaN or infinity without throwing; those values are used only once a selection
        // exists.
        float relativeSelectionX = selectionX - offsetX;
        float relativeSelectionY = selectionY - offsetY;
        float widthRatio = relativeSelectionX / (float)scaledWidth;
        float heightRatio = relativeSelectionY / (float)scaledHeight;
        float selectionWidthRatio = selectionWidth / (float)scaledWidth;
        float selectionHeightRatio = selectionHeight / (float)scaledHeight;

        // Fits the whole bitmap inside the area using the smaller of the two fill ratios. E.g.
        // area 1000x800 and bitmap 2000x1000 give ratios 0.5 and 0.8, so the width fills and the
        // image is 1000x500.
        float widthFillRatio = viewWidth / (float)bitmap.getWidth();
        float heightFillRatio = viewHeight / (float)bitmap.getHeight();
        if(widthFillRatio > heightFillRatio)
        {
            scaledHeight = viewHeight;
            scaledWidth = (int)Math.ceil(bitmap.getWidth() * heightFillRatio);
        }
        else
        {
            scaledWidth = viewWidth;
            scaledHeight = (int)Math.ceil(bitmap.getHeight() * widthFillRatio);
        }

        // Centres the image in the area and adds the 14dp padding that onLayout subtracted on each
        // side; in the example offsetY is (800-500)/2 = 150 plus the padding.
        offsetX = (viewWidth - scaledWidth) / 2 + relativeLayoutPaddingX;
        offsetY = (viewHeight - scaledHeight) / 2 + relativeLayoutPaddingY;
        if(selectionX == -1 && selectionY == -1)
        {
            if(aspectLocked)
            {
                selectionX = offsetX;
                selectionY = offsetY;
                selectionWidth = scaledWidth;
                selectionHeight = scaledHeight;
            }
            else
            {
                // Largest centred square: for a 1000x500 image it is 500x500, at x (1000-500)/2 =
                // 250 plus padding, with y at the image top.
                if(scaledWidth > scaledHeight)
                {
                    selectionX = (viewWidth - scaledHeight) / 2 + relativeLayoutPaddingX;
                    selectionY = offsetY;
                    selectionWidth = selectionHeight = scaledHeight;
                }
                else
                {
                    selectionX = offsetX;
                    selectionY = (viewHeight - scaledWidth) / 2 + relativeLayoutPaddingY;
                    selectionWidth = selectionHeight = scaledWidth;
                }
            }
        }
        else
        {
            // Reapplies the saved fractions to the new image size and position.
            selectionX = offsetX + widthRatio * scaledWidth;
            selectionY = offsetY + heightRatio * scaledHeight;
            selectionWidth = selectionWidthRatio * scaledWidth;
            selectionHeight = selectionHeightRatio * scaledHeight;
        }
        invalidate();
    }

    /**
     * Images smaller than maxDimension are enlarged too, and a square image takes the else branch,
     * ending at maxDimension on both sides. Output sizes are truncated to int.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int maxDimension)
    {
        int outWidth, outHeight;

        // The longer side becomes maxDimension. E.g. 2000x1000 becomes 1000x500, and 500x1000
        // becomes 500x1000.
        float aspectRatio = bitmap.getWidth() / (float) bitmap.getHeight();
        if(aspectRatio > 1)
        {
            outWidth = maxDimension;
            outHeight = (int) (maxDimension / aspectRatio);
        }
        else
        {
            outHeight = maxDimension;
            outWidth = (int) (maxDimension * aspectRatio);
        }

        return Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, true);
    }

    /**
     * Maps the selection back to bitmap pixels, clamps it to the bitmap and records it for
     * getImageCoordinates. It returns the crop scaled so its longer side is 1000px, or null if both attempts
     * fail.
     */
    public Bitmap getBitmap() {
        float x = selectionX - offsetX, y = selectionY - offsetY;
        // Both sizes are divided by scaledWidth and later multiplied by the bitmap width; since
        // the image is drawn at one scale this also yields the pixel height. E.g. scaledWidth 1000
        // for a 2000-pixel-wide bitmap turns a 300-pixel selection into 600 pixels.
        float width = selectionWidth / (float)scaledWidth, height = selectionHeight / (float)scaledWidth;

        // The offset within the drawn image maps to bitmap pixels by the same proportion; e.g. 250
        // of 1000 drawn pixels over a 2000-pixel bitmap gives cx 500.
        int cx = (int)(x / (float)scaledWidth * bitmap.getWidth()), cy = (int)(y / (float)scaledHeight * bitmap.getHeight());
        int cwidth = (int)(width * bitmap.getWidth()), cheight = (int)(height * bitmap.getWidth());
        // The origin is floored at 0 and the size trimmed so the rectangle never extends past the
        // bitmap, which createBitmap requires.
        if(cx < 0)
            cx = 0;
        if(cy < 0)
            cy = 0;
        if(cx + cwidth > bitmap.getWidth())
            cwidth = bitmap.getWidth() - cx;
        if(cy + cheight > bitmap.getHeight())
            cheight = bitmap.getHeight() - cy;

        // Recorded before cropping, so getImageCoordinates reports this rectangle even if both
        // crop attempts fail.
        cropX = cx;
        cropY = cy;
        cropWidth = cwidth;
        cropHeight = cheight;
        try {
            return scaleBitmap(Bitmap.createBitmap(bitmap, cx, cy, cwidth, cheight), 1000);
        } catch (Throwable e) {
            ErrorHandler.onErrorWithContext(e,getContext());
            System.gc();
            try {
                return scaleBitmap(Bitmap.createBitmap(bitmap, cx, cy, cwidth, cheight), 1000);
            } catch (Throwable ex) {
                ErrorHandler.onErrorWithContext(ex,getContext());
                return null;
            }
        }
    }

    /**
     * x and y give the top-left, and x2 and y2 the edge just past the bottom-right, from the last
     * getBitmap call; e.g. a crop at (100,50) sized 600x400 gives x2 700 and y2 450.
     */
    public HashMap<String, Integer> getImageCoordinates() {
        HashMap<String, Integer> map=new HashMap<String, Integer>();
        map.put("x",cropX);
        map.put("y",cropY);
        map.put("x2",cropX+cropWidth);
        map.put("y2",cropY+cropHeight);
        map.put("w",cropWidth);
        map.put("h",cropHeight);
        return map;
    }

    /**
     * Kept between touch events: the previous touch point and the drag mode chosen on ACTION_DOWN.
     */
    float lastTouchX = 0, lastTouchY = 0;
    int dragMode = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the bitmap into the fitted rectangle; a drawing failure is reported and the
        // overlay is still drawn.
        if(bitmapDrawable!=null) {
            try {
                bitmapDrawable.setBounds(offsetX, offsetY, offsetX + scaledWidth, offsetY + scaledHeight);
                bitmapDrawable.draw(canvas);
            } catch (Throwable e) {
                ErrorHandler.onErrorWithContext(e, getContext());
            }
        }

        // Four shade bands cover the image outside the selection without overlapping: full-width
        // above, left and right strips level with it, full-width below.
        canvas.drawRect(offsetX, offsetY, offsetX + scaledWidth, selectionY, shadePaint);
        canvas.drawRect(offsetX, selectionY, selectionX, selectionY + selectionHeight, shadePaint);
        canvas.drawRect(selectionX + selectionWidth, selectionY, offsetX + scaledWidth, selectionY + selectionHeight, shadePaint);
        canvas.drawRect(offsetX, selectionY + selectionHeight, offsetX + scaledWidth, offsetY + scaledHeight, shadePaint);

        canvas.drawRect(selectionX, selectionY, selectionX + selectionWidth, selectionY + selectionHeight, borderPaint);
        // selection handles
        int handleThickness = 1;
        // Each corner mark is an L of two bars, 20dp long and two margins thick, inset by a 1dp
        // margin.
        int handleMargin = dpToPx(handleThickness);
        int handleLength = dpToPx(20);
        canvas.drawRect(selectionX + handleMargin, selectionY + handleMargin, selectionX + handleMargin + handleLength, selectionY + handleMargin * 3, handlePaint);
        canvas.drawRect(selectionX + handleMargin, selectionY + handleMargin, selectionX + handleMargin * 3, selectionY + handleMargin + handleLength, handlePaint);
        canvas.drawRect(selectionX + selectionWidth - handleMargin * 3, selectionY + handleMargin, selectionX + selectionWidth - handleMargin, selectionY +  handleMargin + handleLength, handlePaint);
        canvas.drawRect(selectionX + selectionWidth - handleMargin - handleLength, selectionY + handleMargin, selectionX + selectionWidth - handleMargin, selectionY +  handleMargin * 3, handlePaint);
        canvas.drawRect(selectionX + handleMargin, selectionY + selectionHeight - handleMargin -  handleLength, selectionX + handleMargin * 3, selectionY + selectionHeight - handleMargin, handlePaint);
        canvas.drawRect(selectionX + handleMargin, selectionY + selectionHeight - handleMargin * 3, selectionX + handleMargin + handleLength, selectionY + selectionHeight - handleMargin, handlePaint);
        canvas.drawRect(selectionX + selectionWidth - handleMargin -  handleLength, selectionY + selectionHeight - handleMargin * 3, selectionX + selectionWidth - handleMargin, selectionY + selectionHeight - handleMargin, handlePaint);

        canvas.drawRect(selectionX + selectionWidth - handleMargin * 3, selectionY + selectionHeight - handleMargin -  handleLength, selectionX + selectionWidth - handleMargin, selectionY + selectionHeight - handleMargin, handlePaint);

        // i = 1 and 2 draw the lines at one and two thirds of the selection, each one margin
        // thick.
        for(int i = 1; i < 3; i++) {
            // vertical line
            canvas.drawRect(selectionX + (selectionWidth / 3f) * i, selectionY + handleMargin, selectionX + handleMargin + (selectionWidth / 3f) * i, selectionY + selectionHeight - handleMargin, handlePaint);

            // horizontal line
            canvas.drawRect(selectionX + handleMargin, selectionY + (selectionHeight / 3f) * i, selectionX + selectionWidth - handleMargin, selectionY + (selectionHeight / 3f) * i + handleMargin, handlePaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The usable size is the view less 28dp, the 14dp on each side that updateLayout adds back
        // to the offsets; running updateLayout on every layout rescales the selection when the
        // size changes.
        viewWidth = right - left - dpToPx(28);
        viewHeight = bottom - top - dpToPx(28);

        updateLayout();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // requestLayout leads to onLayout and so updateLayout, which fits the new bitmap; an
        // existing selection keeps its fractional position rather than being reset.
        bitmapDrawable = new BitmapDrawable(getResources(), this.bitmap);
        requestLayout();
    }
}
