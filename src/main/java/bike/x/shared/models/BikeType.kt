/*
 * Maps bike type strings from data to fixed constants, each with a localized display label and a
 * sort priority. Missing or unknown strings resolve to STANDARD.
 */
package bike.x.shared.models

/**
 * type is the lowercase wire string that invoke matches against.
 */
enum class BikeType(
        val type: String
) {
    BAKFIETS("bakfiets"),
    CARGO("cargo"),
    E_BIKE("e-bike"),
    ECOMAMA("ecomama"),
    ESTHEREA("estherea"),
    E_BIKE_TO_GO("e_bike_to_go"),
    G_AMSTERDAM("g_amsterdam"),
    KIDS("kids"),
    MEN("men"),
    MHB1("mhb1"),
    MHB2("mhb2"),
    MHB3("mhb3"),
    MHB_AMSTERDAM("mhbamsterdam"),
    NH_BIKE("nhbike"),
    STANDARD("standard"),
    SPEED_PADELIC("speed_padelic"),
    TANDEM("tandem"),
    TOUR_FIETS("tour_fiets"),
    UNISEX("unisex"),
    REGULAR_BIKE("regular_bike"),
    NH_SCHIPHOL("nh_schiphol"),
    HYATT_SCHIPHOL("hyatt_schiphol"),
    LEONARDO_HOTEL("leonardo_hotel"),
    MHB_BERLIN("mhbberlin");

    companion object {
        /**
         * Compares case-insensitively, so "E-Bike" gives E_BIKE. A null or unmatched string
         * returns STANDARD rather than null.
         */
        operator fun invoke(type: String?): BikeType {
            return type?.let { t ->
                BikeType.values().firstOrNull { it.type.lowercase() == t.lowercase() }
            } ?: default_
        }

        /**
         * This is the fallback for invoke, and the companion is initialised before invoke can run.
         */
        private val default_ = STANDARD
    }

    fun localizedValue(): String {
        // The when has no else, so adding a constant fails compilation until it gets a label here.
        return when (this) {
            CARGO -> Strings.bikeTypeCargo
            E_BIKE -> Strings.bikeTypeEBike
            KIDS -> Strings.bikeTypeKids
            MEN -> Strings.bikeTypeMen
            NH_BIKE -> Strings.bikeTypeNhHotel
            STANDARD -> Strings.bikeTypeStandard
            TANDEM -> Strings.bikeTypeTandem
            UNISEX -> Strings.bikeTypeUnisex
            MHB_AMSTERDAM -> Strings.bikeTypeMhbamsterdam
            MHB_BERLIN -> Strings.bikeTypeMhbberlin
            ECOMAMA -> Strings.bikeTypeEcomama
            ESTHEREA -> Strings.bikeTypeEstherea
            G_AMSTERDAM -> Strings.bikeTypeGAmsterdam
            E_BIKE_TO_GO -> Strings.bikeTypeEBikeToGo
            REGULAR_BIKE -> Strings.bikeTypeRegularBike
            NH_SCHIPHOL -> Strings.bikeTypeNhSchiphol
            HYATT_SCHIPHOL -> Strings.bikeTypeHyattSchiphol
            LEONARDO_HOTEL -> Strings.bikeTypeLeonardoHotel
            MHB1 -> Strings.bikeTypeMhb1
            MHB2 -> Strings.bikeTypeMhb2
            MHB3 -> Strings.bikeTypeMhb3
            SPEED_PADELIC -> Strings.bikeTypeSpeedPadelic
            TOUR_FIETS -> Strings.bikeTypeTourFiets
            BAKFIETS -> Strings.bikeTypeBakfiets
        }
    }

    /**
     * E_BIKE gives 5, STANDARD gives 10 and every other type gives 0. Callers decide how these
     * values are ordered.
     */
    val priority: Int
        get() {
            return when (this) {
                E_BIKE -> 5
                STANDARD -> 10
                else -> 0
            }
        }
}
