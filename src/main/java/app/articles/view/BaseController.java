/*
 * Empty abstract base class that declares no members of its own.
 */
package app.articles.view;

public abstract class BaseController {
}
