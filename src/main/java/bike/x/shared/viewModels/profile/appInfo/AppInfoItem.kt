/*
 * Holds one titled text entry whose body can be collapsed or expanded.
 */
package bike.x.shared.viewModels.profile.appInfo

data class AppInfoItem(
    val title: String,
    val body: String,
    val isCollapsed: Boolean = false
)
