package com.zoho.applock;

/**
 * How PasscodeSettingsActivity lays out its rows: divider lines between them, or one rounded card
 * without dividers.
 */
enum SettingsViewType {
    LineSeparated,
    RoundedCard
}
