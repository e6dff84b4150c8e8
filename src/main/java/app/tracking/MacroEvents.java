/*
 * Holds two fixed name strings for opening the macros list and applying a macro, both ending in
 * -macros_list and read through INSTANCE's getters.
 */
package app.tracking;

public final class MacroEvents {
  public static final MacroEvents INSTANCE = new MacroEvents();

  private static String macrosListOpen;

  private static String applyMacro;

  static {
      macrosListOpen = "macros_list_open-macros_list";
      applyMacro = "apply_macro-macros_list";
      DEFAULT_COUNT = 8;
  }

  public static final int DEFAULT_COUNT;

  public final String getApplyMacro() {
      return applyMacro;
  }

  public final String getMacrosListOpen() {
      return macrosListOpen;
  }

  private MacroEvents() {
  }
}
