package bike.x.shared.models

import com.splendo.kaluga.resources.localized

// Localized texts, each looked up on first access.
object Strings {
    /**
     * Each key must exist in the platform string resources; the lookup runs once, and the first
     * result is kept for the life of the process, so a locale change made after first access is
     * not picked up.
     */
    val paymentSetupScreenTitle: String by lazy { "payment_setup_screen_title".localized() }
    val paymentSetupSuccessMessage: String by lazy { "payment_setup_success_message".localized() }
    val paymentSetupSuccessTitle: String by lazy { "payment_setup_success_title".localized() }
    val paymentSetupText: String by lazy { "payment_setup_text".localized() }
    val paymentSetupTitle: String by lazy { "payment_setup_title".localized() }
    val paymentSetupUsageTitle: String by lazy { "payment_setup_usage_title".localized() }
    val paymentTitleText: String by lazy { "payment_title_text".localized() }
    /**
     * Property names mirror their keys in camel case, so a renamed resource key needs its string
     * literal changed here too, or the lookup no longer matches.
     */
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
    /**
     * The support call texts are split per operator suffix; the suffix in each name is kept
     * exactly as it appears in its resource key.
     */
    val profileSupportCallBodyDagen: String by lazy { "profile_support_call_body_dagen".localized() }
    val profileSupportCallBodyGoingEasy: String by lazy { "profile_support_call_body_going_easy".localized() }
    val profileSupportCallNumberBodyArriva: String by lazy { "profile_support_call_number_body_arriva".localized() }
    val profileSupportCallNumberBodyMhbBerlin: String by lazy { "profile_support_call_number_body_mhb_berlin".localized() }
    val profileSupportCallNumberBodyMhbNetherlands: String by lazy { "profile_support_call_number_body_mhb_netherlands".localized() }
    /**
     * Only one operator has a separate number title key; the other operators have body texts only.
     */
    val profileSupportCallNumberTitleArriva: String by lazy { "profile_support_call_number_title_arriva".localized() }
}
