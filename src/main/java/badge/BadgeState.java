/*
 * Resolves a badge's look and content from three sources in priority order: values already set in
 * a SavedState, attributes from a badge XML resource or style, and built-in defaults. The
 * constructor fills the private state object once with every resolved value and then recycles the
 * typed array. It keeps the incoming SavedState so that setAlpha can update both copies.
 * SavedState is Parcelable, so a caller can save it and pass it back later to rebuild the same
 * badge, while the getters read only the resolved state.
 */
package badge;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.StyleableRes;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;

import java.util.Locale;

import resources.ColorStateListResolver;
import resources.TextAppearance;
import xml.AttributeSetLoader;

public final class BadgeState {
    /**
     * Sizes in pixels, read once from the Badge style or, when the attribute is absent, from the
     * matching dimen resource; nothing here changes them afterwards.
     */
    final float badgeRadius;
    final float badgeWidePadding;
    final float badgeWithTextRadius;
    /**
     * savedState is the caller's input, or a fresh one, and holds only explicitly set values;
     * state holds the fully resolved values the getters return.
     */
    private final SavedState savedState;
    private final SavedState state = new SavedState();

    public static final class SavedState implements Parcelable {
        /**
         * Boxed fields use null to mean not set, so a default can be told apart from a value that
         * was set on purpose.
         */
        private Integer additionalHorizontalOffset;
        private Integer additionalVerticalOffset;
        private Integer badgeTextColor;
        private CharSequence contentDescription;
        private int contentDescriptionNumberResId;
        private Integer gravity;
        private Integer horizontalOffset;
        private Integer horizontalOffsetWithText;
        private Locale locale;
        private int reserved;
        private int resourceId;
        private Integer verticalOffset;
        private Integer verticalOffsetWithText;
        private Integer backgroundColor;
        private int alpha = 255;
        /**
         * -2 marks number and maxCharacterCount as not set; after resolution, a number of -1 means
         * the badge shows no number.
         */
        private int number = -2;
        private int maxCharacterCount = -2;
        private Boolean visible = true;

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            public SavedState[] newArray(int i) {
                return new SavedState[i];
            }
        };

        public int describeContents() {
            return 0;
        }

        public SavedState() {
        }

