package com.zoho.evvevel.resources;

import android.content.Context;
import android.graphics.Typeface;

import java.util.EnumMap;

/**
 * The app-wide font: the typeface of each style comes from the provider that is set, and is kept
 * until the provider changes. Before any provider is set, the platform's default typefaces are
 * used. getTypeface is also called as b, get and getFont, and getFontFamily as a.
 */
public class FontManager {

    public enum Font {
        REGULAR, MEDIUM, ITALIC, BOLD_ITALIC, BOLD, SBOLD, LIGHT, THIN;

        /**
         * The style named by a view's fontType attribute, in any case ("medium", "BOLD"); null or
         * an unknown name gives REGULAR. Also called as a, fromName and getFontType.
         */
        public static Font fromString(String name) {
            if (name != null) {
                for (Font font : values()) {
                    if (font.name().equalsIgnoreCase(name.trim())) {
                        return font;
                    }
                }
            }
            return REGULAR;
        }

        public static Font a(String name) {
            return fromString(name);
        }

        public static Font fromName(String name) {
            return fromString(name);
        }

        public static Font getFontType(String name) {
            return fromString(name);
        }
    }

    private static TypefaceProvider provider = new PlatformTypefaces();
    private static final EnumMap<Font, Typeface> cache = new EnumMap<>(Font.class);

    /** Back to the platform's default typefaces, as on a fresh start. */
    public static void initialize(Context context) {
        setFontProvider(new PlatformTypefaces());
    }

    public static synchronized void setFontProvider(TypefaceProvider fontProvider) {
        provider = fontProvider != null ? fontProvider : new PlatformTypefaces();
        cache.clear();
    }

    public static void setDefaultFont(TypefaceProvider fontProvider) {
        setFontProvider(fontProvider);
    }

    /** The key of the current font. */
    public static String getFontFamily() {
        return provider.getName();
    }

    public static String a() {
        return getFontFamily();
    }

    /**
     * The current font's typeface for the style; a style the font lacks falls back to the
     * platform's.
     */
    public static synchronized Typeface getTypeface(Font type) {
        Typeface typeface = cache.get(type);
        if (typeface == null) {
            typeface = provider.getTypeface(type);
            if (typeface == null) {
                typeface = PlatformTypefaces.forStyle(type);
            } else {
                cache.put(type, typeface);
            }
        }
        return typeface;
    }

    public static Typeface b(Font type) {
        return getTypeface(type);
    }

    public static Typeface get(Font type) {
        return getTypeface(type);
    }

    public static Typeface getFont(Font type) {
        return getTypeface(type);
    }

    /** The platform's default typefaces. */
    private static final class PlatformTypefaces implements TypefaceProvider {

        static Typeface forStyle(Font type) {
            switch (type) {
                case BOLD:
                case SBOLD:
                    return Typeface.DEFAULT_BOLD;
                case MEDIUM:
                    return Typeface.create("sans-serif-medium", Typeface.NORMAL);
                case LIGHT:
                    return Typeface.create("sans-serif-light", Typeface.NORMAL);
                case THIN:
                    return Typeface.create("sans-serif-thin", Typeface.NORMAL);
                case ITALIC:
                    return Typeface.defaultFromStyle(Typeface.ITALIC);
                case BOLD_ITALIC:
                    return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                default:
                    return Typeface.DEFAULT;
            }
        }

        @Override
        public Typeface getTypeface(Font type) {
            return forStyle(type);
        }

        @Override
        public String getName() {
            return "default";
        }
    }
}
