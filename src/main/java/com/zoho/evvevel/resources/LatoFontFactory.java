/*
 * Maps FontManager.Font constants to bundled asset files under fonts/ and loads them through the
 * Application's AssetManager, with "lato" as the family key from getName.
 */
package com.zoho.evvevel.resources;

import android.app.Application;
import android.graphics.Typeface;

public class LatoFontFactory implements FontFactory{
	private Application app = null;
	public LatoFontFactory(Application app){
		this.app = app;
	}

	public Typeface prepareTypeFace(FontManager.Font font) {
		String fontPath = null;

		// Six constants, including SBOLD, have their own file; unlisted constants such as LIGHT or
		// THIN fall to default and load the regular file. A null font throws NullPointerException
		// here.
		switch(font){
			case REGULAR:
				fontPath = "fonts/Lato-Regular.ttf";
				break;
			case MEDIUM:
				fontPath = "fonts/Lato-Medium.ttf";
				break;
			case ITALIC:
				fontPath = "fonts/Lato-Italic.ttf";
				break;
			case BOLD_ITALIC:
				fontPath = "fonts/Lato-BoldItalic.ttf";
				break;
			case BOLD:
				fontPath = "fonts/Lato-Bold.ttf";
				break;
			case SBOLD:
				fontPath = "fonts/Lato-Semibold.ttf";
				break;
			default:
				fontPath = "fonts/Lato-Regular.ttf";
		}

		// Reads the asset again on every call; this class caches no typeface.
		return Typeface.createFromAsset(app.getAssets(), fontPath);

	}

	public String getName() {
		return "lato";
	}
}
