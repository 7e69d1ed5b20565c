/*
 * Selects which info screen to show: the About page or the FAQ.
 */
package bike.x.shared.viewModels.profile.appInfo

sealed class AppInfoType {

    object About : AppInfoType()
    object Faq : AppInfoType()
}
