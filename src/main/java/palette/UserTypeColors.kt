package palette

import androidx.compose.ui.graphics.Color

// The marks of the article insights' user types: agents, registered users and anonymous (public)
// users, each a tint on its own lighter background.
val AgentIconTint = Color(0xFF1565C0)
val AgentIconBackground = Color(0xFFE3F2FD)
val RegisteredUserIconTint = Color(0xFF2E7D32)
val RegisteredUserIconBackground = Color(0xFFE8F5E9)
val AnonymousUserIconTint = Color(0xFF6D4C41)
val AnonymousUserIconBackground = Color(0xFFEFEBE9)
