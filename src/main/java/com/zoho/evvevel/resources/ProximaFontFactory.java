/*
 * Maps FontManager.Font constants to bundled .otf asset files under fonts/ and loads them through
 * the Application's AssetManager, with "proxima" as the family key from getName.
 */
package com.zoho.evvevel.resources;

import android.app.Application;
import android.graphics.Typeface;

public class ProximaFontFactory implements FontFactory{
	private Application app = null;
	public ProximaFontFactory(Application app){
		this.app = app;
	}

	public Typeface prepareTypeFace(FontManager.Font font) {
		String fontPath = null;

		switch(font){
			case REGULAR:
				fontPath = "fonts/ProximaNova-Reg.otf";
				break;
			// MEDIUM falls through to BOLD, so both load the bold file.
			case MEDIUM:
			case BOLD:
				fontPath = "fonts/ProximaNova-Bold.otf";
				break;
			case ITALIC:
				fontPath = "fonts/ProximaNova-RegIt.otf";
				break;
			case BOLD_ITALIC:
				fontPath = "fonts/ProximaNova-BoldIt.otf";
				break;
			case SBOLD:
				fontPath = "fonts/ProximaNova-Sbold.otf";
				break;
			// Unlisted constants such as LIGHT or THIN load the regular file; a null font throws
			// NullPointerException at the switch.
			default:
				fontPath = "fonts/ProximaNova-Reg.otf";
		}

		// Reads the asset again on every call; this class caches no typeface.
		return Typeface.createFromAsset(app.getAssets(), fontPath);

	}

	public String getName() {
		return "proxima";
	}
}