        /**
         * Fields are written in a fixed order that the Parcel constructor must read back in
         * exactly the same order and with matching read calls, so adding a field means changing
         * both.
         */
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.resourceId);
            parcel.writeSerializable(this.backgroundColor);
            parcel.writeSerializable(this.badgeTextColor);
            parcel.writeInt(this.alpha);
            parcel.writeInt(this.number);
            parcel.writeInt(this.maxCharacterCount);
            CharSequence charSequence = this.contentDescription;
            // Only the plain text is kept, so any spans in the description are lost when parceled.
            parcel.writeString(charSequence == null ? null : charSequence.toString());
            parcel.writeInt(this.contentDescriptionNumberResId);
            parcel.writeSerializable(this.gravity);
            parcel.writeSerializable(this.horizontalOffset);
            parcel.writeSerializable(this.verticalOffset);
            parcel.writeSerializable(this.horizontalOffsetWithText);
            parcel.writeSerializable(this.verticalOffsetWithText);
            parcel.writeSerializable(this.additionalHorizontalOffset);
            parcel.writeSerializable(this.additionalVerticalOffset);
            parcel.writeSerializable(this.visible);
            parcel.writeSerializable(this.locale);
        }

        SavedState(Parcel parcel) {
            this.resourceId = parcel.readInt();
            this.backgroundColor = (Integer) parcel.readSerializable();
            this.badgeTextColor = (Integer) parcel.readSerializable();
            this.alpha = parcel.readInt();
            this.number = parcel.readInt();
            this.maxCharacterCount = parcel.readInt();
            this.contentDescription = parcel.readString();
            this.contentDescriptionNumberResId = parcel.readInt();
            this.gravity = (Integer) parcel.readSerializable();
            this.horizontalOffset = (Integer) parcel.readSerializable();
            this.verticalOffset = (Integer) parcel.readSerializable();
            this.horizontalOffsetWithText = (Integer) parcel.readSerializable();
            this.verticalOffsetWithText = (Integer) parcel.readSerializable();
            this.additionalHorizontalOffset = (Integer) parcel.readSerializable();
            this.additionalVerticalOffset = (Integer) parcel.readSerializable();
            this.visible = (Boolean) parcel.readSerializable();
            this.locale = (Locale) parcel.readSerializable();
        }
    }

    BadgeState(Context context, int badgeResId, int defStyleAttr, int defStyleRes, SavedState savedState) {
        // A null argument means nothing was saved, so every value falls through to XML or to the
        // defaults.
        savedState = savedState == null ? new SavedState() : savedState;
        // A nonzero resource ID replaces the saved one. 0 keeps whatever the saved state held,
        // which for a fresh state is 0, so no badge XML is loaded.
        if (badgeResId != 0) {
            savedState.resourceId = badgeResId;
        }
        TypedArray createTypedArray = createTypedArray(context, savedState.resourceId, defStyleAttr, defStyleRes);
        Resources resources = context.getResources();
        this.badgeRadius = createTypedArray.getDimensionPixelSize(R.styleable.Badge_badgeRadius, resources.getDimensionPixelSize(R.dimen.mtrl_badge_radius));
        this.badgeWidePadding = createTypedArray.getDimensionPixelSize(R.styleable.Badge_badgeWidePadding, resources.getDimensionPixelSize(R.dimen.mtrl_badge_long_text_horizontal_padding));
        this.badgeWithTextRadius = createTypedArray.getDimensionPixelSize(R.styleable.Badge_badgeWithTextRadius, resources.getDimensionPixelSize(R.dimen.mtrl_badge_with_text_radius));
        // -2 also counts as unset here, and an unset alpha resolves to fully opaque 255.
        this.state.alpha = savedState.alpha == -2 ? 255 : savedState.alpha;
        CharSequence charSequence = savedState.contentDescription;
        if (charSequence == null) {
            charSequence = context.getString(R.string.mtrl_badge_numberless_content_description);
        }
        this.state.contentDescription = charSequence;
        // Resource IDs use 0 to mean not set and fall back to the built-in plural and exceeds-max
        // strings.
        this.state.contentDescriptionNumberResId = savedState.contentDescriptionNumberResId == 0 ? R.plurals.mtrl_badge_content_description : savedState.contentDescriptionNumberResId;
        this.state.reserved = savedState.reserved == 0 ? R.string.mtrl_exceed_max_badge_number_content_description : savedState.reserved;
        // A null visible flag resolves to true, so the badge shows unless a saved state hid it.
        this.state.visible = savedState.visible == null || savedState.visible;
        this.state.maxCharacterCount = savedState.maxCharacterCount == -2 ? createTypedArray.getInt(R.styleable.Badge_maxCharacterCount, 4) : savedState.maxCharacterCount;
        // Number resolves in three steps: a saved value, then the style's number, then -1. For
        // example, a fresh state with number 5 in XML yields 5; with no attribute it yields -1 and
        // hasNumber returns false.
        if (savedState.number != -2) {
            this.state.number = savedState.number;
        } else if (createTypedArray.hasValue(R.styleable.Badge_number)) {
            this.state.number = createTypedArray.getInt(R.styleable.Badge_number, 0);
        } else {
            this.state.number = -1;
        }
        this.state.backgroundColor = savedState.backgroundColor == null ? resolveColor(context, createTypedArray, R.styleable.Badge_backgroundColor) : savedState.backgroundColor.intValue();
        int value;
        if (savedState.badgeTextColor != null) {
            this.state.badgeTextColor = savedState.badgeTextColor.intValue();
        } else if (createTypedArray.hasValue(R.styleable.Badge_badgeTextColor)) {
            this.state.badgeTextColor = resolveColor(context, createTypedArray, R.styleable.Badge_badgeTextColor);
        } else {
            // When the text color is neither saved nor styled, the default color of the Badge text
            // appearance is used.
            this.state.badgeTextColor = new TextAppearance(context, R.style.TextAppearance_MaterialComponents_Badge).getTextColor().getDefaultColor();
        }
        SavedState target = this.state;
        if (savedState.gravity == null) {
            // Default gravity constant used when there is neither a saved nor a styled gravity.
            value = createTypedArray.getInt(R.styleable.Badge_badgeGravity, 8388661);
        } else {
            value = savedState.gravity.intValue();
        }
        target.gravity = value;
        target = this.state;
        if (savedState.horizontalOffset == null) {
            value = createTypedArray.getDimensionPixelOffset(R.styleable.Badge_horizontalOffset, 0);
        } else {
            value = savedState.horizontalOffset.intValue();
        }
        target.horizontalOffset = value;
        target = this.state;
        if (savedState.verticalOffset == null) {
            value = createTypedArray.getDimensionPixelOffset(R.styleable.Badge_verticalOffset, 0);
        } else {
            value = savedState.verticalOffset.intValue();
        }
        target.verticalOffset = value;
        target = this.state;
        // The WithText offsets default to the plain offsets resolved just above, so this must run
        // after them. For example, horizontalOffset resolved to 12 px with no
        // horizontalOffsetWithText attribute gives 12.
        value = savedState.horizontalOffsetWithText == null ? createTypedArray.getDimensionPixelOffset(R.styleable.Badge_horizontalOffsetWithText, this.state.horizontalOffset.intValue()) : savedState.horizontalOffsetWithText.intValue();
        target.horizontalOffsetWithText = value;
        target = this.state;
        value = savedState.verticalOffsetWithText == null ? createTypedArray.getDimensionPixelOffset(R.styleable.Badge_verticalOffsetWithText, this.state.verticalOffset.intValue()) : savedState.verticalOffsetWithText.intValue();
        target.verticalOffsetWithText = value;
        target = this.state;
        // Additional offsets come only from saved state, never from XML, and default to 0.
        value = savedState.additionalHorizontalOffset == null ? 0 : savedState.additionalHorizontalOffset.intValue();
        target.additionalHorizontalOffset = value;
        target = this.state;
        value = savedState.additionalVerticalOffset == null ? 0 : savedState.additionalVerticalOffset.intValue();
        target.additionalVerticalOffset = value;
        // Recycled after the last attribute read, since resolving the locale does not need the
        // array.
        createTypedArray.recycle();
        if (savedState.locale == null) {
            this.state.locale = Locale.getDefault(Locale.Category.FORMAT);
        } else {
            this.state.locale = savedState.locale;
        }
        // Keeps the input reference, not a copy, so a write from setAlpha reaches the object the
        // caller saved.
        this.savedState = savedState;
    }

    /**
     * When a badge resource is given, its attributes are loaded through AttributeSetLoader with
     * the tag name badge, and their own style attribute replaces defStyleRes when nonzero. With no
     * resource, attrs stays null and only the theme attribute and defStyleRes apply.
     */
    private TypedArray createTypedArray(Context context, int badgeResId, int themeRes, int defStyleRes) {
        AttributeSet attrs = null;
        int styleRes = 0;
        if (badgeResId != 0) {
            attrs = AttributeSetLoader.loadAttributeSet(context, badgeResId, "badge");
            styleRes = attrs.getStyleAttribute();
        }
        if (styleRes == 0) {
            styleRes = defStyleRes;
        }
        return ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.Badge, themeRes, styleRes);
    }

    /**
     * Takes the default color of the resolved color state list, so state-specific colors such as
     * pressed or disabled are dropped.
     */
    private static int resolveColor(Context context, @NonNull TypedArray typedArray, @StyleableRes int index) {
        return ColorStateListResolver.resolve(context, typedArray, index).getDefaultColor();
    }

    int getAdditionalHorizontalOffset() {
        return this.state.additionalHorizontalOffset;
    }

    int getAdditionalVerticalOffset() {
        return this.state.additionalVerticalOffset;
    }

    int getAlpha() {
        return this.state.alpha;
    }

    int getBackgroundColor() {
        return this.state.backgroundColor;
    }

    int getGravity() {
        return this.state.gravity;
    }

    int getBadgeTextColor() {
        return this.state.badgeTextColor;
    }

    /**
     * Returns the field named reserved, which the constructor fills with the exceeds-max content
     * description string ID.
     */
    int getContentDescriptionExceedsResId() {
        return this.state.reserved;
    }

    CharSequence getContentDescription() {
        return this.state.contentDescription;
    }

    int getContentDescriptionNumberResId() {
        return this.state.contentDescriptionNumberResId;
    }

    int getHorizontalOffsetWithText() {
        return this.state.horizontalOffsetWithText;
    }

    int getHorizontalOffset() {
        return this.state.horizontalOffset;
    }

    int getMaxCharacterCount() {
        return this.state.maxCharacterCount;
    }

    int getNumber() {
        return this.state.number;
    }

    Locale getLocale() {
        return this.state.locale;
    }

    int getVerticalOffsetWithText() {
        return this.state.verticalOffsetWithText;
    }

    int getVerticalOffset() {
        return this.state.verticalOffset;
    }

    /**
     * -1 is the no-number marker the constructor sets when neither the saved state nor the style
     * gives a number.
     */
    boolean hasNumber() {
        return this.state.number != -1;
    }

    boolean isVisible() {
        return this.state.visible.booleanValue();
    }

    /**
     * Writes both copies so that the getter and a later parcel of the caller's saved state agree;
     * the other values have no setter and keep their resolved values.
     */
    void setAlpha(int alpha) {
        this.savedState.alpha = alpha;
        this.state.alpha = alpha;
    }
}
