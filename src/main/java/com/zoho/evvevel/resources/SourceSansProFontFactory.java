/*
 * Maps FontManager.Font constants to bundled asset files under fonts/ and loads them through the
 * Application's AssetManager, with "sourcesanspro" as the family key from getName.
 */
package com.zoho.evvevel.resources;

import android.app.Application;
import android.graphics.Typeface;

public class SourceSansProFontFactory implements FontFactory{
	private Application app = null;
	public SourceSansProFontFactory(Application app){
		this.app = app;
	}

	public Typeface prepareTypeFace(FontManager.Font font) {
		String fontPath = null;

		// Six constants have their own file; unlisted constants such as LIGHT or SBOLD fall to
		// default and load the regular file. A null font throws NullPointerException at the
		// switch.
		switch(font){
			case REGULAR:
				fontPath = "fonts/SourceSansPro-Regular.ttf";
				break;
			// MEDIUM loads the semibold file.
			case MEDIUM:
				fontPath = "fonts/SourceSansPro-Semibold.ttf";
				break;
			case ITALIC:
				fontPath = "fonts/SourceSansPro-Italic.ttf";
				break;
			case BOLD_ITALIC:
				fontPath = "fonts/SourceSansPro-BoldItalic.ttf";
				break;
			case BOLD:
				fontPath = "fonts/SourceSansPro-Bold.ttf";;
				break;
			case THIN:
				fontPath = "fonts/SourceSansPro-ExtraLight.ttf";;
				break;
			default:
				fontPath = "fonts/SourceSansPro-Regular.ttf";
		}

		// Reads the asset again on every call; this class caches no typeface.
		return Typeface.createFromAsset(app.getAssets(), fontPath);

	}

	public String getName() {
		return "sourcesanspro";
	}
}
