/*
 * Compose UI that shows one agent's details and chooses one of three states from the ViewModel's
 * LiveData: an error view, a list of field rows, or a shimmer placeholder. The choice depends on
 * which of the agent value and the error value are non-null. Each row comes from one of two
 * AgentInformationView overloads. One shows a single text value and the other shows a list as
 * chips. Both resolve their captions through fieldLabel using fixed key strings. Pull to refresh
 * sets a local loading flag, and two effects clear it once agent data or an error arrives;
 * ErrorScreen uses getErrorMessage to turn the error code into text.
 */
package agentdetails.ui

import brivovel.AgentDetailsViewModel
import com.zoho.support.teams.domain.models.Teams
import agent2.Agents
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.AppConstants
import com.zoho.support.util.ToastHelper
import theme.flux.FluxComposeTheme
import theme.themedTextStyle
import kotlinx.coroutines.launch
import app.prefs.AccessPolicy
import prefs.hasAccess
import components.RefreshIndicator
import shimmer.shimmerBrush
import theme.AppTheme

/**
 * Renders the agent information screen.
 * Shows an error screen, the agent's fields or a shimmer placeholder while the
 * details are loading, and reloads the details on pull to refresh.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AgentInformationScreenComposable(context: Context?, viewModel: AgentDetailsViewModel) {
    AppTheme {
        // Observe all required LiveData streams from the ViewModel
        val agentDetailsData by viewModel.agentLiveData.observeAsState()
        // The value of agentNameLiveData is used below as the teams list and cast to List<Teams>?,
        // and agentStatusLiveData is cast to List<String?>? for the channel experts row, so these
        // streams must carry those types or the casts fail at runtime.
        val agentTagsData by viewModel.agentNameLiveData.observeAsState()
        val agentChannelsData by viewModel.agentStatusLiveData.observeAsState()

        val coroutineScope = rememberCoroutineScope()
        // Starts false, so the first load shows the shimmer rows rather than the refresh
        // indicator. It is true only between a pull and the moment data, an error or the
        // no-network branch resets it.
        var isLoading by remember { mutableStateOf(false) }
        val errorResponseData by viewModel.errorLiveData.observeAsState()
        val pullToRefreshState = rememberPullToRefreshState()

        // Reset loading state when agent details are received
        LaunchedEffect(agentDetailsData) {
            if (agentDetailsData != null) {
                isLoading = false
            }
        }

        // Reset loading state when error response is received
        LaunchedEffect(errorResponseData) {
            if (errorResponseData != null) {
                isLoading = false
            }
        }

        // The pullToRefresh modifier sits on the outer Box so a pull anywhere over the content
        // reaches pullToRefreshState. That state is also handed to RefreshIndicator below.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(FluxComposeTheme.currentTheme().screenBackground)
                .pullToRefresh(
                    isRefreshing = isLoading,
                    state = pullToRefreshState,
                    onRefresh = {
                        // Reload the agent details unless the network is unavailable
                        isLoading = true
                        if (!AccessPolicy.hasAccess()) {
                            // No load is started in this branch, so no LiveData will emit to clear
                            // the flag; it has to be reset right away or the indicator would keep
                            // spinning.
                            ToastHelper.showErrorToast(R.string.zd_no_network)
                            isLoading = false
                        } else {
                            // Runs in the composition's scope from rememberCoroutineScope, so the
                            // load is cancelled if this composable leaves the composition.
                            coroutineScope.launch {
                                viewModel.loadAgentDetails()
                            }
                        }
                    }
                )
        ) {
            Column {
                // The error view appears only when there is no agent data. If a reload fails after
                // details were already shown, agentDetailsData is still non-null, so the old
                // details stay on screen instead of the error.
                if (agentDetailsData == null && errorResponseData != null) {
                    // The error content is made vertically scrollable so that a pull over it still
                    // produces the nested scroll events the pullToRefresh modifier reacts to.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .verticalScroll(rememberScrollState()),
                        contentAlignment = Alignment.Center
                    ) {
                        // The non-null assertion holds because this branch is entered only when
                        // errorResponseData != null.
                        ErrorScreen(errorResponseData!!)
                    }
                } else if (agentDetailsData != null) {

                    // Each field is its own lazy item. Calls that pass five arguments with a
                    // trailing null pick the single-value overload, and calls with four arguments
                    // pick the list overload that draws chips.
                    LazyColumn(
                        modifier = Modifier.wrapContentHeight(),
                        verticalArrangement = Arrangement.Top
                    ) {
                        // Email, phone, mobile, extension and language rows are always added; an
                        // empty or null value is drawn as "-" by AgentFieldValueTextView.
                        item {
                            AgentInformationView(
                                context,
                                agentDetailsData,
                                "email",
                                agentDetailsData?.email,
                                null
                            )
                        }
                        item {
                            AgentInformationView(
                                context,
                                agentDetailsData,
                                "phone",
                                agentDetailsData?.phone,
                                null
                            )
                        }
                        item {
                            AgentInformationView(
                                context,
                                agentDetailsData,
                                "mobile",
                                agentDetailsData?.mobile,
                                null
                            )
                        }
                        item {
                            AgentInformationView(
                                context,
                                agentDetailsData,
                                "extension",
                                agentDetailsData?.extn,
                                null
                            )
                        }
                        item {
                            AgentInformationView(
                                context,
                                agentDetailsData,
                                "language",
                                agentDetailsData?.language,
                                null
                            )
                        }
                        // The department name is shown under the "departmentId" key, which
                        // fieldLabel maps to the department lookup title.
                        item {
                            AgentInformationView(
                                context,
                                agentDetailsData,
                                "departmentId",
                                agentDetailsData?.departmentName,
                                null
                            )
                        }
                        // Team objects are reduced to their names for the chips. A null list shows
                        // "-", while an empty list shows the caption with no chips under it.
                        item {
                            //Teams
                            AgentInformationView(
                                context,
                                agentDetailsData,
                                "teamId",
                                (agentTagsData as List<Teams>?)?.map { it.teamName }
                            )
                        }
                        // The list is passed through unchanged; null entries inside it are skipped
                        // when the chips are drawn.
                        item {
                            //Channel Experts
                            AgentInformationView(
                                context,
                                agentDetailsData,
                                "channelExpert",
                                (agentChannelsData as List<String?>?)
                            )
                        }
                        val locationParts = agentDetailsData?.location?.split(",")?.map { it.trim() }
                        // Unlike the fixed rows above, location is added only when it is
                        // non-empty. A null location gives null == true, which is false, so the
                        // row is left out rather than showing "-".
                        if (agentDetailsData?.location?.isNotEmpty() == true) {
                            item {
                                AgentInformationView(
                                    context,
                                    agentDetailsData,
                                    "location",
                                    agentDetailsData?.location,
                                    null
                                )
                            }
                        }
                        // Bio follows the same rule as location: the row is omitted entirely when
                        // the value is null or empty.
                        if (!agentDetailsData?.bio.isNullOrEmpty()) {
                            item {
                                AgentInformationView(
                                    context,
                                    agentDetailsData,
                                    "bio",
                                    agentDetailsData?.bio,
                                    null
                                )
                            }
                        }
                    }

                } else {
                    // Neither agent data nor an error has arrived yet, which is the initial state
                    // before the first load completes.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(FluxComposeTheme.currentTheme().screenBackground)
                    ) {
                        // Render shimmer placeholder items while loading
                        val brush = shimmerBrush(false)
                        // One brush is created here and shared by all five placeholder rows, and
                        // each row draws two bars.
                        repeat(5) {
                            AgentShimmerInformationView(brush)
                        }
                    }
                }
            }
            // Placed after the Column inside the Box so it draws on top of the content, anchored
            // to the top centre; it is visible according to isLoading.
            RefreshIndicator(pullToRefreshState, isLoading, Modifier.align(Alignment.TopCenter))
        }
    }
}

/*
 * This composable function is used to show the particular
 * parameters of the agent in the screen
 */
