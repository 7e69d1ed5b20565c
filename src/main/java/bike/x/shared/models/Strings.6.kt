package bike.x.shared.models

/**
 * Every property here is a lazily initialised read-only value whose initialiser calls get with a
 * single string key. The property names act as typed handles to those keys, so screens refer to
 * text by name rather than by repeating key literals.
 */
object Strings {

    /**
     * Kotlin's lazy delegate runs the initialiser at most once, on first read, and returns that
     * same cached result on every later read. If whatever get reads from changes after a property
     * has been read, that property keeps its old value until the process restarts. By default lazy
     * uses the synchronized mode, so concurrent first reads from different threads still run get
     * only once per property. If the initialiser throws, nothing is cached and the next read calls
     * get again.
     */
    val loginTitle by lazy { get("loginTitle") }
    val loginSubtitle by lazy { get("loginSubtitle") }
    val loginNamePlaceholder by lazy { get("loginNamePlaceholder") }
    val loginEmailPlaceholder by lazy { get("loginEmailPlaceholder") }
    val loginPasswordPlaceholder by lazy { get("loginPasswordPlaceholder") }
    val loginTabTitle by lazy { get("loginTabTitle") }
    val loginTabText by lazy { get("loginTabText") }
    val logoutDialogTitle by lazy { get("logoutDialogTitle") }
    val logoutDialogButtonOk by lazy { get("logoutDialogButtonOk") }
    val logoutDialogButtonCancel by lazy { get("logoutDialogButtonCancel") }
    val logoutDialogText by lazy { get("logoutDialogText") }
    val loginValidationDialogTitle by lazy { get("loginValidationDialogTitle") }
    val loginValidationNoName by lazy { get("loginValidationNoName") }
    val loginValidationInvalidEmail by lazy { get("loginValidationInvalidEmail") }
    val loginValidationNoPassword by lazy { get("loginValidationNoPassword") }
    /**
     * Entries are not grouped by screen. Related keys such as the sign-up and sign-in sets are
     * spread through the object, so search by prefix rather than relying on the order of lines.
     * The order of declarations has no effect on behaviour, because each value is resolved
     * independently on first access.
     */
    val signUpTabText by lazy { get("signUpTabText") }
    val signUpButton by lazy { get("signUpButton") }
    val signUpDisclaimer by lazy { get("signUpDisclaimer") }
    val resetPasswordTitle by lazy { get("resetPasswordTitle") }
    val resetPasswordText by lazy { get("resetPasswordText") }
    val resetPasswordButton by lazy { get("resetPasswordButton") }
    val resetPasswordLink by lazy { get("resetPasswordLink") }
    val resetPasswordEmailSentMessage by lazy { get("resetPasswordEmailSentMessage") }
    val parkingSpotButtonReserve by lazy { get("parkingSpotButtonReserve") }
    val parkingSpotButtonCancel by lazy { get("parkingSpotButtonCancel") }
    val parkingSpotLabelReservationSuccessful by lazy { get("parkingSpotLabelReservationSuccessful") }
    val parkingSpotLabelTimeRemaining by lazy { get("parkingSpotLabelTimeRemaining") }
    val parkingSpotTextDirections by lazy { get("parkingSpotTextDirections") }
    val parkingSpotButtonDirections by lazy { get("parkingSpotButtonDirections") }
    val parkingSpotButtonSelect by lazy { get("parkingSpotButtonSelect") }
    val parkingSpotButtonNoBikes by lazy { get("parkingSpotButtonNoBikes") }
    val paymentSetupScreenTitle by lazy { get("paymentSetupScreenTitle") }
    val paymentSetupPayAsYouGoTitle by lazy { get("paymentSetupPayAsYouGoTitle") }
    val paymentSetupPayAsYouGoText by lazy { get("paymentSetupPayAsYouGoText") }
    val paymentSetupTitle by lazy { get("paymentSetupTitle") }
    val paymentSetupText by lazy { get("paymentSetupText") }
    val paymentSetupUsageTitle by lazy { get("paymentSetupUsageTitle") }
    val paymentSetupMinuteText by lazy { get("paymentSetupMinuteText") }
    val paymentSetupMoreInfoLink by lazy { get("paymentSetupMoreInfoLink") }
    val paymentSetupMollieText by lazy { get("paymentSetupMollieText") }
    val paymentSetupButton by lazy { get("paymentSetupButton") }
    val paymentSetupSuccessTitle by lazy { get("paymentSetupSuccessTitle") }
    val paymentSetupSuccessMessage by lazy { get("paymentSetupSuccessMessage") }
    val paymentSetupPendingTitle by lazy { get("paymentSetupPendingTitle") }
    val paymentSetupPendingMessage by lazy { get("paymentSetupPendingMessage") }
    val paymentSetupRejectedTitle by lazy { get("paymentSetupRejectedTitle") }
    val paymentSetupRejectedMessage by lazy { get("paymentSetupRejectedMessage") }
    val paymentSetupErrorTitle by lazy { get("paymentSetupErrorTitle") }
    val paymentSetupErrorMessage by lazy { get("paymentSetupErrorMessage") }
    val selectBikeConnectTitle by lazy { get("selectBikeConnectTitle") }
    val selectBikeConnectText by lazy { get("selectBikeConnectText") }
    val selectBikeConnectButton by lazy { get("selectBikeConnectButton") }
    val selectBikeConnectingTitle by lazy { get("selectBikeConnectingTitle") }
    val selectBikeConnectingText by lazy { get("selectBikeConnectingText") }
    val selectBikeCannotDismissTitle by lazy { get("selectBikeCannotDismissTitle") }
    val selectBikeCannotDismissText by lazy { get("selectBikeCannotDismissText") }
    val selectBikeNotAvailableTitle by lazy { get("selectBikeNotAvailableTitle") }
    val selectBikeNotAvailableText by lazy { get("selectBikeNotAvailableText") }
    val selectBikeAwaitingRepairText by lazy { get("selectBikeAwaitingRepairText") }
    val selectBikeTimeoutTitle by lazy { get("selectBikeTimeoutTitle") }
    val selectBikeTimeoutText by lazy { get("selectBikeTimeoutText") }
    val journeyTitle by lazy { get("journeyTitle") }
    val journeyLabelBikeId by lazy { get("journeyLabelBikeId") }
    val journeyLabelDuration by lazy { get("journeyLabelDuration") }
    val journeyLabelPrice by lazy { get("journeyLabelPrice") }
    val journeyLabelStatus by lazy { get("journeyLabelStatus") }
    val journeyStatusRiding by lazy { get("journeyStatusRiding") }
    val journeyStatusPaused by lazy { get("journeyStatusPaused") }
    val journeyStatusEnded by lazy { get("journeyStatusEnded") }
    val journeyPauseButton by lazy { get("journeyPauseButton") }
    val journeyUnlockButton by lazy { get("journeyUnlockButton") }
    val journeyUnlockedText by lazy { get("journeyUnlockedText") }
    val journeyLockingTitle by lazy { get("journeyLockingTitle") }
    val journeyLockingText by lazy { get("journeyLockingText") }
    val journeyLockingButton by lazy { get("journeyLockingButton") }
    val journeyUnlockingButton by lazy { get("journeyUnlockingButton") }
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
    val locationDeniedTitle by lazy { get("locationDeniedTitle") }
    val locationDeniedText by lazy { get("locationDeniedText") }
    val locationDisabledTitle by lazy { get("locationDisabledTitle") }
    val locationDisabledText by lazy { get("locationDisabledText") }
    val locationRestrictedTitle by lazy { get("locationRestrictedTitle") }
    val locationRestrictedText by lazy { get("locationRestrictedText") }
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
    val dialogTitleError by lazy { get("dialogTitleError") }
    val dialogMessageNoInternet by lazy { get("dialogMessageNoInternet") }
    val dialogMessageAccountAlreadyExists by lazy { get("dialogMessageAccountAlreadyExists") }
    val dialogButtonSettings by lazy { get("dialogButtonSettings") }
    val dialogButtonRetry by lazy { get("dialogButtonRetry") }
    val dialogButtonOk by lazy { get("dialogButtonOk") }
    val unverifiedEmailText by lazy { get("unverifiedEmailText") }
    val unverifiedEmailButtonRefreshing by lazy { get("unverifiedEmailButtonRefreshing") }
    val unverifiedEmailButtonRefresh by lazy { get("unverifiedEmailButtonRefresh") }
    val unverifiedEmailButtonResend by lazy { get("unverifiedEmailButtonResend") }
    val unverifiedEmailButtonSending by lazy { get("unverifiedEmailButtonSending") }
    val unverifiedEmailButtonLogOut by lazy { get("unverifiedEmailButtonLogOut") }
    val notificationCurrentRideTitle by lazy { get("notificationCurrentRideTitle") }
    val notificationCurrentRideText by lazy { get("notificationCurrentRideText") }
    val notificationGeofenceText by lazy { get("notificationGeofenceText") }
    /**
     * formatDate and formatTime are loaded through the same lookup as ordinary display text. Any
     * date or time pattern they carry is therefore read once and then cached like every other
     * entry here.
     */
    val formatDate by lazy { get("formatDate") }
    val formatTime by lazy { get("formatTime") }
    val dialogMessageInvalidUser by lazy { get("dialogMessageInvalidUser") }
    val dialogMessageInvalidCredentials by lazy { get("dialogMessageInvalidCredentials") }
    val parkingSpotCancelAlertTitle by lazy { get("parkingSpotCancelAlertTitle") }
    val parkingSpotCancelAlertMessage by lazy { get("parkingSpotCancelAlertMessage") }
    val dialogButtonYes by lazy { get("dialogButtonYes") }
    val dialogButtonNo by lazy { get("dialogButtonNo") }
    val redirectTitle by lazy { get("redirectTitle") }
    val redirectText by lazy { get("redirectText") }
    val paymentSetupHourText by lazy { get("paymentSetupHourText") }
    val bikeConditionTitle by lazy { get("bikeConditionTitle") }
    val bikeConditionText by lazy { get("bikeConditionText") }
    val bikeConditionPositiveButton by lazy { get("bikeConditionPositiveButton") }
    val bikeConditionNegativeButton by lazy { get("bikeConditionNegativeButton") }
    val brokenBikeInstructionsTitle by lazy { get("brokenBikeInstructionsTitle") }
    val brokenBikeInstructionsText by lazy { get("brokenBikeInstructionsText") }
    val brokenBikeInstructionsConfirmButton by lazy { get("brokenBikeInstructionsConfirmButton") }
    val journeyReportingButton by lazy { get("journeyReportingButton") }
    val paymentSetupDayText by lazy { get("paymentSetupDayText") }
    val activityBannerTotalFee by lazy { get("activityBannerTotalFee") }
    val activityBannerFirstExpiresIn by lazy { get("activityBannerFirstExpiresIn") }
    val bikeTypeStandard by lazy { get("bikeTypeStandard") }
    val bikeTypeEBike by lazy { get("bikeTypeEBike") }
    val bikeTypeKids by lazy { get("bikeTypeKids") }
    val bikeTypeCargo by lazy { get("bikeTypeCargo") }
    val bikeTypeTandem by lazy { get("bikeTypeTandem") }
    val reservationAvailableBikes by lazy { get("reservationAvailableBikes") }
    val reservationBottomText by lazy { get("reservationBottomText") }
    val reservationMultipleTitle by lazy { get("reservationMultipleTitle") }
    val reservationMultipleText by lazy { get("reservationMultipleText") }
    val reservationMultipleSelectBikesToReserve by lazy { get("reservationMultipleSelectBikesToReserve") }
    val parkingSpotChooseBikeText by lazy { get("parkingSpotChooseBikeText") }
    val journeyAdditionalBikeText by lazy { get("journeyAdditionalBikeText") }
    val createAccountTitle by lazy { get("createAccountTitle") }
    /**
     * Keys ending in Format are fetched as raw text exactly like every other key. Nothing in this
     * object fills in or checks placeholders, so callers that substitute values must agree with
     * the text stored under the key.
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
    val verifyEmailTitle by lazy { get("verifyEmailTitle") }
    val verifyEmailSubtitleFormat by lazy { get("verifyEmailSubtitleFormat") }
    val verifyEmailButtonTitle by lazy { get("verifyEmailButtonTitle") }
    val verifyEmailResendEmailTitle by lazy { get("verifyEmailResendEmailTitle") }
    val verifyEmailResendEmailButtonTitle by lazy { get("verifyEmailResendEmailButtonTitle") }
    val selectAccountSubtitle by lazy { get("selectAccountSubtitle") }
    val selectAccountEmailAddressPlaceholder by lazy { get("selectAccountEmailAddressPlaceholder") }
    val selectAccountNextButtonTitle by lazy { get("selectAccountNextButtonTitle") }
    val selectAccountOtherAccountTitle by lazy { get("selectAccountOtherAccountTitle") }
    val selectAccountSignInWithAppleButtonTitle by lazy { get("selectAccountSignInWithAppleButtonTitle") }
    val selectAccountSignInWithGoogleButtonTitle by lazy { get("selectAccountSignInWithGoogleButtonTitle") }
    val selectAccountTitleFormat by lazy { get("selectAccountTitleFormat") }
    val appVersionFormat by lazy { get("appVersionFormat") }
    val journeyResumeBottomText by lazy { get("journeyResumeBottomText") }
    val journeyPauseBottomTextFormat by lazy { get("journeyPauseBottomTextFormat") }
    val journeyFinishBottomTextFormat by lazy { get("journeyFinishBottomTextFormat") }
    val mapSelectParkingSpotText by lazy { get("mapSelectParkingSpotText") }
    val journeyCloseRideReceiptButton by lazy { get("journeyCloseRideReceiptButton") }
    val accountTitleText by lazy { get("accountTitleText") }
    val accountSubtitleText by lazy { get("accountSubtitleText") }
    val accountResetPasswordText by lazy { get("accountResetPasswordText") }
    val accountCreatedDateFormat by lazy { get("accountCreatedDateFormat") }
    val accountLastRideFormat by lazy { get("accountLastRideFormat") }
    val profileTitleText by lazy { get("profileTitleText") }
    val profileSubtitleText by lazy { get("profileSubtitleText") }
    val profileAccountSubtitleText by lazy { get("profileAccountSubtitleText") }
    val profilePaymentSubtitleText by lazy { get("profilePaymentSubtitleText") }
    val profileNotificationSubtitleText by lazy { get("profileNotificationSubtitleText") }
    val profileSignOutText by lazy { get("profileSignOutText") }
    val paymentTitleText by lazy { get("paymentTitleText") }
    val notificationsTitleText by lazy { get("notificationsTitleText") }
    val permissionsTitle by lazy { get("permissionsTitle") }
    val permissionsLocationTitle by lazy { get("permissionsLocationTitle") }
    val permissionsLocationDescription by lazy { get("permissionsLocationDescription") }
    val permissionsLocationButtonTitle by lazy { get("permissionsLocationButtonTitle") }
    val permissionsBluetoothTitle by lazy { get("permissionsBluetoothTitle") }
    val permissionsBluetoothDescription by lazy { get("permissionsBluetoothDescription") }
    val permissionsBluetoothButtonTitle by lazy { get("permissionsBluetoothButtonTitle") }
    val paymentSetupFootnoteText by lazy { get("paymentSetupFootnoteText") }
    val paymentSetupLaterButton by lazy { get("paymentSetupLaterButton") }
    val paymentScreenTitle by lazy { get("paymentScreenTitle") }
    val paymentScreenButton by lazy { get("paymentScreenButton") }
    val paymentScreenDescriptionText by lazy { get("paymentScreenDescriptionText") }
    val paymentScreenFootnoteText by lazy { get("paymentScreenFootnoteText") }
    val selectBikeNotAvailableBottomText by lazy { get("selectBikeNotAvailableBottomText") }
    val selectBikeBottomText by lazy { get("selectBikeBottomText") }
    val verifyEmailNotVerified by lazy { get("verifyEmailNotVerified") }
    val notificationsSubtitleText by lazy { get("notificationsSubtitleText") }
    val notificationsActiveRideTitle by lazy { get("notificationsActiveRideTitle") }
    val notificationsActiveRideSubtitle by lazy { get("notificationsActiveRideSubtitle") }
    val notificationsParkingSpotNearbyTitle by lazy { get("notificationsParkingSpotNearbyTitle") }
    val notificationsParkingSpotNearbySubtitle by lazy { get("notificationsParkingSpotNearbySubtitle") }
    val notificationsLockingFailedTitle by lazy { get("notificationsLockingFailedTitle") }
    val notificationsLockingFailedSubtitle by lazy { get("notificationsLockingFailedSubtitle") }
    val notificationsSettingsTitle by lazy { get("notificationsSettingsTitle") }
    val notificationsSettingsSubtitle by lazy { get("notificationsSettingsSubtitle") }
    val logoutDialogActiveJourneyError by lazy { get("logoutDialogActiveJourneyError") }
    val servicesLocationButtonTitle by lazy { get("servicesLocationButtonTitle") }
    val servicesLocationTitle by lazy { get("servicesLocationTitle") }
    val servicesBluetoothButtonTitle by lazy { get("servicesBluetoothButtonTitle") }
    val servicesBluetoothTitle by lazy { get("servicesBluetoothTitle") }
    val paymentSetupHalfDayText by lazy { get("paymentSetupHalfDayText") }
    val reportDamageStepOneTitle by lazy { get("reportDamageStepOneTitle") }
    val reportDamageStepOneDescription by lazy { get("reportDamageStepOneDescription") }
    val reportDamageStepOnePositiveButton by lazy { get("reportDamageStepOnePositiveButton") }
    val reportDamageStepOneNegativeButton by lazy { get("reportDamageStepOneNegativeButton") }
    val reportDamageStepTwoTitle by lazy { get("reportDamageStepTwoTitle") }
    val reportDamageStepTwoHint by lazy { get("reportDamageStepTwoHint") }
    val reportDamageStepTwoButton by lazy { get("reportDamageStepTwoButton") }
    val reportDamageStepThreeTitle by lazy { get("reportDamageStepThreeTitle") }
    val reportDamageStepThreeDescription by lazy { get("reportDamageStepThreeDescription") }
    val reportDamageStepThreeButton by lazy { get("reportDamageStepThreeButton") }
    /**
     * The tompRedirect keys form one family alongside the redirectTomp and bookingRedirect keys
     * further down. Each key is looked up on its own, so adding or removing one leaves the others
     * unaffected.
     */
    val tompRedirectEndJourneyTitle by lazy { get("tompRedirectEndJourneyTitle") }
    val tompRedirectEndJourneyDescriptionFormat by lazy { get("tompRedirectEndJourneyDescriptionFormat") }
    val tompRedirectTokenExpiredTitle by lazy { get("tompRedirectTokenExpiredTitle") }
    val tompRedirectTokenExpiredDescriptionFormat by lazy { get("tompRedirectTokenExpiredDescriptionFormat") }
    val tompRedirectNonLoggedInUserTitle by lazy { get("tompRedirectNonLoggedInUserTitle") }
    val tompRedirectNonLoggedInUserDescriptionFormat by lazy { get("tompRedirectNonLoggedInUserDescriptionFormat") }
    val tompRedirectButtonFormat by lazy { get("tompRedirectButtonFormat") }
    val backToOneParkingSpotWarningMessage by lazy { get("backToOneParkingSpotWarningMessage") }
    val parkingSpotWarningTitle by lazy { get("parkingSpotWarningTitle") }
    val profileSignOutTitle by lazy { get("profileSignOutTitle") }
    val companionLoginButtonTextFormat by lazy { get("companionLoginButtonTextFormat") }
    val tompRedirectSignUpAttemptTitle by lazy { get("tompRedirectSignUpAttemptTitle") }
    val tompRedirectSignUpAttemptDescription by lazy { get("tompRedirectSignUpAttemptDescription") }
    val lockBikeWithIdFormat by lazy { get("lockBikeWithIdFormat") }
    val paymentScreenNotValidDescription by lazy { get("paymentScreenNotValidDescription") }
    val paymentScreenValidDescriptionFormat by lazy { get("paymentScreenValidDescriptionFormat") }
    val paymentScreenNotValidButtonText by lazy { get("paymentScreenNotValidButtonText") }
    val paymentScreenValidButtonText by lazy { get("paymentScreenValidButtonText") }
    val lockOnlyInstructionsText by lazy { get("lockOnlyInstructionsText") }
    val lockChainsInstructionsText by lazy { get("lockChainsInstructionsText") }
    val lockVerifyInstructions by lazy { get("lockVerifyInstructions") }
    val bikeTypeUnisex by lazy { get("bikeTypeUnisex") }
    val bikeTypeMen by lazy { get("bikeTypeMen") }
    val bikeTypeNhHotel by lazy { get("bikeTypeNhHotel") }
    val buttonDisconnecting by lazy { get("buttonDisconnecting") }
    val buttonConnected by lazy { get("buttonConnected") }
    val buttonDisconnected by lazy { get("buttonDisconnected") }
    val subscriptionTitleText by lazy { get("subscriptionTitleText") }
    val profileSubscriptionSubtitleText by lazy { get("profileSubscriptionSubtitleText") }
    val subscriptionSubtitleText by lazy { get("subscriptionSubtitleText") }
    val subscriptionFooterText by lazy { get("subscriptionFooterText") }
    val buttonStartingRide by lazy { get("buttonStartingRide") }
    val buttonPleaseWait by lazy { get("buttonPleaseWait") }
    val missingSubscriptionDialogText by lazy { get("missingSubscriptionDialogText") }
    val missingSubscriptionDialogTitle by lazy { get("missingSubscriptionDialogTitle") }
    val confirmSubscriptionDialogTitle by lazy { get("confirmSubscriptionDialogTitle") }
    val confirmSubscriptionDialogText by lazy { get("confirmSubscriptionDialogText") }
    val cancelSubscriptionDialogTitle by lazy { get("cancelSubscriptionDialogTitle") }
    val cancelSubscriptionDialogText by lazy { get("cancelSubscriptionDialogText") }
    val cancelledSubscriptionValidUntilText by lazy { get("cancelledSubscriptionValidUntilText") }
    val cancelledSubscriptionText by lazy { get("cancelledSubscriptionText") }
    val paymentSetupRequiredTitle by lazy { get("paymentSetupRequiredTitle") }
    val paymentSetupRequiredMessage by lazy { get("paymentSetupRequiredMessage") }
    val resumeSubscriptionDialogTitle by lazy { get("resumeSubscriptionDialogTitle") }
    val resumeSubscriptionDialogText by lazy { get("resumeSubscriptionDialogText") }
    val dialogButtonRenew by lazy { get("dialogButtonRenew") }
    val errorDialogTitle by lazy { get("errorDialogTitle") }
    val errorDialogMessage by lazy { get("errorDialogMessage") }
    val purchaseSubscriptionAction by lazy { get("purchaseSubscriptionAction") }
    val cancelSubscriptionAction by lazy { get("cancelSubscriptionAction") }
    val resumeSubscriptionAction by lazy { get("resumeSubscriptionAction") }
    val timePeriodFreeLabel by lazy { get("timePeriodFreeLabel") }
    val subscriptionPaymentMonthly by lazy { get("subscriptionPaymentMonthly") }
    val subscriptionPaymentNoFee by lazy { get("subscriptionPaymentNoFee") }
    val tompRedirectNoJourneysOrReservationsTitle by lazy { get("tompRedirectNoJourneysOrReservationsTitle") }
    val tompRedirectNoJourneysOrReservationsDescriptionFormat by lazy { get("tompRedirectNoJourneysOrReservationsDescriptionFormat") }
    val tompRedirectForbiddenDirectUserTitle by lazy { get("tompRedirectForbiddenDirectUserTitle") }
    val tompRedirectForbiddenDirectUserDescriptionFormat by lazy { get("tompRedirectForbiddenDirectUserDescriptionFormat") }
    val hybridLoginWithExternalApp by lazy { get("hybridLoginWithExternalApp") }
    /**
     * Some keys carry a suffix naming a specific operator or site, for example Arriva, Mhb,
     * Vandam, Nordseerad or GoingEasy. Each of these is a separate key with its own cached value.
     * Choosing between a suffixed variant and a generic one, such as howItWorksMakeAccountBody
     * versus howItWorksMakeAccountBodyArriva, is left to the caller, not decided here.
     */
    val parkingSpotFooterOpenGlimble by lazy { get("parkingSpotFooterOpenGlimble") }
    val parkingSpotFooterGotoParkingSpot by lazy { get("parkingSpotFooterGotoParkingSpot") }
    val profileSupportWhatsappChatTitle by lazy { get("profileSupportWhatsappChatTitle") }
    val errorDialogTitleTompLoginActiveJourneys by lazy { get("errorDialogTitleTompLoginActiveJourneys") }
    val errorDialogMessageTompLoginActiveJourneys by lazy { get("errorDialogMessageTompLoginActiveJourneys") }
    val bookingStartingAt by lazy { get("bookingStartingAt") }
    val bookingStartedAt by lazy { get("bookingStartedAt") }
    val bookingToDate by lazy { get("bookingToDate") }
    val bookingOverdue by lazy { get("bookingOverdue") }
    val bookingRentalPeriod by lazy { get("bookingRentalPeriod") }
    val bikeTypeMhbamsterdam by lazy { get("bikeTypeMhbamsterdam") }
    val bikeTypeMhbberlin by lazy { get("bikeTypeMhbberlin") }
    val paymentSetupHalfHourText by lazy { get("paymentSetupHalfHourText") }
    val termsAndConditions by lazy { get("termsAndConditions") }
    val privacyPolicy by lazy { get("privacyPolicy") }
    val dialogTitleDeleteUserAccount by lazy { get("dialogTitleDeleteUserAccount") }
    val dialogMessageDeleteUserAccount by lazy { get("dialogMessageDeleteUserAccount") }
    val buttonDeleteAccount by lazy { get("buttonDeleteAccount") }
    val dialogTitleBookingExpiring by lazy { get("dialogTitleBookingExpiring") }
    val dialogMessageBookingExpiring by lazy { get("dialogMessageBookingExpiring") }
    val dialogTitleBookingExpired by lazy { get("dialogTitleBookingExpired") }
    val dialogMessageBookingExpired by lazy { get("dialogMessageBookingExpired") }
    val profileSupportCallNumberBodyMhbBerlin by lazy { get("profileSupportCallNumberBodyMhbBerlin") }
    val profileSupportCallNumberBodyMhbNetherlands by lazy { get("profileSupportCallNumberBodyMhbNetherlands") }
    val reportDamageParkAtHotelTitle by lazy { get("reportDamageParkAtHotelTitle") }
    val reportDamageParkAtHotelDescription by lazy { get("reportDamageParkAtHotelDescription") }
    val selectBikeMaxBookingForTypeReached by lazy { get("selectBikeMaxBookingForTypeReached") }
    val selectBikeNoBookingForType by lazy { get("selectBikeNoBookingForType") }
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
    val activityBannerBookingReadyToPickUpIn by lazy { get("activityBannerBookingReadyToPickUpIn") }
    val activityBannerBookingStarted by lazy { get("activityBannerBookingStarted") }
    val bookingRemainingLabel by lazy { get("bookingRemainingLabel") }
    val profileSupportCallBodyGoingEasy by lazy { get("profileSupportCallBodyGoingEasy") }
    val profileSupportEmailBodyGoingEasy by lazy { get("profileSupportEmailBodyGoingEasy") }
    val redirectTompBookingNoUserTitle by lazy { get("redirectTompBookingNoUserTitle") }
    val redirectTompBookingEndedTitle by lazy { get("redirectTompBookingEndedTitle") }
    val redirectTompBookingNoUserDesciption by lazy { get("redirectTompBookingNoUserDesciption") }
    val redirectTompBookingEndedDescription by lazy { get("redirectTompBookingEndedDescription") }
    val locationServiceDisabledAlertMessage by lazy { get("locationServiceDisabledAlertMessage") }
    val bluetoothServiceDisabledAlertMessage by lazy { get("bluetoothServiceDisabledAlertMessage") }
    val serviceDisabledAlertTitle by lazy { get("serviceDisabledAlertTitle") }
    val serviceDisabledSettingsButtonTitle by lazy { get("serviceDisabledSettingsButtonTitle") }
    /**
     * clientName is read through the same lazy lookup as the rest of the text. Once first read, it
     * stays fixed for the lifetime of the process.
     */
    val clientName by lazy { get("clientName") }
    val alertTitleEndJourney by lazy { get("alertTitleEndJourney") }
    val alertMessageEndJourney by lazy { get("alertMessageEndJourney") }
    val permissionsExplanationTitle by lazy { get("permissionsExplanationTitle") }
    val permissionsRequestTitle by lazy { get("permissionsRequestTitle") }
    val permissionsRequestSubtitle by lazy { get("permissionsRequestSubtitle") }
    val profileSupportInfoBodyTsh by lazy { get("profileSupportInfoBodyTsh") }
    val bikeTypeEBikeToGo by lazy { get("bikeTypeEBikeToGo") }
    val bikeTypeRegularBike by lazy { get("bikeTypeRegularBike") }
    val bikeTypeGAmsterdam by lazy { get("bikeTypeGAmsterdam") }
    val bikeTypeEcomama by lazy { get("bikeTypeEcomama") }
    val bikeTypeEstherea by lazy { get("bikeTypeEstherea") }
    val journeyNavToBikeBottomText by lazy { get("journeyNavToBikeBottomText") }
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
    val bikeTypeHyattSchiphol by lazy { get("bikeTypeHyattSchiphol") }
    val bikeTypeLeonardoHotel by lazy { get("bikeTypeLeonardoHotel") }
    val bikeTypeMhb1 by lazy { get("bikeTypeMhb1") }
    val bikeTypeMhb2 by lazy { get("bikeTypeMhb2") }
    val bikeTypeMhb3 by lazy { get("bikeTypeMhb3") }
    val paymentSetupPeriodicText by lazy { get("paymentSetupPeriodicText") }
    val chargeSettingsConnectVehicleMessage by lazy { get("chargeSettingsConnectVehicleMessage") }
    val chargeSettingsAddChargerMessage by lazy { get("chargeSettingsAddChargerMessage") }
    val chargeSettingsVehicleNotConnectableMessage by lazy { get("chargeSettingsVehicleNotConnectableMessage") }
    val chargeSettingsConnectVehicleToActivateMessage by lazy { get("chargeSettingsConnectVehicleToActivateMessage") }
    val profileSupportEmailBodyNordseerad by lazy { get("profileSupportEmailBodyNordseerad") }
    val profileSupportWebBodyNordseerad by lazy { get("profileSupportWebBodyNordseerad") }
    val profileSupportEmailBodyBikeAndCo by lazy { get("profileSupportEmailBodyBikeAndCo") }
    val bikeTypeSpeedPadelic by lazy { get("bikeTypeSpeedPadelic") }
    val bikeTypeTourFiets by lazy { get("bikeTypeTourFiets") }
    val profileSupportCallBodyDagen by lazy { get("profileSupportCallBodyDagen") }
    val bikeTypeBakfiets by lazy { get("bikeTypeBakfiets") }
    val bookingRedirectButton by lazy { get("bookingRedirectButton") }
    val bookingRedirectTokenExpiredDescription by lazy { get("bookingRedirectTokenExpiredDescription") }
    val activityBannerBookingReturnYourBikes by lazy { get("activityBannerBookingReturnYourBikes") }
    val howItWorksMakeAccountTitle by lazy { get("howItWorksMakeAccountTitle") }
    val howItWorksMakeAccountBodyArriva by lazy { get("howItWorksMakeAccountBodyArriva") }
    val howItWorksLocationsTitle by lazy { get("howItWorksLocationsTitle") }
    val howItWorksLocationsBodyArriva by lazy { get("howItWorksLocationsBodyArriva") }
    val howItWorksBikeUsageTitle by lazy { get("howItWorksBikeUsageTitle") }
    val howItWorksBikeUsageBodyArriva by lazy { get("howItWorksBikeUsageBodyArriva") }
    val howItWorksPricesTitleArriva by lazy { get("howItWorksPricesTitleArriva") }
    val howItWorksPricesBodyArriva by lazy { get("howItWorksPricesBodyArriva") }
    /**
     * The key literal is taken exactly as written, including its spelling. Changing either the
     * property name or the literal alone breaks the pairing between the two.
     */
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
    val profileAboutLabel by lazy { get("profileAboutLabel") }
    val accountAnonymousLabel by lazy { get("accountAnonymousLabel") }
    val profileHowItWorksLabel by lazy { get("profileHowItWorksLabel") }
    val profileFaqLabel by lazy { get("profileFaqLabel") }
    val profileContactUsLabel by lazy { get("profileContactUsLabel") }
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
    val profileSupportCallNumberTitleArriva by lazy { get("profileSupportCallNumberTitleArriva") }
    val profileSupportCallNumberBodyArriva by lazy { get("profileSupportCallNumberBodyArriva") }
    val profileSupportOpeningHoursBodyArriva by lazy { get("profileSupportOpeningHoursBodyArriva") }
    val profileSupportWhatsappChatTitleArriva by lazy { get("profileSupportWhatsappChatTitleArriva") }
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
     * stepNumber and labelChargedBy are short fragments that are likely combined with other values
     * by their callers. This object only supplies the text stored under each key.
     */
    val stepNumber by lazy { get("stepNumber") }
    val tilerChargingInstructions by lazy { get("tilerChargingInstructions") }
    val labelChargedBy by lazy { get("labelChargedBy") }
    val dialogTitlePaymentPending by lazy { get("dialogTitlePaymentPending") }
    val dialogBodyPaymentPending by lazy { get("dialogBodyPaymentPending") }
    val paymentScreenPendingButtonText by lazy { get("paymentScreenPendingButtonText") }
    val paymentScreenPendingDescription by lazy { get("paymentScreenPendingDescription") }

}
