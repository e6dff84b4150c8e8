package com.zoho.flux.fontmanager

/**
 * Typography weight variants for Flux design.
 *
 * This enum represents the different font weights that can be applied to text elements
 * within the Flux design system. Each variant corresponds to a specific numeric weight value.
 *
 * Usage:
 * ```
 * val weight = FluxFontVariant.BOLD.weight // returns 700
 * ```
 *
 * @property weight The numeric font weight value as defined in CSS font-weight (300-700)
 */
public enum class FluxFontVariant(public val weight: Int) {
    
    /**
     * Light weight variant.
     * 
     * Weight value: 300
     */
    LIGHT(300),
    
    /**
     * Regular weight variant.
     * 
     * Weight value: 400
     */
    REGULAR(400),
    
    /**
     * Medium weight variant.
     * 
     * Weight value: 500
     */
    MEDIUM(500),
    
    /**
     * Semi-bold weight variant.
     * 
     * Provides more emphasis than MEDIUM but less than BOLD.
     * 
     * Weight value: 600
     */
    SEMI_BOLD(600),
    
    /**
     * Bold weight variant.
     * 
     * Weight value: 700
     */
    BOLD(700)
}
