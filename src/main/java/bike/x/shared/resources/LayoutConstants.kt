/*
 * Holds fixed layout measurements as Float values in one singleton object, with the composite ones
 * held in three small data classes, Size, Padding and Spacing. Each data class is a plain pair of
 * floats with value equality and copy(). Many values are derived from the private gridUnit of 8,
 * so changing that base rescales them while literal values stay as written. Object properties are
 * initialised in declaration order on first access, so gridUnit must stay declared above every
 * property that reads it.
 */
package bike.x.shared.resources

/**
 * Layout constants.
 *
 * Spacing constants follow a grid-based value system.
 */
public object LayoutConstants {
    // Base grid spacing unit (8dp)
    private val gridUnit = 8f

    // Accessibility
    public val minimumTouchTarget: Float = 44f

    // Padding
    public val paddingSmall: Float = gridUnit / 2f // 4dp
    /**
     * Fractional multipliers produce values off the 4-step scale of the other paddings: 8 × 0.75
     * gives 6, between paddingSmall (4) and paddingMedium (8).
     */
    public val paddingSmallMedium: Float = gridUnit * 0.75f // 6dp
    public val paddingMedium: Float = gridUnit // 8dp
    public val paddingMediumLarge: Float = gridUnit * 1.5f // 12dp
    public val paddingLarge: Float = gridUnit * 2f // 16dp
    public val paddingHuge: Float = gridUnit * 3f // 24dp

    // Icon sizes
    public val iconSizeSmall: Size = Size(width = 12f, height = 12f)
    /**
     * Icon sizes are square literals, not grid multiples, so they do not follow a change to
     * gridUnit.
     */
    public val iconSizeMedium: Size = Size(width = 16f, height = 16f)
    public val iconSizeMediumLarge: Size = Size(width = 22f, height = 22f)
    public val iconSizeLarge: Size = Size(width = 24f, height = 24f)

    // Icon button sizes
    public val iconButtonSizeSmall: Size = Size(width = 24f, height = 24f)
    /**
     * Equals minimumTouchTarget (44) only because both are written as 44; changing one leaves the
     * other as it is.
     */
    public val iconButtonSizeMedium: Size = Size(width = 44f, height = 44f)

    // Corner radius - Small to large scale
    public val cornerRadiusSmall: Float = 10f
    public val cornerRadiusMedium: Float = 14f
    public val cornerRadiusLarge: Float = 18f

    // Button heights
    public val smallButtonHeight: Float = 33f
    public val defaultButtonHeight: Float = 52f
    /**
     * A separate literal 10 larger than defaultButtonHeight, with no link to it in code, so each
     * must be edited on its own.
     */
    public val defaultButtonHeightAndroid: Float = 62f

    // Parking spot
    public val sizeMediumLarge: Float = gridUnit * 4f // 32dp
    public val parkingSpotBannerHeight: Float = 240f

    // Add bike
    public val addBikeMinHeight: Float = 126f
    public val addBikeLineSpacing: Float = gridUnit / 2f // 4dp
    public val addBikeViewPadding: Float = gridUnit * 2.75f // 22dp
    public val addressLabelSpacing: Float = gridUnit * 2f // 16dp

    // Background
    public val backgroundPadding: Float = gridUnit
    public val backgroundSpacing: Float = gridUnit

    // Subscription cancel button
    public val subscriptionCancelButtonPadding: Padding =
        Padding(
            horizontal = gridUnit * 0.75f, // 6dp
            vertical = 0f,
        )
    /**
     * The height of 33 matches smallButtonHeight by value only, and the width of 97 is a literal
     * independent of the grid.
     */
    public val subscriptionCancelButtonSize: Size = Size(width = 97f, height = 33f)

    // Card surface
    public val cardSurfaceContentPadding: Float = gridUnit * 2f // 16dp
    /**
     * Same value as cornerRadiusMedium but written as its own literal, so the two can drift apart.
     */
    public val cardSurfaceCornerRadius: Float = 14f
    public val cardSurfacePadding: Float = gridUnit / 2f // 4dp

