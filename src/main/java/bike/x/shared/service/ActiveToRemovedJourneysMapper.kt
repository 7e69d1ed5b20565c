/*
 * Converts an active-to-removed document pair from journey data into journey models by passing
 * JourneyModelMapper to the container's map.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.JourneyData

internal class ActiveToRemovedJourneysMapper {

    operator fun invoke(documents: FirestoreService.ActiveToRemovedDocuments<JourneyData>): FirestoreService.ActiveToRemovedDocuments<Journey> =
        documents.map(JourneyModelMapper)
}
