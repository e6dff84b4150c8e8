/*
 * Builds the agent details screen in Jetpack Compose: a profile header, an overview row with a
 * duration picker, response-time metrics and sub-menu chips, plus reusable pieces for happiness
 * ratings, ticket-by-channel charts and error states. AgentDetailsComposable reads profile, name
 * and analytics from AgentAnalyticsViewModel and passes them down. The duration menu sends the
 * chosen key back through updateDuration in a coroutine scope. Several views still lay out missing
 * text, at alpha 0, and size a shimmer over it from its measured height. Channel colors come from
 * a file-private cache that the chart bars and their legend share, so a channel keeps one color
 * for the life of the process.
 */
package agentdetails.ui

import android.content.Context
import android.graphics.Color
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animate
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.zoho.support.R
import com.zoho.support.agentDetails.components.BarChart
import com.zoho.support.agentDetails.components.TestTag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import brivovel.AgentAnalyticsViewModel
import dalranor.AgentAnalyticsEntity
import apptheme.AppTheme
import theme.flux.FluxComposeTheme
import fluxtheme.themedStyle
import media.AgentCache
import shimmer.shimmerBrush

/**
 * Full-screen view shown in place of the agent overview: a centered no-permission image above a
 * centered permission-denied message. It applies the Flux theme itself so currentTheme and
 * currentTypographies resolve, and the caller's modifier decides its size and placement.
 */
@Composable
fun AgentErrorScreen(modifier: Modifier) {
    FluxComposeTheme {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.no_permission_error_drawable),
                contentDescription = "No agent ratings available"
            )
            Text(
                text = stringResource(R.string.permission_denied_agent_overview),
                modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 12.dp),
                color = FluxComposeTheme.currentTheme.textPrimary,
                textAlign = TextAlign.Center,
                style = FluxComposeTheme.currentTypographies.body
            )
        }
    }
}

/**
 * Palette handed to chart channels in the order they are first requested. It holds 28 entries, so
 * the 29th distinct channel wraps back to the first color, and channels can share colors from then
 * on.
 */
private val CHANNEL_COLORS = listOf("#5794f2", "#71ba51", "#e75a4b", "#8870ff", "#fece55", "#2cc990",
    "#f28034", "#39b4ff", "#f4509a", "#2c3e50", "#00a3fe", "#e5d569",
    "#50C1E5", "#9FD376", "#2b908f", "#D0A549", "#725da2", "#d54852",
    "#ff9900", "#45d1ba", "#edc54b", "#629AEC", "#45CEB0", "#FB6C59",
    "#f15c80", "#f48066", "#8266f4", "#d63e59")

/**
 * File-private map from channel name to the hex string it was given. It is only written in this
 * file and never cleared, so a channel keeps its color across recompositions and across every
 * chart that calls getChannelColor. Its size also decides which palette slot the next new channel
 * gets.
 */
private val channelColorCache = LinkedHashMap<String, String>()

/**
 * Returns a stable color for a channel name. A cached name returns its stored color at once. A new
 * name takes the palette slot at cacheSize mod 28 and is then stored. Example: with "Email" and
 * "Phone" already cached, a new "Chat" gets slot 2 (2 % 28), the third palette entry, and keeps it
 * on later calls.
 */
fun getChannelColor(channel: String): ComposeColor {
    channelColorCache[channel]?.let {
        return ComposeColor(Color.parseColor(it))
    }

    // Computed before the new entry is inserted, so the first channel ever seen lands on slot 0.
    val position = channelColorCache.size % CHANNEL_COLORS.size
    val channelColor = if (position < 0 || position >= CHANNEL_COLORS.size) {
        "#" + String.format("%06X", 0xFFFFFF and channel.hashCode())
    } else {
        CHANNEL_COLORS[position]
    }

    // Stored before returning, so the next new channel sees a larger size and moves on to the next
    // slot.
    channelColorCache[channel] = channelColor
    return ComposeColor(Color.parseColor(channelColor))
}

/**
 * Legend entry: a 12dp square in the channel color beside the channel name. A null color draws the
 * square in dark gray.
 */
@Composable
fun ColorBlock(channelName: String, color: ComposeColor?){
    AppTheme {
        Box(
            modifier = Modifier.padding(top = 8.dp)
        ) {
            Row {
                Box(
                    modifier = Modifier
                        .padding(8.dp, 2.dp, 8.dp, 2.dp)
                        .height(12.dp)
                        .width(12.dp)
                        .align(Alignment.CenterVertically)
                        .background(color = color ?: ComposeColor.DarkGray)
                )
                Text(
                    text = channelName,
                    modifier = Modifier.padding(end = 8.dp),
                    color = FluxComposeTheme.currentTheme.textPrimary,
                    textAlign = TextAlign.Center,
                    style = themedStyle(FluxComposeTheme.currentTypographies.caption)
                )
            }
        }
    }
}