    // Card view
    public val cardViewCornerRadius: Float = 18f
    public val cardViewPadding: Float = gridUnit / 2f // 4dp
    public val cardViewShadowOffset: Float = 2f
    public val cardViewShadowRadius: Float = 5f
    public val cardViewSpacing: Float = gridUnit / 2f // 4dp
    public val cardViewIconSize: Size = Size(width = 20f, height = 20f)

    // Distance label spacing
    public val distanceLabelSpacing: Float = 3f

    // Footer
    public val footerLineSpacing: Float = gridUnit / 2f // 4dp
    public val footerSpacing: Float = gridUnit // 8dp
    /**
     * Horizontal is 8 × 2 = 16 and vertical is the bare grid unit 8, so both scale with gridUnit.
     */
    public val footerPadding: Padding = Padding(horizontal = gridUnit * 2f, vertical = gridUnit)
    public val footerMinHeight: Float = 74f

    // Journey tabs
    public val journeyContentPadding: Padding = Padding(horizontal = 18f, vertical = 12f)
    /**
     * Spacing and Padding have identical fields but are distinct types, so passing one where the
     * other is expected does not compile.
     */
    public val journeyContentSpacing: Spacing = Spacing(horizontal = 4f, vertical = 2f)
    public val journeyTabMinWidth: Float = 44f
    public val journeyTabHeight: Float = 44f
    public val journeyTabCornerRadius: Float = 14f
    public val journeyTabIconSize: Size = Size(width = 16f, height = 16f)
    public val journeyTabSpacing: Float = 8f
    public val journeyTabHorizontalSeparatorPadding: Float = 14f
    public val journeyTabVerticalSeparatorPadding: Float = 19f
    /**
     * Both separator widths are 0.5, below one unit.
     */
    public val journeyTabHorizontalSeparatorWidth: Float = 0.5f
    public val journeyTabVerticalSeparatorWidth: Float = 0.5f

    // Location and rows
    public val locationIconSize: Size = Size(width = 16f, height = 16f)
    /**
     * Vertical is 8 × 2 × 0.75 = 12 and horizontal is 8 × 2 = 16; with gridUnit set to 10, these
     * would become 15 and 20.
     */
    public val rowPadding: Padding = Padding(horizontal = gridUnit * 2f, vertical = gridUnit * 2f * 0.75f)
    /**
     * Quarter grid: 8 / 4 gives 2, the smallest grid-derived value here.
     */
    public val rowVerticalSpacing: Float = gridUnit / 4f // 2dp

    // Lock bike view
    public val lockBikeViewPadding: Float = gridUnit * 2f // 16dp
    /**
     * The spacing and the image padding below share the 5.25 multiplier, giving 42 each, while the
     * image width and height are literals.
     */
    public val lockBikeViewSpacing: Float = gridUnit * 5.25f // 42dp
    public val lockBikeImagePadding: Float = gridUnit * 5.25f // 42dp
    public val lockBikeImageWidth: Float = 250f
    public val lockBikeImageHeight: Float = 274f

    // Map markers
    public val markerIconSize: Size = Size(width = 14f, height = 14f)
    public val bikeMarkerIconSize: Float = 24f
    public val markerPadding: Float = gridUnit / 2f // 4dp
    /**
     * The only non-square marker size, 31 × 41, and it is unrelated to bikeMarkerSize, which is a
     * single float of 48.
     */
    public val markerSize: Size = Size(width = 31f, height = 41f)
    public val bikeMarkerSize: Float = 48f
    /**
     * The only negative value in the object.
     */
    public val markerSpacing: Float = -2f
    /**
     * A dimensionless factor rather than a measurement.
     */
    public val markerTitleMinimumScaleFactor: Float = 0.8f

    // Menu button
    public val menuButtonCornerRadius: Float = 14f
    public val menuButtonShadowOffset: Float = 1f
    public val menuButtonShadowRadius: Float = 0.5f

    // Multiple reservations view
    public val multiReservationRowsSpacing: Float = gridUnit * 3f // 24dp
    public val multiReservationRowViewSpacing: Float = 13f
    public val multiReservationViewSpacing: Float = gridUnit * 2f // 16dp

