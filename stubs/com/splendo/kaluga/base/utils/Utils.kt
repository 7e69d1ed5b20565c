// Stand-in for Kaluga's base utils (com.splendo.kaluga.base.utils), which Maven Central does not
// serve: dates on java.util.Calendar, locales on java.util.Locale, hex strings.
package com.splendo.kaluga.base.utils

import java.util.Calendar
import java.util.Locale
import kotlin.time.Duration

class KalugaLocale(val locale: Locale) {
    companion object {
        fun getDefaultLocale(): KalugaLocale = KalugaLocale(Locale.getDefault())
    }
}

abstract class KalugaDate : Comparable<KalugaDate> {
    abstract var millisecondSinceEpoch: Long
    /** Month of the year, 1 to 12. */
    abstract var month: Int
    override fun compareTo(other: KalugaDate): Int = millisecondSinceEpoch.compareTo(other.millisecondSinceEpoch)
    override fun equals(other: Any?): Boolean = other is KalugaDate && other.millisecondSinceEpoch == millisecondSinceEpoch
    override fun hashCode(): Int = millisecondSinceEpoch.hashCode()
    override fun toString(): String = java.util.Date(millisecondSinceEpoch).toString()
}

class DefaultKalugaDate private constructor(val calendar: Calendar) : KalugaDate() {
    override var millisecondSinceEpoch: Long
        get() = calendar.timeInMillis
        set(value) { calendar.timeInMillis = value }
    override var month: Int
        get() = calendar.get(Calendar.MONTH) + 1
        set(value) {
            // Months past December roll into the next year, as Calendar.add would.
            calendar.set(Calendar.MONTH, 0)
            calendar.add(Calendar.MONTH, value - 1)
        }

    companion object {
        /** Now, moved by [offset]. */
        fun now(offset: Duration = Duration.ZERO): KalugaDate = epoch(Duration.ZERO).apply {
            millisecondSinceEpoch = System.currentTimeMillis() + offset.inWholeMilliseconds
        }

        /** The epoch, moved by [offset]. */
        fun epoch(offset: Duration = Duration.ZERO): KalugaDate =
            DefaultKalugaDate(Calendar.getInstance().apply { timeInMillis = offset.inWholeMilliseconds })
    }
}

fun ByteArray.toHexString(): String = joinToString("") { "%02x".format(it) }
