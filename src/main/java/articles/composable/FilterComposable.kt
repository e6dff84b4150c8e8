/*
 * Builds a Compose filter screen: a scrolling list of cards, each holding one group of radio
 * options, between a top bar and a bottom bar with Reset and Apply buttons. ArticleFilterScreen
 * keeps the whole list of FilterCard values in one saveable state. Every tap replaces that list
 * with an updated copy rather than changing it in place, and recomposition redraws the radio rows
 * from it. A tap travels from RadioButtonRow through RadioButtonColumn and RadioButtonsCard up to
 * the screen. Apply turns the current selections into a map from card tag to option tag, and Reset
 * clears every selection locally.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package articles.composable

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import appbar.AppTopBar
import com.zoho.support.R
import common.rippleColor
import common.scaledTextStyle
import theme.appColors
import theme.appTypography
import ticket.summary.compose.ToggleableInfo
import ui.toolbarColor

/**
 * Draws one bordered card with a title and a column of radio rows. It holds no state of its own,
 * so a row only looks selected once the caller passes back a list where that option's isSelected
 * is true.
 */
@Composable
fun RadioButtonsCard(
    title: String = "Title",
    listItems: List<ToggleableInfo>,
    onClick: (ToggleableInfo) -> Unit
) {
    // The padding comes before the background and border, so it acts as an outer 8dp/6dp margin
    // around the card rather than as inner spacing.
    Column(
        modifier = Modifier
            .padding(start = 8.dp, top = 6.dp, end = 8.dp, bottom = 6.dp)
            .background(appColors().background)
            .border(1.dp, appColors().border, RoundedCornerShape(8.dp))
    ) {
        Text(
            text = title,
            modifier = Modifier
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp),
            color = appColors().textPrimary,
            style = scaledTextStyle(appTypography().title)
        )
        Spacer(modifier = Modifier.height(8.dp))
        RadioButtonColumn(listItems, onClick)
    }
}


/**
 * Shows a divider above two equal-width buttons and forwards their clicks unchanged. It keeps no
 * state of its own.
 */
@Composable
fun ArticleFilterBottomBar(
    onApplyClicked: () -> Unit = {},
    onResetClicked: () -> Unit = {}
) {
    // The insets cover only the horizontal sides and the bottom, so the buttons clear the
    // navigation bar and cutouts. The top is left alone because this bar sits below the content.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .windowInsetsPadding(
                WindowInsets.systemBars
                    .union(WindowInsets.displayCutout)
                    .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
            )
    ) {
        val (toggleRow, applyButton, resetButton) = createRefs()
        Divider(
            modifier = Modifier.constrainAs(toggleRow) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
            },
            thickness = 1.dp,
            color = appColors().divider
        )
        OutlinedButton(
            onClick = onResetClicked,
            modifier = Modifier
                .constrainAs(resetButton) {
                    start.linkTo(parent.start, margin = 16.dp)
                    top.linkTo(toggleRow.bottom, margin = 12.dp)
                    bottom.linkTo(parent.bottom, margin = 12.dp)
                    // Reset's end links to Apply's start, and Apply's start links back to Reset's
                    // end. This forms a horizontal chain, so with both widths set to
                    // fillToConstraints the two buttons share the row between the 16dp outer
                    // margins.
                    end.linkTo(applyButton.start)
                    width = Dimension.fillToConstraints
                }
                .heightIn(min = 40.dp),
            shape = RoundedCornerShape(6.dp),
            colors = ButtonDefaults.outlinedButtonColors()
                .copy(contentColor = appColors().outlinedButtonContent),
            border = BorderStroke(1.dp, appColors().border)
        ) {
            Text(text = "Reset")
        }
        Button(
            onClick = onApplyClicked,
            modifier = Modifier
                .constrainAs(applyButton) {
                    start.linkTo(resetButton.end, margin = 16.dp)
                    end.linkTo(parent.end, margin = 16.dp)
                    top.linkTo(toggleRow.bottom, margin = 12.dp)
                    bottom.linkTo(parent.bottom, margin = 12.dp)
                    width = Dimension.fillToConstraints
                }
                .heightIn(min = 40.dp),
            shape = RoundedCornerShape(6.dp),
            colors = ButtonDefaults.buttonColors()
                .copy(containerColor = appColors().filledButtonContainer)
        ) {
            Text(text = "Apply")
        }
    }
}

/**
 * Filter screen with a closable top bar, one radio-button card per filter
 * and a bottom bar to apply or reset the selection.
 */