@Composable
fun AgentInformationView(context: Context?, agentDetails: Agents?, fieldName: String, fieldValue: String?, fieldIcon: Int?) {
    // Draws a caption above one value, with an optional icon on the right, using the same padding
    // as the shimmer rows so the layout does not shift when data replaces the placeholder.
    Column {
        Row(
            modifier = Modifier
                .padding(start = 16.dp, top = 24.dp, end = 24.dp, bottom = 16.dp)
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = fieldLabel(context, fieldName),
                    color = FluxComposeTheme.currentTheme().textSecondary,
                    style = themedTextStyle(FluxComposeTheme.currentTypographies().caption)
                )
                // A null agent draws a pill-shaped shimmer bar instead of the value. The screen in
                // this file calls this only in the branch where agentDetailsData is non-null.
                if (agentDetails == null) {
                    Spacer(
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .height(24.dp)
                            .width(80.dp)
                            .clip(RoundedCornerShape(1000.dp))
                            .background(shimmerBrush(false))
                    )
                } else {
                    // Text selection on the value is enabled only when hasAccess returns true for
                    // TEXT_SELECTION_KEY; otherwise the same text is drawn without a
                    // SelectionContainer.
                    if (hasAccess(AppConstants.TEXT_SELECTION_KEY)) {
                        SelectionContainer {
                            AgentFieldValueTextView(fieldValue)
                        }
                    } else {
                        AgentFieldValueTextView(fieldValue)
                    }
                }
            }

            // Every call in this file passes null, so no icon is drawn there. A non-null value
            // must be a drawable resource id because it goes to painterResource.
            if (fieldIcon != null) {
                Image(
                    painter = painterResource(id = fieldIcon),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            start = 4.dp,
                            top = 6.dp,
                            end = 16.dp,
                            bottom = 6.dp
                        )
                        .align(Alignment.CenterVertically)
                )
            }
        }
    }
}

