// Stand-in for Kaluga's text formatting (com.splendo.kaluga.base.text), which Maven Central does
// not serve: String.format, date and number formatters on java.text.
package com.splendo.kaluga.base.text

import com.splendo.kaluga.base.utils.KalugaDate
import com.splendo.kaluga.base.utils.KalugaLocale
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Date
import java.util.Locale

fun String.format(vararg args: Any?): String = java.lang.String.format(Locale.getDefault(), this, *args)

enum class DateFormatStyle(internal val javaStyle: Int) {
    Short(DateFormat.SHORT), Medium(DateFormat.MEDIUM), Long(DateFormat.LONG), Full(DateFormat.FULL)
}

class KalugaDateFormatter private constructor(private val format: DateFormat) {
    /**
     * The date is shown in the JVM's default time zone, which a new DateFormat starts with.
     * Kaluga's date formatters take a time zone to format in.
     */
    fun format(date: KalugaDate): String = format.format(Date(date.millisecondSinceEpoch))

    companion object {
        fun dateFormat(style: DateFormatStyle = DateFormatStyle.Medium, locale: KalugaLocale = KalugaLocale.getDefaultLocale()) =
            KalugaDateFormatter(DateFormat.getDateInstance(style.javaStyle, locale.locale))

        fun timeFormat(style: DateFormatStyle = DateFormatStyle.Medium, locale: KalugaLocale = KalugaLocale.getDefaultLocale()) =
            KalugaDateFormatter(DateFormat.getTimeInstance(style.javaStyle, locale.locale))

        fun dateTimeFormat(style: DateFormatStyle = DateFormatStyle.Medium, locale: KalugaLocale = KalugaLocale.getDefaultLocale()) =
            KalugaDateFormatter(DateFormat.getDateTimeInstance(style.javaStyle, style.javaStyle, locale.locale))
    }
}

enum class RoundingMode(internal val java: java.math.RoundingMode) {
    Ceiling(java.math.RoundingMode.CEILING), Floor(java.math.RoundingMode.FLOOR), Down(java.math.RoundingMode.DOWN),
    Up(java.math.RoundingMode.UP), HalfEven(java.math.RoundingMode.HALF_EVEN), HalfDown(java.math.RoundingMode.HALF_DOWN),
    HalfUp(java.math.RoundingMode.HALF_UP)
}

sealed class NumberFormatStyle {
    internal abstract fun create(locale: Locale): NumberFormat

    data class Integer(val minIntegerDigits: UInt = 1u, val roundingMode: RoundingMode = RoundingMode.HalfEven) : NumberFormatStyle() {
        override fun create(locale: Locale): NumberFormat = NumberFormat.getIntegerInstance(locale).apply {
            minimumIntegerDigits = minIntegerDigits.toInt()
            this.roundingMode = this@Integer.roundingMode.java
        }
    }

    data class Decimal(
        val minIntegerDigits: UInt = 1u,
        val minFractionDigits: UInt = 0u,
        val maxFractionDigits: UInt = 3u,
        val roundingMode: RoundingMode = RoundingMode.HalfEven,
    ) : NumberFormatStyle() {
        override fun create(locale: Locale): NumberFormat = (NumberFormat.getNumberInstance(locale) as DecimalFormat).apply {
            minimumIntegerDigits = minIntegerDigits.toInt()
            minimumFractionDigits = minFractionDigits.toInt()
            maximumFractionDigits = maxFractionDigits.toInt()
            this.roundingMode = this@Decimal.roundingMode.java
        }
    }

    /** [currencyCode] is an ISO 4217 code; fraction digits follow the currency. */
    data class Currency(val currencyCode: String, val minIntegerDigits: Int = 1) : NumberFormatStyle() {
        override fun create(locale: Locale): NumberFormat = NumberFormat.getCurrencyInstance(locale).apply {
            val currency = java.util.Currency.getInstance(currencyCode)
            this.currency = currency
            minimumIntegerDigits = minIntegerDigits
            minimumFractionDigits = currency.defaultFractionDigits.coerceAtLeast(0)
            maximumFractionDigits = currency.defaultFractionDigits.coerceAtLeast(0)
        }
    }
}

class NumberFormatter(
    val locale: KalugaLocale = KalugaLocale.getDefaultLocale(),
    val style: NumberFormatStyle = NumberFormatStyle.Decimal(),
) {
    private val format = style.create(locale.locale)
    fun format(number: Number): String = synchronized(format) { format.format(number) }
}
