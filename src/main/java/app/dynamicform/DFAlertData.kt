/*
 * Pairs an alert's message and button labels with a callback for each button.
 */
package app.dynamicform

data class DFAlertData(

    val alertMessage:String,
    val positiveButtonText:String,
    val negativeButtonText:String,
    val positiveButtonClicked:()->Unit,
    val negativeButtonClicked:()->Unit
)
