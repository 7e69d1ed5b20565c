package bike.x.shared.service

import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.Subscription

/**
 * Returns the first journey that matches the given subscriptions
 * @param journeysService The service used to filter the journeys by subscription
 */
internal class LastJourneyFilter(private val journeysService: JourneysServiceImpl) {

    /**
     * Returns null when the list is empty or no journey matches, so the first matching journey
     * wins and order matters.
     */
    operator fun invoke(list: List<Journey>, subscriptions: List<Subscription>) = journeysService.filterBySubscription(list, subscriptions).firstOrNull()
}
