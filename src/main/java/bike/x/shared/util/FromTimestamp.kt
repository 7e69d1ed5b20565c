/*
 * Converts Firestore Timestamps to Kaluga dates through a duration since the epoch, and formats
 * dates as text in medium style unless another style is given.
 */
package bike.x.shared.util

import com.splendo.kaluga.base.text.DateFormatStyle
import com.splendo.kaluga.base.text.KalugaDateFormatter
import com.splendo.kaluga.base.utils.DefaultKalugaDate
import com.splendo.kaluga.base.utils.KalugaDate

import dev.gitlive.firebase.firestore.Timestamp

import kotlin.math.pow
import kotlin.time.DurationUnit
import kotlin.time.toDuration

fun DefaultKalugaDate.Companion.fromTimestamp(timestamp: Timestamp): KalugaDate {
    // Seconds and nanoseconds are summed, then truncated to whole seconds before scaling to
    // milliseconds. For example, 5 s plus 700,000,000 ns gives 5000 ms.
    val timeStampMillis = (1000L * (timestamp.seconds + timestamp.nanoseconds * 10.0.pow(-9)).toLong()).toDuration(DurationUnit.MILLISECONDS)
    return epoch(timeStampMillis)
}

val Timestamp.asDate: KalugaDate get() = DefaultKalugaDate.fromTimestamp(this)

fun Timestamp.toDate(): KalugaDate = asDate

fun KalugaDate.formatDateTime(style: DateFormatStyle = DateFormatStyle.Medium): String =
    KalugaDateFormatter.dateTimeFormat(style).format(this)

fun KalugaDate.formatDate(style: DateFormatStyle = DateFormatStyle.Medium): String =
    KalugaDateFormatter.dateFormat(style).format(this)
