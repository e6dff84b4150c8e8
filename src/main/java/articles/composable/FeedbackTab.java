/*
 * Empty abstract type with no members, usable only as a supertype.
 */
package articles.composable;

public abstract class FeedbackTab {
}
