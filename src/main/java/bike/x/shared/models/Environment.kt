package bike.x.shared.models

/** The type of environment the application is executed in */
enum class Environment(
    val value: String,
) {
    DEV("Dev"),
    STAGING("Staging"),
    PRODUCTION("Production"),
    ;

    companion object {
        /**
         * Matching is exact and case-sensitive, so "dev" gives null rather than DEV.
         */
        operator fun invoke(value: String) = Environment.values().firstOrNull { it.value == value }
    }
}