/**
 * Picks which rating face to show from the three percentages, and returns null when the entity or
 * any percentage is null. Ties favor good over bad and bad over ok. Good 40, bad 40, ok 20 gives
 * the good icon; good 20, bad 40, ok 40 gives bad. Ok wins only when it is strictly greater than
 * both others, as with good 20, bad 30, ok 50.
 */
fun getRatingIcon(ratingEntity : AgentAnalyticsEntity?): Int? {
    if(ratingEntity != null && ratingEntity.goodPercentage != null && ratingEntity.badPercentage != null && ratingEntity.okPercentage != null) {
        if((ratingEntity.goodPercentage!! >= ratingEntity.badPercentage!!) && (ratingEntity.goodPercentage!! >= ratingEntity.okPercentage!!)) {
            return R.drawable.ic_good_rating
        }
        else if ((ratingEntity.badPercentage!! >= ratingEntity.goodPercentage!!) && (ratingEntity.badPercentage!! >= ratingEntity.okPercentage!!)) {
            return R.drawable.ic_bad_rating
        }
        else {
            return R.drawable.ic_ok_rating
        }
    }
    return null
}
/**
 * Maps a duration key to its localized label. The five listed keys get their own strings. Every
 * other value, including null and the "PREVIOUS_MONTH" key sent by the duration menu, falls
 * through to the previous-month label.
 */
@Composable
fun getDuration(duration: String?): String {
    return when(duration) {
        "THIS_WEEK" -> stringResource(R.string.date_range_current_week)
        "LAST_WEEK" -> stringResource(R.string.date_range_last_week)
        "THIS_MONTH" -> stringResource(R.string.date_range_current_month)
        "LAST_30_DAYS" -> stringResource(R.string.date_range_last_30_days)
        "LAST_7_DAYS" -> stringResource(R.string.date_range_last_7_days)
        else -> stringResource(R.string.date_range_previous_month)
    }
}
/**
 * Color for a rating bar: "GOOD" uses the theme's success color and "BAD" the error color. Any
 * other value, including "OK", gets the neutral color.
 */
@Composable
fun getRatingColor(rating: String) : ComposeColor {
    return when(rating) {
       "GOOD" -> FluxComposeTheme.currentTheme.success
        "BAD" -> FluxComposeTheme.currentTheme.error
        else -> FluxComposeTheme.currentTheme.neutral
    }
}

/**
 * Label for a rating. An entry in agentRatingResource under the same key wins; otherwise the
 * built-in localized string is used. A null map or a missing key falls back to the built-in
 * string, and a rating other than GOOD, BAD or OK yields an empty string.
 */
@Composable
fun getRatingText(rating: String, agentRatingResource: HashMap<String, String>?) : String {
    return when(rating){
        "GOOD" -> agentRatingResource?.get("GOOD") ?: stringResource(R.string.common_good)
        "BAD" -> agentRatingResource?.get("BAD") ?: stringResource(R.string.common_bad)
        "OK" -> agentRatingResource?.get("OK") ?: stringResource(R.string.common_ok)
        else -> ""
    }
}

/**
 * One rating row: "<percent>% <label>" above a rounded bar filled to that percentage and colored
 * by rating type. With a null percent it draws two fixed-width shimmer bars where the text and bar
 * would be, so the card keeps roughly its loaded height.
 */
