/*
 * Turns recipients typed into a multi-autocomplete field into image chips: each finished token is
 * covered by an ImageSpan (CustomSpan) whose bitmap is drawn here and which carries a ChipEntry
 * holding a name, an address and an icon id. A TextWatcher set up in init drives editing. A typed
 * comma or semicolon, or a pick from the dropdown, calls replaceWithChip. A one-character deletion
 * next to a chip first redraws it as selected, and the next one removes it. Taps are mapped to a
 * text offset to find the chip there, select it into the shared selChip field and show a popup
 * that the subclass supplies. setTokenizer must be called before editing, because token lookups
 * use the stored tokenizer.
 */
package com.zoho.support.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.QwertyKeyListener;
import android.text.style.ImageSpan;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.zoho.support.R;
import com.zoho.evvevel.components.BaseCursorAdapter;
import com.zoho.evvevel.resources.FontManager;
import com.zoho.evvevel.resources.FontManager.Font;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses supply the icon bitmap, the popup view and the create/delete callbacks. The view
 * registers itself as its own dropdown item-click listener.
 */
public abstract class ChipsMultiAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView implements AdapterView.OnItemClickListener {

    /**
     * Pixel border around pic.
     */
    protected int chipBorder = 1;

    /**
     * Padding between pic and email text
     */
    protected int chipPadding = 4;

    /**
     * Default text size displayed in chip.
     */
    protected int chipFontSize = 16;

    /**
     * Height of the chip, by default it will be twice the text size.
     */
    protected int chipHeight = 32;

    /**
     * Whether the icon is drawn to the left of the text.
     */
    protected boolean iconToLeft = true;

    /**
     * Color of the background of the chip.
     */
    protected int chipBackground = 0xFFEFEFEF;

    /**
     * Color of the border with chip in "normal" unselected state.
     */
    protected int chipBorderColor = 0xFFCCCCCC;

    /**
     * Color of the background of the chip which failed validation.
     */
    protected int chipErrorBackground=0xFFFFD1D1;

    /**
     * Color of the border of the chip which failed validation.
     */
    protected int chipErrorBorderColor = 0XFFFF0000;

    /**
     * Icon background color of a selected chip.
     */
    protected int chipSelIconBackground = 0x22F71951;

    /**
     * Color of a "selected" <i>selected chip</i> background.
     */
    protected int chipSelBackground = 0xFF33B5E5;

    /**
     * Custom font Type
     */
    protected Font fontType = Font.REGULAR;

    /**
     * Popup window
     */
    protected PopupWindow popup = null;

    /* Label text color (varies with chip background color) */
    protected int selTextColor = Color.BLACK;

    /**
     * Static, so every instance shares it. -1 means not yet read. The first init call fills it
     * from the default display, and getPixels multiplies by it.
     */
    static float density = -1;

    /**
     * Kept in a field because replaceWithChip and deleteChipIfNeeded call
     * findTokenStart/findTokenEnd on it directly. It stays null until setTokenizer runs.
     */
    private MultiAutoCompleteTextView.Tokenizer tokenizer = null;

    /**
     * The chip currently shown as selected, or null. While it is non-null, the text watcher
     * ignores separators and answers single deletions differently.
     */
    private CustomSpan selChip = null;

    /**
     * Nearest ScrollView ancestor, looked up in onSizeChanged and used by scrollBottomIntoView.
     */
    private ScrollView scrollView = null;

    /**
     * Set to true once a ScrollView ancestor has been found, so onSizeChanged does not walk the
     * parent chain again.
     */
    private boolean gettingScrollView = false;

    /**
     * Read from the domainAutoComplete attribute, default true, and passed into each ChipEntry so
     * that a bare name gets a domain appended.
     */
    boolean autoCompleteDomain;

    /**
     * Every constructor calls init after super, so the size fields hold pixels, not dp, before any
     * chip is drawn.
     */
    public ChipsMultiAutoCompleteTextView(Context context) {
        super(context);
        init(context, null);
    }

    public ChipsMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChipsMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Returns -1 when the character at index is a space and index otherwise, which lets
     * putOffsetInRange step back over spaces. index must lie within the text.
     */
    private static int findText(Editable editable, int index) {
        if (editable.charAt(index) == ' ') return -1;
        else return index;
    }

    /**
     * With attrs, getDimensionPixelSize already returns pixels, and only the fallback defaults go
     * through getPixels. Without attrs, the four dp defaults are converted in place. For example,
     * at density 2 the default chipHeight of 32 becomes 64 px.
     */
    public void init(Context context, AttributeSet attrs) {
        // Density is read only while the shared static is still at its -1 sentinel.
        if(density == -1) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            density = outMetrics.density;
        }

