/*
 * Provides one fixed active lock key: an eKey of 11 hyphen-joined chunks (0..10 inclusive), 21
 * pass keys and sequence 42.
 */
package bike.x.shared.mocks

import bike.x.shared.models.data.LockKeyData

internal object DummyKeys {
    val keyData =
        LockKeyData(
            documentID = "1",
            eKey = (0..10).joinToString(separator = "-") { "eKeyChunk_$it" },
            passKeys = (0..20).map { "passKey_$it" },
            sequence = 42,
            active = true
        )
}
