package bike.x.shared.models.data

import bike.x.shared.models.data.Lock.LockState.*

internal fun Lock.LockState.toJourneyStatus(): Journey.JourneyStatus = when (this) {
    // An exhaustive when, so a new LockState must be mapped here before the code compiles.
    CONNECTING -> Journey.JourneyStatus.Pending.Connecting
    CONNECTED -> Journey.JourneyStatus.Pending.Connected
    UNLOCKING -> Journey.JourneyStatus.Pending.Unlocking
    LOCKING -> Journey.JourneyStatus.Pending.Locking
    DISCONNECTING -> Journey.JourneyStatus.Pending.Disconnecting
    DISCONNECTED -> Journey.JourneyStatus.Pending.Disconnected
    // The Boolean carried by Riding and Paused records whether the lock reported its button as
    // pressed.
    UNLOCKED -> Journey.JourneyStatus.Riding(false)
    UNLOCKED_BUTTON_PRESSED -> Journey.JourneyStatus.Riding(true)
    LOCKED -> Journey.JourneyStatus.Paused(false)
    LOCKED_BUTTON_PRESSED -> Journey.JourneyStatus.Paused(true)
    // Waiting for the user is shown as a pending lock, so the journey stays in Pending until the
    // lock reports LOCKED.
    WAITING_FOR_USER -> Journey.JourneyStatus.Pending.Locking
}
