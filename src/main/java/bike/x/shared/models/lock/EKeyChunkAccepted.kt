/*
 * Decides whether writing another eKey chunk should be attempted.
 */
package bike.x.shared.models.lock

import kotlin.jvm.internal.Ref

/**
 * True only for a non-empty eKey with fewer than three retries, so a count of 2 passes and 3
 * stops.
 */
internal fun eKeyChunkAccepted(eKey: String?, retries: Ref.IntRef): Boolean =
    !eKey.isNullOrEmpty() && retries.element < 3
