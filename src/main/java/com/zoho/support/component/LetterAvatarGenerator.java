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

import androidx.core.content.ContextCompat;

import com.zoho.support.R;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.evvevel.resources.FontManager;

import app.locale2.ThemeHelper;

public class LetterAvatarGenerator {
    private final TypedArray colorArray;
    private final TextPaint textPaint;
    private final Rect textBounds;
    private final Canvas canvas;
    private int colorCount;
    private char[] letters;
    private  int textSize;
    private int spacingPx;
    private Bitmap defaultBitmap;

    public LetterAvatarGenerator(Context context) {

        colorCount = 0;
        letters = new char[2];

        spacingPx = AppUtils.dpToPx(2.0f);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textBounds = new Rect();
        canvas = new Canvas();
        final Resources resources = context.getResources();
        colorArray = resources.obtainTypedArray(R.array.default_letter_image_colors);
        if (colorArray != null) {
            colorCount = colorArray.length();
        }
        defaultBitmap = BitmapFactory.decodeResource(resources, R.drawable.comments_user_icon);
    }

    /**
     * Gets the initial letters from the given String
     *
     * @param raw string to get initials
     * @return list of the initials
     */
    private char[] toInitials(final String raw) {
        String[] tokens = raw.split("[ ]+");
        final char[] chars = new char[Math.min(tokens.length, 2)];
        for (int index = 0; index < Math.min(tokens.length, 2); ++index) {
            if (index == 0) {
                char init = tokens[index].charAt(0);
                if (!Character.isLetterOrDigit(init)) {
                    for (int i = 1; i < tokens[index].length(); ++i) {
                        if (Character.isLetterOrDigit(tokens[index].charAt(i))) {
                            init = tokens[index].charAt(i);
                            break;
                        }
                    }
                }
                chars[index] = Character.toUpperCase(init);
            } else {
                char init = findLetter(tokens, 1);
                chars[index] = Character.toUpperCase(init);
            }
        }

        return chars;
    }

    private char findLetter(String[] tokens, int position) {
        char init = tokens[position].charAt(0);
        if (!Character.isLetterOrDigit(init)) {
            if (tokens.length > position + 1) {
                position += 1;
                return findLetter(tokens, position);
            } else {
                init = '\u0000';
            }
        }

        return init;
    }

    private boolean isAlphanumeric(char init) {
        return ('A' <= init && init <= 'Z') ||
                ('a' <= init && init <= 'z') ||
                ('0' <= init && init <= '9');
    }

    private int pickColor(final String identifier) {
        final int color;

        // String.hashCode() is not supposed to change across java versions, so this should
        // guarantee the same identifier always maps to the same color.
        final int color_index = Math.abs(identifier.hashCode()) % colorCount;
        color = colorArray.getColor(color_index, 0xFF888888);

        return color;
    }

    /**
     * Creates a bitmap with the first letters in the middle
     *
     * @param letter       String to make bitmap from.
     * @param width        Width of the returned bitmap in pixels.
     * @param height       Height of the returned bitmap in pixels.
     * @param letterTileSize size for the letter image in the letter tile view
     * @return Bitmap containing the letters in the middle.
     */
    public Bitmap drawSingleLetter(String letter, int width, int height, int letterTileSize) {
        textSize = letterTileSize;
        if (letter == null || letter.length() <= 0) {
            Bitmap unknownPerson = BitmapFactory.decodeResource(AppConstants.instance.getResources(), R.drawable.ic_channel_web);
            return unknownPerson;
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) return null;

        final char initial = letter.charAt(0);
        final Canvas c = canvas;
        c.setBitmap(bitmap);
        letters = new char[letter.length() > 1 && isAlphanumeric(letter.charAt(1)) ? 2 : 1];
        letters[0] = Character.toUpperCase(initial);
        if (letter.length() > 1 && isAlphanumeric(letter.charAt(1))) {
            letters[1] = Character.toUpperCase(letter.charAt(1));
        }
        textPaint.setTextSize(textSize);
        textPaint.setColor(ContextCompat.getColor(AppConstants.instance.getCurrentActivity(), R.color.ticket_item_time));
        textPaint.getTextBounds(letters, 0, letters.length, textBounds);
        textPaint.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
        c.drawText(letters, 0, letters.length, width / 2 - textBounds.left / 2, (height / 2) + (textBounds.bottom - textBounds.top) / 2, textPaint);

        return bitmap;
    }

