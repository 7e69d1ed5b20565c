/*
 * Pairs a bike with the location in the journey's last status update, throwing if statusUpdates is
 * null or empty.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.Journey

suspend fun Journey.bikeLocation(bike: Bike) = Pair(bike, statusUpdates!!.last().location)
