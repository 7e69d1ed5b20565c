package bike.x.shared.service

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.newSingleThreadContext

/**
 * A single thread, so coroutines on this dispatcher never run at the same time.
 */
val axaLockServiceContext: ExecutorCoroutineDispatcher = newSingleThreadContext("AxaLockServiceContext")