/**
 * Shows "-" for both null and empty input, so an agent with extn "" reads the same as one with no
 * extension at all.
 */
@Composable
fun AgentFieldValueTextView(value: String?) {
    Text(
        text = if (value.isNullOrEmpty()) "-" else value,
        modifier = Modifier.padding(top = 8.dp),
        color = FluxComposeTheme.currentTheme().textPrimary,
        style = themedTextStyle(FluxComposeTheme.currentTypographies().body)
    )
}

/*
 * This composable function is used to show a list parameter
 * of the agent as chips in the screen
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AgentInformationView(context: Context?, agentDetails: Agents?, fieldName: String, fieldValues: List<String?>?) {
    // Same caption and shimmer layout as the single-value overload, but the value area is a
    // FlowRow that wraps chips onto new lines with 8dp gaps in both directions.
    Column {
        Row(
            modifier = Modifier
                .padding(start = 16.dp, top = 24.dp, end = 24.dp, bottom = 16.dp)
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = fieldLabel(context, fieldName),
                    color = FluxComposeTheme.currentTheme().textSecondary,
                    style = themedTextStyle(FluxComposeTheme.currentTypographies().caption)
                )
                if (agentDetails == null) {
                    Spacer(
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .height(24.dp)
                            .width(80.dp)
                            .clip(RoundedCornerShape(1000.dp))
                            .background(shimmerBrush(false))
                    )
                } else {
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Only a null list gets the "-" placeholder. An empty list, or one holding
                        // only nulls, leaves the FlowRow empty under the caption.
                        if (fieldValues == null) {
                            Text(
                                text = "-",
                                modifier = Modifier.padding(top = 8.dp),
                                color = FluxComposeTheme.currentTheme().textPrimary,
                                style = themedTextStyle(FluxComposeTheme.currentTypographies().body)
                            )
                        } else {
                            for (value in fieldValues) {
                                if (value != null) {
                                    // The chips are display-only: enabled is false and onClick
                                    // does nothing. The disabled label and container colours are
                                    // overridden so the chips use theme colours instead of the
                                    // default disabled look.
                                    AssistChip(
                                        border = AssistChipDefaults.assistChipBorder(
                                            enabled = true,
                                            borderColor = FluxComposeTheme.currentTheme().chipBackground
                                        ),
                                        colors = AssistChipDefaults.assistChipColors().copy(
                                            disabledLabelColor = FluxComposeTheme.currentTheme().textSecondary,
                                            disabledContainerColor = FluxComposeTheme.currentTheme().chipBackground
                                        ),
                                        shape = RoundedCornerShape(dimensionResource(id = com.zoho.flux.R.dimen.size_radius_full)),
                                        onClick = {},
                                        label = {
                                            Text(
                                                text = value,
                                                color = FluxComposeTheme.currentTheme().textPrimary,
                                                style = themedTextStyle(FluxComposeTheme.currentTypographies().label)
                                            )
                                        },
                                        enabled = false
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Mirrors the padding of AgentInformationView with a 100dp caption bar and a 140dp value bar. The
 * brush comes from the caller so that every placeholder row paints with the same one.
 */