@Composable
fun ArticleFilterScreen(
    initialFilterCards: List<FilterCard>,
    onApplyClicked: (Map<String, String>) -> Unit,
    onResetClicked: () -> Unit = {}
) {
    // rememberSaveable has no keys, so initialFilterCards is read only on the first composition
    // and later changes to the argument are ignored. The saved state can be restored after
    // recreation only if the FilterCard list can be stored by the default saver.
    val filterItems: MutableState<List<FilterCard>> =
        rememberSaveable { createFilterState(initialFilterCards) }

    Scaffold(
        topBar = {
            AppTopBar(
                title = stringResource(R.string.common_filter),
                backgroundColor = toolbarColor(),
                navigationIcon = R.drawable.ic_close_white,
                actionIcon = null,
                onNavigationClick = onResetClicked
            )
        },
        bottomBar = {
            ArticleFilterBottomBar(
                onApplyClicked = { applyFilters(filterItems, onApplyClicked) },
                onResetClicked = { resetFilters(filterItems) }
            )
        }
    ) { innerPaddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(appColors().background)
                .padding(innerPaddingValues)
                .windowInsetsPadding(WindowInsets.displayCutout.only(WindowInsetsSides.Horizontal))
        ) {
            item { Spacer(modifier = Modifier.height(8.dp)) }
            // Reading the state here makes the list recompose whenever setFilterItems stores a new
            // list.
            val cards = getFilterItems(filterItems)
            itemsIndexed(cards) { index, filterCard ->
                RadioButtonsCard(
                    title = filterCard.title,
                    listItems = filterCard.filterOptions,
                    onClick = { optionInfo: ToggleableInfo ->
                        // Selects the tapped option of this card only and clears its other options
                        val updated = getFilterItems(filterItems).mapIndexed { cardIndex, card ->
                            if (cardIndex == index) {
                                // Options are matched by tag, so any option sharing the tapped tag
                                // also becomes selected. For example, with tags a, b and c,
                                // tapping b leaves a=false, b=true, c=false, and options in other
                                // cards are untouched.
                                val updatedOptions = card.filterOptions
                                    .map { it.copy(isSelected = it.tag == optionInfo.tag) }
                                    .toMutableList()
                                card.copy(filterOptions = updatedOptions)
                            } else {
                                card
                            }
                        }
                        setFilterItems(filterItems, updated)
                    }
                )
            }
            item { Spacer(modifier = Modifier.height(8.dp)) }
        }
    }

}

/**
 * Wraps the rows in selectableGroup so accessibility services treat them as one set of radio
 * choices. Each row's click passes its own ToggleableInfo to onClick.
 */
@Composable
fun RadioButtonColumn(
    listItems: List<ToggleableInfo>,
    onClick: (ToggleableInfo) -> Unit
) {
    Column(modifier = Modifier.selectableGroup()) {
        listItems.forEach {
                toggleableInfo ->
            RadioButtonRow(toggleableInfo = toggleableInfo, onClick = { selectItem(onClick,toggleableInfo) })
        }
    }
}

/**
 * Forwards the tapped option to the card's callback unchanged.
 */
private fun selectItem(
    onClick: (ToggleableInfo) -> Unit,
    toggleableInfo: ToggleableInfo
) {
    onClick.invoke(toggleableInfo)
}

@Composable
fun RadioButtonRow(
    toggleableInfo: ToggleableInfo,
    onClick: () -> Unit = {}
) {

    // The whole row is clickable with a themed ripple, so tapping the label also selects the
    // option. composed lets the interaction source be remembered per row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(appColors().background)
            .composed {
                val indication = ripple(color = rippleColor())
                val interactionSource = remember { MutableInteractionSource() }
                clickable(
                    interactionSource = interactionSource,
                    indication = indication,
                    onClick = { onClick() }
                )
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The RadioButton gets the same onClick as the row, so tapping the circle or the row
        // produces one identical call.
        RadioButton (
            selected = toggleableInfo.isSelected,
            onClick = onClick,
            modifier = Modifier.padding(start = 4.dp),
            colors = RadioButtonDefaults.colors().copy(
                selectedColor = appColors().radioSelected,
                unselectedColor = appColors().radioUnselected
            )
        )
        // The vertical text padding sets the row height, because the row has no fixed height.
        Text(
            text = toggleableInfo.displayLabel,
            modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
            color = appColors().textPrimary,
            style = scaledTextStyle(appTypography().bodyStyle)
        )
    }
}

/**
 * Wraps the starting list in a MutableState. It is only called inside rememberSaveable, so it runs
 * once per saved state.
 */
private fun createFilterState(initialFilterCards: List<FilterCard>): MutableState<List<FilterCard>> {
    return mutableStateOf(initialFilterCards)
}

private fun getFilterItems(state: MutableState<List<FilterCard>>): List<FilterCard> {
    return state.value
}

/**
 * Assigning a new list, rather than changing the old one, is what makes Compose notice the change
 * and recompose.
 */
private fun setFilterItems(
    state: MutableState<List<FilterCard>>,
    updated: List<FilterCard>
) {
    state.value = updated
}

/**
 * Passes the tag of each card's selected option, keyed by the card's tag; cards without a selection are left out.
 */
private fun applyFilters(
    state: MutableState<List<FilterCard>>,
    onApplyClicked: (Map<String, String>) -> Unit
) {
    // A LinkedHashMap keeps the cards' on-screen order. If two cards share a tag, the later card's
    // selection replaces the earlier one.
    val filters = LinkedHashMap<String, String>()
    for (filterCard in getFilterItems(state)) {
        // firstOrNull takes only the first selected option, so a card with several selected
        // options reports just one of them.
        val selectedOption = filterCard.filterOptions.firstOrNull { it.isSelected }
        if (selectedOption != null) {
            filters[filterCard.tag] = selectedOption.tag
        }
    }
    // This is called even when no card has a selection, in which case it passes an empty map.
    onApplyClicked(filters)
}

/**
 * Clears every option in every card but keeps the cards and their options. It does not call
 * onApplyClicked, so the caller only sees the cleared filters after a later Apply.
 */
private fun resetFilters(state: MutableState<List<FilterCard>>) {
    val updated = getFilterItems(state).map { filterCard ->
        val updatedOptions = filterCard.filterOptions.map { it.copy(isSelected = false) }.toMutableList()
        filterCard.copy(filterOptions = updatedOptions)
    }
    setFilterItems(state, updated)
}
