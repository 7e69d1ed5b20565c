/*
 * Defines the fixed set of profile menu entries. Each subclass binds a title from Strings and an
 * icon from Images, while the caller supplies the click action. Because the class is sealed, a
 * when over ProfileOption covers exactly these seven entries.
 */
package bike.x.shared.viewModels.profile

import bike.x.shared.models.Strings
import bike.x.shared.resources.Images
import com.splendo.kaluga.resources.KalugaImage

/**
 * A row of the profile menu.
 */
sealed class ProfileOption(
    val title: String,
    val icon: KalugaImage,
    val onClick: () -> Unit
) {
    class Account(onClick: () -> Unit) : ProfileOption(Strings.profileAccountSubtitleText, Images.profile, onClick)
    class Payment(onClick: () -> Unit) : ProfileOption(Strings.profilePaymentSubtitleText, Images.payment, onClick)
    /**
     * Subscriptions reuses the history icon and Notifications the info icon.
     */
    class Subscriptions(onClick: () -> Unit) : ProfileOption(Strings.profileSubscriptionSubtitleText, Images.history, onClick)
    class Notifications(onClick: () -> Unit) : ProfileOption(Strings.profileNotificationSubtitleText, Images.info, onClick)
    class HowItWorks(onClick: () -> Unit) : ProfileOption(Strings.profileHowItWorksLabel, Images.howItWorks, onClick)
    class Faq(onClick: () -> Unit) : ProfileOption(Strings.profileFaqLabel, Images.faq, onClick)
    class ContactUs(onClick: () -> Unit) : ProfileOption(Strings.profileContactUsLabel, Images.phone, onClick)
}