        if (attrs != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray typedArray = theme
                    .obtainStyledAttributes(attrs,
                            R.styleable.ChipsMultiAutoCompleteTextView, 0, 0);

            try {

                iconToLeft = typedArray.getBoolean(R.styleable.ChipsMultiAutoCompleteTextView_iconToLeft,true);
                chipPadding = typedArray.getDimensionPixelSize(
                        R.styleable.ChipsMultiAutoCompleteTextView_chipPadding, getPixels(chipPadding));
                chipFontSize = typedArray.getDimensionPixelSize(
                        R.styleable.ChipsMultiAutoCompleteTextView_chipFontSize, getPixels(chipFontSize));
                chipHeight = typedArray.getDimensionPixelSize(
                        R.styleable.ChipsMultiAutoCompleteTextView_chipHeight, getPixels(chipHeight));
                chipBorder = typedArray.getDimensionPixelSize(
                        R.styleable.ChipsMultiAutoCompleteTextView_chipBorder, getPixels(chipBorder));
                chipBackground = typedArray.getColor(
                        R.styleable.ChipsMultiAutoCompleteTextView_chipBackground, chipBackground);
                chipErrorBackground = typedArray.getColor(
                        R.styleable.ChipsMultiAutoCompleteTextView_chipErrorBackground,chipErrorBackground);
                chipBorderColor = typedArray.getColor(
                        R.styleable.ChipsMultiAutoCompleteTextView_chipBorderColor, chipBorderColor);

                chipErrorBorderColor = typedArray.getColor(
                        R.styleable.ChipsMultiAutoCompleteTextView_chipErrorBorderColor,chipErrorBorderColor);

                chipSelBackground = typedArray.getColor(
                        R.styleable.ChipsMultiAutoCompleteTextView_chipSelBackground, chipSelBackground);
                chipSelIconBackground = typedArray.getColor(
                        R.styleable.ChipsMultiAutoCompleteTextView_chipSelIconBackground, chipSelIconBackground);
                autoCompleteDomain = typedArray.getBoolean(
                        R.styleable.ChipsMultiAutoCompleteTextView_domainAutoComplete, true);
                // Derived after chipSelBackground may have been overridden, so selected-chip text
                // contrasts with the final background.
                selTextColor = getLabelTextColor(chipSelBackground);
                fontType = Font.getFontType(typedArray.getString(R.styleable.ChipsMultiAutoCompleteTextView_fontType));

                // Adds 4 dp of extra line spacing on screens with density 4 or more, and 2 dp
                // otherwise. This happens only when attrs were given.
                if(density >= 4) {
                    this.setLineSpacing(getPixels(4), 1);
                }
                else {
                    this.setLineSpacing(getPixels(2), 1);
                }
            } finally {
                // Recycling in finally returns the TypedArray even if one of the getters throws.
                typedArray.recycle();
            }
        } else {
            // Without attrs, only these four sizes are converted. Colors and flags keep their
            // field defaults, and line spacing is left unchanged.
            chipPadding = getPixels(chipPadding);
            chipFontSize = getPixels(chipFontSize);
            chipHeight = getPixels(chipHeight);
            chipBorder = getPixels(chipBorder);
        }