@Composable
fun CustomerHappinessProgressBar(ratingType: String, percent: Int?, agentRatingResource: HashMap<String, String>?,) {
   Column(
       modifier = Modifier.padding(bottom = 24.dp)
   ) {
       Column {
           if (percent != null){
               Box(modifier = Modifier.alpha(1f)) {
                   Row {
                       Text(
                           text = "$percent% ",
                           color = FluxComposeTheme.currentTheme.textPrimary,
                           style = themedStyle(FluxComposeTheme.currentTypographies.label)
                       )
                       Text(
                           text = getRatingText(ratingType, agentRatingResource),
                           color = FluxComposeTheme.currentTheme.textSecondary,
                           style = themedStyle(FluxComposeTheme.currentTypographies.subtitle)
                       )
                   }
               }
               // Progress is read through a lambda as a 0 to 1 fraction, so a percent of 45 fills
               // 0.45 of the track.
               LinearProgressIndicator(
                   progress = { percent.toFloat() / 100 },
                   modifier = Modifier
                       .height(15.dp)
                       .padding(top = 8.dp)
                       .clip(RoundedCornerShape(24.dp)),
                   color = getRatingColor(ratingType),
                   trackColor = FluxComposeTheme.currentTheme.background,
               )
           } else {
               Spacer(modifier = Modifier
                   .width(100.dp)
                   .height(10.dp)
                   .clip(RoundedCornerShape(1000.dp))
                   .background(shimmerBrush(false))
               )
               Spacer(modifier = Modifier
                   .height(15.dp)
                   .width(250.dp)
                   .padding(top = 8.dp)
                   .clip(RoundedCornerShape(1000.dp))
                   .background(shimmerBrush(false))
               )
           }
       }
   }
}

/**
 * Happiness card, drawn only when customerHappinessGraphVisibility is false. It shows a header
 * with the good percentage and a rating icon, then GOOD, OK and BAD bars in that order. While
 * agent or its goodPercentage is null, the percentage text is still laid out but invisible, and a
 * shimmer of its measured height sits over it. animateContentSize smooths the height change when
 * data arrives.
 */
@Composable
fun CustomerHappinessRatingView(context: Context, agent: AgentAnalyticsEntity?, agentRatingResource: HashMap<String, String>?, customerHappinessGraphVisibility: Boolean) {
    if (!customerHappinessGraphVisibility){
        Box(modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .padding(start = 16.dp, end = 16.dp, bottom = 24.dp)
            .border(
                1.dp,
                FluxComposeTheme.currentTheme.border,
                RoundedCornerShape(12.dp)
            )
            .fillMaxWidth()
            .animateContentSize()
        ) {
            Box {
                Column {
                    Row(modifier = Modifier.padding(24.dp, 24.dp, 24.dp, 24.dp)) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = context.getString(R.string.happiness_rating),
                                color = FluxComposeTheme.currentTheme.textPrimary,
                                style = themedStyle(FluxComposeTheme.currentTypographies.subtitle)
                            )
                            ConstraintLayout {
                                val (percentRef, shimmerRef) = createRefs()
                                // Height in pixels of the percentage text, written on every layout
                                // pass. It starts at 0, so the shimmer has zero height on the
                                // first frame and grows once the text is measured and the state
                                // change recomposes.
                                var textHeight by remember { mutableIntStateOf(0) }
                                // Drawn even with no data, as "0%" at alpha 0, so it takes up
                                // space and gives the shimmer both a height and an anchor.
                                Text(
                                    text = "${agent?.goodPercentage ?: 0}%",
                                    modifier = Modifier
                                        .padding(top = 8.dp)
                                        .constrainAs(percentRef) {
                                            top.linkTo(parent.top)
                                        }
                                        .onGloballyPositioned { textHeight = it.size.height }
                                        .alpha(if (agent?.goodPercentage == null) 0f else 1f),
                                    color = FluxComposeTheme.currentTheme.textPrimary,
                                    style = themedStyle(FluxComposeTheme.currentTypographies.headline)
                                )
                                // Placeholder while the percentage is not loaded yet
                                if (agent?.goodPercentage == null) {
                                    // Constrained to the text's top and start, so it lies over the
                                    // invisible text instead of pushing content down.
                                    Spacer(
                                        modifier = Modifier
                                            .height(with(LocalDensity.current) { textHeight.toDp() })
                                            .width(80.dp)
                                            .constrainAs(shimmerRef) {
                                                top.linkTo(percentRef.top)
                                                start.linkTo(percentRef.start)
                                            }
                                            .clip(RoundedCornerShape(1000.dp))
                                            .background(shimmerBrush(false))
                                    )
                                }
                            }
                        }
                        // When getRatingIcon returns null, because the entity or one of its
                        // percentages is missing, the good icon is shown.
                        Image(
                            painter = painterResource(getRatingIcon(agent) ?: R.drawable.ic_good_rating),
                            contentDescription = null,
                            modifier = Modifier
                                .width(37.dp)
                                .height(37.dp)
                                .clip(CircleShape)
                                .align(Alignment.CenterVertically))
                    }
                    Column (modifier = Modifier.padding(start = 24.dp,end = 24.dp)) {
                        // Each bar checks only its own percentage, so a null ok value shows a
                        // shimmer for that row even when good is present.
                        CustomerHappinessProgressBar("GOOD", agent?.goodPercentage,agentRatingResource)
                        CustomerHappinessProgressBar("OK", agent?.okPercentage,agentRatingResource)
                        CustomerHappinessProgressBar("BAD", agent?.badPercentage,agentRatingResource)
                    }
                }
            }
        }
    }
}
/**
 * Centered message for when a light agent's information cannot be shown. Like AgentErrorScreen, it
 * applies the Flux theme itself and takes its placement from the caller's modifier.
 */
