/*
 * Maps FontManager.Font constants to bundled asset files under fonts/ and loads them through the
 * Application's AssetManager, with "robotoslab" as the family key from getName.
 */
package com.zoho.evvevel.resources;

import android.app.Application;
import android.graphics.Typeface;

public class RobotoSlabFontFactory implements FontFactory{
	private Application app = null;
	public RobotoSlabFontFactory(Application app){
		this.app = app;
	}

	public Typeface prepareTypeFace(FontManager.Font font) {
		String fontPath = null;

		switch(font){
			case REGULAR:
				fontPath = "fonts/RobotoSlab-Regular.ttf";
				break;

			case LIGHT:
				fontPath = "fonts/RobotoSlab-Light.ttf";
				break;
			// BOLD falls through to MEDIUM, so both load the bold file.
			case BOLD:
			case MEDIUM:
				fontPath = "fonts/RobotoSlab-Bold.ttf";
				break;

			case THIN:
				fontPath = "fonts/RobotoSlab-Thin.ttf";
				break;

			// Unlisted constants such as ITALIC or BOLD_ITALIC load the regular file.
			default:
				fontPath = "fonts/RobotoSlab-Regular.ttf";
		}

		// Reads the asset again on every call; this class caches no typeface.
		return Typeface.createFromAsset(app.getAssets(), fontPath);

	}

	public String getName() {
		return "robotoslab";
	}
}