        // Makes dropdown picks reach onItemClick, which turns the token before the cursor into a
        // chip.
        this.setOnItemClickListener(this);
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While a chip is selected, a one-character deletion does not touch chips: a space
                // is appended and the cursor moves to the end instead.
                if(selChip != null) {
                    // before - count == 1 means one more character was replaced than inserted, as
                    // with a backspace (before 1, count 0).
                    if (before - count == 1) {
                        ChipsMultiAutoCompleteTextView.this.append(" ");
                        ChipsMultiAutoCompleteTextView.this.setSelection(getText().length());
                    }
                }
                else {
                    if (before - count == 1) {
                        deleteChipIfNeeded();
                    } else if (count > before) {
                        if (ChipsMultiAutoCompleteTextView.this.tobeConverted(s)) {
                            replaceWithChip();
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Two-step delete. The first backspace that leaves a chip at or after the cursor redraws that
     * chip in the selected style and shows its popup. Because selChip stays null, the next
     * backspace comes back here, finds the span's isSelected flag set, deletes the token and calls
     * onDeleteChip.
     */
    private void deleteChipIfNeeded() {
        int selEnd = this.getSelectionStart();
        // getCustomSpans returns chips overlapping the range from the cursor to the end, so an
        // empty result means nothing to delete.
        CustomSpan[] spans = this.getCustomSpans(selEnd);
        if(spans.length > 0) {
            Editable text = this.getText();
            // The token end plus one takes in the character after the token, clamped so it never
            // passes the text length.
            int start = tokenizer.findTokenStart(text, selEnd);
            int end =  tokenizer.findTokenEnd(text, start) + 1;
            if(end > text.length()) {
                end = text.length();
            }
            // Takes the first chip reported in the token range.
            CustomSpan customSpan = getText().getSpans(start, end, CustomSpan.class)[0];
            if(customSpan.isSelected) {
                text.delete(start, end);
                onDeleteChip();
            }
            else {
                // The selected copy replaces the old span over the same range.
                CustomSpan selectedSpan = constructChipSpan(customSpan.getEntry(), true);
                selectedSpan.setSelected(true);
                text.removeSpan(customSpan);
                text.setSpan(selectedSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                QwertyKeyListener.markAsReplaced(text, start, end, "");
                // The appended space is a net insertion ending in a space, so tobeConverted
                // returns false and no new chip is made.
                this.append(" ");
                this.showPopup(selectedSpan.getEntry(), 0f, 0f);
            }
        }
    }

    /**
     * Must be called before editing, since the watcher's conversion and deletion paths dereference
     * the stored tokenizer.
     */
    @Override
    public void setTokenizer(MultiAutoCompleteTextView.Tokenizer t) {
        super.setTokenizer(t);
        tokenizer = t;
    }

    /**
     * Truncates toward zero. At density 1.5, 4 dp gives 6 px and 1 dp gives 1 px.
     */
    protected int getPixels(int dp) {
        return (int) (dp * density);
    }

    /**
     * Checks whether these pattern matches the char or not.
     *
     *  (,) (;)
     *
     * @param s current input string
     * @return true if match found
     */
    protected boolean tobeConverted(CharSequence s) {
        // Looks at the character just before the cursor, or at index 0 when the cursor is at 0.
        // For "bob," with the cursor at 4, index 3 holds ',' and the result is true.
        int cursorPos = this.getSelectionEnd();
        int matchPos = (cursorPos == 0) ? 0 : this.getSelectionEnd() - 1;
        char matchChar;
        // When the cursor is at the end, matchPos equals length-1, and the last character is read
        // either way.
        if(matchPos != this.length() - 1) {
            matchChar = s.charAt(matchPos);
        }
        else {
            matchChar = s.charAt(this.length() - 1);
        }
        return (matchChar == ',' || matchChar== ';');
    }

    protected CharSequence createSingleChip(String displayString, ChipEntry entry, boolean selected) {
        SpannableString chipText = new SpannableString(displayString);
        CustomSpan span = constructChipSpan(entry, selected);
        chipText.setSpan(span, 0, displayString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return chipText;
    }

    /**
     * Converts the token ending at the cursor once a dropdown item is clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        replaceWithChip();
    }

    /**
     * Converts the token before the cursor into a chip.
     */
    private void replaceWithChip() {

        Editable editable = this.getText();
        int pos = this.getSelectionEnd();
        int tokenStart = tokenizer.findTokenStart(editable, pos);
        String word = editable.toString().substring(tokenStart, pos);

        clearComposingText();

        // A token that is only a separator returns before the space is appended, so no chip and no
        // extra space are added.
        if (word.equals(",") || word.equals(";")) {
            // ignore
            return;
        }
        if (word.length() > 0) {
            ChipEntry entry = this.createEntry(word);
            QwertyKeyListener.markAsReplaced(editable, tokenStart, pos, "");
            // The span covers the whole typed token, separator included, so the chip image
            // replaces all of it on screen.
            editable.setSpan(constructChipSpan(entry, false), tokenStart, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            onCreateChip();
        }
        // If the cursor has not moved, the dropdown is dismissed here.
        int selEnd = this.getSelectionEnd(); // after change selEnd should change
        if(pos == selEnd) { // auto complete setText() not called
            this.dismissDropDown();
        }
        // The trailing space separates the chip from the next token and moves the cursor to the
        // end. As a space insertion, it does not trigger another conversion.
        this.append(" ");
        this.setSelection(this.getText().length());
    }

    protected ChipEntry createEntry(String word) {
        Rfc822Token[] token = Rfc822Tokenizer.tokenize(word);
        String address = token[0].getName();
        if(address != null && !"".equals(address)) {
            try {
                // URLDecoder turns '+' into a space and decodes %XX sequences. A malformed escape
                // throws IllegalArgumentException, which is caught, and the undecoded name is
                // kept.
                address = URLDecoder.decode(address, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return new ChipEntry(address, token[0].getAddress(), token[0].getComment(), autoCompleteDomain);
    }

    /**
     * Draws the chip into a bitmap the height of chipHeight and wraps it in a CustomSpan. It
     * borrows the view's own TextPaint: typeface, anti-alias and style stay as set here, and only
     * text size and color are put back at the end.
     */
    protected CustomSpan constructChipSpan(ChipEntry entry, boolean isSelected) {
        // The same paint object later measures and draws the label, so its text size becomes
        // chipFontSize inside ellipsizeText.
        TextPaint paint = getPaint();
        paint.setTypeface(FontManager.getTypeface(fontType));
        float origTextSize = paint.getTextSize();
        int origTextColor = paint.getColor();

        int height = chipHeight;
        float[] widths = new float[1];
        String name = entry.name;
        int imageSize = height;
        int memberBackground = chipBackground;
        int TextColor = Color.BLACK;
        int borderColor = Color.LTGRAY;
        // Entries whose address fails the pattern get error colors, white text and no icon area
        // (imageSize 0).
        if(entry.isError()) {
            memberBackground = chipErrorBackground;
            borderColor = chipErrorBorderColor;
            TextColor = Color.WHITE;
            imageSize = 0;
        }
        // Selection colors override error colors, but a selected error chip keeps imageSize 0.
        if (isSelected) {
            memberBackground = chipSelBackground;
            borderColor = chipBorderColor;
            TextColor = selTextColor;
        }

        // Width left for the label is the content width minus the icon. A selected chip reserves a
        // further chip height in the ellipsize call below.
        float pixelsAvailable = calculateAvailableWidth() - imageSize - widths[0];

        CharSequence withEllipsis = ellipsizeText(name, paint, isSelected ? pixelsAvailable - height : pixelsAvailable);

        // Example: a label measuring 100 px with padding 8 and a 64 px icon gives 100 + 16 + 64 =
        // 180 px.
        int absoluteWidth = (int) Math.floor(paint.measureText(withEllipsis, 0, withEllipsis.length()))
                + chipPadding * 2 + imageSize;

        // The bitmap is at least two icon widths wide, so a very short label still gives a pill
        // shape. With the numbers above, the width is max(128, 180) = 180.
        int bitmapWidth = Math.max(imageSize*2, absoluteWidth);
        int bitmapHeight = height;
        Bitmap tmpBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(tmpBitmap);

        paint.setAntiAlias(true);
        paint.setColor(memberBackground);
        paint.setStyle(Paint.Style.FILL);

        RectF rect = new RectF(0, 0, bitmapWidth, bitmapHeight);
        // A corner radius of half the height gives fully rounded ends.
        c.drawRoundRect(rect, bitmapHeight/2, bitmapHeight/2, paint);

        int drawableLeft, drawableTop, drawableRight, drawableBottom, sourceImageLeft, textLeft;

        // With the icon on the left, text starts after it. With the icon on the right, the icon
        // sits at the right edge and text starts at 0.
        if(iconToLeft) {
            drawableLeft = sourceImageLeft = 0;
            drawableRight = drawableLeft + imageSize;

            textLeft = drawableRight;
        }
        else {
            drawableLeft = sourceImageLeft = bitmapWidth - imageSize;
            drawableRight = drawableLeft + imageSize ;

            textLeft = 0;
        }

        drawableTop = 0; // Paddings are included in bitmaps, so no need for extra ones.
        drawableBottom = bitmapHeight;
        // Only valid entries get an icon. When getIconBitmap returns null, a gray square with the
        // name's first letter is drawn instead.
        if(!entry.isError()) {
            Bitmap sourceImage = getIconBitmap(entry);

            if (sourceImage != null) {
                RectF src = new RectF(0, 0, sourceImage.getWidth(), sourceImage.getHeight());
                RectF dest = new RectF(sourceImageLeft, 0, drawableRight, bitmapHeight);

                Matrix m = new Matrix();
                m.setRectToRect(src, dest, Matrix.ScaleToFit.FILL);

                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.FILL);

                // The icon is scaled to a square the bitmap's height, and the shader is shifted to
                // drawableLeft so the image lines up with the icon slot.
                Bitmap scaledImage = Bitmap.createScaledBitmap(sourceImage, bitmapHeight, bitmapHeight, true);
                Shader shader = new BitmapShader(scaledImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix shaderMatrix = new Matrix();
                shaderMatrix.setTranslate(drawableLeft, 0);
                shader.setLocalMatrix(shaderMatrix);
                Paint imagePaint = new Paint();
                imagePaint.setAntiAlias(true);
                imagePaint.setShader(shader);
                RectF imageRect = new RectF(drawableLeft, 0, drawableRight, bitmapHeight);
                // A radius of half the icon size on a square icon slot clips the image to a
                // circle.
                c.drawRoundRect(imageRect, imageSize / 2, imageSize / 2, imagePaint);
            } else {
                paint.setColor(Color.LTGRAY);
                paint.setStyle(Paint.Style.FILL);

                c.drawRect(drawableLeft, drawableTop, drawableRight, drawableBottom, paint);
                // The initial is centered by starting at the slot's middle minus half the letter's
                // width, with the baseline from getTextYOffset.
                String text = name.substring(0, 1).toUpperCase();
                paint.setColor(Color.DKGRAY);

                c.drawText(text,
                        (drawableLeft + ((imageSize / 2)) - getTextXOffset(text, paint)),
                        getTextYOffset(text, paint, height), paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(TextColor);

        // The label starts chipPadding past textLeft, using the ellipsized text measured at
        // chipFontSize.
        c.drawText(withEllipsis, 0, withEllipsis.length(), textLeft + chipPadding, getTextYOffset((String) withEllipsis, paint, height), paint);

        // Only selected, valid chips get an outline, drawn in borderColor, which is
        // chipBorderColor here.
        if(isSelected) {
            if(!entry.isError()) {
                paint.setColor(Color.WHITE);
                Paint borderPaint = new Paint();
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setColor(borderColor);
                rect = new RectF(0, 0, bitmapWidth, bitmapHeight);
                c.drawRoundRect(rect, bitmapHeight / 2, bitmapHeight / 2, borderPaint);
            }
        }

        BitmapDrawable result;

        result = new BitmapDrawable(getResources(), tmpBitmap);

        int bitmapWidth2 = tmpBitmap.getWidth();
        int bitmapHeight2 = tmpBitmap.getHeight();

        // Bounds equal to the bitmap size are what the ImageSpan reports as the chip's size in the
        // text layout.
        result.setBounds(0, 0, bitmapWidth2, bitmapHeight2);

        CustomSpan span = new ChipsMultiAutoCompleteTextView.CustomSpan(result, entry);
        span.setSelected(isSelected);
        // Restores the text size that ellipsizeText changed, so ordinary typed text keeps its
        // size.
        paint.setTextSize(origTextSize);
        paint.setColor(origTextColor);
        return span;
    }

    /**
     * Used as the width budget for chip labels. It depends on getWidth, so it reflects the current
     * layout size.
     */
    private float calculateAvailableWidth() {
        // View width minus its padding and the chip's horizontal padding
        return getWidth() - getPaddingLeft() - getPaddingRight() - 2*chipPadding;
    }

    /**
     * Sets the paint to chipFontSize before ellipsizing, so the truncation and the later measure
     * and draw all use that size. Text that is too wide is cut at the end.
     */
    private CharSequence ellipsizeText(CharSequence text, TextPaint paint, float maxWidth) {
        paint.setTextSize(chipFontSize);
        return TextUtils.ellipsize(text, paint, maxWidth,
                TextUtils.TruncateAt.END);
    }

    /**
     * Returns half the bounding-box width of the first character only.
     */
    private int getTextXOffset(String text, TextPaint paint) {
        // Half the width of the first character.
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        paint.getTextBounds(text, 0, 1, bounds);
        return (bounds.right - bounds.left) / 2;
    }

    /**
     * ascent is negative, so this yields the baseline that centers the glyphs. Example: height 64,
     * ascent -30, descent 8 gives 32 - (-22)/2 = 43.
     */
    private float getTextYOffset(String text, TextPaint paint, int height) {
        // Text is vertically centered; y is the base-line.
        return (int) (height / 2 - (paint.descent() + paint.ascent()) / 2);
    }

    /**
     * Called after replaceWithChip attaches a new chip span.
     */
    protected abstract void onCreateChip();

    protected abstract void onDeleteChip();

    /**
     * One address per chip in the text, without validation.
     */
    public ArrayList<String> getSpanKeys() {
        ArrayList<String> res = new ArrayList<String>();
        for (CustomSpan chipSpan : getCustomSpans(0)) {
            res.add(chipSpan.getAddress());
        }
        return res;
    }

    /**
     * Returns chips overlapping cursorPos through the end of the text. Passing 0 returns every
     * chip.
     */
    protected CustomSpan[] getCustomSpans(int cursorPos) {
        Spannable lText = getText();
        return lText.getSpans(cursorPos, lText.length(), CustomSpan.class);
    }

    /**
     * handleFocusLost first appends a comma when the text ends in a non-space character. Through
     * the watcher, that turns pending typed text into a chip before collecting. The first chip
     * whose address fails the pattern aborts with an exception.
     */
    public ArrayList<String> validateAndGetSpanKeys() throws Exception {
        this.handleFocusLost();
        ArrayList<String> res = new ArrayList<String>();
        CustomSpan[] customSpans = getCustomSpans(0);
        for (CustomSpan chipSpan : customSpans) {
            if (chipSpan.getEntry().isError()) {
                throw new Exception("invalid entry ::: " + chipSpan.getAddress());
            }
            res.add(chipSpan.getAddress());
        }
        return res;
    }

    /**
     * Appends nothing to empty text or to text ending in a space. Otherwise the comma makes the
     * watcher chip the trailing token.
     */
    public void handleFocusLost() {
        Editable lText = getText();
        if (lText.length() > 0 && lText.charAt(lText.length()-1)!=' ') {
            this.append(",");
        }
    }

    public ArrayList<String> validateAndGetSpanKeysWithName() throws Exception {
        this.handleFocusLost();
        ArrayList<String> res = new ArrayList<String>();
        for (CustomSpan chipSpan : getCustomSpans(0)) {
            if (chipSpan.getEntry().isError()) {
                throw new Exception("invalid entry ::: " + chipSpan.getAddress());
            }
            res.add("\"" + chipSpan.getName() + "\"" + "<" + chipSpan.getAddress() + ">");
        }
        return res;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Force the DONE action and allow the enter action
        InputConnection connection = super.onCreateInputConnection(outAttrs);

        // The test is a bitwise overlap with DONE (6). Any action sharing a bit with 6 is replaced
        // by DONE: GO 2, SEARCH 3, SEND 4, NEXT 5 and PREVIOUS 7. UNSPECIFIED 0 and NONE 1 are
        // kept.
        int imeActions = outAttrs.imeOptions&EditorInfo.IME_MASK_ACTION;
        if ((imeActions&EditorInfo.IME_ACTION_DONE) != 0) {
            // clear the existing action
            outAttrs.imeOptions ^= imeActions;
            // set the DONE action
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }
        // Clearing NO_ENTER_ACTION lets the enter key trigger the editor action.
        if ((outAttrs.imeOptions&EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return connection;
    }

    /**
     * Maps a touch point to a text offset and then snaps it onto text or a chip through
     * putOffsetInRange.
     */
    private int putOffsetInRange(final float x, final float y) {
        int offset;

        offset = supportGetOffsetForPosition(x, y);
        return putOffsetInRange(offset);
    }

    /**
     * Returns -1 before a layout exists. Otherwise it finds the line under y and the offset under
     * x on that line.
     */
    private int supportGetOffsetForPosition(final float x, final float y) {
        if (getLayout() == null) return -1;
        final int line = supportGetLineAtCoordinate(y);
        return supportGetOffsetAtCoordinate(line, x);
    }

    /**
     * Removes the left padding, clamps x to the inner width and adds horizontal scroll, giving a
     * layout coordinate.
     */
    private float supportConvertToLocalHorizontalCoordinate(float x) {
        x -= getTotalPaddingLeft();
        // Clamp the position to inside of the view.
        x = Math.max(0.0f, x);
        x = Math.min(getWidth() - getTotalPaddingRight() - 1, x);
        x += getScrollX();
        return x;
    }

    private int supportGetLineAtCoordinate(float y) {
        y -= getTotalPaddingTop();
        // Clamp the position to inside of the view.
        y = Math.max(0.0f, y);
        y = Math.min(getHeight() - getTotalPaddingBottom() - 1, y);
        y += getScrollY();
        return getLayout().getLineForVertical((int) y);
    }

    private int supportGetOffsetAtCoordinate(int line, float x) {
        x = supportConvertToLocalHorizontalCoordinate(x);
        return getLayout().getOffsetForHorizontal(line, x);
    }

    /**
     * Offsets at or past the last non-space character are returned unchanged. Otherwise the offset
     * walks left over spaces that lie in no chip and may reach -1. Example: for "a  b" plus
     * trailing spaces, offset 2 (a space) steps to 1 and then stops at 0 ('a').
     */
    private int putOffsetInRange(int o) {
        int offset = o;
        Editable text = getText();
        int length = text.length();
        // Trims trailing spaces from the length used for the comparison below.
        for (int i = length - 1; i >= 0; i--) {
            if (text.charAt(i) == ' ') length--;
            else break;
        }

        if (offset >= length) {
            return offset;
        }
        text = getText();
        // findChip's inclusive end means a space right after a chip counts as part of it and stops
        // the walk.
        while (offset >= 0 && findText(text, offset) == -1 && findChip(offset) == null) {
            offset--;
        }
        return offset;
    }

    /**
     * Redraws the selected chip as unselected, clears selChip and hides the popup.
     */
    protected void clearSelectedChip() {
        if (selChip != null) {
            // selChip is cleared only after unselectChip's edits, so the watcher still sees a
            // selected chip and skips chip conversion during the delete and insert.
            unselectChip(selChip);
            selChip = null;
            dismissPopup();
        }
    }

    /**
     * Rebuilds the chip as plain text plus a space, wrapped in a new unselected span, in place of
     * the old range and the one character after it. The cursor then moves to the end.
     */
    private void unselectChip(CustomSpan chip) {
        Editable editable = getText();
        int start = editable.getSpanStart(chip);
        int end = editable.getSpanEnd(chip);
        if(start >= 0 && end > 0) {
            // The range's own characters become the new display string, and the appended space
            // stays outside the span.
            String text = editable.toString().substring(start, end) + " ";

            CharSequence replace = createSingleChip(text, chip.getEntry(), false);

            // Deleting through end + 1 also removes the character after the chip, which the
            // inserted trailing space replaces.
            editable.delete(start, end + 1);
            editable.insert(start, replace);
        }
        ChipsMultiAutoCompleteTextView.this.setSelection(editable.length());
    }

    public void handleChipClick() {
        removeChip(selChip);
        dismissPopup();
    }

    /**
     * Deletes the chip's range and any spaces right after it, and clears selChip if that chip was
     * selected. onDeleteChip is called even when the span was not found in the text.
     */
    private void removeChip(CustomSpan chip) {
        Editable editable = getText();
        int start = editable.getSpanStart(chip);
        int end = editable.getSpanEnd(chip);
        if(chip == selChip) {
            selChip = null;
        }
        // Extends end across following spaces so no separator space is left behind.
        while (end >= 0 && end < editable.length() && editable.charAt(end)==' ') {
            end++;
        }
        if(start >= 0 && end > 0) {
            editable.delete(start, end);
        }
        onDeleteChip();
    }

    private void dismissPopup() {
        if (popup != null && popup.isShowing()) popup.dismiss();
    }

    /**
     * Acts only on a selected chip. A tap resolving to the chip's start offset removes it, and any
     * other tap on it deselects it. The popup is hidden either way.
     */
    protected void handleChipClick(CustomSpan chip, int offset) {
        if (chip.isSelected()) {
            if (isInDelete(chip, offset)) {
                removeChip(chip);
            } else {
                clearSelectedChip();
            }
            dismissPopup();
        }
    }

    /**
     * True only for a selected chip touched exactly at its span start.
     */
    private boolean isInDelete(CustomSpan chip, int offset) {
        return chip.isSelected() && offset == getText().getSpanStart(chip);
    }

    /**
     * Swaps the span for a selected-style rendering over the same range and returns it so the
     * caller can store it in selChip. If the span is no longer in the text, the new span is
     * returned without being attached.
     */
    private CustomSpan selectChip(CustomSpan customSpan) {
        Editable editable = getText();
        int start = editable.getSpanStart(customSpan);
        int end = editable.getSpanEnd(customSpan);
        editable.removeSpan(customSpan);

        CustomSpan replace = constructChipSpan(customSpan.getEntry(), true);
        QwertyKeyListener.markAsReplaced(editable, start, end, "");
        if(start >= 0 && end > 0) {
            editable.setSpan(replace, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        replace.setSelected(true);
        return replace;
    }

    /**
     * Chip under the latest focused touch, read by performLongClick to swallow a long press that
     * started on a chip.
     */
    private CustomSpan touchedChip;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unfocused touches get default handling, so the first tap only focuses the field.
        if (!isFocused()) {
            return super.onTouchEvent(event);
        }

        boolean handled = false;
        float x = event.getX();
        float y = event.getY();
        // The offset and chip are computed before super handles the event.
        int offset = putOffsetInRange(x, y);
        CustomSpan currentChip = findChip(offset);
        touchedChip = currentChip;
        handled = super.onTouchEvent(event);

        // On release, the cursor moves to the end. Tapping another chip moves the selection to it,
        // tapping a chip with none selected selects it, and tapping the selected chip goes to
        // handleChipClick. Tapping outside any chip clears the selection.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ChipsMultiAutoCompleteTextView.this.setSelection(this.getText().length());
            if (currentChip != null) {
                if ((selChip != null) && (selChip != currentChip)) {
                    clearSelectedChip();
                    selChip = selectChip(currentChip);
                    showPopup(selChip.getEntry(), x, y);
                    this.setCursorVisible(false);
                } else if (selChip == null) {
                    ChipsMultiAutoCompleteTextView.this.setSelection(this.getText().length());
                    selChip = selectChip(currentChip);
                    showPopup(selChip.getEntry(), x, y);
                    this.setCursorVisible(false);
                } else {
                    handleChipClick(selChip, offset);
                    this.setCursorVisible(true);
                }
            } else {
                if (selChip != null) {
                    clearSelectedChip();
                    this.setCursorVisible(true);
                }
            }
            handled = true;
        }

        return handled;
    }

    /**
     * When the long press began on a chip, it is consumed and touchedChip is reset.
     */
    @Override
    public boolean performLongClick() {
        if(touchedChip != null) {
            touchedChip = null;
            return true;
        }
        return super.performLongClick();
    }

    /**
     * Swaps the view returned by getPopupView into the popup.
     */
    private void showPopup(ChipEntry entry, float x, float y) {
        View view = getPopupView(entry);
        // Created once: 20 dp narrower than the view, not focusable, transparent background and
        // dismissable by outside touches. Later calls only swap the content view.
        if (popup == null) {
            popup = new PopupWindow(view, getWidth() - getPixels(20), ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(true);
        }
        else {
            popup.setContentView(view);
        }

        // Anchored below the field with a 10 dp horizontal offset.
        popup.showAsDropDown(ChipsMultiAutoCompleteTextView.this, getPixels(10), 0);
    }

    protected abstract Drawable getDeleteDrawable();

    protected abstract Bitmap getDeleteBitmap();

    protected abstract View getPopupView(ChipEntry entry);

    /**
     * May return null, in which case the chip shows the name's initial on a gray square.
     */
    protected abstract Bitmap getIconBitmap(ChipEntry chipEntry);

    /**
     * Returns the first chip whose range contains offset, with both ends inclusive, or null.
     */
    public CustomSpan findChip(int offset) {
        CustomSpan[] spans = getCustomSpans(0);
        for (int i = 0; i < spans.length; i++) {
            CustomSpan span = spans[i];
            int start = getText().getSpanStart(span);
            int end = getText().getSpanEnd(span);
            // For a chip spanning 0..9, offsets 0 through 9 all match.
            if (offset >= start && offset <=  end) {
                return span;
            }
        }
        return null;
    }

    /**
     * Returns the  color for the label text.
     */
    protected int getLabelTextColor(int c) {
        // Perceived luminance - 0.299*R + 0.587*G + 0.114*B
        int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
        // With the default selected background 0xFF33B5E5: (51*299 + 181*587 + 229*114)/1000 =
        // 147, which is at least 128, so the text is black.
        return (lum >= 128) ? Color.BLACK : Color.WHITE;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Walks up the parents to the nearest ScrollView. If none is found, the walk is repeated
        // on the next size change.
        if(scrollView == null && !gettingScrollView) {
            ViewParent viewParent = this.getParent();
            while (viewParent != null) {
                if(viewParent instanceof ScrollView) {
                    break;
                }
                viewParent = viewParent.getParent();
            }
            if (viewParent != null) {
                scrollView = (ScrollView) viewParent;
                gettingScrollView = true;
            }
        }
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
        // Adapters passed here must be BaseCursorAdapter, or this cast throws ClassCastException.
        // A non-empty result set then scrolls the field's bottom into view.
        BaseCursorAdapter baseCursorAdapter = (BaseCursorAdapter) adapter;
        baseCursorAdapter.setUpdateObserver(new BaseCursorAdapter.UpdateObserver() {
            @Override
            public void onChangeEntries(int size) {
                if(size > 0) {
                    scrollBottomIntoView();
                }
            }
        });
    }

    /**
     * Runs only while focused and inside a found ScrollView. It scrolls so that at least a fixed
     * margin remains between the field's bottom and the scroll view's bottom.
     */
    private void scrollBottomIntoView() {
        if(scrollView != null && this.isFocused()) {
            int[] location = new int[2];
            this.getLocationOnScreen(location);
            // The margin is 100 px scaled by xdpi/160. At xdpi 320, that is 200 px.
            int offset = (int) (getContext().getResources().getDisplayMetrics().xdpi / 160f * 100);
            int y = this.getHeight();
            y += location[1];
            int distance = scrollView.getBottom() - y;
            // Scrolls only by the shortfall. A distance of 50 against a 200 margin scrolls by 150.
            if(distance < offset) {
                scrollView.scrollBy(0, offset-distance);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Leaving the field terminates pending text with a comma, so it becomes a chip.
        if(!focused) {
            handleFocusLost();
        }
    }

    /**
     * Removes only the first chip whose address equals email exactly (case-sensitive). Afterwards
     * selChip is null even if a different chip was selected before.
     */
    public void removeSpecificChip(String email) {
        CustomSpan[] spans = this.getCustomSpans(0);
        for (CustomSpan span : spans) {
            if(span.getAddress().equals(email)) {
                // Setting selChip first lets removeChip see it as the selected chip and clear it.
                selChip = span;
                removeChip(span);
                break;
            }
        }
    }

    /**
     * First chip whose address equals email exactly, or null.
     */
    public CustomSpan findChipByEmail(String email) {
        CustomSpan[] spans = this.getCustomSpans(0);
        for (CustomSpan span : spans) {
            if(span.getAddress().equals(email)) {
                return span;
            }
        }
        return null;
    }

    /**
     * Recipient data behind one chip. mailID is the address, name is the display name, and iconID
     * is the RFC 822 comment.
     */
    protected static class ChipEntry {
        public String name = null;
        public String iconID = null;
        public String mailID = null;

        /**
         * Compiled once and shared. It accepts local@domain followed by a 2–22 letter top-level
         * part.
         */
        private static Pattern mPattern = Pattern.compile("([A-Za-z0-9._%\\-+\\'\\/]+@[A-Za-z0-9.\\-]+\\.[a-zA-Z]{2,22})$");

        /**
         * mail must be non-null. When name is null, the address doubles as the display name.
         */
        public ChipEntry(String name, String mail, String icon, boolean autoCompleteDomain) {
            // A single word with no '@' and no space gets a fixed domain appended when
            // autoCompleteDomain is set, so "bob" becomes an address.
            if(!mail.contains("@") && !mail.contains(" ") && autoCompleteDomain) {
                mail = mail+"@mail.example";
            }
            this.name = (name == null)?mail:name;
            this.mailID = mail;
            this.iconID = icon;
        }

        public boolean isError() {
            Matcher matcher = mPattern.matcher(mailID);
            return !matcher.matches();
        }
    }

    /**
     * Inner class tied to the view instance. The drawable is the prebuilt chip bitmap, and the
     * selected flag is set separately by constructChipSpan after construction.
     */
    public class CustomSpan extends ImageSpan {
        private ChipEntry entry = null;
        private boolean isSelected = false;
        public CustomSpan(Drawable d, ChipEntry entry) {
            super(d);
            this.entry = entry;
        }

        public String getAddress() {
            return entry.mailID;
        }

        public ChipEntry getEntry() {
            return entry;
        }

        public boolean isSelected() {
            return isSelected;
        }
        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
        public String getName() {
            return entry.name;
        }
    }

}
