/*
 * A RelativeLayout that shows a main floating button which, when tapped, rotates and reveals a
 * RecyclerView of speed-dial items over a menu backdrop. Callers set items, colors and a listener
 * through chained setters, then call show(), which inflates and wires the views and picks a
 * FlingLayoutStrategy; setter values are read from there on. openMenu and closeMenu animate the
 * list, button and backdrop, detaching the button's click listener while they run. Tapping an
 * item, when a listener is set, reports it through OnItemSelectedListener and hides the menu. The
 * open flag survives state save and restore.
 */
package com.zoho.evvevel.universalfab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import interpolator.FabInterpolator;

public class SpeedDialFling extends RelativeLayout {

    /**
     * Zero means no tint is applied, leaving the button's existing background tint.
     */
    private int mainFabTint = 0;
    private RecyclerView flingList;
    private FloatingActionButton mainFab;
    /**
     * Copied from setItems; it sizes the list and is the count the adapter reports.
     */
    private int itemCount = 0;
    private Context context;
    /**
     * True from openMenu, or a restored open state, until the next closeMenu or hideMenu; the main
     * button's click listener toggles on it.
     */
    private boolean isOpen = false;
    private OnItemSelectedListener listener;
    /**
     * Set by show() even when there are no items; onRestoreInstanceState reopens the menu only
     * after this.
     */
    private boolean showRequested = false;

    /**
     * Recomputed from the current configuration each time initViews runs.
     */
    private boolean isPortrait;
    /**
     * A horizontal layout is used only in landscape; in portrait the menu is vertical whatever
     * this says.
     */
    private boolean horizontalMenu = false;
    private int fabPosition = android.view.Gravity.BOTTOM | android.view.Gravity.END;
    private int cardBackground = Color.WHITE, cardBorder = Color.LTGRAY;
    private int labelColor = Color.parseColor("#99000000");
    private Drawable menuBackground = null;
    /**
     * Passed to every row holder when it is created.
     */
    private float cardElevation = 0;
    /**
     * Pixel values from the styled attributes, reused for the button margins, the menu padding and
     * the list's bottom margin.
     */
    private float menuMarginRight, menuMarginBottom;
    private View menuLayout;
    private float mainFabElevation;
    private Typeface labelTypeface = null;

    /**
     * Both start false; closeMenu reads them to choose how a selection closes the menu.
     */
    private boolean keepOpenOnSelect = false;
    private boolean suppressClose = false;

    private ImageView mainFabIcon;
    /**
     * Raw list of SpeedDialItem objects, hence the casts in the adapter; setItems replaces its
     * contents.
     */
    private List items;

    private LayoutAnimationController showAnimation, hideAnimation;
    /**
     * Chosen by createLayoutStrategy; null until show() builds the views.
     */
    private FlingLayoutStrategy layoutStrategy;
    private int mainFabIconRes;

