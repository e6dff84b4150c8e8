/*
 * Maps FontManager.Font constants to bundled asset files under fonts/ and loads them through the
 * Application's AssetManager, with "roboto" as the family key; unlike Resource, it loads afresh
 * per call.
 */
package com.zoho.evvevel.resources;

import android.app.Application;
import android.graphics.Typeface;

public class RobotoFontFactory implements FontFactory{
	private Application app = null;
	public RobotoFontFactory(Application app){
		this.app = app;
	}
	
	public Typeface prepareTypeFace(FontManager.Font font) {
		String fontPath = null;

		// Seven constants have their own file; unlisted constants such as SBOLD fall to default
		// and load the regular file. A null font throws NullPointerException at the switch.
		switch(font){
			case REGULAR:
				fontPath = "fonts/Roboto-Regular.ttf";
				break;
			case MEDIUM:
				fontPath = "fonts/Roboto-Medium.ttf";
				break;
			case ITALIC:
				fontPath = "fonts/Roboto-Italic.ttf";
				break;
			case BOLD_ITALIC:
				fontPath = "fonts/Roboto-BoldItalic.ttf";
				break;
			case BOLD:
				fontPath = "fonts/Roboto-Bold.ttf";
				break;
			case LIGHT:
				fontPath = "fonts/Roboto-Light.ttf";
				break;
			case THIN:
				fontPath = "fonts/Roboto-Thin.ttf";
				break;
			default:
				fontPath = "fonts/Roboto-Regular.ttf";
		}
		
		// Reads the asset again on every call; this class caches no typeface.
		return Typeface.createFromAsset(app.getAssets(), fontPath);

	}

	public String getName() {
		return "roboto";
	}
}
