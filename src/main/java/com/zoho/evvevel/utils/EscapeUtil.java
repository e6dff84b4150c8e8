package com.zoho.evvevel.utils;

/**
 *  <p> This is a common util class for escaping the data for various data formats </p>
 */
public class EscapeUtil {

    // set of special characters for escaping html tags
    private static final char[] SPECIALCHARS_HTML = new char[] {
        '&', '\'', '"', '<', '>'
        // order must match REPL_SPECIALCHARS_HTML
    };

    // HTML character codes for special characters
    private static final String[] REPL_SPECIALCHARS_HTML = new String[] {
        "&amp;", "&#39;", "&quot;", "&lt;", "&gt;"
        // order must match SPECIALCHARS_HTML
    };

    // set of special characters to escape LIKE concepts in mysql
    private static final char[] LIKE_SPECIALCHARS_SQL = new char[] {
        '\'', '%', '_', '\\', '"'
        // order must match LIKE_REPL_SPECIALCHARS_SQL
    };

    // String code for special characters to escape LIKE concepts in mysql
    private static final String[] LIKE_REPL_SPECIALCHARS_SQL = new String[] {
        "\\'", "\\%", "\\_", "\\\\\\\\", "\\\""
        // order must match LIKE_SPECIALCHARS_SQL
    };
    
    // set of special characters for checking to escape SQL queries 
    private static final char[] IN_SPECIALCHARS_SQL = new char[] {
        '\'', '\\', '"'
        // order must match IN_REPL_SPECIALCHARS_SQL
    };
    
    // String code for special characters to escape SQL queries 
    private static final String[] IN_REPL_SPECIALCHARS_SQL = new String[] {
        "\\'", "\\\\", "\\\""
        // order must match IN_SPECIALCHARS_SQL
    };

    // set of special characters for escaping them in JavaScript
    private static final char[] JS_SPECIALCHARS = new char[] {
        '\r', '\n' , '"', '\'', '/', '\\'
        // order must match JS_REPL_SPECIALCHARS
    };

    // Javascript escaped code for the special characters
    private static final String[] JS_REPL_SPECIALCHARS = new String[] {
        "\\r", "\\n", "\\\"", "\\'", "\\/", "\\\\"
        // order must match JS_SPECIALCHARS
    };
    
    // set of special characters for checking to escape regular expressions
    private static final char[] REGEX_SPECIALCHARS = new char[] {
        '\\', '(', '[', '{', '^', '$', '|', ')', '?', '*', '+', '.'
        // order must match REGEX_REPL_SPECIALCHARS
    };
    
    // String code for special characters to escape regular expressions
    private static final String[] REGEX_REPL_SPECIALCHARS = new String[] {
        "\\\\", "\\(", "\\[", "\\{", "\\^", "\\$", "\\|", "\\)", "\\?", "\\*", "\\+", "\\."
        // order must match REGEX_SPECIALCHARS
    };
    
    // set of special characters for escaping XML
    private static final char[] SPECIALCHARS_XML = new char[] {
        '&', '\'', '"', '<', '>'
    };

    // XML character codes for special characters
    private static final String[] REPL_SPECIALCHARS_XML = new String[] {
        "&amp;", "&apos;", "&quot;", "&lt;", "&gt;"
    };

    
    // Number and Boolean values need not get the check performed, so that the extra performance check can be omitted and returned.
    public static String replaceCharExcludeNumbersFromCheck(Object inStr, char[] isrepl, String[] replWhat) //No I18N
    {
        if (inStr == null) {
            return null;
        }
        else if (inStr instanceof Number || inStr instanceof Boolean) {
            // Number and Boolean skip the scan and return their String.valueOf text as is.
            return String.valueOf(inStr);
        }
        return replaceChar(inStr, isrepl, replWhat);
    }
    