    /**
     * Creates a bitmap with the count text in it on the count tile background
     *
     * @param text         String drawn in the middle.
     * @param countText    Must be non-empty for the bitmap to be drawn.
     * @param width        Width of the returned bitmap in pixels.
     * @param height       Height of the returned bitmap in pixels.
     * @param letterTileSize size for the count number in the count tile.
     * @return Bitmap containing the text in the middle.
     */
    public Bitmap drawCountBitmap(String text,String countText, int width, int height, int letterTileSize) {
        textSize = letterTileSize;
        if (countText == null || text == null || text.length() <= 0 || countText.length()<=0) {
            return defaultBitmap;
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) return null;

        try {
            final Canvas c = canvas;
            c.setBitmap(bitmap);
            c.drawColor(ContextCompat.getColor(AppConstants.instance.getCurrentActivity(), R.color.count_tile_bg));
            textPaint.setTextSize(textSize);
            textPaint.setColor(ThemeHelper.themeColor);
            textPaint.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            c.drawText(text, 0, text.length(), width / 2 - textBounds.left, (height / 2) + (textBounds.bottom - textBounds.top) / 2, textPaint);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultBitmap;
    }

    /**
     * Creates a bitmap with initials in the middle
     *
     * @param name         String to make bitmap from.
     * @param key          Must be non-empty for the bitmap to be drawn.
     * @param width        Width of the returned bitmap in pixels.
     * @param height       Height of the returned bitmap in pixels.
     * @param letterTileSize size for the letter image in the letter tile view
     * @return Bitmap containing the initials as the name for comments user image.
     */
    public Bitmap drawInitials(String name, String key, int width, int height, int letterTileSize) {
        return drawInitialsColored(name ,key,width, height, letterTileSize, -1,-1);
    }

    public Bitmap drawInitialsColored(String name, String key, int width, int height, int letterTileSize, int bcgColor,int textColor) {
        textSize = letterTileSize;
        if (name == null || key == null || name.length() <= 0 || key.length()<=0) {
            return defaultBitmap;
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) return null;

        try {
            letters=toInitials(name);
            final Canvas c = canvas;
            c.setBitmap(bitmap);
            if(bcgColor!=-1){
                c.drawColor(bcgColor);
            }
            textPaint.setTextSize(textSize);
            if(textColor!=-1){
                textPaint.setColor(textColor);
            }
            else {
                textPaint.setColor(ContextCompat.getColor(AppConstants.instance.getCurrentActivity(), R.color.two_letter_default));
            }
            textPaint.getTextBounds(letters, 0, letters.length, textBounds);
            textPaint.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
            c.drawText(letters, 0, letters.length, width / 2 - textBounds.left / 2, (height / 2) + (textBounds.bottom - textBounds.top) / 2, textPaint);

            return bitmap;
        } catch (Exception e) {

        }
        return defaultBitmap;
    }

    public Bitmap drawInitialsWithColors(String name, String key, int width, int height, int letterTileSize, int bcgColor,int textColor) {
        textSize = letterTileSize;
        if (name == null || key == null || name.length() <= 0 || key.length()<=0) {
            return defaultBitmap;
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) return null;

        try {
            letters=toInitials(name);
            final Canvas c = canvas;
            c.setBitmap(bitmap);
            c.drawColor(bcgColor);
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
            textPaint.getTextBounds(letters, 0, letters.length, textBounds);
            String initialAlphabet = "";
            for(int i=0;i<letters.length;i++){
                initialAlphabet= initialAlphabet + (!isAlphanumeric(letters[i])?'A':letters[i]);
            }
            textPaint.getTextBounds(initialAlphabet, 0, initialAlphabet.length(), textBounds);
            textPaint.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
            c.drawText(letters, 0, letters.length, width / 2, (height / 2) + (textBounds.bottom - textBounds.top) / 2, textPaint);

            return bitmap;
        } catch (Exception e) {

        }
        return defaultBitmap;
    }

    public Bitmap drawInitialsOnBackground(String name, String key, int width, int height, int letterTileSize) {
        textSize = letterTileSize;
        if (name == null || key == null || name.length() <= 0 || key.length()<=0) {
            return defaultBitmap;
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) return null;

        try {
            letters=toInitials(name);
            final Canvas c = canvas;
            c.setBitmap(bitmap);
            c.drawColor(pickColor(key));
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(letters, 0, letters.length, textBounds);
            String initialAlphabet = "";
            for(int i=0;i<letters.length;i++){
                initialAlphabet= initialAlphabet + (!isAlphanumeric(letters[i])?'A':letters[i]);
            }
            textPaint.getTextBounds(initialAlphabet, 0, initialAlphabet.length(), textBounds);
            c.drawText(letters, 0, letters.length, width / 2, (height / 2) + (textBounds.bottom - textBounds.top) / 2, textPaint);

            return bitmap;
        } catch (Exception e) {

        }
        return defaultBitmap;
    }

    public Bitmap drawPlaceholderLetter(String name, int width, int height, int letterTileSize) {
        textSize = letterTileSize;
        if (name == null || name.length() <= 0) {
            return defaultBitmap;
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) return null;

        try {
            letters=toInitials(name);
            final Canvas c = canvas;
            c.setBitmap(bitmap);
            c.drawColor(ThemeHelper.getAccentColor());
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(letters, 0, letters.length, textBounds);
            String initialAlphabet = "";
            for(int i=0;i<letters.length;i++){
                initialAlphabet= initialAlphabet + (!isAlphanumeric(letters[i])?'A':letters[i]);
            }
            textPaint.getTextBounds(initialAlphabet, 0, initialAlphabet.length(), textBounds);
            c.drawText(letters, 0, letters.length, width / 2, (height / 2) + (textBounds.bottom - textBounds.top) / 2, textPaint);
            return bitmap;
        } catch (Exception e) {

        }
        return defaultBitmap;
    }

    public Bitmap drawInitialsWithTextColor(String name, String key, int width, int height, int letterTileSize, int textColor) {
        return drawInitialsColored(name, key,width,height,letterTileSize,-1,textColor);
    }
}
