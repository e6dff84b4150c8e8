/*
 * Feeds a grid with round colour swatches taken from a list of Integer colour values, one item per
 * entry. getView builds each cell. It sizes the swatch through ViewUtils.getColumnWidth, styles
 * the border of the selected position, and calls updateTick to show a tick in a colour that
 * contrasts with the swatch. The selected position starts at -1, which matches no item.
 * setSelectedPosition triggers a redraw, but setColors and setShowTicks do not, so callers must
 * refresh the grid themselves for those changes to appear.
 */
package app.brush;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zoho.support.R;
import com.zoho.support.scribble.CircularView;

import java.util.List;

public class NoteColorAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Raw list whose elements getItem casts to Integer, so any other element type fails with a
     * ClassCastException when it is displayed.
     */
    private List colors;
    private CircularView colorView;
    private Context context;
    private ImageView tickView;
    private boolean showTicks;
    private boolean showBorder;
    /**
     * -1 matches no position, so until a selection is set no tick and no selected border are
     * drawn.
     */
    private int selectedPosition = -1;
    /**
     * Read from an integer resource; getColumnCount compares the number of colours against it.
     */
    private int columnCount;
    private boolean inFragment;

    public NoteColorAdapter(Context context, List colors, boolean showTicks, boolean showBorder, boolean inFragment) {
        this.colors = colors;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.showTicks = showTicks;
        this.showBorder = showBorder;
        this.inFragment = inFragment;
        columnCount = this.context.getResources().getInteger(R.integer.note_color_column_counts);

    }

    /**
     * Multiplies before dividing so integer truncation happens once, e.g. percentOf(3, 250) is 750
     * / 100 = 7.
     */
    private int percentOf(int percentage, int value) {
        return value * percentage / 100;
    }

    private void updateTick(int position, View convertView, ViewGroup parent) {
        if (showTicks) {
            tickView = ((ImageView) convertView.findViewById(R.id.item_tick));
            // Light swatches (luminance of at least 170, or fully transparent) get a black tick
            // and dark ones a white tick, so the tick stays visible.
            boolean forDark = ViewUtils.isLightColor(getItem(position));
            tickView.setImageResource(R.drawable.ic_done);
            if (forDark) {
                tickView.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
            } else {
                tickView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            }
            if (position == selectedPosition) {
                // Right padding is 3% of the parent's height, e.g. 7 px when the parent is 250 px
                // tall.
                tickView.setPadding(0, 0, percentOf(3, parent.getHeight()), 0);
                tickView.setVisibility(View.VISIBLE);
            } else {
                tickView.setVisibility(View.GONE);
            }
        }
    }

    public Integer getItem(int position) {
        return (Integer) this.colors.get(position);
    }

    /**
     * The int is boxed to Integer, so the list compares colour values; an absent colour gives -1.
     */
    public int indexOfColor(int color) {
        if (colors.contains(color)) {
            return colors.indexOf(color);
        }
        return -1;
    }

    public int getColumnCount() {

        // One column while all colours fit within the resource count, otherwise two; with a count
        // of 8, eight colours give 1 and nine give 2.
        if (getCount() <= columnCount) {
            return 1;
        }
        return 2;
    }

    public void setShowTicks(boolean show) {
        this.showTicks = show;
    }

    public void setColors(List colors) {
        // A null list is ignored and the previous colours stay in use.
        if (colors != null) {
            this.colors = colors;
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.colors.size();
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is never reused.
        View view = inflater.inflate(R.layout.default_note_color_recents_grid_item, parent, false);
        // The swatch is a square of this width centred in its cell; the last argument is true only
        // while a BaseActivity reports multi-window mode.
        int width = ViewUtils.getColumnWidth(context, inFragment, parent, ViewUtils.isEditorLocked(context));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        // -1 is RelativeLayout.TRUE, so the rule is switched on.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        colorView = ((CircularView) view.findViewById(R.id.color_view));
        if (colorView != null) {
            if (inFragment) {
                colorView.setCircleRadiusOffset((int) context.getResources().getDimension(R.dimen.circular_view_offset_for_fragments));

            } else {
                colorView.setCircleRadiusOffset((int) context.getResources().getDimension(R.dimen.circular_view_offset));

            }
            colorView.setLayoutParams(params);
            if (showBorder) {
                // Border rules apply in order: transparent by default, white when selected, dark
                // instead when the selected swatch is white, and white for a black swatch whether
                // or not it is selected. Only the selected item gets the wider border.
                colorView.setCircleBorderColor(context.getResources().getColor(R.color.transparent));
                if (position == selectedPosition) {
                    colorView.setCircleBorderColor(context.getResources().getColor(R.color.white));
                    // getItem returns an Integer that is unboxed here, so this compares colour
                    // values.
                    if (getItem(position) == context.getResources().getColor(R.color.white)) {
                        colorView.setCircleBorderColor(context.getResources().getColor(R.color.header_alpha_black));
                    }
                    colorView.setCircleBorderWidth((int) context.getResources().getDimension(R.dimen.settings_default_note_color_border_selected));
                }
                if (getItem(position) == context.getResources().getColor(R.color.black)) {
                    colorView.setCircleBorderColor(context.getResources().getColor(R.color.white));

                }
            }
            colorView.setBackgroundCircleColor(getItem(position));
        }
        // The tick is handled even when the layout has no colour view.
        updateTick(position, view, parent);
        return view;
    }

}
