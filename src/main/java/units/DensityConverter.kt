package units

/** The dp/pixel converter under the name that the layout code imports. */
typealias DensityConverter = ui.density.DensityConverter
