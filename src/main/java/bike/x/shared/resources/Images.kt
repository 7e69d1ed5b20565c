/*
 * Loads named images on demand: each property calls load with its resource name on every read, so
 * nothing is cached. load passes the name to asImage along with the fallback image from the
 * injected holder. The holder is fetched from Koin when Images is first initialized, so it must be
 * registered before any image is read.
 */
package bike.x.shared.resources

import com.splendo.kaluga.resources.KalugaImage
import com.splendo.kaluga.resources.asImage
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object Images : KoinComponent {

    /**
     * Mutable holder for a fallback image; because load reads this field on each call, changing it
     * affects later lookups.
     */
    class Danger(var defaultTestImage: KalugaImage? = null)

    val test: Danger = get()

    /**
     * Property names need not match resource names; for example, tilerCharging loads tiler.
     */
    val back get() = load("back")
    val bike get() = load("bike")
    val bikeBattery get() = load("bike_battery")
    val bikeBlob1 get() = load("bike_blob1")
    val bikeBlob2 get() = load("bike_blob2")
    val bikeBlob3 get() = load("bike_blob3")
    val bikeBlob4 get() = load("bike_blob4")
    val bikeParts1 get() = load("bike_parts1")
    val bikeParts2a get() = load("bike_parts2a")
    val bikeParts2b get() = load("bike_parts2b")
    val bikeParts3 get() = load("bike_parts3")
    val bikeParts4 get() = load("bike_parts4")
    val bluetooth get() = load("bluetooth")
    val chat get() = load("chat")
    val check get() = load("check")
    val close get() = load("close")
    val circle get() = load("circle")
    val disclosure get() = load("disclosure")
    val dismiss get() = load("dismiss")
    val eye get() = load("eye")
    val finish get() = load("finish")
    val info get() = load("info")
    val location get() = load("location")
    val lock get() = load("lock")
    val locked get() = load("locked")
    val logo get() = load("logo")
    val magnifier get() = load("magnifier")
    val marker get() = load("marker")
    val minus get() = load("minus")
    val more get() = load("more")
    val plus get() = load("plus")
    val profile get() = load("profile")
    val select get() = load("select")
    val tag get() = load("tag")
    val tilerCharging get() = load("tiler")
    val tilerLogo get() = load("tiler_logo")
    val unlocked get() = load("unlocked")
    val up get() = load("up")
    val wrench get() = load("wrench")
    val bluetoothPermissions get() = load("bluetooth_permissions")
    val locationPermissions get() = load("location_permissions")
    val faq get() = load("faq")
    val history get() = load("history")
    val howItWorks get() = load("how_it_works")
    val phone get() = load("phone")
    val payment get() = load("payment")

    /**
     * Throws IllegalArgumentException naming the image when asImage returns null even with the
     * fallback supplied.
     */
    private fun load(name: String): KalugaImage =
        name.asImage(defaultValue = test.defaultTestImage)
            ?: throw IllegalArgumentException("'$name' image not found!")
}
