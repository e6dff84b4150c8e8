/*
 * Enumerates fixed tag constants for three ticket categories and the donut chart.
 */
package com.zoho.support.agentDetails.components

enum class TestTag {
    OPEN_TICKETS,
    ON_HOLD_TICKETS,
    CLOSED_TICKETS,
    DONUT_CHART
}
