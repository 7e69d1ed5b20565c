package bike.x.shared.models.links

/*** Response models
*/

interface BaseAuthLink {
    /**
     * Shared by every link response, so callers can read the token generically.
     */
    val token: String
}