@Composable
fun LightAgentInfoScreen(modifier: Modifier) {
    FluxComposeTheme {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.light_agent_information_unavailable),
                modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 12.dp),
                color = FluxComposeTheme.currentTheme.textPrimary,
                textAlign = TextAlign.Center,
                style = FluxComposeTheme.currentTypographies.body
            )
        }
    }
}
/**
 * Header row with the "Overview" title and a tappable duration label that opens a menu. The label
 * reads viewModel.selectedDuration.value through getDuration. Each menu item calls updateDuration
 * with its key and closes the menu. Any key sent here that getDuration does not list is shown as
 * the previous-month label.
 */
@Composable
fun OverviewAndDurationSelectionView(
    context: Context,
    viewModel: AgentAnalyticsViewModel,
    coroutineScope: CoroutineScope
) {
    // Remembered across recompositions of this row. The dismiss callback and every item click set
    // it back to false.
    var menuOpen by remember { mutableStateOf(false) }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = context.getString(R.string.common_overview),
            modifier = Modifier
                .padding(16.dp, 6.dp, 12.dp, 6.dp)
                .weight(1f),
            color = FluxComposeTheme.currentTheme.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )

        Box {
            Row(
                modifier = Modifier
                    .clickable { menuOpen = true }
            ) {
                Text(
                    text = getDuration(viewModel.selectedDuration.value),
                    modifier = Modifier.padding(start = 12.dp, top = 6.dp, bottom = 6.dp),
                    color = FluxComposeTheme.currentTheme.textSecondary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
                Image(
                    painter = painterResource(R.drawable.ic_arrow_down),
                    contentDescription = null,
                    modifier = Modifier.padding(4.dp, 6.dp, 16.dp, 6.dp)
                )

                // Declared inside the clickable row, so the popup anchors to the duration label
                // and not to the title.
                DropdownMenu(
                    expanded = menuOpen,
                    onDismissRequest = { menuOpen = false },
                    modifier = Modifier
                        .padding(end = 0.dp)
                        .background(FluxComposeTheme.currentTheme.surface)
                ) {
                    // updateDuration runs in the caller's coroutine scope, so it is cancelled when
                    // that scope ends. The menu closes right away without waiting for the call to
                    // finish.
                    DropdownMenuItem(
                        text = {
                            Text("Last 7 Days")
                        },
                        onClick = {
                            coroutineScope.launch { viewModel.updateDuration("LAST_7_DAYS") }
                            menuOpen = false
                        }
                    )
                    DropdownMenuItem(
                        text = {
                            Text("Last 30 Days")
                        },
                        onClick = {
                            coroutineScope.launch { viewModel.updateDuration("LAST_30_DAYS") }
                            menuOpen = false
                        }
                    )
                    DropdownMenuItem(
                        text = {
                            Text("This Week")
                        },
                        onClick = {
                            coroutineScope.launch { viewModel.updateDuration("THIS_WEEK") }
                            menuOpen = false
                        }
                    )
                    DropdownMenuItem(
                        text = {
                            Text("Last Week")
                        },
                        onClick = {
                            coroutineScope.launch { viewModel.updateDuration("LAST_WEEK") }
                            menuOpen = false
                        }
                    )
                    DropdownMenuItem(
                        text = {
                            Text("This Month")
                        },
                        onClick = {
                            coroutineScope.launch { viewModel.updateDuration("THIS_MONTH") }
                            menuOpen = false
                        }
                    )
                    // This item sends "PREVIOUS_MONTH", which getDuration reaches only through its
                    // else branch.
                    DropdownMenuItem(
                        text = {
                            Text(context.getString(R.string.date_range_previous_month))
                        },
                        onClick = {
                            coroutineScope.launch { viewModel.updateDuration("PREVIOUS_MONTH") }
                            menuOpen = false
                        }
                    )
                }
            }
        }
    }
}


/**
 * Card listing first response, average response and average resolution times from the agent. A
 * null agent passes null to every row, so each row shows its loading shimmer. The rows are drawn
 * by the label and value overload below.
 */
