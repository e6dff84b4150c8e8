package app.genai.compose

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Icon
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.genai.ui.GenerativeAiTheme
import ai.state.ErrorDialogState
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import ai.state.ZGenAIScreenConfig
import theme.text.adaptiveTextStyle
import theme.AppTheme

/** The summary screen's gradients: the response box's background and border, and the loading row's. */
data class GenAIScreenColorConfig(
    val gradientBoxBackgroundColors: List<Color>,
    val gradientBoxBorderColorStops: Array<Pair<Float, Color>>,
    val loadingGradientShimmerColors: List<Color>,
)

/** What the summary screen shows: loading, a (possibly partial) response, or an error. */
class SummaryScreenState(
    val isLoading: Boolean,
    val hasResponse: Boolean,
    val hasError: Boolean,
    val errorTitle: String,
    val errorMessage: String,
)

/** The error state: the config's icon over the title and message, then the retry slot. */
@Composable
fun SummaryErrorView(
    title: String,
    message: String,
    image: Int,
    titleColor: Color,
    messageColor: Color,
    backgroundColor: Color,
    retryActionComposable: @Composable () -> Unit,
) {
    /**
     * The column fills the space it is given, keeps 24dp inside every edge, and centres its
     * children on both axes, so the icon, texts and retry slot sit in the middle as one stack.
     */
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // image is handed to painterResource, so it must be a resource id the painter can load.
        // The backgroundColor parameter only tints the icon. A null contentDescription leaves the
        // icon out of accessibility announcements.
        Icon(painter = painterResource(image), contentDescription = null, tint = backgroundColor)
        // Title and message are centred line by line, so wrapped text stays centred under the
        // icon.
        Text(text = title, color = titleColor, textAlign = TextAlign.Center)
        Text(text = message, color = messageColor, textAlign = TextAlign.Center)
        // The caller's retry content is drawn last, directly under the message, with no spacing
        // added here.
        retryActionComposable()
    }
}

/**
 * Each of the three lists holds two colours. The background colours are copied with alpha 0.058,
 * so the box fill stays faint. The border stops sit at 0.0 and 0.49 of the gradient's length. The
 * shimmer colours keep full opacity. As a default argument, a new config is built on each call
 * that omits colors.
 */
fun defaultGradient() = GenAIScreenColorConfig(
    listOf(
        Color(0xFF0A73EB).copy(alpha = 0.058f),
        Color(0xFF26A942).copy(alpha = 0.058f),
    ),
    arrayOf(
        0.0f to Color(0.04f, 0.45f, 0.92f),
        0.49f to Color(0.15f, 0.66f, 0.26f),
    ),
    listOf(
        Color(0xFF0A73EB),
        Color(0xFF26A942),
    ),
)

/**
 * screenState picks what the body shows. When hasError is set, the error view replaces the list.
 * Otherwise, with isLoading true and hasResponse false, the header item shows the loading row and
 * the body shows the shimmer. With isLoading true and hasResponse true, the loading row stays
 * while the response box shows the partial summary without its header and footer slots. With
 * isLoading false, the header becomes contextSlot when showHeader is set, and the box slots
 * appear.
 */
