package com.zoho.support.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.zoho.support.R;
import com.zoho.support.module.settings.ThemeUtil;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.evvevel.resources.FontManager;

/**
 * Returns a Bitmap containing a tile with a colored background and either
 * one or two letters in the center of the tile.
 */
public class DefaultLetterImageProvider {

    /** Paint object used to draw canvas */
    private final TextPaint mPaint;
    /**
     * Every fallback returns this same instance, so drawing on it changes all fallback tiles.
     */
    private final Bitmap mDefaultBitmap;
    /** Reusable components to avoid new allocations */
    private final Rect mBounds = new Rect();
    /**
     * All calls share mCanvas, mPaint, mBounds and mFirstChar, so they must not run concurrently.
     */
    private final Canvas mCanvas = new Canvas();
    /** Colors to be used for tile backgrounds */
    private final TypedArray mColors;
    /** The number of tile colors */
    private int tileColorsCount = 0;
    /** First letters of sender */
    private char[] mFirstChar = new char[2];
    private int mTileLetterFontSize;
    private int oneDp = AppUtil.convertDpToPixel(2);

    public DefaultLetterImageProvider(Context context) {
        final Resources res = context.getResources();
        mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTypeface (FontManager.getTypeface(FontManager.Font.REGULAR));
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);

        // tileColorsCount stays 0 when the array is null.
        mColors = res.obtainTypedArray(R.array.default_letter_image_colors);
        if(mColors != null) {
            this.tileColorsCount = mColors.length();
        }