@Composable
fun ResponseTimeView(context: Context, agent: AgentAnalyticsEntity?) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
            .border(
                1.dp,
                FluxComposeTheme.currentTheme.border,
                RoundedCornerShape(12.dp)
            )
            .fillMaxWidth()
            .animateContentSize()
    ) {
        Column(modifier = Modifier.padding(bottom = 16.dp)) {
            ResponseTimeView(
                label = context.getString(R.string.metrics_first_response_time),
                value = agent?.firstResponseTime
            )
            ResponseTimeView(
                label = context.getString(R.string.metrics_average_response_time),
                value = agent?.averageResponseTime
            )
            ResponseTimeView(
                label = context.getString(R.string.metrics_average_resolution_time),
                value = agent?.averageResolutionTime
            )
        }
    }
}
/**
 * One metric: a label, then the value with a separate localized hours suffix. Any "hrs" text in
 * the value is removed so the suffix is not doubled; for example "02:15:30 hrs" becomes "02:15:30
 * " with its trailing space kept. A null value lays out "00:00:00" invisibly to size the row, and
 * a shimmer is drawn over it.
 */
@Composable
fun ResponseTimeView(label: String, value: String?) {
    Column(
        modifier = Modifier.padding(16.dp,24.dp,24.dp,8.dp)
    ) {
        Row {
            Text(
                text = label,
                modifier = Modifier.weight(1f),
                color = FluxComposeTheme.currentTheme.textPrimary,
                style = themedStyle(FluxComposeTheme.currentTypographies.subtitle)
            )
        }
        Row(
            modifier = Modifier.padding(top = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ConstraintLayout {
                val (valueRef) = createRefs()
                // Height of the value box, captured after layout so the shimmer matches it. It
                // stays zero until the first measurement.
                var textHeight by remember { mutableIntStateOf(0) }
                Box(
                    modifier = Modifier
                        .constrainAs(valueRef) {
                            start.linkTo(parent.start)
                        }
                        .alpha(if (value == null) 0f else 1f)
                        .onGloballyPositioned { textHeight = it.size.height }
                ) {
                    Row(verticalAlignment = Alignment.Bottom) {
                        Text(
                            text = value?.replace("hrs", "") ?: "00:00:00",
                            color = FluxComposeTheme.currentTheme.textPrimary,
                            style = themedStyle(FluxComposeTheme.currentTypographies.title)
                        )
                        Text(
                            text = stringResource(R.string.time_unit_hrs),
                            modifier = Modifier.padding(start = 4.dp, bottom = 4.dp),
                            color = FluxComposeTheme.currentTheme.textPrimary,
                            style = themedStyle(FluxComposeTheme.currentTypographies.subtitle)
                        )
                    }
                }
                // Placeholder while the value is not loaded yet
                if (value == null) {
                    // With no constraints it sits at the layout's top-start corner, the same spot
                    // as the value box, so it covers the invisible text.
                    Spacer(
                        modifier = Modifier
                            .height(with(LocalDensity.current) { textHeight.toDp() })
                            .width(80.dp)
                            .clip(RoundedCornerShape(1000.dp))
                            .background(shimmerBrush(false))
                    )
                }
            }
        }
    }
}

/**
 * Row of filter chips, followed by a divider. With showTicketsVisibility false it shows tickets,
 * time entries and happiness rating. With both flags true it shows tickets alone. With
 * showTicketsVisibility true and showTimeEntryMenu false there are no chips, only the divider.
 * Context must be non-null whenever the row is drawn.
 */
@Composable
fun SubMenuOptionMenu(context: Context?, onSubMenuItemClicked: (String) -> Unit,showTicketsVisibility: Boolean, showTimeEntryMenu: Boolean) {
    if ((showTicketsVisibility && showTimeEntryMenu) || !showTicketsVisibility ) {
        Row(modifier = Modifier.padding(8.dp,12.dp, 0.dp,12.dp)) {
                SubMenuOptionView("tickets", context!!.getString(R.string.title_tickets), onSubMenuItemClicked)
            if (!showTicketsVisibility) {
                SubMenuOptionView("timeEntry", context.getString(R.string.time_entries), onSubMenuItemClicked)
                SubMenuOptionView("happinessRating", context.getString(R.string.happiness_rating), onSubMenuItemClicked)
            }
        }
    }
    HorizontalDivider(
        thickness = 0.5.dp,
        color = FluxComposeTheme.currentTheme.border
    )
}

/**
 * Rounded chip that shows menuName but passes the key menu to the callback. Callers therefore
 * match on "tickets", "timeEntry" or "happinessRating", not on localized text. Long names are cut
 * to one line with an ellipsis.
 */
@Composable
fun SubMenuOptionView(menu: String, menuName: String, onSubMenuItemClicked: (String) -> Unit) {
    Box(
        modifier = Modifier
            .padding(start = 8.dp)
            .background(
                color = colorResource(R.color.surface_secondary),
                shape = RoundedCornerShape(16.dp)
            )
            .clickable {
                onSubMenuItemClicked(menu)
            }
    ) {
        Text(
            text = menuName,
            modifier = Modifier.padding(12.dp,6.dp,12.dp,6.dp),
            color = FluxComposeTheme.currentTheme.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = themedStyle(FluxComposeTheme.currentTypographies.subtitle)
        )
    }
}

/**
 * Turns channel counts and colors into bars and hands them to BarChart. A channel with no count
 * becomes 0, and one with no color becomes light gray. Bar order follows the HashMap's key order.
 * Each bar is filled with its color inside AnimatedContent keyed on the bar, so a changed bar
 * animates to its new content.
 */
@Composable
fun TicketCountChart(
    channelTicketMapping: HashMap<String, Int>,
    colorChannelMapping: HashMap<String, ComposeColor>
) {
    val barItems = channelTicketMapping.keys.map { channel ->
        val count = channelTicketMapping[channel] ?: 0
        val color = colorChannelMapping[channel] ?: ComposeColor.LightGray
        ChartBar(count, color, channel)
    }
    val chartData = ChartData(barItems)

    BarChart(Modifier.padding(8.dp), chartData) { bar ->
        AnimatedContent(targetState = bar) { animatedBar ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(animatedBar.color)
            )
        }
    }
}

