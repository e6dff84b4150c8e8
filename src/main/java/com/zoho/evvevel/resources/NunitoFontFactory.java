/*
 * Maps FontManager.Font constants to one of three bundled asset files under fonts/ and loads it
 * through the Application's AssetManager, with "nunito" as the family key.
 */
package com.zoho.evvevel.resources;

import android.app.Application;
import android.graphics.Typeface;

public class NunitoFontFactory implements FontFactory{
	private Application app = null;
	public NunitoFontFactory(Application app){
		this.app = app;
	}

	public Typeface prepareTypeFace(FontManager.Font font) {
		String fontPath = null;

		switch(font){
			case REGULAR:
				fontPath = "fonts/Nunito-Regular.ttf";
				break;
			case LIGHT:
				fontPath = "fonts/Nunito-Light.ttf";
				break;
			// BOLD has no statements and falls through, so BOLD and MEDIUM load the same bold
			// file.
			case BOLD:
			case MEDIUM:
				fontPath = "fonts/Nunito-Bold.ttf";
				break;
			// Unlisted constants such as ITALIC or THIN load the regular file.
			default:
				fontPath = "fonts/Nunito-Regular.ttf";
		}

		return Typeface.createFromAsset(app.getAssets(), fontPath);

	}

	public String getName() {
		return "nunito";
	}
}
