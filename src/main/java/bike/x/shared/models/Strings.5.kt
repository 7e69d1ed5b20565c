package bike.x.shared.models

import com.splendo.kaluga.resources.localized

/**
 * Each entry resolves its key through Kaluga's localized() on first access and caches the result,
 * so the text reflects the locale active at that moment and does not follow later locale changes
 * while the process runs.
 */
object Strings {
    /**
     * Entries ending in "Format" hold format templates whose placeholders must be filled by the
     * caller before display; the others are shown as returned.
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
     * The plain and "-ing" button labels come in pairs, such as refresh and refreshing, so a
     * button can switch to the in-progress text while its action runs.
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
    val verifyEmailSubtitleFormat by lazy { "verify_email_subtitle_format".localized() }
    val verifyEmailTitle by lazy { "verify_email_title".localized() }
}
