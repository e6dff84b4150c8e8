/*
 * Holds one fixed name string, chose_frequent_agent-agent, read through
 * INSTANCE.getChosenFrequentAgent(), plus a public constant DEFAULT_COUNT set to 8.
 */
package app.tracking;

public final class AgentSelectionEvents {
  public static final AgentSelectionEvents INSTANCE = new AgentSelectionEvents();

  private static String chosenFrequentAgent;

  static {
      chosenFrequentAgent = "chose_frequent_agent-agent";
      DEFAULT_COUNT = 8;
  }

  public static final int DEFAULT_COUNT;

  public final String getChosenFrequentAgent() {
      return chosenFrequentAgent;
  }

  private AgentSelectionEvents() {
  }
}
