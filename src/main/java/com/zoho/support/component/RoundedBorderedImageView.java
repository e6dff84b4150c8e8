/*
 * Image view that draws its image as a circle, optionally ringed by a border. Each set-image call
 * turns the drawable into the bitmap that onDraw uses. onDraw scales that bitmap to the smaller
 * view side and paints it through a shader into a circle inset by imageOffset, after drawing a
 * ring inset by borderOffset. The offsets depend on drawBorder and ticketList; updateOffsets
 * recomputes them when attributes are read or setDrawBorder runs.
 */
package com.zoho.support.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zoho.support.R;
import com.zoho.support.util.AppUtils;

import app.locale2.ThemeHelper;

public class RoundedBorderedImageView extends AppCompatImageView {

    /**
     * The default of 3 lasts only until the two-argument constructor sets it to 1dp.
     */
    private int borderWidth = 3;
    private int borderColor;
    public boolean drawBorder;

    private int defaultPadding, borderPadding;
    private int imageOffset, borderOffset;
    private int ticketBorderWidth;
    private boolean ticketList;


    private Paint imagePaint = null,
            borderPaint = null;

    private Bitmap bitmap;

    /**
     * Constructors chain one-arg to two-arg to three-arg, and each level calls initPaints. The
     * last call, made with the final width and color, decides the paints.
     */
    public RoundedBorderedImageView(Context context) {
        this(context, null);
        initPaints();
    }

    public RoundedBorderedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        defaultPadding = AppUtils.dpToPx(4);
        borderPadding = AppUtils.dpToPx(2);
        ticketBorderWidth = AppUtils.dpToPx(1);
        borderWidth = ticketBorderWidth;

        // Without attributes updateOffsets is skipped, so both offsets stay 0 until setDrawBorder
        // or setBorderWithoutPadding is called.
        if(attrs != null){
            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedBorderedImageView, 0, 0);
            try{
                drawBorder = ta.getBoolean(R.styleable.RoundedBorderedImageView_drawBorder, false);
                ticketList = ta.getBoolean(R.styleable.RoundedBorderedImageView_ticketList, false);
                borderColor = ta.getColor(R.styleable.RoundedBorderedImageView_borderColor, ThemeHelper.getThemeColor(R.attr.colorAccent));

                updateOffsets();
            }finally {
                ta.recycle();
            }
        }
        initPaints();

    }

    public RoundedBorderedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderColor = ThemeHelper.getThemeColor(R.attr.colorAccent);
        initPaints();
    }

    /**
     * With no border the image is inset by the border width. In ticket list mode both are inset by
     * 1dp. Otherwise the image is inset by 4dp and the ring by 2dp, which puts the ring outside
     * the image edge.
     */
    private void updateOffsets(){
        if(!drawBorder){
            imageOffset = borderWidth;
        }else if(ticketList){
            imageOffset = borderOffset = ticketBorderWidth;
        }else{
            imageOffset = defaultPadding;
            borderOffset = borderPadding;
        }
    }

    /**
     * A BitmapDrawable returns its own bitmap, a ColorDrawable is painted into a 2x2 bitmap, and
     * any other drawable uses its intrinsic size. An intrinsic size of -1 or 0 makes createBitmap
     * throw; the catch returns null, and onDraw then draws nothing.
     */
    private Bitmap drawableToBitmap(final Drawable drawable){
        if(drawable == null) return null;
        if(drawable instanceof BitmapDrawable){
            return ((BitmapDrawable)drawable).getBitmap();
        }

        try{
            final Bitmap bmp = (drawable instanceof ColorDrawable) ? Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bmp;
        }catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
    }

    private void initPaints(){
        borderPaint = new Paint();
        try {
            borderPaint.setColor(borderColor);
        }
        catch (Exception ignored) {}
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setDither(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn, not even the border, until a bitmap is set.
        if(bitmap == null) return;
        int drawableSize = Math.min(getWidth(), getHeight());

        if (drawBorder) {
            // In ticket list mode the stroke width and color are reset from resources on every
            // draw, so setBorderColor does not change this ring.
            if (ticketList) {

                borderPaint.setStrokeWidth(ticketBorderWidth);
                borderPaint.setColor(getResources().getColor(R.color.ticket_agent_icon_border));
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, (drawableSize / 2) - borderOffset, borderPaint);

            } else
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, (drawableSize / 2) - borderOffset, borderPaint);
        }

        // Stretches the bitmap to a square of the smaller side without filtering, making a new
        // copy on each draw.
        Bitmap mini = Bitmap.createScaledBitmap(bitmap, drawableSize, drawableSize, false);
        BitmapShader sh = new BitmapShader(mini,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
        // The square bitmap starts at 0,0, so it is shifted to sit under the centred circle.
        Matrix shift = new Matrix();
        shift.setTranslate((getWidth() - drawableSize) / 2, (getHeight() - drawableSize) / 2);
        sh.setLocalMatrix(shift);

        imagePaint.setShader(sh);
        // For example, a smaller side of 48 with imageOffset 4 gives an image radius of 20.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (drawableSize / 2) - imageOffset, imagePaint);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    /**
     * Sets both offsets to 2dp directly, bypassing updateOffsets; the change shows on the next
     * draw.
     */
    public void setBorderWithoutPadding(boolean draw){
        drawBorder = draw;
        imageOffset = borderPadding;
        borderOffset = borderPadding;
    }

    /**
     * Recomputes the offsets from the new flag and the current ticketList value.
     */
    public void setDrawBorder(boolean borders) {
        this.drawBorder = borders;
        updateOffsets();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        this.invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Converts the drawable that the super call resolved from the resource id.
        bitmap = drawableToBitmap(getDrawable());
        this.invalidate();
    }

}
