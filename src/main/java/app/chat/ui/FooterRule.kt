package app.chat.ui

/** A rule slot of the IM client config; no rule is ever set (ElementConfig gives null). */
interface FooterRule
