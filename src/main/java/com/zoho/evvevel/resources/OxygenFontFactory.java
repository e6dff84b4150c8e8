/*
 * Maps FontManager.Font constants to one of three bundled asset files under fonts/ and loads it
 * through the Application's AssetManager, with "oxygen" as the family key.
 */
package com.zoho.evvevel.resources;

import android.app.Application;
import android.graphics.Typeface;

public class OxygenFontFactory implements FontFactory{
	private Application app = null;
	public OxygenFontFactory(Application app){
		this.app = app;
	}

	public Typeface prepareTypeFace(FontManager.Font font) {
		String fontPath = null;

		switch(font){
			case REGULAR:
				fontPath = "fonts/Oxygen-Regular.ttf";
				break;
			case LIGHT:
				fontPath = "fonts/Oxygen-Light.ttf";
				break;
			// MEDIUM falls through to BOLD, so both load the bold file.
			case MEDIUM:
			case BOLD:
				fontPath = "fonts/Oxygen-Bold.ttf";
				break;

			// Unlisted constants such as ITALIC or THIN load the regular file.
			default:
				fontPath = "fonts/Oxygen-Regular.ttf";
		}

		return Typeface.createFromAsset(app.getAssets(), fontPath);

	}

	public String getName() {
		return "oxygen";
	}
}
