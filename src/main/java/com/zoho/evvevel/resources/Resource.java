/*
 * Keeps one process-wide instance whose map is filled from fonts/ assets for five FontManager.Font
 * keys during creation; getTypeface afterwards only reads that map.
 */
package com.zoho.evvevel.resources;

import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Single shared holder of Roboto typefaces keyed by FontManager.Font, loaded once on the first
 * getInstance call.
 */
public class Resource {

	/**
	 * Assigned by the first getInstance call and never reset.
	 */
	private static Resource resourceIns = null;
	private HashMap<FontManager.Font, Typeface> fonts = new HashMap<FontManager.Font, Typeface>();
	private Application appInstnace = null;

	private Resource() {

	}

	/**
	 * Only the Application from the first call is kept; arguments to later calls are ignored. The
	 * field is set before initialize, which needs it for getAssets.
	 */
	public static Resource getInstance(Application appInstnce) {
		if (resourceIns == null) {
			resourceIns = new Resource();
			resourceIns.appInstnace = appInstnce;
			resourceIns.initialize();
		}
		return resourceIns;
	}

	private void initialize() {
		setTypefaces(appInstnace.getAssets());
	}

	/**
	 * LIGHT, THIN and SBOLD are not loaded here, so getTypeface returns null for them.
	 */
	private void setTypefaces(AssetManager asset) {
		putTypeface(asset, FontManager.Font.REGULAR, "fonts/Roboto-Regular.ttf");
		putTypeface(asset, FontManager.Font.MEDIUM, "fonts/Roboto-Medium.ttf");
		putTypeface(asset, FontManager.Font.BOLD_ITALIC, "fonts/Roboto-BoldItalic.ttf");
		putTypeface(asset, FontManager.Font.BOLD, "fonts/Roboto-Bold.ttf");
		putTypeface(asset, FontManager.Font.ITALIC, "fonts/Roboto-Italic.ttf");
	}

	/**
	 * A failed load is printed and swallowed, leaving that key absent while the remaining loads
	 * still run.
	 */
	private void putTypeface(AssetManager asset, FontManager.Font key, String fontPath) {
		try {
			fonts.put(key, Typeface.createFromAsset(asset, fontPath));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for any key absent from the map, including keys whose load failed.
	 */
	public Typeface getTypeface(FontManager.Font key) {

		return fonts.get(key);
	}

}
