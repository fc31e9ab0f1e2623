package cn.meltavik.netcall.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.github.commons.util.Logger

/**
 * Started and bound by the splash; start() is called once the policy was agreed, and the login
 * screen stops it when the user leaves the app. Nothing in the app reads a position from it.
 */
class LocationService : Service() {
    /**
     * True once start() has run. Nothing in this class sets it back to false.
     */
    var started = false
        private set

    inner class LocationBinder : Binder() {
        /**
         * Returns the service object itself, which works only for clients in the same process.
         */
        fun getService(): LocationService = this@LocationService
    }

    private val binder = LocationBinder()

    /**
     * Every client gets the same binder.
     */
    override fun onBind(intent: Intent?): IBinder = binder

    fun start() {
        started = true
        Logger.d("LocationService", "started")
    }
}
