/*
 * Tells whether two identifier lists hold the same keys in the same order, after each is mapped
 * through DeviceInfoAndroid.getStringValue.
 */
package bike.x.shared.service

import com.splendo.kaluga.bluetooth.device.DeviceInfoAndroid

internal object LockIdentifierComparator {
    // Compares only the keys of both identifier lists.
    operator fun invoke(
        lhs: List<Pair<String, String>>,
        rhs: List<Pair<String, String>>
    ): Boolean =
        lhs.map { (key, _) -> DeviceInfoAndroid.getStringValue(key) } == rhs.map { (key, _) -> DeviceInfoAndroid.getStringValue(key) }
}
