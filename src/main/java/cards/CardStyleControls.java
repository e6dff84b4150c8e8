/*
 * Immutable value holding two switches for card styling, with equality, hashing and text form all
 * based on both flags.
 */
package cards;

public final class CardStyleControls {
    private final boolean iconVisibilityModifierEnabled;
    private final boolean cardCornerModifierEnabled;

    public CardStyleControls(boolean iconVisibilityModifierEnabled, boolean cardCornerModifierEnabled) {
        this.iconVisibilityModifierEnabled = iconVisibilityModifierEnabled;
        this.cardCornerModifierEnabled = cardCornerModifierEnabled;
    }

    public final boolean isCardCornerModifierEnabled() {
        return this.cardCornerModifierEnabled;
    }

    public final boolean isIconVisibilityModifierEnabled() {
        return this.iconVisibilityModifierEnabled;
    }

    /**
     * The text uses the prefix DFCardStyleControls, not the class name.
     */
    public String toString() {
        return "DFCardStyleControls(iconVisibilityModifierEnabled=" + this.iconVisibilityModifierEnabled + ", cardCornerModifierEnabled=" + this.cardCornerModifierEnabled + ")";
    }

    @Override
    public int hashCode() {
        // Gives one of 0, 1, 31 or 32: the icon flag counts 31 and the corner flag counts 1, so
        // both enabled gives 32.
        return ((this.iconVisibilityModifierEnabled ? 1 : 0) * 31) + (this.cardCornerModifierEnabled ? 1 : 0);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CardStyleControls)) {
            return false;
        }
        CardStyleControls cardStyleControls = (CardStyleControls) other;
        // Equal only when both flags match, which is consistent with hashCode.
        return this.iconVisibilityModifierEnabled == cardStyleControls.iconVisibilityModifierEnabled && this.cardCornerModifierEnabled == cardStyleControls.cardCornerModifierEnabled;
    }
}
