package bike.x.shared.models.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapLatest

/**
 * Takes only the first emitted lock's uid; null when the flow completes empty.
 */
suspend fun Flow<Lock>.uid() = mapLatest { it?.uid }.firstOrNull()
suspend fun Flow<Lock>.deviceId() = mapLatest { it?.deviceId }.firstOrNull()
