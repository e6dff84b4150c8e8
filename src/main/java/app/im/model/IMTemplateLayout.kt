/*
 * Data class wrapping an optional IMLayout; its equality follows that layout.
 */
package app.im.model

data class IMTemplateLayout(val layout: IMLayout?)
