/*
 * Decodes HTML character references in a string. A static block turns the entities table into
 * entityLookup, which maps each name such as "amp" to its character. unescapeHtml scans for '&'
 * and decodes either a numeric reference or a name found in that map. It writes the result into a
 * StringWriter that is created only when the first reference is decoded, copying the text between
 * references in slices that start at copyStart.
 */
package util.html;

import java.io.StringWriter;
import java.util.HashMap;

public abstract class HtmlEntities {
   /**
    * Pairs of character and entity name covering quot, amp, lt, gt and the Latin-1 names from nbsp
    * to yuml. Some names differ only by case, as in Agrave and agrave.
    */
   private static final String[][] entities = new String[][]{{"\"", "quot"}, {"&", "amp"}, {"<", "lt"}, {">", "gt"}, {"\u00a0", "nbsp"}, {"¡", "iexcl"}, {"¢", "cent"}, {"£", "pound"}, {"¤", "curren"}, {"¥", "yen"}, {"¦", "brvbar"}, {"§", "sect"}, {"¨", "uml"}, {"©", "copy"}, {"ª", "ordf"}, {"«", "laquo"}, {"¬", "not"}, {"\u00ad", "shy"}, {"®", "reg"}, {"¯", "macr"}, {"°", "deg"}, {"±", "plusmn"}, {"²", "sup2"}, {"³", "sup3"}, {"´", "acute"}, {"µ", "micro"}, {"¶", "para"}, {"·", "middot"}, {"¸", "cedil"}, {"¹", "sup1"}, {"º", "ordm"}, {"»", "raquo"}, {"¼", "frac14"}, {"½", "frac12"}, {"¾", "frac34"}, {"¿", "iquest"}, {"À", "Agrave"}, {"Á", "Aacute"}, {"Â", "Acirc"}, {"Ã", "Atilde"}, {"Ä", "Auml"}, {"Å", "Aring"}, {"Æ", "AElig"}, {"Ç", "Ccedil"}, {"È", "Egrave"}, {"É", "Eacute"}, {"Ê", "Ecirc"}, {"Ë", "Euml"}, {"Ì", "Igrave"}, {"Í", "Iacute"}, {"Î", "Icirc"}, {"Ï", "Iuml"}, {"Ð", "ETH"}, {"Ñ", "Ntilde"}, {"Ò", "Ograve"}, {"Ó", "Oacute"}, {"Ô", "Ocirc"}, {"Õ", "Otilde"}, {"Ö", "Ouml"}, {"×", "times"}, {"Ø", "Oslash"}, {"Ù", "Ugrave"}, {"Ú", "Uacute"}, {"Û", "Ucirc"}, {"Ü", "Uuml"}, {"Ý", "Yacute"}, {"Þ", "THORN"}, {"ß", "szlig"}, {"à", "agrave"}, {"á", "aacute"}, {"â", "acirc"}, {"ã", "atilde"}, {"ä", "auml"}, {"å", "aring"}, {"æ", "aelig"}, {"ç", "ccedil"}, {"è", "egrave"}, {"é", "eacute"}, {"ê", "ecirc"}, {"ë", "euml"}, {"ì", "igrave"}, {"í", "iacute"}, {"î", "icirc"}, {"ï", "iuml"}, {"ð", "eth"}, {"ñ", "ntilde"}, {"ò", "ograve"}, {"ó", "oacute"}, {"ô", "ocirc"}, {"õ", "otilde"}, {"ö", "ouml"}, {"÷", "divide"}, {"ø", "oslash"}, {"ù", "ugrave"}, {"ú", "uacute"}, {"û", "ucirc"}, {"ü", "uuml"}, {"ý", "yacute"}, {"þ", "thorn"}, {"ÿ", "yuml"}};
   /**
    * Filled only by the static block below. Keys are bare names without '&' or ';', and lookups
    * are case-sensitive, so "AMP" finds nothing.
    */
   private static final HashMap entityLookup = new HashMap();

