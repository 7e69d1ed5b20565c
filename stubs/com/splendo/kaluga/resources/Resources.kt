// Stand-in for Kaluga's resources (com.splendo.kaluga.resources), which Maven Central does not
// serve: strings, plurals and drawables looked up by name in the app's resources, colours, fonts.
package com.splendo.kaluga.resources

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.splendo.kaluga.base.ApplicationHolder

class KalugaImage(val drawable: Drawable)

class TintedImage(val image: KalugaImage, val tint: Int)

fun KalugaImage.tinted(tintColor: Int): TintedImage = TintedImage(this, tintColor)

typealias KalugaFont = Typeface

val defaultFont: KalugaFont get() = Typeface.DEFAULT
val defaultBoldFont: KalugaFont get() = Typeface.DEFAULT_BOLD

@SuppressLint("DiscouragedApi")
private fun resourceId(name: String, type: String): Int = with(ApplicationHolder.applicationContext) {
    resources.getIdentifier(name, type, packageName)
}

/** The string resource named by this key, or the key itself when there is none. */
fun String.localized(): String =
    resourceId(this, "string").takeIf { it != 0 }?.let { ApplicationHolder.applicationContext.getString(it) } ?: this

/** The plurals resource named by this key for [quantity], formatted with it; the key when there is none. */
fun String.quantity(quantity: Int): String =
    resourceId(this, "plurals").takeIf { it != 0 }
        ?.let { ApplicationHolder.applicationContext.resources.getQuantityString(it, quantity, quantity) } ?: this

/** The drawable resource named by this string, else [defaultValue]. */
fun String.asImage(defaultValue: KalugaImage? = null): KalugaImage? =
    resourceId(this, "drawable").takeIf { it != 0 }
        ?.let { ContextCompat.getDrawable(ApplicationHolder.applicationContext, it) }
        ?.let { KalugaImage(it) } ?: defaultValue

/** Parses "#RRGGBB" or "#AARRGGBB" into an ARGB colour; null when it is neither. */
fun colorFrom(hex: String): Int? {
    val digits = hex.removePrefix("#")
    val value = digits.takeIf { it.length == 6 || it.length == 8 }?.toLongOrNull(16) ?: return null
    return (if (digits.length == 6) value or 0xFF000000 else value).toInt()
}

private fun darkMode(): Boolean =
    ApplicationHolder.applicationContext.resources.configuration.uiMode and
        Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

val isInDarkMode: Boolean
    @JvmName("isInDarkModeValue") get() = darkMode()

fun isInDarkMode(): Boolean = darkMode()
