/*
 * Checks how a journey's status is derived: from its active flag, and from each lock state. The
 * first test runs Journey under Koin with services built by fake, and @After stops Koin so the
 * next startKoin does not clash.
 */
package bike.x.shared.models.data

import bike.x.shared.models.data.Journey.JourneyStatus
import bike.x.shared.models.data.Lock.LockState
import bike.x.shared.models.fake
import bike.x.shared.service.BikesService
import bike.x.shared.service.ReservationsService
import bike.x.shared.service.SubscriptionsService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

class JourneyStatusTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aJourneyThatIsNotActiveIsFinished() = runBlocking {
        startKoin {
            modules(module {
                // Lookups by reference answer a flow of null, meaning no bike and no subscription.
                // ReservationsService has no answers, so any call to it fails the test.
                single<BikesService> { fake("bikeByRef" to flowOf(null)) }
                single<ReservationsService> { fake() }
                single<SubscriptionsService> { fake("subscriptionByRef" to flowOf(null)) }
            })
        }
        val journey = Journey(JourneyData(documentID = "j1", merchant = "ecox", active = false))
        // The test reads only the first emitted status of an inactive journey.
        assertEquals(JourneyStatus.Finished, journey.status.first())
    }

    @Test
    fun theLockStateGivesTheJourneyStatus() {
        val expected = mapOf(
            LockState.CONNECTING to JourneyStatus.Pending.Connecting,
            LockState.CONNECTED to JourneyStatus.Pending.Connected,
            LockState.DISCONNECTING to JourneyStatus.Pending.Disconnecting,
            LockState.DISCONNECTED to JourneyStatus.Pending.Disconnected,
            LockState.LOCKING to JourneyStatus.Pending.Locking,
            LockState.WAITING_FOR_USER to JourneyStatus.Pending.Locking,
            LockState.UNLOCKING to JourneyStatus.Pending.Unlocking,
            LockState.UNLOCKED to JourneyStatus.Riding(false),
            LockState.UNLOCKED_BUTTON_PRESSED to JourneyStatus.Riding(true),
            LockState.LOCKED to JourneyStatus.Paused(false),
            LockState.LOCKED_BUTTON_PRESSED to JourneyStatus.Paused(true),
        )
        // Comparing against every LockState value makes this test fail when a new state is added
        // without an expected status.
        assertEquals(LockState.values().toSet(), expected.keys)
        // The state's name is the failure message, so a failing assert names the mismatched entry.
        expected.forEach { (lockState, status) -> assertEquals(lockState.name, status, lockState.toJourneyStatus()) }
    }
}