    // Onboarding image sections
    public val onboardingImageHeightRatio: Float = 2f / 3f
    public val onboardingImageHorizontalPadding: Float = 20f

    // Parking spot detail screen
    public val parkingSpotHeaderPadding: Float = gridUnit
    public val parkingSpotHeaderLabelsPadding: Float = gridUnit
    public val parkingSpotHeaderSpacing: Float = 3f

    // Profile screens
    public val profilePadding: Float = 0f
    public val profileSpacing: Float = 0f
    public val profileLabelsPadding: Float = gridUnit * 2f // 16dp

    // Onboarding
    public val onboardingPadding: Float = gridUnit // 8dp

    // Redirect screen
    public val redirectLogoSize: Size = Size(width = 102f, height = 102f)

    // Reservation row
    public val reservationRowPadding: Float = gridUnit // 8dp
    public val reservationRowSpacing: Float = gridUnit // 8dp
    public val reservationRowCornerRadius: Float = 10f
    public val reservationRowHeight: Float = 28f
    public val reservationRowsSpacing: Float = gridUnit * 0.5f // 4dp
    public val reservationRowIconSize: Size = Size(width = 12f, height = 12f)
    public val reservationRowsViewSpacing: Float = gridUnit * 1.5f // 12dp
    public val reservationRowsViewPadding: Float = gridUnit * 1.5f // 12dp

    // Surface
    public val surfaceCornerRadius: Float = 18f
    public val surfacePadding: Float = gridUnit // 8dp
    public val surfaceSpacing: Float = gridUnit * 2f // 16dp
    public val surfaceSectionCornerRadius: Float = 14f
    public val surfaceLabelsPadding: Float = gridUnit // 8dp
    public val surfaceLabelsSpacing: Float = gridUnit // 8dp

    // Text button
    public val textButtonCornerRadius: Float = 10f
    public val textButtonHorizontalPadding: Float = gridUnit * 2f // 16dp
    public val textFieldHeight: Float = 44f

    // Stepper
    public val stepperHorizontalPadding: Float = 2f
    public val stepperIconButtonSize: Size = Size(width = 24f, height = 24f)
    public val stepperSize: Size = Size(width = 95f, height = 32f)
    public val stepperCornerRadius: Float = 10f

    // Thumbnail
    public val thumbnailIconSize: Size = Size(width = 32f, height = 32f)
    public val thumbnailSize: Size = Size(width = 56f, height = 56f)
    public val thumbnailCornerRadius: Float = 10f

    // Toast
    public val toastHorizontalSpacing: Float = gridUnit
    /**
     * Mixes the grid with a literal offset: horizontal is 8 × 2 + 6 = 22 and vertical is 8 + 6 =
     * 14. Only the grid part scales, so gridUnit set to 10 gives 26 and 16.
     */
    public val toastPadding: Padding = Padding(horizontal = gridUnit * 2f + 6f, vertical = gridUnit + 6f)
    public val toastShadowOffset: Float = 2f
    public val toastShadowRadius: Float = 5f

    // Select bike sheet
    public val selectBikeCloseIconSize: Size = Size(width = 20f, height = 20f)
    public val selectBikeContentPadding: Float = 20f
    public val selectBikeContentSpacing: Float = 16f
    /**
     * Holds 16 horizontal and 6 vertical. Every other select-bike value is a literal, so none of
     * this group follows gridUnit.
     */
    public val selectBikeLabelsSpacing: Spacing = Spacing(horizontal = 16f, vertical = 6f)
    public val selectBikeSpacing: Float = 24f
    public val selectBikeTextSpacing: Float = 14f
    public val selectBikeTitlePadding: Float = 16f

    // Spacing value holder
    public data class Spacing(public val horizontal: Float, public val vertical: Float)

    // Padding value holder
    public data class Padding(public val horizontal: Float, public val vertical: Float)

    // Size value holder
    public data class Size(public val width: Float, public val height: Float)
}
