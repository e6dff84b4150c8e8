package interaction

import androidx.compose.foundation.interaction.Interaction

/**
 * Interface representing focus interactions.
 */
public interface FocusEvent: Interaction {

  /**
   * Represents the focus action.
   */
  public class Focus(public val id: EventId): FocusEvent

  /**
   * Represents the unfocus action, identified by an EventId like Focus.
   */
  public class Unfocus(public val id: EventId): FocusEvent

  /**
   * Represents an ID for the focus event.
   */
  public class EventId(public val value: Long): FocusEvent
}
