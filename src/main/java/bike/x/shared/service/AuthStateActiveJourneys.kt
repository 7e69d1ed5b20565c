/*
 * Turns an auth state into a stream of active journeys for the collector. For a logged-in user, it
 * combines every client's active journeys with the user's client subscriptions through the
 * service's filter. For anyone else, it emits a single empty list.
 */
package bike.x.shared.service

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class AuthStateActiveJourneys(
    private val journeysService: JourneysServiceImpl
) {
    suspend operator fun invoke(
        collector: FlowCollector<Any?>,
        state: AuthUserState
    ) {
        val activeJourneys = when (state) {
            is AuthUserState.LoggedIn -> combine(
                journeysService.allClientActiveJourneys,
                journeysService.userClientSubs,
                journeysService::filterBySubscription
            )
            is AuthUserState.NotLoggedIn -> flowOf(emptyList())
        }
        // emitAll suspends until the chosen flow completes, so for a logged-in user this call
        // keeps forwarding combined results for as long as the combined flow runs.
        collector.emitAll(activeJourneys)
    }
}
