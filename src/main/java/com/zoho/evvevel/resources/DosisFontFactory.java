/*
 * Maps FontManager.Font constants to bundled asset files under fonts/ and loads them through the
 * Application's AssetManager, with "dosis" as the family key from getName.
 */
package com.zoho.evvevel.resources;

import android.app.Application;
import android.graphics.Typeface;

public class DosisFontFactory implements FontFactory{
	private Application app = null;
	public DosisFontFactory(Application app){
		this.app = app;
	}

	public Typeface prepareTypeFace(FontManager.Font font) {
		String fontPath = null;

		// REGULAR, MEDIUM, THIN, BOLD and LIGHT have their own file; unlisted constants such as
		// ITALIC fall to default and load the regular file. A null font throws
		// NullPointerException at the switch.
		switch(font){
			case REGULAR:
				fontPath = "fonts/Dosis-Regular.ttf";
				break;
			case MEDIUM:
				fontPath = "fonts/Dosis-Medium.ttf";
				break;
			case THIN:
				fontPath = "fonts/Dosis-ExtraLight.ttf";
				break;
			case BOLD:
				fontPath = "fonts/Dosis-Bold.ttf";
				break;
			case LIGHT:
				fontPath = "fonts/Dosis-Light.ttf";
				break;

			default:
				fontPath = "fonts/Dosis-Regular.ttf";
		}

		// Reads the asset again on every call; this class caches no typeface.
		return Typeface.createFromAsset(app.getAssets(), fontPath);

	}

	public String getName() {
		return "dosis";
	}
}
