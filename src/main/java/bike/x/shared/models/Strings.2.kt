package bike.x.shared.models

import com.splendo.kaluga.resources.localized

/**
 * Holds the app's display texts, each looked up by its resource key through Kaluga's localized().
 * Every property is lazy, so a key is resolved on first read and the result is kept for the life
 * of the process; a language change while running is not picked up by texts already read.
 */
object Strings {
    /**
     * Entries ending in Format hold a pattern that callers fill in with values before showing it,
     * not finished text.
     */
    val journeyPauseBottomTextFormat by lazy { "journey_pause_bottom_text_format".localized() }
    val journeyPauseButton by lazy { "journey_pause_button".localized() }
    val journeyReportingButton by lazy { "journey_reporting_button".localized() }
    val journeyResumeBottomText by lazy { "journey_resume_bottom_text".localized() }
    val journeyStatusEnded by lazy { "journey_status_ended".localized() }
    val journeyStatusPaused by lazy { "journey_status_paused".localized() }
    val journeyStatusRiding by lazy { "journey_status_riding".localized() }
    val journeyTitle by lazy { "journey_title".localized() }
    val journeyUnlockButton by lazy { "journey_unlock_button".localized() }
    val journeyUnlockedText by lazy { "journey_unlocked_text".localized() }
    val journeyUnlockingButton by lazy { "journey_unlocking_button".localized() }
    val labelChargedBy by lazy { "label_charged_by".localized() }
    val locationDeniedText by lazy { "location_denied_text".localized() }
    val locationDeniedTitle by lazy { "location_denied_title".localized() }
    val locationDisabledText by lazy { "location_disabled_text".localized() }
    val locationDisabledTitle by lazy { "location_disabled_title".localized() }
    val locationRestrictedText by lazy { "location_restricted_text".localized() }
    val locationRestrictedTitle by lazy { "location_restricted_title".localized() }
    val locationServiceDisabledAlertMessage by lazy { "location_service_disabled_alert_message".localized() }
    /**
     * Format pattern for the lock prompt; the caller supplies the bike id.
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
     * Message shown instead of logging out while a journey is still active.
     */
    val logoutDialogActiveJourneyError by lazy { "logout_dialog_active_journey_error".localized() }
    val logoutDialogButtonCancel by lazy { "logout_dialog_button_cancel".localized() }
    val logoutDialogButtonOk by lazy { "logout_dialog_button_ok".localized() }
}
