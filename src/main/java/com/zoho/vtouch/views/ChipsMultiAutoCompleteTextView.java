/*
 * An abstract MultiAutoCompleteTextView that turns recipient text into image chips. Typing a comma
 * or semicolon, or clicking a suggestion, parses the current token with Rfc822Tokenizer into a
 * ChipEntry. That text is then covered by a CustomSpan whose bitmap is drawn in constructChipSpan.
 * A tap or backspace on a chip swaps it for a selected-look span and opens a popup built by the
 * subclass; a second backspace or a tap at the chip's start removes it. The fields selChip, popup
 * and tokenizer are shared by these paths, and setTokenizer must run before any typing, since the
 * text watcher relies on the tokenizer.
 */
package com.zoho.vtouch.views;

import android.content.Context;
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
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.zoho.vtouch.android.R;
import com.zoho.evvevel.components.BaseCursorAdapter;
import com.zoho.evvevel.resources.FontManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

public abstract class ChipsMultiAutoCompleteTextView 
extends MultiAutoCompleteTextView
implements AdapterView.OnItemClickListener{

	/**
	 * Start as dp counts; init converts them to pixels only when XML attributes are given, e.g.
	 * chipHeight 32 at density 2 becomes 64 px, otherwise the raw numbers are used as pixels.
	 */
	protected int chipBorder = 1, chipPadding = 4, chipFontSize = 16, chipHeight = 32;

	protected boolean iconToLeft = true;
	private CustomSpan touchedChip;
	protected int chipBackground = 0xffefefef;
	protected int chipBorderColor = Color.LTGRAY;
	protected int chipErrorBackground = 0xffffd1d1;
	protected int chipErrorBorderColor = Color.RED;
	protected int chipSelIconBackground = 0x22f71951; 
	protected int chipSelBackground = 0xff33b5e5; 

	protected FontManager.Font fontType = FontManager.Font.REGULAR;

	/**
	 * Shared by every instance and read once from the default display; -1 means not yet read.
	 */
	static float density = -1;
	
	/**
	 * When true, ChipEntry appends a fixed domain to addresses without "@" or a space; it defaults
	 * to true only through the XML attribute path.
	 */
	boolean autoCompleteDomain;

	protected PopupWindow popup = null;

	protected int selTextColor = Color.BLACK;

	/**
	 * Kept alongside the superclass copy so token bounds can be found here; stays null until
	 * setTokenizer is called.
	 */
	private MultiAutoCompleteTextView.Tokenizer tokenizer = null;

	/**
	 * The chip currently drawn as selected, set from onTouchEvent and cleared by clearSelectedChip
	 * or removeChip.
	 */
	private CustomSpan selChip = null;

	boolean isDarkTheme;

	public ChipsMultiAutoCompleteTextView(Context context) {
		super(context);
		init(context, null);
	}

	public ChipsMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ChipsMultiAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public void init(Context context, AttributeSet attrs){
		if(density == -1){
			final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			final Display d = wm.getDefaultDisplay();
			final DisplayMetrics m = new DisplayMetrics();
			d.getMetrics(m);
			density = m.density;
		}
		if(attrs != null ){
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs,R.styleable.ChipsMultiAutoCompleteTextView, 0, 0);
			try {
				iconToLeft = a.getBoolean(R.styleable.ChipsMultiAutoCompleteTextView_iconToLeft, true);
				chipPadding = a.getDimensionPixelSize(R.styleable.ChipsMultiAutoCompleteTextView_chipPadding, getPixels(chipPadding));
				chipFontSize = a.getDimensionPixelSize(R.styleable.ChipsMultiAutoCompleteTextView_chipFontSize, getPixels(chipFontSize));
				chipHeight = a.getDimensionPixelSize(R.styleable.ChipsMultiAutoCompleteTextView_chipHeight, getPixels(chipHeight));
				chipBorder = a.getDimensionPixelSize(R.styleable.ChipsMultiAutoCompleteTextView_chipBorder, getPixels(chipBorder));
				chipBackground = a.getColor(R.styleable.ChipsMultiAutoCompleteTextView_chipBackground, chipBackground);
				chipErrorBackground = a.getColor(R.styleable.ChipsMultiAutoCompleteTextView_chipErrorBackground, chipErrorBackground);
				chipBorderColor = a.getColor(R.styleable.ChipsMultiAutoCompleteTextView_chipBorderColor, Color.LTGRAY);
				chipErrorBorderColor = a.getColor(R.styleable.ChipsMultiAutoCompleteTextView_chipErrorBorderColor, Color.RED);
				chipSelBackground = a.getColor(R.styleable.ChipsMultiAutoCompleteTextView_chipSelBackground, chipSelBackground);
				chipSelIconBackground = a.getColor(R.styleable.ChipsMultiAutoCompleteTextView_chipSelIconBackground, chipSelIconBackground);
				autoCompleteDomain = a.getBoolean(R.styleable.ChipsMultiAutoCompleteTextView_autoCompleteDomain, true);
				isDarkTheme = a.getBoolean(R.styleable.ChipsMultiAutoCompleteTextView_isDark, false);
				// Chosen by the brightness of the selected background, so selected text stays
				// readable on it.
				selTextColor = getLabelTextColor(chipSelBackground);
				fontType = FontManager.Font.getFontType(a.getString(R.styleable.ChipsMultiAutoCompleteTextView_fontType));

				// Extra line spacing of 4 dp on very dense screens, 2 dp otherwise, applied only
				// when attributes are present.
				if(density >= 4){
					setLineSpacing(getPixels(4), 1);
				}else{
					setLineSpacing(getPixels(2), 1);
				}
			}finally{
				a.recycle();
			}
		}

		setOnItemClickListener(this);

		addTextChangedListener(new TextWatcher() {

			// before - count == 1 means exactly one character was removed. With a chip selected,
			// that removal only appends a space and moves the cursor to the end; otherwise it may
			// select or delete a chip. Growth in text checks whether a separator was just typed.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(selChip != null){
					if(before - count == 1){
						append(" ");
						setSelection(getText().length());
					}
					return;
				}

				if(before - count == 1){
					deleteChipIfNeeded();
				}else if(count > before){
					if(tobeConverted(s)){
						replaceWithChip();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Looks for chips from the cursor to the end of the text. The range runs from the token start
	 * to one past the token end, clamped to the text length, so the following separator or space
	 * is included. The first backspace redraws the chip as selected and shows its popup; a
	 * backspace on an already selected chip deletes the whole range.
	 */
	private void deleteChipIfNeeded(){
		int end = getSelectionStart();
		CustomSpan sp[] = getCustomSpans(end);
		
		if(sp.length > 0){
			Editable txt = getText();
			int start = tokenizer.findTokenStart(txt, end);

			int partEnd = tokenizer.findTokenEnd(txt, start) + 1;
			if(partEnd > txt.length()){
				partEnd = txt.length();
			}

			// Only the first chip found in the token range is acted on.
			CustomSpan span = getText().getSpans(start, partEnd, CustomSpan.class)[0];

			if(span.isSelected()){
				txt.delete(start, partEnd);
			}else{
				ChipEntry entry = span.getEntry();

				CustomSpan newSpan = constructChipSpan(entry, true);
				newSpan.setSelected(true);
				
				txt.removeSpan(span);

				txt.setSpan(newSpan, start, partEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				QwertyKeyListener.markAsReplaced(txt, start, partEnd, "");
				append(" ");
				showPopup(newSpan.getEntry(), 0, 0);
			}
		}
	}

	@Override
	public void setTokenizer(
			MultiAutoCompleteTextView.Tokenizer t) {
		super.setTokenizer(t);
		tokenizer = t;
	}

	/**
	 * Truncates toward zero, e.g. 4 dp at density 1.5 gives 6 px and 1 dp gives 1 px.
	 */
	protected int getPixels(int dp) {
		return (int)(dp * density);
	}

	/**
	 * Reads the character just before the cursor, or index 0 when the cursor is at the start, and
	 * reports whether it is a comma or a semicolon.
	 */
	protected boolean tobeConverted(CharSequence s){
		char singleChar;
		int index = getSelectionEnd() == 0 ? 0 :getSelectionEnd() - 1;
		if(index != length() - 1){
			singleChar = s.charAt(index);
		}else{
			singleChar = s.charAt(length() - 1);
		}
		return singleChar == ',' || singleChar == ';';
	}

	/**
	 * The token runs from the tokenizer's start up to the cursor, so it includes the separator
	 * just typed. A lone separator is left as plain text with nothing appended; otherwise the
	 * range is spanned as an unselected chip and a space is added after it.
	 */
	private void replaceWithChip(){
		Editable txt = getText();

		int end = getSelectionEnd();
		int start;
		start = tokenizer.findTokenStart(txt, end);
		String name = txt.toString().substring(start, end);

		clearComposingText();
		if(name.equals(",") || name.equals(";")){
			return;
		}
		if(name != null && name.length() > 0 && start > -1 && end > -1){
			ChipEntry entry = createEntry(name);

			QwertyKeyListener.markAsReplaced(txt, start, end, "");
			txt.setSpan(constructChipSpan(entry, false), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The dropdown is dismissed only while the cursor has not moved during the conversion.
		if(end == getSelectionEnd()){
			dismissDropDown();
		}

		append(" ");
		setSelection(getText().length());
	}

	/**
	 * The span covers all characters of name but the last; unselectChip passes the text plus a
	 * trailing space so the span lands on the original text.
	 */
	protected CharSequence createSingleChip(String name, ChipEntry entry, boolean isSelected){
		SpannableString ss = new SpannableString(name);

		CustomSpan span = constructChipSpan(entry, isSelected);
		ss.setSpan(span, 0, name.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * Only the first RFC 822 token is used. Its name part is URL-decoded as UTF-8, and on a
	 * decoding error the raw name is kept after printing the stack trace. The address becomes
	 * mailID and the comment becomes iconID.
	 */
	protected ChipEntry createEntry(String name){
		Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(name);

		String namePart = tokens[0].getName();

		if(namePart != null && !"".equals(namePart)){
			try {
				namePart = URLDecoder.decode(namePart, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		ChipEntry entry = new ChipEntry(namePart, tokens[0].getAddress(), tokens[0].getComment(),autoCompleteDomain);

		return entry;
	}

	/**
	 * Draws the chip into a new bitmap using the view's own paint, so text size and color are
	 * restored before returning. Error chips get no icon and white text; selection, checked
	 * afterwards, overrides background, border and text color. Width is the ellipsized text plus
	 * 2*chipPadding plus the icon width, with a floor of two icon widths. For example, 100 px
	 * text, 8 px padding and a 64 px icon give 180 px, while 20 px text gives 92 px, raised to 128
	 * px.
	 */
	protected CustomSpan constructChipSpan(ChipEntry entry, boolean isSelected){
		TextPaint textPaint = getPaint();
		textPaint.setTypeface(FontManager.getTypeface(fontType));
		float currTextSize = textPaint.getTextSize();
		int currTextColor = textPaint.getColor();

		int height = chipHeight;
		int iconWidth = height;
		int bgColor = chipBackground;
		int textColor = isDarkTheme ? Color.WHITE : Color.BLACK;
		// Local copy that shadows the field; selected chips take the field value instead.
		int chipBorderColor = Color.LTGRAY;
		if(entry.isError()){
			bgColor = chipErrorBackground;
			chipBorderColor = this.chipErrorBorderColor;
			iconWidth = 0;
			textColor = Color.WHITE;
		}
		if(isSelected){
			bgColor = chipSelBackground;
			chipBorderColor = this.chipBorderColor;
			textColor = selTextColor;
		}
		Bitmap b = null;
		float[] textWidth = new float[1] ;
		
		String name = entry.name;
		
		float avWidth = calculateAvailableWidth() - iconWidth - textWidth[0];
		
		// A selected chip reserves one more chip height of space.
		if(isSelected){
			avWidth -= height;
		}
		CharSequence text = ellipsizeText(name, textPaint, avWidth);
		int width = (int)Math.floor(textPaint.measureText(text, 0, text.length()));
		width += 2*chipPadding;
		width += iconWidth;
		if(width < 2*iconWidth){
			width = 2*iconWidth;
		}
		b = Bitmap.createBitmap (width, height, Bitmap.Config.ARGB_8888);
		Canvas c= new Canvas(b);
		textPaint.setAntiAlias(true);
		textPaint.setColor(bgColor);

		textPaint.setStyle(Paint.Style.FILL);

		RectF background = new RectF(0,0, width, height);
		
		// A corner radius of half the height gives the chip its pill shape.
		c.drawRoundRect(background, height/2, height/2, textPaint);

		int textStart = 0,iconStart = 0;
		// The icon sits at the left edge with text after it, or at the right edge with text
		// starting at zero.
		if(iconToLeft){
			textStart = iconWidth;
		}else{
			iconStart = width - iconWidth;
		}
		if(!entry.isError()){
			// The subclass icon is scaled to a height-by-height square and drawn through a shader
			// shifted to iconStart. A null icon gives a light gray square with the name's first
			// letter centred in it.
			Bitmap src = getIconBitmap(entry);

			if(src != null){
				RectF src_rect = new RectF(0, 0, src.getWidth(), src.getHeight());
				RectF bounds = new RectF(iconStart, 0, iconStart + iconWidth, height);

				Matrix m = new Matrix();
				m.setRectToRect(src_rect, bounds, Matrix.ScaleToFit.FILL);

				textPaint.setColor(Color.BLACK);
				textPaint.setStyle(Paint.Style.FILL);
				Bitmap extBitmap = Bitmap.createScaledBitmap(src, height, height, true);
				BitmapShader shader = new BitmapShader(extBitmap,Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				Matrix shaderMatrix = new Matrix();
				shaderMatrix.setTranslate(iconStart, 0);
				shader.setLocalMatrix(shaderMatrix);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setShader(shader);
				RectF rect = new RectF(iconStart, 0, iconStart + height, height);
				// The radius is half the icon width, so the icon is drawn as a circle.
				c.drawRoundRect(rect, iconWidth/2, iconWidth/2, paint);
			}else{
				textPaint.setColor(Color.LTGRAY);
				textPaint.setStyle(Paint.Style.FILL);
				c.drawRect(iconStart, 0, iconStart + iconWidth, height, textPaint);
				String firstLetter = name.substring(0, 1).toUpperCase();
				textPaint.setColor(Color.DKGRAY);
				c.drawText(firstLetter, iconStart + iconWidth/2 - getTextXOffset(firstLetter, textPaint), getTextYOffset(firstLetter, textPaint, height), textPaint);
			}
		}

		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(textColor);

		// Text is drawn last so it sits on top of the background and icon, starting chipPadding
		// past textStart.
		c.drawText(text, 0, text.length(), textStart + chipPadding, getTextYOffset((String)text, textPaint, height), textPaint);

		// Only selected, valid chips get an outline.
		if(isSelected && !entry.isError()){
			textPaint.setColor(Color.WHITE);
			Paint border = new Paint();
			border.setStyle(Paint.Style.STROKE);
			border.setColor(chipBorderColor);
			background = new RectF(0,0, width, height);
			c.drawRoundRect(background, height/2, height/2, border);
		}
		Drawable bmpDrawable = new BitmapDrawable(getResources(), b);
		bmpDrawable.setBounds(0, 0, b.getWidth(), b.getHeight());

		CustomSpan span = new CustomSpan(bmpDrawable, entry);
		span.setSelected(isSelected);

		textPaint.setTextSize(currTextSize);
		textPaint.setColor(currTextColor);

		return span;
	}
	
	/**
	 * Sets the paint to chipFontSize before measuring, so the width calculation in
	 * constructChipSpan uses the chip font rather than the view's own text size.
	 */
	private CharSequence ellipsizeText(CharSequence text, TextPaint textPaint, float width) {
		textPaint.setTextSize(chipFontSize);
		return TextUtils.ellipsize(text, textPaint, width, TextUtils.TruncateAt.END);
	}

	private float calculateAvailableWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight() - 2*chipPadding ;
	}
	
	/**
	 * The baseline is half the height minus the average of descent and ascent, with ascent
	 * negative. For example, height 64, ascent -30 and descent 8 give 32 + 11 = 43.
	 */
	private float getTextYOffset(String text, TextPaint textPaint, int height){

		/* Baseline that centers the text vertically */
		return (int) (height / 2 - (textPaint.descent() + textPaint.ascent()) / 2) ;
	}

	/**
	 * Returns half the pixel width of the first character's bounds, used to centre the placeholder
	 * letter in the icon.
	 */
	private int getTextXOffset(String text, TextPaint textPaint){
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		textPaint.getTextBounds(text, 0, 1, bounds);
		return (bounds.right - bounds.left)/2;
	}

	/**
	 * Replaces the text from the token start up to the cursor with a ready-made unselected chip
	 * built from that text.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		clearComposingText();
		Editable txt = getText();
		int end = getSelectionEnd();
		int start;
		start = tokenizer.findTokenStart(txt, end);

		String name = txt.toString().substring(start, end);
		QwertyKeyListener.markAsReplaced(txt, start, end, "");

		ChipEntry entry = createEntry(name);

		CharSequence chip = createSingleChip(name,entry, false);

		if(chip != null && start >= 0 && end >= 0){
			txt.replace(start, end, chip);
			try{
				txt.delete(0, 1);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public ArrayList<String> getSpanKeys(){
		ArrayList<String> spanKeys = new ArrayList<String>();

		CustomSpan spans[] = getCustomSpans(0);

		for(CustomSpan span : spans){
			spanKeys.add(span.getAddress());
		}

		return spanKeys;
	}

	/**
	 * handleFocusLost runs first, so any trailing typed text is turned into a chip by the text
	 * watcher before the spans are read. The first chip whose address fails the pattern aborts the
	 * call with an exception naming that address.
	 */
	public ArrayList<String> validateAndGetSpanKeys()throws Exception{
		handleFocusLost();
		ArrayList<String> spanKeys = new ArrayList<String>();

		CustomSpan spans[] = getCustomSpans(0);

		for(CustomSpan span : spans){
			ChipEntry entry = span.getEntry();
			if(entry.isError()){
				throw(new Exception("invalid entry ::: " + span.getAddress()));
			}
			spanKeys.add(span.getAddress());
		}

		return spanKeys;
	}

	public ArrayList<String> validateAndGetSpanKeysWithName()throws Exception{
		handleFocusLost();
		ArrayList<String> spanKeys = new ArrayList<String>();

		CustomSpan spans[] = getCustomSpans(0);

		for(CustomSpan span : spans){
			ChipEntry entry = span.getEntry();
			if(entry.isError()){
				throw(new Exception("invalid entry ::: " + span.getAddress()));
			}
			// Each entry is formatted as the quoted name followed by the address in angle
			// brackets.
			spanKeys.add("\""+span.getName()+"\""+"<"+span.getAddress()+">");
		}

		return spanKeys;
	}

	
	/**
	 * Returns chips overlapping the range from the given offset to the end; 0 gives all of them.
	 */
	protected CustomSpan[] getCustomSpans(int size){
		Spannable txt = getText();

		CustomSpan sp[] = txt.getSpans(size, txt.length(), CustomSpan.class);
		return sp;
	}

	/**
	 * Any action whose bits overlap IME_ACTION_DONE (value 6, so SEND, NEXT, GO and others too) is
	 * cleared and replaced by DONE. NO_ENTER_ACTION is removed so the keyboard's Enter key shows
	 * that action.
	 */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection con = super.onCreateInputConnection(outAttrs);

		int imeActions = outAttrs.imeOptions&EditorInfo.IME_MASK_ACTION;
		if ((imeActions&EditorInfo.IME_ACTION_DONE) != 0) {
			outAttrs.imeOptions ^= imeActions;
			outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
		}
		if ((outAttrs.imeOptions&EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
			outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
		}
		return con;
	}


	/**
	 * A long press that started on a chip is consumed here, so the default text selection menu
	 * does not open.
	 */
	@Override
	public boolean performLongClick() { 
		if(touchedChip != null){
			touchedChip = null;
			return true;
		}else{
			return super.performLongClick();
		}
	}



	/**
	 * Without focus, touches go to the default handling. Otherwise the touch is mapped to a text
	 * offset and the chip there, if any, is found. On release, tapping another chip moves the
	 * selection to it, tapping with none selected selects it, and tapping the selected chip passes
	 * the offset to handleChipClick. A tap away from every chip clears the selection.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!isFocused()){
			return super.onTouchEvent(event);
		}
		float touchX = event.getX();
		float touchY = event.getY();
		int off = putOffsetInRange(touchX, touchY);
		CustomSpan span = findChip(off);
		touchedChip = span;
		boolean handled = super.onTouchEvent(event);
		if(event.getAction() == MotionEvent.ACTION_UP){
			setSelection(getText().length());
			if(span != null){
				if(selChip != null && selChip != span){
					clearSelectedChip();
					selChip = selectChip(span);
					showPopup(selChip.getEntry(), touchX, touchY);
					setCursorVisible(false);
				}
				else if(selChip == null){
					setSelection(getText().length());
					selChip = selectChip(span);
					showPopup(selChip.getEntry(), touchX, touchY);
					setCursorVisible(false);
				}
				else{
					handleChipClick(selChip, off);
					setCursorVisible(true);
				}
			}
			else{
				if(selChip != null){
					clearSelectedChip();
					setCursorVisible(true);
				}
			}
			handled = true;
		}
		return handled;
	}

	private void dismissPopup(){
		if(popup != null && popup.isShowing()){
			popup.dismiss();
		}
	}

	/**
	 * Yields -1 when there is no layout yet.
	 */
	private int putOffsetInRange(float x, float y) {
		int offset;

		// see if the offset is practically out-of-bounds and adjust
		offset = supportGetOffsetForPosition(x, y);

		return putOffsetInRange(offset);
	}

	private int supportGetOffsetForPosition(float x, float y) {
		if (getLayout() == null) return -1;
		final int line = supportGetLineAtCoordinate(y);
		final int offset = supportGetOffsetAtCoordinate(line, x);
		return offset;
	}

	/**
	 * Clamps x inside the padded content area before adding the horizontal scroll, so the layout
	 * never sees an offset past the edge.
	 */
	private float supportConvertToLocalHorizontalCoordinate(float x) {
		// Clamp the position to inside of the view.
		x = Math.max(0.0f, x - getTotalPaddingLeft());
		x = Math.min(getWidth() - getTotalPaddingRight() - 1, x);
		x += getScrollX();
		return x;
	}

	private int supportGetLineAtCoordinate(float y) {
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
	 * Trailing spaces are ignored when measuring the text. An offset inside the remaining text
	 * steps back over spaces that have no chip, so a tap in the gap after a chip still lands on
	 * it. Offsets at or past the trimmed end are returned unchanged.
	 */
	private int putOffsetInRange(int o) {
		int offset = o;
		Editable text = getText();

		// trim trailing spaces
		int length = text.length();
		while (length > 0 && text.charAt(length - 1) == ' ') {
			length--;
		}

		if (offset < length) {
			// step back until a non space character or a chip is found
			Editable editable = getText();
			while (offset >= 0 && findText(editable, offset) == -1
					&& findChip(offset) == null) {
				// find non space character
				--offset;
			}
		}
		return offset;
	}

	private static int findText(Editable text, int offset) {
		if (text.charAt(offset) != ' ') 
			return offset;
		else return -1;

	}

	// unselects the selected chip (if any) and dismisses its popup
	public void clearSelectedChip() {
		if (selChip != null) {
			unselectChip(selChip);
			selChip = null;
			dismissPopup();
		}
	}

	/**
	 * Rebuilds an unselected chip over the same text. It deletes the span range plus the one
	 * character after it, the space appended after a chip, then reinserts the text with a fresh
	 * span. A span no longer in the text just moves the cursor to the end.
	 */
	private void unselectChip(final CustomSpan span) {	
		int start = 0, end = 0;
		Editable editable = getText();
		start = editable.getSpanStart(span);
		end = editable.getSpanEnd(span);

		if (start >= 0 && end > 0){
			String mail = editable.toString().substring(start, end);
			CharSequence sequence = createSingleChip(mail+" ", span.getEntry(), false);
			editable.delete(start, end + 1);
			editable.insert(start, sequence);
		}

		setSelection(editable.length());
	}

	/**
	 * Removes the selected chip and closes its popup.
	 */
	public void handleChipClick(){
		removeChip(selChip);
		dismissPopup();
	}

	/**
	 * Acts only on a selected span: a tap at the span's start offset deletes it, any other tap
	 * unselects it.
	 */
	protected void handleChipClick(CustomSpan span, int offset){
		if(span.isSelected()){
			if(isInDelete(span, offset)){
				removeChip(span);
			}
			else{
				clearSelectedChip();
			}
			dismissPopup();
		}
	}

	private boolean isInDelete(CustomSpan spanned, int offset) {
		return spanned.isSelected() && (offset == getText().getSpanStart(spanned));
	}

	/**
	 * Extends the end over following spaces so the space added after the chip is removed with it,
	 * and drops selChip when that chip was the selected one.
	 */
	private void removeChip(CustomSpan chip){


		int start = 0, end = 0;
		Editable editable = getText();
		start = editable.getSpanStart(chip);
		end = editable.getSpanEnd(chip);
		boolean isSelected = (chip == selChip);
		if (isSelected) selChip = null;
		//remove trailing spaces
		while (end >= 0 && end < editable.length() && editable.charAt(end) == ' ') {
			end++;
		}

		if (start >= 0 && end > 0) {
			editable.delete(start, end);
		}
	}

	/**
	 * Swaps the span for a selected-look span over the same range; the old span is removed first
	 * so only one chip covers the text. The caller stores the returned span as selChip.
	 */
	private CustomSpan selectChip(CustomSpan span){
		Editable s= getText();
		int start = s.getSpanStart(span);
		int end = s.getSpanEnd(span);
		s.removeSpan(span);
		CustomSpan newSpan = constructChipSpan(span.getEntry(), true);

		QwertyKeyListener.markAsReplaced(s, start, end, "");

		if(start >= 0 && end > 0){
			s.setSpan(newSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		newSpan.setSelected(true);
		return newSpan;
	}

	/**
	 * A single PopupWindow is reused and gets new content each time; it is 20 dp narrower than the
	 * view, with a transparent background, and drops 10 dp in from the left.
	 */
	private void showPopup(ChipEntry entry, float x, float y){
		View view = getPopupView(entry);
		if(popup == null){
			popup = new PopupWindow(view, getWidth() - getPixels(20), ViewGroup.LayoutParams.WRAP_CONTENT, false);
			popup.setBackgroundDrawable(new ColorDrawable(0));
			popup.setOutsideTouchable(true);
		}else{
			popup.setContentView(view);
		}

		popup.showAsDropDown(this, getPixels(10), 0);

	}

	protected abstract View getPopupView(ChipEntry entry);

	/**
	 * May return null, in which case the chip shows a first-letter placeholder.
	 */
	protected abstract Bitmap getIconBitmap(ChipEntry entry);
	
	protected abstract Drawable getDeleteDrawable();
	
	protected abstract Bitmap getDeleteBitmap();

	public CustomSpan findChip(int position) {
		CustomSpan[] spanned = getCustomSpans(0);
		for (int i = 0; i < spanned.length; i++) {
			CustomSpan span = spanned[i];
			int start = getText().getSpanStart(span);
			int end = getText().getSpanEnd(span);
			if (position >= start && position <= end) {
				return span;
			}
		}
		return null;
	}

	/**
	 * Uses the weighted brightness 0.299R + 0.587G + 0.114B. For example, 0xff33b5e5 gives (15249
	 * + 106247 + 26106) / 1000 = 147, which is at least 128, so the text is black.
	 */
	protected int getLabelTextColor(int color){
		int red= (color >> 16) & 0xFF;
		int green = (color >> 8) & 0xFF;
		int blue = (color >> 0) & 0xFF;	
		if(((red * 299) + (green * 587) + (blue * 114)) / 1000 >= 128){
			return Color.BLACK;
		}else{
			return Color.WHITE;
		}
	}

	/**
	 * Appends a comma when the text does not end in a space, which fires the text watcher and
	 * turns the trailing text into a chip.
	 */
	public void handleFocusLost() {
		Editable s = getText();
		if(s.length() > 0){
			if(s.charAt(s.length() - 1) != ' '){
				append(",");
			}
		}

	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if(!focused){
			handleFocusLost();
		}
	}
	
	private ScrollView scrollView = null;
	private boolean gettingScrollView = false;;

	/**
	 * Looks up the nearest ScrollView ancestor once and keeps it for scrollBottomIntoView.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(scrollView == null && !gettingScrollView){
			ViewParent p = getParent();
			while(p != null && !(p instanceof ScrollView)){
				p = p.getParent();
			}
			if(p != null){
				scrollView = (ScrollView)p;
				gettingScrollView = true;
			}
		}
	}
	
	/**
	 * The margin is about 100 dp, worked out from xdpi / 160; with xdpi 320 it is 200 px. When the
	 * gap to the scroll view's bottom is smaller, say 50 px, the view scrolls by the difference,
	 * here 150 px.
	 */
	private void scrollBottomIntoView(){
		if(scrollView != null && isFocused()){
			int location[] = new int[2];
			getLocationOnScreen(location);
			
			int padding = (int)(getContext().getResources().getDisplayMetrics().xdpi / 160f * 100);
			int height = getHeight();
			int bottom = location[1] + height;
			int dis = scrollView.getBottom() - (bottom);
			if(dis < padding){
				scrollView.scrollBy(0, padding - dis);
			}
			
		}
	}
	
	/**
	 * The adapter must be a BaseCursorAdapter or the cast throws. Whenever the suggestion list
	 * gets entries, the field is scrolled so the dropdown has room below it.
	 */
	@Override
	public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
		super.setAdapter(adapter);
		((BaseCursorAdapter)adapter).setUpdateObserver(new BaseCursorAdapter.UpdateObserver() {
			
			@Override
			public void onChangeEntries(int count) {
				if(count > 0)
					scrollBottomIntoView();
			}
		});
	}
	
	/**
	 * ImageSpan that shows the chip bitmap in place of its text and carries the entry. The
	 * selected look is baked into the bitmap, so selection changes build a new span rather than
	 * only flipping the flag.
	 */
	protected class CustomSpan extends ImageSpan{

		private ChipEntry entry = null;
		private boolean isSelected = false;

		public CustomSpan(Drawable b, ChipEntry entry) {
			super(b);
			this.entry = entry;
		}

		public String getAddress(){
			return entry.mailID;
		}

		public ChipEntry getEntry(){
			return entry;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}

		public String getName(){
			return entry.name;
		}
	}

	protected static class ChipEntry {
		
		/**
		 * Matches optional leading text, then one or more addresses. Each address has word
		 * characters, optional &lt;/&gt; entities, domain labels of up to 63 characters and a 2 to
		 * 22 letter top-level domain, with an optional trailing comma.
		 */
		private static Pattern mPattern = Pattern.compile(
	            "^(.*)((&lt;)*[\\w]([\\w\\-\\.\\+\\']*)@([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,22}(&gt;)*(\\s)*(,?))+$");

		public String name = null, iconID = null, mailID = null;

		public ChipEntry(String name, String mailID, String iconID, boolean autoComplete) {
			super();
			
			// An address with no "@" and no space gets a fixed domain appended when autoComplete
			// is set; a missing name falls back to the address.
			if(!mailID.contains("@") && !mailID.contains(" ") && autoComplete){
				mailID = mailID + "@mail.example";
			}
			
			this.name = name != null ? name : mailID;
			this.mailID = mailID;
			this.iconID = iconID;
		}
		
		/**
		 * An entry is an error when its address does not fully match the pattern; this decides
		 * chip colors and blocks the validating getters.
		 */
		public boolean isError(){
			return !mPattern.matcher(mailID).matches();
		}
	}

}
