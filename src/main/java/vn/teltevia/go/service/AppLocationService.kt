/*
 * Returns the last known location of a named provider after registering itself for that provider's
 * updates. Its callbacks ignore every update, so the answer comes only from getLastKnownLocation.
 */
package vn.teltevia.go.service

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

/**
 * Asks a provider for updates and answers with its last known location.
 */
class AppLocationService(context: Context) : LocationListener {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Null when the provider is off or knows no location yet.
     */
    @SuppressLint("MissingPermission")
    fun getLocation(provider: String): Location? {
        // A disabled provider gives null without registering for updates.
        if (!locationManager.isProviderEnabled(provider)) return null
        // Updates are asked for at most once a minute and after 10 m of movement; without location
        // permission these calls throw SecurityException.
        locationManager.requestLocationUpdates(provider, MIN_TIME_FOR_UPDATE, MIN_DISTANCE_FOR_UPDATE, this)
        return locationManager.getLastKnownLocation(provider)
    }

    override fun onLocationChanged(location: Location) {}

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}

    companion object {
        private const val MIN_TIME_FOR_UPDATE = 60_000L
        private const val MIN_DISTANCE_FOR_UPDATE = 10f
    }
}
