package bike.x.shared.models.lock

/**
 * Lazy message supplier for the log entry when the eKey write fails.
 */
private object EKeyWriteFailedMessage : Function0<String> {
    override fun invoke(): String = "eKey write failed"
}