/**
 * Ticket-by-channel chart built from analytics.channelGraph, a JSON array of objects holding a
 * "value" channel name and a "count" stored as a string. Example:
 * [{"value":"Email","count":"5"},{"value":"Chat","count":"2"}] yields Email→5 and Chat→2, each
 * colored by getChannelColor. While channelGraph is null, including when analytics is null, a gray
 * ring animates instead of the chart. The legend below is laid out but invisible until at least
 * one channel exists.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TicketCountChart(analytics: AgentAnalyticsEntity?, coroutineScope: CoroutineScope) {
    val channelTicketMapping = HashMap<String, Int>()

    // A repeated channel name keeps the last count. A missing key makes getString throw
    // JSONException, and a count that is not a whole number makes toInt throw
    // NumberFormatException; neither is caught here.
    if (analytics != null) {
        // When analytics exists but channelGraph is null, parsing "[]" leaves the map empty, and
        // the loading branch below handles that case.
        val jsonString = analytics.channelGraph ?: "[]"
        val agentChannelGraphArray = JSONArray(jsonString)
        for (index in 0 until agentChannelGraphArray.length()) {
            val value: String = agentChannelGraphArray.getJSONObject(index).getString("value")
            val count: String = agentChannelGraphArray.getJSONObject(index).getString("count")
            channelTicketMapping[value] = count.toInt()
        }
    }

    val colorChannelMapping = HashMap<String, ComposeColor>()

    // Colors are resolved once here and shared through colorChannelMapping, so each channel has
    // the same color in the chart and in the legend. pointList itself is used only to hide the
    // legend when it is empty.
    val pointList = channelTicketMapping.keys.map { channel ->
        val color = getChannelColor(channel)
        colorChannelMapping[channel] = color

        ChartBar(channelTicketMapping[channel] ?: 0, color , channel)
    }

    Row(modifier = Modifier.fillMaxWidth()) {
        // Loading is judged from channelGraph alone. An empty but non-null array shows an empty
        // chart, not the ring.
        val isLoading = analytics?.channelGraph == null

        if (isLoading) {
            var progress by remember {
                mutableFloatStateOf(0f)
            }
            // Runs when the loading branch enters composition. It animates progress from 0 to 1
            // with the default animation spec, so the ring fills once and stays full.
            LaunchedEffect(Unit) {
                coroutineScope.launch {
                    animate(0f, 1f) { value, _ -> progress = value }
                }
            }
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    progress = { progress },
                    modifier = Modifier
                        .size(200.dp)
                        .padding(8.dp),
                    color = ComposeColor.Gray.copy(alpha = 0.5f),
                    strokeWidth = 25.dp,
                    trackColor = ComposeColor.Gray.copy(alpha = 0.25f),
                    strokeCap = StrokeCap.Round
                )
            }
        } else {
            TicketCountChart(channelTicketMapping, colorChannelMapping)
        }
    }

    // Color block section
    FlowRow(
        modifier = Modifier
            .padding(16.dp, 24.dp, 16.dp, 24.dp)
            .alpha(if (pointList.isEmpty()) 0f else 1f)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center
    ) {
        // Iterates the same map as pointList, so every legend block uses the color computed above.
        channelTicketMapping.keys.forEach { channel ->
            ColorBlock(channel, colorChannelMapping[channel])
        }
    }
}
/**
 * A count shown above a status label, both centered. The literal count string "null" counts as not
 * loaded: the text stays laid out at alpha 0, and an 80dp shimmer of its measured height is drawn
 * at its top and start. The status label uses the string form of tag as its test tag.
 */
