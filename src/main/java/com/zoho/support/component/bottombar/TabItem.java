/*
 * A clickable bottom-bar tab that inflates an icon above a label into a vertical LinearLayout and
 * shows selection by scaling itself up by 10%. The constructors chain to the three-argument one,
 * which sets the touch background and label font and caches the icon and label views that the
 * getters and setters use. Selection goes through either setItemSelected, which jumps to the new
 * scale and clears the icon's color filter when deselected, or setItemSelectedWithAnim, which
 * animates the scale instead.
 */
package com.zoho.support.component.bottombar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.component.TintableImageView;
import com.zoho.evvevel.resources.FontManager;

public class TabItem extends LinearLayout {

    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.bottomtab_tab_item, this, true);
        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);
        setFocusable(true);
        // Resolves the theme's selectableItemBackground to a resource id for press feedback; a
        // theme without it yields 0, and the TypedArray is recycled right after.
        TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        setBackgroundResource(a.getResourceId(0, 0));
        a.recycle();

        mIvIcon = (TintableImageView) findViewById(R.id.tab_icon);
        mTvLabel = (TextView) findViewById(R.id.label);
        mTvLabel.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
    }

    public void setIconResource(int iconResId) {
        setIcon(getResources().getDrawable(iconResId));
    }
    private TintableImageView mIvIcon;
    private TextView mTvLabel;

    public Drawable getIcon() {
        return mIvIcon.getDrawable();
    }

    public void setIcon(Drawable drawable) {
        mIvIcon.setImageDrawable(drawable);
    }

    public String getLabel() {
        return mTvLabel.getText().toString();
    }

    public void setLabel(String label) {
        mTvLabel.setText(label);
    }

    public void setColor(ColorStateList color) {

    }

    public View getIv(){
        return mIvIcon;
    }

    public View getTv(){
        return mTvLabel;
    }

    /**
     * Only the deselect path clears the icon's color filter, so a tint applied while the tab is
     * selected stays until it is deselected.
     */
    public void setItemSelected(boolean selected){
        setSelected(selected);
        if(selected){
            setScaleX(1.1f);
            setScaleY(1.1f);
        }else {
            mIvIcon.clearColorFilter();
            setScaleX(1.0f);
            setScaleY(1.0f);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    public void setItemSelectedWithAnim(boolean selected){
        setSelected(selected);
        if(selected){
            animate().scaleX(1.1f).scaleY(1.1f);
        }else {
            animate().scaleX(1.0f).scaleY(1.0f);
        }
    }
}
