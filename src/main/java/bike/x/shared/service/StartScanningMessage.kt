/*
 * Defines a lambda giving the start-scanning log text, private here.
 */
package bike.x.shared.service

private val StartScanningMessage = { "Start scanning" }