    public SpeedDialFling(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public SpeedDialFling(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        // Attributes missing from XML fall back to the fab margin dimension resources, dpToPx(8)
        // for elevation, and ic_add for the icon.
        TypedArray styles = context.obtainStyledAttributes(attributeSet, R.styleable.SpeedDialFling, 0, 0);

        menuMarginRight = styles.getDimension(R.styleable.SpeedDialFling_mainFabMarginRight,getResources().getDimensionPixelOffset(R.dimen.fab_marginRight));
        menuMarginBottom = styles.getDimension(R.styleable.SpeedDialFling_mainFabMarginBottom,getResources().getDimensionPixelOffset(R.dimen.fab_marginBottom));
        mainFabElevation = styles.getDimension(R.styleable.SpeedDialFling_mainFabElevation, DimensionUtils.dpToPx(context,8f));
        mainFabIconRes = styles.getResourceId(R.styleable.SpeedDialFling_mainFabIconSrc, R.drawable.ic_add);
        // The TypedArray must not be read after recycle, so every attribute is fetched first.
        styles.recycle();

        this.context = context;
        // No views are bound here; they are looked up only when show() runs initViews.
        items = new ArrayList();

        cardElevation = DimensionUtils.dpToPx(context,2f);
    }

    /**
     * Gives the menu right padding from the button's right margin (FabLayoutStrategy subtracts
     * dpToPx(2)); a tap on the backdrop then runs the animated close with no selection.
     */
    private void initMenuBackClick(){
        layoutStrategy.setMenuPadding(0, 0, (int)menuMarginRight, 0);
        menuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeMenu(null);
            }
        });
    }

    /**
     * The IDs come from the speed_dial_fling layout, or from children already placed inside this
     * view, since initViews inflates only when the menu layout is absent.
     */
    private void bindViews() {
        flingList = (RecyclerView) findViewById(R.id.fling_list);
        mainFab = (FloatingActionButton) findViewById(R.id.fling_fab_main);
        mainFabIcon = (ImageView) findViewById(R.id.fab_icon);
        menuLayout = findViewById(R.id.fling_menu_layout);
    }

    private void selectItem(int itemPosition) {

        // Without a listener, taps do nothing; a negative position is RecyclerView's NO_POSITION
        // for a holder whose position is unknown, so it is ignored.
        if (listener != null && itemPosition >= 0) {
            // Reads the item from the adapter's own copy, so it matches the row on screen even if
            // setItems has run since the menu opened.
            closeMenu((SpeedDialItem) ((FlingAdapter) flingList.getAdapter()).items.get(itemPosition));
        }

    }

    private void openMenu() {

        isOpen = true;
        // Clicks are detached during the rotation so repeated taps cannot restart it;
        // onAnimationEnd reattaches them.
        mainFab.setOnClickListener(null);
        // Drops any leftover close listener, which would otherwise clear the adapter when this
        // layout animation ends.
        flingList.setLayoutAnimationListener(null);
        flingList.setLayoutAnimation(showAnimation);
        // A fresh adapter triggers the show layout animation; its holders see isOpen already true,
        // so each row button also scales in.
        flingList.setAdapter(new FlingAdapter(context, itemCount, items));
        // The backdrop fades from half to full opacity.
        ViewCompat.setAlpha(menuLayout,0.5f);
        ViewCompat.animate(menuLayout).alpha(1f);
        // Rotates whichever view the strategy treats as the button to 135 degrees; closeMenu turns
        // it back to 0.
        ViewCompat.animate(layoutStrategy.getFab()).rotation(135).setInterpolator(new FabInterpolator()).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                mainFab.setOnClickListener(mainFabClickListener);
            }

            @Override
            public void onAnimationCancel(View view) {
            }
        });

        // closeMenu sets this back to GONE once its fade ends, and hideMenu does so at once.
        menuLayout.setVisibility(View.VISIBLE);


    }

    private void createLayoutStrategy() {
        // Picks the FloatingActionButton path when elevation is supported and the ImageView icon
        // otherwise; every later button call goes through this choice.
        if (DimensionUtils.supportsElevation()) {
            layoutStrategy = new FabLayoutStrategy(context, flingList, mainFab, mainFabIcon, menuLayout);
        } else {
            layoutStrategy = new IconOnlyLayoutStrategy(flingList, mainFab, mainFabIcon, menuLayout);
        }
    }

    /**
     * With null, from a backdrop or button tap, it plays the reverse animations. With an item, it
     * reports the item and then, unless keepOpenOnSelect is set, calls hideMenu (skipped when
     * suppressClose is set) and returns without animating.
     */
    private void closeMenu(SpeedDialItem selectedItem) {

        // The null check keeps a backdrop or button close from being reported as a selection.
        if (selectedItem != null && listener != null) {
            listener.onItemSelected2(selectedItem);
        }

        if (selectedItem != null && !keepOpenOnSelect) {
            if (!suppressClose) {
                hideMenu();
            }
            return;
        }

        isOpen = false;
        mainFab.setOnClickListener(null);
        flingList.setLayoutAnimation(hideAnimation);
        // The adapter is cleared only when the hide animation ends, so the rows stay visible while
        // they leave; the listener then removes itself so that a later open's animation does not
        // clear the new adapter.
        flingList.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flingList.setAdapter(null);
                flingList.setLayoutAnimationListener(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Needed because no new adapter is set here, so the existing children must be told to
        // animate out.
        flingList.startLayoutAnimation();
        // No listener is attached to the rotation; the button's clicks are restored by the
        // backdrop fade below.
        ViewCompat.animate(layoutStrategy.getFab()).rotation(0).setInterpolator(new FabInterpolator());
        ViewCompat.animate(menuLayout).alpha(0f).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
            }

            @Override
            public void onAnimationEnd(View view) {
                // The Handler uses the current UI thread's looper, so this work runs on a later
                // pass, after the animation callback has returned.
                android.os.Handler handle = new Handler();
                handle.post(new Runnable() {
                    @Override
                    public void run() {
                        menuLayout.setVisibility(View.GONE);
                        // Clearing the listener matters because View.animate() gives one animator
                        // per view: without this, openMenu's alpha(1f) would end by hiding the
                        // menu again.
                        ViewCompat.animate(menuLayout).setListener(null);
                        // Clicks return only after the fade completes, so the button cannot reopen
                        // the menu mid-close.
                        mainFab.setOnClickListener(mainFabClickListener);

                    }
                });

            }

            @Override
            public void onAnimationCancel(View view) {
            }
        });

    }

    private void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true adds the inflated views as children of this RelativeLayout.
        inflater.inflate(R.layout.speed_dial_fling, this, true);
    }

    private void initViews() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        } else {
            isPortrait = false;
        }

        // Skips inflation when the menu layout already exists, so calling show() again does not
        // add a second copy.
        if (findViewById(R.id.fling_menu_layout) == null) {
            inflateLayout();
        }
        // Order matters: the views must be bound before the strategy is built from them, and the
        // strategy must exist before the list, button and backdrop are configured through it.
        bindViews();
        applyMenuBackground();
        createLayoutStrategy();
        configureRecyclerView();
        applyFabSettings();
        initMenuBackClick();
        loadAnimations();

    }

    private void loadAnimations() {
        // Same test as configureRecyclerView and the adapter use: the horizontal variant applies
        // only when in landscape and horizontalMenu is set.
        if (isPortrait || !horizontalMenu) {
            //shows vertical popup
            showAnimation = AnimationUtils
                    .loadLayoutAnimation(context, R.anim.list_translate_controller);
            hideAnimation = AnimationUtils.loadLayoutAnimation(context,
                    R.anim.list_translate_return_controller);
        } else {
            //shows horizontal popup
            showAnimation = AnimationUtils
                    .loadLayoutAnimation(context, R.anim.land_list_translate_controller);
            hideAnimation = AnimationUtils.loadLayoutAnimation(context,
                    R.anim.land_list_translate_return_controller);
        }
    }

    private void applyMenuBackground() {
        // With null, the backdrop keeps its background from the layout.
        if (menuBackground != null) {
            menuLayout.setBackground(menuBackground);
        }
    }

    private void applyFabSettings() {

        // Initial click wiring; openMenu and closeMenu later detach and restore this same
        // listener.
        mainFab.setOnClickListener(mainFabClickListener);

        if (mainFabTint != 0) {
            mainFab.setBackgroundTintList(ColorStateList.valueOf(mainFabTint));
        }

        layoutStrategy.setFabIcon(mainFabIconRes);
        ((FrameLayout.LayoutParams) layoutStrategy.getFab().getLayoutParams()).gravity = fabPosition;
        layoutStrategy.setFabMargins((int)menuMarginRight, (int)menuMarginBottom);
        layoutStrategy.setFabElevation(mainFabElevation);
    }

    private void configureRecyclerView() {
        FrameLayout.LayoutParams recyclerLp = (FrameLayout.LayoutParams) flingList.getLayoutParams();

        if (isPortrait || !horizontalMenu) {
            // Vertical list: dpToPx(60) per item plus dpToPx(90), so 3 items give three times
            // dpToPx(60) plus dpToPx(90).
            recyclerLp.height = (itemCount * DimensionUtils.dpToPx(context,60f)) + DimensionUtils.dpToPx(context,90);;
        } else {
            // Horizontal list: a fixed dpToPx(76) tall and dpToPx(60) per item plus dpToPx(70)
            // wide; 4 items give four times dpToPx(60) plus dpToPx(70).
            recyclerLp.height = DimensionUtils.dpToPx(context,76f);
            recyclerLp.width = (itemCount * DimensionUtils.dpToPx(context,60f)) + DimensionUtils.dpToPx(context,70);;
        }
        flingList.setLayoutParams(recyclerLp);
        // The list's bottom margin is the button margin plus dpToPx(70) minus dpToPx(90), so it
        // sits that much lower than the button margin alone.
        layoutStrategy.setBottomMargin((int)menuMarginBottom + DimensionUtils.dpToPx(context,70) - DimensionUtils.dpToPx(context,90));
        // The list stays empty until openMenu attaches an adapter.
        flingList.setAdapter(null);

        if (isPortrait || !horizontalMenu) {
            flingList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        } else {
            flingList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    public boolean isMenuOpen() {
        return isOpen;
    }

    /**
     * Closes at once with no animation: it empties the list, resets the button's rotation and
     * hides the backdrop. Unlike closeMenu, it leaves the button's click listener as it is.
     */
    public void hideMenu() {
        isOpen = false;
        flingList.setAdapter(null);
        flingList.setLayoutAnimationListener(null);
        ViewCompat.setRotation(layoutStrategy.getFab(), 0f);
        menuLayout.setVisibility(View.GONE);
    }

    public SpeedDialFling setLabelColor(int labelColor) {
        // Read when row holders are created, so it reaches only rows created after this call; the
        // same holds for the typeface.
        this.labelColor = labelColor;
        return this;
    }

    public SpeedDialFling setLabelTypeface(Typeface labelTypeface) {
        this.labelTypeface = labelTypeface;
        return this;
    }

    public SpeedDialFling setMenuBackground(Drawable menuBackground) {
        // Applied only when show() runs applyMenuBackground.
        this.menuBackground = menuBackground;
        return this;
    }

    public SpeedDialFling setMenuBackgroundColor(int menuBackgroundColor) {
        if (this.menuBackground instanceof ColorDrawable) {
            ((ColorDrawable) this.menuBackground.mutate()).setColor(menuBackgroundColor);
            setMenuBackground(this.menuBackground);
        } else {
            setMenuBackground(new ColorDrawable(menuBackgroundColor));
        }
        return this;
    }

    public SpeedDialFling setHorizontalMenu(boolean isHorizontal) {
        // Read by show() and by the adapter; ignored in portrait.
        this.horizontalMenu = isHorizontal;
        return this;
    }

    /** The main button's layout gravity, applied when the fling is shown; bottom|end as in the layout. */
    public SpeedDialFling setFabPosition(int gravity) {
        this.fabPosition = gravity;
        return this;
    }

    public SpeedDialFling setMainFabTint(int color) {
        // Applied by show(); 0 leaves the existing tint (see applyFabSettings).
        this.mainFabTint = color;
        return this;
    }

    public SpeedDialFling setListener(OnItemSelectedListener listener) {
        // Without a listener, item taps are ignored.
        this.listener = listener;
        return this;
    }

    public void showMainFab() {
        // Needs show() to have bound mainFab. When elevation is unsupported, the icon view is
        // scaled too, since the icon-only strategy uses it as the visible button.
        ViewCompat.animate(mainFab).scaleX(1f).scaleY(1f);

        if (!DimensionUtils.supportsElevation()) {
            ViewCompat.animate(mainFabIcon).scaleX(1f).scaleY(1f);
        }
    }

    public MainFabHandle getMainFab() {
        // Builds a new handle on each call around the current views, which are null before show()
        // has bound them.
        return new MainFabHandle(mainFab,mainFabIcon);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable savedState) {

        // Only a Bundle from onSaveInstanceState carries the open flag; any other state goes
        // straight to the superclass.
        if (savedState instanceof Bundle) {

            Bundle bundle = (Bundle) savedState;
            isOpen = bundle.getBoolean("isFlinged", false);
            savedState = bundle.getParcelable("superInstanceState");
        }

        // The superclass must receive its own nested state, not the wrapping Bundle.
        super.onRestoreInstanceState(savedState);

        // Reopens only if show() has run and the views are bound; otherwise isOpen is just
        // remembered.
        if (showRequested && isMenuOpen() && mainFab != null) {
            openMenu();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the superclass state with the open flag, under the keys that
        // onRestoreInstanceState reads back.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superInstanceState", super.onSaveInstanceState());
        bundle.putBoolean("isFlinged", isOpen);
        return bundle;
    }

    public SpeedDialFling setItems(List items) {
        // The list must not be null. Contents are replaced, not appended; call this before show(),
        // which sizes the list from itemCount, while openMenu builds each adapter from the current
        // items.
        itemCount = items.size();
        this.items.clear();
        this.items.addAll(items);
        return this;
    }

    public void show() {

        showRequested = true;

        // With no items nothing is built, so mainFab stays null and the view-based methods wait
        // for a show() with items.
        if (itemCount == 0) {
            return;
        }
        initViews();
    }

    public void hideMainFab() {
        // Scales to zero instead of changing visibility; showMainFab reverses it.
        ViewCompat.animate(mainFab).scaleX(0f).scaleY(0f);

        if (!DimensionUtils.supportsElevation()) {
            ViewCompat.animate(mainFabIcon).scaleX(0f).scaleY(0f);
        }
    }

    /**
     * A single instance, so openMenu and closeMenu can detach and reattach the same listener.
     */
    private View.OnClickListener mainFabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isOpen) {
                closeMenu(null);
            } else {
                openMenu();
            }
        }
    };

    /**
     * Listener for List Item click
     */
    public interface OnItemSelectedListener {
        /**
         * Called from closeMenu with the tapped item, before the menu is hidden.
         */
        void onItemSelected2(SpeedDialItem item);
    }

    /**
     * Adapter to hold all list items
     */
    private class FlingAdapter extends RecyclerView.Adapter {

        /**
         * Count and items are snapshotted per adapter; openMenu builds a new adapter on each open.
         */
        private int itemCount = 0;
        private List items;
        private LayoutInflater inflater;
        private Context context;

        public FlingAdapter(Context context, int itemCount, List items) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.itemCount = itemCount;
            // The copy keeps later setItems calls from changing the rows of an open menu.
            this.items = new ArrayList(items);
        }

        private void applyItemWidth(View customView) {
            ViewGroup.LayoutParams lp = customView.getLayoutParams();

            // Rows fill the width in a vertical list and wrap their content in a horizontal one.
            if (isPortrait || !horizontalMenu) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            customView.setLayoutParams(lp);
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            SpeedDialItem fabItem = (SpeedDialItem) items.get(position);

            // Type 1 selects the custom-fab row layout and holder; 0 selects the standard one.
            if (fabItem.isCustom) {
                return 1;
            }

            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SpeedDialItem item = (SpeedDialItem) items.get(position);


            switch (holder.getItemViewType()) {
                case 0:
                    //initialize the normal viewholder here
                    FabViewHolder fabHolder = (FabViewHolder) holder;

                    // The label card shows only in vertical mode; horizontal rows show just the
                    // button.
                    if (isPortrait || !horizontalMenu) {
                        fabHolder.cardLayout.setVisibility(View.VISIBLE);
                    } else {
                        fabHolder.cardLayout.setVisibility(View.GONE);
                    }

                    fabHolder.label.setText(item.label);
                    // A bitmap takes precedence over iconResId; the icon tint applies only on the
                    // resource path, and only when non-zero.
                    if (item.bitmap != null) {
                        fabHolder.fab.setImageBitmap(item.bitmap);
                    } else {
                        fabHolder.fab.setImageResource(item.iconResId);
                        if (item.iconTint != 0) {
                            fabHolder.fab.setColorFilter(item.iconTint);
                        }
                    }

                    // Zero keeps the row button's existing background tint.
                    if (item.backgroundTint != 0) {
                        fabHolder.fab.setBackgroundTintList(ColorStateList.valueOf(item.backgroundTint));
                    }

                    //scale-in animation
                    if (isOpen) {

                        // Rows bound while open start at half size and grow back. The delay is
                        // (itemCount + 1 − position) × 60 ms, so with 3 items position 2 starts at
                        // 120 ms and position 0 at 240 ms: the last row goes first.
                        ViewCompat.setScaleX(fabHolder.fab, 0.5f);
                        ViewCompat.setScaleY(fabHolder.fab, 0.5f);

                        ViewCompat.animate(fabHolder.fab).scaleX(1f).scaleY(1f).setDuration(50).setStartDelay((itemCount + 1 - position) * 60);

                    }
                    break;
                case 1:
                    // Mirrors the standard row but applies no icon tint or background tint.
                    CustomFabViewHolder customFabHolder = (CustomFabViewHolder) holder;

                    if (isPortrait || !horizontalMenu) {
                        customFabHolder.cardLayout.setVisibility(View.VISIBLE);
                    } else {
                        customFabHolder.cardLayout.setVisibility(View.GONE);
                    }

                    customFabHolder.label.setText(item.label);
                    if (item.bitmap != null) {
                        customFabHolder.fab.setImageBitmap(item.bitmap);
                    } else {
                        customFabHolder.fab.setImageResource(item.iconResId);
                    }

                    //scale-in animation
                    if (isOpen) {

                        ViewCompat.setScaleX(customFabHolder.fab, 0.5f);
                        ViewCompat.setScaleY(customFabHolder.fab, 0.5f);

                        ViewCompat.animate(customFabHolder.fab)
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(50)
                                .setStartDelay((itemCount + 1 - position) * 60);

                    }
                    break;
            }

        }

        // Create new views (invoked by the layout manager)
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // create a new view
            RecyclerView.ViewHolder vH = null;


            // viewType comes from getItemViewType; any non-zero type gets the custom layout.
            if (viewType == 0) {
                View v = inflater.inflate(R.layout.speed_dial_fling_item, viewGroup, false);
                applyItemWidth(v);
                vH = new FabViewHolder(v);
            } else {
                View v = inflater.inflate(R.layout.speed_dial_fling_item_custom_fab, viewGroup, false);
                applyItemWidth(v);
                vH = new CustomFabViewHolder(v);
            }

            return vH;
        }

        public class CustomFabViewHolder extends RecyclerView.ViewHolder {

            FrameLayout fabFrame;
            FrameLayout rootLayout;
            CustomviewFab fab;
            TextView label;
            LinearLayout cardLayout;
            CardView cardView;

            private OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Given NO_POSITION when the holder has no current position, selectItem
                    // ignores the tap.
                    selectItem(getAdapterPosition());
                }
            };

            public CustomFabViewHolder(View itemView) {
                super(itemView);
                fab = (CustomviewFab) itemView.findViewById(R.id.fling_mini_fab);
                cardView = (CardView) itemView.findViewById(R.id.card_view);
                cardLayout = (LinearLayout) itemView.findViewById(R.id.card_layout);
                fabFrame = (FrameLayout) itemView.findViewById(R.id.fab_mini_frame_layout);
                rootLayout = (FrameLayout) itemView.findViewById(R.id.root_layout);
                label = (TextView) itemView.findViewById(R.id.fab_menu_label);

                // Clicks on the button, its inner custom_view_fab_fab child, the card, the label
                // layout and the frame all lead to the same selection.
                fab.setOnClickListener(clickListener);
                fab.findViewById(R.id.custom_view_fab_fab).setOnClickListener(clickListener);
                cardView.setOnClickListener(clickListener);
                cardLayout.setOnClickListener(clickListener);
                fabFrame.setOnClickListener(clickListener);

                rootLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View editor) {
                        // Forwards the click to the view two levels above the root layout.
                        View vi = (View) editor.getParent().getParent();
                        vi.performClick();
                    }
                });

                rootLayout.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Every event but ACTION_UP is consumed here; on ACTION_UP the view two
                        // levels up gets performClick, and returning false passes the event on to
                        // the normal handling.
                        if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                            return true;
                        }

                        View vi = (View) view.getParent().getParent();
                        vi.performClick();

                        return false;
                    }
                });

                // Row styling uses the fling's current colors, elevation and typeface at creation
                // time; later setter calls reach only new holders.
                FlingListCustomFabRow row = itemView.findViewById(R.id.fling_list_item);
                row.setCardColors(cardBackground, cardBorder);
                row.setCardTextColor(labelColor);
                row.setCardElevation(cardElevation);
                row.setCardTextTypeface(labelTypeface);
            }
        }

        public class FabViewHolder extends RecyclerView.ViewHolder {

            FrameLayout fabFrame;
            FrameLayout rootLayout;
            FloatingActionButton fab;
            TextView label;
            LinearLayout cardLayout;
            CardView cardView;

            private OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectItem(getAdapterPosition());
                }
            };

            public FabViewHolder(View itemView) {
                super(itemView);
                fab = (FloatingActionButton) itemView.findViewById(R.id.fling_mini_fab);
                cardView = itemView.findViewById(R.id.card_view);
                cardLayout = itemView.findViewById(R.id.card_layout);
                fabFrame = itemView.findViewById(R.id.fab_mini_frame_layout);
                rootLayout = itemView.findViewById(R.id.root_layout);
                label = itemView.findViewById(R.id.fab_menu_label);

                // Same wiring as the custom holder, but with a FloatingActionButton and no inner
                // child listener.
                fab.setOnClickListener(clickListener);
                cardView.setOnClickListener(clickListener);
                cardLayout.setOnClickListener(clickListener);
                fabFrame.setOnClickListener(clickListener);

                rootLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View editor) {
                        View vi = (View) editor.getParent().getParent();
                        vi.performClick();
                    }
                });

                rootLayout.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                            return true;
                        }

                        View vi = (View) view.getParent().getParent();
                        vi.performClick();

                        return false;
                    }
                });

                FlingListCustomRow row = itemView.findViewById(R.id.fling_list_item);
                row.setCardColors(cardBackground, cardBorder);
                row.setCardTextColor(labelColor);
                row.setCardElevation(cardElevation);
                row.setCardTextTypeface(labelTypeface);

            }
        }

    }

    /**
     * Plain item data, read directly by the adapter; only the id is exposed, so a listener can
     * tell which item was tapped.
     */
    public static class SpeedDialItem {
        private int iconResId;
        private String label;
        private int id;
        private Bitmap bitmap;
        private int backgroundTint;

        /**
         * Zero means no color filter on the icon.
         */
        private int iconTint = 0;
        /**
         * Picks the row layout: true uses the custom-fab row.
         */
        private boolean isCustom;

        public SpeedDialItem(int id, Bitmap bitmap, int bgTint, String label, boolean isCustom) {
            this.id = id;
            this.bitmap = bitmap;
            this.backgroundTint = bgTint;
            this.label = label;
            this.isCustom = isCustom;
        }

        public int getId() {
            return id;
        }
    }
}