@Composable
fun AgentShimmerInformationView(brush: Brush) {
    Column {
        Row(
            modifier = Modifier
                .padding(start = 16.dp, top = 24.dp, end = 24.dp, bottom = 16.dp)
        ) {
            Column(modifier = Modifier.weight(1f)) {
                // A corner radius of 1000dp is far larger than half the 24dp height, so the shape
                // is clamped into a pill with fully rounded ends.
                Spacer(
                    modifier = Modifier
                        .height(24.dp)
                        .width(100.dp)
                        .clip(RoundedCornerShape(1000.dp))
                        .background(brush)
                )

                Spacer(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .height(24.dp)
                        .width(140.dp)
                        .clip(RoundedCornerShape(1000.dp))
                        .background(brush)
                )
            }
        }
    }
}

@Composable
fun ErrorScreen(error: ErrorResponse) {
    // Resolved before theming so the same error code drives both the text here and the choice of
    // image below.
    val errorMessage = getErrorMessage(error)

    FluxComposeTheme.Theme {
        Column(
            modifier = Modifier
                .background(FluxComposeTheme.currentTheme().screenBackground)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // PERMISSION_DENIED gets its own drawable; every other error code falls back to the
            // generic error image.
            Image(
                painter = painterResource(id = if (error.errorCode == ErrorResponse.ErrorCode.PERMISSION_DENIED) R.drawable.no_permission_error_drawable else R.drawable.error),
                contentDescription = null,
            )

            Text(
                text = stringResource(errorMessage),
                modifier = Modifier.padding(
                    start = 16.dp,
                    top = 12.dp,
                    end = 12.dp
                ),
                color = FluxComposeTheme.currentTheme().textPrimary,
                textAlign = TextAlign.Center,
                style = FluxComposeTheme.currentTypographies().subtitle
            )
        }
    }
}

/**
 * Maps the error code to a string resource id. PERMISSION_DENIED gives the unauthorised text,
 * NETWORK_UNAVAILABLE gives the no-connection text, and any other code gives the generic error
 * text.
 */
fun getErrorMessage(error: ErrorResponse): Int {
    return when (error.errorCode) {
        ErrorResponse.ErrorCode.PERMISSION_DENIED -> R.string.common_unauthorised
        ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE -> R.string.common_no_network_connection
        else -> R.string.common_error_occurred
    }
}

/**
 * The keys here must match the strings the screen passes as fieldName. For example, "departmentId"
 * resolves to the department lookup title. An unknown key, or a null context, yields an empty
 * caption rather than throwing an exception.
 */
fun fieldLabel(context: Context?, fieldName: String): String {
    return if (context != null) {
        when (fieldName) {
            "language" -> context.getString(R.string.common_language)
            "mobile" -> context.getString(R.string.common_mobile)
            "departmentId" -> context.getString(R.string.department_lookup_title)
            "teamId" -> context.getString(R.string.title_teams)
            "extension" -> context.getString(R.string.field_extension)
            "bio" -> context.getString(R.string.field_bio)
            "email" -> context.getString(R.string.common_email)
            "phone" -> context.getString(R.string.common_phone)
            "channelExpert" -> context.getString(R.string.field_channel_experts)
            "location" -> context.getString(R.string.field_location)
            else -> ""
        }
    } else ""
}