@Composable
fun TicketCountView(ticketStatus: String, ticketCount: String, modifier: Modifier, tag: TestTag) {
    Box(modifier = modifier) {
        var textHeight by remember { mutableIntStateOf(0) }
        Column {
            ConstraintLayout {
                val (countRef, shimmerRef) = createRefs()
                Text(
                    text = ticketCount,
                    modifier = Modifier
                        .padding(start = 12.dp, top = 6.dp, bottom = 6.dp)
                        .alpha(if (ticketCount == "null") 0f else 1f)
                        .fillMaxWidth()
                        .constrainAs(countRef) {
                            top.linkTo(parent.top)
                        }
                        .onGloballyPositioned { textHeight = it.size.height },
                    color = FluxComposeTheme.currentTheme.textPrimary,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // Placeholder while the count is not loaded yet
                if (ticketCount == "null") {
                    Spacer(
                        modifier = Modifier
                            .padding(start = 12.dp, top = 6.dp, bottom = 6.dp)
                            .height(with(LocalDensity.current) { textHeight.toDp() })
                            .width(80.dp)
                            .constrainAs(shimmerRef) {
                                top.linkTo(countRef.top)
                                start.linkTo(countRef.start)
                            }
                            .clip(RoundedCornerShape(1000.dp))
                            .background(shimmerBrush(false))
                    )
                }
            }
            Text(
                text = ticketStatus,
                modifier = Modifier
                    .padding(start = 12.dp, top = 6.dp, bottom = 6.dp)
                    .testTag(tag.toString())
                    .fillMaxWidth(),
                color = FluxComposeTheme.currentTheme.textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}
/**
 * Profile header: a round photo loaded with Coil, then name, email and "role - profile" lines, and
 * a divider. While viewModel.agentProfile.value is null, every line is laid out invisibly and
 * covered by three shimmers of the name's measured height. Once the profile loads, the email line
 * is left out when emailId is null, and the role line when roleName is null.
 */
@Composable
fun AgentBasicDetails(context: Context?, viewModel: AgentAnalyticsViewModel, agentName: String?) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(modifier = Modifier.padding(top = 16.dp)) {
            // The memory, placeholder and disk cache keys are all agentName, so a cached photo for
            // that name can be shown before the network load finishes. The placeholder and error
            // drawables are both built from the profile name by AgentCache, so a missing or failed
            // photo still shows a name-based image.
            val imageRequest = ImageRequest.Builder(context!!)
                .data(viewModel.agentProfile.value?.photoUrl)
                .memoryCacheKey(agentName)
                .placeholderMemoryCacheKey(agentName)
                .diskCacheKey(agentName)
                .error(AgentCache.createNameDrawable(context, viewModel.agentProfile.value?.name ?: ""))
                .placeholder(AgentCache.createNameDrawable(context, viewModel.agentProfile.value?.name ?: ""))
                .build()
            AsyncImage(
                model = imageRequest,
                contentDescription = stringResource(R.string.talkback_agent_image),
                modifier = Modifier
                    .width(100.dp)
                    .height(100.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        }
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            val (nameRef, nameShimmerRef, emailRef, emailShimmerRef, roleRef, roleShimmerRef) = createRefs()
            // Measured from the name text only and reused for all three shimmers, so each shimmer
            // is as tall as the name line.
            var textHeight by remember { mutableIntStateOf(0) }
            Text(
                text = viewModel.agentProfile.value?.name ?: "",
                modifier = Modifier
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp)
                    .constrainAs(nameRef) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    .onGloballyPositioned { textHeight = it.size.height }
                    .alpha(if (viewModel.agentProfile.value == null) 0f else 1f),
                color = FluxComposeTheme.currentTheme.textPrimary,
                textAlign = TextAlign.Center,
                style = themedStyle(FluxComposeTheme.currentTypographies.titleLarge)
            )
            // While loading, the email text is composed even though it is empty, so emailRef gets
            // placed and the email shimmer and the role line have something to attach to.
            if (viewModel.agentProfile.value == null || viewModel.agentProfile.value!!.emailId != null) {
                Text(
                    text = viewModel.agentProfile.value?.emailId ?: "",
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .constrainAs(emailRef) {
                            top.linkTo(nameRef.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                        .alpha(if (viewModel.agentProfile.value == null) 0f else 1f),
                    color = FluxComposeTheme.currentTheme.textPrimary,
                    style = themedStyle(FluxComposeTheme.currentTypographies.bodySmall)
                )
            }
            if (viewModel.agentProfile.value == null || viewModel.agentProfile.value!!.roleName != null) {
                Text(
                    text = (viewModel.agentProfile.value?.roleName ?: "") + " - " + viewModel.agentProfile.value?.profileName,
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .constrainAs(roleRef) {
                            // The role line sits under the email line, or under the name when a
                            // loaded profile has no email; the email placeholder is positioned on
                            // emailRef.
                            top.linkTo(if (viewModel.agentProfile.value != null && viewModel.agentProfile.value!!.emailId == null) nameRef.bottom else emailRef.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                        .alpha(if (viewModel.agentProfile.value == null) 0f else 1f),
                    color = FluxComposeTheme.currentTheme.textPrimary,
                    style = themedStyle(FluxComposeTheme.currentTypographies.bodySmall)
                )
            }
            // Placeholders while the agent details are not loaded yet
            if (viewModel.agentProfile.value == null) {
                // The three shimmers exist only while the profile is null. In that case all three
                // texts are composed, so nameRef, emailRef and roleRef are all laid out for the
                // shimmers to attach to.
                Spacer(
                    modifier = Modifier
                        .padding(start = 12.dp, top = 6.dp, bottom = 6.dp)
                        .height(with(LocalDensity.current) { textHeight.toDp() })
                        .width(140.dp)
                        .constrainAs(nameShimmerRef) {
                            top.linkTo(nameRef.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                        .clip(RoundedCornerShape(1000.dp))
                        .background(shimmerBrush(false))
                )
                Spacer(
                    modifier = Modifier
                        .padding(start = 12.dp, top = 6.dp, bottom = 6.dp)
                        .height(with(LocalDensity.current) { textHeight.toDp() })
                        .width(200.dp)
                        .constrainAs(emailShimmerRef) {
                            top.linkTo(emailRef.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                        .clip(RoundedCornerShape(1000.dp))
                        .background(shimmerBrush(false))
                )
                Spacer(
                    modifier = Modifier
                        .padding(start = 12.dp, top = 6.dp, bottom = 6.dp)
                        .height(with(LocalDensity.current) { textHeight.toDp() })
                        .width(100.dp)
                        .constrainAs(roleShimmerRef) {
                            top.linkTo(roleRef.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                        .clip(RoundedCornerShape(1000.dp))
                        .background(shimmerBrush(false))
                )
            }
        }
        HorizontalDivider(
            modifier = Modifier.padding(top = 24.dp),
            thickness = 0.5.dp,
            color = FluxComposeTheme.currentTheme.border
        )
    }
}

/**
 * Entry point that wraps the screen in AppTheme and stacks the profile header, duration selector,
 * response-time card and sub-menu chips in one column. The agentName and agentAnalytics LiveData
 * are observed as state, so new values recompose the parts that read them.
 */
@Composable
fun AgentDetailsComposable(
    context: Context?,
    viewModel: AgentAnalyticsViewModel,
    onSubMenuItemClicked: (String) -> Unit,
    onAgentIdChanged: (String, String) -> Unit
) {
    AppTheme {
        // Scope tied to this composition. The duration menu launches updateDuration in it, so
        // pending updates are cancelled when this screen leaves composition.
        val coroutineScope = rememberCoroutineScope()

        ConstraintLayout(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {

                AgentBasicDetails(context, viewModel, viewModel.agentName.observeAsState().value)
                OverviewAndDurationSelectionView(context!!, viewModel, coroutineScope)
                ResponseTimeView(context = context,agent = viewModel.agentAnalytics.observeAsState().value)
                // Passing showTicketsVisibility = false selects the three-chip layout, whatever
                // the value of showTimeEntryMenu.
                SubMenuOptionMenu(context = context, onSubMenuItemClicked = onSubMenuItemClicked, showTicketsVisibility = false, showTimeEntryMenu = true )
            }
        }
    }
}
