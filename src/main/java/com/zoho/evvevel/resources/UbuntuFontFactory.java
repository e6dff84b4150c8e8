/*
 * Maps FontManager.Font constants to bundled asset files under fonts/ and loads them through the
 * Application's AssetManager, with "ubuntu" as the family key from getName.
 */
package com.zoho.evvevel.resources;

import android.app.Application;
import android.graphics.Typeface;

public class UbuntuFontFactory implements FontFactory{
	private Application app = null;
	public UbuntuFontFactory(Application app){
		this.app = app;
	}

	public Typeface prepareTypeFace(FontManager.Font font) {
		String fontPath = null;

		// REGULAR, MEDIUM, ITALIC, BOLD_ITALIC and BOLD have their own file; unlisted constants
		// such as LIGHT or THIN fall to default and load the regular file.
		switch(font){
			case REGULAR:
				fontPath = "fonts/Ubuntu-Regular.ttf";
				break;
			case MEDIUM:
				fontPath = "fonts/Ubuntu-Medium.ttf";
				break;
			case ITALIC:
				fontPath = "fonts/Ubuntu-Italic.ttf";
				break;
			case BOLD_ITALIC:
				fontPath = "fonts/Ubuntu-BoldItalic.ttf";
				break;
			case BOLD:
				fontPath = "fonts/Ubuntu-Bold.ttf";
				break;

			default:
				fontPath = "fonts/Ubuntu-Regular.ttf";
		}

		// Reads the asset again on every call; this class caches no typeface.
		return Typeface.createFromAsset(app.getAssets(), fontPath);

	}

	public String getName() {
		return "ubuntu";
	}
}