    // replace the each characters  of the input string with the corresponding elements of the replWhat array
    public static String replaceChar(Object input, char[] isrepl, String[] replWhat) //No I18N
    {
        // Null input gives null, so callers can pass optional values straight through.
        if (input == null) {
            return null;
        }
        // Any non-String input is escaped by its String.valueOf text.
        String inStr = String.valueOf(input);
        int inSize = inStr.length();
        int replSize = isrepl.length;
        
        StringBuilder output = null;
        // Single pass: replacement text is appended and never rescanned, so "<" gives "&lt;" and
        // not "&amp;lt;".
        for (int i = 0; i < inSize; i++) {
            char ci = inStr.charAt(i);

            int j;
            // isrepl and replWhat are parallel arrays; the first matching index wins, and replWhat
            // must be at least as long as isrepl.
            for (j = 0; j < replSize; j++) {
                if (isrepl[j] == ci) {
                    // The builder is created only at the first match, so input with no special
                    // characters allocates nothing.
                    if (output == null) {
                        // assume few percent of occurrence will be of this type
                        output = new StringBuilder(inStr.length() + 10);
                        // Copies the unchanged prefix before the first match, e.g. "ab<c" copies
                        // "ab".
                        output.append(inStr.substring(0, i));
                    }
                    output.append(replWhat[j]);
                    break;
                }
            }
            // j reaches replSize only when no entry matched; before the first match output is null
            // and the char is already covered by the later prefix copy.
            if (j == replSize && output != null) {
                // not to be replaced. append the char as is.
                output.append(ci);
            }
        }
        // With no match the same String is returned uncopied.
        return output == null ? inStr : output.toString();
    }

    // This method replace the special characters as their corresponding html symbols
    public static String escSplCharsAsHTML(Object inStr) //No I18N
    {
        return replaceCharExcludeNumbersFromCheck(inStr, SPECIALCHARS_HTML, REPL_SPECIALCHARS_HTML);
    }

    // This method is used to escape special characters for SQL LIKE concept
    public static String escSplCharsAsSQLForLike(Object inStr) //No I18N
    {
        // A backslash here becomes four backslashes, while quotes, '%' and '_' get one each; "a_b"
        // becomes "a\_b".
        return replaceCharExcludeNumbersFromCheck(inStr, LIKE_SPECIALCHARS_SQL, LIKE_REPL_SPECIALCHARS_SQL);
    }
    
    // This method is used to escape special characters for concatenate strings for sql
    public static String escSplCharsAsSQL(Object inStr) //No I18N
    {
        return replaceCharExcludeNumbersFromCheck(inStr, IN_SPECIALCHARS_SQL, IN_REPL_SPECIALCHARS_SQL);
    }

    // This method is used to escape special characters in JavaScript
    public static String escSplCharsAsJS(Object inStr) //No I18N
    {
        return replaceCharExcludeNumbersFromCheck(inStr, JS_SPECIALCHARS, JS_REPL_SPECIALCHARS);
    }
    
    // This method is used to escape special characters in XML
    public static String escSplCharsAsXML(Object inStr) {
        return replaceCharExcludeNumbersFromCheck(inStr, SPECIALCHARS_XML, REPL_SPECIALCHARS_XML);
    }

    // This method is used to escape special characters for Java Pattern concept
    public static String escRegExCharAsJavaString(Object inStr) //No I18N
    {
        return replaceCharExcludeNumbersFromCheck(inStr, REGEX_SPECIALCHARS, REGEX_REPL_SPECIALCHARS);
    }

    // This method is used to escape special characters in JavaScript and then html
    public static String escSplCharsAsJSThenHtml(Object input) //No I18N
    {
        if (input == null) {
            return null;
        }
        // JS escaping runs first and its output is then HTML-escaped, so "a'b" becomes "a\'b" and
        // then "a\&#39;b". Only Number is skipped here; Boolean is skipped inside escSplCharsAsJS.
        return input instanceof Number ? String.valueOf(input) : escSplCharsAsHTML(escSplCharsAsJS(input)); // No I18N
    }

    public static boolean isListOfLongNumbers(String list, char delimtr) { // No I18N
        char ci;
        int listLen = list.length();
        for (int i = 0; i < listLen; i++) {
            ci = list.charAt(i);

            // Checks only the character set, not placement: "1,-2, 3" with ',' passes, and so does
            // "--,". An empty string returns true; a null list throws.
            if ((ci < '0' || ci > '9') && ci != '-' && ci != delimtr && ci != ' ') {
                return false;
            }
        }
        return true;
    }
}