   // Decodes named entities and decimal or hex character references; anything else is copied unchanged.
   public static final String unescapeHtml(String input) {
      // A null input throws NullPointerException here. When nothing is decoded, writer stays null
      // and the same input object is returned, for example for "" or "a&b".
      int length = input.length();
      StringWriter writer = null;
      int copyStart = 0;
      // index stays one past the character being tested: charAt(index - 1) is the candidate '&'
      // and index is the first character of the name. copyStart marks the first character not yet
      // copied into writer.
      int index = 1;

      scan:
      while(true) {
         if (index < length && input.charAt(index - 1) != '&') {
            ++index;
         } else {
            // A '&' as the last character arrives here with index == length and is kept as is. The
            // tail from copyStart is appended before returning.
            if (index >= length) {
               if (writer != null) {
                  writer.append((CharSequence)input.substring(copyStart, length));
                  input = writer.toString();
               }

               return input;
            }

            int end;
            // Looks for ';' within seven characters after '&', so names and numbers must be 2 to 6
            // characters; "&#128512;" stays as is.
            for(end = index; end < length && end < index + 7 && input.charAt(end) != ';'; ++end) {
            }

            // Trace "a&amp;b": index is 2 and the scan stops at ';' with end = 5, so the
            // 3-character name "amp" passes. A missing ';' makes end reach length, and the '&' is
            // left alone.
            if (end != length && end >= index + 2 && end != index + 7) {
               int radix;
               if (input.charAt(index) == '#') {
                  int afterHash = index + 1;
                  char next = input.charAt(afterHash);
                  int digitsStart = afterHash;
                  // "&#65;" parses "65" in base 10 and "&#x41;" parses "41" in base 16; both yield
                  // 'A'.
                  if (next != 'x' && next != 'X') {
                     radix = 10;
                  } else {
                     digitsStart = index + 2;
                     radix = 16;
                  }

                  int codePoint;
                  try {
                     codePoint = Integer.parseInt(input.substring(digitsStart, end), radix);
                  } catch (NumberFormatException e) {
                     // An empty or non-numeric digit run, as in "&#x;" or "&#ab;", makes parseInt
                     // throw. Scanning then resumes just past '#', and the text is left unchanged.
                     index = afterHash;
                     continue;
                  }

                  if (writer == null) {
                     writer = new StringWriter(input.length());
                  }

                  // Copies the text between the previous reference and this '&', which sits at
                  // index - 1.
                  writer.append((CharSequence)input.substring(copyStart, index - 1));
                  // Only decimal references reach this branch. A 6-character name holds at most
                  // "#xFFFF" in hex but up to "#99999" in decimal, so "&#66000;" becomes a
                  // surrogate pair, and 99999 stays below the 0x10FFFF limit of Character.toChars.
                  if (codePoint > '\uffff') {
                     char[] chars = Character.toChars(codePoint);
                     writer.write(chars[0]);
                     writer.write(chars[1]);
                  } else {
                     writer.write(codePoint);
                  }

                  // Resumes just after ';' and marks that spot as the next uncopied position, so
                  // the reference text itself never reaches the output.
                  index = end + 1;
                  copyStart = index;
                  continue scan;
               } else {
                  // Unknown names, such as "apos" or "AMP", fall through to ++index and stay in
                  // the output.
                  String entityValue = (String)entityLookup.get(input.substring(index, end));
                  if (entityValue != null) {
                     if (writer == null) {
                        writer = new StringWriter(input.length());
                     }

                     writer.append((CharSequence)input.substring(copyStart, index - 1));
                     writer.append((CharSequence)entityValue);
                     index = end + 1;
                     copyStart = index;
                     continue scan;
                  }
               }
            }

            // Reached after a failed length check or an unknown name; it moves on one character so
            // that a later '&' is still examined. In "&&amp;", the name "&amp" fails, the second
            // '&' then yields "amp", and the result is "&&".
            ++index;
         }
      }
   }

   static {
      int count = entities.length;

      for(int i = 0; i < count; ++i) {
         String[] pair = entities[i];
         // Reverses each pair so the name becomes the key and the character the value. A repeated
         // name would keep the later pair.
         entityLookup.put(pair[1].toString(), pair[0]);
      }

   }
}
