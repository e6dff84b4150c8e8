/*
 * Maps each swipe action to a fixed integer ID, to icon resources, to localized labels and to
 * tinted drawables, and builds SwipeButton objects from an ID. A stored ID enters through
 * getActionForId, getLabelForId or createSwipeButton. The action it resolves to then selects icons
 * from one of three icon tables and labels from getLabel or getActionLabel. createSwipeButton puts
 * these together: the primary icon comes from getIconResAlt, the alternate icon from getIconRes,
 * and the description from the combined label and getIconResOpen. The numbering in getActionId,
 * getActionForId, getLabelForId and createSwipeButton has to be kept in step by hand, because only
 * the action-keyed switches are checked by the compiler.
 */
package swipeactions

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.zoho.support.R
import swipe.SwipeButton
import com.zoho.swipetouchhelper.SwipeDirection
import theme.ThemeColors

/**
 * The class is abstract and has no instance members, so it cannot be instantiated directly;
 * everything is reached through the companion, for example SwipeActions.getActionId(action).
 */
abstract class SwipeActions {

    companion object {
        /**
         * This is a mutable, process-wide set holding seven of the eleven actions handled below.
         * EditAction, ShareUrlAction, MarkAsSpamAction and DeleteAction are left out, so code that
         * iterates this set will not see them unless they are added. mutableSetOf keeps insertion
         * order, so iteration starts at NoneAction and follows the listed order. Any caller can
         * add or remove entries, and every other reader sees the change.
         */
        val actions = mutableSetOf(
            SwipeAction.NoneAction,
            SwipeAction.ReadAction,
            SwipeAction.PickAction,
            SwipeAction.MoveAction,
            SwipeAction.CloseAction,
            SwipeAction.AssignAction,
            SwipeAction.MoreAction
        )

        /**
         * Gets the ID for an action
         */
        fun getActionId(action: SwipeAction): Int {
            // This when has no else branch, so it compiles only while every SwipeAction case is
            // listed, and a new action forces a new ID here. IDs run from 1 to 11 with no gaps and
            // must match getActionForId, getLabelForId and the branches of createSwipeButton. For
            // example, getActionId(CloseAction) is 5 and getActionForId(5) gives CloseAction back.
            // Renumbering breaks any ID a caller has already kept.
            return when (action) {
                SwipeAction.NoneAction -> 1
                SwipeAction.ReadAction -> 2
                SwipeAction.PickAction -> 3
                SwipeAction.MoveAction -> 4
                SwipeAction.CloseAction -> 5
                SwipeAction.AssignAction -> 6
                SwipeAction.MoreAction -> 7
                SwipeAction.EditAction -> 8
                SwipeAction.ShareUrlAction -> 9
                SwipeAction.MarkAsSpamAction -> 10
                SwipeAction.DeleteAction -> 11
            }
        }

        /**
         * Gets a swipe action for an ID
         */
        fun getActionForId(id: Int): SwipeAction? {
            // This is the inverse of getActionId for 1 to 11. Any other value, such as 0, a
            // negative number or 12, falls to else and yields null instead of throwing, so callers
            // must handle that case. Because this switch is keyed by Int, adding a new action does
            // not cause a compile error here, so its ID has to be added by hand.
            return when (id) {
                1 -> SwipeAction.NoneAction
                2 -> SwipeAction.ReadAction
                3 -> SwipeAction.PickAction
                4 -> SwipeAction.MoveAction
                5 -> SwipeAction.CloseAction
                6 -> SwipeAction.AssignAction
                7 -> SwipeAction.MoreAction
                8 -> SwipeAction.EditAction
                9 -> SwipeAction.ShareUrlAction
                10 -> SwipeAction.MarkAsSpamAction
                11 -> SwipeAction.DeleteAction
                else -> null
            }
        }

        /**
         * Gets the icon resource for an action
         */
        fun getIconRes(action: SwipeAction): Int {
            // This is the base icon set. It differs from getIconResOpen and getIconResAlt in
            // exactly two entries: CloseAction uses ic_reload_24 here against ic_close_ticket
            // there, and ReadAction uses ic_book_24 against ic_book_open_24. The other nine
            // actions map to the same drawable in all three tables.
            return when (action) {
                SwipeAction.EditAction -> R.drawable.ic_pencil_24
                SwipeAction.AssignAction -> R.drawable.ic_assign_24
                SwipeAction.DeleteAction -> R.drawable.ic_delete_24
                SwipeAction.MarkAsSpamAction -> R.drawable.ic_spam_24
                SwipeAction.CloseAction -> R.drawable.ic_reload_24
                SwipeAction.MoreAction -> R.drawable.ic_more_horiz_24
                SwipeAction.MoveAction -> R.drawable.ic_move_24
                SwipeAction.NoneAction -> R.drawable.ic_minus_circle_24
                SwipeAction.ReadAction -> R.drawable.ic_book_24
                SwipeAction.ShareUrlAction -> R.drawable.ic_link_24
                SwipeAction.PickAction -> R.drawable.ic_person_circle_24
            }
        }

        /**
         * createSwipeButton uses this table as drawableResDescription. It matches getIconResAlt
         * entry for entry, so a change meant for only one of the two must be made in that table
         * alone.
         */
        fun getIconResOpen(action: SwipeAction): Int {
            return when (action) {
                SwipeAction.EditAction -> R.drawable.ic_pencil_24
                SwipeAction.AssignAction -> R.drawable.ic_assign_24
                SwipeAction.DeleteAction -> R.drawable.ic_delete_24
                SwipeAction.MarkAsSpamAction -> R.drawable.ic_spam_24
                SwipeAction.CloseAction -> R.drawable.ic_close_ticket
                SwipeAction.MoreAction -> R.drawable.ic_more_horiz_24
                SwipeAction.MoveAction -> R.drawable.ic_move_24
                SwipeAction.NoneAction -> R.drawable.ic_minus_circle_24
                SwipeAction.ReadAction -> R.drawable.ic_book_open_24
                SwipeAction.ShareUrlAction -> R.drawable.ic_link_24
                SwipeAction.PickAction -> R.drawable.ic_person_circle_24
            }
        }

        /**
         * createSwipeButton uses this table for the primary drawableRes of every non-empty button,
         * and getAlternateIcon uses it as well. The base set from getIconRes is what
         * createSwipeButton passes as drawableResAlternate. So for ReadAction the primary icon is
         * ic_book_open_24 and the alternate is ic_book_24.
         */
        fun getIconResAlt(action: SwipeAction): Int {
            return when (action) {
                SwipeAction.EditAction -> R.drawable.ic_pencil_24
                SwipeAction.AssignAction -> R.drawable.ic_assign_24
                SwipeAction.DeleteAction -> R.drawable.ic_delete_24
                SwipeAction.MarkAsSpamAction -> R.drawable.ic_spam_24
                SwipeAction.CloseAction -> R.drawable.ic_close_ticket
                SwipeAction.MoreAction -> R.drawable.ic_more_horiz_24
                SwipeAction.MoveAction -> R.drawable.ic_move_24
                SwipeAction.NoneAction -> R.drawable.ic_minus_circle_24
                SwipeAction.ReadAction -> R.drawable.ic_book_open_24
                SwipeAction.ShareUrlAction -> R.drawable.ic_link_24
                SwipeAction.PickAction -> R.drawable.ic_person_circle_24
            }
        }

        /**
         * This label lookup is keyed by raw ID rather than by action, and uses the same numbering
         * and strings as getActionForId and getLabel. An unknown ID does not give null here:
         * getLabelForId(12) returns the common_update string, while getActionForId(12) returns
         * null.
         */
        fun getLabelForId(context: Context, id: Int): String {
            return context.getString(
                when (id) {
                    // The numbers must line up with getActionForId; for example, 5 gives
                    // close_reopen, the same string getLabel returns for CloseAction.
                    1 -> R.string.none
                    2 -> R.string.read_unread
                    3 -> R.string.pick
                    4 -> R.string.tickets_options_move
                    5 -> R.string.close_reopen
                    6 -> R.string.tickets_options_assign
                    7 -> R.string.more
                    8 -> R.string.common_edit
                    9 -> R.string.tickets_options_share
                    10 -> R.string.mark_as_spam
                    11 -> R.string.delete
                    else -> R.string.common_update
                }
            )
        }

        /**
         * This returns one combined label per action, and createSwipeButton uses it as
         * descriptionText. ReadAction and CloseAction get the two-state strings read_unread and
         * close_reopen, whereas getActionLabel picks a single state.
         */
        fun getLabel(context: Context, action: SwipeAction): String {
            return context.getString(
                when (action) {
                    SwipeAction.NoneAction -> R.string.none
                    SwipeAction.ReadAction -> R.string.read_unread
                    SwipeAction.PickAction -> R.string.pick
                    SwipeAction.MoveAction -> R.string.tickets_options_move
                    SwipeAction.CloseAction -> R.string.close_reopen
                    SwipeAction.AssignAction -> R.string.tickets_options_assign
                    SwipeAction.MoreAction -> R.string.more
                    SwipeAction.EditAction -> R.string.common_edit
                    SwipeAction.ShareUrlAction -> R.string.tickets_options_share
                    SwipeAction.MarkAsSpamAction -> R.string.mark_as_spam
                    SwipeAction.DeleteAction -> R.string.delete
                }
            )
        }

        /**
         * isAlternateLabel changes the result only for ReadAction and CloseAction. The other nine
         * actions return the same string either way, so for them label and labelAlternate in
         * createSwipeButton are identical. The flag defaults to false, which gives the read and
         * common_close strings.
         */
        fun getActionLabel(
            context: Context,
            action: SwipeAction,
            isAlternateLabel: Boolean = false
        ): String {
            return context.getString(
                when (action) {
                    SwipeAction.NoneAction -> R.string.none
                    // false gives R.string.read and true gives R.string.unread; createSwipeButton
                    // uses the false result as label and the true result as labelAlternate.
                    SwipeAction.ReadAction -> if (isAlternateLabel) R.string.unread else R.string.read
                    SwipeAction.PickAction -> R.string.pick
                    SwipeAction.MoveAction -> R.string.tickets_options_move
                    // Same pattern: common_close for the normal state and reopen for the alternate
                    // one.
                    SwipeAction.CloseAction -> if (isAlternateLabel) R.string.reopen else R.string.common_close
                    SwipeAction.AssignAction -> R.string.tickets_options_assign
                    SwipeAction.MoreAction -> R.string.more
                    SwipeAction.EditAction -> R.string.common_edit
                    SwipeAction.ShareUrlAction -> R.string.tickets_options_share
                    SwipeAction.MarkAsSpamAction -> R.string.mark_as_spam
                    SwipeAction.DeleteAction -> R.string.delete
                }
            )
        }


        /**
         * Gets the icon for an action in normal states
         */
        fun getIcon(action: SwipeAction, context: Context, @ColorInt tintColor: Int): Drawable {
            // Uses the base set from getIconRes. The !! throws NullPointerException whenever
            // AppCompatResources.getDrawable returns null, instead of handing a nullable Drawable to the caller.
            return AppCompatResources.getDrawable(context, getIconRes(action))!!.run {
                // The tint is set on the result of DrawableCompat.wrap, and that wrapped drawable
                // is what the method returns, so callers must use the return value.
                DrawableCompat.wrap(this).apply {
                    // tintColor is passed through ContextCompat.getColor, and the color that call
                    // returns is the one applied as the tint.
                    DrawableCompat.setTint(
                        this,
                        ContextCompat.getColor(context, tintColor)
                    )
                }
            }
        }

        /**
         * This works like getIcon but reads from getIconResAlt, so it gives a different drawable
         * from getIcon only for ReadAction (ic_book_open_24) and CloseAction (ic_close_ticket). A
         * null drawable throws NullPointerException through the same !! as getIcon.
         */
        fun getAlternateIcon(
            action: SwipeAction,
            context: Context,
            @ColorInt tintColor: Int
        ): Drawable {
            return AppCompatResources.getDrawable(context, getIconResAlt(action))!!.run {
                DrawableCompat.wrap(this).apply {
                    DrawableCompat.setTint(this, ContextCompat.getColor(context, tintColor))
                }
            }
        }

        /**
         * Creates a new swipe button for a corresponding action ID
         */
        @SuppressLint("ResourceAsColor")
        @JvmName("createItem")
        fun createSwipeButton(
            id: Int, context: Context, onSwipeAllowed: Function3<Int, SwipeDirection, Boolean, Unit>,
            onSwipeDisallowed: Function3<Int, SwipeDirection, Boolean, Unit>,
            checkActionAllowed: Function1<@ParameterName(name = "index") Int, Boolean>,
            checkActionAlternateAllowed: Function1<@ParameterName(name = "index") Int, Boolean>
        ): SwipeButton {
            // @JvmName makes Java callers see this method as createItem. Branches appear in the
            // order 11, 2, 1, then 3 to 10, which does not change the result because each ID
            // matches exactly one branch. Each non-empty branch follows one recipe. Labels come
            // from getActionLabel, the primary icon from getIconResAlt and the alternate icon from
            // getIconRes. The accent theme color is used with white text, and the alternate state
            // gets a subdued background and disabled-icon text color. Description text and icon
            // come from getLabel and getIconResOpen. All four callbacks are passed to the button
            // unchanged.
            return when (id) {
                11 -> {
                    val action = SwipeAction.DeleteAction
                    // DeleteAction is not in the actions set, yet ID 11 still builds a full
                    // button. Both its labels resolve to R.string.delete and every icon slot to
                    // ic_delete_24, so only the colors tell its two states apart.
                    SwipeButton(
                        id = 11,
                        label = getActionLabel(context, action, false),
                        labelAlternate = getActionLabel(context, action, true),
                        drawableRes = getIconResAlt(action),
                        drawableResAlternate = getIconRes(action),
                        color = ThemeColors.getThemeColor(R.attr.colorAccent),
                        colorAlternate = ContextCompat.getColor(context, R.color.border_subdued),
                        textColorAlternate = ContextCompat.getColor(context, R.color.more_action_disabled_icon_color),
                        textColor = Color.WHITE,
                        onSwipeAllowed = onSwipeAllowed,
                        onSwipeDisallowed = onSwipeDisallowed,
                        checkActionAllowed = checkActionAllowed,
                        checkActionAlternateAllowed = checkActionAlternateAllowed,
                        descriptionText = getLabel(context, action),
                        drawableResDescription = getIconResOpen(action),
                        isEmpty = false
                    )
                }

                2 -> {
                    val action = SwipeAction.ReadAction
                    // Traced for ID 2: label is the read string and labelAlternate the unread
                    // string. drawableRes is ic_book_open_24 and drawableResAlternate is
                    // ic_book_24. descriptionText is read_unread and drawableResDescription is
                    // ic_book_open_24.
                    SwipeButton(
                        id = 2,
                        label = getActionLabel(context, action, false),
                        labelAlternate = getActionLabel(context, action, true),
                        drawableRes = getIconResAlt(action),
                        drawableResAlternate = getIconRes(action),
                        color = ThemeColors.getThemeColor(R.attr.colorAccent),
                        colorAlternate = ContextCompat.getColor(context, R.color.border_subdued),
                        textColorAlternate = ContextCompat.getColor(context, R.color.more_action_disabled_icon_color),
                        textColor = Color.WHITE,
                        onSwipeAllowed = onSwipeAllowed,
                        onSwipeDisallowed = onSwipeDisallowed,
                        checkActionAllowed = checkActionAllowed,
                        checkActionAlternateAllowed = checkActionAlternateAllowed,
                        descriptionText = getLabel(context, action),
                        drawableResDescription = getIconResOpen(action),
                        isEmpty = false
                    )
                }

                1 -> {
                    val action = SwipeAction.NoneAction
                    // ID 1 is the explicit no-action button: empty labels, null icons, the subdued
                    // color in both states and isEmpty true. Unlike the else branch, it still sets
                    // descriptionText to the none string and drawableResDescription to
                    // ic_minus_circle_24, while the else branch gives an empty string and 0.
                    SwipeButton(
                        id = 1,
                        label = "",
                        labelAlternate = "",
                        drawableRes = null,
                        drawableResAlternate = null,
                        color = ContextCompat.getColor(context, R.color.border_subdued),
                        colorAlternate = ContextCompat.getColor(context, R.color.border_subdued),
                        textColorAlternate = ContextCompat.getColor(context, R.color.more_action_disabled_icon_color),
                        textColor = Color.WHITE,
                        onSwipeAllowed = onSwipeAllowed,
                        onSwipeDisallowed = onSwipeDisallowed,
                        checkActionAllowed = checkActionAllowed,
                        checkActionAlternateAllowed = checkActionAlternateAllowed,
                        descriptionText = getLabel(context, action),
                        drawableResDescription = getIconResOpen(action),
                        isEmpty = true
                    )
                }

                3 -> {
                    val action = SwipeAction.PickAction
                    // PickAction has one label and one icon, ic_person_circle_24, across every
                    // table, so its two states differ only in color.
                    SwipeButton(
                        id = 3,
                        label = getActionLabel(context, action, false),
                        labelAlternate = getActionLabel(context, action, true),
                        drawableRes = getIconResAlt(action),
                        drawableResAlternate = getIconRes(action),
                        color = ThemeColors.getThemeColor(R.attr.colorAccent),
                        colorAlternate = ContextCompat.getColor(context, R.color.border_subdued),
                        textColorAlternate = ContextCompat.getColor(context, R.color.more_action_disabled_icon_color),
                        textColor = Color.WHITE,
                        onSwipeAllowed = onSwipeAllowed,
                        onSwipeDisallowed = onSwipeDisallowed,
                        checkActionAllowed = checkActionAllowed,
                        checkActionAlternateAllowed = checkActionAlternateAllowed,
                        descriptionText = getLabel(context, action),
                        drawableResDescription = getIconResOpen(action),
                        isEmpty = false
                    )
                }

                4 -> {
                    val action = SwipeAction.MoveAction
                    // MoveAction likewise resolves to ic_move_24 and the same move label in every
                    // slot.
                    SwipeButton(
                        id = 4,
                        label = getActionLabel(context, action, false),
                        labelAlternate = getActionLabel(context, action, true),
                        drawableRes = getIconResAlt(action),
                        drawableResAlternate = getIconRes(action),
                        color = ThemeColors.getThemeColor(R.attr.colorAccent),
                        colorAlternate = ContextCompat.getColor(context, R.color.border_subdued),
                        textColorAlternate = ContextCompat.getColor(context, R.color.more_action_disabled_icon_color),
                        textColor = Color.WHITE,
                        onSwipeAllowed = onSwipeAllowed,
                        onSwipeDisallowed = onSwipeDisallowed,
                        checkActionAllowed = checkActionAllowed,
                        checkActionAlternateAllowed = checkActionAlternateAllowed,
                        descriptionText = getLabel(context, action),
                        drawableResDescription = getIconResOpen(action),
                        isEmpty = false
                    )
                }

                5 -> {
                    val action = SwipeAction.CloseAction
                    // Traced for ID 5: label is common_close and labelAlternate is reopen.
                    // drawableRes is ic_close_ticket and drawableResAlternate is ic_reload_24.
                    // descriptionText is close_reopen and drawableResDescription is
                    // ic_close_ticket. This branch and ID 2 are the only ones whose two states
                    // differ in label or icon.
                    SwipeButton(
                        id = 5,
                        label = getActionLabel(context, action, false),
                        labelAlternate = getActionLabel(context, action, true),
                        drawableRes = getIconResAlt(action),
                        drawableResAlternate = getIconRes(action),
                        color = ThemeColors.getThemeColor(R.attr.colorAccent),
                        colorAlternate = ContextCompat.getColor(context, R.color.border_subdued),
                        textColorAlternate = ContextCompat.getColor(context, R.color.more_action_disabled_icon_color),
                        textColor = Color.WHITE,
                        onSwipeAllowed = onSwipeAllowed,
                        onSwipeDisallowed = onSwipeDisallowed,
                        checkActionAllowed = checkActionAllowed,
                        checkActionAlternateAllowed = checkActionAlternateAllowed,
                        descriptionText = getLabel(context, action),
                        drawableResDescription = getIconResOpen(action),
                        isEmpty = false
                    )
                }

                6 -> {
                    val action = SwipeAction.AssignAction
                    // AssignAction's label and ic_assign_24 icon are the same in every table, so
                    // its button changes between states only by color.
                    SwipeButton(
                        id = 6,
                        label = getActionLabel(context, action, false),
                        labelAlternate = getActionLabel(context, action, true),
                        drawableRes = getIconResAlt(action),
                        drawableResAlternate = getIconRes(action),
                        color = ThemeColors.getThemeColor(R.attr.colorAccent),
                        colorAlternate = ContextCompat.getColor(context, R.color.border_subdued),
                        textColorAlternate = ContextCompat.getColor(context, R.color.more_action_disabled_icon_color),
                        textColor = Color.WHITE,
                        onSwipeAllowed = onSwipeAllowed,
                        onSwipeDisallowed = onSwipeDisallowed,
                        checkActionAllowed = checkActionAllowed,
                        checkActionAlternateAllowed = checkActionAlternateAllowed,
                        descriptionText = getLabel(context, action),
                        drawableResDescription = getIconResOpen(action),
                        isEmpty = false
                    )
                }

                7 -> {
                    val action = SwipeAction.MoreAction
                    // Nothing here departs from the common recipe; ic_more_horiz_24 fills all
                    // three icon slots.
                    SwipeButton(
                        id = 7,
                        label = getActionLabel(context, action, false),
                        labelAlternate = getActionLabel(context, action, true),
                        drawableRes = getIconResAlt(action),
                        drawableResAlternate = getIconRes(action),
                        color = ThemeColors.getThemeColor(R.attr.colorAccent),
                        colorAlternate = ContextCompat.getColor(context, R.color.border_subdued),
                        textColorAlternate = ContextCompat.getColor(context, R.color.more_action_disabled_icon_color),
                        textColor = Color.WHITE,
                        onSwipeAllowed = onSwipeAllowed,
                        onSwipeDisallowed = onSwipeDisallowed,
                        checkActionAllowed = checkActionAllowed,
                        checkActionAlternateAllowed = checkActionAlternateAllowed,
                        descriptionText = getLabel(context, action),
                        drawableResDescription = getIconResOpen(action),
                        isEmpty = false
                    )
                }

                8 -> {
                    val action = SwipeAction.EditAction
                    // EditAction is not in the actions set, yet ID 8 builds a full button, so this
                    // method accepts IDs beyond that set.
                    SwipeButton(
                        id = 8,
                        label = getActionLabel(context, action, false),
                        labelAlternate = getActionLabel(context, action, true),
                        drawableRes = getIconResAlt(action),
                        drawableResAlternate = getIconRes(action),
                        color = ThemeColors.getThemeColor(R.attr.colorAccent),
                        colorAlternate = ContextCompat.getColor(context, R.color.border_subdued),
                        textColorAlternate = ContextCompat.getColor(context, R.color.more_action_disabled_icon_color),
                        textColor = Color.WHITE,
                        onSwipeAllowed = onSwipeAllowed,
                        onSwipeDisallowed = onSwipeDisallowed,
                        checkActionAllowed = checkActionAllowed,
                        checkActionAlternateAllowed = checkActionAlternateAllowed,
                        descriptionText = getLabel(context, action),
                        drawableResDescription = getIconResOpen(action),
                        isEmpty = false
                    )
                }

                9 -> {
                    val action = SwipeAction.ShareUrlAction
                    // ShareUrlAction, also outside the actions set, uses ic_link_24 and the share
                    // label in every slot.
                    SwipeButton(
                        id = 9,
                        label = getActionLabel(context, action, false),
                        labelAlternate = getActionLabel(context, action, true),
                        drawableRes = getIconResAlt(action),
                        drawableResAlternate = getIconRes(action),
                        color = ThemeColors.getThemeColor(R.attr.colorAccent),
                        colorAlternate = ContextCompat.getColor(context, R.color.border_subdued),
                        textColorAlternate = ContextCompat.getColor(context, R.color.more_action_disabled_icon_color),
                        textColor = Color.WHITE,
                        onSwipeAllowed = onSwipeAllowed,
                        onSwipeDisallowed = onSwipeDisallowed,
                        checkActionAllowed = checkActionAllowed,
                        checkActionAlternateAllowed = checkActionAlternateAllowed,
                        descriptionText = getLabel(context, action),
                        drawableResDescription = getIconResOpen(action),
                        isEmpty = false
                    )
                }

                10 -> {
                    val action = SwipeAction.MarkAsSpamAction
                    // MarkAsSpamAction is the third action built here that the actions set omits;
                    // it uses ic_spam_24 and the mark_as_spam string throughout.
                    SwipeButton(
                        id = 10,
                        label = getActionLabel(context, action, false),
                        labelAlternate = getActionLabel(context, action, true),
                        drawableRes = getIconResAlt(action),
                        drawableResAlternate = getIconRes(action),
                        color = ThemeColors.getThemeColor(R.attr.colorAccent),
                        colorAlternate = ContextCompat.getColor(context, R.color.border_subdued),
                        textColorAlternate = ContextCompat.getColor(context, R.color.more_action_disabled_icon_color),
                        textColor = Color.WHITE,
                        onSwipeAllowed = onSwipeAllowed,
                        onSwipeDisallowed = onSwipeDisallowed,
                        checkActionAllowed = checkActionAllowed,
                        checkActionAlternateAllowed = checkActionAlternateAllowed,
                        descriptionText = getLabel(context, action),
                        drawableResDescription = getIconResOpen(action),
                        isEmpty = false
                    )
                }
                else -> {
                    // This is the fallback for any unmatched ID, such as 0 or 12. The given id is
                    // kept, labels and descriptionText are empty, both drawables are null,
                    // drawableResDescription is 0 and isEmpty is true, so an unknown ID becomes an
                    // empty button instead of an exception. A new action's ID needs its own
                    // branch, or it will land here.
                    SwipeButton(
                        id = id,
                        label = "",
                        labelAlternate = "",
                        drawableRes = null,
                        drawableResAlternate = null,
                        color = ContextCompat.getColor(context, R.color.border_subdued),
                        colorAlternate = ContextCompat.getColor(context, R.color.border_subdued),
                        textColorAlternate = ContextCompat.getColor(context, R.color.more_action_disabled_icon_color),
                        textColor = Color.WHITE,
                        onSwipeAllowed = onSwipeAllowed,
                        onSwipeDisallowed = onSwipeDisallowed,
                        checkActionAllowed = checkActionAllowed,
                        checkActionAlternateAllowed = checkActionAlternateAllowed,
                        descriptionText = "",
                        drawableResDescription = 0,
                        isEmpty = true
                    )
                }
            }
        }
    }
}
