/*
 * Provides the app's shared text styles from one Koin-aware singleton. Each style pairs a font
 * weight, size and palette colour, and some add a line height, underline or alignment. The palette
 * is fetched from Koin once, when the object is first touched. Each style is a lazy property that
 * reads that palette only on its own first access and returns the same instance afterwards. Koin
 * must therefore be started with a Colors definition before any code refers to TextStyles, and two
 * properties build Kaluga styles for code that takes that type.
 */
package bike.x.shared.resources

import com.splendo.kaluga.resources.defaultBoldFont
import com.splendo.kaluga.resources.defaultFont
import com.splendo.kaluga.resources.stylable.KalugaTextStyle
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object TextStyles : KoinComponent {

    /**
     * Resolved during object initialisation, so touching any style before Koin is started, or
     * without a Colors definition, makes get() throw and the object fail to initialise.
     */
    internal val colors: Colors = get()

    /**
     * Kotlin's lazy synchronises its first computation by default, so concurrent first reads still
     * get one instance. The colour is read at that moment and kept from then on.
     */
    val buttonSubtitle by lazy {
        TextStyle(
            fontWeight = FontWeight.REGULAR,
            fontSize = 13f,
            color = colors.onPrimary2
        )
    }

    /**
     * Same size, colour and line height as textOnPrimary, but built as a separate instance, so
     * either one can change without affecting the other.
     */
    val buttonDefault by lazy {
        TextStyle(
            fontWeight = FontWeight.REGULAR,
            fontSize = 17f,
            color = colors.onPrimary,
            lineHeight = 24f
        )
    }

    /**
     * Differs from linkText only in size, 15 against 17.
     */
    val linkButton by lazy {
        TextStyle(
            fontWeight = FontWeight.REGULAR,
            fontSize = 15f,
            color = colors.onBackground3,
            underline = true
        )
    }

    val linkText by lazy {
        TextStyle(
            fontWeight = FontWeight.REGULAR,
            fontSize = 17f,
            color = colors.onBackground3,
            underline = true
        )
    }

    val textField by lazy {
        TextStyle(
            fontWeight = FontWeight.REGULAR,
            fontSize = 17f,
            color = colors.onBackground2
        )
    }

    val title by lazy {
        TextStyle(
            fontWeight = FontWeight.BOLD,
            fontSize = 20f,
            color = colors.onBackground
        )
    }

    /**
     * Kaluga counterpart of title, with the bold default font, onBackground and size 20. The
     * arguments are passed by position as font, colour, size, and no line height is given.
     */
    val kalugaTitle by lazy {
        KalugaTextStyle(
            defaultBoldFont,
            colors.onBackground,
            20f
        )
    }

    val heading by lazy {
        TextStyle(
            fontWeight = FontWeight.BOLD,
            fontSize = 17f,
            color = colors.onBackground,
            lineHeight = 24f
        )
    }

    val textOnPrimary by lazy {
        TextStyle(
            fontWeight = FontWeight.REGULAR,
            fontSize = 17f,
            color = colors.onPrimary,
            lineHeight = 24f
        )
    }

    val textOnPrimarySmall by lazy {
        TextStyle(
            fontWeight = FontWeight.REGULAR,
            fontSize = 13f,
            color = colors.onPrimary,
            lineHeight = 18f
        )
    }

    val textOnPrimaryTitle by lazy {
        TextStyle(
            fontWeight = FontWeight.BOLD,
            fontSize = 20f,
            color = colors.onPrimary
        )
    }

    val textOnBackground2Large by lazy {
        TextStyle(
            fontWeight = FontWeight.REGULAR,
            fontSize = 17f,
            color = colors.onBackground2,
            lineHeight = 24f
        )
    }

    val textOnBackground2Huge by lazy {
        TextStyle(
            fontWeight = FontWeight.REGULAR,
            fontSize = 20f,
            color = colors.onBackground2,
            lineHeight = 24f
        )
    }

    /**
     * Kaluga counterpart of textOnBackground2Large: regular default font, onBackground2 and size
     * 17, without the 24 line height.
     */
    val kalugaTextOnBackground2Large by lazy {
        KalugaTextStyle(
            defaultFont,
            colors.onBackground2,
            17f
        )
    }

    /**
     * The Large, Medium and Small variants follow one ladder of size to line height: 17 to 24, 15
     * to 21 and 13 to 18. That is a ratio of about 1.4 (24 / 17 ≈ 1.41), so a new step can keep
     * the same proportion.
     */
    val textOnBackground2Medium by lazy {
        TextStyle(
            fontWeight = FontWeight.REGULAR,
            fontSize = 15f,
            color = colors.onBackground2,
            lineHeight = 21f
        )
    }

    val textOnBackground2Small by lazy {
        // Where lineHeight, underline or textAlign are left out, the TextStyle constructor's own
        // defaults apply.
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 13f, color = colors.onBackground2)
    }

    val textOnBackground3Large by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 17f, color = colors.onBackground3, lineHeight = 24f)
    }

    val textOnBackground3Medium by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 15f, color = colors.onBackground3, lineHeight = 21f)
    }

    val textOnBackground3Small by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 13f, color = colors.onBackground3, lineHeight = 18f)
    }

    val textOnBackground4Large by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 17f, color = colors.onBackground4, lineHeight = 24f)
    }

    val textOnBackground4Medium by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 15f, color = colors.onBackground4, lineHeight = 21f)
    }

    val textOnBackground4Small by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 13f, color = colors.onBackground4, lineHeight = 18f)
    }

    /**
     * Smallest size in the set, 11, with no line height.
     */
    val textOnBackground4Tiny by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 11f, color = colors.onBackground4)
    }

    /**
     * Adds underline to the textOnBackground4Large settings, so a change to one of these two
     * should be mirrored in the other.
     */
    val underLinedTextOnBackground4Large by lazy {
        TextStyle(
            fontWeight = FontWeight.REGULAR,
            fontSize = 17f,
            color = colors.onBackground4,
            underline = true,
            lineHeight = 24f
        )
    }

    val underLinedTextOnBackground4Medium by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 15f, color = colors.onBackground4, underline = true)
    }

    val textOnBackground5Medium by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 15f, color = colors.onBackground5)
    }

    /**
     * The unlock and pause styles come in 18 and 15 and set no line height, unlike the background
     * ladders.
     */
    val textOnUnLockLarge by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 18f, color = colors.onUnlock)
    }

    val textOnUnLockMedium by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 15f, color = colors.onUnlock)
    }

    val textOnPauseLarge by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 18f, color = colors.onPause)
    }

    val textOnPauseMedium by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 15f, color = colors.onPause)
    }

    val textErrorSmall by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 13f, color = colors.error, lineHeight = 18f)
    }

    val textErrorMedium by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 15f, color = colors.error, lineHeight = 18f)
    }

    val textErrorLarge by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 17f, color = colors.error, lineHeight = 24f)
    }

    /**
     * The only style here that sets textAlign, centring the text.
     */
    val footerText by lazy {
        TextStyle(
            fontWeight = FontWeight.REGULAR,
            fontSize = 15f,
            color = colors.onBackground3,
            textAlign = TextAlign.CENTER
        )
    }

    /**
     * 14 is used by no other style.
     */
    val markerTitle by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 14f, color = colors.onPrimary)
    }

    val reservationRowTitle by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 13f, color = colors.onBackground2, lineHeight = 18f)
    }

    val reservationRowTopRightTitle by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 13f, color = colors.onBackground4)
    }

    val reservationRowValue by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 13f, color = colors.onBackground3, lineHeight = 18f)
    }

    val rowText by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 15f, color = colors.onBackground3)
    }

    val rowTitle by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 17f, color = colors.onBackground)
    }

    val journeyContentLabel by lazy {
        TextStyle(fontWeight = FontWeight.REGULAR, fontSize = 13f, color = colors.onBackground4)
    }

    /**
     * Same weight, size and colour as textOnPrimaryTitle, but kept as its own instance.
     */
    val lockingInstructionTitle by lazy {
        TextStyle(fontWeight = FontWeight.BOLD, fontSize = 20f, color = colors.onPrimary)
    }
}
