/*
 * Lists the known subscription vendors, each with the key string it is looked up by and two flags,
 * brokenBikeReport and usesDynamicLink. Entries that leave a flag out get false for
 * brokenBikeReport and true for usesDynamicLink. The companion's invoke turns a raw key back into
 * an entry, so callers can write SubscriptionType(key) and must handle a null result.
 */
package bike.x.shared.models

/**
 * Note: components of name which are separated by underscore (_) are used to group multiple vendors
 * (e.g. <vendor_name>[_<vendor_subtype>]). This construct is optional.
 *
 * @property usesDynamicLink defines if specific vendor uses a dynamic link.
 */
enum class SubscriptionType(val fullName: String, val brokenBikeReport: Boolean = false, val usesDynamicLink: Boolean = true) {
    /**
     * A corporate entry sets its own flags and does not copy them from its base entry: HELLOBIKE
     * has brokenBikeReport false, while HELLOBIKE_CORPORATE sets it to true.
     */
    ARRIVA("arriva", usesDynamicLink = false),
    ARRIVA_CORPORATE("arriva_corporate", usesDynamicLink = false),
    AZWEIO("azweio", usesDynamicLink = false),
    BIKE_AND_CO_CORPORATE("bikeandco_corporate", usesDynamicLink = false),
    BIKEAWAY("bikeaway"),
    BIKEAWAY_CORPORATE("bikeaway_corporate"),
    CLICKRENT("clickrent", usesDynamicLink = false),
    CLICKRENT_CORPORATE("clickrent_corporate", usesDynamicLink = false),
    CYCLERENT("cyclerent"),
    CYCLERENT_CORPORATE("cyclerent_corporate"),
    DAGEN("dagen"),
    DAGEN_CORPORATE("dagen_corporate"),
    EBIKEPRO("ebikepro"),
    EBIKEPRO_CORPORATE("ebikepro_corporate"),
    ELOCKS_BY_ECOX("ecox"),
    ELOCKS_BY_ECOX_CORPORATE("ecox_corporate"),
    HATUA("hatua", usesDynamicLink = false),
    GOINGEASY_LOCK("goingeasylock", usesDynamicLink = false),
    GOINGEASY_LOCK_CORPORATE("goingeasylock_corporate", usesDynamicLink = false),
    HELLOBIKE("hellobike"),
    HELLOBIKE_CORPORATE("hellobike_corporate", brokenBikeReport = true),
    KOLA("kola", usesDynamicLink = false),
    MYHOTELBIKE("myhotelbike", brokenBikeReport = true, usesDynamicLink = false),
    MYHOTELBIKE_CORPORATE("myhotelbike_corporate", brokenBikeReport = true, usesDynamicLink = false),
    NORDSEERAD("nordseerad", usesDynamicLink = false),
    NORDSEERAD_CORPORATE("nordseerad_corporate", usesDynamicLink = false),
    RIDEAWAY("rideaw002304", usesDynamicLink = false),
    RIDEAWAY_CORPORATE("rideaw002304_corporate", usesDynamicLink = false),
    NOORD("noord", usesDynamicLink = false),
    NOORD_CORPORATE("noord_corporate", usesDynamicLink = false),
    SIGHTSEEINGBIKE("sightseeingbike"),
    /**
     * Unlike the other keys, this one has capitals, a space and brackets, so only input written
     * exactly this way matches it.
     */
    STANDARD("STD (Standard)"),
    TSH("tshbike", brokenBikeReport = true),
    VANDAM("vandam", usesDynamicLink = false),
    VANDAM_CORPORATE("vandam_corporate", usesDynamicLink = false),
    VELUWEDEELFIETS("veluwedeelfiets", usesDynamicLink = false),
    VELUWEDEELFIETS_CORPORATE("veluwedeelfiets_corporate", usesDynamicLink = false),
    WATERTAXI("watertaxi", usesDynamicLink = false),
    WATERTAXI_CORPORATE("watertaxi_corporate", usesDynamicLink = false),
    WINDMILLBIKE("windmillbike");

    companion object {
        /**
         * Scans the entries in declaration order and returns the first whose fullName equals the
         * input exactly, case included. For example, "hellobike_corporate" gives
         * HELLOBIKE_CORPORATE, while "HelloBike" or any unknown key gives null.
         */
        operator fun invoke(fullName: String): SubscriptionType? = values().firstOrNull { it.fullName == fullName }
    }
}
