/*
 * Reverse-geocodes a latitude and longitude into at most one Address with the platform Geocoder,
 * and returns null when nothing is found.
 */
package app.date.util

import android.content.Context
import android.location.Address
import android.location.Geocoder
import java.io.IOException

object GeocoderUtils {
    fun getAddress(context: Context, latitude: Double, longitude: Double): Address? {
        // An IOException, or an IllegalArgumentException for bad coordinates, is only logged and
        // leaves this null, so it ends in the same null result as an empty lookup.
        var addresses: MutableList<Address?>? = null
        try {
            addresses = Geocoder(context).getFromLocation(latitude, longitude, 1)
        } catch (e: IOException) {
            ErrorLogger.logWarning("getLocation", "IOException  " + e.message)
        } catch (e: IllegalArgumentException) {
            ErrorLogger.logWarning("getLocation", "IllegalArgumentException  " + e.message)
        }
        if (addresses == null || addresses.isEmpty()) {
            return null
        }
        return addresses.get(0)
    }
}
