// Stand-in for Kaluga's Bluetooth permission (com.splendo.kaluga.permissions.bluetooth), which
// Maven Central does not serve: scanning and connecting (Android 12+), else BLUETOOTH and
// BLUETOOTH_ADMIN.
package com.splendo.kaluga.permissions.bluetooth

import android.Manifest
import android.os.Build
import com.splendo.kaluga.permissions.base.Permission
import com.splendo.kaluga.permissions.base.PermissionsBuilder

object BluetoothPermission : Permission() {
    override fun toString() = "BluetoothPermission"
}

fun PermissionsBuilder.registerBluetoothPermission() = register(BluetoothPermission::class) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    } else {
        listOf(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
    }
}
