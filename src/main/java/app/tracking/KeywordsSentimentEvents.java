package app.tracking;

/**
 * Gives the click event names for keywords and for sentiment through one shared instance; both
 * share the group text after the hyphen.
 */
public final class KeywordsSentimentEvents {

	public static final KeywordsSentimentEvents INSTANCE;
	
	private static String keywordClickedEvent;
	
	private static String sentimentClickedEvent;
	
	public static final int COUNT = 8;

	static {
		KeywordsSentimentEvents instance = new KeywordsSentimentEvents();
		INSTANCE = instance;
		// Case is part of the name: these values use capitalised words, where most groups here use
		// lower case.
		keywordClickedEvent = "KeywordClicked-Zia_Keywords_and_Sentiment";
		
		sentimentClickedEvent = "SentimentClicked-Zia_Keywords_and_Sentiment";
	}

	private KeywordsSentimentEvents() {
	}

	public final String getKeywordClickedEvent() {
		return keywordClickedEvent;
	}
	
	public final String getSentimentClickedEvent() {
		return sentimentClickedEvent;
	}
}