        mDefaultBitmap = BitmapFactory.decodeResource(res, R.drawable.comments_user_icon);
    }

    /**
     * Creates a bitmap that is a tile of a solid background color and white-drawn letters of
     * a single recipient. If first character not an english letter or digit, tile will be built
     * using default avatar image.
     */
    public Bitmap getLetterTile(String sender, String key, int width, int height, int fontSize) {
        // The font size is kept in a field but read only within the same call.
        mTileLetterFontSize = fontSize;
        // Setup default image as fallback in case of error
        if (sender == null || key == null || sender.length() <= 0 || key.length() <= 0) {
            return mDefaultBitmap;
        }

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return null;
        }

        final char firstChar = sender.charAt(0);

        final Canvas c = mCanvas;
        c.setBitmap(bitmap);

        // Draw background color
        final int tileColor = pickColor(key);
        c.drawColor(tileColor);

        // Draw text (first letters)
        if (!isEnglishLetterOrDigit(firstChar)) {
            return mDefaultBitmap;
        }

        mFirstChar[0] = Character.toUpperCase(firstChar);

        mPaint.setTextSize(mTileLetterFontSize);
        mPaint.setColor(Color.WHITE);
        mPaint.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        mPaint.getTextBounds(mFirstChar, 0, 1, mBounds);

        int xPos = width / 2;
        // The baseline drops by half the glyph height to centre it vertically. For example, height
        // 100 with bounds 40 tall gives y = 70. x needs no offset because the paint is
        // centre-aligned.
        int yPos = height / 2 + (mBounds.bottom - mBounds.top) / 2;

        c.drawText(mFirstChar, 0, 1, xPos, yPos, mPaint);

        return bitmap;
    }

    public Bitmap getChannelLetterTile(String sender, int width, int height, int fontSize) {
        mTileLetterFontSize = fontSize;
        // Setup default image as fallback in case of error
        if (sender == null || sender.length() <= 0) {
            return BitmapFactory.decodeResource(AppConstants.appContext.getResources(), R.drawable.ic_channel_web);
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return null;
        }
        final char firstChar = sender.charAt(0);
        final Canvas c = mCanvas;
        c.setBitmap(bitmap);
        // Draw text (first letters)
        if (!isEnglishLetterOrDigit(firstChar)) {
            return BitmapFactory.decodeResource(AppConstants.appContext.getResources(), R.drawable.ic_channel_web);
        }
        mFirstChar = new char[] {Character.toUpperCase(firstChar)};
        // The second letter is added only if it is an English letter or digit.
        if (sender.length() > 1 && isEnglishLetterOrDigit(sender.charAt(1))) {
            mFirstChar = new char[] {mFirstChar[0], Character.toUpperCase(sender.charAt(1))};
        }
        mPaint.setTextSize(mTileLetterFontSize);
        // The colour and typeface set here stay on the shared paint for later calls.
        mPaint.setColor(Color.parseColor("#A0AEBA"));
        mPaint.setTypeface (FontManager.getTypeface(FontManager.Font.MEDIUM));

        mPaint.getTextBounds(mFirstChar, 0, mFirstChar.length, mBounds);

        // This shifts left by half the left bearing so the two letters sit centred.
        int xPos = width / 2 - mBounds.left/2;

        int yPos = height / 2 +  (mBounds.bottom - mBounds.top) / 2;
        c.drawText(mFirstChar, 0, mFirstChar.length, xPos, yPos, mPaint);
        return bitmap;
    }

    public Bitmap getTwoLetterTileForContacts(String name, String key, int width, int height, int fontSize) {
        mTileLetterFontSize = fontSize;
        // Setup default image as fallback in case of error
        if (name == null || key == null || name.length() <= 0 || key.length() <= 0) {
            return mDefaultBitmap;
        }

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        if (bitmap == null) {
            return null;
        }

        // Swap to default avatar if something goes wrong
        try {
            // The result has one or two letters and replaces the shared two-element array.
            mFirstChar = getLetters(name);

            final Canvas c = mCanvas;
            c.setBitmap(bitmap);

            // Draw background color
            final int tileColor = pickColor(key);
            c.drawColor(tileColor);

            mPaint.setTextSize(mTileLetterFontSize);
            mPaint.setColor(Color.WHITE);
            mPaint.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            mPaint.getTextBounds(mFirstChar, 0, mFirstChar.length, mBounds);

            // Measure with a stand-in letter for characters outside the English range
            String tempStr = "";
            for(int i = 0; i < mFirstChar.length ; i++){
                if (!isEnglishLetterOrDigit(mFirstChar[i])) {
                    tempStr = tempStr + "A";
                }else{
                    tempStr = tempStr + mFirstChar[i];
                }
            }
            mPaint.getTextBounds(tempStr, 0, tempStr.length(), mBounds);

            int xPos = width / 2;

            int yPos = height / 2 +  (mBounds.bottom - mBounds.top) / 2;

            c.drawText(mFirstChar, 0, mFirstChar.length, xPos, yPos, mPaint);

            return bitmap;
        }catch (Exception e){
            return mDefaultBitmap;
        }
    }

    /**
     * Picks a color from the list of possible tile colors. This is done using a hash
     * function where the identifier and the number of tile colors is used to
     * consistently return the same color for the same identifier.
     */
    private int pickColor(String identifier) {
        // String.hashCode() is not supposed to change across java versions, so
        // the same identifier always maps to the same color.
        final int color = Math.abs(identifier.hashCode()) % tileColorsCount;
        // abs(hash) % count gives an index in [0, count). For example, hash -7 with 5 colours
        // gives 2. GRAY is used if that entry has no colour.
        return mColors.getColor(color, Color.GRAY);
    }

    private char[] getLetters(String name){
        int len;
        // The name is split on runs of spaces, and initials come from at most the first two words:
        // "red green blue" gives "RG". A leading space makes the first word empty, so charAt
        // throws. The two-letter tile methods catch this and return the default bitmap.
        String[] words = name.split("[ ]+");
        len = words.length > 2 ? 2 : words.length;
        char[] letters = new char[len];
        for(int i = 0; i < (words.length > 2 ? 2 : words.length) ; i++){
            letters[i] = Character.toUpperCase(words[i].charAt(0));
        }
        return letters;
    }

    public Bitmap getTwoLetterTile(String name, String key, int width, int height, int fontSize) {
        // -1 means unset: no background is drawn and the text is grey.
        return getTwoLetterTile(name, key, width, height, fontSize, -1, -1);
    }

    public Bitmap getTwoLetterTile(String name, String key, int width, int height, int fontSize, int bgColor, int textColor) {
        mTileLetterFontSize = fontSize;
        // Setup default image as fallback in case of error
        if (name == null || key == null || name.length() <= 0 || key.length() <= 0) {
            return mDefaultBitmap;
        }

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        if (bitmap == null) {
            return null;
        }

        // Swap to default avatar if something goes wrong
        try {
            mFirstChar = getLetters(name);

            final Canvas c = mCanvas;
            c.setBitmap(bitmap);

            // Draw background color
            if(bgColor != -1)
            {
                c.drawColor(bgColor);
            }

            mPaint.setTextSize(mTileLetterFontSize);

            if(textColor != -1) {
                mPaint.setColor(textColor);
            }
            else{
                mPaint.setColor(Color.parseColor("#727272"));
            }

            mPaint.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
            mPaint.getTextBounds(mFirstChar, 0, mFirstChar.length, mBounds);

            int xPos = width / 2 - mBounds.left/2;

            int yPos = height / 2 + (mBounds.bottom - mBounds.top) / 2;
            c.drawText(mFirstChar, 0, mFirstChar.length, xPos, yPos, mPaint);
            return bitmap;
        }catch (Exception e){
            return mDefaultBitmap;
        }
    }

    /**
     * Creates a bitmap with a light grey background and the given text drawn in the
     * toolbar color.
     */
    public Bitmap getCountTile(String sender, String key, int width, int height, int fontSize) {
        mTileLetterFontSize = fontSize;
        // Setup default image as fallback in case of error
        if (sender == null || key == null || sender.length() <= 0 || key.length() <= 0) {
            return mDefaultBitmap;
        }

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        if (bitmap == null) {
            return null;
        }

        try {
            final Canvas c = mCanvas;
            c.setBitmap(bitmap);

            // Draw background color
            final int tileColor = Color.parseColor("#F2F2F2");

            c.drawColor(tileColor);
            mPaint.setTextSize(mTileLetterFontSize);
            mPaint.setColor(ThemeUtil.toolbarColor);
            mPaint.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
            // The whole sender string is measured and drawn, not just its first letter.
            mPaint.getTextBounds(sender, 0, sender.length(), mBounds);

            // This shifts by the full left bearing of the text.
            int xPos = width / 2 - mBounds.left;

            int yPos = height / 2 + (mBounds.bottom - mBounds.top) / 2;
            c.drawText(sender, 0, sender.length(), xPos, yPos, mPaint);
            return bitmap;
        }catch (Exception e){
            e.printStackTrace();
            return mDefaultBitmap;
        }
    }

    /**
     * Returns true if a character is an english letter or digit.
     */
    private boolean isEnglishLetterOrDigit(char c) {
        // ASCII only. Accented and non-Latin letters count as false.
        return ('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z') || ('0' <= c && c <= '9');
    }
}
