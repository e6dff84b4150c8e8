package com.zoho.evvevel.universalfab;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * One speed-dial row (fling_list_item): a label card (card_layout > card_view > fab_menu_label)
 * beside the row's mini button. The setters style the card.
 */
public class FlingListCustomRow extends LinearLayout {

    public FlingListCustomRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private CardView card() {
        return findViewById(R.id.card_view);
    }

    private TextView label() {
        return findViewById(R.id.fab_menu_label);
    }

    /** The card's fill, and a 1dp border in the frame around the card. */
    public void setCardColors(int background, int border) {
        card().setCardBackgroundColor(background);
        GradientDrawable outline = new GradientDrawable();
        outline.setStroke(DimensionUtils.dpToPx(getContext(), 1f), border);
        findViewById(R.id.card_layout).setBackground(outline);
    }

    public void setCardTextColor(int color) {
        label().setTextColor(color);
    }

    public void setCardElevation(float elevation) {
        card().setCardElevation(elevation);
    }

    /** A null typeface keeps the label's own. */
    public void setCardTextTypeface(Typeface typeface) {
        if (typeface != null) {
            label().setTypeface(typeface);
        }
    }
}
