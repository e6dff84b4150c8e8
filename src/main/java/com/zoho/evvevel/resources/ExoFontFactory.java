/*
 * Maps FontManager.Font constants to bundled asset files under fonts/ and loads them through the
 * Application's AssetManager, with "exo" as the family key from getName.
 */
package com.zoho.evvevel.resources;

import android.app.Application;
import android.graphics.Typeface;

public class ExoFontFactory implements FontFactory{
	private Application app = null;
	public ExoFontFactory(Application app){
		this.app = app;
	}

	public Typeface prepareTypeFace(FontManager.Font font) {
		String fontPath = null;

		// REGULAR, MEDIUM, ITALIC, BOLD_ITALIC and BOLD have their own file; unlisted constants
		// such as LIGHT or THIN fall to default and load the regular file.
		switch(font){
			case REGULAR:
				fontPath = "fonts/Exo2-Regular.ttf";
				break;
			case MEDIUM:
				fontPath = "fonts/Exo2-Medium.ttf";
				break;
			case ITALIC:
				fontPath = "fonts/Exo2-Italic.ttf";
				break;
			case BOLD_ITALIC:
				fontPath = "fonts/Exo2-BoldItalic.ttf";
				break;
			case BOLD:
				fontPath = "fonts/Exo2-Bold.ttf";
				break;

			default:
				fontPath = "fonts/Exo2-Regular.ttf";
		}

		// Reads the asset again on every call; this class caches no typeface.
		return Typeface.createFromAsset(app.getAssets(), fontPath);

	}

	public String getName() {
		return "exo";
	}
}
