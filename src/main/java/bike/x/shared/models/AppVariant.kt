package bike.x.shared.models

import bike.x.shared.models.app.LayoutConfigOptions
import bike.x.shared.models.app.SupportOptions
import bike.x.shared.service.AuthUserState
import bike.x.shared.viewModels.profile.appInfo.AppInfoItem

/**
 * The apps built from this code. A variant's app id is "bike.x." and its name in lower case without
 * underscores ("bike.x.elocksbyecox"); its merchant is the vendor key of its subscription types, so
 * ELOCKS_BY_ECOX allows "ecox" and "ecox_corporate" plans.
 */
enum class AppVariant(
    val merchant: String,
    val type: AppVariantType = AppVariantType.REGULAR,
    val submerchant: Submerchant? = null,
    val isChatEnabled: Boolean = false,
    val usesBeacons: Boolean = false,
    val requiresChainLock: Boolean = false,
    val isMultirentEnabled: Boolean = false,
    val allowStartRideIfBikeInRange: Boolean = false,
    val supportOptions: SupportOptions? = null,
    val layoutConfigOptions: LayoutConfigOptions = LayoutConfigOptions.defaultLayoutConfigOptions,
) {
    /**
     * The only HYBRID variant; it and CYCLERENT are the only ones with a submerchant.
     */
    ARRIVA_DEELFIETS("arriva", AppVariantType.HYBRID, Submerchant.Glimble),
    BIKE_AND_CO("bikeandco"),
    BIKEAWAY("bikeaway"),
    CLICKRENT("clickrent"),
    CYCLERENT("cyclerent", submerchant = Submerchant.CycleRent),
    DAGEN("dagen"),
    EBIKEPRO("ebikepro"),
    /**
     * The only variant with chat, chain lock and multi-rent; getMaxJourneysAndReservations gives
     * it 3 for a signed-in user, 1 otherwise.
     */
    ELOCKS_BY_ECOX("ecox", isChatEnabled = true, requiresChainLock = true, isMultirentEnabled = true),
    GOINGEASY_LOCK("goingeasylock"),
    HATUA("hatua"),
    KOLA("kola"),
    MYHOTELBIKE("myhotelbike"),
    NOORD("noord"),
    NORDSEERAD("nordseerad"),
    RIDEAWAY("rideaw002304"),
    SIGHTSEEINGBIKE("sightseeingbike"),
    VANDAM("vandam"),
    VELUWEDEELFIETS("veluwedeelfiets"),
    WATERTAXI("watertaxi"),
    WINDMILLBIKE("windmillbike");

    /**
     * Names that differ only by underscores would share an id, and get() would return the first of
     * them.
     */
    val id: String get() = "bike.x." + name.lowercase().replace("_", "")
    /**
     * Recomputed on every read over all SubscriptionType values; empty when no type matches the
     * merchant.
     */
    val allowedSubscriptionTypes: Collection<SubscriptionType>
        get() = SubscriptionType.values().filter { it.fullName == merchant || it.fullName == "${merchant}_corporate" }
    // Both switches follow the variant's subscription types.
    val usesDynamicLinks: Boolean get() = allowedSubscriptionTypes.any { it.usesDynamicLink }
    val isReportBrokenBikeEnabled: Boolean get() = allowedSubscriptionTypes.any { it.brokenBikeReport }
    /**
     * The same list for every variant, built anew on each read.
     */
    val about: List<AppInfoItem>
        get() = listOf(
            AppInfoItem(Strings.howItWorksMakeAccountTitle, Strings.howItWorksMakeAccountBody),
            AppInfoItem(Strings.howItWorksLocationsTitle, Strings.howItWorksLocationsBody),
            AppInfoItem(Strings.howItWorksBikeUsageTitle, Strings.howItWorksBikeUsageBody),
        )
    val faq: List<AppInfoItem>
        get() = listOf(
            AppInfoItem(Strings.faqRideNotStratingTitle, Strings.faqRideNotStartingBody),
            AppInfoItem(Strings.faqRideNotEndingTitle, Strings.faqRideNotEndingBody),
            AppInfoItem(Strings.faqRideNotEndingCauseTwoTitle, Strings.faqRideNotEndingCauseTwoBody),
            AppInfoItem(Strings.faqDamagedRideTitle, Strings.faqDamagedRideBody),
        )

    /**
     * Journeys and reservations a user may hold at once: several only for a signed-in user of a
     * multi-rent variant, otherwise one.
     */
    fun getMaxJourneysAndReservations(currentUserState: AuthUserState?): Int =
        if (isMultirentEnabled && currentUserState is AuthUserState.LoggedIn) 3 else 1

    /**
     * Matches the derived id, not the enum name: "ELOCKS_BY_ECOX" throws, "bike.x.elocksbyecox"
     * finds it.
     */
    companion object {
        /**
         * Throws NoSuchElementException for an id of no variant.
         */
        fun get(id: String): AppVariant = values().first { it.id == id }
    }
}
