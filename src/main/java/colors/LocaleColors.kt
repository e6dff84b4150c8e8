package colors

import androidx.compose.ui.graphics.Color

/** The ring of a translated locale's badge. */
val localeColor = Color(0xFF8E949C)

/** The ring of the primary locale's badge (the one marked with a crown). */
val localeCrownColor = Color(0xFFED8B00)
