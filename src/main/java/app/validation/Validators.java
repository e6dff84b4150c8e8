/*
 * Holds one shared Kotlin Regex that accepts only 1 to 64 ASCII letters or digits.
 */
package app.validation;

import kotlin.text.Regex;

public abstract class Validators {
    private static final Regex pattern = new Regex("^[A-Za-z0-9]{1,64}$");

  public static final Regex getPattern() {
      return pattern;
   }
}