@Composable
fun summaryScreen(
    topBar: @Composable () -> Unit,
    bottomBar: @Composable () -> Unit,
    contextSlot: @Composable () -> Unit,
    summaryLambda1: @Composable (() -> Unit) = {},
    summaryLambda2: @Composable (() -> Unit) = {},
    screenConfig: ZGenAIScreenConfig,
    screenState: SummaryScreenState,
    onTap: () -> Unit = {},
    colors: GenAIScreenColorConfig = defaultGradient(),
    summary: String,
    retryActionComposable: (@Composable () -> Unit),
    ) {
    // Everything below, including the topBar and bottomBar passed in, composes inside
    // GenerativeAiTheme.
    GenerativeAiTheme {
        // The bottom bar's Box takes ime and navigation-bar insets on the horizontal and bottom
        // sides, so the bar rides above the keyboard. The Box stays composed even when the bar is
        // hidden. The body only adds horizontal navigation-bar insets on top of the Scaffold's
        // innerPadding.
        Scaffold(
            topBar = topBar,
            bottomBar = {
                Box(
                    Modifier
                        .background(AppTheme.colors().background)
                        .windowInsetsPadding(
                            WindowInsets.ime.union(WindowInsets.navigationBars)
                                .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                        )
                ) {
                    // The bottom bar is hidden while loading or on error unless the config forces it
                    AnimatedVisibility(
                        visible = screenConfig.showBottomBarWhileLoading || !screenState.isLoading && !screenState.hasError,
                        enter = fadeIn() + slideInVertically { it / 2 },
                        exit = fadeOut() + slideOutVertically { it / 2 },
                    ) {
                        // Visible when showBottomBarWhileLoading is set, or when neither loading nor in
                        // error. It slides in and out by half its own height.
                        bottomBar()
                    }
                }
            },
            containerColor = AppTheme.colors().background,
            ) { innerPadding ->
            Box(
                Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Horizontal))
            ) {
                // Only the LazyColumn gets constraints here; the error view relies on its own
                // fillMaxSize.
                ConstraintLayout(
                    Modifier
                        .fillMaxSize()
                        .background(AppTheme.colors().background)
                )
                {
                    val (cSummary) = createRefs()
                    // An error wins over every other state. Even a non-empty summary is not shown
                    // while hasError is true.
                    if (screenState.hasError) {
                        SummaryErrorView(
                            title = screenState.errorTitle,
                            message = screenState.errorMessage,
                            image = screenConfig.errorStateIcon,
                            titleColor = screenConfig.errorPrimaryTextColor,
                            messageColor = screenConfig.errorSecondaryTextColor,
                            backgroundColor = screenConfig.errorStateIconTint,
                            retryActionComposable = retryActionComposable,
                        )
                    } else {
                        // Linking all four edges and setting both dimensions to fillToConstraints
                        // makes the list exactly as large as the layout, so long summaries scroll
                        // inside it.
                        LazyColumn(modifier = Modifier.constrainAs(cSummary)
                        {
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            height = Dimension.fillToConstraints
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            width = Dimension.fillToConstraints
                        })
                        {
                            item {
                                // The target is one of three strings, and "loading" takes
                                // precedence. When not loading and showHeader is false, "none"
                                // composes nothing, and the fade animates the item down to empty.
                                AnimatedContent(
                                    targetState = if (screenState.isLoading) "loading" else if (!screenState.isLoading && screenConfig.showHeader) "header" else "none",
                                    transitionSpec = {
                                        fadeIn().togetherWith(fadeOut())
                                    }, label = "Header"
                                ) { targetHeader ->
                                    if(targetHeader == "loading")
                                    {
                                        // The loading row uses the shimmer colours from the colour
                                        // config and the loading text from the screen config.
                                        GeneratingContentRow(colors.loadingGradientShimmerColors,
                                            screenConfig.loadingString)
                                    }
                                    else if(targetHeader == "header") {
                                        // contextSlot appears only after loading ends.
                                        // AssistanceBaseScreen fills it with its header.
                                        contextSlot()
                                    }
                                }
                            }
                            // The fades use different easings for entering and leaving.
                            // SizeTransform with clip false animates the item's size with
                            // FastOutSlowInEasing, so the list grows from the shimmer's height to
                            // the response box's height without cutting either one off mid-change.
                            item {
                                // The shimmer only shows while loading before any response is available
                                AnimatedContent(
                                    targetState = if (screenState.isLoading && !screenState.hasResponse) "shimmer" else  "response" ,
                                    transitionSpec = {
                                        fadeIn(animationSpec = tween(easing = LinearOutSlowInEasing))
                                            .togetherWith(fadeOut(animationSpec = tween(easing = FastOutLinearInEasing)))
                                            .using(SizeTransform(clip = false) { _, _ ->
                                                tween(easing = FastOutSlowInEasing)
                                            })
                                    },
                                    label = "responseBox"
                                ){targetResponseBox->
                                    if(targetResponseBox == "shimmer") {
                                        // The shimmer is padded only at the start and top, unlike
                                        // the response box, which is padded on all sides.
                                        GenerativeAIShimmerTemplate(modifier = Modifier.padding(start = 16.dp, top = 16.dp))
                                    }
                                    else if(targetResponseBox == "response") {
                                        // The arguments are positional, so their order must match
                                        // SlottedGradientBox's parameters: modifier, the
                                        // animateResponse flag, the background colours, the border
                                        // stops, the header slot, the footer slot, then the
                                        // trailing content.
                                        SlottedGradientBox(
                                            Modifier.padding(16.dp),
                                            screenConfig.animateResponse,
                                            colors.gradientBoxBackgroundColors,
                                            colors.gradientBoxBorderColorStops,
                                            {
                                                // While a partial response streams in, isLoading is
                                                // still true, so this slot stays empty until loading
                                                // ends, and only if showBoxHeader is set.
                                                if(!screenState.isLoading && screenConfig.showBoxHeader) {
                                                    Box(Modifier.padding(16.dp)) {
                                                        summaryLambda1()
                                                    }
                                                }
                                            },
                                            {
                                                // Same rule for the footer, driven by showBoxFooter.
                                                // AssistanceBaseScreen puts its footer and sources
                                                // here.
                                                if(!screenState.isLoading && screenConfig.showBoxFooter) {
                                                    Box(Modifier.padding(16.dp)) {
                                                        summaryLambda2()
                                                    }
                                                }
                                            },
                                        ) {
                                            // showCopy decides selection for both the animated
                                            // and the plain text.
                                            ConditionalSelectable(screenConfig.showCopy) {
                                                // The same animateResponse flag goes to
                                                // SlottedGradientBox above, so the box and the text
                                                // always agree on whether the response animates.
                                                if (screenConfig.animateResponse) {
                                                    val textStyle = adaptiveTextStyle(AppTheme.typography().body)
                                                    // onTap is handed to the typewriter as onCompleted,
                                                    // so in this branch the caller's callback waits for
                                                    // that effect instead of firing on composition.
                                                    TypewriterTextEffect(
                                                        modifier = Modifier.padding(16.dp),
                                                        text = summary,
                                                        textStyle = textStyle,
                                                        onCompleted = onTap,
                                                    )
                                                } else {
                                                    // The plain text gets its own GenerativeAiTheme. It
                                                    // forces left-to-right text direction and uses the
                                                    // theme's primary text colour, which the typewriter
                                                    // branch does not set here.
                                                    GenerativeAiTheme {
                                                        Text(
                                                            text = summary,
                                                            modifier = Modifier.padding(16.dp),
                                                            style = adaptiveTextStyle(AppTheme.typography().body)
                                                                .copy(textDirection = TextDirection.Ltr),
                                                            color = AppTheme.colors().textPrimary,
                                                        )
                                                    }
                                                    // Without the typing animation the summary counts as shown right away
                                                    LaunchedEffect(summary) {
                                                        // Keyed on summary, the effect runs when this branch
                                                        // first composes and again on every change to the
                                                        // text. For example, three streamed updates of
                                                        // summary call onTap three times.
                                                        onTap()
                                                    }
                                                }
                                            }
                                        }
                                    }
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
 * The frame of the reply-assistance and generate-content screens: the summary screen around one
 * generated text, with a snackbar host. The view models set loadingState.visible while a request
 * runs, dismissable once the response came, and on failure clear visible and set retryable.
 */
@Composable
fun AssistanceBaseScreen(
    topBar: @Composable () -> Unit,
    header: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit,
    footer: @Composable () -> Unit = {},
    sources: @Composable () -> Unit = {},
    config: ZGenAIScreenConfig,
    loadingState: ErrorDialogState,
    onErrorDismiss: () -> Unit,
    content: String,
    retryButton: @Composable () -> Unit,
    snackbarHostState: SnackbarHostState,
) {
    // Because the Box stacks its children, the SnackbarHost, composed second, draws over the
    // summary screen.
    Box {
        // The state is derived from loadingState. With visible true and dismissable false, it is
        // loading. With visible true and dismissable true, it is not loading and not an error, so
        // the response shows. With visible false and retryable true, it is an error. hasResponse
        // is simply whether content is non-empty. onTap and colors keep their defaults.
        summaryScreen(
            topBar = topBar,
            bottomBar = bottomBar,
            contextSlot = header,
            summaryLambda2 = {
                Column {
                    // The footer is stacked above the sources in one column, so both share the box
                    // footer slot and its 16dp padding.
                    footer()
                    sources()
                }
            },
            screenConfig = config,
            screenState = SummaryScreenState(
                isLoading = loadingState.visible && !loadingState.dismissable,
                hasResponse = content.isNotEmpty(),
                hasError = !loadingState.visible && loadingState.retryable,
                errorTitle = loadingState.errorHeading,
                errorMessage = loadingState.errorMessage,
            ),
            summary = content,
            retryActionComposable = retryButton,
        )
        // Each snackbar the host state shows is passed as it to
        // AssistanceBaseScreenLambda7.render.
        SnackbarHost(snackbarHostState) { AssistanceBaseScreenLambda7.render(it) }
    }
}
