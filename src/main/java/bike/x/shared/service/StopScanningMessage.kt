/*
 * Defines a lambda giving the stop-scanning log text, private here.
 */
package bike.x.shared.service

private val StopScanningMessage = { "Stop scanning" }
