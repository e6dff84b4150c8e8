/*
 * Maps each in-app language choice to its tracking event name and hands the names out through the
 * singleton INSTANCE. Every value follows "locale_<tag>-in_app_language_change". The tag is a
 * language code with an optional region, or the word "default". The static initializer builds
 * INSTANCE first and then fills the nineteen private fields. Each getter returns one field
 * unchanged, so a caller picks the getter that matches the language the user switched to.
 */
package app.tracking;

public final class LanguageChangeEvents {

	public static final LanguageChangeEvents INSTANCE;

	/**
	 * Each field is assigned only in the static block below and read only by its getter. There is
	 * no setter, so the values stay fixed once the class has initialized.
	 */
	private static String bengaliLocale;
	private static String danishLocale;
	private static String germanLocale;
	private static String defaultLocale;
	private static String englishLocale;
	private static String spanishLocale;
	private static String frenchLocale;
	private static String hindiLocale;
	private static String italianLocale;
	private static String japaneseLocale;
	private static String marathiLocale;
	private static String dutchLocale;
	private static String oriyaLocale;
	private static String portugueseLocale;
	private static String russianLocale;
	private static String tamilLocale;
	private static String teluguLocale;
	private static String turkishLocale;
	private static String chineseLocale;
	
	public static final int COUNT = 8;

	static {
		LanguageChangeEvents instance = new LanguageChangeEvents();
		INSTANCE = instance;
		bengaliLocale = "locale_bn_IN-in_app_language_change";
		danishLocale = "locale_da_DK-in_app_language_change";
		germanLocale = "locale_de_DE-in_app_language_change";
		// The default entry has the word default where a language tag would be, so it is the one
		// name here that carries no locale code.
		defaultLocale = "locale_default-in_app_language_change";
		// English alone has no region part, so its tag is just "en": getEnglishLocale returns
		// "locale_en-in_app_language_change".
		englishLocale = "locale_en-in_app_language_change";
		spanishLocale = "locale_es_ES-in_app_language_change";
		frenchLocale = "locale_fr_FR-in_app_language_change";
		hindiLocale = "locale_hi_IN-in_app_language_change";
		italianLocale = "locale_it_IT-in_app_language_change";
		japaneseLocale = "locale_ja_JP-in_app_language_change";
		marathiLocale = "locale_mr_IN-in_app_language_change";
		dutchLocale = "locale_nl_NL-in_app_language_change";
		oriyaLocale = "locale_or_IN-in_app_language_change";
		// Portuguese carries the Brazil region (pt_BR), so a name built for any other Portuguese
		// region will not equal this string.
		portugueseLocale = "locale_pt_BR-in_app_language_change";
		russianLocale = "locale_ru_RU-in_app_language_change";
		tamilLocale = "locale_ta_IN-in_app_language_change";
		teluguLocale = "locale_te_IN-in_app_language_change";
		turkishLocale = "locale_tr_TR-in_app_language_change";
		chineseLocale = "locale_zh_CN-in_app_language_change";
	}

	private LanguageChangeEvents() {
	}

	/**
	 * The getters are instance methods that read static fields, so they are reached through the
	 * singleton, as in LanguageChangeEvents.INSTANCE.getBengaliLocale().
	 */
	public final String getBengaliLocale() {
		return bengaliLocale;
	}

	public final String getDanishLocale() {
		return danishLocale;
	}

	public final String getGermanLocale() {
		return germanLocale;
	}

	public final String getDefaultLocale() {
		return defaultLocale;
	}

	public final String getEnglishLocale() {
		return englishLocale;
	}

	public final String getSpanishLocale() {
		return spanishLocale;
	}

	public final String getFrenchLocale() {
		return frenchLocale;
	}

	public final String getHindiLocale() {
		return hindiLocale;
	}

	public final String getItalianLocale() {
		return italianLocale;
	}

	public final String getJapaneseLocale() {
		return japaneseLocale;
	}

	public final String getMarathiLocale() {
		return marathiLocale;
	}

	public final String getDutchLocale() {
		return dutchLocale;
	}

	public final String getOriyaLocale() {
		return oriyaLocale;
	}

	public final String getPortugueseLocale() {
		return portugueseLocale;
	}

	public final String getRussianLocale() {
		return russianLocale;
	}

	public final String getTamilLocale() {
		return tamilLocale;
	}

	public final String getTeluguLocale() {
		return teluguLocale;
	}

	public final String getTurkishLocale() {
		return turkishLocale;
	}

	public final String getChineseLocale() {
		return chineseLocale;
	}
}
