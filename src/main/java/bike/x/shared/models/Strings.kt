/*
 * Supplies the app's user-facing text as properties of one singleton, each backed by a lazy
 * delegate that runs Kaluga's localized() on a resource key the first time the property is read
 * and then keeps that String. Keys arrive in two ways: some properties write the snake_case key
 * directly, and the rest pass a camelCase name to the private get, which rewrites every ASCII
 * capital as an underscore plus its lowercase letter before doing the same lookup. Creating the
 * object does no lookups. Only reading a property triggers its own lookup, independent of every
 * other property. Because each result is cached, a locale change after a property's first read is
 * not reflected in that property.
 */
package bike.x.shared.models

import com.splendo.kaluga.resources.localized

// Localized strings, each looked up from its resource key on first access.
public object Strings {
    /**
     * The default lazy mode is synchronized, so when several threads read this property for the
     * first time at once, the initializer still runs only once. All of those threads receive the
     * same String, and later reads return it without calling localized() again.
     */
    public val accountAnonymousLabel: String by lazy { "account_anonymous_label".localized() }
    /**
     * The literal key matches what get would derive from the property name:
     * accountCreatedDateFormat becomes account_created_date_format. Either style therefore reaches
     * the same resource entry.
     */
    public val accountCreatedDateFormat: String by lazy { "account_created_date_format".localized() }
    public val accountLastRideFormat: String by lazy { "account_last_ride_format".localized() }
    /**
     * Reading this property twice calls localized() only once. The second read returns the String
     * already stored in the delegate, and that value stays for the rest of the Strings object's
     * life.
     */
    public val accountResetPasswordText: String by lazy { "account_reset_password_text".localized() }
    public val accountSubtitleText: String by lazy { "account_subtitle_text".localized() }
    public val accountTitleText: String by lazy { "account_title_text".localized() }
    /**
     * If localized() throws here, lazy stores nothing and the exception reaches the reader. The
     * next read runs the lookup again rather than returning a half-initialised value.
     */
    public val activityBannerBookingReadyToPickUpIn: String by lazy { "activity_banner_booking_ready_to_pick_up_in".localized() }
    public val activityBannerBookingReturnYourBikes: String by lazy { "activity_banner_booking_return_your_bikes".localized() }
    public val activityBannerBookingStarted: String by lazy { "activity_banner_booking_started".localized() }
    /**
     * This object passes no arguments to the lookup. Callers receive the resource text exactly as
     * localized() returns it, and any value to be shown inside it has to be supplied elsewhere.
     */
    public val activityBannerFirstExpiresIn: String by lazy { "activity_banner_first_expires_in".localized() }
    public val activityBannerTotalFee: String by lazy { "activity_banner_total_fee".localized() }
    /**
     * The message and the title on the next line are separate delegates with separate caches. A
     * dialog that shows both therefore triggers two lookups the first time it appears, and none
     * after that.
     */
    public val alertMessageEndJourney: String by lazy { "alert_message_end_journey".localized() }
    public val alertTitleEndJourney: String by lazy { "alert_title_end_journey".localized() }
    public val appVersionFormat: String by lazy { "app_version_format".localized() }
    public val backToOneParkingSpotWarningMessage: String by lazy { "back_to_one_parking_spot_warning_message".localized() }
    public val bikeConditionNegativeButton: String by lazy { "bike_condition_negative_button".localized() }
    public val bikeConditionPositiveButton: String by lazy { "bike_condition_positive_button".localized() }
    public val bikeConditionText: String by lazy { "bike_condition_text".localized() }
    public val bikeConditionTitle: String by lazy { "bike_condition_title".localized() }
    /**
     * Each bike type label is its own cached lookup. Reading bikeTypeCargo does not load
     * bikeTypeBakfiets or any other neighbour, so a failing lookup surfaces only from the property
     * that made it.
     */
    public val bikeTypeBakfiets: String by lazy { "bike_type_bakfiets".localized() }
    public val bikeTypeCargo: String by lazy { "bike_type_cargo".localized() }
    /**
     * A single-letter word gets its own segment. The E and B of bikeTypeEBike give e_bike, which
     * is also what get would produce, since each capital there starts a new segment.
     */
    public val bikeTypeEBike: String by lazy { "bike_type_e_bike".localized() }
    /**
     * Traced the same way, E, B, T and G in EBikeToGo each open a segment, giving e_bike_to_go at
     * the end of the key.
     */
    public val bikeTypeEBikeToGo: String by lazy { "bike_type_e_bike_to_go".localized() }
    public val bikeTypeEcomama: String by lazy { "bike_type_ecomama".localized() }
    public val bikeTypeEstherea: String by lazy { "bike_type_estherea".localized() }
    public val bikeTypeGAmsterdam: String by lazy { "bike_type_g_amsterdam".localized() }
    public val bikeTypeHyattSchiphol: String by lazy { "bike_type_hyatt_schiphol".localized() }
    public val bikeTypeKids: String by lazy { "bike_type_kids".localized() }
    public val bikeTypeLeonardoHotel: String by lazy { "bike_type_leonardo_hotel".localized() }
    public val bikeTypeMen: String by lazy { "bike_type_men".localized() }
    /**
     * The digit follows mhb with no separator. get would produce the same key, because its pattern
     * matches only the letters A to Z and leaves 1 unchanged.
     */
    public val bikeTypeMhb1: String by lazy { "bike_type_mhb1".localized() }
    public val bikeTypeMhb2: String by lazy { "bike_type_mhb2".localized() }
    public val bikeTypeMhb3: String by lazy { "bike_type_mhb3".localized() }
    /**
     * Amsterdam is not capitalised in the property name, so the key has no underscore before it
     * either: bike_type_mhbamsterdam.
     */
    public val bikeTypeMhbamsterdam: String by lazy { "bike_type_mhbamsterdam".localized() }
    public val bikeTypeMhbberlin: String by lazy { "bike_type_mhbberlin".localized() }
    public val bikeTypeNhHotel: String by lazy { "bike_type_nh_hotel".localized() }
    /**
     * From here the properties drop the public modifier and the String type. Kotlin's default
     * visibility is public, and the type is inferred from what localized() returns, so callers see
     * the same kind of property as in the block above.
     */
    val journeyPauseBottomTextFormat by lazy { "journey_pause_bottom_text_format".localized() }
    val journeyPauseButton by lazy { "journey_pause_button".localized() }
    val journeyReportingButton by lazy { "journey_reporting_button".localized() }
    val journeyResumeBottomText by lazy { "journey_resume_bottom_text".localized() }
    /**
     * The ended, paused and riding labels are three independent lookups. Choosing one by journey
     * state is left to the reader, because this object holds no state beyond the cached strings.
     */
    val journeyStatusEnded by lazy { "journey_status_ended".localized() }
    val journeyStatusPaused by lazy { "journey_status_paused".localized() }
    val journeyStatusRiding by lazy { "journey_status_riding".localized() }
    val journeyTitle by lazy { "journey_title".localized() }
    val journeyUnlockButton by lazy { "journey_unlock_button".localized() }
    val journeyUnlockedText by lazy { "journey_unlocked_text".localized() }
    val journeyUnlockingButton by lazy { "journey_unlocking_button".localized() }
    val labelChargedBy by lazy { "label_charged_by".localized() }
    /**
     * Each location state has a text and a title property on its own line. A screen that shows a
     * pair causes two lookups on its first display.
     */
    val locationDeniedText by lazy { "location_denied_text".localized() }
    val locationDeniedTitle by lazy { "location_denied_title".localized() }
    val locationDisabledText by lazy { "location_disabled_text".localized() }
    val locationDisabledTitle by lazy { "location_disabled_title".localized() }
    val locationRestrictedText by lazy { "location_restricted_text".localized() }
    val locationRestrictedTitle by lazy { "location_restricted_title".localized() }
    val locationServiceDisabledAlertMessage by lazy { "location_service_disabled_alert_message".localized() }
    /**
     * No bike id is inserted here. The property holds only the resource text returned for
     * lock_bike_with_id_format.
     */
    val lockBikeWithIdFormat by lazy { "lock_bike_with_id_format".localized() }
    val lockChainsInstructionsText by lazy { "lock_chains_instructions_text".localized() }
    val lockOnlyInstructionsText by lazy { "lock_only_instructions_text".localized() }
    val lockVerifyInstructions by lazy { "lock_verify_instructions".localized() }
    val loginEmailPlaceholder by lazy { "login_email_placeholder".localized() }
    val loginNamePlaceholder by lazy { "login_name_placeholder".localized() }
    val loginPasswordPlaceholder by lazy { "login_password_placeholder".localized() }
    val loginSubtitle by lazy { "login_subtitle".localized() }
    val loginTabText by lazy { "login_tab_text".localized() }
    val loginTabTitle by lazy { "login_tab_title".localized() }
    val loginTitle by lazy { "login_title".localized() }
    val loginValidationDialogTitle by lazy { "login_validation_dialog_title".localized() }
    val loginValidationInvalidEmail by lazy { "login_validation_invalid_email".localized() }
    val loginValidationNoName by lazy { "login_validation_no_name".localized() }
    val loginValidationNoPassword by lazy { "login_validation_no_password".localized() }
    /**
     * The key follows the property name word for word: logout_dialog_active_journey_error.
     */
    val logoutDialogActiveJourneyError by lazy { "logout_dialog_active_journey_error".localized() }
    val logoutDialogButtonCancel by lazy { "logout_dialog_button_cancel".localized() }
    val logoutDialogButtonOk by lazy { "logout_dialog_button_ok".localized() }
    /**
     * Explicit String types resume here. The annotation changes nothing at runtime, because the
     * delegate yields the same String either way.
     */
    val paymentSetupScreenTitle: String by lazy { "payment_setup_screen_title".localized() }
    val paymentSetupSuccessMessage: String by lazy { "payment_setup_success_message".localized() }
    val paymentSetupSuccessTitle: String by lazy { "payment_setup_success_title".localized() }
    val paymentSetupText: String by lazy { "payment_setup_text".localized() }
    val paymentSetupTitle: String by lazy { "payment_setup_title".localized() }
    val paymentSetupUsageTitle: String by lazy { "payment_setup_usage_title".localized() }
    val paymentTitleText: String by lazy { "payment_title_text".localized() }
    val permissionsBluetoothButtonTitle: String by lazy { "permissions_bluetooth_button_title".localized() }
    val permissionsBluetoothDescription: String by lazy { "permissions_bluetooth_description".localized() }
    val permissionsBluetoothTitle: String by lazy { "permissions_bluetooth_title".localized() }
    val permissionsExplanationTitle: String by lazy { "permissions_explanation_title".localized() }
    val permissionsLocationButtonTitle: String by lazy { "permissions_location_button_title".localized() }
    val permissionsLocationDescription: String by lazy { "permissions_location_description".localized() }
    val permissionsLocationTitle: String by lazy { "permissions_location_title".localized() }
    val permissionsRequestSubtitle: String by lazy { "permissions_request_subtitle".localized() }
    val permissionsRequestTitle: String by lazy { "permissions_request_title".localized() }
    val permissionsTitle: String by lazy { "permissions_title".localized() }
    /**
     * Two capital-free words joined by one underscore, privacy_policy; get would give the same key
     * from privacyPolicy.
     */
    val privacyPolicy: String by lazy { "privacy_policy".localized() }
    val profileAboutLabel: String by lazy { "profile_about_label".localized() }
    val profileAccountSubtitleText: String by lazy { "profile_account_subtitle_text".localized() }
    val profileContactUsLabel: String by lazy { "profile_contact_us_label".localized() }
    val profileFaqLabel: String by lazy { "profile_faq_label".localized() }
    val profileHowItWorksLabel: String by lazy { "profile_how_it_works_label".localized() }
    val profileNotificationSubtitleText: String by lazy { "profile_notification_subtitle_text".localized() }
    val profilePaymentSubtitleText: String by lazy { "profile_payment_subtitle_text".localized() }
    val profileSignOutText: String by lazy { "profile_sign_out_text".localized() }
    val profileSignOutTitle: String by lazy { "profile_sign_out_title".localized() }
    val profileSubscriptionSubtitleText: String by lazy { "profile_subscription_subtitle_text".localized() }
    val profileSubtitleText: String by lazy { "profile_subtitle_text".localized() }
    val profileSupportCallBodyDagen: String by lazy { "profile_support_call_body_dagen".localized() }
    val profileSupportCallBodyGoingEasy: String by lazy { "profile_support_call_body_going_easy".localized() }
    val profileSupportCallNumberBodyArriva: String by lazy { "profile_support_call_number_body_arriva".localized() }
    val profileSupportCallNumberBodyMhbBerlin: String by lazy { "profile_support_call_number_body_mhb_berlin".localized() }
    val profileSupportCallNumberBodyMhbNetherlands: String by lazy { "profile_support_call_number_body_mhb_netherlands".localized() }
    val profileSupportCallNumberTitleArriva: String by lazy { "profile_support_call_number_title_arriva".localized() }
    /**
     * Step numbers are spelled as words, so the keys read step_one, step_two and step_three.
     * Nothing here builds a key from a numeric step index.
     */
    val reportDamageStepOneTitle: String by lazy { "report_damage_step_one_title".localized() }
    val reportDamageStepThreeButton: String by lazy { "report_damage_step_three_button".localized() }
    val reportDamageStepThreeDescription: String by lazy { "report_damage_step_three_description".localized() }
    val reportDamageStepThreeTitle: String by lazy { "report_damage_step_three_title".localized() }
    val reportDamageStepTwoButton: String by lazy { "report_damage_step_two_button".localized() }
    val reportDamageStepTwoHint: String by lazy { "report_damage_step_two_hint".localized() }
    val reportDamageStepTwoTitle: String by lazy { "report_damage_step_two_title".localized() }
    val reservationAvailableBikes: String by lazy { "reservation_available_bikes".localized() }
    val reservationBottomText: String by lazy { "reservation_bottom_text".localized() }
    val reservationMultipleSelectBikesToReserve: String by lazy { "reservation_multiple_select_bikes_to_reserve".localized() }
    val reservationMultipleText: String by lazy { "reservation_multiple_text".localized() }
    val reservationMultipleTitle: String by lazy { "reservation_multiple_title".localized() }
    val resetPasswordButton: String by lazy { "reset_password_button".localized() }
    val resetPasswordEmailSentMessage: String by lazy { "reset_password_email_sent_message".localized() }
    val resetPasswordLink: String by lazy { "reset_password_link".localized() }
    val resetPasswordText: String by lazy { "reset_password_text".localized() }
    val resetPasswordTitle: String by lazy { "reset_password_title".localized() }
    val resumeSubscriptionAction: String by lazy { "resume_subscription_action".localized() }
    val resumeSubscriptionDialogText: String by lazy { "resume_subscription_dialog_text".localized() }
    val resumeSubscriptionDialogTitle: String by lazy { "resume_subscription_dialog_title".localized() }
    val selectAccountEmailAddressPlaceholder: String by lazy { "select_account_email_address_placeholder".localized() }
    val selectAccountNextButtonTitle: String by lazy { "select_account_next_button_title".localized() }
    val selectAccountOtherAccountTitle: String by lazy { "select_account_other_account_title".localized() }
    val selectAccountSignInWithAppleButtonTitle: String by lazy { "select_account_sign_in_with_apple_button_title".localized() }
    val selectAccountSignInWithGoogleButtonTitle: String by lazy { "select_account_sign_in_with_google_button_title".localized() }
    val selectAccountSubtitle: String by lazy { "select_account_subtitle".localized() }
    /**
     * Like the other format properties, this one returns the raw text for
     * select_account_title_format and substitutes nothing into it.
     */
    val selectAccountTitleFormat: String by lazy { "select_account_title_format".localized() }
    val selectBikeAwaitingRepairText: String by lazy { "select_bike_awaiting_repair_text".localized() }
    val selectBikeBottomText: String by lazy { "select_bike_bottom_text".localized() }
    val selectBikeCannotDismissText: String by lazy { "select_bike_cannot_dismiss_text".localized() }
    val selectBikeCannotDismissTitle: String by lazy { "select_bike_cannot_dismiss_title".localized() }
    val selectBikeConnectButton: String by lazy { "select_bike_connect_button".localized() }
    val selectBikeConnectText: String by lazy { "select_bike_connect_text".localized() }
    val selectBikeConnectTitle: String by lazy { "select_bike_connect_title".localized() }
    val selectBikeConnectingText: String by lazy { "select_bike_connecting_text".localized() }
    /**
     * The leading tomp is lowercase in both the property name and the key, so no underscore comes
     * before it. The rest of the name splits at each capital as usual.
     */
    val tompRedirectEndJourneyDescriptionFormat by lazy { "tomp_redirect_end_journey_description_format".localized() }
    val tompRedirectEndJourneyTitle by lazy { "tomp_redirect_end_journey_title".localized() }
    val tompRedirectForbiddenDirectUserDescriptionFormat by lazy { "tomp_redirect_forbidden_direct_user_description_format".localized() }
    val tompRedirectForbiddenDirectUserTitle by lazy { "tomp_redirect_forbidden_direct_user_title".localized() }
    val tompRedirectNoJourneysOrReservationsDescriptionFormat by lazy { "tomp_redirect_no_journeys_or_reservations_description_format".localized() }
    val tompRedirectNoJourneysOrReservationsTitle by lazy { "tomp_redirect_no_journeys_or_reservations_title".localized() }
    val tompRedirectNonLoggedInUserDescriptionFormat by lazy { "tomp_redirect_non_logged_in_user_description_format".localized() }
    val tompRedirectNonLoggedInUserTitle by lazy { "tomp_redirect_non_logged_in_user_title".localized() }
    val tompRedirectSignUpAttemptDescription by lazy { "tomp_redirect_sign_up_attempt_description".localized() }
    val tompRedirectSignUpAttemptTitle by lazy { "tomp_redirect_sign_up_attempt_title".localized() }
    val tompRedirectTokenExpiredDescriptionFormat by lazy { "tomp_redirect_token_expired_description_format".localized() }
    val tompRedirectTokenExpiredTitle by lazy { "tomp_redirect_token_expired_title".localized() }
    /**
     * Refresh, Refreshing, Resend and Sending are separate properties with separate caches.
     * Switching a button between two of them costs at most one lookup per label over the object's
     * life.
     */
    val unverifiedEmailButtonLogOut by lazy { "unverified_email_button_log_out".localized() }
    val unverifiedEmailButtonRefresh by lazy { "unverified_email_button_refresh".localized() }
    val unverifiedEmailButtonRefreshing by lazy { "unverified_email_button_refreshing".localized() }
    val unverifiedEmailButtonResend by lazy { "unverified_email_button_resend".localized() }
    val unverifiedEmailButtonSending by lazy { "unverified_email_button_sending".localized() }
    val unverifiedEmailText by lazy { "unverified_email_text".localized() }
    val verifyEmailButtonTitle by lazy { "verify_email_button_title".localized() }
    val verifyEmailNotVerified by lazy { "verify_email_not_verified".localized() }
    val verifyEmailResendEmailButtonTitle by lazy { "verify_email_resend_email_button_title".localized() }
    val verifyEmailResendEmailTitle by lazy { "verify_email_resend_email_title".localized() }
    /**
     * The verify_email_subtitle_format text is returned unchanged; no address or other value is
     * placed into it by this object.
     */
    val verifyEmailSubtitleFormat by lazy { "verify_email_subtitle_format".localized() }
    val verifyEmailTitle by lazy { "verify_email_title".localized() }
    /**
     * From this line to the end, each property passes its own camelCase name to get, and the
     * snake_case key is derived at first read: logoutDialogTitle becomes logout_dialog_title. The
     * argument is a separate string literal, so renaming the property leaves the key unchanged
     * unless the argument is edited too.
     */
    val logoutDialogTitle by lazy { get("logoutDialogTitle") }
    val logoutDialogText by lazy { get("logoutDialogText") }
    val signUpTabText by lazy { get("signUpTabText") }
    /**
     * Traced through get: the capitals U and B each become an underscore plus a lowercase letter,
     * so signUpButton resolves to sign_up_button.
     */
    val signUpButton by lazy { get("signUpButton") }
    val signUpDisclaimer by lazy { get("signUpDisclaimer") }
    val parkingSpotButtonReserve by lazy { get("parkingSpotButtonReserve") }
    val parkingSpotButtonCancel by lazy { get("parkingSpotButtonCancel") }
    val parkingSpotLabelReservationSuccessful by lazy { get("parkingSpotLabelReservationSuccessful") }
    val parkingSpotLabelTimeRemaining by lazy { get("parkingSpotLabelTimeRemaining") }
    val parkingSpotTextDirections by lazy { get("parkingSpotTextDirections") }
    val parkingSpotButtonDirections by lazy { get("parkingSpotButtonDirections") }
    val parkingSpotButtonSelect by lazy { get("parkingSpotButtonSelect") }
    val parkingSpotButtonNoBikes by lazy { get("parkingSpotButtonNoBikes") }
    /**
     * In paymentSetupPayAsYouGoTitle the six capitals S, P, A, Y, G and T each add one underscore,
     * giving payment_setup_pay_as_you_go_title.
     */
    val paymentSetupPayAsYouGoTitle by lazy { get("paymentSetupPayAsYouGoTitle") }
    val paymentSetupPayAsYouGoText by lazy { get("paymentSetupPayAsYouGoText") }
    val paymentSetupMinuteText by lazy { get("paymentSetupMinuteText") }
    val paymentSetupMoreInfoLink by lazy { get("paymentSetupMoreInfoLink") }
    val paymentSetupMollieText by lazy { get("paymentSetupMollieText") }
    val paymentSetupButton by lazy { get("paymentSetupButton") }
    val paymentSetupPendingTitle by lazy { get("paymentSetupPendingTitle") }
    val paymentSetupPendingMessage by lazy { get("paymentSetupPendingMessage") }
    val paymentSetupRejectedTitle by lazy { get("paymentSetupRejectedTitle") }
    val paymentSetupRejectedMessage by lazy { get("paymentSetupRejectedMessage") }
    val paymentSetupErrorTitle by lazy { get("paymentSetupErrorTitle") }
    val paymentSetupErrorMessage by lazy { get("paymentSetupErrorMessage") }
    /**
     * Its partner selectBikeConnectingText uses a literal key, while this one goes through get.
     * Both resolve to the same naming scheme, here select_bike_connecting_title, so mixing the
     * styles on one screen does not affect the lookup.
     */
    val selectBikeConnectingTitle by lazy { get("selectBikeConnectingTitle") }
    val selectBikeNotAvailableTitle by lazy { get("selectBikeNotAvailableTitle") }
    val selectBikeNotAvailableText by lazy { get("selectBikeNotAvailableText") }
    val selectBikeTimeoutTitle by lazy { get("selectBikeTimeoutTitle") }
    val selectBikeTimeoutText by lazy { get("selectBikeTimeoutText") }
    val journeyLabelBikeId by lazy { get("journeyLabelBikeId") }
    val journeyLabelDuration by lazy { get("journeyLabelDuration") }
    val journeyLabelPrice by lazy { get("journeyLabelPrice") }
    val journeyLabelStatus by lazy { get("journeyLabelStatus") }
    val journeyLockingTitle by lazy { get("journeyLockingTitle") }
    val journeyLockingText by lazy { get("journeyLockingText") }
    val journeyLockingButton by lazy { get("journeyLockingButton") }
    val journeyEndButton by lazy { get("journeyEndButton") }
    val journeyConfirmingLocationButton by lazy { get("journeyConfirmingLocationButton") }
    val receiptTitle by lazy { get("receiptTitle") }
    val receiptText by lazy { get("receiptText") }
    val receiptLabelDate by lazy { get("receiptLabelDate") }
    val receiptLabelFrom by lazy { get("receiptLabelFrom") }
    val receiptLabelTo by lazy { get("receiptLabelTo") }
    val receiptLabelDuration by lazy { get("receiptLabelDuration") }
    val receiptButtonContinue by lazy { get("receiptButtonContinue") }
    val promptLocationTitle by lazy { get("promptLocationTitle") }
    /**
     * get adds an underscore before every capital, including the first character and runs of
     * capitals. A name such as ABTest would become _a_b_test. Every argument shown here starts
     * lowercase and has no adjacent capitals, so bluetoothDeniedTitle maps plainly to
     * bluetooth_denied_title.
     */
    val bluetoothDeniedTitle by lazy { get("bluetoothDeniedTitle") }
    val bluetoothDeniedText by lazy { get("bluetoothDeniedText") }
    val bluetoothDisabledTitle by lazy { get("bluetoothDisabledTitle") }
    val bluetoothDisabledText by lazy { get("bluetoothDisabledText") }
    val bluetoothUnsupportedTitle by lazy { get("bluetoothUnsupportedTitle") }
    val bluetoothUnsupportedText by lazy { get("bluetoothUnsupportedText") }
    val bluetoothResettingTitle by lazy { get("bluetoothResettingTitle") }
    val bluetoothResettingText by lazy { get("bluetoothResettingText") }
    val buttonLoading by lazy { get("buttonLoading") }
    val buttonConnecting by lazy { get("buttonConnecting") }
    /**
     * Three words map to dialog_title_error. The same dialog_ prefix comes out of each dialogTitle
     * and dialogButton name below.
     */
    val dialogTitleError by lazy { get("dialogTitleError") }
    val dialogMessageNoInternet by lazy { get("dialogMessageNoInternet") }
    val dialogMessageAccountAlreadyExists by lazy { get("dialogMessageAccountAlreadyExists") }
    val dialogButtonSettings by lazy { get("dialogButtonSettings") }
    val dialogButtonRetry by lazy { get("dialogButtonRetry") }
    val dialogButtonOk by lazy { get("dialogButtonOk") }
    val notificationCurrentRideTitle by lazy { get("notificationCurrentRideTitle") }
    val notificationCurrentRideText by lazy { get("notificationCurrentRideText") }
    val notificationGeofenceText by lazy { get("notificationGeofenceText") }
    /**
     * Maps to format_date. This object does not parse the returned text or apply it as a date
     * pattern; it only caches the string.
     */
    val formatDate by lazy { get("formatDate") }
    val formatTime by lazy { get("formatTime") }
    val dialogMessageInvalidUser by lazy { get("dialogMessageInvalidUser") }
    val dialogMessageInvalidCredentials by lazy { get("dialogMessageInvalidCredentials") }
    val parkingSpotCancelAlertTitle by lazy { get("parkingSpotCancelAlertTitle") }
    val parkingSpotCancelAlertMessage by lazy { get("parkingSpotCancelAlertMessage") }
    /**
     * dialogButtonYes and dialogButtonNo resolve to dialog_button_yes and dialog_button_no, and
     * each is looked up on its own first read.
     */
    val dialogButtonYes by lazy { get("dialogButtonYes") }
    val dialogButtonNo by lazy { get("dialogButtonNo") }
    val redirectTitle by lazy { get("redirectTitle") }
    val redirectText by lazy { get("redirectText") }
    val paymentSetupHourText by lazy { get("paymentSetupHourText") }
    val brokenBikeInstructionsTitle by lazy { get("brokenBikeInstructionsTitle") }
    val brokenBikeInstructionsText by lazy { get("brokenBikeInstructionsText") }
    val brokenBikeInstructionsConfirmButton by lazy { get("brokenBikeInstructionsConfirmButton") }
    val paymentSetupDayText by lazy { get("paymentSetupDayText") }
    /**
     * This bike type uses get while the earlier ones use literal keys. Both styles produce the
     * bike_type_ prefix, here bike_type_standard.
     */
    val bikeTypeStandard by lazy { get("bikeTypeStandard") }
    val bikeTypeTandem by lazy { get("bikeTypeTandem") }
    val parkingSpotChooseBikeText by lazy { get("parkingSpotChooseBikeText") }
    val journeyAdditionalBikeText by lazy { get("journeyAdditionalBikeText") }
    val createAccountTitle by lazy { get("createAccountTitle") }
    /**
     * Resolves to create_account_subtitle_format. The text is cached as returned, with nothing
     * substituted into it.
     */
    val createAccountSubtitleFormat by lazy { get("createAccountSubtitleFormat") }
    val createAccountPasswordPlaceholder by lazy { get("createAccountPasswordPlaceholder") }
    val createAccountNamePlaceholder by lazy { get("createAccountNamePlaceholder") }
    val createAccountPhoneNumberPlaceholder by lazy { get("createAccountPhoneNumberPlaceholder") }
    val createAccountButtonTitle by lazy { get("createAccountButtonTitle") }
    val dialogButtonCancel by lazy { get("dialogButtonCancel") }
    val signInTitle by lazy { get("signInTitle") }
    val signInSubtitleFormat by lazy { get("signInSubtitleFormat") }
    val signInPasswordPlaceholder by lazy { get("signInPasswordPlaceholder") }
    val signInButtonTitle by lazy { get("signInButtonTitle") }
    val journeyFinishBottomTextFormat by lazy { get("journeyFinishBottomTextFormat") }
    val mapSelectParkingSpotText by lazy { get("mapSelectParkingSpotText") }
    val journeyCloseRideReceiptButton by lazy { get("journeyCloseRideReceiptButton") }
    val profileTitleText by lazy { get("profileTitleText") }
    val notificationsTitleText by lazy { get("notificationsTitleText") }
    val paymentSetupFootnoteText by lazy { get("paymentSetupFootnoteText") }
    val paymentSetupLaterButton by lazy { get("paymentSetupLaterButton") }
    val paymentScreenTitle by lazy { get("paymentScreenTitle") }
    val paymentScreenButton by lazy { get("paymentScreenButton") }
    val paymentScreenDescriptionText by lazy { get("paymentScreenDescriptionText") }
    val paymentScreenFootnoteText by lazy { get("paymentScreenFootnoteText") }
    val selectBikeNotAvailableBottomText by lazy { get("selectBikeNotAvailableBottomText") }
    val notificationsSubtitleText by lazy { get("notificationsSubtitleText") }
    val notificationsActiveRideTitle by lazy { get("notificationsActiveRideTitle") }
    val notificationsActiveRideSubtitle by lazy { get("notificationsActiveRideSubtitle") }
    val notificationsParkingSpotNearbyTitle by lazy { get("notificationsParkingSpotNearbyTitle") }
    val notificationsParkingSpotNearbySubtitle by lazy { get("notificationsParkingSpotNearbySubtitle") }
    val notificationsLockingFailedTitle by lazy { get("notificationsLockingFailedTitle") }
    val notificationsLockingFailedSubtitle by lazy { get("notificationsLockingFailedSubtitle") }
    val notificationsSettingsTitle by lazy { get("notificationsSettingsTitle") }
    val notificationsSettingsSubtitle by lazy { get("notificationsSettingsSubtitle") }
    val servicesLocationButtonTitle by lazy { get("servicesLocationButtonTitle") }
    val servicesLocationTitle by lazy { get("servicesLocationTitle") }
    val servicesBluetoothButtonTitle by lazy { get("servicesBluetoothButtonTitle") }
    val servicesBluetoothTitle by lazy { get("servicesBluetoothTitle") }
    val paymentSetupHalfDayText by lazy { get("paymentSetupHalfDayText") }
    val reportDamageStepOneDescription by lazy { get("reportDamageStepOneDescription") }
    val reportDamageStepOnePositiveButton by lazy { get("reportDamageStepOnePositiveButton") }
    val reportDamageStepOneNegativeButton by lazy { get("reportDamageStepOneNegativeButton") }
    /**
     * Resolves to tomp_redirect_button_format, the same prefix the literal tomp_redirect_ keys
     * above use, although this one is derived through get.
     */
    val tompRedirectButtonFormat by lazy { get("tompRedirectButtonFormat") }
    val parkingSpotWarningTitle by lazy { get("parkingSpotWarningTitle") }
    val companionLoginButtonTextFormat by lazy { get("companionLoginButtonTextFormat") }
    val paymentScreenNotValidDescription by lazy { get("paymentScreenNotValidDescription") }
    val paymentScreenValidDescriptionFormat by lazy { get("paymentScreenValidDescriptionFormat") }
    val paymentScreenNotValidButtonText by lazy { get("paymentScreenNotValidButtonText") }
    val paymentScreenValidButtonText by lazy { get("paymentScreenValidButtonText") }
    val bikeTypeUnisex by lazy { get("bikeTypeUnisex") }
    val buttonDisconnecting by lazy { get("buttonDisconnecting") }
    val buttonConnected by lazy { get("buttonConnected") }
    val buttonDisconnected by lazy { get("buttonDisconnected") }
    val subscriptionTitleText by lazy { get("subscriptionTitleText") }
    val subscriptionSubtitleText by lazy { get("subscriptionSubtitleText") }
    val subscriptionFooterText by lazy { get("subscriptionFooterText") }
    /**
     * Maps to button_starting_ride. Button labels of this kind are plain cached strings, with no
     * link to any ride state.
     */
    val buttonStartingRide by lazy { get("buttonStartingRide") }
    val buttonPleaseWait by lazy { get("buttonPleaseWait") }
    val missingSubscriptionDialogText by lazy { get("missingSubscriptionDialogText") }
    val missingSubscriptionDialogTitle by lazy { get("missingSubscriptionDialogTitle") }
    val confirmSubscriptionDialogTitle by lazy { get("confirmSubscriptionDialogTitle") }
    val confirmSubscriptionDialogText by lazy { get("confirmSubscriptionDialogText") }
    val cancelSubscriptionDialogTitle by lazy { get("cancelSubscriptionDialogTitle") }
    val cancelSubscriptionDialogText by lazy { get("cancelSubscriptionDialogText") }
    /**
     * The five capitals in cancelledSubscriptionValidUntilText give
     * cancelled_subscription_valid_until_text.
     */
    val cancelledSubscriptionValidUntilText by lazy { get("cancelledSubscriptionValidUntilText") }
    val cancelledSubscriptionText by lazy { get("cancelledSubscriptionText") }
    val paymentSetupRequiredTitle by lazy { get("paymentSetupRequiredTitle") }
    val paymentSetupRequiredMessage by lazy { get("paymentSetupRequiredMessage") }
    val dialogButtonRenew by lazy { get("dialogButtonRenew") }
    val errorDialogTitle by lazy { get("errorDialogTitle") }
    val errorDialogMessage by lazy { get("errorDialogMessage") }
    val purchaseSubscriptionAction by lazy { get("purchaseSubscriptionAction") }
    val cancelSubscriptionAction by lazy { get("cancelSubscriptionAction") }
    val timePeriodFreeLabel by lazy { get("timePeriodFreeLabel") }
    val subscriptionPaymentMonthly by lazy { get("subscriptionPaymentMonthly") }
    val subscriptionPaymentNoFee by lazy { get("subscriptionPaymentNoFee") }
    val hybridLoginWithExternalApp by lazy { get("hybridLoginWithExternalApp") }
    val parkingSpotFooterOpenGlimble by lazy { get("parkingSpotFooterOpenGlimble") }
    val parkingSpotFooterGotoParkingSpot by lazy { get("parkingSpotFooterGotoParkingSpot") }
    val profileSupportWhatsappChatTitle by lazy { get("profileSupportWhatsappChatTitle") }
    val errorDialogTitleTompLoginActiveJourneys by lazy { get("errorDialogTitleTompLoginActiveJourneys") }
    val errorDialogMessageTompLoginActiveJourneys by lazy { get("errorDialogMessageTompLoginActiveJourneys") }
    /**
     * bookingStartingAt and bookingStartedAt become booking_starting_at and booking_started_at.
     * get leaves lowercase letters untouched, so the rest of each key must match the resource
     * entry exactly.
     */
    val bookingStartingAt by lazy { get("bookingStartingAt") }
    val bookingStartedAt by lazy { get("bookingStartedAt") }
    val bookingToDate by lazy { get("bookingToDate") }
    val bookingOverdue by lazy { get("bookingOverdue") }
    val bookingRentalPeriod by lazy { get("bookingRentalPeriod") }
    /**
     * Maps to payment_setup_half_hour_text, alongside the day, half day, hour and minute texts
     * looked up separately elsewhere in this object.
     */
    val paymentSetupHalfHourText by lazy { get("paymentSetupHalfHourText") }
    val termsAndConditions by lazy { get("termsAndConditions") }
    val dialogTitleDeleteUserAccount by lazy { get("dialogTitleDeleteUserAccount") }
    val dialogMessageDeleteUserAccount by lazy { get("dialogMessageDeleteUserAccount") }
    val buttonDeleteAccount by lazy { get("buttonDeleteAccount") }
    val dialogTitleBookingExpiring by lazy { get("dialogTitleBookingExpiring") }
    val dialogMessageBookingExpiring by lazy { get("dialogMessageBookingExpiring") }
    val dialogTitleBookingExpired by lazy { get("dialogTitleBookingExpired") }
    val dialogMessageBookingExpired by lazy { get("dialogMessageBookingExpired") }
    val reportDamageParkAtHotelTitle by lazy { get("reportDamageParkAtHotelTitle") }
    val reportDamageParkAtHotelDescription by lazy { get("reportDamageParkAtHotelDescription") }
    /**
     * Seven capitals give select_bike_max_booking_for_type_reached. The longer the name, the more
     * segments appear, one per capital.
     */
    val selectBikeMaxBookingForTypeReached by lazy { get("selectBikeMaxBookingForTypeReached") }
    val selectBikeNoBookingForType by lazy { get("selectBikeNoBookingForType") }
    /**
     * This and the next five properties cover expired, not started and started, each inside and
     * outside. They are six independent lookups, so a footer shows only the one it reads.
     */
    val parkingSpotFooterBookingExpiredInside by lazy { get("parkingSpotFooterBookingExpiredInside") }
    val parkingSpotFooterBookingExpiredOutside by lazy { get("parkingSpotFooterBookingExpiredOutside") }
    val parkingSpotFooterBookingNotStartedInside by lazy { get("parkingSpotFooterBookingNotStartedInside") }
    val parkingSpotFooterBookingNotStartedOutside by lazy { get("parkingSpotFooterBookingNotStartedOutside") }
    val parkingSpotFooterBookingStartedOutside by lazy { get("parkingSpotFooterBookingStartedOutside") }
    val parkingSpotFooterBookingStartedInside by lazy { get("parkingSpotFooterBookingStartedInside") }
    val bookingOverviewTitle by lazy { get("bookingOverviewTitle") }
    val bookingExpiredLabel by lazy { get("bookingExpiredLabel") }
    val bookingOverviewFooterExpired by lazy { get("bookingOverviewFooterExpired") }
    val bookingOverviewFooterExpiring by lazy { get("bookingOverviewFooterExpiring") }
    val bookingOverviewFooterNotStarted by lazy { get("bookingOverviewFooterNotStarted") }
    val bookingOverviewFooterStarted by lazy { get("bookingOverviewFooterStarted") }
    val bookingRemainingLabel by lazy { get("bookingRemainingLabel") }
    val profileSupportEmailBodyGoingEasy by lazy { get("profileSupportEmailBodyGoingEasy") }
    val redirectTompBookingNoUserTitle by lazy { get("redirectTompBookingNoUserTitle") }
    val redirectTompBookingEndedTitle by lazy { get("redirectTompBookingEndedTitle") }
    val redirectTompBookingNoUserDesciption by lazy { get("redirectTompBookingNoUserDesciption") }
    val redirectTompBookingEndedDescription by lazy { get("redirectTompBookingEndedDescription") }
    val bluetoothServiceDisabledAlertMessage by lazy { get("bluetoothServiceDisabledAlertMessage") }
    val serviceDisabledAlertTitle by lazy { get("serviceDisabledAlertTitle") }
    val serviceDisabledSettingsButtonTitle by lazy { get("serviceDisabledSettingsButtonTitle") }
    /**
     * Maps to client_name and is cached like any other label; this object gives it no special
     * handling.
     */
    val clientName by lazy { get("clientName") }
    val profileSupportInfoBodyTsh by lazy { get("profileSupportInfoBodyTsh") }
    val bikeTypeRegularBike by lazy { get("bikeTypeRegularBike") }
    val journeyNavToBikeBottomText by lazy { get("journeyNavToBikeBottomText") }
    /**
     * Each capital in CanNotPauseHere opens a segment, giving dialog_title_can_not_pause_here.
     */
    val dialogTitleCanNotPauseHere by lazy { get("dialogTitleCanNotPauseHere") }
    val dialogMessageCanNotPauseHere by lazy { get("dialogMessageCanNotPauseHere") }
    val dialogTitleCanNotEndJourneyHere by lazy { get("dialogTitleCanNotEndJourneyHere") }
    val dialogMessageCanNotEndJourneyHere by lazy { get("dialogMessageCanNotEndJourneyHere") }
    val dialogTitleUnlockBikeFirst by lazy { get("dialogTitleUnlockBikeFirst") }
    val dialogMessageUnlockBikeFirst by lazy { get("dialogMessageUnlockBikeFirst") }
    val profileSupportWhatsappChatBodyVandam by lazy { get("profileSupportWhatsappChatBodyVandam") }
    val dialogTitleOffline by lazy { get("dialogTitleOffline") }
    val dialogMessageOfflineEndJourneyError by lazy { get("dialogMessageOfflineEndJourneyError") }
    val showBikeLocationButton by lazy { get("showBikeLocationButton") }
    val dialogMessageOfflineStartJourneyError by lazy { get("dialogMessageOfflineStartJourneyError") }
    val bikeTypeNhSchiphol by lazy { get("bikeTypeNhSchiphol") }
    val paymentSetupPeriodicText by lazy { get("paymentSetupPeriodicText") }
    /**
     * Resolves to charge_settings_connect_vehicle_message. The charge settings messages that
     * follow are separate lookups.
     */
    val chargeSettingsConnectVehicleMessage by lazy { get("chargeSettingsConnectVehicleMessage") }
    val chargeSettingsAddChargerMessage by lazy { get("chargeSettingsAddChargerMessage") }
    val chargeSettingsVehicleNotConnectableMessage by lazy { get("chargeSettingsVehicleNotConnectableMessage") }
    val chargeSettingsConnectVehicleToActivateMessage by lazy { get("chargeSettingsConnectVehicleToActivateMessage") }
    val profileSupportEmailBodyNordseerad by lazy { get("profileSupportEmailBodyNordseerad") }
    val profileSupportWebBodyNordseerad by lazy { get("profileSupportWebBodyNordseerad") }
    /**
     * Short words still get their own segments: BikeAndCo ends the key as bike_and_co.
     */
    val profileSupportEmailBodyBikeAndCo by lazy { get("profileSupportEmailBodyBikeAndCo") }
    val bikeTypeSpeedPadelic by lazy { get("bikeTypeSpeedPadelic") }
    val bikeTypeTourFiets by lazy { get("bikeTypeTourFiets") }
    val bookingRedirectButton by lazy { get("bookingRedirectButton") }
    val bookingRedirectTokenExpiredDescription by lazy { get("bookingRedirectTokenExpiredDescription") }
    /**
     * Resolves to how_it_works_make_account_title. The body properties that follow are separate
     * lookups with keys of their own.
     */
    val howItWorksMakeAccountTitle by lazy { get("howItWorksMakeAccountTitle") }
    val howItWorksMakeAccountBodyArriva by lazy { get("howItWorksMakeAccountBodyArriva") }
    val howItWorksLocationsTitle by lazy { get("howItWorksLocationsTitle") }
    val howItWorksLocationsBodyArriva by lazy { get("howItWorksLocationsBodyArriva") }
    val howItWorksBikeUsageTitle by lazy { get("howItWorksBikeUsageTitle") }
    val howItWorksBikeUsageBodyArriva by lazy { get("howItWorksBikeUsageBodyArriva") }
    val howItWorksPricesTitleArriva by lazy { get("howItWorksPricesTitleArriva") }
    val howItWorksPricesBodyArriva by lazy { get("howItWorksPricesBodyArriva") }
    val faqRideNotStratingTitle by lazy { get("faqRideNotStratingTitle") }
    val faqRideNotStartingBody by lazy { get("faqRideNotStartingBody") }
    val faqRideNotEndingTitle by lazy { get("faqRideNotEndingTitle") }
    val faqRideNotEndingBody by lazy { get("faqRideNotEndingBody") }
    val faqRideNotEndingCauseTwoTitle by lazy { get("faqRideNotEndingCauseTwoTitle") }
    val faqRideNotEndingCauseTwoBody by lazy { get("faqRideNotEndingCauseTwoBody") }
    val faqDamagedRideTitle by lazy { get("faqDamagedRideTitle") }
    val faqDamagedRideBodyArriva by lazy { get("faqDamagedRideBodyArriva") }
    val faqOverchargeTitleArriva by lazy { get("faqOverchargeTitleArriva") }
    val faqOverchargeBodyArriva by lazy { get("faqOverchargeBodyArriva") }
    /**
     * Maps to profile_support_call_title, separate from the call body and number texts looked up
     * through literal keys earlier.
     */
    val profileSupportCallTitle by lazy { get("profileSupportCallTitle") }
    val profileSupportEmailTitle by lazy { get("profileSupportEmailTitle") }
    val profileSupportWhatsappChatBodyGeneric by lazy { get("profileSupportWhatsappChatBodyGeneric") }
    val supportReportDefectsLabel by lazy { get("supportReportDefectsLabel") }
    val supportReportDefectsInfoLabel by lazy { get("supportReportDefectsInfoLabel") }
    val termsAndConditionsRequestTitle by lazy { get("termsAndConditionsRequestTitle") }
    val termsAndConditionsRequestText by lazy { get("termsAndConditionsRequestText") }
    val profileSupportWebTitle by lazy { get("profileSupportWebTitle") }
    val profileSupportWhatsappChatBodyArriva by lazy { get("profileSupportWhatsappChatBodyArriva") }
    val howItWorksMakeAccountBody by lazy { get("howItWorksMakeAccountBody") }
    val howItWorksLocationsBody by lazy { get("howItWorksLocationsBody") }
    val howItWorksBikeUsageBody by lazy { get("howItWorksBikeUsageBody") }
    val faqDamagedRideBody by lazy { get("faqDamagedRideBody") }
    val profileSupportOpeningHoursBodyArriva by lazy { get("profileSupportOpeningHoursBodyArriva") }
    val profileSupportWhatsappChatTitleArriva by lazy { get("profileSupportWhatsappChatTitleArriva") }
    /**
     * The start and end date and parking spot labels are four independent lookups with keys such
     * as journey_finished_start_date_label.
     */
    val journeyFinishedStartDateLabel by lazy { get("journeyFinishedStartDateLabel") }
    val journeyFinishedEndDateLabel by lazy { get("journeyFinishedEndDateLabel") }
    val journeyFinishedStartParkingSpotLabel by lazy { get("journeyFinishedStartParkingSpotLabel") }
    val journeyFinishedEndParkingSpotLabel by lazy { get("journeyFinishedEndParkingSpotLabel") }
    val howItWorksMakeAccountBodyMhb by lazy { get("howItWorksMakeAccountBodyMhb") }
    val howItWorksLocationsBodyMhb by lazy { get("howItWorksLocationsBodyMhb") }
    val howItWorksBikeUsageBodyMhb by lazy { get("howItWorksBikeUsageBodyMhb") }
    val faqRideNotStartingBodyMhb by lazy { get("faqRideNotStartingBodyMhb") }
    val faqRideNotEndingCauseTwoBodyMhb by lazy { get("faqRideNotEndingCauseTwoBodyMhb") }
    /**
     * A two-word name gives step_number. Like every property here, it is looked up once and then
     * kept.
     */
    val stepNumber by lazy { get("stepNumber") }
    /**
     * Resolves to tiler_charging_instructions by the same capital-to-underscore rule.
     */
    val tilerChargingInstructions by lazy { get("tilerChargingInstructions") }
    val dialogTitlePaymentPending by lazy { get("dialogTitlePaymentPending") }
    val dialogBodyPaymentPending by lazy { get("dialogBodyPaymentPending") }
    val paymentScreenPendingButtonText by lazy { get("paymentScreenPendingButtonText") }
    /**
     * get builds a new Regex on each call. Under lazy this happens once per property whose lookup
     * succeeds. Nothing checks the result of localized(), so whatever it returns for
     * payment_screen_pending_description, empty or not, is cached and handed to every reader.
     */
    val paymentScreenPendingDescription by lazy { get("paymentScreenPendingDescription") }

    /**
     * Reads the string resource named by the snake_case form of the camelCase key, so
     * get("dialogButtonOk") is "dialog_button_ok".localized().
     */
    private fun get(key: String): String = key.replace(Regex("[A-Z]")) { "_" + it.value.lowercase() }.localized()
}
