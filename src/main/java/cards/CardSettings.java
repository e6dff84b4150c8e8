/*
 * Supplies a card screen's cards, sections, footer image options and style switches.
 */
package cards;

import java.util.List;

public interface CardSettings {

    List getCards();

    List getSections();

    ImageOptionControls getFooter();

    CardStyleControls getStyleControls();
}
