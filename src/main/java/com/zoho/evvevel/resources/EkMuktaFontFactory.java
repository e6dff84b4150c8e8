/*
 * Maps FontManager.Font constants to bundled asset files under fonts/ and loads them through the
 * Application's AssetManager, with "ekmukta" as the family key from getName.
 */
package com.zoho.evvevel.resources;

import android.app.Application;
import android.graphics.Typeface;

public class EkMuktaFontFactory implements FontFactory{
	private Application app = null;
	public EkMuktaFontFactory(Application app){
		this.app = app;
	}

	public Typeface prepareTypeFace(FontManager.Font font) {
		String fontPath = null;

		// Five constants have their own file; unlisted constants such as THIN or LIGHT fall to
		// default and load the regular file. A null font throws NullPointerException at the
		// switch.
		switch(font){
			case REGULAR:
				fontPath = "fonts/EkMukta-Regular.ttf";
				break;
			case MEDIUM:
				fontPath = "fonts/EkMukta-Medium.ttf";
				break;
			case BOLD_ITALIC:
				fontPath = "fonts/EkMukta-SemiBold.ttf";
				break;
			case BOLD:
				fontPath = "fonts/EkMukta-Bold.ttf";
				break;
			case ITALIC:
				fontPath = "fonts/EkMukta-Light.ttf";
				break;
			default:
				fontPath = "fonts/EkMukta-Regular.ttf";
		}

		// Reads the asset again on every call; this class caches no typeface.
		return Typeface.createFromAsset(app.getAssets(), fontPath);

	}

	public String getName() {
		return "ekmukta";
	}

}
