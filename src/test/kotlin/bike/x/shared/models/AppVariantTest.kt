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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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

    @Test
    fun everyVariantIsFoundByItsOwnId() {
        AppVariant.values().forEach { assertEquals(it, AppVariant.get(it.id)) }
    }

    @Test(expected = NoSuchElementException::class)
    fun anUnknownIdThrows() {
        AppVariant.get("bike.x.unknown")
    }

    @Test
    fun elocksByEcoxAllowsTheEcoxPlansOnly() {
        val variant = AppVariant.ELOCKS_BY_ECOX
        assertEquals("ecox", variant.merchant)
        assertEquals(setOf(SubscriptionType.ELOCKS_BY_ECOX, SubscriptionType.ELOCKS_BY_ECOX_CORPORATE), variant.allowedSubscriptionTypes.toSet())
        assertTrue(variant.usesDynamicLinks)
        assertFalse(variant.isReportBrokenBikeEnabled)
        assertTrue(variant.requiresChainLock)
        assertEquals(AppVariantType.REGULAR, variant.type)
    }

    @Test
    fun everyVariantAllowsSomeSubscriptionType() {
        AppVariant.values().forEach { assertTrue(it.name, it.allowedSubscriptionTypes.isNotEmpty()) }
        assertEquals(setOf(SubscriptionType.ARRIVA, SubscriptionType.ARRIVA_CORPORATE), AppVariant.ARRIVA_DEELFIETS.allowedSubscriptionTypes.toSet())
        assertTrue(AppVariant.MYHOTELBIKE.isReportBrokenBikeEnabled)
    }

    @Test
    fun onlyASignedInUserOfAMultiRentVariantMayHoldSeveralJourneys() {
        startKoin { modules(module { single<SubscriptionsService> { fake("getUserSubscriptions" to flowOf(emptyList<Any>())) } }) }
        val user = object : User(UserData("u1", "rider@example.com", null, null, "en", emptyList()), "Rider", false) {
            override val reservations: Flow<List<Reservation>> = flowOf(emptyList())
            override suspend fun deleteUserRequest(merchantId: String?) = Unit
        }
        assertEquals(3, AppVariant.ELOCKS_BY_ECOX.getMaxJourneysAndReservations(AuthUserState.LoggedIn(user)))
        assertEquals(1, AppVariant.ELOCKS_BY_ECOX.getMaxJourneysAndReservations(AuthUserState.NotLoggedIn))
        assertEquals(1, AppVariant.VANDAM.getMaxJourneysAndReservations(AuthUserState.LoggedIn(user)))
    }
}
