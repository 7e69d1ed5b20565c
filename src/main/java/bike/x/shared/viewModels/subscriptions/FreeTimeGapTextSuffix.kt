/*
 * Appends a space and the shared free-period label to the given text.
 */
package bike.x.shared.viewModels.subscriptions

import bike.x.shared.models.Strings

internal class FreeTimeGapTextSuffix : suspend (String) -> String {
    override suspend fun invoke(text: String): String = "$text ${Strings.timePeriodFreeLabel}"
}
