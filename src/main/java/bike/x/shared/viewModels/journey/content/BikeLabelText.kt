/*
 * Builds the bike label from the bike type's localized name, in upper case.
 */
package bike.x.shared.viewModels.journey.content

import bike.x.shared.models.data.Bike

internal fun Bike.bikeLabelText(): String {
    return type.localizedValue().uppercase()
}
