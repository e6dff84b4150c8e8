package com.zoho.evvevel.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds either the response text or stream, or the request's exception. When an exception is
 * given, the other stays null.
 */
public class VResponse {
	
	private String text;
	private ByteArrayOutputStream responseStream;
	private static Map<String, String> conversionKeys;
	private static Pattern pattern = null;
	private Exception reqException = null;
	
	static {
		conversionKeys = new HashMap<String, String>();
		// Replacement strings follow Matcher rules, so this literal yields a backslash followed by
		// a quote.
		conversionKeys.put("&quot;", "\\\\\"");
		conversionKeys.put("&#39;", "'");
		conversionKeys.put("&amp;", "");
		conversionKeys.put("&lt;", "<");
		conversionKeys.put("&gt;", ">");
		
		pattern = Pattern.compile(getPatternString(conversionKeys).toString());
	}
	
	public VResponse(ByteArrayOutputStream stream,Exception requestexception){
		if(requestexception!=null){
			this.reqException = requestexception;
		} else {
		this.responseStream=stream;
		}
	}
	
	public VResponse(String text, Exception requestexception){
		if(requestexception!=null){
			this.reqException = requestexception;
		} else{
		this.text = text;
		}
	}
	
	private static StringBuffer getPatternString(Map<String, String> conversionKeys)
	{
		  StringBuffer patternStr=new StringBuffer("(");
		  Iterator<String> iterator = conversionKeys.keySet().iterator();
		  while( iterator.hasNext() )
		  {
		   patternStr.append(iterator.next()+"|");
		  }
		  // Replaces the final '|' with ')', giving a group such as "(&lt;|&gt;|...)". This needs
		  // at least one key.
		  patternStr.setCharAt(patternStr.length()-1, ')');
		  return patternStr;
	}
	
	
	
	public String get(){
		return text;
	}
	
	public Exception getException(){
		return reqException;
	}
	
	public String getResponseAfterProc() {
		 return(removeXMLChars(text));
	}
	
	/*
	 * Utility method to parse the output of xml code Making the code-ridden string cleaned
	 * 
	 * @param xmlCode containing &lt; and &gt; etc.
	 * 
	 * @return parsed xml code
	 */
	public  String removeXMLChars(String xmlCode)
	{
	 if(xmlCode==null)
	  return null;
	 
	 Matcher matcher = pattern.matcher(xmlCode);
	 StringBuffer buffer=new StringBuffer();
	 while(matcher.find()){
	  // For example, "&lt;b&gt;" becomes "<b>". Returns null for null input.
	  matcher.appendReplacement(buffer, conversionKeys.get(matcher.group(1)));
	 }
	 matcher.appendTail(buffer);
	 return buffer.toString();
	}
	

	public ByteArrayOutputStream getResponseStream() {
		return responseStream;
	}

	public void closeStream() {
		if (responseStream != null)
			try {
				responseStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

}
