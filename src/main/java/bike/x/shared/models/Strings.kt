package bike.x.shared.models

import com.splendo.kaluga.resources.localized

// Localized strings, each looked up from its resource key on first access.
public object Strings {
    /**
     * Each value is resolved once, on first read, and then kept for the life of the process, so a
     * language change made after that read does not change the value.
     */
    public val accountAnonymousLabel: String by lazy { "account_anonymous_label".localized() }
    /**
     * Values named with a Format suffix are format patterns rather than finished text, and their
     * placeholders are filled in by the caller.
     */
    public val accountCreatedDateFormat: String by lazy { "account_created_date_format".localized() }
    public val accountLastRideFormat: String by lazy { "account_last_ride_format".localized() }
    public val accountResetPasswordText: String by lazy { "account_reset_password_text".localized() }
    public val accountSubtitleText: String by lazy { "account_subtitle_text".localized() }
    public val accountTitleText: String by lazy { "account_title_text".localized() }
    /**
     * The activity banner texts read as prefixes to a value such as a time or fee that the caller
     * appends or substitutes.
     */
    public val activityBannerBookingReadyToPickUpIn: String by lazy { "activity_banner_booking_ready_to_pick_up_in".localized() }
    public val activityBannerBookingReturnYourBikes: String by lazy { "activity_banner_booking_return_your_bikes".localized() }
    public val activityBannerBookingStarted: String by lazy { "activity_banner_booking_started".localized() }
    public val activityBannerFirstExpiresIn: String by lazy { "activity_banner_first_expires_in".localized() }
    public val activityBannerTotalFee: String by lazy { "activity_banner_total_fee".localized() }
    public val alertMessageEndJourney: String by lazy { "alert_message_end_journey".localized() }
    public val alertTitleEndJourney: String by lazy { "alert_title_end_journey".localized() }
    public val appVersionFormat: String by lazy { "app_version_format".localized() }
    public val backToOneParkingSpotWarningMessage: String by lazy { "back_to_one_parking_spot_warning_message".localized() }
    public val bikeConditionNegativeButton: String by lazy { "bike_condition_negative_button".localized() }
    public val bikeConditionPositiveButton: String by lazy { "bike_condition_positive_button".localized() }
    public val bikeConditionText: String by lazy { "bike_condition_text".localized() }
    public val bikeConditionTitle: String by lazy { "bike_condition_title".localized() }
    public val bikeTypeBakfiets: String by lazy { "bike_type_bakfiets".localized() }
    public val bikeTypeCargo: String by lazy { "bike_type_cargo".localized() }
    public val bikeTypeEBike: String by lazy { "bike_type_e_bike".localized() }
    public val bikeTypeEBikeToGo: String by lazy { "bike_type_e_bike_to_go".localized() }
    public val bikeTypeEcomama: String by lazy { "bike_type_ecomama".localized() }
    public val bikeTypeEstherea: String by lazy { "bike_type_estherea".localized() }
    public val bikeTypeGAmsterdam: String by lazy { "bike_type_g_amsterdam".localized() }
    public val bikeTypeHyattSchiphol: String by lazy { "bike_type_hyatt_schiphol".localized() }
    public val bikeTypeKids: String by lazy { "bike_type_kids".localized() }
    public val bikeTypeLeonardoHotel: String by lazy { "bike_type_leonardo_hotel".localized() }
    public val bikeTypeMen: String by lazy { "bike_type_men".localized() }
    public val bikeTypeMhb1: String by lazy { "bike_type_mhb1".localized() }
    public val bikeTypeMhb2: String by lazy { "bike_type_mhb2".localized() }
    public val bikeTypeMhb3: String by lazy { "bike_type_mhb3".localized() }
    public val bikeTypeMhbamsterdam: String by lazy { "bike_type_mhbamsterdam".localized() }
    public val bikeTypeMhbberlin: String by lazy { "bike_type_mhbberlin".localized() }
    public val bikeTypeNhHotel: String by lazy { "bike_type_nh_hotel".localized() }
}
