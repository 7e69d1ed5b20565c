package bike.x.shared.resources

import bike.x.R

/** Resource ids of the texts that layouts read through stringLocalized. */
object LocalizedStringsLocations {
    /**
     * Plain Int resource ids; the text is resolved where it is shown.
     */
    val missingServicesHeaderTitle = R.string.missing_services_header_title
    val missingServicesHeaderSubtitle = R.string.missing_services_header_subtitle
}
