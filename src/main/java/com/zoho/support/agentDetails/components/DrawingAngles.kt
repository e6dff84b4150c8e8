/*
 * Holds one slice's start angle and sweep in degrees, used for tap hit-testing.
 */
package com.zoho.support.agentDetails.components

class DrawingAngles(
    val start: Float,
    val end: Float
)
