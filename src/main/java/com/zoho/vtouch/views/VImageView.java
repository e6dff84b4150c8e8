package com.zoho.vtouch.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The toolkit's image view, the base of its rounded image views. */
public class VImageView extends AppCompatImageView {

	public VImageView(Context context) {
		super(context);
	}

	public VImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
