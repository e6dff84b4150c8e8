/*
 * Keeps two composable lambdas as shared singleton fields that forward to the two summary render
 * objects.
 */
package app.genai.compose

import androidx.compose.runtime.Composable

internal object SummaryScreenComposables {
    val summaryLambda1: @Composable () -> Unit = { SummaryScreenLambda1.render() }
    val summaryLambda2: @Composable () -> Unit = { SummaryScreenLambda2.render() }
}
