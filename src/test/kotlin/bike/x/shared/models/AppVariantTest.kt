/*
 * Checks how AppVariant is looked up by app id, and how many journeys and reservations each
 * variant allows for a signed-in or signed-out rider. The limit test starts Koin with a
 * SubscriptionsService built by fake. The @After step stops Koin, so the next startKoin call does
 * not find one already running.
 */
package bike.x.shared.models

import bike.x.shared.models.data.User
import bike.x.shared.models.data.UserData
import bike.x.shared.models.data.Reservation
import bike.x.shared.service.AuthUserState
import bike.x.shared.service.SubscriptionsService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

class AppVariantTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun theAppIdOfThisBuildGivesElocksByEcox() {
        assertEquals(AppVariant.ELOCKS_BY_ECOX, AppVariant.get("bike.x.elocksbyecox"))
    }

    @Test(expected = NoSuchElementException::class)
    fun anUnknownIdThrows() {
        AppVariant.get("bike.x.unknown")
    }

    @Test
    fun onlyASignedInUserOfAMultiRentVariantMayHoldSeveralJourneys() {
        // fake answers getUserSubscriptions with a flow of one empty list; any other member call
        // fails with UnsupportedOperationException.
        startKoin { modules(module { single<SubscriptionsService> { fake("getUserSubscriptions" to flowOf(emptyList<Any>())) } }) }
        // A minimal User with no reservations and a deleteUserRequest that does nothing.
        val user = object : User(UserData("u1", "rider@example.com", null, null, "en", emptyList()), "Rider", false) {
            override val reservations: Flow<List<Reservation>> = flowOf(emptyList())
            override suspend fun deleteUserRequest(merchantId: String?) = Unit
        }
        // Only a signed-in rider of ELOCKS_BY_ECOX gets 3; signed out, or with VANDAM, the limit
        // is 1.
        assertEquals(3, AppVariant.ELOCKS_BY_ECOX.getMaxJourneysAndReservations(AuthUserState.LoggedIn(user)))
        assertEquals(1, AppVariant.ELOCKS_BY_ECOX.getMaxJourneysAndReservations(AuthUserState.NotLoggedIn))
        assertEquals(1, AppVariant.VANDAM.getMaxJourneysAndReservations(AuthUserState.LoggedIn(user)))
    }
}
