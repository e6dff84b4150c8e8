/*
 * Span that applies the FontManager typeface for its font to both the measuring and the drawing
 * paint, with subpixel text enabled, so measured widths match the drawn text.
 */
package com.zoho.evvevel.components;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.zoho.evvevel.resources.FontManager;

public class CustomSpan extends MetricAffectingSpan {
	private FontManager.Font type = null;

	public CustomSpan(FontManager.Font type) {
		this.type = type;
	}

	@Override
	public void updateMeasureState(TextPaint p) {
		p.setTypeface(FontManager.getTypeface(this.type));
		// The OR keeps the paint's existing flags and only adds subpixel positioning.
		p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setTypeface(FontManager.getTypeface(this.type));
		tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}
}
