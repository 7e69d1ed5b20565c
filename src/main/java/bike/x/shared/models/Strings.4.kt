package bike.x.shared.models

import com.splendo.kaluga.resources.localized

/**
 * Each property looks up its key through Kaluga's localized() the first time it is read and then
 * keeps that text for the life of the object. A change of app language while running is not picked
 * up by values already read. Keys must match the resource entries exactly, since the property name
 * is not used for the lookup.
 */
object Strings {
    /**
     * Property names are the camelCase form of the snake_case key, so
     * "report_damage_step_one_title" becomes reportDamageStepOneTitle. Keep this pairing when
     * adding entries so a key can be found from its property.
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
     * The name marks this as a format string, so callers are expected to fill in its placeholders
     * rather than show it as it is.
     */
    val selectAccountTitleFormat: String by lazy { "select_account_title_format".localized() }
    val selectBikeAwaitingRepairText: String by lazy { "select_bike_awaiting_repair_text".localized() }
    val selectBikeBottomText: String by lazy { "select_bike_bottom_text".localized() }
    val selectBikeCannotDismissText: String by lazy { "select_bike_cannot_dismiss_text".localized() }
    val selectBikeCannotDismissTitle: String by lazy { "select_bike_cannot_dismiss_title".localized() }
    val selectBikeConnectButton: String by lazy { "select_bike_connect_button".localized() }
    val selectBikeConnectText: String by lazy { "select_bike_connect_text".localized() }
    val selectBikeConnectTitle: String by lazy { "select_bike_connect_title".localized() }
    /**
     * lazy uses synchronized initialization by default, so reads from several threads resolve each
     * key once.
     */
    val selectBikeConnectingText: String by lazy { "select_bike_connecting_text".localized() }
}
